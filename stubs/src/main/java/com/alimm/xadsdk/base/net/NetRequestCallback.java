// Stand-in for the xadsdk's ad request callback (com.alimm.xadsdk.base.net), which is not served:
// the two answers that its implementers in the program take.
package com.alimm.xadsdk.base.net;

public interface NetRequestCallback {
    void onSuccess(Object response, Object extra, String message);

    void onFailed(int errorCode, String errorMessage);
}
