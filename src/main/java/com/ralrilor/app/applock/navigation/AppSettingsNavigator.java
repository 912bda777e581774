/*
 * Static entry points that open each feature screen from a caller's Activity, choosing between a
 * first-use guide, a permission step, a recent-result screen or the feature itself. Choices rest
 * on PrefsManager flags and timestamps, notification and usage-stats access, and SDK level.
 * Storage-dependent features go through BaseSupportActivity.requestPermission, whose callback
 * starts the screen only on grant, while denial does nothing. Phone clean and CPU cooling show a
 * HandleSucBuilder result screen instead of rerunning when last run within ten minutes.
 */
package com.ralrilor.app.applock.navigation;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Intent;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;

import com.ralrilor.app.applock.R;
import com.ralrilor.app.applock.base.BaseSupportActivity;
import com.ralrilor.app.applock.common.analytics.AnalyticsPostion;
import com.ralrilor.app.applock.common.analytics.AnalyticsTracker;
import com.ralrilor.app.applock.common.permission.PermissionCallback;
import com.ralrilor.app.applock.common.prefs.PrefsManager;
import com.ralrilor.app.applock.core.AppContextHolder;
import com.ralrilor.app.applock.core.AppExecutors;
import com.ralrilor.app.applock.module.antivirus.ui.KillingVirusActivity;
import com.ralrilor.app.applock.module.applock.AppLockFirstActivity;
import com.ralrilor.app.applock.module.applock.AppUnLockActivity;
import com.ralrilor.app.applock.module.applock.security.LockUtils;
import com.ralrilor.app.applock.module.battery.SavingBatteryActivity;
import com.ralrilor.app.applock.module.browser.AppLockLauncher;
import com.ralrilor.app.applock.module.browser.BrowserFirstInActivity;
import com.ralrilor.app.applock.module.browser.SafeBrowserActivity;
import com.ralrilor.app.applock.module.coolingcpu.CoolingCPUActivity;
import com.ralrilor.app.applock.module.memory.MemoryOPlusPermisstionActivity;
import com.ralrilor.app.applock.module.memory.ScanningMemoryActivity;
import com.ralrilor.app.applock.module.notification.CleanNotificationGuideActivity;
import com.ralrilor.app.applock.module.notification.headsup.NotificationConfig;
import com.ralrilor.app.applock.module.notification.headsup.NotificationHelper;
import com.ralrilor.app.applock.module.notification.notdisturb.NotDisturbActivity;
import com.ralrilor.app.applock.module.notification.securitymsg.SecurityMsgActivity;
import com.ralrilor.app.applock.module.notification.securitymsg.SecurityMsgFirstActivity;
import com.ralrilor.app.applock.module.notification.service.NoxNotificationListenerService;
import com.ralrilor.app.applock.module.phoneclean.PhoneCleanActivity;
import com.ralrilor.app.applock.module.phoneclean.SystemCacheCleanActivity;
import com.ralrilor.app.applock.module.privacygallery.ui.PGFirstActivity;
import com.ralrilor.app.applock.module.privacygallery.ui.PGMainActivity;
import com.ralrilor.app.applock.module.result.HandleSucBuilder;
import com.ralrilor.app.applock.module.wifi.ui.WifiActivity;
import com.ralrilor.app.commonlib.permission.PermissionHelper;
import com.ralrilor.app.commonlib.permission.config.ConfigManager;

/**
 * description: Intent分发类
 */
public class AppSettingsNavigator {
    public static void openVirusScan(final Activity activity) {
        activity.startActivity(new Intent(activity, KillingVirusActivity.class));
    }

    public static void openPhotoVault(final Activity activity) {
        // A missing flag reads as true, so until it is stored as false the guide screen opens
        // instead of the vault.
        if (PrefsManager.getInstance().getBoolean("key_first_use_encrypt_file", true)) {
            activity.startActivity(new Intent(activity, PGFirstActivity.class));
        } else {
            activity.startActivity(new Intent(activity, PGMainActivity.class));
        }
    }


    public static void openBrowser(final Activity activity) {
        // Same first-use pattern; only the returning path warms the browser first, and the click
        // is tracked on both paths.
        if (PrefsManager.getInstance().getBoolean("key_firstin_browser", true)) {
            activity.startActivity(new Intent(activity, BrowserFirstInActivity.class));
        } else {
            warmUpBrowser();
            activity.startActivity(new Intent(activity, SafeBrowserActivity.class));
        }
        AnalyticsTracker.getInstance().track(AnalyticsPostion.POSITION_NS_COMMON_CLICK_BROWSER);
    }


    /**
     * 唤醒浏览器
     */
    private static void warmUpBrowser() {
        // Any exception from the launch is caught and ignored so that opening the browser screen
        // still goes ahead.
        try {

            AppLockLauncher.launch(AppContextHolder.getContext());
        } catch (Exception e) {
        }
    }


    public static void openAppLock(final Activity activity) {
        // When LockUtils.isFirstUseGuideNeeded(0) is true the unlock screen opens with 0,
        // otherwise AppLockFirstActivity with true.
        if (LockUtils.isFirstUseGuideNeeded(0)) {
            AppUnLockActivity.start(activity, 0);
        } else {
            AppLockFirstActivity.launch(activity, true);
        }
    }


    public static void openNotificationCleaner(final Activity activity) {
        boolean hasPermission = PermissionHelper.isNotificationListenerEnabled(activity);
        // The not-disturb screen needs both listener access and the setting; otherwise the guide
        // opens and is told whether access is already granted.
        if (hasPermission && NotificationConfig.isNotDisturbEnabledSafe()) {
            activity.startActivity(new Intent(activity, NotDisturbActivity.class));
        } else {
            CleanNotificationGuideActivity.launchWithTitle(activity,
                    activity.getString(R.string.clean_notification), hasPermission);
        }
        // Runs on both paths, so the listener service is brought back even when the user only sees
        // the guide.
        NoxNotificationListenerService.restartIfNotRunning(activity);
    }



    public static void openPhoneClean(final Activity activity) {
        // requestPermission lives on BaseSupportActivity, so any other Activity gets no screen at
        // all.
        if (!(activity instanceof BaseSupportActivity)) {
            return;
        }
        final BaseSupportActivity baseActivity = (BaseSupportActivity) activity;
        long lastCleanTime = PrefsManager.getInstance().getLong("lastCleanTime");
        // 600000 ms is ten minutes: a clean four minutes ago takes this branch, while one eleven
        // minutes ago falls through to the permission request and full scan.
        if (System.currentTimeMillis() - lastCleanTime < 600000L) {
            long system_cache = 0;
            // The cached size counts only if its own timestamp is also within ten minutes and the
            // SDK is above 22; otherwise it stays 0 and the success screen shows.
            if (System.currentTimeMillis() - PrefsManager.getInstance().getLong("system_time") < 600000L && Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                system_cache = PrefsManager.getInstance().getLong("system_cache");
            }
            long time = PrefsManager.getInstance().getLong("key_clean_system_tip_time", 0);
            // 86400000 ms is 24 hours: with a cache above 0 and the last tip 30 hours ago the
            // cache screen opens, but a tip 3 hours ago gives the success screen.
            if (system_cache > 0 && !ConfigManager.getInstance().isCleanTipDisabled() && System.currentTimeMillis() - time > 86400000L) {
                // Copied to a final local so the anonymous callback can capture it and pass it as
                // the system_cache extra.
                final long cacheSize = system_cache;
                baseActivity.requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, new PermissionCallback() {
                    @Override
                    public void onGranted(String permission, int requestCode) {

                        Intent sysIntent = new Intent(baseActivity, SystemCacheCleanActivity.class);
                        sysIntent.putExtra("system_cache", cacheSize);
                        baseActivity.startActivity(sysIntent);

                    }

                    @Override
                    public void onDenied(String permission, int requestCode) {
                    }
                });

            } else {
                // Without a qualifying cache the result screen reports the clean as already done,
                // using the already_clean text for both titles.
                HandleSucBuilder.with(baseActivity)
                        .setType(2)
                        .setTopTitle(baseActivity.getString(R.string.app_clean))
                        .setIconRes(R.drawable.icon_handle_suc_clean)
                        .setCenterTitle(baseActivity.getString(R.string.already_clean))
                        .setTopDesc(baseActivity.getString(R.string.already_clean))
                        .setFlag(true)
                        .setVisible(false)
                        .start();
            }
            // Returning here keeps a recent clean from starting a new scan.
            return;
        }
        baseActivity.requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, new PermissionCallback() {
            @Override
            public void onGranted(String permission, int requestCode) {
                // The scan is tracked only after the permission is granted.
                activity.startActivity(new Intent(activity, PhoneCleanActivity.class));
                AnalyticsTracker.getInstance().track(AnalyticsPostion.POSTITION_HOME_PC_SCAN);
            }

            @Override
            public void onDenied(String permission, int requestCode) {
            }
        });
    }

    public static void openCpuCooler(final Activity activity) {

        // Tracked before the time check, so both the result screen and the cooling screen count as
        // entries.
        AnalyticsTracker.getInstance().track(AnalyticsPostion.POSITION_CPU_COOL_ENTER);
        long lastCleanTime = PrefsManager.getInstance()
                .getLong("key_cool_cpu_time", 0);
        // The key defaults to 0, so with no stored cooling time the difference is huge and the
        // cooling screen opens.
        if (System.currentTimeMillis() - lastCleanTime < 600000L) {
            String title = activity.getString(R.string.cooling_cpu);
            String centerDesc = title + "\n" + activity.getString(R.string.cool_cpu_method);
            new SpannableStringBuilder(centerDesc)
                    .setSpan(new RelativeSizeSpan(2.857f),
                            0, title.length(),
                            Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            HandleSucBuilder.with(activity)
                    .setTopTitle(activity.getString(R.string.commonfun_item_cpu))
                    .setType(6)
                    .setCenterTitle(title)
                    .setCenterDesc(activity.getString(R.string.cool_cpu_method))
                    .setIconRes(R.drawable.icon_handle_suc_small_temperature)
                    .setTopDesc(title)
                    .setFlag(false)
                    .setVisible(false)
                    .start();
            return;
        } else {
            activity.startActivity(new Intent(activity, CoolingCPUActivity.class));
        }
    }

    public static void openBatterySaver(final Activity activity) {


        // A null activity opens nothing.
        if (activity != null) {
            // Below Android O the screen opens directly; from O on usage-stats access is checked
            // first.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {

                activity.startActivity(new Intent(activity, SavingBatteryActivity.class));
            } else {
                // "appops" is the Context.APP_OPS_SERVICE name, and checkOpNoThrow returns a mode
                // instead of throwing when the op is denied.
                AppOpsManager mAppOpsManager = (AppOpsManager) activity.getSystemService("appops");
                int mode = mAppOpsManager.checkOpNoThrow("android:get_usage_stats",
                        android.os.Process.myUid(), activity.getPackageName());
                // Only MODE_ALLOWED counts; MODE_DEFAULT, ignored or errored modes all send the
                // user to the permission screen.
                if (mode == AppOpsManager.MODE_ALLOWED) {
                    activity.startActivity(new Intent(activity, SavingBatteryActivity.class));
                } else {

                    Intent maiIntent = new Intent(activity, MemoryOPlusPermisstionActivity.class);
                    // This extra is set only on the battery path; openMemoryScanner starts the
                    // same permission screen without it.
                    maiIntent.putExtra("content_o_type", 1);
                    activity.startActivity(maiIntent);
                }

            }
        }
    }

    public static void openMemoryScanner(final Activity activity) {

        if (activity != null) {
            // Same SDK and usage-stats check as openBatterySaver, but it opens the memory scan
            // once access is allowed.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {

                activity.startActivity(new Intent(activity, ScanningMemoryActivity.class));
            } else {
                AppOpsManager mAppOpsManager = (AppOpsManager) activity.getSystemService("appops");
                int mode = mAppOpsManager.checkOpNoThrow("android:get_usage_stats",
                        android.os.Process.myUid(), activity.getPackageName());
                if (mode == AppOpsManager.MODE_ALLOWED) {
                    activity.startActivity(new Intent(activity, ScanningMemoryActivity.class));
                } else {

                    activity.startActivity(new Intent(activity, MemoryOPlusPermisstionActivity.class));
                }
            }
        }
    }

    public static void openWifi(final Activity activity) {
        if (activity != null) {
            activity.startActivity(new Intent(activity, WifiActivity.class));
        }
    }

    public static void openSecurityMessages(final BaseSupportActivity activity) {

        // The app list refresh runs on a background executor and is not awaited, so the screen may
        // open before it finishes.
        AppExecutors.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                AppContextHolder.refreshAppList();
            }
        });
        // Both notification display and the security-message setting are required; otherwise the
        // first-use screen opens without a storage permission request.
        if (NotificationHelper.canShowNotification() && NotificationConfig.isSecurityMsgEnabled()) {
            activity.requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, new PermissionCallback() {
                @Override
                public void onGranted(String permission, int requestCode) {
                    activity.startActivity(new Intent(activity, SecurityMsgActivity.class));

                }

                @Override
                public void onDenied(String permission, int requestCode) {
                }
            });
        } else {
            SecurityMsgFirstActivity.start(activity);
        }
        // Restarts with the application context and runs on both paths.
        NoxNotificationListenerService.restartIfNotRunning(activity.getApplicationContext());
    }

    /**
     * Push deep links (types 1221687, 1221690, 1221694) to features no screen of this app serves:
     * privacy check, device check, network boost. They leave the user on the home screen that
     * received the link.
     */
    public static void openPrivacyCheck(final Activity activity) {
    }

    public static void openDeviceCheck(final Activity activity) {
    }

    // Push 1221692 and grid cell 104: the running apps of the memory boost.
    public static void openAppManager(final Activity activity) {
        // Delegating means the usage-stats check of openMemoryScanner applies here too.
        openMemoryScanner(activity);
    }

    public static void openNetworkBoost(final Activity activity) {
    }

}
