package com.ralrilor.app.applock.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Overlay window shown while app caches are cleared through Settings.
 * The Java that aidl would generate: CleanCacheWindowStub is the service (or callback) side, its Proxy the
 * caller's side when the binder comes from another process.
 */
public interface CleanCacheWindow extends IInterface {
    void onProgress(long total) throws RemoteException;

    void onCleaned(long cleanedSize, String path) throws RemoteException;

    void onCleanStart() throws RemoteException;

    void setCallBack(CleanCacheWindowCallBack cb) throws RemoteException;

    abstract class CleanCacheWindowStub extends Binder implements CleanCacheWindow {
        /**
         * Must match in both processes: proxies write it as the interface token and
         * enforceInterface checks it, so renaming the interface or package breaks calls between
         * builds.
         */
        private static final String DESCRIPTOR = "com.ralrilor.app.applock.aidl.CleanCacheWindow";
        /**
         * Codes follow declaration order; inserting or reordering methods shifts them, so both
         * ends must be built from the same interface.
         */
        static final int TRANSACTION_onProgress = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_onCleaned = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_onCleanStart = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_setCallBack = IBinder.FIRST_CALL_TRANSACTION + 3;

        public CleanCacheWindowStub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null. In the same process the Stub itself is returned and calls skip
         * parceling; otherwise a Proxy wraps the binder.
         */
        public static CleanCacheWindow asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof CleanCacheWindow) {
                return (CleanCacheWindow) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Answers the descriptor query Binder uses to name the interface.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            switch (code) {
                case TRANSACTION_onProgress: {
                    data.enforceInterface(DESCRIPTOR);
                    long _total = data.readLong();
                    onProgress(_total);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onCleaned: {
                    data.enforceInterface(DESCRIPTOR);
                    long _cleanedSize = data.readLong();
                    // Fields are read in the order the Proxy writes them: size, then path.
                    String _path = data.readString();
                    onCleaned(_cleanedSize, _path);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onCleanStart: {
                    data.enforceInterface(DESCRIPTOR);
                    onCleanStart();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setCallBack: {
                    data.enforceInterface(DESCRIPTOR);
                    // A null binder comes back as a null callback, matching what the Proxy writes
                    // for a null cb.
                    CleanCacheWindowCallBack _cb = CleanCacheWindowCallBack.Stub.asInterface(data.readStrongBinder());
                    setCallBack(_cb);
                    reply.writeNoException();
                    return true;
                }
            }
            // Unknown codes go to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements CleanCacheWindow {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onProgress(long total) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeLong(total);
                    // Flags 0 makes this a blocking call that returns after the remote method
                    // does; readException rethrows an exception the other side reported.
                    remote.transact(TRANSACTION_onProgress, data, reply, 0);
                    reply.readException();
                } finally {
                    // Both parcels are recycled even when the call throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onCleaned(long cleanedSize, String path) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeLong(cleanedSize);
                    data.writeString(path);
                    remote.transact(TRANSACTION_onCleaned, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onCleanStart() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_onCleanStart, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setCallBack(CleanCacheWindowCallBack cb) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongBinder(cb != null ? cb.asBinder() : null);
                    remote.transact(TRANSACTION_setCallBack, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
