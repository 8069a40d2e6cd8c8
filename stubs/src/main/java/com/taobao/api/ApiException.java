// Stand-in for the error of the Taobao open-platform (TOP) SDK, which is not served.
package com.taobao.api;

public class ApiException extends Exception {
    private String errCode;
    private String errMsg;

    public ApiException(String message) {
        super(message);
    }

    public ApiException(String errCode, String errMsg) {
        super(errCode + ":" + errMsg);
        this.errCode = errCode;
        this.errMsg = errMsg;
    }

    public String getErrCode() {
        return errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }
}
