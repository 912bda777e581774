package com.ralrilor.app.applock.common.utils;

import android.content.res.Resources;

/**
 * Device screen facts.
 */
public class DeviceUtils {
    public static final int SCREEN_TYPE_NO_NAV_BAR = 1;
    public static final int SCREEN_TYPE_NAV_BAR = 2;

    /**
     * SCREEN_TYPE_NAV_BAR (2) when the system shows an on-screen navigation bar, else
     * SCREEN_TYPE_NO_NAV_BAR (1).
     */
    public static int getScreenType() {
        // getIdentifier returns 0 when the platform has no such resource, and that case counts as
        // no navigation bar.
        Resources res = Resources.getSystem();
        int id = res.getIdentifier("config_showNavigationBar", "bool", "android");
        return id > 0 && res.getBoolean(id) ? SCREEN_TYPE_NAV_BAR : SCREEN_TYPE_NO_NAV_BAR;
    }
}
