package com.ralrilor.app.applock.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Called back by the memory-clean window: shown, hidden, closed.
 * The Java that aidl would generate: Stub is the service (or callback) side, its Proxy the
 * caller's side when the binder comes from another process.
 */
public interface MemoryWindowCallBack extends IInterface {
    void onShow() throws RemoteException;

    void onHide() throws RemoteException;

    void onClose() throws RemoteException;

    abstract class Stub extends Binder implements MemoryWindowCallBack {
        private static final String DESCRIPTOR = "com.ralrilor.app.applock.aidl.MemoryWindowCallBack";
        /**
         * Transaction codes follow method order from FIRST_CALL_TRANSACTION, and both processes
         * must number the methods alike. A new method therefore goes last, or both sides are
         * rebuilt together.
         */
        static final int TRANSACTION_onShow = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_onHide = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_onClose = IBinder.FIRST_CALL_TRANSACTION + 2;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static MemoryWindowCallBack asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // A binder from this process returns the Stub itself, so calls skip parcelling. Only a
            // binder from another process gets a Proxy.
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof MemoryWindowCallBack) {
                return (MemoryWindowCallBack) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // INTERFACE_TRANSACTION asks for the descriptor, which lets a caller check which
            // interface the binder implements.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            switch (code) {
                case TRANSACTION_onShow: {
                    // enforceInterface throws SecurityException when the token the Proxy wrote
                    // differs from DESCRIPTOR.
                    data.enforceInterface(DESCRIPTOR);
                    onShow();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onHide: {
                    data.enforceInterface(DESCRIPTOR);
                    onHide();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onClose: {
                    data.enforceInterface(DESCRIPTOR);
                    onClose();
                    reply.writeNoException();
                    return true;
                }
            }
            // Codes not handled here go to Binder, which answers the system transactions and
            // returns false for the rest.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements MemoryWindowCallBack {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onShow() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Flag 0 makes the call synchronous, so the caller blocks until the callback
                    // returns. readException rethrows an exception the other side wrote into the
                    // reply.
                    remote.transact(TRANSACTION_onShow, data, reply, 0);
                    reply.readException();
                } finally {
                    // Parcels come from a pool. Recycling both in finally returns them even when
                    // transact throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onHide() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_onHide, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onClose() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_onClose, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
