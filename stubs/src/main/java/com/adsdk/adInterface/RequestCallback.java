// Stand-in for the open-screen ad SDK's request callback (com.adsdk), which is not served.
package com.adsdk.adInterface;

public interface RequestCallback {
    void onRequestSuccess(int adId);

    void onRequestFailed(String msg);
}
