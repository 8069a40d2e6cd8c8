package com.quadarix.android;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.lib.service.ServiceManager;

import com.lib.external.AppShareManager;

import app.common2.CommonUtil;
import app.core.AppBootstrap;
import app.startup.InitHelper;
import time.service.TimeServiceImpl;

/**
 * The program's Application: keeps itself and its context for the code that reads App.instance
 * and App.context, follows the activity in front (App.currentActivity), registers the services of
 * ServiceManager (log, time, screen saver) before any activity runs, reads the app's config
 * (AppBootstrap) and starts what InitHelper sets up for the whole program.
 */
public class App extends Application {

    public static App instance;

    public static Context context;

    /**
     * The activity last resumed; null before the first one.
     */
    public static Activity currentActivity;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        context = getApplicationContext();
        CommonUtil.setAppContext(context);

        // the log service and the domain detection
        InitHelper.initDradaVex();
        // app_config.json (assets): image options, the databases and the router's links
        AppBootstrap.initDefault(this);
        ServiceManager.registerService(ServiceManager.SERVICE_TIME, new TimeServiceImpl(this));
        InitHelper.initAcra();
        // the screen saver, the statistics and the router's module center
        InitHelper.initDataLoader();
        AppShareManager.getInstance().setExitListener(InitHelper.exitAppListener);
        // the first page's stop (MedusaActivity) is told to whoever shares the app's state; no
        // other program shares it here, so the log takes it
        AppShareManager.getInstance().setStopListener(new AppShareManager.OnStopListener() {
            @Override
            public void onStopCallback() {
                ServiceManager.getLogService().publish("App", "first page stopped");
            }
        });

        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                currentActivity = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (currentActivity == activity) {
                    currentActivity = null;
                }
            }
        });
    }
}
