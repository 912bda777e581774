package com.ralrilor.app.applock;

import android.content.Context;

import androidx.multidex.MultiDexApplication;

import com.ralrilor.app.applock.core.AppContextHolder;
import com.ralrilor.app.applock.module.applock.LockActivity;
import com.ralrilor.app.applock.module.applock.LockService;
import com.ralrilor.app.applock.module.applock.LogActivity;
import com.ralrilor.app.applock.module.applock.LogService;
import com.ralrilor.app.applock.module.applock.security.LockNotification;
import com.ralrilor.app.common.daemon.DaemonConfig;
import com.ralrilor.app.common.daemon.DaemonStarter;
import com.ralrilor.app.hookcrashlib.HookUtils;

/**
 * attachBaseContext runs before onCreate in every process of the app, including ':lock' and the
 * media process.
 */
public class NoxApplication extends MultiDexApplication {
    private static NoxApplication sInstance;

    public static NoxApplication getInstance() {
        return sInstance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        HookUtils.init(this);
        LockNotification.createChannel(this);
        // Two daemon targets: the ':lock' process hosting LockService and LockActivity, and the
        // MEDIA_PROCESS_NAME process hosting LogService and LogActivity.
        DaemonStarter.start(base,
                new DaemonConfig(new DaemonConfig.DaemonTarget(base.getPackageName() + ":lock", LockService.class.getCanonicalName(), LockActivity.class.getCanonicalName()),
                        new DaemonConfig.DaemonTarget(AppContextHolder.MEDIA_PROCESS_NAME, LogService.class.getCanonicalName(), LogActivity.class.getCanonicalName())));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // getInstance returns null until this line, so nothing called from attachBaseContext may
        // use it.
        sInstance = this;
        AppContextHolder.init(this);
    }
}
