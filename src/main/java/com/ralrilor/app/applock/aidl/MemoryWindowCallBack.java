package com.ralrilor.app.applock.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Called back by the memory-clean window: shown, hidden, closed.
 * The Java form of the AIDL interface. Service and client run in the app's process, so
 * asInterface hands back the service's own stub.
 */
public interface MemoryWindowCallBack extends IInterface {
    void onShow() throws RemoteException;

    void onHide() throws RemoteException;

    void onClose() throws RemoteException;

    abstract class Stub extends Binder implements MemoryWindowCallBack {
        private static final String DESCRIPTOR = "com.ralrilor.app.applock.aidl.MemoryWindowCallBack";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static MemoryWindowCallBack asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            return local instanceof MemoryWindowCallBack ? (MemoryWindowCallBack) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
