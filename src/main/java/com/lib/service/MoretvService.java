/*
 * Bound service that lets a client register a callback over Binder and then forwards action
 * messages to it. On creation it installs a static bridge callback with the NFC server manager.
 * Actions arriving there, and calls to the static dispatchAction, reach whichever callback was
 * registered last. When none is registered, both paths return null.
 */
package com.lib.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import androidx.annotation.Nullable;

import com.lib.nfc.server.server2.NfcDefine;
import com.lib.nfc.server.server2.NfcServerManager;

public class MoretvService extends Service {
    private static final String TAG = "MoretvService";
    /**
     * Static so that both the static bridge and dispatchAction can reach it. Each
     * setNanoHttpdCallback call replaces the previous value.
     */
    private static INanoHTTPDCallback sNanoHttpdCallback;

    /**
     * Any exception from the remote call, including RemoteException, is logged and turns into a
     * null reply.
     */
    private static NfcDefine.NfcCallback mNfcCallback = new NfcDefine.NfcCallback() {
        @Override
        public String onActionMsg(String action, String params) {
            String ret = null;
            try {
                if (sNanoHttpdCallback != null) {
                    ret = sNanoHttpdCallback.onActionMsg(action, params);
                    return ret;
                }
            } catch (Exception e) {
                ServiceManager.getLogService().publish(TAG, "mNfcCallback->onActionMsg, exception: " + e.toString());
            }
            return ret;
        }
    };

    IMoretvService.Stub mBinder = new IMoretvService.Stub() {

        @Override
        public void setNanoHttpdCallback(INanoHTTPDCallback callback) throws RemoteException {
            sNanoHttpdCallback = callback;
        }

        @Override
        public String getPinCode() throws RemoteException {
            return "";
        }
    };

    /**
     * Unlike the bridge callback, this catches only RemoteException; it is logged and null is
     * returned.
     */
    public static String dispatchAction(String action, String params) {
        String res = null;
        try {
            if (sNanoHttpdCallback != null) {
                ServiceManager.getLogService().publish(TAG, "get action : " + action + " ; give callback to launcher");
                res = sNanoHttpdCallback.onActionMsg(action, params);
            }
        } catch (RemoteException e) {
            ServiceManager.getLogService().publish(TAG, "call back err");
            e.printStackTrace();
        }
        return res;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        NfcServerManager.getInstance().setNfcCallback(mNfcCallback);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }
}
