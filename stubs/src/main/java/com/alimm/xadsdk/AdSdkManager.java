// Stand-in for the xadsdk's entry point (com.alimm.xadsdk.AdSdkManager), which is not served: it
// keeps the configuration that the program gives at init and hands back its parts (the user
// tracker in the program's wrapper).
package com.alimm.xadsdk;

import android.app.Application;

import ad.tracking.UserTrackerWrapper;

public class AdSdkManager {
    private static final AdSdkManager INSTANCE = new AdSdkManager();
    private AdSdkConfig config = new AdSdkConfig();

    public static AdSdkManager getInstance() {
        return INSTANCE;
    }

    public void init(Application application, AdSdkConfig config) {
        this.config = config;
    }

    public AdSdkConfig getConfig() {
        return config;
    }

    public UserTrackerWrapper getUserTracker() {
        return new UserTrackerWrapper(config.getUserTrackerImpl());
    }
}
