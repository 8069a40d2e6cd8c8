/*
 * Exposes DLNA playback control through a bound service. onBind hands every client the same AIDL
 * stub. Each stub method forwards its call to the DlnaPlayController singleton, except the
 * account-status callback, which goes to AccountManager. The service keeps no state of its own,
 * and its lifecycle methods only log and defer to Service.
 */
package com.app.projection.dlna;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.lib.service.IAccountStatusChangedCallback;
import com.lib.service.IDlnaRenderInterface;
import com.lib.service.ITvNameChangedCallback;

import androidx.annotation.Nullable;

import account.AccountManager;
import app.dlna.DlnaPlayController;

public class DlnaBusService extends Service
{
    public static final String SERVICE_TAG = "Dlna" + "--" + "BusService";

    /**
     * Built once per service instance and returned unchanged by every onBind, so all bound clients
     * share this one stub.
     */
    public IDlnaRenderInterface.Stub binder = new IDlnaRenderInterface.Stub()
    {
        @Override
        public void play(String uri)
        {
            // play(uri) resumes playback, while a new URI pushed by a controller arrives through
            // setAVTransportURI and goes to pushPlay.
            DlnaPlayController.getInstance().resumePlay(uri);
        }

        @Override
        public void pause()
        {
            DlnaPlayController.getInstance().pausePlay();
        }

        @Override
        public void stop()
        {
            DlnaPlayController.getInstance().stopPlay();
        }

        @Override
        public void seek(String timeStampOffset, String seekMode)
        {
            DlnaPlayController.getInstance().seekTo(timeStampOffset, seekMode);
        }

        @Override
        public void setAVTransportURI(String currentURI, String currentURIMetaData)
        {
            DlnaPlayController.getInstance().pushPlay(currentURI, currentURIMetaData);
        }

        @Override
        public void setAccountStatusChangedCallback(IAccountStatusChangedCallback callback)
        {
            AccountManager.getInstance().setStatusCallback(callback);
        }

        @Override
        public void setTvNameChangedCallBack(ITvNameChangedCallback callback)
        {
            DlnaPlayController.getInstance().setTvNameCallback(callback);
        }

        @Override
        public String getPositionInfo()
        {
            // Returns the controller's position string unchanged; the stub does no formatting.
            return DlnaPlayController.getInstance().getPositionInfo();
        }
    };

    @Nullable @Override public IBinder onBind(Intent intent)
    {
        Log.e(SERVICE_TAG, "onBind");
        return binder;
    }

    @Override public void onCreate()
    {
        Log.e(SERVICE_TAG, "onCreate");
        super.onCreate();
    }

    @Override public int onStartCommand(Intent intent, int flags, int startId)
    {
        Log.e(SERVICE_TAG, "onStartCommand");
        // Keeps the default start behaviour of Service, since this service is meant to be used by
        // binding.
        return super.onStartCommand(intent, flags, startId);
    }
}
