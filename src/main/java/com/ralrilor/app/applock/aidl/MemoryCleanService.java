package com.ralrilor.app.applock.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.ralrilor.app.applock.bean.IMemoryInfo;
import com.ralrilor.app.applock.bean.MemoryBean;

import java.util.List;

/**
 * Memory-clean overlay window driven by BaseDeepCleanActivity.
 * The Java that aidl would generate: Stub is the service (or callback) side, its Proxy the
 * caller's side when the binder comes from another process.
 */
public interface MemoryCleanService extends IInterface {
    void registerCallback(MemoryWindowCallBack callback) throws RemoteException;

    boolean isSingleClean() throws RemoteException;

    void startClean(IMemoryInfo memoryInfo, List<MemoryBean> list) throws RemoteException;

    void show(IMemoryInfo memoryInfo) throws RemoteException;

    void updateCleanItem(String packageName, String appName, int taskId) throws RemoteException;

    void setWindowType(int windowType) throws RemoteException;

    void dismissWindow() throws RemoteException;

    /**
     * The overlay side extends this. Its onTransact must read arguments in exactly the order the
     * Proxy below writes them.
     */
    abstract class Stub extends Binder implements MemoryCleanService {
        private static final String DESCRIPTOR = "com.ralrilor.app.applock.aidl.MemoryCleanService";
        /**
         * Codes are positional and shared by both processes. New methods take
         * FIRST_CALL_TRANSACTION + 7 onward so that existing codes keep their meaning.
         */
        static final int TRANSACTION_registerCallback = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_isSingleClean = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_startClean = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_show = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_updateCleanItem = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_setWindowType = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_dismissWindow = IBinder.FIRST_CALL_TRANSACTION + 6;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static MemoryCleanService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof MemoryCleanService) {
                return (MemoryCleanService) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            switch (code) {
                case TRANSACTION_registerCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    // The caller's callback binder is wrapped by
                    // MemoryWindowCallBack.Stub.asInterface. A null binder gives null, and a
                    // binder from another process becomes a proxy whose calls go back to the
                    // caller.
                    MemoryWindowCallBack _callback = MemoryWindowCallBack.Stub.asInterface(data.readStrongBinder());
                    registerCallback(_callback);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_isSingleClean: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = isSingleClean();
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_startClean: {
                    data.enforceInterface(DESCRIPTOR);
                    // A leading int flags whether an IMemoryInfo follows: 0 means null and nothing
                    // more is read for it. This must mirror the Proxy's startClean.
                    IMemoryInfo _memoryInfo = data.readInt() != 0 ? IMemoryInfo.CREATOR.createFromParcel(data) : null;
                    // The list is read after the IMemoryInfo because the Proxy writes it after. A
                    // list sent as null arrives as null; otherwise this builds a new ArrayList of
                    // MemoryBean through its CREATOR.
                    List<MemoryBean> _list = data.createTypedArrayList(MemoryBean.CREATOR);
                    startClean(_memoryInfo, _list);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_show: {
                    data.enforceInterface(DESCRIPTOR);
                    IMemoryInfo _memoryInfo = data.readInt() != 0 ? IMemoryInfo.CREATOR.createFromParcel(data) : null;
                    show(_memoryInfo);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_updateCleanItem: {
                    data.enforceInterface(DESCRIPTOR);
                    // Read order is packageName, appName, then taskId, matching the Proxy's
                    // updateCleanItem.
                    String _packageName = data.readString();
                    String _appName = data.readString();
                    int _taskId = data.readInt();
                    updateCleanItem(_packageName, _appName, _taskId);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setWindowType: {
                    data.enforceInterface(DESCRIPTOR);
                    int _windowType = data.readInt();
                    setWindowType(_windowType);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_dismissWindow: {
                    data.enforceInterface(DESCRIPTOR);
                    dismissWindow();
                    reply.writeNoException();
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements MemoryCleanService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void registerCallback(MemoryWindowCallBack callback) throws RemoteException {
                // As in the other Proxy methods, both Parcels are recycled in finally even if
                // transact throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    remote.transact(TRANSACTION_registerCallback, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isSingleClean() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_isSingleClean, data, reply, 0);
                    reply.readException();
                    // The Stub writes 1 or 0; any nonzero value reads as true.
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void startClean(IMemoryInfo memoryInfo, List<MemoryBean> list) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (memoryInfo != null) {
                        data.writeInt(1);
                        // Flags 0 marks IMemoryInfo as an argument, not a return value.
                        memoryInfo.writeToParcel(data, 0);
                    } else {
                        // Only the 0 flag is written here, which the Stub reads as a null
                        // IMemoryInfo.
                        data.writeInt(0);
                    }
                    // writeTypedList also accepts null and encodes it as a length of -1, which the
                    // Stub reads back as a null list.
                    data.writeTypedList(list);
                    remote.transact(TRANSACTION_startClean, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void show(IMemoryInfo memoryInfo) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (memoryInfo != null) {
                        data.writeInt(1);
                        memoryInfo.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    remote.transact(TRANSACTION_show, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void updateCleanItem(String packageName, String appName, int taskId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(packageName);
                    data.writeString(appName);
                    // The Stub reads these three values in this order; changing the order here
                    // without changing it there shifts every value.
                    data.writeInt(taskId);
                    remote.transact(TRANSACTION_updateCleanItem, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setWindowType(int windowType) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(windowType);
                    remote.transact(TRANSACTION_setWindowType, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void dismissWindow() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 makes the call synchronous: the caller waits until dismissWindow has
                    // returned in the overlay's process.
                    remote.transact(TRANSACTION_dismissWindow, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
