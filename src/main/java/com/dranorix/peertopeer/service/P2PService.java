/*
 * Runs an Android Service that hosts the peer-to-peer engine behind P2PJni and exposes it to
 * clients through the IP2PService binder. onCreate sets up the cache and files directories, writes
 * storage sizes into a JSON config file, registers a screen on/off receiver and goes foreground.
 * The engine starts only when a client calls initP2p, which loads native libraries on a background
 * AsyncTask and then sets the shared state to OK. Start, play-URL and stop calls take effect only
 * in the OK state; otherwise they return false, return an empty string or do nothing. The state,
 * engine handle and directory paths are static and so shared process-wide, and destruction ends
 * the whole process.
 */
package com.dranorix.peertopeer.service;

import android.app.Notification;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.StatFs;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.json.JSONObject;

public class P2PService extends Service {
    private static final String TAG = "P2PService";
    private static String shareFilesDirAbsPath;
    private static String appFilesDirAbsPath;
    public static final String configFile = "demand_p2pnative_config.json";
    public static final String configID = "client_id";
    private static final String RETAINEVENT = "not using now!";
    /**
     * Counts onBind calls minus onUnbind calls. Only onLowMemory reads it, to decide whether the
     * service may stop.
     */
    private volatile int bindRefCnt = 0;
    private BroadcastReceiver mScreenStatusReceiver = null;
    private static P2PJni mP2PJni;
    private static P2PServiceImpl mP2PServerImpl;
    @SuppressWarnings("unused")
    private static String curPlayURL;
    /**
     * Starts at PREPARE. It becomes OK only after native init finishes in P2PInitTask, and FINISH
     * in onDestroy. NORUN and ERROR are never assigned in this class.
     */
    private static P2PState mP2PState = P2PState.PREPARE;
    private static final String configSDHoldSize = "sdHoldSize";
    private static final String configSDTotalSize = "sdTotalSize";
    private static final String configSDValidSize = "sdValidSize";

    private enum P2PState{
        NORUN,
        PREPARE,
        OK,
        FINISH,
        ERROR,
    }

    class P2PServiceImpl extends IP2PService.Stub {
        P2PServiceImpl() { }

        @Override
        public void initP2p(String soPath, String bilogInfo) throws RemoteException {
            if (mP2PState != P2PState.OK){
                // The library folder and log info are handed to P2PJni before startP2P, so the
                // background task already has them when it loads and initialises.
                P2PJni.setLibFolder(soPath);
                P2PJni.setBILogBaseInfo(bilogInfo);
                // Returns at once while initialisation continues in the background, so a p2pStart
                // sent right after this can still return false until the state reaches OK.
                startP2P();
            }
        }

        @Override
        public boolean p2pStart(String mediaId, String origPlayURL) throws RemoteException {
            if(mP2PState == P2PState.OK) {
                // Returning true means only that the state was OK and the request was passed to
                // the engine.
                mP2PJni.start(mediaId, origPlayURL, P2PService.this);
                return true;
            }
            else {
                Log.i(TAG, "p2pStart fail for State is:" + mP2PState);
                return false;
            }
        }

        @Override
        public String p2pGetPlayUrl(String mediaId) throws RemoteException {
            if( mP2PState == P2PState.OK) {
                return mP2PJni.getP2pPlayUrl(mediaId);
            }
            // An empty string tells the caller the engine is not ready yet.
            return "";
        }

        @Override
        public void p2pStop(String mediaId) throws RemoteException {
            if( mP2PState == P2PState.OK) {
                mP2PJni.stop(mediaId);
            }
        }

        @Override
        public String onEvent(int errorCode, String msg, String MediaID) throws RemoteException{
                // Events are not processed. Every call returns the fixed RETAINEVENT text,
                // whatever its arguments.
                return RETAINEVENT;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(TAG, "P2PService onCreate begin+++");
        try {
            // Looks up AsyncTask.init by reflection and invokes it as a static method. A
            // NoSuchMethodException is swallowed silently and other failures are only printed, so
            // onCreate carries on either way.
            Class<?> asyncTask = Class.forName("android.os.AsyncTask");
            Method init = asyncTask.getDeclaredMethod("init");
            init.invoke(asyncTask);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }catch (NoSuchMethodException e) {
        }catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (Exception e){
            e.printStackTrace();
        }
            try{
                // getExternalFilesDir may return null when external storage is unavailable. The
                // NullPointerException from getPath is then caught below, and sharing is turned
                // off with an empty path.
                String sdcardPath = this.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getPath();
                String fileOld = sdcardPath + File.separator + "p2pCache";
                File oldP2PCacheFolder = new File(fileOld);
                String file = sdcardPath + File.separator + "2a4dc4d9";
                File newP2PCacheFolder = new File(file);
                // If a folder named p2pCache exists, it is renamed to the new folder so its
                // contents carry over. The result of renameTo is ignored, and the new path is used
                // either way.
                if(oldP2PCacheFolder.exists()){
                    oldP2PCacheFolder.renameTo(newP2PCacheFolder);
                }
                shareFilesDirAbsPath = file;
            }catch(NullPointerException e){
                e.printStackTrace();
                Log.w(TAG, "NullPointerException is catch in get ExternalFilesDir, sdcard resource share will not work");
                shareFilesDirAbsPath = "";
            }catch (Exception e){
                e.printStackTrace();
            }

            // A general exception in the block above can leave the path null. This sets it to an
            // empty string so later code always receives a non-null path.
            if(shareFilesDirAbsPath == null){
                Log.w(TAG, "get ExternalFilesDir failed, sdcard resource share will not work");
                shareFilesDirAbsPath = "";
            }
            appFilesDirAbsPath = this.getFilesDir().getAbsolutePath();
            // Runs before the binder is created, so the storage sizes are already in configFile
            // before any client can start native init, which is given that file name.
            checkConfig();
            mScreenStatusReceiver = new ScreenStatusReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_SCREEN_ON);
            intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
            registerReceiver(mScreenStatusReceiver, intentFilter);
            // The empty Notification is removed again in onDestroy by stopForeground(true).
            startForeground(1, new Notification());
            // Stored in a static field and replaced on every onCreate. onBind hands this instance
            // to every client.
            mP2PServerImpl = new P2PServiceImpl();
            Log.i(TAG, "P2PService onCreate finish---");
    }

    /**
     * Loads the native libraries and initialises the engine off the main thread. If library
     * loading fails, the whole process exits. Any exception leaves the state unchanged, so a later
     * initP2p can try again.
     */
    private class P2PInitTask extends AsyncTask<Void, Void, Void>{
            @Override
            protected Void doInBackground(Void... params) {
                try {
                    mP2PJni = P2PJni.getInstance();
                    Log.i(TAG, "initP2p in AsyncTask begin+++");
                    // The state is checked again here because an earlier task may have reached OK
                    // between the initp2p call and this task running.
                    if (mP2PJni != null && mP2PState != P2PState.OK) {
                        if(!mP2PJni.loadNativeLibs()) {
                            Log.w(TAG, "p2p service exit for load so fail");
                            // System.exit ends the whole process, so every bound client loses its
                            // binder.
                            System.exit(0);
                        }
                        mP2PJni.initP2P(appFilesDirAbsPath, configFile, shareFilesDirAbsPath);
                        // The state becomes OK only when initP2P returns without throwing.
                        mP2PState = P2PState.OK;
                    } else if (mP2PJni == null) {
                        Log.w(TAG, "P2PJni.getInstance fail");
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }
                Log.i(TAG, "initP2p in AsyncTask finish---");
                return null;
            }
    }

    /**
     * Gives P2PJni the service context first, then queues the init task, because the task's native
     * init runs after that context is set.
     */
    private void startP2P(){
        P2PJni.setContext(P2PService.this);
        new P2PInitTask().execute();
    }

    /**
     * Merges the current external-storage sizes into the private JSON config file. Existing keys
     * are kept, and sdTotalSize and sdValidSize are overwritten. If storage is not mounted or
     * StatFs fails, both sizes stay 0 and are still written.
     */
    private void checkConfig(){
        long sdValidSize = 0;
        long sdTotalSize = 0;
        String configContent = null;
        Log.i(TAG,"save sdcard status to config file");
        //save sd status in config file
        try{
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {    // if sd card partition exists
                File sdcardDir = Environment.getExternalStorageDirectory();                                     //get all the information of sd card
                StatFs sf = new StatFs(sdcardDir.getPath());
                // Shifting right by 10 converts the block size to KiB, so both sizes are in KiB.
                // For example, 4096-byte blocks give 4, and 1,000,000 free blocks give 4,000,000.
                long blockSize = sf.getBlockSize() >> 10;
                long blockCount = sf.getBlockCount() ;
                long availCount = sf.getAvailableBlocks() ;
                sdValidSize = availCount * blockSize;  // sd free size
                sdTotalSize = blockCount * blockSize;  // sd total size
            } else {
                Log.w(TAG, "sdcard partition does not exist or is not ready");
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        try{
            FileInputStream fis=openFileInput(configFile);
            Log.i(TAG,configFile + " exists, read it");
            // available() is used as the file length, one read fills the buffer, and the bytes are
            // decoded as UTF-8.
            byte[] buffer=new byte[fis.available()];
            fis.read(buffer);
            configContent=new String(buffer,"utf-8");
            fis.close();
        }catch(FileNotFoundException e){
            Log.w(TAG,"read configFile-"+configFile+" fail, does not exist");
        }catch (Exception e){
            e.printStackTrace();
        }

        //write sd status into config file
        try
        {
            JSONObject jo;
            // A missing or empty file starts a new object. Malformed JSON makes the constructor
            // throw, which skips the write and leaves the file as it was.
            if(configContent == null || configContent.isEmpty()) {
                jo = new JSONObject();
            }
            else{
                Log.i(TAG,"config content:" + configContent);
                jo = new JSONObject(configContent);
            }
            jo.put(configSDTotalSize, sdTotalSize);
            jo.put(configSDValidSize, sdValidSize);
            // MODE_PRIVATE truncates the file, so the whole merged object is written again.
            FileOutputStream fos = openFileOutput(configFile, Context.MODE_PRIVATE);
            fos.write(jo.toString().getBytes());
            fos.close();
        }catch (Exception e){
            Log.w(TAG,"write to configFile "+configFile+" fail");
            e.printStackTrace();
        }
    }

    @Override
    public void onLowMemory() {
        Log.i(TAG,TAG+" onLowMemory");
        // The service stops itself only when no client is bound. With clients bound, it keeps
        // running.
        if(bindRefCnt == 0){
            stopSelf();
        }
        super.onLowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        Log.i(TAG,TAG+" onTrimMemory "+level);
        super.onTrimMemory(level);
    }

    @Override
    public void onDestroy() {
        stopForeground(true);
        if (mScreenStatusReceiver != null) {
            unregisterReceiver(mScreenStatusReceiver);
            mScreenStatusReceiver = null;
        }
        // FINISH makes every later binder call behave as not ready until the process exits below.
        mP2PState = P2PState.FINISH;
        super.onDestroy();
        Log.i(TAG,TAG+" onDestroy ok");
        // Ends the process after teardown, which unloads the native libraries and clears every
        // static field before the next launch.
        System.exit(0);
    }

    class ScreenStatusReceiver extends BroadcastReceiver {
        String SCREEN_ON = "android.intent.action.SCREEN_ON";
        String SCREEN_OFF = "android.intent.action.SCREEN_OFF";
        @Override
        public void onReceive(Context context, Intent intent) {
            if (SCREEN_ON.equals(intent.getAction())){
                Log.i(TAG,TAG+" receive:"+ SCREEN_ON);
            }else if (SCREEN_OFF.equals(intent.getAction())){
                // stopSelf only requests a stop. The system destroys the service once no clients
                // remain bound, and onDestroy then exits the process.
                stopSelf();
                Log.i(TAG,TAG+" receive:"+ SCREEN_OFF+". stopSelf");
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Every bind returns the same shared P2PServiceImpl.
        ++bindRefCnt;
        return mP2PServerImpl;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        --bindRefCnt;
        return super.onUnbind(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Replaces the flags argument with START_NOT_STICKY before delegating. The value returned
        // is whatever the superclass returns.
        return super.onStartCommand(intent, Service.START_NOT_STICKY, startId);
    }
}
