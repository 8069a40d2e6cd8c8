package com.lib.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The binder interface of the log upload services (LogcatService, LogoutService), in the form
 * that aidl gives an interface: Stub for the service side, Proxy for the client that binds.
 */
public interface ILogServiceAidlInterface extends IInterface {

    void setUserInfo(String readableOpenId, String saveOpenId, String deviceNumber) throws RemoteException;

    void startUploadLog(String logName, String ossPath, int interval) throws RemoteException;

    void pauseUploadLogFile(boolean isPause) throws RemoteException;

    void stopUploadLogFile() throws RemoteException;

    void connectionService() throws RemoteException;

    abstract class Stub extends Binder implements ILogServiceAidlInterface {
        static final String DESCRIPTOR = "com.lib.service.ILogServiceAidlInterface";
        static final int TRANSACTION_setUserInfo = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_startUploadLog = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_pauseUploadLogFile = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_stopUploadLogFile = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_connectionService = IBinder.FIRST_CALL_TRANSACTION + 4;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ILogServiceAidlInterface asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof ILogServiceAidlInterface) {
                return (ILogServiceAidlInterface) local;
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
                case TRANSACTION_setUserInfo:
                    data.enforceInterface(DESCRIPTOR);
                    setUserInfo(data.readString(), data.readString(), data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_startUploadLog:
                    data.enforceInterface(DESCRIPTOR);
                    startUploadLog(data.readString(), data.readString(), data.readInt());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_pauseUploadLogFile:
                    data.enforceInterface(DESCRIPTOR);
                    pauseUploadLogFile(data.readInt() != 0);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_stopUploadLogFile:
                    data.enforceInterface(DESCRIPTOR);
                    stopUploadLogFile();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_connectionService:
                    data.enforceInterface(DESCRIPTOR);
                    connectionService();
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        static class Proxy implements ILogServiceAidlInterface {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            private void call(int code, Parcel data) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            private Parcel start() {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                return data;
            }

            @Override
            public void setUserInfo(String readableOpenId, String saveOpenId, String deviceNumber) throws RemoteException {
                Parcel data = start();
                data.writeString(readableOpenId);
                data.writeString(saveOpenId);
                data.writeString(deviceNumber);
                call(TRANSACTION_setUserInfo, data);
            }

            @Override
            public void startUploadLog(String logName, String ossPath, int interval) throws RemoteException {
                Parcel data = start();
                data.writeString(logName);
                data.writeString(ossPath);
                data.writeInt(interval);
                call(TRANSACTION_startUploadLog, data);
            }

            @Override
            public void pauseUploadLogFile(boolean isPause) throws RemoteException {
                Parcel data = start();
                data.writeInt(isPause ? 1 : 0);
                call(TRANSACTION_pauseUploadLogFile, data);
            }

            @Override
            public void stopUploadLogFile() throws RemoteException {
                call(TRANSACTION_stopUploadLogFile, start());
            }

            @Override
            public void connectionService() throws RemoteException {
                call(TRANSACTION_connectionService, start());
            }
        }
    }
}
