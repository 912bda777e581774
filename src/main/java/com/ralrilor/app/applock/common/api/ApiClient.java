/*
 * Signs and sends POST requests. buildSignedQuery adds the current time in milliseconds, the app
 * version code and a signature. The signature comes from a per-version key (buildKey) and a digest
 * of time plus version. request appends that query to the URL and passes the form params to
 * OkHttpManager.
 */
package com.ralrilor.app.applock.common.api;

import androidx.annotation.NonNull;

import com.ralrilor.app.applock.common.okhttp.OkHttpManager;
import com.ralrilor.app.applock.common.okhttp.callback.RequestCallback;
import com.ralrilor.app.applock.common.utils.AppVersionUtils;
import com.ralrilor.app.commonlib.utils.encrypt.codec.StringEncoder;
import com.ralrilor.app.commonlib.utils.encrypt.digest.DigestUtils;

import java.util.Map;

public class ApiClient {

    public static String buildSignedQuery() {
        long timestamp = System.currentTimeMillis();
        int vcode = AppVersionUtils.getVersionCode();
        return "?timestamp=" + timestamp + "&vcode=" + vcode +
                "&app=noxapplock&signature=" + buildSignature(timestamp, vcode);
    }

    public static String buildSignature(long timestamp, int vcode) {
        // The digest input joins timestamp and vcode with no separator, so timestamp 1000 and
        // vcode 5 give "10005".
        return StringEncoder.encode(DigestUtils.hmac(buildKey(vcode), "" + timestamp + vcode).getBytes());
    }

    public static String buildKey(int vcode) {
        return DigestUtils.hmac(ApiUrls.PACKAGE_NAME, ApiUrls.PACKAGE_NAME + vcode);
    }

    public static void request(@NonNull String url, Map<String, String> map, RequestCallback callback) {
        try {
            OkHttpManager.post().url(url + buildSignedQuery()).params(map).build().execute(callback);
        } catch (Exception e) {
            if (callback != null) {
                // Exceptions from building or starting the call reach the callback as onError with
                // no call and id 0. With a null callback they are dropped.
                callback.onError(null, e, 0L);
            }
        }
    }
}
