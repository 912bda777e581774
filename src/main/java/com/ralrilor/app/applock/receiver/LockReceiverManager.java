package com.ralrilor.app.applock.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.text.TextUtils;

import com.ralrilor.app.applock.common.state.TextHolder;
import com.ralrilor.app.applock.common.utils.CleanReporter;
import com.ralrilor.app.applock.core.AppContextHolder;
import com.ralrilor.app.applock.module.antivirus.engine.VirusEngine;
import com.ralrilor.app.applock.module.applock.domain.AppLockInfoBean;
import com.ralrilor.app.applock.module.applock.manager.AppLockDataManager;

import org.greenrobot.eventbus.EventBus;

import java.util.Collections;

/**
 * Receivers of the main process. System: the screen turning off or the home key ask for the
 * in-app lock again. Apps: a new app is stored for locking, scanned for viruses and checked for
 * left-over installers; a removed app is dropped and its junk offered for cleaning.
 */
public class LockReceiverManager {
    private static final LockReceiverManager INSTANCE = new LockReceiverManager();
    // The application each set was registered with; a new one (a test's) registers again.
    private Context systemRegistered;
    private Context appRegistered;

    public static LockReceiverManager getInstance() {
        return INSTANCE;
    }

    private final BroadcastReceiver systemReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                // With the bypass cleared, the in-app lock asks again on the next use.
                AppContextHolder.bypassLock = false;
            } else if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
                // Other system dialogs closing also send this action. Only the home key and
                // recents reasons reset the bypass.
                String reason = intent.getStringExtra("reason");
                if ("homekey".equals(reason) || "recentapps".equals(reason)) {
                    AppContextHolder.bypassLock = false;
                }
            }
        }
    };

    private final BroadcastReceiver appReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Uri data = intent.getData();
            // A package broadcast carries "package:<name>", so the scheme-specific part is the
            // package name.
            String packageName = data == null ? null : data.getSchemeSpecificPart();
            // Broadcasts with no package, or about this app itself, are ignored.
            if (TextUtils.isEmpty(packageName) || packageName.equals(context.getPackageName())) {
                return;
            }
            // EXTRA_REPLACING marks an update. Both its removal and its addition are skipped, so
            // an updated app keeps its lock entry and is not handled as new.
            boolean replacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
            if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
                if (replacing) {
                    return;
                }
                AppLockDataManager.getInstance().insertAppByPackage(packageName);
                VirusEngine.scanPackage(packageName);
                CleanReporter.notifyInstallJunk(context, packageName);
            } else if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())) {
                if (replacing) {
                    return;
                }
                // Only an app already stored is deleted, but its junk is offered either way.
                AppLockInfoBean bean = AppLockDataManager.getInstance().getAppByPackage(packageName);
                if (bean != null) {
                    AppLockDataManager.getInstance().deleteApps(Collections.singletonList(bean));
                }
                CleanReporter.notifyUninstallJunk(context, packageName);
                // The virus result page drops the uninstalled app on this event.
                EventBus.getDefault().post(new TextHolder(packageName));
            }
        }
    };

    public synchronized void registerSystemReceivers() {
        // Registration is repeated only for a different application context, so the same context
        // never gets the receiver twice.
        if (systemRegistered == AppContextHolder.getContext()) {
            return;
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        register(systemReceiver, filter);
        systemRegistered = AppContextHolder.getContext();
    }

    public synchronized void registerAppReceivers() {
        if (appRegistered == AppContextHolder.getContext()) {
            return;
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // Without the "package" data scheme, package broadcasts would not match this filter.
        filter.addDataScheme("package");
        register(appReceiver, filter);
        appRegistered = AppContextHolder.getContext();
    }

    private void register(BroadcastReceiver receiver, IntentFilter filter) {
        Context context = AppContextHolder.getContext();
        // From Android 13 a registered receiver needs an explicit exported flag. Earlier releases
        // have no such parameter.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }
}
