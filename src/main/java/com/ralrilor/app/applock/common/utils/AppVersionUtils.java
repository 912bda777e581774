/*
 * Reads the app's own version name and code from the package manager through the shared
 * AppContext, and returns fixed fallback values when the lookup throws.
 */
package com.ralrilor.app.applock.common.utils;

import android.content.Context;

public class AppVersionUtils {
    public static String getVersionName() {
        try {
            Context context = com.ralrilor.app.commonlib.utils.AppContext.get();
            return context.getApplicationContext().getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            // Any failure, including a missing context or package, gives these fixed values
            // instead of an exception.
            return "2.2.5";
        }
    }

    public static int getVersionCode() {
        try {
            Context context = com.ralrilor.app.commonlib.utils.AppContext.get();
            return context.getApplicationContext().getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return 225;
        }
    }
}
