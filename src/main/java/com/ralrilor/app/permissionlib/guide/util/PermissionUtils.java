package com.ralrilor.app.permissionlib.guide.util;

import android.content.Context;

import overlay.guide.OverlayPermissionUtil;

/**
 * The OEM "start activities in the background" permission. Only MIUI has it as an app op
 * (10021); elsewhere starting from the background is not held back by such a switch.
 */
public class PermissionUtils {

    /**
     * Returns true on every non-MIUI ROM, so the guide treats the permission as already held
     * there.
     */
    public static boolean hasBgStartActivityPermission(Context context) {
        if (OverlayPermissionUtil.isMiui()) {
            return OverlayPermissionUtil.isOverlayOpNoThrow(context);
        }
        return true;
    }

    /**
     * The ROM's own name for the permission, to quote in the guide; empty when the ROM has none
     * known, so the default text is used.
     */
    public static String getBgStartActivityDesc(Context context) {
        // Always empty here, so every caller falls back to the default guide text.
        return "";
    }
}
