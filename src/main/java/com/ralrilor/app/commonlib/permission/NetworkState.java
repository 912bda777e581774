package com.ralrilor.app.commonlib.permission;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Opens this app's page in the system settings, where the user grants permissions by hand.
 */
public class NetworkState {

    public static void openSettingsPage(Activity activity, boolean newTask) {
        // -1 means no result is wanted, so the page opens with startActivity.
        openSettingsPage(activity, -1, newTask);
    }

    /**
     * With a requestCode of 0 or more the page is started for a result.
     */
    public static void openSettingsPage(Activity activity, int requestCode, boolean newTask) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + activity.getPackageName()));
        // New task only without a request code, because a result cannot come back across tasks.
        if (newTask && requestCode < 0) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            if (requestCode >= 0) {
                activity.startActivityForResult(intent, requestCode);
            } else {
                activity.startActivity(intent);
            }
        } catch (Exception e) {
            // Falls back to the general settings. This call is outside the try, so its failure
            // reaches the caller.
            activity.startActivity(new Intent(Settings.ACTION_SETTINGS));
        }
    }
}
