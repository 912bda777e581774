package com.ralrilor.app.applock.utils;

import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;

/**
 * The package in front, from the usage-stats events (needs usage access).
 */
public class ForegroundAppUtils {
    /**
     * One minute: an app brought to the front earlier than this is not found.
     */
    private static final long DEFAULT_WINDOW_MS = 60 * 1000;

    public static String getForegroundPackage(Context context) {
        return getForegroundPackage(context, DEFAULT_WINDOW_MS);
    }

    /**
     * The last app moved to the foreground within windowMs; null when none or without access.
     */
    public static String getForegroundPackage(Context context, long windowMs) {
        UsageStatsManager manager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        if (manager == null) {
            return null;
        }
        long now = System.currentTimeMillis();
        // Without usage access the query yields no foreground events, so null is returned.
        UsageEvents events = manager.queryEvents(now - windowMs, now);
        if (events == null) {
            return null;
        }
        String packageName = null;
        long lastTime = 0;
        // One Event is reused and refilled by every getNextEvent call.
        UsageEvents.Event event = new UsageEvents.Event();
        while (events.hasNextEvent()) {
            events.getNextEvent(event);
            // With >=, a later event with an equal timestamp wins, so among ties the last one read
            // is returned.
            if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND && event.getTimeStamp() >= lastTime) {
                lastTime = event.getTimeStamp();
                packageName = event.getPackageName();
            }
        }
        return packageName;
    }
}
