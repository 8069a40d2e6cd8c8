// Stand-in for the xadsdk's network answer (com.alimm.xadsdk.base.net), which is not served: the
// HTTP code, message and body that the program's adapter hands on.
package com.alimm.xadsdk.base.net;

public class AdNetResponse {
    private final int responseCode;
    private final String errorMsg;
    private final int errorCode;
    private final byte[] bytes;
    private boolean callSucceed;

    public AdNetResponse(int responseCode, String errorMsg, int errorCode, byte[] bytes) {
        this.responseCode = responseCode;
        this.errorMsg = errorMsg;
        this.errorCode = errorCode;
        this.bytes = bytes;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public byte[] getBytes() {
        return bytes;
    }

    public boolean isCallSucceed() {
        return callSucceed;
    }

    public void setCallSucceed(boolean callSucceed) {
        this.callSucceed = callSucceed;
    }
}
