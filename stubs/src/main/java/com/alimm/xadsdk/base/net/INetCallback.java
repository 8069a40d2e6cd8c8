// Stand-in for the xadsdk's network callback (com.alimm.xadsdk.base.net), which is not served.
package com.alimm.xadsdk.base.net;

public interface INetCallback {
    void onSuccess(AdNetResponse response);

    void onFailed(int errorCode, String errorMessage);
}
