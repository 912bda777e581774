/*
 * Bridges the platform's package-stats binder callback to a CleanFileHelper. It passes each result
 * and its success flag to onPackageStatsReceived. The helper is held weakly, so a pending callback
 * does not keep it reachable.
 */
package com.ralrilor.app.applock.module.phoneclean.callback;

import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageStats;
import android.os.RemoteException;

import com.ralrilor.app.applock.module.phoneclean.helper.CleanFileHelper;

import java.lang.ref.WeakReference;

public class CacheStatsCallback extends IPackageStatsObserver.Stub {
    WeakReference<CleanFileHelper> helperRef;
    public CacheStatsCallback(CleanFileHelper helper) {
        helperRef = new WeakReference<>(helper);
    }

    @Override
    public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) throws RemoteException {
        // Results that arrive after the helper has been collected are dropped.
        if(helperRef.get() != null) {
            helperRef.get().onPackageStatsReceived(pStats, succeeded);
        }
    }
}
