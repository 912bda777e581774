/*
 * Runs a foreground service that polls the foreground package every 200 ms and passes it to
 * LockUtils.handleForegroundApp on the HandlerExecutor handler. It skips the check when the
 * package is this app's own, or when another process has switched checks off through the binder.
 * Through the binder, another process can also push a package for the same check and register an
 * ILockCallBack. The callback is kept in a static field that the static put/get helpers share.
 * Each helper sends its read or write through that callback while one is registered, and falls
 * back to the local PrefsManager or AppLockDataManager when none is registered or the call throws
 * RemoteException.
 */
package com.ralrilor.app.applock.module.applock;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.ralrilor.app.applock.aidl.ILockCallBack;
import com.ralrilor.app.applock.aidl.ILockService;
import com.ralrilor.app.applock.common.ads.activity.NoxAdsInitActivity;
import com.ralrilor.app.applock.common.prefs.PrefsManager;
import com.ralrilor.app.applock.core.HandlerExecutor;
import com.ralrilor.app.applock.module.applock.manager.AppLockDataManager;
import com.ralrilor.app.applock.module.applock.domain.AppLockInfoBean;
import com.ralrilor.app.applock.module.applock.receiver.ScreenReceiver;
import com.ralrilor.app.applock.module.applock.security.LockNotification;
import com.ralrilor.app.applock.module.applock.security.LockUtils;
import com.ralrilor.app.applock.module.notice.BatteryReceiver;
import com.ralrilor.app.applock.utils.ForegroundAppUtils;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class LockService extends Service {
    /**
     * Null until registerCallBack runs; a later registration replaces the earlier one for every
     * static helper.
     */
    private static ILockCallBack remoteService;
    /**
     * Written on a binder thread and read on the handler thread, hence volatile.
     */
    private volatile boolean suppressLock = false;
    ILockService.Stub binder = new ILockService.Stub() {
        @Override
        public void setEnabled(boolean isLocking) throws RemoteException {
            // True suppresses the check in lockIfForeground and false resumes it, whatever the
            // parameter name says.
            suppressLock = isLocking;
        }

        @Override
        public void setLockedPackage(String packageName) throws RemoteException {
            lockIfForeground(packageName);
        }

        @Override
        public void registerCallBack(ILockCallBack service) throws RemoteException {
            remoteService = service;
        }
    };

    /**
     * One thread, so polling ticks never overlap.
     */
    private ScheduledThreadPoolExecutor scheduler = new ScheduledThreadPoolExecutor(1);


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LockNotification.showForegroundNotification(this);
        startAdsInitActivity();

        // 注册屏幕开关 Receiver
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        registerReceiver(new ScreenReceiver(), intentFilter);
        // Battery level and temperature come only to a receiver registered at run time.
        registerReceiver(new BatteryReceiver(), new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

        // 每隔200ms获取最近启动的app 包
        scheduler.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                String packageName = ForegroundAppUtils.getForegroundPackage(LockService.this);
                lockIfForeground(packageName);
            }
        }, 0, 200, TimeUnit.MILLISECONDS);
    }

    /**
     * 启动广告初始化 Activity
     */
    private void startAdsInitActivity() {
        // Below Lollipop no activity is started.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Intent intent = new Intent(this, NoxAdsInitActivity.class);
            // Needed because a Service context has no task to start an activity into.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    private void lockIfForeground(String packageName) {
        // Both the polling task and the binder's setLockedPackage end up here. suppressLock is
        // read when the posted task runs, not when it is posted.
        HandlerExecutor.getHandler().post(new Runnable() {
            @Override
            public void run() {
                // Keeps this app's own screens, such as the unlock screen, from triggering a
                // check. A null package is not equal to the app's name, so it still reaches
                // handleForegroundApp.
                if (TextUtils.equals(packageName, getPackageName())) {
                    return;
                }
                if (!suppressLock) {
                    LockUtils.handleForegroundApp(LockService.this, packageName);
                }
            }
        });
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Shown again on every start command as well as in onCreate.
        LockNotification.showForegroundNotification(this);
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        // Stops polling; tasks already posted to the handler can still run.
        scheduler.shutdownNow();
        super.onDestroy();
    }

    /**
     * 需要跨进程获取
     */
    public static void putLong(String key, long value) {
        // A write that fails remotely is stored asynchronously in this process's PrefsManager
        // instead, so the value lands in local prefs, not through the callback.
        if(null != remoteService) {
            try {
                remoteService.putLong(key, value);
            } catch (RemoteException e) {
                PrefsManager.getInstance().putLongAsync(key,value);
            }
        }else {
            PrefsManager.getInstance().putLongAsync(key,value);
        }
    }

    /**
     * Reads the same way putLong writes: remote first, then local PrefsManager on RemoteException
     * or when no callback is registered.
     */
    public static long getLong(String key){
        if(null != remoteService) {
            try {
                return remoteService.getLong(key);
            } catch (RemoteException e) {
                return PrefsManager.getInstance().getLong(key);
            }
        }else {
            return PrefsManager.getInstance().getLong(key);
        }
    }

    /**
     * defaultValue is passed to whichever store answers, so an unset key gives the same result on
     * both paths.
     */
    public static long getLongWithDefault(String key, long defaultValue) {
        if(null != remoteService) {
            try {
                return remoteService.getLongOrDefault(key, defaultValue);
            } catch (RemoteException e) {
                return PrefsManager.getInstance().getLong(key, defaultValue);
            }
        }else {
            return PrefsManager.getInstance().getLong(key, defaultValue);
        }
    }
    /**
     * Same routing as putLong; the local fallback write is asynchronous.
     */
    public static void putString(String key, String value) {
        if(null != remoteService) {
            try {
                remoteService.putString(key, value);
            } catch (RemoteException e) {
                PrefsManager.getInstance().putStringAsync(key,value);
            }
        }else {
            PrefsManager.getInstance().putStringAsync(key,value);
        }
    }

    /**
     * Same remote-then-local routing as getLong.
     */
    public static String getString(String key){
        if(null != remoteService) {
            try {
                return remoteService.getString(key);
            } catch (RemoteException e) {
                return PrefsManager.getInstance().getString(key);
            }
        }else {
            return PrefsManager.getInstance().getString(key);
        }
    }

    /**
     * Same routing as putLong; the local fallback write is asynchronous.
     */
    public static void putBoolean(String key, boolean value) {
        if(null != remoteService) {
            try {
                remoteService.putBoolean(key, value);
            } catch (RemoteException e) {
                PrefsManager.getInstance().putBooleanAsync(key,value);
            }
        }else {
            PrefsManager.getInstance().putBooleanAsync(key,value);
        }
    }

    /**
     * The remote path asks for false when the key is unset. The local path uses PrefsManager's own
     * default for getBoolean(key).
     */
    public static boolean getBoolean(String key){
        if(null != remoteService) {
            try {
                return remoteService.getBooleanOrDefault(key, false);
            } catch (RemoteException e) {
                return PrefsManager.getInstance().getBoolean(key);
            }
        }else {
            return PrefsManager.getInstance().getBoolean(key);
        }
    }

    /**
     * Same routing as getLongWithDefault, for booleans.
     */
    public static boolean getBooleanWithDefault(String key, boolean defaultValue) {
        if(null != remoteService) {
            try {
                return remoteService.getBooleanOrDefault(key, defaultValue);
            } catch (RemoteException e) {
                return PrefsManager.getInstance().getBoolean(key, defaultValue);
            }
        }else {
            return PrefsManager.getInstance().getBoolean(key, defaultValue);
        }
    }

    public static boolean hasSecretQuestion() {
        // Reads through getBoolean, so on the remote path an unset key counts as no secret
        // question.
        return getBoolean("key_has_set_secret_ques");
    }

    /**
     * The local fallback looks the package up in AppLockDataManager.
     */
    public static AppLockInfoBean getAppLockInfo(String packageName) {
        if(null != remoteService) {
            try {
                return remoteService.getAppLockInfo(packageName);
            } catch (RemoteException e) {
                return AppLockDataManager.getInstance().getAppByPackage(packageName);
            }
        }else {
            return AppLockDataManager.getInstance().getAppByPackage(packageName);
        }
    }

    /**
     * Records a lock timestamp for the package. Remotely it goes through updateLong with the
     * package name as the key; locally it goes through updateTimestamp.
     */
    public static void putLockTime(String packageName, long time){
        if(null != remoteService) {
            try {
                remoteService.updateLong(packageName, time);
            } catch (RemoteException e) {
                AppLockDataManager.getInstance().updateTimestamp(packageName, time);
            }
        }else {
            AppLockDataManager.getInstance().updateTimestamp(packageName, time);
        }
    }

    /**
     * 重置
     */
    public static void clearLockState() {
        // Remotely calls clear(); locally resets every stored timestamp in AppLockDataManager.
        if(null != remoteService) {
            try {
                remoteService.clear();
            } catch (RemoteException e) {
                AppLockDataManager.getInstance().resetTimestamps();
            }
        }else {
            AppLockDataManager.getInstance().resetTimestamps();
        }
    }
}
