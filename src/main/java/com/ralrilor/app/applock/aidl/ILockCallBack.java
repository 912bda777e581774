package com.ralrilor.app.applock.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.ralrilor.app.applock.module.applock.domain.AppLockInfoBean;

/**
 * The settings callback that the app's main process registers with LockService (written as the
 * aidl tool would generate it): key-value reads and writes, and lock records by package.
 */
public interface ILockCallBack extends IInterface {
    void putLong(String key, long value) throws RemoteException;
    long getLong(String key) throws RemoteException;
    long getLongOrDefault(String key, long defaultValue) throws RemoteException;
    void putString(String key, String value) throws RemoteException;
    String getString(String key) throws RemoteException;
    void putBoolean(String key, boolean value) throws RemoteException;
    boolean contains(String key) throws RemoteException;
    boolean getBooleanOrDefault(String key, boolean defaultValue) throws RemoteException;
    AppLockInfoBean getAppLockInfo(String packageName) throws RemoteException;
    void updateLong(String key, long value) throws RemoteException;
    void clear() throws RemoteException;
    /**
     * The implementing process extends this; callers in other processes reach it through Proxy,
     * and both sides must agree on the codes and on the read/write order of every argument.
     */
    abstract class Stub extends Binder implements ILockCallBack {
        private static final String DESCRIPTOR = "com.ralrilor.app.applock.aidl.ILockCallBack";
        /**
         * Codes are positional from FIRST_CALL_TRANSACTION and must be identical in both
         * processes. Adding a method means appending at +11; inserting one shifts the later codes
         * and routes old callers to the wrong method.
         */
        static final int TRANSACTION_putLong = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_getLong = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_getLongOrDefault = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_putString = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_getString = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_putBoolean = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_contains = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_getBooleanOrDefault = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_getAppLockInfo = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_updateLong = IBinder.FIRST_CALL_TRANSACTION + 9;
        static final int TRANSACTION_clear = IBinder.FIRST_CALL_TRANSACTION + 10;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ILockCallBack asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // Within one process the binder is this Stub, so calls go straight to it without
            // parceling. From another process a Proxy wraps the binder instead.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof ILockCallBack) {
                return (ILockCallBack) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // INTERFACE_TRANSACTION is answered before any token check and only reports
            // DESCRIPTOR; every other case checks the token first.
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_putLong: {
                    data.enforceInterface(DESCRIPTOR);
                    // Arguments are read in the order the Proxy wrote them: the key string, then
                    // the long. Changing the order on one side only makes each side misread the
                    // other's data.
                    putLong(data.readString(), data.readLong());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getLong: {
                    data.enforceInterface(DESCRIPTOR);
                    long _result = getLong(data.readString());
                    // The no-exception header must come before the result, because the Proxy calls
                    // readException before readLong.
                    reply.writeNoException();
                    reply.writeLong(_result);
                    return true;
                }
                case TRANSACTION_getLongOrDefault: {
                    data.enforceInterface(DESCRIPTOR);
                    long _result = getLongOrDefault(data.readString(), data.readLong());
                    reply.writeNoException();
                    reply.writeLong(_result);
                    return true;
                }
                case TRANSACTION_putString: {
                    data.enforceInterface(DESCRIPTOR);
                    putString(data.readString(), data.readString());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getString: {
                    data.enforceInterface(DESCRIPTOR);
                    String _result = getString(data.readString());
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_putBoolean: {
                    data.enforceInterface(DESCRIPTOR);
                    // Booleans travel as ints: the Proxy writes 1 or 0, and any nonzero value
                    // reads as true.
                    putBoolean(data.readString(), (data.readInt() != 0));
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_contains: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = contains(data.readString());
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_getBooleanOrDefault: {
                    data.enforceInterface(DESCRIPTOR);
                    // The default travels with the key, so the implementing side applies the
                    // fallback.
                    boolean _result = getBooleanOrDefault(data.readString(), (data.readInt() != 0));
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_getAppLockInfo: {
                    data.enforceInterface(DESCRIPTOR);
                    AppLockInfoBean _result = getAppLockInfo(data.readString());
                    reply.writeNoException();
                    // A null bean is sent as a single 0 flag. Otherwise a 1 flag is followed by
                    // the bean's fields, which the Proxy reads back through
                    // AppLockInfoBean.CREATOR.
                    if (_result != null) {
                        reply.writeInt(1);
                        // PARCELABLE_WRITE_RETURN_VALUE marks the bean as a return value rather
                        // than an argument.
                        _result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_updateLong: {
                    data.enforceInterface(DESCRIPTOR);
                    updateLong(data.readString(), data.readLong());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_clear: {
                    data.enforceInterface(DESCRIPTOR);
                    clear();
                    reply.writeNoException();
                    return true;
                }
                default:
                    // Codes outside this interface go to Binder's own handling, which covers its
                    // built-in transactions and returns false for the rest.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Every method obtains two pooled Parcels and recycles them in finally, so they go back to
         * the pool even when transact or readException throws.
         */
        private static class Proxy implements ILockCallBack {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void putLong(String key, long value) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(key);
                    data.writeLong(value);
                    // Flags 0 makes the call synchronous. The caller blocks until the other
                    // process returns and gets RemoteException if that process has died.
                    remote.transact(TRANSACTION_putLong, data, reply, 0);
                    // Rethrows any exception the implementing side reported, so a failed write is
                    // not silently ignored.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public long getLong(String key) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(key);
                    remote.transact(TRANSACTION_getLong, data, reply, 0);
                    reply.readException();
                    // The value is read inside try, before finally recycles the reply Parcel.
                    return reply.readLong();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public long getLongOrDefault(String key, long defaultValue) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(key);
                    data.writeLong(defaultValue);
                    remote.transact(TRANSACTION_getLongOrDefault, data, reply, 0);
                    reply.readException();
                    return reply.readLong();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void putString(String key, String value) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(key);
                    data.writeString(value);
                    remote.transact(TRANSACTION_putString, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getString(String key) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(key);
                    remote.transact(TRANSACTION_getString, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void putBoolean(String key, boolean value) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(key);
                    data.writeInt(value ? 1 : 0);
                    remote.transact(TRANSACTION_putBoolean, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean contains(String key) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(key);
                    remote.transact(TRANSACTION_contains, data, reply, 0);
                    reply.readException();
                    return (reply.readInt() != 0);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean getBooleanOrDefault(String key, boolean defaultValue) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(key);
                    data.writeInt(defaultValue ? 1 : 0);
                    remote.transact(TRANSACTION_getBooleanOrDefault, data, reply, 0);
                    reply.readException();
                    return (reply.readInt() != 0);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public AppLockInfoBean getAppLockInfo(String packageName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(packageName);
                    remote.transact(TRANSACTION_getAppLockInfo, data, reply, 0);
                    reply.readException();
                    // The presence flag is read first: 0 gives null, and 1 means a bean follows in
                    // the reply.
                    return (reply.readInt() != 0) ? AppLockInfoBean.CREATOR.createFromParcel(reply) : null;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void updateLong(String key, long value) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(key);
                    data.writeLong(value);
                    remote.transact(TRANSACTION_updateLong, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void clear() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // clear takes no arguments, so only the interface token is sent.
                    remote.transact(TRANSACTION_clear, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
