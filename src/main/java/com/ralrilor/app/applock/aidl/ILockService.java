package com.ralrilor.app.applock.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The binder interface of LockService (written as the aidl tool would generate it): pause or
 * resume locking, ask for a package to be checked, and register the settings callback.
 */
public interface ILockService extends IInterface {

    /**
     * Sent as an int flag, 1 for true and 0 for false.
     */
    void setEnabled(boolean isLocking) throws RemoteException;

    void setLockedPackage(String packageName) throws RemoteException;

    void registerCallBack(ILockCallBack callBack) throws RemoteException;

    /**
     * LockService extends this. Codes and argument order must match the Proxy below in every
     * process that binds to it.
     */
    abstract class Stub extends Binder implements ILockService {
        private static final String DESCRIPTOR = "com.ralrilor.app.applock.aidl.ILockService";
        /**
         * Codes are positional from FIRST_CALL_TRANSACTION; reordering them changes which method
         * an existing caller reaches.
         */
        static final int TRANSACTION_setEnabled = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_setLockedPackage = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_registerCallBack = IBinder.FIRST_CALL_TRANSACTION + 2;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ILockService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof ILockService) {
                return (ILockService) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_setEnabled:
                    data.enforceInterface(DESCRIPTOR);
                    setEnabled(data.readInt() != 0);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_setLockedPackage:
                    data.enforceInterface(DESCRIPTOR);
                    setLockedPackage(data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_registerCallBack:
                    data.enforceInterface(DESCRIPTOR);
                    // The callback arrives as a binder. asInterface wraps it in an ILockCallBack
                    // Proxy when it comes from another process, so calls into it become
                    // transactions back to the caller. A null binder yields a null callback.
                    registerCallBack(ILockCallBack.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements ILockService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void setEnabled(boolean isLocking) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(isLocking ? 1 : 0);
                    // Synchronous: the caller waits until LockService has handled the call.
                    remote.transact(TRANSACTION_setEnabled, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setLockedPackage(String packageName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(packageName);
                    remote.transact(TRANSACTION_setLockedPackage, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void registerCallBack(ILockCallBack callBack) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // A null callback is sent as a null binder and reaches registerCallBack as
                    // null.
                    data.writeStrongBinder(callBack != null ? callBack.asBinder() : null);
                    remote.transact(TRANSACTION_registerCallBack, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
