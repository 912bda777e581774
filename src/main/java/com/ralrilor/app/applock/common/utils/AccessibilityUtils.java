package com.ralrilor.app.applock.common.utils;

import android.content.ComponentName;
import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.ralrilor.app.applock.module.phoneclean.service.AppCleanService;

/**
 * Whether the app's accessibility service (AppCleanService, which clears caches and force-stops
 * apps through Settings) is switched on.
 */
public class AccessibilityUtils {

    public static boolean isAccessibilityEnabled(Context context) {
        // The global accessibility switch; 0 when the setting is absent.
        int enabled = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 0);
        if (enabled != 1) {
            return false;
        }
        // Colon-separated flattened component names of the enabled services, e.g.
        // "pkg/.Service:other/.Service".
        String services = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        if (TextUtils.isEmpty(services)) {
            return false;
        }
        ComponentName own = new ComponentName(context, AppCleanService.class);
        TextUtils.SimpleStringSplitter splitter = new TextUtils.SimpleStringSplitter(':');
        splitter.setString(services);
        for (String name : splitter) {
            // Parsing makes the short ".Service" and full class forms compare equal; an unparsable
            // entry gives null and never matches.
            ComponentName component = ComponentName.unflattenFromString(name);
            if (own.equals(component)) {
                return true;
            }
        }
        return false;
    }
}
