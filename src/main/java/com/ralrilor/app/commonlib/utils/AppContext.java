package com.ralrilor.app.commonlib.utils;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import java.lang.reflect.Method;

/**
 * The process's Application, as ActivityThread.currentApplication() reports it.
 */
public class AppContext {
    private static Method currentApplication;
    /**
     * The last application seen: in a process it stays the same once set.
     */
    private static Application application;

    public static Application get() {
        try {
            if (currentApplication == null) {
                // The Method is looked up once and cached; a race between threads only repeats the
                // lookup.
                currentApplication = Class.forName("android.app.ActivityThread").getMethod("currentApplication");
            }
            Application current = (Application) currentApplication.invoke(null);
            // A null result keeps the earlier application, so null is returned only before any was
            // seen.
            if (current != null) {
                application = current;
            }
        } catch (Exception e) {
            // no application yet
        }
        return application;
    }

    /**
     * True when some activity can handle the intent.
     */
    public static boolean isIntentAvailable(Context context, Intent intent) {
        if (context == null || intent == null) {
            return false;
        }
        // MATCH_DEFAULT_ONLY counts only activities accepting CATEGORY_DEFAULT, the ones
        // startActivity can reach.
        return !context.getPackageManager()
                .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
    }
}
