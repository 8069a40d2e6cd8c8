package com.lib.service;

/**
 * Binder of the DLNA bus service: the UPnP renderer drives playback through it and registers its callbacks.
 */
public interface IDlnaRenderInterface extends android.os.IInterface {

    public abstract static class Stub extends android.os.Binder implements IDlnaRenderInterface {
        public static final java.lang.String DESCRIPTOR = "com.lib.service.IDlnaRenderInterface";

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IDlnaRenderInterface asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IDlnaRenderInterface))) {
                return ((IDlnaRenderInterface) iin);
            }
            return new Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        public static final int TRANSACTION_play = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        public static final int TRANSACTION_pause = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
        public static final int TRANSACTION_stop = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
        public static final int TRANSACTION_seek = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
        public static final int TRANSACTION_setAVTransportURI = (android.os.IBinder.FIRST_CALL_TRANSACTION + 4);
        public static final int TRANSACTION_setAccountStatusChangedCallback = (android.os.IBinder.FIRST_CALL_TRANSACTION + 5);
        public static final int TRANSACTION_setTvNameChangedCallBack = (android.os.IBinder.FIRST_CALL_TRANSACTION + 6);
        public static final int TRANSACTION_getPositionInfo = (android.os.IBinder.FIRST_CALL_TRANSACTION + 7);

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply,
                                  int flags) throws android.os.RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_play: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0 = data.readString();
                    this.play(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_pause: {
                    data.enforceInterface(DESCRIPTOR);
                    this.pause();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_stop: {
                    data.enforceInterface(DESCRIPTOR);
                    this.stop();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_seek: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0 = data.readString();
                    java.lang.String _arg1 = data.readString();
                    this.seek(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setAVTransportURI: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0 = data.readString();
                    java.lang.String _arg1 = data.readString();
                    this.setAVTransportURI(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setAccountStatusChangedCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    IAccountStatusChangedCallback _arg0 = IAccountStatusChangedCallback.Stub.asInterface(data.readStrongBinder());
                    this.setAccountStatusChangedCallback(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setTvNameChangedCallBack: {
                    data.enforceInterface(DESCRIPTOR);
                    ITvNameChangedCallback _arg0 = ITvNameChangedCallback.Stub.asInterface(data.readStrongBinder());
                    this.setTvNameChangedCallBack(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getPositionInfo: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _result = this.getPositionInfo();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        public static class Proxy implements IDlnaRenderInterface {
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
            public void play(java.lang.String uri) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(uri);
                    remote.transact(Stub.TRANSACTION_play, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void pause() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_pause, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void stop() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_stop, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void seek(java.lang.String timeStampOffset, java.lang.String seekMode) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(timeStampOffset);
                    _data.writeString(seekMode);
                    remote.transact(Stub.TRANSACTION_seek, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setAVTransportURI(java.lang.String currentURI, java.lang.String currentURIMetaData) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(currentURI);
                    _data.writeString(currentURIMetaData);
                    remote.transact(Stub.TRANSACTION_setAVTransportURI, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setAccountStatusChangedCallback(IAccountStatusChangedCallback callback) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(((callback != null)) ? (callback.asBinder()) : (null));
                    remote.transact(Stub.TRANSACTION_setAccountStatusChangedCallback, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setTvNameChangedCallBack(ITvNameChangedCallback callback) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(((callback != null)) ? (callback.asBinder()) : (null));
                    remote.transact(Stub.TRANSACTION_setTvNameChangedCallBack, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public java.lang.String getPositionInfo() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                java.lang.String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_getPositionInfo, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }
    }

    void play(java.lang.String uri) throws android.os.RemoteException;
    void pause() throws android.os.RemoteException;
    void stop() throws android.os.RemoteException;
    void seek(java.lang.String timeStampOffset, java.lang.String seekMode) throws android.os.RemoteException;
    void setAVTransportURI(java.lang.String currentURI, java.lang.String currentURIMetaData) throws android.os.RemoteException;
    void setAccountStatusChangedCallback(IAccountStatusChangedCallback callback) throws android.os.RemoteException;
    void setTvNameChangedCallBack(ITvNameChangedCallback callback) throws android.os.RemoteException;
    java.lang.String getPositionInfo() throws android.os.RemoteException;
}
