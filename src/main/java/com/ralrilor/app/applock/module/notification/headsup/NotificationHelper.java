/*
 * Builds the ongoing, not clearable notification that shows a given RemoteViews layout, and
 * decides whether such notifications may be shown at all. canShowNotification checks permission
 * state. buildNotification builds the Notification and, on Android O and later, registers its
 * high-importance channel. It then raises priority using whatever mechanism the running API level
 * offers. Both methods are static and keep no state of their own.
 */
package com.ralrilor.app.applock.module.notification.headsup;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;
import android.widget.RemoteViews;

import com.ralrilor.app.applock.R;
import com.ralrilor.app.commonlib.permission.PermissionHelper;
import com.ralrilor.app.commonlib.permission.config.ConfigManager;
import com.ralrilor.app.commonlib.utils.AppContext;

import java.lang.reflect.Field;

public class NotificationHelper {

    /**
     * Below Android O, the listener permission must be enabled, and either access must be recorded
     * as granted or the skip flag must be set. From O onward, only the listener permission counts.
     * For example, on API 25 with the listener enabled, access not granted and skip false, the
     * result is false.
     */
    public static boolean canShowNotification() {
        boolean ret ;
        boolean enabled = PermissionHelper.isNotificationListenerEnabled(AppContext.get());
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            ret = (ConfigManager.getInstance().isNotifAccessGranted() ? true : ConfigManager.getInstance().shouldSkipNotifAccess()) && enabled;
        } else {
            ret = enabled;
        }
        return ret;
    }

    public static Notification buildNotification(Context context, RemoteViews contentView) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Tapping opens the intent from SummaryNotifier.createSecurityMsgIntent. A fixed request
        // code of 1 with FLAG_UPDATE_CURRENT makes later calls reuse the same PendingIntent and
        // replace its extras.
        PendingIntent operation = PendingIntent.getActivity(context, 1, SummaryNotifier.createSecurityMsgIntent(context), PendingIntent.FLAG_UPDATE_CURRENT);
        Notification notification;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // This is the same channel id string that is registered as a channel further down.
            Notification.Builder builder = new Notification.Builder(context, "nox_applock_msg")
                    .setContentIntent(operation)
                    .setCustomContentView(contentView)
                    .setSmallIcon(R.drawable.icon_small);
            notification = builder.build();
        }else {
            notification = new Notification();
            notification.contentIntent = operation;
            notification.contentView = contentView;
            notification.icon = R.mipmap.ic_launcher;
        }
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // The channel has high importance, vibration off and no sound. Any failure from
            // createNotificationChannel is swallowed.
            NotificationChannel channel = new NotificationChannel("nox_applock_msg",
                    context.getResources().getString(R.string.security_msg), NotificationManager.IMPORTANCE_HIGH);
            channel.setVibrationPattern(new long[]{0});
            channel.setSound(null,null);
            channel.enableVibration(false);
            try {
                nm.createNotificationChannel(channel);
            } catch (Exception ignored) {

            }
        }

        //使通知深浮
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            try{
                // Fetches the registered channel and sets its importance on that object. Any
                // exception, including one from a channel that is not found, is ignored.
                NotificationChannel channel = nm.getNotificationChannel("nox_applock_msg");
                channel.setImportance(NotificationManager.IMPORTANCE_HIGH);
            } catch (Exception e) {

            }
        } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            try{
                // Between Jelly Bean and O, the value 2 is written into the public priority field
                // by reflection. A reflection error leaves the notification unchanged.
                Field field = Notification.class.getField("priority");
                field.setInt(notification,2);
            } catch (Exception e) {

            }
        } else if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
            try{
                // Before Jelly Bean, the static FLAG_HIGH_PRIORITY constant is read by reflection
                // and OR-ed into flags.
                Field flagField = Notification.class.getDeclaredField("FLAG_HIGH_PRIORITY");
                int value = flagField.getInt(null);
                notification.flags |= value;
            }  catch (Exception e) {

            }
        }

        //设置常驻、不可清除的FLAG位
        notification.flags |= Notification.FLAG_NO_CLEAR | Notification.FLAG_ONGOING_EVENT;

        return notification;
    }
}
