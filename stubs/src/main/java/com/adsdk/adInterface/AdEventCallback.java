// Stand-in for the open-screen ad SDK's play-event callback (com.adsdk), which is not served.
package com.adsdk.adInterface;

public interface AdEventCallback {
    void onStart(int adId);

    void onComplete(int adId);

    void onSkip(int adId);

    void onJump(int adId);

    void onTerminate(int adId);

    void onError(int code, String msg);
}
