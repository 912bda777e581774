/*
 * Sets up and posts the ongoing notification that a Service needs in order to run in the
 * foreground. On Android 8 and later, createChannel must run before showForegroundNotification,
 * because the builder uses the same channel id from R.string.lock_notification_channel. Below
 * Android 8 both methods do nothing.
 */
package com.ralrilor.app.applock.module.applock.security;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.ralrilor.app.applock.R;
import com.ralrilor.app.applock.module.main.ui.SplashActivity;

public class LockNotification {
    /**
     * A fixed id, so repeated calls replace the one notification instead of adding new ones.
     */
    private static final int notificationId = 10001;

    /**
     * 创建channel
     *
     * @param context
     */
    public static void createChannel(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Low importance with sound and vibration turned off keeps the persistent notification
            // silent; the same string serves as both the channel id and its visible name.
            NotificationChannel channel = new NotificationChannel(context.getString(R.string.lock_notification_channel), context.getString(R.string.lock_notification_channel), NotificationManager.IMPORTANCE_LOW);
            channel.setSound(null, null);
            channel.enableVibration(false);
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }

    }

    /***
     *显示一个常驻通知
     */
    public static void showForegroundNotification(Context context) {
        try {
            // The context must be a running Service because it is cast for startForeground. Any
            // exception, including a failed cast, is swallowed by the empty catch, so nothing is
            // shown.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationCompat.Builder builder = new NotificationCompat.Builder(context, context.getString(R.string.lock_notification_channel));
                builder.setContentTitle(context.getString(R.string.app_name));
                builder.setContentText(context.getString(R.string.lock_notification_content));
                builder.setPriority(NotificationCompat.PRIORITY_MAX);
                builder.setOngoing(true);
                builder.setAutoCancel(true);
                builder.setSmallIcon(R.drawable.icon_small);
                // Tapping the notification opens SplashActivity; the FLAG_IMMUTABLE flag is
                // required for PendingIntents from Android 12 on.
                builder.setContentIntent(PendingIntent.getActivity(context, 0, new Intent(context, SplashActivity.class), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
                ((Service) context).startForeground(notificationId, builder.build());
            }
        }catch (Exception e){}
    }
}
