package com.ralrilor.app.permissionlib.guide.manager;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import androidx.annotation.NonNull;

import com.ralrilor.app.permissionlib.guide.util.PermissionUtils;

import java.util.HashMap;
import java.util.Map;

import overlay.guide.GuideExtraData;
import overlay.guide.NotificationGuide;
import overlay.guide.PermissionAction;
import overlay.guide.RomPermissionGuide;
import overlay.guide.UsageAccessGuide;

/**
 * The grant state of each permission type in the running flow, and the action (check and
 * settings intent) for each type: 0 usage access, 1 notification listener, 2 overlay,
 * 3 accessibility, 4 background start.
 */
public class PermissionActionManager {

    /**
     * Holds only the types reported through chagePermissionState; a type never reported has no
     * entry.
     */
    private static final Map<Integer, Boolean> STATES = new HashMap<>();
    private static final Map<Integer, PermissionAction> ACTIONS = new HashMap<>();

    /**
     * Clears only the grant states. Cached actions stay until clearActionSource is called.
     */
    public static synchronized void releaseSource() {
        STATES.clear();
    }

    public static synchronized void chagePermissionState(int type, boolean granted) {
        STATES.put(type, granted);
    }

    public static synchronized boolean hasPermission(int type) {
        Boolean granted = STATES.get(type);
        // A type that was never reported counts as not granted.
        return granted != null && granted;
    }

    /**
     * Checks only the reported types. With no states recorded at all, this returns true.
     */
    public static synchronized boolean hasAllPermission() {
        for (Boolean granted : STATES.values()) {
            if (granted == null || !granted) {
                return false;
            }
        }
        return true;
    }

    /**
     * Each action is created on first use and cached per type until clearActionSource. Unknown
     * types return null, and nothing is cached for them.
     */
    public static synchronized PermissionAction getPermissionAction(int type) {
        PermissionAction action = ACTIONS.get(type);
        if (action == null) {
            switch (type) {
                case 0:
                    action = new UsageAccessGuide();
                    break;
                case 1:
                    action = new NotificationGuide();
                    break;
                case 2:
                    action = new RomPermissionGuide();
                    break;
                case 3:
                    action = new GuideExtraData();
                    break;
                case 4:
                    action = new BgStartAction();
                    break;
                default:
                    return null;
            }
            ACTIONS.put(type, action);
        }
        return action;
    }

    public static synchronized void clearActionSource() {
        // Each action is released before the map is cleared, so the next getPermissionAction call
        // builds a fresh one.
        for (PermissionAction action : ACTIONS.values()) {
            action.release();
        }
        ACTIONS.clear();
    }

    /**
     * Background start: MIUI's permission editor for this app, else the app's details page.
     */
    private static class BgStartAction implements PermissionAction {

        @Override
        public boolean isGranted(@NonNull Context context) {
            return PermissionUtils.hasBgStartActivityPermission(context);
        }

        @Override
        public Intent getPrimaryIntent(@NonNull Context context) {
            // MIUI's per-app permission editor, aimed at this package through extra_pkgname; the
            // fallback intent covers ROMs without it.
            Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
            intent.putExtra("extra_pkgname", context.getPackageName());
            return intent;
        }

        @Override
        public Intent getFallbackIntent(@NonNull Context context) {
            return new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + context.getPackageName()));
        }

        @Override
        public void release() {
        }
    }
}
