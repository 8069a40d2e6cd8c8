package com.quadarix.android;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.lib.service.ServiceManager;

import app.core.AppBootstrap;
import app.log2.LogcatLogService;

/**
 * The program's Application: keeps itself and its context for the code that reads App.instance
 * and App.context, follows the activity in front (App.currentActivity), registers the log
 * service in ServiceManager before any activity logs and reads the app's config (AppBootstrap).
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

        ServiceManager.registerService(ServiceManager.SERVICE_LOG, new LogcatLogService());
        // app_config.json (assets): image options, the databases and the router's links
        AppBootstrap.initDefault(this);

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
