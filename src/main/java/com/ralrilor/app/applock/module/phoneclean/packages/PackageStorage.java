/*
 * Wraps two hidden PackageManager calls reached through reflection. One asks for a package's size
 * statistics through an observer supplied by the caller; the other asks the system to free cache
 * storage. One shared instance is handed out by getInstance.
 */
package com.ralrilor.app.applock.module.phoneclean.packages;

import android.content.pm.IPackageDataObserver;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.os.RemoteException;

public class PackageStorage {
    private PackageStorage() {
    }

    /**
     * The holder class is initialized only when getInstance first reads it. The instance is
     * therefore created lazily and only once, with class initialization guarding it across
     * threads.
     */
    private static class InstanceHolder {
        private static final PackageStorage instance = new PackageStorage();
    }

    public static PackageStorage getInstance() {
        return InstanceHolder.instance;
    }

    // getPackageSizeInfo is a hidden API, so it is called through reflection
    public void queryPackageSize(PackageManager pm, String packageName, IPackageStatsObserver.Stub callback) {
        // Any failure, such as the method being absent or the call being refused, is dropped
        // silently, and in that case this method never invokes the callback.
        try {
            java.lang.reflect.Method method = PackageManager.class.getDeclaredMethod("getPackageSizeInfo", String.class, IPackageStatsObserver.class);
            method.invoke(pm, packageName, callback);
        } catch (Exception e) {

        }
    }

    /**
     * Its callback does nothing, so the outcome of freeStorage is never reported to callers.
     */
    class DataObserver extends IPackageDataObserver.Stub {
        @Override
        public void onRemoveCompleted(String packageName, boolean succeeded) throws RemoteException {
        }
    }

    // Asks the system to free as much cache storage as possible (hidden API)
    public void freeStorage(PackageManager pm) {
        try {
            java.lang.reflect.Method method = PackageManager.class.getDeclaredMethod("freeStorageAndNotify", long.class, IPackageDataObserver.class);
            // Long.MAX_VALUE asks for the largest possible amount to be freed. Failures are
            // printed and not rethrown, so callers cannot tell whether the request was made.
            method.invoke(pm, Long.MAX_VALUE, new DataObserver());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
