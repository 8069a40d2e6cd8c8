/*
 * Defines a Binder callback that carries one string, the new name, across processes. asInterface
 * gives a caller either the local Stub itself, when the binder lives in the same process, or a
 * Proxy that packs the call into a Parcel. The Stub's onTransact unpacks that Parcel and invokes
 * the implementation. Proxy writes and Stub reads must therefore stay in the same order: interface
 * token first, then the name.
 */
package com.lib.service;

public interface ITvNameChangedCallback extends android.os.IInterface {

    public abstract static class Stub extends android.os.Binder implements ITvNameChangedCallback {
        public static final java.lang.String DESCRIPTOR = "com.lib.service.ITvNameChangedCallback";

        public Stub() {
            // Registering the descriptor lets queryLocalInterface return this object, so
            // same-process callers skip marshalling.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static ITvNameChangedCallback asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin =
                    obj.queryLocalInterface(DESCRIPTOR);
            // A same-process binder yields the Stub directly; any other binder is wrapped in a
            // Proxy.
            if (((iin != null) && (iin instanceof ITvNameChangedCallback))) {
                return ((ITvNameChangedCallback) iin);
            }
            return new Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        public static final int TRANSACTION_onTvNameChanged = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply,
                                  int flags) throws android.os.RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onTvNameChanged: {
                    // Rejects parcels whose interface token does not match DESCRIPTOR before the
                    // name is read.
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    this.onTvNameChanged(_arg0);
                    // Writes the success header that Proxy.readException checks on the caller's
                    // side.
                    reply.writeNoException();
                    return true;
                }
            }
            // Unknown transaction codes fall through to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        public static class Proxy implements ITvNameChangedCallback {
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
            public void onTvNameChanged(java.lang.String name) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(name);
                    // Flag 0 makes the call synchronous, so it blocks until the Stub has written
                    // the reply.
                    remote.transact(Stub.TRANSACTION_onTvNameChanged, _data, _reply, 0);
                    // Rethrows an exception recorded in the reply by the remote side, if there is
                    // one.
                    _reply.readException();
                } finally {
                    // Both parcels came from the pool through obtain and are returned even when
                    // transact throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }

    void onTvNameChanged(java.lang.String name) throws android.os.RemoteException;
}
