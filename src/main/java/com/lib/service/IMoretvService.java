package com.lib.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * MoretvService's binder interface, in the form that aidl gives an interface: a client sets the
 * callback that answers the control server's actions, and asks for the pairing pin code.
 */
public interface IMoretvService extends IInterface {

    void setNanoHttpdCallback(INanoHTTPDCallback callback) throws RemoteException;

    String getPinCode() throws RemoteException;

    abstract class Stub extends Binder implements IMoretvService {
        static final String DESCRIPTOR = "com.lib.service.IMoretvService";
        static final int TRANSACTION_setNanoHttpdCallback = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_getPinCode = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IMoretvService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IMoretvService) {
                return (IMoretvService) local;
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
                case TRANSACTION_setNanoHttpdCallback:
                    data.enforceInterface(DESCRIPTOR);
                    setNanoHttpdCallback(INanoHTTPDCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_getPinCode:
                    data.enforceInterface(DESCRIPTOR);
                    String pin = getPinCode();
                    reply.writeNoException();
                    reply.writeString(pin);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        static class Proxy implements IMoretvService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void setNanoHttpdCallback(INanoHTTPDCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    remote.transact(TRANSACTION_setNanoHttpdCallback, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getPinCode() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_getPinCode, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
