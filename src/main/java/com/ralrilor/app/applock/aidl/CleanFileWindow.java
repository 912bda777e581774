package com.ralrilor.app.applock.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.ralrilor.app.applock.bean.CleanType;

import java.util.List;

/**
 * Overlay window shown while junk files are cleaned.
 * The Java that aidl would generate: CleanFileWindowStub is the service (or callback) side, its Proxy the
 * caller's side when the binder comes from another process.
 */
public interface CleanFileWindow extends IInterface {
    void onCleanStart(List<CleanType> cleanTypes, int position, long totalSize) throws RemoteException;

    void onProgress(long size, String path) throws RemoteException;

    void onItemDone(CleanType cleanType) throws RemoteException;

    void onDismiss() throws RemoteException;

    void onHideDelayed() throws RemoteException;

    void setCallback(CleanFileWindowCallBack callback) throws RemoteException;

    abstract class CleanFileWindowStub extends Binder implements CleanFileWindow {
        /**
         * Interface token written by every Proxy call and checked by enforceInterface; both
         * processes must use the same string.
         */
        private static final String DESCRIPTOR = "com.ralrilor.app.applock.aidl.CleanFileWindow";
        /**
         * Codes follow declaration order, so reordering methods changes them and both ends must
         * come from the same interface.
         */
        static final int TRANSACTION_onCleanStart = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_onProgress = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_onItemDone = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_onDismiss = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_onHideDelayed = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_setCallback = IBinder.FIRST_CALL_TRANSACTION + 5;

        public CleanFileWindowStub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null; a local Stub is returned as is and called directly; a remote
         * binder is wrapped in a Proxy.
         */
        public static CleanFileWindow asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof CleanFileWindow) {
                return (CleanFileWindow) local;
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
                case TRANSACTION_onCleanStart: {
                    data.enforceInterface(DESCRIPTOR);
                    // Read order must match the Proxy's write order: list, position, total size. A
                    // list sent as null arrives as null.
                    List<CleanType> _cleanTypes = data.createTypedArrayList(CleanType.CREATOR);
                    int _position = data.readInt();
                    long _totalSize = data.readLong();
                    onCleanStart(_cleanTypes, _position, _totalSize);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onProgress: {
                    data.enforceInterface(DESCRIPTOR);
                    long _size = data.readLong();
                    // Size before path, the order the Proxy writes them.
                    String _path = data.readString();
                    onProgress(_size, _path);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onItemDone: {
                    data.enforceInterface(DESCRIPTOR);
                    // A leading int says whether a CleanType follows; 0 means null, and nothing
                    // more is read.
                    CleanType _cleanType = data.readInt() != 0 ? CleanType.CREATOR.createFromParcel(data) : null;
                    onItemDone(_cleanType);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onDismiss: {
                    data.enforceInterface(DESCRIPTOR);
                    onDismiss();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onHideDelayed: {
                    data.enforceInterface(DESCRIPTOR);
                    onHideDelayed();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    // A null callback binder stays null on this side.
                    CleanFileWindowCallBack _callback = CleanFileWindowCallBack.Stub.asInterface(data.readStrongBinder());
                    setCallback(_callback);
                    reply.writeNoException();
                    return true;
                }
            }
            // Unknown codes go to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements CleanFileWindow {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onCleanStart(List<CleanType> cleanTypes, int position, long totalSize) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // writeTypedList pairs with createTypedArrayList in the Stub; a null list is
                    // written so that it reads back as null.
                    data.writeTypedList(cleanTypes);
                    data.writeInt(position);
                    data.writeLong(totalSize);
                    // Flags 0 makes this a blocking call; readException rethrows an exception the
                    // other side reported.
                    remote.transact(TRANSACTION_onCleanStart, data, reply, 0);
                    reply.readException();
                } finally {
                    // Parcels are recycled in finally, also when transact or readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onProgress(long size, String path) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeLong(size);
                    data.writeString(path);
                    remote.transact(TRANSACTION_onProgress, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onItemDone(CleanType cleanType) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The 1 or 0 marker goes first, because the Stub reads it before any CleanType
                    // data.
                    if (cleanType != null) {
                        data.writeInt(1);
                        // Flags 0: a plain write of the CleanType fields.
                        cleanType.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    remote.transact(TRANSACTION_onItemDone, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onDismiss() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_onDismiss, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onHideDelayed() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_onHideDelayed, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setCallback(CleanFileWindowCallBack callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // A null callback is sent as a null binder.
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    remote.transact(TRANSACTION_setCallback, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
