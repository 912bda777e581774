/*
 * Captures notifications from chosen apps, stores them and removes them from the status bar. Each
 * clearable notification from a package with a launch intent is queued as a message on one
 * background HandlerThread, which is static and so shared by every instance in the process. On
 * that thread the handler parses the notification and checks it against two features: security
 * messages and do-not-disturb. If an enabled feature covers the package, the handler stores the
 * notification, cancels it, refreshes the summary and posts a clean event. When the listener
 * connects, notifications already showing are fed through the same path; at creation a background
 * check re-enables the component when it is not found running in this process.
 */
package com.ralrilor.app.applock.module.notification.service;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;

import com.ralrilor.app.applock.core.AppExecutors;
import com.ralrilor.app.applock.common.state.NotificationCleanEvent;
import com.ralrilor.app.applock.module.notification.apps.NotificationAppManager;
import com.ralrilor.app.applock.module.notification.bean.NotDisturbNotiInfoBean;
import com.ralrilor.app.applock.module.notification.bean.NotificationInfoBean;
import com.ralrilor.app.applock.module.notification.bean.NotificationItem;
import com.ralrilor.app.applock.module.notification.headsup.HeadsUpManager;
import com.ralrilor.app.applock.module.notification.headsup.NotificationConfig;
import com.ralrilor.app.applock.module.notification.headsup.NotificationParser;
import com.ralrilor.app.applock.module.notification.headsup.SummaryNotifier;
import com.ralrilor.app.commonlib.utils.AppContext;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * 监听消息类
 *
 */

public class NoxNotificationListenerService extends NotificationListenerService {
    private volatile String lastPackageName = "";
    private volatile long lastPostTime = 0;
    /**
     * Set true by onListenerConnected and false by onListenerDisconnected; the replay of active
     * notifications only runs while it is true.
     */
    private boolean connected;
    /**
     * Started by the first ensureHandler call and reused by every later instance, so all queued
     * notifications are handled one at a time in arrival order.
     */
    private static HandlerThread handlerThread;

    /**
     * Runs on the shared thread's looper, so parsing, storing and cancelling happen off the thread
     * that delivered the notification callback.
     */
    private final class NotificationHandler extends Handler {
        public NotificationHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg != null) {
                // msg.obj is the StatusBarNotification placed there by onNotificationPosted.
                StatusBarNotification sbn = (StatusBarNotification) msg.obj;
                if (sbn != null) {
                    // Both feature flags are read once per message; with both off, the
                    // notification is not even parsed.
                    boolean isDNDEnabled = NotificationConfig.isNotDisturbEnabledSafe();
                    boolean isSecurityEnabled = NotificationConfig.isSecurityMsgEnabled();
                    if (isDNDEnabled || isSecurityEnabled) {
                        NotificationInfoBean notificationBean = NotificationParser.parseNotification(sbn);
                        // A notification with neither title nor text is dropped, so nothing is
                        // stored or cancelled for it.
                        if (notificationBean == null || (TextUtils.isEmpty(notificationBean.title) && TextUtils.isEmpty(notificationBean.text))) {
                            return;
                        }
                        // Becomes true if either feature captures the notification; when both
                        // cover the package it is stored once in each store but cancelled only
                        // once.
                        boolean handled = false;
                        String pkg = notificationBean.packageName;
                        if (isSecurityEnabled) {
                            if (NotificationAppManager.getInstance().hasSecurityMsgEnabled(pkg)) {
                                // scan security
                                NotificationItem item = new NotificationItem(notificationBean);
                                NotificationConfig.insertSecurityNotification(item);
                                // show heads up
                                handled = true;
                                // Only the security path shows a heads-up; do-not-disturb captures
                                // stay silent.
                                HeadsUpManager.getInstance().showHeadsUp(notificationBean.packageName);
                            }

                        }
                        if (isDNDEnabled) {
                            if (NotificationAppManager.getInstance().hasNotDisturbEnabled(pkg)) {
                                // scan notDisturb
                                NotDisturbNotiInfoBean infoBean = new NotDisturbNotiInfoBean(notificationBean);
                                NotificationConfig.insertDisturbNotification(infoBean);

                                handled = true;
                            }
                        }
                        // a captured notification is removed from the status bar
                        if (handled) {
                            // clean notification
                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP && !TextUtils.isEmpty(notificationBean.notifyKey)) {
                                // On API 21 and above, the key alone identifies the notification;
                                // without a key, or on older APIs, the package, tag and id
                                // overload is used. Failures are swallowed, so the refresh and
                                // event below still run.
                                try {
                                    cancelNotification(notificationBean.notifyKey);
                                } catch (SecurityException ex) {
                                }
                            } else {
                                try {
                                    cancelNotification(notificationBean.packageName, notificationBean.notifyTag, notificationBean.notifyId);
                                } catch (Exception ex) {
                                }
                            }
                            // Runs after the cancel attempt whether or not the cancel succeeded.
                            SummaryNotifier.refresh();
                            EventBus.getDefault().post(new NotificationCleanEvent(0));
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Each new instance checks, on a background executor, whether the listener is registered
        // as running in this process.
        restartIfNotRunning(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Sticky start asks the system to recreate the service if its process is killed after a
        // start.
        return super.START_STICKY;
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        final String pkg = sbn.getPackageName();
        // Skips empty package names, packages without a launcher entry, and non-clearable
        // notifications such as ongoing ones.
        if (!TextUtils.isEmpty(pkg) && isLaunchable(pkg) && sbn.isClearable()) {
            try {
                // The handler may be missing if this instance was created without passing
                // through attachBaseContext.
                ensureHandler();
                if (handler != null) {
                    // The notification is only queued here; the handler processes it later on the
                    // shared thread, and any exception while queuing is swallowed.
                    Message msg = handler.obtainMessage();
                    msg.obj = sbn;
                    handler.sendMessage(msg);
                }
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
    }

    /**
     * 判断包名是否可以启动
     *
     * @param packageName 包名
     */

    public static boolean isLaunchable(String packageName) {
        // Returns true only when the package manager gives a launch intent; a package with no
        // launcher activity gives null and so false, and any exception also gives false.
        try {
            Intent intent = AppContext.get().getPackageManager().getLaunchIntentForPackage(packageName);
            return intent != null;
        } catch (Exception e) {
            return false;
        }
    }


    /**
     * One per service instance (it cancels through its own instance), all on the one static
     * thread, so every service instance in the process posts to the same queue.
     */
    private NotificationHandler handler;

    @Override
    protected void attachBaseContext(Context newBase) {
        // attachBaseContext runs before onCreate and before any listener callback, so the handler
        // exists before the first notification arrives.
        ensureHandler();
        super.attachBaseContext(newBase);
    }

    /**
     * The thread is created only on the first call; getLooper waits until that thread's looper is
     * ready, so the handler is never built on a null looper.
     */
    private void ensureHandler() {
        if (null == handlerThread) {
            handlerThread = new HandlerThread("NoxNotificationListenerService");
            handlerThread.start();
        }
        Looper looper = handlerThread.getLooper();
        if (null == handler) {
            handler = new NotificationHandler(looper);
        }
    }

    @Override
    public void onListenerConnected() {
        super.onListenerConnected();
        connected = true;
        try {
            // Posted notifications are replayed through onNotificationPosted, so they pass the
            // same launchable and clearable filters. A SecurityException skips only one
            // notification, and the outer catch covers a failing getActiveNotifications.
            StatusBarNotification[] notifications = getActiveNotifications();
            if (notifications != null && connected) {
                for (StatusBarNotification sbn : notifications) {
                    try {
                        onNotificationPosted(sbn);
                    } catch (SecurityException e) {
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onListenerDisconnected() {
        super.onListenerDisconnected();
        connected = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Runs on the app executor rather than the caller's thread, and swallows every exception.
     */
    public static void restartIfNotRunning(final Context context) {
        // Re-enable the listener component when it is not running in this process
        AppExecutors.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    ComponentName thisService = new ComponentName(context, NoxNotificationListenerService.class);
                    ActivityManager mgr = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                    // Integer.MAX_VALUE removes the limit on how many running services are
                    // returned; a null list ends the check with no reset.
                    List<ActivityManager.RunningServiceInfo> services = mgr.getRunningServices(Integer.MAX_VALUE);
                    if (null == services) {
                        return;
                    }
                    boolean serviceRun = false;
                    for (ActivityManager.RunningServiceInfo service : services) {
                        if (service.service.equals(thisService)) {
                            // A match running under another process id does not count, so the
                            // reset still happens.
                            if (service.pid == android.os.Process.myPid()) {
                                serviceRun = true;
                            }
                        }
                    }
                    if (serviceRun) {
                        return;
                    }

                    NoxNotificationListenerService.resetComponentState(context);
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Disables and then re-enables the listener component, with DONT_KILL_APP so the app process
     * is not killed. The enable must come last or the component stays disabled. On API 24 and
     * above it also asks the system to rebind the listener.
     */
    public static void resetComponentState(Context context) {
        PackageManager pm = context.getPackageManager();
        pm.setComponentEnabledSetting(new ComponentName(context, NoxNotificationListenerService.class),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);

        pm.setComponentEnabledSetting(new ComponentName(context, NoxNotificationListenerService.class),
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            NotificationListenerService.requestRebind(
                    new ComponentName(context, NoxNotificationListenerService.class));
        }
    }
}
