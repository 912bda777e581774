package com.talvirio.sdk.utils.url;

import android.content.Context;
import android.net.Uri;

/**
 * Builds the query suffix that identifies the caller to the popular-game ranking service: the
 * package name, the app version and a timestamp.
 */
public class UrlSigner {

    public static String getUrlSuffix(Context context) {
        String versionName = "";
        try {
            // If the lookup fails, ver is sent empty rather than aborting the suffix.
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Each value is URI-encoded and ts is in milliseconds. For example, version "1.0 beta" is
        // sent as ver=1.0%20beta.
        return "?pkg=" + Uri.encode(context.getPackageName())
                + "&ver=" + Uri.encode(versionName == null ? "" : versionName)
                + "&ts=" + System.currentTimeMillis();
    }
}
