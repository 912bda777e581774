package com.ralrilor.app.commonlib.utils;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import java.lang.reflect.Method;

/**
 * The process's Application, found through ActivityThread.currentApplication() on first use.
 */
public class AppContext {
    private static Application application;

    public static Application get() {
        if (application == null) {
            try {
                Class<?> activityThread = Class.forName("android.app.ActivityThread");
                Method current = activityThread.getMethod("currentApplication");
                application = (Application) current.invoke(null);
            } catch (Exception e) {
                // no application yet
            }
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
        return !context.getPackageManager()
                .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
    }
}
