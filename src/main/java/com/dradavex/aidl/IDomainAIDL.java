/*
 * Defines a Binder interface with three domain calls and both of its sides. Stub, extended by the
 * serving object, unpacks each incoming transaction and calls the matching method. Proxy, used by
 * callers in other processes, packs the arguments into a Parcel, sends it and reads back the
 * result. asInterface chooses between the local object and a Proxy. Both sides rely on the same
 * DESCRIPTOR token, transaction codes and argument order, so any change must be made on both.
 */
package com.dradavex.aidl;

import android.os.IBinder;

public interface IDomainAIDL extends android.os.IInterface {

    // 获取域名
    String get(String host) throws android.os.RemoteException;

    //获取并上报
    String getAndPost(String origin, String replace, int replaceType) throws android.os.RemoteException;

    //用户手动检测
    void detectByUser(String url) throws android.os.RemoteException;

    public static abstract class Stub extends android.os.Binder implements IDomainAIDL {
        public static final String DESCRIPTOR = "com.dradavex.aidl.IDomainAIDL";

        //构造方法
        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface in the same
            // process returns it and asInterface can skip the Proxy.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null. A binder owned by this process yields the object itself, so
         * calls become plain method calls with no Parcel. Any other binder is wrapped in a new
         * Proxy.
         */
        public static IDomainAIDL asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IDomainAIDL))) {
                return ((IDomainAIDL) iin);
            }
            return new IDomainAIDL.Stub.Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags)
                throws android.os.RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_get: {
                    // Checks that the Parcel starts with the token the Proxy wrote through
                    // writeInterfaceToken, and throws SecurityException if it does not.
                    data.enforceInterface(DESCRIPTOR);
                    String url = this.get(data.readString());
                    // The no-exception marker goes before the result because the Proxy calls
                    // readException first and only then readString.
                    reply.writeNoException();
                    reply.writeString(url);
                    return true;
                }
                case TRANSACTION_getAndPost: {
                    data.enforceInterface(DESCRIPTOR);
                    // Java evaluates arguments left to right, so the two strings and the int are
                    // read in the same order the Proxy writes origin, replace and replaceType.
                    String replace = this.getAndPost(data.readString(), data.readString(), data.readInt());
                    reply.writeNoException();
                    reply.writeString(replace);
                    return true;
                }
                case TRANSACTION_detectByUser: {
                    data.enforceInterface(DESCRIPTOR);
                    this.detectByUser(data.readString());
                    reply.writeNoException();
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        public static class Proxy implements IDomainAIDL {
            public android.os.IBinder mRemote;

            public Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public String get(String host) throws android.os.RemoteException {
                // Parcels come from a pool and are recycled in finally, so they are returned even
                // when transact or readException throws.
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(host);
                    // Flags 0 makes the call synchronous: the thread blocks until the remote
                    // onTransact returns.
                    mRemote.transact(TRANSACTION_get, _data, _reply, 0);
                    // Rethrows an exception the remote side wrote into the reply; if none was
                    // written it returns, and the string result follows.
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public String getAndPost(String origin, String replace, int replaceType) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(origin);
                    _data.writeString(replace);
                    _data.writeInt(replaceType);
                    mRemote.transact(TRANSACTION_getAndPost, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void detectByUser(String url) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(url);
                    mRemote.transact(TRANSACTION_detectByUser, _data, _reply, 0);
                    // No result is read, yet readException still surfaces a failure from the
                    // remote side.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        /**
         * Codes are FIRST_CALL_TRANSACTION plus 0, 1 and 2; Stub and Proxy both use these
         * constants, so the processes on either end must share this numbering.
         */
        public static final int TRANSACTION_get = (IBinder.FIRST_CALL_TRANSACTION + 0);
        public static final int TRANSACTION_getAndPost = (IBinder.FIRST_CALL_TRANSACTION + 1);
        public static final int TRANSACTION_detectByUser = (IBinder.FIRST_CALL_TRANSACTION + 2);
    }

}
