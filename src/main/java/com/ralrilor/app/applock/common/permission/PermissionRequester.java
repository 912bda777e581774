/*
 * Wraps Android runtime permission requests for one activity and reports each outcome to a
 * PermissionCallback. A single-permission request checks the grant, then either shows an
 * explanation dialog or, in silent mode, goes straight to the system prompt or a settings page.
 * Array requests skip the dialog. Outcomes come back through onRequestPermissionsResult or
 * onActivityResult, which the owning activity must forward, and each reported outcome tells the
 * registered callbacks and then clears them. A preference saved per request code records that a
 * code has been asked before, and that decides between the system prompt and the settings page.
 */
package com.ralrilor.app.applock.common.permission;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.ralrilor.app.applock.R;
import com.ralrilor.app.applock.common.analytics.AnalyticsPostion;
import com.ralrilor.app.applock.common.analytics.AnalyticsTracker;
import com.ralrilor.app.applock.common.prefs.PrefsManager;
import com.ralrilor.app.applock.common.utils.DialogUtils;
import com.ralrilor.app.commonlib.permission.NetworkState;
import com.ralrilor.app.commonlib.permission.PermissionHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 权限请求封装
 */

public class PermissionRequester {

    /**
     * Mode values for requestWithMode; in the shown code only MODE_STORAGE is compared, picking
     * the storage description for request code 100 in showDialog.
     */
    public static int MODE_STORAGE = 1;
    public static int MODE_GENERAL = 2;
    public static int MODE_WIFI = 3;

    private final Activity activity;
    /**
     * Name last sent to the system prompt by launchPermissionRequest; the result handlers report
     * it, except for the array request 108.
     */
    private String pendingPermission = "";
    /**
     * Set false in dispatchPermission while a request waits, and back to true once callbacks are
     * told an outcome or the platform grants at once.
     */
    private boolean idle = true;
    /**
     * Passed to every callback; stays -1 until requestWithCode sets it, and is then kept for all
     * later requests.
     */
    private int resultCode = -1;
    /**
     * Holds at most one callback in practice: every request clears it before adding its own, and
     * every reported outcome clears it.
     */
    private List<PermissionCallback> callbacks = new ArrayList<>();
    /**
     * Created on the first dialog request and reused afterwards, with its title and content views
     * updated in place.
     */
    private Dialog dialog;
    private int requestCode;
    private TextView titleView;
    private TextView contentView;
    /**
     * When true, requestPermission skips the dialog and acts at once; only
     * requestArrayWithCallback can set it true.
     */
    private boolean silentCheck;
    private int permissionMode;
    /**
     * False means the next step is the settings page rather than the system prompt; read by
     * onOpenSettingsClick.
     */
    private boolean rationaleShown = true;
    private String currentPermission = "";

    public PermissionRequester(final Activity activity) {
        this.activity = activity;
    }

    /**
     * resultCode is not reset afterwards, so later requests made without a code still report this
     * one.
     */
    public void requestWithCode(String permissionName, PermissionCallback callback, int resultCode) {
        this.resultCode = resultCode;
        silentCheck = false;
        requestWithCallback(permissionName, callback);
    }

    /**
     * When runtime permissions don't apply, only the first permission is reported granted, because
     * the loop returns right after it.
     */
    public void requestArrayWithCallback(String[] permissions, PermissionCallback callback, boolean isSilent) {
        silentCheck = isSilent;
        for (String permission : permissions) {
            if (!PermissionHelper.targetsMarshmallow() || !PermissionHelper.supportsRuntimePermissions()) {
                callback.onGranted(permission, resultCode);
                idle = true;
                return;
            }
            if (callbacks != null && !callbacks.isEmpty()) {
                callbacks.clear();
            }
            try {
                // One request: its callback is told once, however many permissions it asks for.
                if (!callbacks.contains(callback)) callbacks.add(callback);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // All names go to checkPermissions, which may open one settings page instead of the array
        // prompt.
        checkPermissions(permissions);
    }

    public void requestWithMode(int mode, String permissionName, PermissionCallback callback) {
        permissionMode = mode;
        requestWithCallback(permissionName, callback);
    }

    /**
     * Clears any earlier callback, so a request still waiting is never told its outcome once this
     * is called.
     */
    public void requestWithCallback(String permissionName, PermissionCallback callback) {
        silentCheck = false;
        if (PermissionHelper.targetsMarshmallow() && PermissionHelper.supportsRuntimePermissions()) {
            if (callbacks != null && !callbacks.isEmpty()) {
                callbacks.clear();
            }
            try {
                callbacks.add(callback);
                dispatchPermission(permissionName);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Without runtime permission support the permission counts as granted with no check.
            callback.onGranted(permissionName, resultCode);
            idle = true;
        }
    }

    private void dispatchPermission(String permissionName) {
        // Returns with the callback still registered and idle unchanged, so no outcome is
        // reported.
        if (!isActive() || TextUtils.isEmpty(permissionName)) {
            return;
        }
        boolean granted = ContextCompat.checkSelfPermission(activity, permissionName) == PackageManager.PERMISSION_GRANTED;
        // Marked busy before either branch; getIdle reports false until an outcome reaches the
        // callbacks.
        idle = false;


        if (granted) {
            notifySuccess(permissionName);
        } else {
            requestPermission(permissionName);
        }
    }

    private void requestPermission(String permissionName) {
        // Only names with a code in PermissionHelper.permissionCodes can be asked; others return
        // with the callback still waiting.
        boolean isValidPermission = PermissionHelper.permissionCodes.containsKey(permissionName);
        if (!isActive() || !isValidPermission) {
            return;
        }
        // The system returns true after a plain denial, and false both before the first ask and
        // after the user blocks further prompts; the saved state tells those last two apart.
        boolean rationaleAllowed = ActivityCompat.shouldShowRequestPermissionRationale(activity, permissionName);
        requestCode = PermissionHelper.permissionCodes.get(permissionName);
        if (!silentCheck) {
            boolean isFirst = PrefsManager.getInstance().getBoolean("key_first_in_app", true);
            if (isFirst) {
                AnalyticsTracker.getInstance().track(AnalyticsPostion.POSITION_STORAGE_PERMISSION_SHOW);
            }
            // Example: with no state saved for this code (-1), needsRationale is false and the
            // dialog gets true, so its button leads to the system prompt; with state saved and no
            // rationale allowed, it gets false and the button opens settings.
            showDialog(permissionName, !needsRationale(rationaleAllowed, requestCode), requestCode);
        } else {
            if (!isActive()) {
                return;
            }
            rationaleShown = !needsRationale(rationaleAllowed, requestCode);
            currentPermission = permissionName;
            // This reduces to "state saved and no rationale allowed": saved state with
            // rationaleAllowed false opens settings, while rationaleAllowed true or no saved state
            // asks the system.
            if (canShowRationale(rationaleShown, requestCode)) {
                openPermissionSettings(requestCode);
            } else {
                launchPermissionRequest(currentPermission);
            }
            // Saved after the decision, so the first request for a code asks the system and only
            // later ones can lead to settings.
            saveRationaleState(rationaleShown, requestCode);
        }
    }

    private void checkPermissions(String[] permissions) {
        for (String permissionName : permissions) {
            boolean isValidPermission = PermissionHelper.permissionCodes.containsKey(permissionName);
            if (!isActive() || !isValidPermission) {
                continue;
            }
            boolean rationaleAllowed = ActivityCompat.shouldShowRequestPermissionRationale(activity, permissionName);
            // This local shadows the field, which keeps its earlier value; the local only picks
            // the preference key and the settings target.
            int requestCode = PermissionHelper.permissionCodes.get(permissionName);
            if (!isActive()) {
                return;
            }
            rationaleShown = !needsRationale(rationaleAllowed, requestCode);
            currentPermission = permissionName;
            // Saving before the check can't change the result: with no state saved, rationaleShown
            // is true and canShowRationale returns false anyway.
            saveRationaleState(rationaleShown, requestCode);
            if (canShowRationale(rationaleShown, requestCode)) {
                // The first permission that needs settings opens that page and ends the call, so
                // no system prompt is shown for any of the array.
                openPermissionSettings(requestCode);
                return;
            }
        }
        // Reached when no permission needs settings; names skipped above for lacking a code are
        // still passed to the system prompt.
        requestPermissionArray(permissions);
    }

    private void launchPermissionRequest(String permissionName) {
        if (!isActive() || TextUtils.isEmpty(permissionName) || !PermissionHelper.permissionCodes.containsKey(permissionName)) {
            return;
        }
        // Recorded before the prompt so both result handlers can name it; a failure from
        // requestPermissions is swallowed and leaves the callback waiting.
        pendingPermission = permissionName;
        try {
            int code = PermissionHelper.permissionCodes.get(permissionName);
            ActivityCompat.requestPermissions(activity, new String[]{permissionName}, code);
        } catch (Exception ignored) {
        }
    }

    /**
     * The second parameter becomes rationaleShown: true sends the open button to the system
     * prompt, false sends it to the settings page.
     */
    private void showDialog(String permissionName, boolean rationaleAllowed, int requestCode) {
        if (!isActive()) {
            return;
        }
        rationaleShown = rationaleAllowed;
        currentPermission = permissionName;
        this.requestCode = requestCode;
        String title = "";
        String desc = "";
        // Only codes 100 and 103 have texts; any other code shows an empty title and content.
        switch (this.requestCode) {
            case 100:
                title = activity.getString(R.string.permission_title_storage);
                desc = permissionMode == MODE_STORAGE ? activity.getString(R.string.storage_permission_desc) : activity.getString(R.string.permission_desc);
                break;
            case 103:
                title = activity.getString(R.string.permission_title_wifi);
                desc = activity.getString(R.string.permission__wifi_desc);
                break;
        }
        if (dialog == null) {
            // Both button handlers read rationaleShown, currentPermission and requestCode, which
            // are set above before the dialog can be clicked.
            dialog = DialogUtils.showUsagePermissionDialog(activity, title, R.drawable.icon_apply_permission, desc, activity.getString(R.string.open_ass), activity.getString(R.string.btn_cancel), this::onOpenSettingsClick, this::onCancelClick);
            titleView = dialog.findViewById(R.id.tv_title);
            contentView = dialog.findViewById(R.id.tv_content);
        } else {
            // The views are found by id in the created dialog; if one is missing, its text is
            // never updated.
            if (contentView != null) {
                contentView.setText(desc);
            }
            if (titleView != null) {
                titleView.setText(title);
            }
        }
        if (isActive() && dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }


    /**
     * Follows the choice stored when the dialog was shown, then saves state so later requests for
     * this code find it asked before.
     */
    private void onOpenSettingsClick(View view) {
        if (requestCode == 100) {
            AnalyticsTracker.getInstance().track(AnalyticsPostion.POSITION_STORAGE_PERMISSION_SHOW_ON);
        }
        if (canShowRationale(rationaleShown, requestCode)) {
            openPermissionSettings(requestCode);
        } else {
            launchPermissionRequest(currentPermission);
        }
        saveRationaleState(rationaleShown, requestCode);
    }

    /**
     * With no callback registered, nothing happens and idle stays unchanged.
     */
    private void onCancelClick(View view) {
        if (!callbacks.isEmpty()) {
            for (int i = 0; i < callbacks.size(); i++) {
                callbacks.get(i).onDenied(currentPermission, resultCode);
            }
            callbacks.clear();
            idle = true;
        }
    }

    /**
     * Codes 100 and 103 open settings with the request code, the same two codes onActivityResult
     * checks.
     */
    private void openPermissionSettings(int requestCode) {
        try {
            if (!isActive()) {
                return;
            }
            switch (requestCode) {
                case 100:
                case 103:
                    NetworkState.openSettingsPage(activity, requestCode, true);
                    break;
                default:
                    // Other codes open settings without a code and drop the callbacks, so no
                    // outcome is reported and idle stays false.
                    NetworkState.openSettingsPage(activity, false);
                    if (!callbacks.isEmpty()) {
                        callbacks.clear();
                    }
                    break;
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * With no callback registered, nothing is reported and idle stays unchanged.
     */
    private void notifySuccess(String permissionName) {
        if (!callbacks.isEmpty()) {
            for (int i = 0; i < callbacks.size(); i++) {
                callbacks.get(i).onGranted(permissionName, resultCode);
            }
            callbacks.clear();
            idle = true;
        }
    }

    /**
     * Codes outside 100 to 108 return without touching the callbacks.
     */
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        if (!isActive()) {
            return;
        }

        switch (requestCode) {
            case 100:
            case 101:
            case 102:
                // Tracked for codes 100 to 102 whenever a result arrives, before the grants are
                // checked.
                AnalyticsTracker.getInstance().track(AnalyticsPostion.POSITION_STORAGE_PERMISSION_SUCCESS);
                break;
            case 103:
            case 104:
            case 105:
            case 106:
            case 107:
            case 108: {
                break;
            }
            default:
                return;
        }

        try {
            // Every permission asked must be granted; an array request (108) names its first
            // denied permission, or its first one when all are granted.
            int denied = 0;
            while (denied < grantResults.length && grantResults[denied] == PackageManager.PERMISSION_GRANTED) {
                denied++;
            }
            String name = requestCode == 108 && permissions.length > 0
                    ? permissions[denied < permissions.length ? denied : 0] : pendingPermission;
            // An empty grantResults, as when the prompt is interrupted, counts as a denial: []
            // gives denied 0, and the length > 0 test fails.
            if (grantResults.length > 0 && denied == grantResults.length) {
                notifySuccess(name);
            } else if (!callbacks.isEmpty()) {
                for (int i = 0; i < callbacks.size(); i++) {
                    callbacks.get(i).onDenied(name, this.resultCode);
                }
                callbacks.clear();
                idle = true;
            }
        } catch (Exception ignored) {
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!isActive()) {
            return;
        }
        boolean granted;
        // Code 103 checks coarse location and 100 checks storage write, whatever was pending; any
        // other code counts as not granted, so a waiting callback is told denied.
        switch (requestCode) {
            case 103:
                granted = ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
                break;
            case 100:
                granted = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
                break;
            default:
                granted = false;
                break;
        }
        try {
            if (granted) {
                notifySuccess(pendingPermission);
            } else if (!callbacks.isEmpty()) {
                for (int i = 0; i < callbacks.size(); i++) {
                    callbacks.get(i).onDenied(pendingPermission, this.resultCode);
                }
                callbacks.clear();
                idle = true;
            }
        } catch (Exception ignored) {
        }
    }

    private void requestPermissionArray(String[] permissions) {
        if (!isActive() || permissions.length == 0) {
            return;
        }
        // Code 108 is the one onRequestPermissionsResult uses to name the first denied entry.
        ActivityCompat.requestPermissions(activity, permissions, 108);
    }

    private boolean isActive() {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    public boolean getIdle() {
        return idle;
    }

    public void setIdle(boolean idle) {
        this.idle = idle;
    }

    /**
     * -1 means no state was saved for this code; callers only test for >= 0, never the 1 or 0
     * written.
     */
    private int getRationaleState(int requestCode) {
        return (int) PrefsManager.getInstance().getLong("key_permission_rationale" + requestCode, -1L);
    }

    private void saveRationaleState(boolean shown, int requestCode) {
        PrefsManager.getInstance().putLongAsync("key_permission_rationale" + requestCode, shown ? 1L : 0L);
    }

    /**
     * True only when state was saved for this code and the system won't show a rationale.
     */
    private boolean needsRationale(boolean allowed, int requestCode) {
        return getRationaleState(requestCode) >= 0 && !allowed;
    }

    private boolean canShowRationale(boolean rationaleShown, int requestCode) {
        return getRationaleState(requestCode) >= 0 && !rationaleShown;
    }

    /**
     * Only hides the dialog; it stays cached for the next showDialog.
     */
    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }


}
