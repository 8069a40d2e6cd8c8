// Stand-in for the open-screen ad SDK ("mott", com.adsdk), which is not served: the SDK and its
// ad server can't be had, so init succeeds and every ad request answers that there is no ad;
// the program then falls back to its own API source (ApiOpenScreenManager) on the stub server.
package com.adsdk;

import android.content.Context;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.adsdk.adInterface.AdEventCallback;
import com.adsdk.adInterface.InitCallback;
import com.adsdk.adInterface.RequestCallback;

public class AdSdkManager {
    private static final AdSdkManager INSTANCE = new AdSdkManager();

    private boolean initialized;

    public static AdSdkManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, int timeout, String appId, String appSecret, InitCallback callback) {
        initialized = context != null;
        if (callback == null) {
            return;
        }
        if (initialized) {
            callback.onInitSuccess();
        } else {
            callback.onInitFailed("no context");
        }
    }

    public void requestAd(String position, int timeout, RequestCallback callback) {
        if (callback != null) {
            callback.onRequestFailed(initialized ? "no ad for " + position : "sdk not initialized");
        }
    }

    public void playAd(int adId, ViewGroup container, AdEventCallback callback) {
        if (callback != null) {
            callback.onError(-1, "no ad " + adId);
        }
    }

    public boolean handleKeyEvent(int adId, KeyEvent event) {
        return false;
    }

    public void releaseSdk() {
        initialized = false;
    }
}
