// Stand-in for the open-screen ad SDK's init callback (com.adsdk), which is not served.
package com.adsdk.adInterface;

public interface InitCallback {
    void onInitSuccess();

    void onInitFailed(String msg);
}
