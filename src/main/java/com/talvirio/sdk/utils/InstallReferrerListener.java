/*
 * Receives the result of the install referrer connection started by
 * DeviceUtils.initInstallReferrer and reads the referrer through DeviceUtils.referrerClient. It
 * saves the referrer URL-encoded in preferences under REFERRER_KEY and sets
 * DeviceUtils.referrerReady, which keeps later initInstallReferrer calls from connecting again.
 */
package com.talvirio.sdk.utils;

import android.content.Context;
import android.text.TextUtils;

import com.talvirio.sdk.setting.DebugSettings;
import com.android.installreferrer.api.InstallReferrerStateListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

final class InstallReferrerListener implements InstallReferrerStateListener {

    final Context context;

    InstallReferrerListener(Context context) {
        this.context = context;
    }

    @Override
    public void onInstallReferrerSetupFinished(int responseCode) {
        // Only response code 0 is handled; any other code is ignored and the connection is not
        // ended here.
        switch (responseCode) {
            case 0:
                try {
                    String referrer = DeviceUtils.referrerClient.getInstallReferrer().getInstallReferrer();
                    if (!TextUtils.isEmpty(referrer) && this.context != null) {
                        String encodeReferrer;

                        try {
                            // Encoded before storing, so a referrer such as "utm_source=a&x=b" is
                            // saved as "utm_source%3Da%26x%3Db".
                            encodeReferrer = URLEncoder.encode(referrer, "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                            // The fallback uses the deprecated one-argument encode with the
                            // platform default encoding.
                            encodeReferrer = URLEncoder.encode(referrer);
                        }

                        SpUtils.putString(this.context, DebugSettings.REFERRER_KEY, encodeReferrer);
                        DeviceUtils.referrerReady = true;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs after the read whether it succeeded or failed, since errors above are
                // caught.
                DeviceUtils.referrerClient.endConnection();
                break;
        }
    }

    @Override
    public void onInstallReferrerServiceDisconnected() {
    }
}
