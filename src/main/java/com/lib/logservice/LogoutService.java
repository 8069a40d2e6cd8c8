/*
 * Bindable service whose binder implements every AIDL method as a no-op; its role here is to be
 * the bind target that LogcatService watches for disconnection.
 */
package com.lib.logservice;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.lib.service.ILogServiceAidlInterface;

public class LogoutService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return stub;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_NOT_STICKY keeps the system from recreating the service after it is killed, unless
        // new start requests are pending.
        return START_NOT_STICKY;
    }
    /**
     * All methods are empty, so calls on this binder change nothing.
     */
    public ILogServiceAidlInterface.Stub stub = new ILogServiceAidlInterface.Stub() {
        @Override
        public void setUserInfo(String readableOpenId, String saveOpenId, String deviceNumber) throws RemoteException {

        }

        @Override
        public void startUploadLog(String logName, String oss_path, int interval) throws RemoteException {

        }

        @Override
        public void pauseUploadLogFile(boolean isPause) throws RemoteException {

        }

        @Override
        public void stopUploadLogFile() throws RemoteException {

        }

        @Override
        public void connectionService() throws RemoteException {

        }
    };
}
