/*
 * Decides, on the shared executor, whether to initialise the antivirus engine or to run an update
 * check. Both are allowed only when a network is available and the "key_virus_update" preference
 * is on. The call chain startPreparation, prepareEngine and initEngineIfIdle ends in
 * VirusEngine.checkAndUpdate, but only while the recorded current activity is neither the
 * virus-killing screen nor the WiFi screen.
 */
package com.ralrilor.app.applock.module.antivirus.engine;

import android.text.TextUtils;

import com.ralrilor.app.applock.core.AppContextHolder;
import com.ralrilor.app.applock.core.AppExecutors;
import com.ralrilor.app.applock.common.prefs.PrefsManager;
import com.ralrilor.app.applock.common.utils.NetworkUtils;
import com.ralrilor.app.applock.module.antivirus.ui.KillingVirusActivity;
import com.ralrilor.app.applock.module.wifi.ui.WifiActivity;
import com.ralrilor.app.commonlib.utils.AppContext;

/**
 * description：病毒库更新
 */
public class VirusScanScheduler {

    static void startPreparation() {
        prepareEngine();
    }

    /**
     * Runs off the caller's thread, and any exception is swallowed, so a failure here is never
     * reported.
     */
    public static void scheduleBackgroundTask() {
        AppExecutors.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // If the engine is not ready, this run only initialises it. A successful init
                    // schedules this task again, and that second run takes the update-check
                    // branch.
                    if (isUpdateAllowed()) {
                        if (VirusEngine.engineReady) {
                            startPreparation();
                        } else {
                            VirusEngine.getInstance().initEngine();
                        }
                    }
                } catch (Exception e) {
                    //ignore
                }
            }
        });
    }

    private static void prepareEngine() {
        initEngineIfIdle();
    }

    private static void initEngineIfIdle() {
        if (isInVirusScreen()) {
            return;
        }
        VirusEngine.getInstance().checkAndUpdate();
    }

    /**
     * 是否处于病毒查杀或WiFi界面
     */
    private static boolean isInVirusScreen() {
        try {
            // Screens are compared by simple class name. A null or empty name, or any exception,
            // counts as not being on those screens.
            if (!TextUtils.isEmpty(AppContextHolder.currentActivityName)) {
                return TextUtils.equals(AppContextHolder.currentActivityName, KillingVirusActivity.class.getSimpleName()) ||
                        TextUtils.equals(AppContextHolder.currentActivityName, WifiActivity.class.getSimpleName());
            }
        } catch (Exception e) {
            // just ignore
        }
        return false;
    }

    /**
     * The preference defaults to true, so updates are allowed until it is stored as false.
     */
    public static boolean isUpdateAllowed() {
        return NetworkUtils.isNetworkAvailable(AppContext.get())
                && PrefsManager.getInstance().getBoolean("key_virus_update", true);
    }
}
