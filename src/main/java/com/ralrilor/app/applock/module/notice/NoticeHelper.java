/*
 * Keeps the last memory, CPU, temperature and battery readings in static fields and builds one
 * ongoing notification from them as a custom layout whose areas open MainActivity with a type
 * extra. When a reading is not positive, setters and getters substitute random values: 64–70 for
 * memory and CPU, 30–34 for temperature and battery. Callers store readings and then call
 * refreshNotice, which builds the view, creates the channel on Android O and later, and posts
 * under one fixed id. A separate helper collapses the status bar through reflection.
 */
package com.ralrilor.app.applock.module.notice;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.ralrilor.app.applock.R;
import com.ralrilor.app.applock.common.prefs.PrefsManager;
import com.ralrilor.app.applock.common.config.NotifyStatusHelper;
import com.ralrilor.app.applock.common.utils.DensityUtils;
import com.ralrilor.app.applock.module.main.ui.MainActivity;
import com.ralrilor.app.commonlib.utils.AppContext;

import java.lang.reflect.Method;
import java.util.Random;

public class NoticeHelper {
    /**
     * Public and volatile, so it can also be read directly; a direct read returns 0 until set, not
     * the random substitute the getter gives.
     */
    public static volatile long memoryPercent;
    private static long cpuPercent;
    private static long temperature;
    private static long batteryLevel;
    public static final String EXTRA_FROM_PAGE = "fromPage";
    public static final String EXTRA_TYPE = "type";
    public static final String EMPTY_STRING = "";
    /**
     * These type values go into EXTRA_TYPE on the notification's intents and are also passed as
     * notice types to PhoneCleanNotifier.
     */
    public static final int TYPE_HOME = 1221676;
    public static final int TYPE_ACCELERATE = 1221677;
    public static final int TYPE_CLEAN = 1221678;
    public static final int TYPE_CPU = 1221679;
    public static final int TYPE_BATTERY = 1221680;
    public static final int TYPE_CODE_1221681 = 1221681;
    public static final int TYPE_CODE_1221682 = 1221682;
    public static final int TYPE_CODE_1221683 = 1221683;
    public static final int TYPE_CODE_1221684 = 1221684;
    public static final int TYPE_CODE_1221685 = 1221685;
    public static final int TYPE_CODE_1221686 = 1221686;
    public static final int TYPE_CODE_1221687 = 1221687;
    public static final int TYPE_CODE_1221688 = 1221688;
    public static final int TYPE_CODE_1221689 = 1221689;
    public static final int TYPE_CODE_1221690 = 1221690;
    public static final int TYPE_CODE_1221691 = 1221691;
    public static final int TYPE_CODE_1221692 = 1221692;
    public static final int TYPE_CODE_1221693 = 1221693;
    public static final int TYPE_CODE_1221694 = 1221694;
    public static final int TYPE_CODE_1221695 = 1221695;
    /**
     * Because the id is fixed, each post replaces the previous notification and cancelNotification
     * removes it.
     */
    private static final int NOTIFICATION_ID = 17062;
    private static String CHANNEL_ID = "notice_channel";

    public static boolean isNoticeEnabled() {
        // Disabled when key_notice_state is stored as 2 or when NotifyStatusHelper reports
        // notifications off; a missing key reads as 0, which counts as enabled.
        return PrefsManager.getInstance().getLong("key_notice_state", 0L) != 2L && NotifyStatusHelper.getNotiEnabled();
    }

    public static synchronized void setMemoryPercent(int memory) {
        // nextInt(7) + 64 gives 64–70, so setMemoryPercent(0) stores something like 67, which then
        // stays until the next set.
        memoryPercent = memory > 0 ? memory : new Random().nextInt(7) + 64;
    }

    public static synchronized long getMemoryPercent() {
        // While unset, each call draws a new value, so two calls can return different numbers.
        return memoryPercent > 0 ? memoryPercent : new Random().nextInt(7) + 64;
    }

    public static void setCpuPercent(int percent) {
        cpuPercent = percent > 0 ? percent : new Random().nextInt(7) + 64;
    }

    public static long getCpuPercent() {
        return cpuPercent > 0 ? cpuPercent : new Random().nextInt(7) + 64;
    }

    public static void setTemperature(int temp) {
        // A non-positive input stores a random 30–34.
        temperature = temp > 0 ? temp : new Random().nextInt(5) + 30;
    }

    public static long getTemperature() {
        return temperature > 0 ? temperature : new Random().nextInt(5) + 30;
    }

    /**
     * Reads the field with no random fallback, so before any set it is 0 and the result is false.
     */
    public static boolean isOverheated() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return temperature > 44;
        } else {
            return temperature > 36;
        }
    }

    /**
     * A non-positive level stores a random 30–34.
     */
    public static void setBatteryLevel(int level) {
        if (level <= 0) {
            batteryLevel = new Random().nextInt(5) + 30;
        } else {
            batteryLevel = level;
        }
    }

    public static long getBatteryLevel() {
        return batteryLevel > 0 ? batteryLevel : new Random().nextInt(5) + 30;
    }

    public static void refreshNotice() {
        showNotification(true);
    }

    /**
     * Channel creation runs before notify because from Android O on a notification posts only to
     * an existing channel. Any exception is swallowed, so a failed post is silent.
     */
    public static void showNotification(boolean withAccelerationBar) {
        NotificationCompat.Builder builder = buildNotification(withAccelerationBar);
        NotificationChannel channel = createChannel();
        if (builder != null) {
            try {
                NotificationManager notificationManager = (NotificationManager) AppContext.get().getSystemService(Context.NOTIFICATION_SERVICE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    if (channel != null) {
                        notificationManager.createNotificationChannel(channel);
                    }
                }

                notificationManager.notify(NOTIFICATION_ID, builder.build());
            } catch (Exception e) {
            }
        }
    }

    public static void cancelNotification() {
        try {
            NotificationManager notificationManager = (NotificationManager) AppContext.get().getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(NOTIFICATION_ID);
        } catch (Exception e) {
        }
    }

    /**
     * One Intent is reused and its EXTRA_TYPE is overwritten before each PendingIntent. The
     * request codes 1–5 keep the five PendingIntents distinct; with a shared code,
     * FLAG_UPDATE_CURRENT would overwrite a single PendingIntent's extras.
     */
    private static NotificationCompat.Builder buildNotification(boolean refresh) {
        Context context = AppContext.get();
        RemoteViews remoteViews;
        remoteViews = new RemoteViews(context.getPackageName(), R.layout.notice_remoteview);
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra(EXTRA_FROM_PAGE, "notice");
        intent.putExtra(EXTRA_TYPE, TYPE_HOME);
        PendingIntent registerBroadcastReceiver = PendingIntent.getActivity(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        remoteViews.setOnClickPendingIntent(R.id.tv_home, registerBroadcastReceiver);
        intent.putExtra(EXTRA_TYPE, TYPE_ACCELERATE);
        registerBroadcastReceiver = PendingIntent.getActivity(context, 2, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        remoteViews.setOnClickPendingIntent(R.id.ll_accelerate, registerBroadcastReceiver);
        if (refresh) {
            // The bar is never attached to a window: it is measured and laid out at 30dp square,
            // and getDrawingCache draws it into the bitmap shown in iv_accelerate.
            NumberProgressBar bar = new NumberProgressBar(context);
            bar.setDrawingCacheEnabled(true);
            bar.measure(
                    View.MeasureSpec.makeMeasureSpec(DensityUtils.dpToPx(30f), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(DensityUtils.dpToPx(30f), View.MeasureSpec.EXACTLY));
            bar.layout(0, 0,
                    DensityUtils.dpToPx(30.0f),
                    DensityUtils.dpToPx(30.0f));
            bar.setProgress((int) getMemoryPercent());
            remoteViews.setImageViewBitmap(R.id.iv_accelerate, bar.getDrawingCache());
        }
        intent.putExtra(EXTRA_TYPE, TYPE_CLEAN);
        registerBroadcastReceiver = PendingIntent.getActivity(context, 3, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        remoteViews.setOnClickPendingIntent(R.id.tv_clean, registerBroadcastReceiver);
        // The red clean icon appears at a CPU percent of 75 or more; the unset fallback of 64–70
        // keeps it normal.
        remoteViews.setTextViewCompoundDrawables(R.id.tv_clean, 0, getCpuPercent() < 75? R.drawable.ic_notice_clean : R.drawable.ic_notice_clean_red, 0, 0);
        intent.putExtra(EXTRA_TYPE, TYPE_CPU);
        registerBroadcastReceiver = PendingIntent.getActivity(context, 4, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        remoteViews.setOnClickPendingIntent(R.id.fl_cpu, registerBroadcastReceiver);
        // The red CPU icon appears at 44 degrees or more.
        remoteViews.setTextViewCompoundDrawables(R.id.tv_cpu, 0, getTemperature() < 44 ? R.drawable.ic_notice_cpu : R.drawable.ic_notice_cpu_red, 0, 0);
        intent.putExtra(EXTRA_TYPE, TYPE_BATTERY);
        registerBroadcastReceiver = PendingIntent.getActivity(context, 5, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        remoteViews.setOnClickPendingIntent(R.id.ll_battery, registerBroadcastReceiver);
        remoteViews.setImageViewResource(R.id.iv_battery, getBatteryLevel() < 20 ?
                R.color.color_FF0000 : R.color.color_00FD3F);
        long percent = getBatteryLevel();
        // Top padding grows as the level falls: (100 − level) × 19dp / 100 + 7dp. If 19dp is 57px,
        // level 40 gives 60 × 57 / 100 = 34px plus 7dp.
        long yPercent = (100 - percent) * DensityUtils.dpToPx(19.0f) / 100L;
        remoteViews.setViewPadding(R.id.fl_battery, 0, (int) (yPercent + DensityUtils.dpToPx(7.0f)), 0, DensityUtils.dpToPx(4f));
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID);
        builder.setSmallIcon(R.drawable.icon_small)
                .setOngoing(true)
                .setCustomContentView(remoteViews)
                .setSound((Uri) null)
                .setWhen(0L);
        try {
            // Grouping is applied only on Android N and later.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                builder.setGroupSummary(false)
                        .setGroup("group");
            }
        } catch (Exception e) {
        }
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                builder.setGroupSummary(false)
                        .setGroup("group");
            }
        } catch (Exception e) {
        }
        try {
            // The builder's priority matters only before Android O; from O on the channel's
            // importance applies.
            builder.setPriority(NotificationCompat.PRIORITY_MAX);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return builder;
    }


    /**
     * Returns null below Android O. The channel has default importance, with no sound, no
     * vibration and no badge.
     */
    private static NotificationChannel createChannel() {
        NotificationChannel mChannel = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mChannel = new NotificationChannel(CHANNEL_ID,
                    AppContext.get().getString(R.string.notice_bar), NotificationManager.IMPORTANCE_DEFAULT);
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.RED);
            mChannel.setShowBadge(false);
            mChannel.enableVibration(false);
            mChannel.setSound(null,null);
        }

        return mChannel;
    }

    /**
     * Looks up the "statusbar" service through reflection and calls collapse up to Jelly Bean or
     * collapsePanels after it. Any failure is printed and ignored.
     */
    public static void collapseStatusBar(Context context) {

        try {

            Object statusBarService = context.getSystemService("statusbar");

            Method collapse;

            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {

                collapse = statusBarService.getClass().getMethod("collapse");

            } else {

                collapse = statusBarService.getClass().getMethod("collapsePanels");

            }

            collapse.invoke(statusBarService);

        } catch (Exception e) {

            e.printStackTrace();

        }

    }
}
