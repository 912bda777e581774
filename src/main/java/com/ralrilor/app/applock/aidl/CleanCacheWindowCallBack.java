package com.ralrilor.app.applock.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Called back by the cache-clean window when it is done.
 * The Java that aidl would generate: Stub is the service (or callback) side, its Proxy the
 * caller's side when the binder comes from another process.
 */
public interface CleanCacheWindowCallBack extends IInterface {
    void onStart() throws RemoteException;

    abstract class Stub extends Binder implements CleanCacheWindowCallBack {
        /**
         * Checked by enforceInterface on every call, so both processes must use the same string.
         */
        private static final String DESCRIPTOR = "com.ralrilor.app.applock.aidl.CleanCacheWindowCallBack";
        static final int TRANSACTION_onStart = IBinder.FIRST_CALL_TRANSACTION + 0;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Same process: the Stub itself, called directly; other process: a Proxy; null binder:
         * null.
         */
        public static CleanCacheWindowCallBack asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof CleanCacheWindowCallBack) {
                return (CleanCacheWindowCallBack) local;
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
                case TRANSACTION_onStart: {
                    data.enforceInterface(DESCRIPTOR);
                    onStart();
                    reply.writeNoException();
                    return true;
                }
            }
            // Codes other than onStart fall back to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements CleanCacheWindowCallBack {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onStart() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Blocks until the remote onStart returns; an exception it reports is rethrown
                    // by readException.
                    remote.transact(TRANSACTION_onStart, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
