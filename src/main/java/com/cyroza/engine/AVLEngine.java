package com.cyroza.engine;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.cyroza.engine.appinfo.AppInfoImpl;
import com.cyroza.engine.config.EngineContext;
import com.cyroza.engine.events.ScanEventDispatcher;
import com.cyroza.engine.scan.SignatureCore;
import com.cyroza.engine.scan.result.AppFile;
import com.cyroza.engine.update.AVLUpdateConfig;
import com.cyroza.engine.update.UpdateListener;
import com.cyroza.engine.update.UpdateManager;
import com.cyroza.engine.wifi.WifiScanner;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The engine as the app sees it: app scans through the signature core, and the engine and
 * definition update through UpdateManager.
 */
public final class AVLEngine {

    /**
     * One daemon thread runs the checks one after another, so parallel checkUpdate calls queue,
     * and the thread never keeps the process alive.
     */
    private static final ExecutorService CHECKER = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "avl-update-check");
        t.setDaemon(true);
        return t;
    });

    private static volatile EngineContext engineContext;
    private static volatile AVLUpdateConfig updateConfig;
    private static volatile UpdateManager updateManager;
    private static volatile boolean networkEnabled;
    private static volatile boolean stopRequested;
    /**
     * Guarded by the class lock; only the synchronized scanWifi and stopWifiScan touch it.
     */
    private static WifiScanner wifiScanner;

    private AVLEngine() {
    }

    /**
     * Every listener event is moved to the main thread here, whatever thread produced it.
     */
    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /**
     * Lets the engine use the network for updates.
     */
    public static void setNetworkEnabled(boolean enabled) {
        networkEnabled = enabled;
        // Before init there is no context; init copies networkEnabled into it later.
        if (engineContext != null) {
            engineContext.setUpdateFlag(enabled ? 1 : 0);
        }
    }

    /**
     * 0 when the engine is ready, -2 without a context.
     */
    public static synchronized int init(Context context) {
        if (context == null) {
            return -2;
        }
        // A new context, config and manager are made only when none exist or the application
        // context changed; otherwise the existing UpdateManager and its state are kept.
        if (engineContext == null || engineContext.getAndroidContext() != context.getApplicationContext()) {
            engineContext = new EngineContext(context.getApplicationContext());
            updateConfig = new AVLUpdateConfig(engineContext);
            updateManager = new UpdateManager(updateConfig);
        }
        // Reapplied on every init, so a flag set before the first init takes effect.
        engineContext.setUpdateFlag(networkEnabled ? 1 : 0);
        return 0;
    }

    /**
     * Returns 0 and reports the sizes waiting on the server, or a negative code (-1 not
     * initialised, -2 network use off, -4 no network) with zero sizes.
     */
    public static int checkUpdate(final AVLUpdateCheckCallBack callBack) {
        // Read once, so the worker uses this manager even if init replaces it meanwhile.
        final UpdateManager manager = updateManager;
        // The order decides the code: not initialised comes before network off, which comes before
        // no network.
        int code = manager == null ? -1 : !updateConfig.isUpdateEnabled() ? -2 : !updateConfig.isNetworkAvailable() ? -4 : 0;
        if (code < 0) {
            // An early failure still ends on the main thread with zero sizes, but no
            // updateCheckStart is sent.
            post(() -> callBack.updateCheckEnd(new AVLCheckUpdate()));
            return code;
        }
        post(callBack::updateCheckStart);
        CHECKER.execute(() -> {
            final AVLCheckUpdate result = new AVLCheckUpdate();
            try {
                // sizes[0] is the engine bytes and sizes[1] the definition bytes.
                long[] sizes = manager.checkUpdate();
                result.engineSize = sizes[0];
                result.virusLibSize = sizes[1];
            } catch (IOException e) {
                // zero sizes: nothing to fetch
            }
            post(() -> callBack.updateCheckEnd(result));
        });
        return 0;
    }

    /**
     * Runs the engine and definition update; a run that cannot start ends at once with its code.
     */
    public static void update(final AVLUpdateCallback callback) {
        UpdateManager manager = updateManager;
        // A negative start code means the run did not begin.
        int code = manager == null ? -1 : manager.startUpdate(new UpdateListener() {
            @Override
            public void onUpdateStart() {
                post(callback::updateStart);
            }

            @Override
            public void onUpdateProgress(int progress) {
                post(() -> callback.updateProgress(progress));
            }

            @Override
            public void onUpdateEnd(int result) {
                post(() -> callback.updateEnd(result));
            }
        });
        if (code < 0) {
            // updateEnd is posted here with the start code, so the callback still gets an end.
            post(() -> callback.updateEnd(code));
        }
    }

    /**
     * Scans the installed apps (type 1: those the user installed; any other: all) and returns how
     * many were scanned, -2 when the engine cannot start, -5 when the scan broke off.
     */
    public static int scanAll(Context context, AVLScanListener listener, int type) {
        // Runs on the caller's thread and returns only when the scan ends; listener events come on
        // that thread.
        if (init(context) < 0) {
            return -2;
        }
        PackageManager pm = context.getPackageManager();
        List<AppFile> files = new ArrayList<>();
        for (ApplicationInfo ai : pm.getInstalledApplications(0)) {
            // Entries without sourceDir are skipped; type 1 drops every app with FLAG_SYSTEM set.
            if (ai.sourceDir != null && (type != 1 || (ai.flags & ApplicationInfo.FLAG_SYSTEM) == 0)) {
                files.add(new AppFile(ai.sourceDir, String.valueOf(pm.getApplicationLabel(ai)), ai.packageName));
            }
        }
        return scan(files, listener);
    }

    /**
     * Scans the given package files; returns as scanAll.
     */
    public static int scanDir(Context context, AVLScanListener listener, List<String> paths) {
        if (init(context) < 0) {
            return -2;
        }
        PackageManager pm = context.getPackageManager();
        List<AppFile> files = new ArrayList<>();
        for (String path : paths) {
            // A path that does not parse as a package is still scanned, named after its file and
            // with no package name.
            PackageInfo pi = pm.getPackageArchiveInfo(path, 0);
            if (pi != null && pi.applicationInfo != null) {
                // sourceDir points at the archive so its label is read from this file.
                pi.applicationInfo.sourceDir = path;
                files.add(new AppFile(path, String.valueOf(pm.getApplicationLabel(pi.applicationInfo)), pi.packageName));
            } else {
                files.add(new AppFile(path, new File(path).getName(), null));
            }
        }
        return scan(files, listener);
    }

    /**
     * Starts the Wi-Fi security scan of the connected network; its events reach the listener on
     * the main thread. Returns 0, or -2 when the engine cannot start.
     */
    public static synchronized int scanWifi(Context context, AVLScanWifiListener listener) {
        if (init(context) < 0) {
            return -2;
        }
        // One scanner is kept across scans, so stopWifiScan reaches the one running.
        if (wifiScanner == null) {
            wifiScanner = new WifiScanner(engineContext);
        }
        // Each scan gets a new dispatcher for its listener.
        return wifiScanner.start(new ScanEventDispatcher(listener));
    }

    public static synchronized void stopWifiScan() {
        if (wifiScanner != null) {
            wifiScanner.stop();
        }
    }

    public static void stopScan(Context context) {
        // Only sets a flag: the scan stops before its next file, not in the middle of one.
        stopRequested = true;
    }

    private static int scan(List<AppFile> files, AVLScanListener listener) {
        // Cleared at the start, so a stopScan sent before a scan begins has no effect on it.
        stopRequested = false;
        try {
            listener.scanStart();
            listener.scanCount(files.size());
            int scanned = 0;
            for (AppFile file : files) {
                if (stopRequested) {
                    // A stopped scan returns the count so far, not a negative code, and sends no
                    // scanFinished.
                    listener.scanStop();
                    return scanned;
                }
                listener.scanSingleIng(file.path, file.getAppName(), file.getPackageName());
                listener.scanSingleEnd(new AppInfoImpl(SignatureCore.scan(file)));
                scanned++;
            }
            listener.scanFinished();
            return scanned;
        } catch (RuntimeException e) {
            listener.onCrash();
            return -5;
        }
    }
}
