/*
 * Proxy service for services that live in loaded modules. DynamicContext rewrites a bind to a
 * registered class name into a bind to this service, carrying the real name in EXTRA_SERVICE_NAME.
 * onBind creates the registered class reflectively, calls its onCreate and returns its binder.
 * onDestroy passes destroy on to every real service created.
 */
package com.belravex.player.core;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.belravex.log.MidPlayerLog;

import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

public class DynamicService extends Service {
    public static final String TAG = DynamicService.class.getSimpleName();
    /**
     * Shared by all proxy instances; registering a name again replaces the earlier class.
     */
    public static Map<String, Class<? extends Service>> sActualServiceMap = new HashMap<>();

    public static final String EXTRA_SERVICE_NAME = "middleware.intent.DYNAMIC_SERVICE_NAME";

    public static void register(String serviceName, Class<? extends Service> actualService) {
        MidPlayerLog.i(TAG, "register", " name = [" + serviceName + "], actualService = [" + actualService + "]");
        sActualServiceMap.put(serviceName, actualService);
    }

    /**
     * DynamicContext passes null for component-less intents, and that lookup gives false unless
     * something was registered under a null name.
     */
    public static boolean exist(String serviceName) {
        MidPlayerLog.i(TAG, "exist", " name = [" + serviceName + "],sActualServiceMap = [" + sActualServiceMap + "]");
        return sActualServiceMap.get(serviceName) != null;
    }


    /**
     * These two hold only the most recent bind's values; the per-name instances are kept in
     * mActualServices.
     */
    public String mServiceName;
    public Service mActualService;
    public Map<String, Service> mActualServices = new HashMap<>();

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {

        // Each name's real service is created once per proxy instance, on the first bind with
        // that name; later binds with the same name reuse it.
        mServiceName = intent.getStringExtra(EXTRA_SERVICE_NAME);
        mActualService = mActualServices.get(mServiceName);
        if (null == mActualService) {
            // An intent without the extra, or with a name that was never registered, gets a null
            // binder.
            if (mServiceName != null && sActualServiceMap.get(mServiceName) != null) {
                try {
                    mActualService = sActualServiceMap.get(mServiceName).newInstance();
                    mActualServices.put(mServiceName, mActualService);
                    MidPlayerLog.i(TAG, "onBind: mActualService = [" + mActualService + "]");
                    mActualService.onCreate();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            } else {
                return null;
            }
        }
        // The real service receives the rewritten intent, whose action and extra both hold its own
        // class name.
        return mActualService.onBind(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        for (Service actualService : mActualServices.values()) {
            // Forwards destroy since the real services' lifecycle is driven only by this proxy.
            actualService.onDestroy();
        }
    }
}
