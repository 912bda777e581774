/*
 * Collects static helpers for Android permission handling: a table from manifest permission names
 * to request codes, SDK-level checks for the running device and for the app's declared target, a
 * usage-stats access check through AppOpsManager, intents that open the settings screens where the
 * user grants special access, and a check of whether this package is an enabled notification
 * listener. The only shared state is the static map, filled once when the class loads. The methods
 * that call AppContext.get() need it to return the Application before they run.
 */
package com.ralrilor.app.commonlib.permission;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;

import com.ralrilor.app.commonlib.permission.compat.checker.PermissionChecker;
import com.ralrilor.app.commonlib.utils.AppContext;

import java.util.HashMap;
import java.util.Set;

public class PermissionHelper {
    public static final int STORAGE_PERMISSION_CODE = 100;
    public static final int CONTACTS_PERMISSION_CODE = 101;
    public static final int RESERVED_PERMISSION_CODE_102 = 102;
    public static final int LOCATION_PERMISSION_CODE = 103;
    public static final int PHONE_STATE_PERMISSION_CODE = 104;
    public static final int OUTGOING_CALLS_PERMISSION_CODE = 105;
    public static final int ANSWER_CALLS_PERMISSION_CODE = 106;
    public static final int CALL_PHONE_PERMISSION_CODE = 107;

    public static final int RESERVED_PERMISSION_CODE_108 = 108;
    public static final int RESERVED_PERMISSION_CODE_109 = 109;

    public static final int DEFAULT_REQUEST_CODE = 7;

    /**
     * Keyed by permission string and filled by the static block below; it is public and mutable,
     * so a put from any caller changes it for all. A permission not put there, such as
     * ACCESS_FINE_LOCATION, makes get return null, which throws if unboxed to int.
     */
    public static HashMap<String, Integer> permissionCodes = new HashMap<>();

    static {
        permissionCodes.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, STORAGE_PERMISSION_CODE);
        permissionCodes.put(Manifest.permission.READ_CONTACTS, CONTACTS_PERMISSION_CODE);
        permissionCodes.put(Manifest.permission.READ_PHONE_STATE, PHONE_STATE_PERMISSION_CODE);
        permissionCodes.put(Manifest.permission.PROCESS_OUTGOING_CALLS, OUTGOING_CALLS_PERMISSION_CODE);
        permissionCodes.put(Manifest.permission.ANSWER_PHONE_CALLS, ANSWER_CALLS_PERMISSION_CODE);
        permissionCodes.put(Manifest.permission.CALL_PHONE, CALL_PHONE_PERMISSION_CODE);
        permissionCodes.put(Manifest.permission.ACCESS_COARSE_LOCATION, LOCATION_PERMISSION_CODE);
    }

    /**
     * From API 23 dangerous permissions are granted at run time; below that they are granted at
     * install time.
     */
    public static boolean supportsRuntimePermissions() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static boolean isOreoOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    public static boolean isPieOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
    }

    public static boolean isNougatMr1OrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1;
    }

    /**
     * Reads the app's targetSdkVersion rather than the device's SDK_INT, so an app targeting API
     * 22 gets false even on a device running API 30.
     */
    public static boolean targetsMarshmallow() {
        ApplicationInfo targetInfo = AppContext.get().getApplicationInfo();
        int targetVersion = targetInfo.targetSdkVersion; // The version to test
        return targetVersion >= Build.VERSION_CODES.M;
    }

    public static boolean hasSpecialAccess() {
        // The last operand is the device API check, so on API 23 or higher this returns true
        // whatever PermissionChecker reports.
        return PermissionChecker.needsPermissionCheck() || PermissionChecker.needsCompatPermissionCheck()
                || PermissionHelper.supportsRuntimePermissions();
    }

    @TargetApi(19)
    public static boolean hasUsageStatsAccess() {
        boolean granted = true;
        try {
            Application application = AppContext.get();
            PackageManager packageManager = application.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(application.getPackageName(), 0);
            AppOpsManager appOpsManager = (AppOpsManager) application.getSystemService(Context.APP_OPS_SERVICE);
            // checkOpNoThrow returns a mode instead of throwing a SecurityException; only
            // MODE_ALLOWED counts, so MODE_DEFAULT or MODE_IGNORED give false.
            int mode = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                    applicationInfo.uid, applicationInfo.packageName);
            granted = (mode == AppOpsManager.MODE_ALLOWED);
        } catch (Exception e) {
            // treated as granted when the check itself fails
        }
        return granted;
    }

    /**
     * Returns null if building the intent throws, so callers should check for null before
     * startActivity.
     */
    public static Intent getUsageAccessSettingsIntent(Context context) {
        Intent intent = null;
        try {
            intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return intent;
    }

    /**
     * Like the usage-access intent, this returns null when construction fails.
     */
    public static Intent getNotificationListenerSettingsIntent() {
        Intent intent = null;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
            } else {
                intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return intent;
    }

    public static boolean isNotificationListenerEnabled(Context context) {
        // The set holds package names whose listener the user has enabled, so a match on this
        // package counts as enabled whichever of its listener services was switched on.
        Set<String> enabledPackages = NotificationManagerCompat.getEnabledListenerPackages(context);
        if (enabledPackages.contains(context.getPackageName())) {
            return true;
        }
        return false;
    }
}
