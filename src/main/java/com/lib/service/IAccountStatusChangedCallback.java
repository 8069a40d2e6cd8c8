package com.lib.service;

/**
 * Binder callback through which the account side reports a login or logout (status and account id) to the DLNA process.
 */
public interface IAccountStatusChangedCallback extends android.os.IInterface {

    public abstract static class Stub extends android.os.Binder implements IAccountStatusChangedCallback {
        public static final java.lang.String DESCRIPTOR = "com.lib.service.IAccountStatusChangedCallback";

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IAccountStatusChangedCallback asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IAccountStatusChangedCallback))) {
                return ((IAccountStatusChangedCallback) iin);
            }
            return new Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        public static final int TRANSACTION_onAccountStatusChanged = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply,
                                  int flags) throws android.os.RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onAccountStatusChanged: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    java.lang.String _arg1 = data.readString();
                    this.onAccountStatusChanged(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        public static class Proxy implements IAccountStatusChangedCallback {
            public android.os.IBinder remote;

            public Proxy(android.os.IBinder remote) {
                this.remote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return remote;
            }

            public java.lang.String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void onAccountStatusChanged(int status, java.lang.String accountId) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(status);
                    _data.writeString(accountId);
                    remote.transact(Stub.TRANSACTION_onAccountStatusChanged, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }

    void onAccountStatusChanged(int status, java.lang.String accountId) throws android.os.RemoteException;
}
