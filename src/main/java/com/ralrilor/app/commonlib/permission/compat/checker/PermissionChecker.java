package com.ralrilor.app.commonlib.permission.compat.checker;

import android.os.Build;

/**
 * Whether permissions must be checked at run time on this device.
 */
public class PermissionChecker {

    /**
     * Runtime permissions: Android 6.0 and up.
     */
    public static boolean needsPermissionCheck() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * Before 6.0, from 4.4 on, AppOps may deny a granted permission.
     */
    public static boolean needsCompatPermissionCheck() {
        // True for API 19 through 22 only.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.M;
    }
}
