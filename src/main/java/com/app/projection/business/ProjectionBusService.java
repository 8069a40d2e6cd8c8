/*
 * Bound Android service that takes raw websocket message strings over an IProjectionInterface
 * binder and hands each one to the WsMsgDispatcher singleton. ProjectHelper is initialised in
 * onCreate, which the Android lifecycle runs before onBind, so it is ready before any client holds
 * the binder.
 */
package com.app.projection.business;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import app.projection.helper.ProjectHelper;
import app.projection.helper.WsMsgDispatcher;

import com.lib.service.IProjectionInterface;
import com.lib.service.ServiceManager;

import androidx.annotation.Nullable;

public class ProjectionBusService extends Service {

    public static final String TAG="Project--BusService";

    /**
     * Every client that binds gets this same stub instance; sendWsMsg logs the raw string and
     * forwards it without parsing it.
     */
    public final IProjectionInterface.Stub binder=new IProjectionInterface.Stub(){

        @Override
        public void sendWsMsg(String msg) {
            ServiceManager.getLogService().publish(TAG,"sendWsMsg:"+msg);
            WsMsgDispatcher.getInstance().dispatchMsg(msg);
        }
    };

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        ServiceManager.getLogService().publish(TAG,"onBind");
        return binder;
    }

    @Override
    public void onCreate() {
        ServiceManager.getLogService().publish(TAG,"onCreate");
        super.onCreate();
        ProjectHelper.getInstance().init();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        ServiceManager.getLogService().publish(TAG,"onStartCommand");
        return super.onStartCommand(intent, flags, startId);
    }


}
