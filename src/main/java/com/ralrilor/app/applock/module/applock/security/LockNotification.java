package com.ralrilor.app.applock.module.applock.security;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.n;

import com.ralrilor.app.applock.R;
import com.ralrilor.app.applock.module.main.ui.SplashActivity;

public class LockNotification {
    private static final int notificationId = 10001;

    /**
     * 创建channel
     *
     * @param context
     */
    public static void createChannel(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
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
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                n.e builder = new n.e(context, context.getString(R.string.lock_notification_channel));
                builder.a((CharSequence) context.getString(R.string.app_name));
                builder.b((CharSequence) context.getString(R.string.lock_notification_content));
                builder.d(2);
                builder.f(true);
                builder.a(true);
                builder.a(R.drawable.icon_small);
                builder.a(PendingIntent.getActivity(context, 0, new Intent(context, SplashActivity.class), PendingIntent.FLAG_UPDATE_CURRENT));
                ((Service) context).startForeground(notificationId, builder.c());
            }
        }catch (Exception e){}
    }
}
