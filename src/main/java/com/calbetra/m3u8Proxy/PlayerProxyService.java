/*
 * An Android service that initializes the PlayerProxyImpl singleton with the application context
 * in onCreate and again on every start command. Before that second initialization, the start
 * intent's "isHuaweiChannel" and "accsTag" string extras can set a static flag and hand a tag to
 * ProxyP2pUtil. It allows no binding, and it asks the system not to recreate it after the process
 * is killed.
 */
package com.calbetra.m3u8Proxy;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.calbetra.m3u8Proxy.PUtils.ShuttleLog;
import com.calbetra.ottsdkwrapper.PLg;

public class PlayerProxyService extends Service {

    public static final String TAG = "PlayerProxyService";

    public static final int NOTIFY_ID = 2048;

    /**
     * Static and process-wide, so it is shared by everything in the process; onStartCommand only
     * ever sets it to true, never back to false.
     */
    public static boolean isHuaweiChannel = false;
    
    @Override
    public void onCreate() {
        if (ShuttleLog.isPrintI()) {
            PLg.i(TAG, "onCreate()");
        }
        super.onCreate();
        PlayerProxyImpl.getInstance().init(getApplicationContext());
    }

    @Override
    public void onDestroy() {
        if (ShuttleLog.isPrintD()) {
            PLg.i(TAG, "onDestroy()");
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            // A failure while reading the extras is swallowed, so the init call below still runs
            // for a malformed intent.
            try {
                String isHuawei = intent.getStringExtra("isHuaweiChannel");
                PLg.i(TAG, "onStartCommand isHuawei: " + isHuawei);
                if(!TextUtils.isEmpty(isHuawei) && "true".equals(isHuawei)) {
                    PlayerProxyService.isHuaweiChannel = true;
                }
                String tag = intent.getStringExtra("accsTag");
                if (!TextUtils.isEmpty(tag)) {
                    ProxyP2pUtil.setAccsTag(tag);
                }
            } catch (Throwable th) {}
        }
        PlayerProxyImpl.getInstance().init(getApplicationContext());
        if (ShuttleLog.isPrintD()) {
            PLg.i(TAG, "onStartCommand");
        }
        // START_NOT_STICKY: if the process is killed, the service is not recreated until someone
        // starts it explicitly again.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
