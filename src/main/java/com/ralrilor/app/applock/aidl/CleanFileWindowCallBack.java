package com.ralrilor.app.applock.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Called back by the file-clean window when it is done.
 * The Java form of the AIDL interface. Service and client run in the app's process, so
 * asInterface hands back the service's own stub.
 */
public interface CleanFileWindowCallBack extends IInterface {
    void onStart() throws RemoteException;

    abstract class Stub extends Binder implements CleanFileWindowCallBack {
        private static final String DESCRIPTOR = "com.ralrilor.app.applock.aidl.CleanFileWindowCallBack";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static CleanFileWindowCallBack asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            return local instanceof CleanFileWindowCallBack ? (CleanFileWindowCallBack) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
