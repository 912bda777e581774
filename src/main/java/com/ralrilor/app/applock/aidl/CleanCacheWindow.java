package com.ralrilor.app.applock.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Overlay window shown while app caches are cleared through Settings.
 * The Java form of the AIDL interface. Service and client run in the app's process, so
 * asInterface hands back the service's own stub.
 */
public interface CleanCacheWindow extends IInterface {
    void onProgress(long total) throws RemoteException;

    void onCleaned(long cleanedSize, String path) throws RemoteException;

    void onCleanStart() throws RemoteException;

    void setCallBack(CleanCacheWindowCallBack cb) throws RemoteException;

    abstract class CleanCacheWindowStub extends Binder implements CleanCacheWindow {
        private static final String DESCRIPTOR = "com.ralrilor.app.applock.aidl.CleanCacheWindow";

        public CleanCacheWindowStub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static CleanCacheWindow asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            return local instanceof CleanCacheWindow ? (CleanCacheWindow) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
