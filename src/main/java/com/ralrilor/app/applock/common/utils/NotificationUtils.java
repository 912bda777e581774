package com.ralrilor.app.applock.common.utils;

import android.app.NotificationManager;
import android.content.Context;

import com.ralrilor.app.applock.core.AppContextHolder;

/**
 * Notification helpers.
 */
public class NotificationUtils {

    public static void cancelNotification(int id) {
        Context context = AppContextHolder.getContext();
        // With no context or no manager this returns without doing anything instead of crashing.
        if (context == null) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancel(id);
        }
    }
}
