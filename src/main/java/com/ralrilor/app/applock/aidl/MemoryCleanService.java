package com.ralrilor.app.applock.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.ralrilor.app.applock.bean.IMemoryInfo;
import com.ralrilor.app.applock.bean.MemoryBean;

import java.util.List;

/**
 * Memory-clean overlay window driven by BaseDeepCleanActivity.
 * The Java form of the AIDL interface. Service and client run in the app's process, so
 * asInterface hands back the service's own stub.
 */
public interface MemoryCleanService extends IInterface {
    void registerCallback(MemoryWindowCallBack callback) throws RemoteException;

    boolean isSingleClean() throws RemoteException;

    void startClean(IMemoryInfo memoryInfo, List<MemoryBean> list) throws RemoteException;

    void show(IMemoryInfo memoryInfo) throws RemoteException;

    void updateCleanItem(String packageName, String appName, int taskId) throws RemoteException;

    void setWindowType(int windowType) throws RemoteException;

    void dismissWindow() throws RemoteException;

    abstract class Stub extends Binder implements MemoryCleanService {
        private static final String DESCRIPTOR = "com.ralrilor.app.applock.aidl.MemoryCleanService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static MemoryCleanService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            return local instanceof MemoryCleanService ? (MemoryCleanService) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
