/*
 * Connects the app to a P2P engine that runs as a separate Android Service, and answers the
 * upgrade system's questions about this library. init stores the application context, may set up a
 * log uploader, and runs a blacklist check on its own thread. That check's callback either starts
 * and binds the service, or stops it and deletes the cache folders. Once the service is bound, its
 * binder gets a death recipient and initP2p receives the library folder and the base-info JSON
 * from setBIBaseInfo. Channel calls are forwarded to the remote service, and results come back
 * directly or through broadcasts.
 */
package com.dranorix.peertopeer.client;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.dradavex.client.DomainClient;
import com.dradavex.client.net.RequestInfo;
import com.dradavex.client.net.RequestListener;
import com.dradavex.client.net.ResultInfo;
import com.dranorix.libupdate2.IUpdatableLibrary;
import com.dranorix.peertopeer.service.IP2PService;
import com.dranorix.peertopeer.service.P2PJni;
import com.dranorix.peertopeer.service.P2PService;
import com.dranorix.peertopeer.service.VersionConfigure;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * A single shared instance whose state is read and written by callers, service and broadcast
 * callbacks, and the blacklist thread.
 */
public class P2PClient implements IUpdatableLibrary {

    private static final String TAG="P2PClient";
    /**
     * When true, init creates a DebugLogUpload on LOG_FOLDER, which binderDied then uses to upload
     * the crash log.
     */
    private boolean isLogSaveEnable = true;
    /**
     * The uploader's own thread is started only when this is also true, so by default it only
     * uploads on binder death.
     */
    private boolean isDebugLogSaveEnable = false;
    private static final String LIBRARY_TAG="p2plib";
    public static final String LOG_FOLDER="/sdcard/P2PLog";
    /**
     * Name of the second cache folder under Downloads that is deleted when the client is
     * blacklisted.
     */
    public static final String P2P_CACHE_FOLDER = "2a4dc4d9";

    /**
     * Key under which formatBaseInfo stores promotion_channel and from which setBIBaseInfo reads
     * the channel.
     */
    private static final String CHANNEL_INFO_KEY = "promotionChannel";

    /**
     * Kept with currentChannel so onServiceConnected can restart the last channel after the
     * service reconnects.
     */
    private String curPlayURL;
    private String currentChannel;
    private Context mContext;
    private ArrayList<String> mLibNames = new ArrayList<String>();
    /**
     * Null means not bound: it is set in onServiceConnected and cleared in uninit and binderDied,
     * and every remote call checks it first.
     */
    private IP2PService mP2PService = null;
    /**
     * Callback from the last p2pStart that reached the service; broadcasts, p2pStop and binderDied
     * report to it.
     */
    private IP2PCallback mP2PCallback = null;

    private BroadcastReceiver mReceiver = null;
    private BlackListManager blackListMgr = null;

    /**
     * Guards the context assignment and the receiver registration, start and bind sequence.
     */
    private final Object lock = new Object();

    /**
     * Volatile because binderDied reads it; when true, a service death is reported as a stop
     * instead of causing a restart.
     */
    private volatile boolean isUninited = false;
    /**
     * Set by the blacklist callback; when true, binderDied stops the service instead of restarting
     * it.
     */
    private boolean inBlackList = false;

    private DebugLogUpload mFileUploader = null;

    /**
     * Death count and last start time used to limit restarts in binderDied; the count is never
     * reset.
     */
    private int mRestartTimes = 0;
    private long mLastStartTime = 0;

    private static P2PClient sInstance = null;

    /**
     * Each is filled only while empty, so the first setBIBaseInfo call that produces a value wins.
     */
    private static String sBaseInfoJsonStr = "";
    private static String sChannelInfo = "";

    /**
     * The list filled here is what getLibNames hands to the upgrade system.
     */
    private P2PClient(){
        mLibNames.add("libmoretvp2p.so");
    }

    /**
     * Creates the instance lazily, taking the class lock only while it is still null.
     */
    public static P2PClient getInstance(){
        if(sInstance == null){
            synchronized (P2PClient.class){
                if(sInstance == null)
                    sInstance = new P2PClient();
            }
        }

        return sInstance;
    }

    /**
     * onStartedCompleted receives either the P2P url from a broadcast or the caller's original url
     * on fallback.
     */
    public interface IP2PCallback{
        void onPreStarted(String stateParams);
        void onStartedCompleted(String channel,String url);
        void onP2pStop();
    }

    /**
     * True only between onServiceConnected and the next uninit or binder death.
     */
    public boolean isP2PServiceStarted(){
        return (mP2PService != null);
    }

    /**
     * Renames snake_case keys to camelCase and leaves the other fields blank; a missing source key
     * gives a null value, e.g. {"account_id":"42"} gives accountId "42" and userId null.
     */
    public static Map<String,String> formatBaseInfo(Map<String, String> medusa4BaseInfo){
        Map<String,String> baseInfo = new HashMap<>();

        try {
            baseInfo.put("accountId",medusa4BaseInfo.get("account_id"));
            baseInfo.put("androidVersion","");
            baseInfo.put("apkSeries",medusa4BaseInfo.get("app_series"));
            baseInfo.put("apkVersion",medusa4BaseInfo.get("app_version"));
            baseInfo.put("appEnterWay","");
            baseInfo.put("brand","");
            baseInfo.put("buildDate",medusa4BaseInfo.get("build_date"));
            baseInfo.put("cityLevel","");
            baseInfo.put("cpu","");
            baseInfo.put("device","");
            baseInfo.put("apkSeries","");
            baseInfo.put("deviceId",medusa4BaseInfo.get("device_id"));
            baseInfo.put("deviceLevel",medusa4BaseInfo.get("device_level_general"));
            baseInfo.put("dns","");
            baseInfo.put("groupId","");
            baseInfo.put("ip","");
            baseInfo.put("ipsFromIP","");
            baseInfo.put("ipsFromKAIP","");
            baseInfo.put("keepAliveIP","");
            baseInfo.put("mac",medusa4BaseInfo.get("mac"));
            baseInfo.put("networkType","");
            baseInfo.put("productModel",medusa4BaseInfo.get("product_model"));
            baseInfo.put(CHANNEL_INFO_KEY,medusa4BaseInfo.get("promotion_channel"));
            baseInfo.put("ram","");
            baseInfo.put("serial","");
            baseInfo.put("ssid","");
            baseInfo.put("uploadTime","");
            baseInfo.put("userId",medusa4BaseInfo.get("user_id"));
            baseInfo.put("userType",medusa4BaseInfo.get("user_type"));
            baseInfo.put("versionCode","");
            baseInfo.put("weatherCode","");
            baseInfo.put("wifiMac","");
        }catch (Exception e){
            e.printStackTrace();
        }

        return baseInfo;
    }

    /**
     * Must run before p2pStart or a service connection, since initP2p sends sBaseInfoJsonStr and
     * an empty string goes out otherwise.
     */
    public static void setBIBaseInfo(Map<String,String> baseInfo){
        Map<String,String> baseInfoMap = formatBaseInfo(baseInfo);

        try {
            if(sChannelInfo.isEmpty()){
                if(baseInfoMap.containsKey(CHANNEL_INFO_KEY)) {
                    sChannelInfo = baseInfoMap.get(CHANNEL_INFO_KEY);
                    Log.i(TAG,"channel info is:"+sChannelInfo);
                }else{
                    Log.i(TAG,"channel info not exist in bi header");
                }
            }

            if(sBaseInfoJsonStr.isEmpty()) {
                JSONObject baseInfoJson = new JSONObject(baseInfoMap);
                sBaseInfoJsonStr = baseInfoJson.toString();
                Log.i(TAG,"setBIBaseInfo:"+sBaseInfoJsonStr);
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Returns "" until setBIBaseInfo has found a channel.
     */
    public static String getChannelInfo(){
        return sChannelInfo;
    }


    /**
     * Has no effect.
     */
    @Deprecated
    public void enableDebug(){
    }

    @Override
    public String getLibraryTag() {
        return LIBRARY_TAG;
    }


    @Override
    public String getCheckUrl() {
        return URLConfig.UPGRADE_SERVER;
    }

    @Override
    public String getLocationUrl() {
        return URLConfig.GET_LOCATION_URL;
    }

    /** The client keeps no location of its own: the upgrade asks getLocationUrl for it. */
    @Override
    public String getLocationInfo() {
        return "";
    }

    public String getTrackerUrl(){
        return URLConfig.TRACKER_SERVER;
    }

    @Override
    public String getPluginName() {
        return VersionConfigure.getPluginName();
    }

    @Override
    public String getPluginType() {
        return VersionConfigure.getPluginType();
    }

    @Override
    public String getInitSdkVersionString() {
        return VersionConfigure.getSDKVersionString();
    }

    @Override
    public int getCompatible() {
        return VersionConfigure.getCompatibleVersion();
    }

    /**
     * Returns the field itself rather than a copy, so changes by the caller affect this client.
     */
    @Override
    public ArrayList<String> getLibNames() {
        return mLibNames;
    }

    @Override
    public void setLibFolder(String libFolderPath) {
        // Stored in P2PJni; getsLibFolderPath later passes it to initP2p.
        P2PJni.setLibFolder(libFolderPath);
    }

    /**
     * Runs a DomainUpdateTask with key "u" and waits up to 3000 ms on its latch. It returns "" on
     * timeout or failure, because mResultString starts as "". A result that arrives after the
     * timeout is not seen by this call.
     */
    @Override
    public String getUpgradeInfo(String URI) {
        DomainUpdateTask domainTask = new DomainUpdateTask("u",URI);
        domainTask.start();

        try {
            domainTask.mResultLatch.await(3000, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        return domainTask.mResultString;
    }

    /**
     * Needs init first, since mContext must be set. It records mLastStartTime, which binderDied
     * compares against ALLOWED_RESTART_TIME_GAP.
     */
    public void startP2PService(){
        Log.i(TAG,"start P2PService");
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH){
            Log.w(TAG,"Fail to start p2p in low version SDK");
            return;
        }
        if(mP2PService == null) {
            synchronized (lock) {
                Log.i(TAG, "start P2PService and register broadcast receiver");
                mReceiver = new P2PMsgReciver(); // add broadcast receiver
                IntentFilter filter = new IntentFilter();
                filter.addAction("com.belravex.peertopeer.msg");
                // From Android 13 a receiver must declare whether it is exported;
                // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    mContext.registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
                } else {
                    mContext.registerReceiver(mReceiver, filter);
                }
                Intent intent = new Intent();
                intent.setClass(mContext, P2PService.class);
                String pkgName = mContext.getPackageName();
                intent.setPackage(pkgName);
                // A started service keeps running until stopService, independent of the binding
                // that follows.
                mContext.startService(intent);
                mContext.bindService(intent, mP2PServerConn, Context.BIND_AUTO_CREATE);
                mLastStartTime = System.currentTimeMillis();
            }
        }
    }

    /**
     * Ends only the started state; an existing binding is not released here.
     */
    public void stopP2PService(){
        Intent intent = new Intent();
        intent.setClass(mContext,P2PService.class);
        String pkgName = mContext.getPackageName();
        intent.setPackage(pkgName);
        mContext.stopService(intent);
    }

    /**
     * Clears isUninited first so that a service death after a new init leads to a restart rather
     * than a stop report.
     */
    public void init(Context context){
        isUninited = false;
        synchronized (lock) {
            // The application context outlives any activity passed in and is what every later
            // register, bind and start call uses.
            mContext = context.getApplicationContext();
        }

        try {
            if (isLogSaveEnable) {
                File f = new File(LOG_FOLDER);
                // mkdir creates only the last path level; the uploader is created only if the
                // folder exists afterwards.
                if (!f.exists())
                    f.mkdir();
                if (f.exists()) {
                    mFileUploader = new DebugLogUpload(f);
                    if(isDebugLogSaveEnable)
                        mFileUploader.start();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        // The check runs on a new thread, and its callback decides whether the service starts at
        // all.
        blackListMgr = new BlackListManager(mContext,new BlackListCallBack());
        new Thread(blackListMgr).start();

        Log.i(TAG,TAG +":"+VersionConfigure.getSDKVersionString()+" init finish");
    }



    public void uninit(){
        // Set before unbinding so that binderDied, if it still runs, only reports onP2pStop.
        isUninited = true;
        synchronized (lock){
            if(mP2PService != null){
                // Unlinks the death recipient so the restart logic no longer watches this binder.
                mP2PService.asBinder().unlinkToDeath(mDeathRecipient,0);
                mContext.unbindService(mP2PServerConn);
                mP2PService = null;
            }

            if(mReceiver != null){
                mContext.unregisterReceiver(mReceiver);
                mReceiver = null;
            }
        }

        //Stop the log dumper.
        if(mFileUploader != null){
            mFileUploader.stopLogDumper();
            Log.i(TAG,"LogDumper is stopped");
        }

    }

    /**
     * Starts p2p for the given channel; if that is not possible the callback
     * gets the original url back.
     * @param code
     * @param url
     * @param callBack
     */
    public void p2pStart(String code,String url,IP2PCallback callBack){
        // With no channel code or no bound service, the callback gets the original url at once;
        // nothing is reported when the callback is null.
        if(code == null || "".equals(code) || mP2PService == null ) {
            if (callBack != null){
                callBack.onStartedCompleted(code,url);
                if(mP2PService == null){
                    Log.w(TAG,"P2P service is not initialized, return original url");
                }else{
                    Log.w(TAG,"P2P channel code error, return original url");
                }
            }
            return;
        }

        try {
            // initP2p is sent again on every start, with the current library folder and base info.
            mP2PService.initP2p(P2PJni.getsLibFolderPath(),sBaseInfoJsonStr);

            // Stored before the remote start so broadcasts and a reconnect restart use this
            // channel and callback.
            currentChannel=code;
            mP2PCallback=callBack;
            // On false the original url is returned at once; on true the P2P url comes later by
            // broadcast. A RemoteException reports nothing.
            if(!mP2PService.p2pStart(code, url)) {
                if (mP2PCallback != null){
                    mP2PCallback.onStartedCompleted(code, url);
                    Log.i(TAG,"P2PService.p2pStart fail, just use origin url");
                }
            }
            curPlayURL=url;
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns "" when the service is not bound or the remote call fails.
     */
    public String p2pGetPlayUrl(String code){
        String playurl="";
        if(mP2PService != null){
            try{
                playurl = mP2PService.p2pGetPlayUrl(code);
            }catch (RemoteException e){
                e.printStackTrace();
            }
        }
        return playurl;
    }

    /**
     * onP2pStop is sent even when no service is bound.
     */
    public void p2pStop(String code){
            if(code == null || "".equals(code)){
                Log.w(TAG,"p2pStop empty channel code");
                return;
            }

            if(mP2PService != null) {
                try {
                    mP2PService.p2pStop(code);
                    // Cleared only after a successful remote stop, so a reconnect does not restart
                    // a stopped channel.
                    currentChannel = null;
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            if (mP2PCallback != null) {
                mP2PCallback.onP2pStop();
            }
    }

    /**
     * Dispatches on the "type" extra: "onPreStarted" goes to onPreStarted with the code, and any
     * other type goes to onStartedCompleted with code and url. Messages are dropped when no
     * callback is set.
     */
    class P2PMsgReciver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction() == "com.belravex.peertopeer.msg"){
                if (mP2PCallback != null) {
                    String url = "";
                    String code = "";
                    String type = "";
                    Bundle extras = intent.getExtras();
                    url = extras.getString("url");
                    code =extras.getString("code");
                    type = extras.getString("type");
                    if(type.equals("onPreStarted")){
                        mP2PCallback.onPreStarted(code);
                    }else{
                        Log.i(TAG,"onStartedCompleted by broadcast");
                        mP2PCallback.onStartedCompleted(code, url);
                    }
                }
            }
        }
    }

    private ServiceConnection mP2PServerConn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.i(TAG, " p2p service onServiceConnected begin+++");
            mP2PService = IP2PService.Stub.asInterface(service);

            try{
                // Linked before initP2p, so a crash during or after init reaches mDeathRecipient.
                mP2PService.asBinder().linkToDeath(mDeathRecipient, 0);
                mP2PService.initP2p(P2PJni.getsLibFolderPath(),sBaseInfoJsonStr);
            }catch (RemoteException e){
                e.printStackTrace();
            }

            // Resumes a channel that was active before the service died; p2pStart sends initP2p
            // once more.
            if((currentChannel!=null)&&(mP2PCallback!=null)){
                Log.i(TAG,"restart p2p channel after service being connected");
                p2pStart(currentChannel,curPlayURL,mP2PCallback);
            }

            Log.i(TAG, " p2p service onServiceConnected finish---");
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clears nothing; the cleanup runs in binderDied.
            Log.d(TAG, "P2PService is disconnected");
        }
    };

    /**
     * 5 × 60 × 1000 = 300000 ms.
     */
    private static final long ALLOWED_RESTART_TIME_GAP = 5 * 60 * 1000;
    /**
     * Restart policy: a death within 300000 ms of the last start stops the service, e.g. a start
     * at 0 and a death at 200000. A death at 400000 with fewer than 5 deaths, and not blacklisted,
     * starts it again and resets mLastStartTime. From the fifth death on, it never restarts.
     */
    private IBinder.DeathRecipient mDeathRecipient = new IBinder.DeathRecipient() {
        @Override
        public void binderDied() {
            mRestartTimes ++;
            if(mP2PService != null){
                // Releases the dead binding and the receiver so startP2PService, which checks
                // mP2PService for null, can register and bind again.
                mP2PService.asBinder().unlinkToDeath(mDeathRecipient,0);
                mContext.unbindService(mP2PServerConn);
                mP2PService = null;
            }

            if(mReceiver != null) {
                mContext.unregisterReceiver(mReceiver);
                mReceiver = null;
            }

            if(isUninited){
                if(mP2PCallback != null){
                    mP2PCallback.onP2pStop();
                }
            }else {
                Log.e(TAG, "P2PService is died for exception, try to restart service:" + mRestartTimes + " times");
                if (inBlackList || mRestartTimes >= 5 || (System.currentTimeMillis() - mLastStartTime) <= ALLOWED_RESTART_TIME_GAP) {
                    stopP2PService();
                } else {
                    startP2PService();
                }
            }
            //Upload logFile while binderdied
            if(mFileUploader != null)
                mFileUploader.uploadCrashLog();
        }
    };

    private class BlackListCallBack implements BlackListManager.IBlackListCallBack {
        public BlackListCallBack(){}

        @Override
        public void onBlackListChecked(boolean inBlacList) {
            inBlackList = inBlacList;

            if(!inBlacList) {
                startP2PService();
            }else{
                Log.w(TAG,"Env do not meet the requirements, do not start P2PService");
                stopP2PService();

                String dirPath = null;
                File dir = null;
                String shareDirPath = null;
                File shareDir = null;
                try {
                    // getExternalFilesDir can return null when external storage is unavailable;
                    // the NullPointerException handler below covers that case.
                    dirPath = mContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getPath() + File.separator + "p2pCache";
                    dir= new File(dirPath);

                    shareDirPath = mContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getPath() + File.separator + P2P_CACHE_FOLDER;
                    shareDir = new File(shareDirPath);
                    if(dir.exists()){
                        Log.i(TAG,"start remove the share dir "+dirPath);
                        deleteDirWihtFile(dir);
                    }
                    if(shareDir.exists()){
                        Log.i(TAG,"start remove the share dir "+shareDirPath);
                        deleteDirWihtFile(shareDir);
                    }

                }catch (NullPointerException e){
                    e.printStackTrace();
                    Log.w(TAG,"NullPointerException is catch in get ExternalFilesDir when delete shared files");
                }
                catch (Exception e){
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * Deletes only the top-level files and then the folder; File.delete fails on a folder that
     * still holds subfolders, and that failure is only logged.
     */
    private static void deleteDirWihtFile(File dir) {
        if (dir == null || !dir.exists() || !dir.isDirectory())
            Log.w(TAG, "dir not exist!");
        else {
            for (File file : dir.listFiles()) {
                if (file.isFile())
                    if(file.delete()) Log.i(TAG, "remove  " + file.getPath());
                    else Log.w(TAG,"remove "+file.getPath() + " failed");
            }

            if(dir.delete()) Log.i(TAG, "remove dir " + dir.getPath());
            else Log.w(TAG, "remove dir " + dir.getPath()+ " failed");
        }
    }

    /**
     * The latch is counted down only in onFinish, so if the request throws, getUpgradeInfo waits
     * the full 3000 ms and returns "".
     */
    class DomainUpdateTask extends Thread{
        CountDownLatch mResultLatch=new CountDownLatch(1);
        String mDomainKey=null;
        String mDomainResource=null;
        String mResultString=null;

        public DomainUpdateTask(String domainKey,String domainRes){
            mDomainKey=domainKey;
            mDomainResource=domainRes;
            mResultString="";
        }

        @Override
        public void run(){
            try {
                RequestInfo requestInfo=new RequestInfo();
                requestInfo.setDomainKey(mDomainKey);
                requestInfo.setScheme("http://");
                requestInfo.setResource(mDomainResource);

                DomainClient domainClient = new DomainClient(new RequestListener() {
                    @Override
                    public void onFinish(ResultInfo resultInfo) {
                        int httpCode = resultInfo.getHttpCode();
                        // Success is judged by getStateCode() == 200, not by the HTTP code read
                        // above.
                        if (resultInfo.getStateCode() == 200) {
                            mResultString=String.valueOf(resultInfo.getData());
                            Log.i(TAG,"success get content for domainKey:"+mDomainKey+"url:"+resultInfo.getRequestInfo().getRequestDoaminUrl());
                        } else {
                            Log.i(TAG,"fail to get content for url key:"+mDomainKey);
                        }

                        mResultLatch.countDown();
                    }
                });
                domainClient.request(requestInfo);
            }catch (Exception e){
                Log.i(TAG,"domain request exception");
                e.printStackTrace();
            }
        }
    }
}
