package com.ralrilor.app.commonlib.permission.config;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.Gravity;
import android.view.WindowManager;

import com.ralrilor.app.commonlib.permission.PermissionHelper;
import com.ralrilor.app.commonlib.utils.AppContext;

/**
 * The app-side permission state: floating-window (overlay) permission, notification access, and
 * the flags (in the "permission_config" preferences) that let the user skip a permission step.
 */
public class ConfigManager {
    private static final String PREFS = "permission_config";
    private static final String KEY_SKIP_NOTIF_ACCESS = "skip_notif_access";
    private static final String KEY_SKIP_WINDOW_PERMISSION = "skip_window_permission";
    private static final String KEY_CLEAN_TIP_DISABLED = "clean_tip_disabled";

    private static final ConfigManager INSTANCE = new ConfigManager();

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return AppContext.get().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public boolean hasOverlayPermission() {
        // Below Android 6.0 overlay permission comes with the install.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        return Settings.canDrawOverlays(AppContext.get());
    }

    public Intent getWindowIntent(Context context) {
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + context.getPackageName()));
        // A new task lets a service or other non-activity context start it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * Layout of a full-width floating window at the top of the screen.
     */
    public WindowManager.LayoutParams getWindowParams() {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // From O apps must use TYPE_APPLICATION_OVERLAY; TYPE_PHONE is refused there.
        params.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        params.format = PixelFormat.TRANSLUCENT;
        // Not focusable, so keys stay with the window behind and touches outside pass through.
        // Layout in screen places it against the whole screen, status bar area included.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        params.gravity = Gravity.TOP | Gravity.START;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        return params;
    }

    public boolean isNotifAccessGranted() {
        return PermissionHelper.isNotificationListenerEnabled(AppContext.get());
    }

    public boolean shouldSkipNotifAccess() {
        // Each skip flag defaults to false, so every step is asked for until the flag is stored as
        // true.
        return prefs().getBoolean(KEY_SKIP_NOTIF_ACCESS, false);
    }

    public boolean isWindowPermissionSkipped() {
        return prefs().getBoolean(KEY_SKIP_WINDOW_PERMISSION, false);
    }

    public boolean isCleanTipDisabled() {
        return prefs().getBoolean(KEY_CLEAN_TIP_DISABLED, false);
    }
}
