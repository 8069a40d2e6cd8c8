/*
 * Bound service whose AIDL binder forwards user info and upload start, pause and stop calls to the
 * log helper singleton, while tracking whether an upload is running. A client call to
 * connectionService binds this service to LogoutService. If that connection is later lost, any
 * running upload is stopped and the binding is released.
 */
package com.lib.logservice;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import app.logcat.ServiceLogcatHelper;

import com.lib.service.ILogServiceAidlInterface;

public class LogcatService extends Service {
    public static final String TAG = "LogcatService";
    /**
     * Set by startUploadLog and cleared by stopUploadLogFile or by a lost LogoutService
     * connection; it decides whether the disconnect handler must stop an upload.
     */
    public boolean uploading = false;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return logServiceStub;
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Returned from onBind, so every bound client shares this one stub.
     */
    public ILogServiceAidlInterface.Stub logServiceStub = new ILogServiceAidlInterface.Stub() {

        @Override
        public void setUserInfo(String readableOpenId, String saveOpenId, String deviceNumber) throws
                RemoteException {
            ServiceLogcatHelper.getInstance().setUserInfo(readableOpenId, saveOpenId, deviceNumber);
        }

        @Override
        public void startUploadLog(String logName, String oss_path, int interval) throws RemoteException {
            //调用启动
            ServiceLogcatHelper.getInstance().startUploadLogFile(logName, oss_path, interval);
            uploading = true;
        }

        @Override
        public void pauseUploadLogFile(boolean isPause) throws RemoteException {
            ServiceLogcatHelper.getInstance().pauseUploadLogFile(isPause);
        }

        @Override
        public void stopUploadLogFile() throws RemoteException {
            ServiceLogcatHelper.getInstance().stopUploadLogFile();
            uploading = false;
        }

        @Override
        public void connectionService() throws RemoteException {
            Intent intent = new Intent(LogcatService.this, LogoutService.class);
            // BIND_AUTO_CREATE creates LogoutService if needed, so the link exists as long as this
            // binding does.
            bindService(intent, serviceConnection, Service.BIND_AUTO_CREATE);
        }

    };


    /**
     * 与 LogoutService 的连接，断开时停止上传并解绑
     */
    public ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // onServiceDisconnected runs when the bound service's hosting process goes away. The
            // upload is stopped only if one was started, and unbinding then drops the stale
            // binding.
            if (uploading) {
                ServiceLogcatHelper.getInstance().stopUploadLogFile();
                uploading = false;
            }
            unbindService(serviceConnection);
        }
    };
}
