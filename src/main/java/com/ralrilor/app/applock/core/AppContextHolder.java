package com.ralrilor.app.applock.core;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.webkit.WebView;

import androidx.annotation.Nullable;

import com.ralrilor.app.applock.NoxApplication;
import com.ralrilor.app.applock.common.apps.AppRegistry;
import com.ralrilor.app.applock.common.analytics.AnalyticsTracker;
import com.ralrilor.app.applock.common.prefs.PrefsManager;
import com.ralrilor.app.applock.common.utils.AppNameUtils;
import com.ralrilor.app.applock.module.antivirus.engine.VirusEngine;
import com.ralrilor.app.applock.module.antivirus.ui.VirusTipActivity;
import com.ralrilor.app.applock.module.applock.AppLockFirstActivity;
import com.ralrilor.app.applock.module.applock.AppLockSettingActivity;
import com.ralrilor.app.applock.module.applock.AppUnLockActivity;
import com.ralrilor.app.applock.module.applock.LockService;
import com.ralrilor.app.applock.module.applock.PatternUnLockActivity;
import com.ralrilor.app.applock.module.applock.SecretQuestionActivity;
import com.ralrilor.app.applock.module.applock.manager.AppLockDataManager;
import com.ralrilor.app.applock.module.applock.security.LockUtils;
import com.ralrilor.app.applock.module.applock.window.AppLockWindowHelper;
import com.ralrilor.app.applock.module.applock.window.FingerprintActivity;
import com.ralrilor.app.applock.module.main.ui.SplashActivity;
import com.ralrilor.app.applock.module.notification.apps.NotificationAppManager;
import com.ralrilor.app.applock.module.phoneclean.SettingHelperActivity;
import com.ralrilor.app.applock.module.phoneclean.other.InstallJunkTipActivity;
import com.ralrilor.app.applock.receiver.LockReceiverManager;
import com.ralrilor.app.commonlib.utils.AppContext;
import com.ralrilor.app.permissionlib.guide.activity.PermissionHelperActivity;

import io.reactivex.functions.Consumer;
import io.reactivex.plugins.RxJavaPlugins;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import me.jessyan.autosize.AutoSize;

/**
 * Process-wide setup and state, called from NoxApplication.onCreate in every process; each step
 * checks the process name itself.
 */
public class AppContextHolder {

    public static final String MEDIA_PROCESS_NAME = "android.media";
    private static Context appContext;
    private static Handler mainHandler;
    public static final String LOCK_PROCESS_SUFFIX = ":lock";
    public static long lastLoadTime = 0L;
    public static boolean bypassLock = true;
    public static boolean firstLaunch = false;
    public static boolean shouldRefresh = false;
    private Activity currentActivity;
    private static ArrayMap<String, String> excludedActivities = new ArrayMap<>();
    public static String currentActivityName = "";
    public static int activityCount = 0;

    public static Context getContext() {
        return appContext;
    }

    /**
     * A null context is ignored. The process name can be null; then setupMainProcess does nothing
     * while initLibraries still runs.
     */
    public static void init(Context context) {
        if (context == null) {
            return;
        }
        appContext = context;
        String processName = getProcessName(context, android.os.Process.myPid());
        setupMainProcess(processName);
        initLibraries(processName);
        setupWebView(processName);
    }

    private static void setupWebView(String processName) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                && !TextUtils.isEmpty(processName)) {
            // From Android 9 each process using WebView needs its own data directory; the process
            // name as suffix keeps them apart.
            WebView.setDataDirectorySuffix(processName);
        }
        // Every process tracks currentActivityName; the main process also has the lock-checking
        // set registered earlier in setupMainProcess.
        registerLifecycle(false);
    }

    private static void initLibraries(String processName) {
        // The media process skips this, so mainHandler stays null there and postToMain calls are
        // dropped.
        if (TextUtils.equals(MEDIA_PROCESS_NAME, processName)) {
            return;
        }
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        try {
            AutoSize.initCompatMultiProcess(appContext);
        } catch (Exception e) {

        }
        try {
            // appContext is the Application passed from NoxApplication, so the cast holds;
            // AutoSize failures are swallowed so startup continues.
            AutoSize.checkAndInit((Application) (appContext));
        } catch (Exception e) {

        }
        // Without a global handler, RxJava sends undeliverable errors to the uncaught handler and
        // the app crashes; this drops them.
        RxJavaPlugins.setErrorHandler(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                //忽略未处理的异常
            }
        });
        AppExecutors.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                AnalyticsTracker.getInstance().initTrackers(appContext, false);
            }
        });
    }

    private static void setupMainProcess(String processName) {
        // Only the process named exactly after the package continues.
        if (!TextUtils.equals(appContext.getPackageName(), processName)) {
            return;
        }
        //以下Activity不会被加锁
        excludeActivity(AppUnLockActivity.class);
        excludeActivity(SplashActivity.class);
        excludeActivity(PatternUnLockActivity.class);
        excludeActivity(AppLockSettingActivity.class);
        excludeActivity(AppLockFirstActivity.class);
        excludeActivity(VirusTipActivity.class);
        excludeActivity(InstallJunkTipActivity.class);
        excludeActivity(FingerprintActivity.class);
        excludeActivity(PermissionHelperActivity.class);
        excludeActivity(SettingHelperActivity.class);


        // Registered before setupWebView's unchecked set, so in this process both sets run for
        // each activity.
        registerLifecycle(true);
        LockReceiverManager.getInstance().registerSystemReceivers();
        LockReceiverManager.getInstance().registerAppReceivers();


        // Runs on the HandlerExecutor thread; failures are ignored.
        HandlerExecutor.getHandler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    AppLockDataManager.getInstance().resetTimestamps();
                } catch (Exception e) {

                }
            }
        });
        AppExecutors.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // Runs before refreshAppList on the same worker thread.
                AppNameUtils.getInstance().getAllPackageInfos(appContext, true);
                refreshAppList();
            }
        });
        AppExecutors.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                VirusEngine.getInstance().initEngine();
            }
        });

        // Starts LockService only when no process ending in ':lock' is listed. From Android 8 a
        // background start needs startForegroundService, and the service must then call
        // startForeground promptly.
        if (!isLockProcessRunning(appContext)) {
            Intent intent = new Intent(appContext, LockService.class);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                appContext.startForegroundService(intent);
            } else {
                appContext.startService(intent);
            }
        }

        // Called only to create the singleton in the main process.
        AppLockWindowHelper.getInstance();
    }

    /**
     * Keyed by full class name, so activities sharing a simple name stay distinct; a repeat is
     * ignored.
     */
    public static void excludeActivity(Class<? extends Activity> activity) {
        try {
            String name = activity.getName();
            String simpleName = activity.getSimpleName();
            if (!excludedActivities.containsKey(name)) {
                excludedActivities.put(name, simpleName);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Returns at once unless LockUtils.isUnlockExpired() is true. An exception stops the remaining
     * registries from being updated or saved.
     */
    public static void refreshAppList() {
        if (!LockUtils.isUnlockExpired()) {
            return;
        }
        try {
            lastLoadTime = System.currentTimeMillis();
            List<AppRegistry> appRegistries = new ArrayList<>();
            appRegistries.add(AppLockDataManager.getInstance());
            appRegistries.add(NotificationAppManager.getInstance());

            // The load time is saved before the query, so a failed query still records it.
            PrefsManager.getInstance().putLongAsync("key_loadapplist_time", lastLoadTime);
            Intent launcherIntent = new Intent(Intent.ACTION_MAIN, null);
            launcherIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            List<ResolveInfo> apps = AppContext.get().getPackageManager().queryIntentActivities(launcherIntent, 0);
            for (int i = 0; i < appRegistries.size(); i++) {
                AppRegistry appRegistry = appRegistries.get(i);
                List<?> registeredApps = appRegistry.getAppList();
                // Empty registry: take the whole launcher list, this app included.
                if (registeredApps == null || registeredApps.size() == 0) {
                    appRegistry.updateAppList(apps);
                } else {
                    // Registry has data but the query returned nothing: reload stored state rather
                    // than replace it.
                    if (apps == null || apps.size() == 0) {
                        appRegistry.reload();
                    } else {
                        List<ResolveInfo> t = new ArrayList<>();
                        Set<String> installApps = new HashSet<>();
                        String currentPackage = NoxApplication.getInstance().getPackageName();
                        // Skips this app and blank package names; every other package goes into
                        // installApps, and only packages not stored yet go into t.
                        for (ResolveInfo app : apps) {
                            String packageName = app.activityInfo.packageName;
                            if (!TextUtils.isEmpty(packageName)) {
                                if (!packageName.equals(currentPackage)) {
                                    installApps.add(packageName);
                                    if (!appRegistry.isStored(packageName)) {
                                        t.add(app);
                                    }
                                }
                            }
                        }
                        // An empty t leaves the registry's list unchanged.
                        if (t.size() > 0) {
                            appRegistry.updateAppList(t);
                        }

                        appRegistry.retainInstalledPackages(installApps);
                    }
                }
                appRegistry.save();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Dropped silently when mainHandler is null, i.e. before init or in the media process.
     */
    public static void postToMain(Runnable r) {
        if (mainHandler != null) {
            mainHandler.post(r);
        }
    }

    public static void postToMainDelayed(Runnable r, long delayMillis) {
        if (mainHandler != null) {
            mainHandler.postDelayed(r, delayMillis);
        }
    }


    public static void removeFromMain(Runnable r) {
        if (mainHandler != null) {
            mainHandler.removeCallbacks(r);
        }
    }


    @Nullable
    public static String getProcessName(Context context, int currentProcessId) {
        ActivityManager manager =
                (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return null;
        }
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = manager.getRunningAppProcesses();

        if (runningAppProcesses == null || runningAppProcesses.isEmpty()) {
            return null;
        }

        for (ActivityManager.RunningAppProcessInfo processInfo : runningAppProcesses) {
            if (processInfo.pid == currentProcessId) {
                return processInfo.processName;
            }
        }
        return null;
    }

    @Nullable
    public static boolean isLockProcessRunning(Context context) {
        ActivityManager manager =
                (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = manager.getRunningAppProcesses();

        if (runningAppProcesses == null || runningAppProcesses.isEmpty()) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo processInfo : runningAppProcesses) {
            if (processInfo.processName.endsWith(LOCK_PROCESS_SUFFIX)) {
                return true;
            }
        }

        return false;
    }

    /**
     * checkLock is true only for the set registered in the main process.
     */
    private static void registerLifecycle(boolean checkLock) {
        ((Application) (appContext)).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
                // Holds the simple name of the last created, started or resumed activity; pause,
                // stop and destroy reset it to "".
                currentActivityName=activity.getClass().getSimpleName();
            }

            @Override
            public void onActivityStarted(Activity activity) {

                currentActivityName=activity.getClass().getSimpleName();
            }

            @Override
            public void onActivityResumed(Activity activity) {

                currentActivityName=activity.getClass().getSimpleName();
                if (checkLock) {
                    Intent intent = activity.getIntent();
                    // A SecretQuestionActivity opened with extra "app_out" true is not sent to the
                    // unlock screen.
                    boolean from = intent.getBooleanExtra("app_out", false);
                    if ((TextUtils.equals(SecretQuestionActivity.class.getSimpleName(),
                            activity.getClass().getSimpleName()) && from)){

                    }else {
                        // bypassLock starts true, so no unlock screen appears until other code
                        // sets it false.
                        if (!bypassLock) {
                            if (isLockable(activity.getClass())) {
                                AppUnLockActivity.start(activity,1);
                            }
                        }
                    }
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                currentActivityName="";
            }

            @Override
            public void onActivityStopped(Activity activity) {
                currentActivityName="";
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                currentActivityName="";
            }
        });

    }

    /**
     * Compared by full class name, matching the keys excludeActivity stores.
     */
    private static boolean isLockable(Class<? extends Activity> activity) {
        String name = activity.getName();
        if (excludedActivities.containsKey(name)){
            return false;
        }
        return true;

    }


}
