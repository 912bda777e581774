/*
 * Asks the server for the latest version, sending the installed version code, locale and CPU ABI,
 * and reports the outcome through exactly one UpdateCallback method. A network failure gives
 * ERROR_NETWORK, while a null body or negative error_code gives ERROR_SERVER. Otherwise the
 * server's vcode is compared with the local one, and a null callback is allowed, in which case the
 * result is dropped.
 */
package com.ralrilor.app.applock.module.update;

import android.os.Build;

import com.ralrilor.app.applock.bean.UpdateInfoBean;
import com.ralrilor.app.applock.common.api.ApiClient;
import com.ralrilor.app.applock.common.api.ApiUrls;
import com.ralrilor.app.applock.common.okhttp.callback.HttpCallback;
import com.ralrilor.app.applock.common.utils.AppVersionUtils;
import com.ralrilor.app.applock.common.utils.LocaleUtils;

import java.util.HashMap;

/**
 * @Description: 网络请求类，检查是否需要更新版本
 */

public class UpdateChecker {

    /**
     * These error codes are passed as the first argument of onCheckError so callers can tell a
     * failed request apart from a rejected response.
     */
    public static final int ERROR_NETWORK = 100;
    public static final int ERROR_SERVER = 101;

    public static void checkUpdate(final UpdateCallback callback) {

        final HashMap<String, String> params = new HashMap<>();
        LocaleUtils.LocaleInfo localeInfo = LocaleUtils.getLocaleInfo();
        final int versionCode = AppVersionUtils.getVersionCode();
        params.put("vcode", String.valueOf(versionCode));
        params.put("language", localeInfo.getLanguage());
        params.put("country", localeInfo.getCountry());
        // Build.CPU_ABI gives the primary ABI string, such as an ARM or x86 name.
        params.put("platform", Build.CPU_ABI);

        ApiClient.request(ApiUrls.LATEST_VERSION_URL, params, new HttpCallback<UpdateInfoBean>() {

            @Override
            public void onError(okhttp3.Call call, Exception e, long id) {
                if (callback != null) {
                    callback.onCheckError(ERROR_NETWORK, e);
                }
            }

            @Override
            public void onResponse(UpdateInfoBean response, long id) {
                // Any error_code of 0 or above counts as a successful reply; a missing data object
                // is then treated as "no update", not as an error.
                if (response != null && response.getError_code() >= 0) {
                    if (response.getData() != null) {
                        int vcode = response.getData().getVcode();
                        // An update is offered only when the server's code is strictly higher:
                        // local 120 with server 125 calls onUpdateAvailable(125, vname), but an
                        // equal or lower code calls onNoUpdate.
                        if (versionCode < vcode) {
                            if (callback != null) {
                                callback.onUpdateAvailable(vcode, response.getData().getVname());
                            }
                        } else {
                            if (callback != null) {
                                callback.onNoUpdate();
                            }
                        }
                    } else {
                        if (callback != null) {
                            callback.onNoUpdate();
                        }
                    }
                } else {
                    if (callback != null) {
                        // A server-side failure carries a bare RuntimeException with no message,
                        // so only the error code tells callers what went wrong.
                        callback.onCheckError(ERROR_SERVER, new RuntimeException());
                    }
                }
            }
        });
    }
}
