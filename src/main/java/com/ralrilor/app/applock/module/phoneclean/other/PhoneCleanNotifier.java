package com.ralrilor.app.applock.module.phoneclean.other;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.ralrilor.app.applock.R;
import com.ralrilor.app.applock.common.prefs.PrefsManager;
import com.ralrilor.app.applock.module.main.ui.MainActivity;
import com.ralrilor.app.applock.module.notice.NoticeHelper;
import com.ralrilor.app.commonlib.utils.AppContext;

/**
 * The device notices of the cleaner (low storage, memory, CPU temperature, battery, cache). One
 * notice is shown at a time; a tap opens the home screen with fromPage "notice" and its type.
 */
public class PhoneCleanNotifier {
    /**
     * One fixed id, so each new notice replaces the one on screen.
     */
    private static final int NOTICE_ID = 17063;
    /**
     * The channel is created on every show. Creating an existing channel only refreshes its name.
     */
    private static final String CHANNEL_ID = "clean_notice_channel";
    // the type of the notice on screen, 0 when none
    private static volatile int shownType = 0;

    public static boolean isStorageNoticeEnabled() {
        // Each notice type is on until the user turns it off.
        return PrefsManager.getInstance().getBoolean(PrefsManager.MSG_SETTING_STORAGE, true);
    }

    public static boolean isMemoryNoticeEnabled() {
        return PrefsManager.getInstance().getBoolean(PrefsManager.MSG_SETTING_MEMORY, true);
    }

    public static boolean isCpuNoticeEnabled() {
        return PrefsManager.getInstance().getBoolean(PrefsManager.MSG_SETTING_CPU, true);
    }

    public static boolean isBatteryNoticeEnabled() {
        return PrefsManager.getInstance().getBoolean(PrefsManager.MSG_SETTING_BATTERY, true);
    }

    public static boolean isCacheNoticeEnabled() {
        return PrefsManager.getInstance().getBoolean(PrefsManager.MSG_SETTING_CACHE, true);
    }

    /**
     * Whether the persistent notification is on.
     */
    public static boolean isNotificationEnabled() {
        return NoticeHelper.isNoticeEnabled();
    }

    public static boolean isCleanNoticeShown() {
        return shownType == NoticeHelper.TYPE_CLEAN;
    }

    public static boolean isStorageNoticeShown() {
        return shownType == NoticeHelper.TYPE_CODE_1221684;
    }

    public static int getShownType() {
        return shownType;
    }

    /**
     * Shows the notice of the type, its text filled with value (MB free, percent, °C or a size).
     */
    public static void showNotice(Context context, int type, String value) {
        String title;
        switch (type) {
            case NoticeHelper.TYPE_CODE_1221684:
                title = context.getString(R.string.notice_storage_low, value);
                break;
            case NoticeHelper.TYPE_ACCELERATE:
                title = context.getString(R.string.notice_memory_high, value);
                break;
            case NoticeHelper.TYPE_CPU:
                title = context.getString(R.string.notice_cpu_hot, value);
                break;
            case NoticeHelper.TYPE_BATTERY:
                title = context.getString(R.string.notice_battery_low, value);
                break;
            case NoticeHelper.TYPE_CLEAN:
                title = context.getString(R.string.notice_cache_big, value);
                break;
            default:
                // Unknown type: nothing is shown and shownType keeps its value.
                return;
        }
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra(NoticeHelper.EXTRA_FROM_PAGE, "notice");
        intent.putExtra(NoticeHelper.EXTRA_TYPE, type);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Using the type as the request code keeps one PendingIntent per type. FLAG_UPDATE_CURRENT
        // refreshes its extras, and FLAG_IMMUTABLE is required on Android 12 and later.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, type, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.icon_small)
                .setContentTitle(title)
                .setContentText(context.getString(R.string.notice_tap_to_fix))
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        try {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                        context.getString(R.string.notice_bar), NotificationManager.IMPORTANCE_DEFAULT));
            }
            manager.notify(NOTICE_ID, builder.build());
            // Set only after notify succeeds; on failure the earlier type stays recorded.
            shownType = type;
        } catch (Exception e) {
        }
    }

    /**
     * After a problem was handled: its notice goes away and the persistent notification is drawn
     * again with the new figures.
     */
    public static void showNotification(int type) {
        // The notice is cancelled before the persistent notification is refreshed.
        cancelNoticeIfType(type);
        NoticeHelper.refreshNotice();
    }

    public static void cancelNotice() {
        try {
            NotificationManager manager = (NotificationManager) AppContext.get()
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            manager.cancel(NOTICE_ID);
        } catch (Exception e) {
        }
        // Reset even when cancel threw.
        shownType = 0;
    }

    public static void cancelNotice(int type) {
        cancelNoticeIfType(type);
    }

    public static void cancelNoticeIfType(int type) {
        // A notice of another type is left on screen.
        if (shownType == type) {
            cancelNotice();
        }
    }
}
