/*
 * Started service that opens a websocket connection and passes valid messages from its listener on
 * to ProjectionBusService through the IProjectionInterface binder. It binds to the bus service on
 * each start command, and again when a message arrives while no binder is held. Messages that
 * arrive before the binder connects are queued in pendingMessages and sent oldest first once it
 * connects. Messages of type MSG_TV_HELPER are dropped instead of queued. The daemon returns no
 * binder of its own.
 */
package com.app.projection.deamon;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import app.websocket.WebSocketManager;

import com.app.projection.business.ProjectionBusService;
import com.app.projection.global.ProjectionConstants;
import com.app.projection.global.WsMsgEntity;
import com.app.projection.global.WsMsgParser;
import com.lib.service.IProjectionInterface;

import androidx.annotation.Nullable;

import java.util.LinkedList;

public class ProjectionDaemonService extends Service {

    public static final String TAG="Project--Daemon";
    /**
     * Null until the bus service connects and set back to null when it disconnects; handleMsg uses
     * it to choose between sending now and queueing.
     */
    public IProjectionInterface busInterface;
    /**
     * FIFO of raw message strings waiting for a binder; handleMsg fills it and handleConnect
     * drains it.
     */
    public final LinkedList<String> pendingMessages=new LinkedList<>();

    public final ServiceConnection serviceConnection=new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            Log.e(TAG,"onServiceConnected");
            handleConnect(iBinder);
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            Log.e(TAG,"onServiceDisconnected");
            // With the binder cleared, later messages are queued again and each one triggers a
            // fresh bind request.
            busInterface=null;
            unbindService(this);
        }
    };

    public final IDaemonMsgListener msgListener = new IDaemonMsgListener() {
        @Override
        public void onMessage(String msg) {
            handleMsg(msg);
        }
    };

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means no client can bind to the daemon; it is used only as a started
        // service.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.e(TAG,"onCreate");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e(TAG,"onStartCommand:"+this.hashCode());
        initDaemon(intent);
        bindBusService();
        return super.onStartCommand(intent, flags, startId);
    }

    private void initDaemon(Intent intent){
        try {
            bindBusService();
            // msgListener is handed to the websocket manager along with the start intent; any
            // exception is logged and the start command still completes.
            WebSocketManager.getInstance().connect(intent,msgListener);
        }catch (Exception ex){
            ex.printStackTrace();
            Log.e(TAG,"init exception:"+ex.getMessage());
        }
    }

    private void bindBusService(){
        try {
            Log.e(TAG,"bindProjectionBusService");
            // BIND_AUTO_CREATE creates the bus service if it is not running; the result reaches
            // serviceConnection asynchronously, not before this call returns.
            bindService(new Intent(ProjectionDaemonService.this, ProjectionBusService.class), serviceConnection, Context.BIND_AUTO_CREATE);
        }catch (Exception sEx){
            sEx.printStackTrace();
            Log.e(TAG,"bindProjectionBusService exception:"+sEx.getMessage());
        }
    }

    private void handleConnect(IBinder rawBinder){
        try {
            Log.e(TAG,"handleConnect");
            // For a binder in the same process asInterface returns the local stub, and for a
            // remote one it returns a proxy.
            busInterface = IProjectionInterface.Stub.asInterface(rawBinder);
            if (busInterface!=null){
                // Drains the queue oldest first; pollFirst removes each message before it is sent,
                // so a RemoteException loses only that one message and the loop goes on.
                while (pendingMessages.size()>0){
                    String msg=pendingMessages.pollFirst();
                    Log.e(TAG,"handleConnect handle cached msg:"+msg);
                    try {
                        busInterface.sendWsMsg(msg);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
            Log.e(TAG,"handleConnect finish");
        }catch (Exception ex){
            Log.e(TAG,"handleConnect exception:"+ex.getMessage());
            ex.printStackTrace();
        }
    }

    /**
     * Parses the message only to validate it and read its type; the original string, not the
     * parsed entity, is what gets sent or queued. Example: a valid message of another type that
     * arrives with no binder is appended to pendingMessages and a bind is requested; the same
     * message arriving with a binder is sent at once. Invalid or unparsable messages are ignored.
     */
    private  void handleMsg(String msg) {
        try {
            Log.e(TAG,"handleMsg");
            WsMsgEntity wsMsgEntity= WsMsgParser.parse(msg);
            if(wsMsgEntity==null||wsMsgEntity.isInValid()){
                return;
            }
            if (busInterface!=null){
                busInterface.sendWsMsg(msg);
            }else {
                // When no binder is held, MSG_TV_HELPER messages are discarded instead of being
                // queued, and they do not trigger a bind.
                if (ProjectionConstants.MSG_TV_HELPER.equals(wsMsgEntity.msgType)){
                    Log.e(TAG,"handleMsg skip msg when at background:"+wsMsgEntity.msgType);
                }else{
                    //handle msg after connection to bus
                    pendingMessages.add(msg);
                    bindBusService();
                }
            }
        }catch (Exception ex){
            Log.e(TAG,"handleMsg exception:"+ex.getMessage());
            ex.printStackTrace();
        }
    }
}
