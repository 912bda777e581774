package com.ralrilor.app.applock.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.ralrilor.app.applock.bean.CleanType;

import java.util.List;

/**
 * Overlay window shown while junk files are cleaned.
 * The Java form of the AIDL interface. Service and client run in the app's process, so
 * asInterface hands back the service's own stub.
 */
public interface CleanFileWindow extends IInterface {
    void onCleanStart(List<CleanType> cleanTypes, int position, long totalSize) throws RemoteException;

    void onProgress(long size, String path) throws RemoteException;

    void onItemDone(CleanType cleanType) throws RemoteException;

    void onDismiss() throws RemoteException;

    void onHideDelayed() throws RemoteException;

    void setCallback(CleanFileWindowCallBack callback) throws RemoteException;

    abstract class CleanFileWindowStub extends Binder implements CleanFileWindow {
        private static final String DESCRIPTOR = "com.ralrilor.app.applock.aidl.CleanFileWindow";

        public CleanFileWindowStub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static CleanFileWindow asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            return local instanceof CleanFileWindow ? (CleanFileWindow) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
