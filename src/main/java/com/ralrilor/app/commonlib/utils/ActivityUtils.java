package com.ralrilor.app.commonlib.utils;

import android.app.Activity;

import java.lang.reflect.Field;

/**
 * Activity helpers.
 */
public class ActivityUtils {

    /**
     * Works around "Performing pause of activity that is not resumed" on resume after a crash in
     * onResume: marks the activity as called so the framework's super-call check passes.
     */
    public static void handleResumeError(Activity activity) {
        try {
            // The hidden field is reached by reflection. Where it is missing or blocked, the
            // Throwable is swallowed and nothing changes.
            Field mCalled = Activity.class.getDeclaredField("mCalled");
            mCalled.setAccessible(true);
            mCalled.set(activity, true);
        } catch (Throwable e) {
            // field not reachable on this release
        }
    }
}
