package com.ralrilor.app.commonlib.permission.config.rom;

import android.os.Build;

import java.util.Locale;

/**
 * ROMs whose own security app restricts background starts and floating windows.
 */
public class PermissionChecker {

    private static final String[] RESTRICTED = {"xiaomi", "oppo", "vivo", "huawei", "honor", "meizu"};

    public static boolean isRestrictedDevice() {
        // Locale.ROOT keeps the case mapping independent of the user's locale. contains() also
        // matches longer manufacturer strings. A null manufacturer matches none.
        String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase(Locale.ROOT);
        for (String name : RESTRICTED) {
            if (manufacturer.contains(name)) {
                return true;
            }
        }
        return false;
    }
}
