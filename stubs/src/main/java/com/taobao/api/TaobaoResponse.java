// Stand-in for the base of the Taobao open-platform (TOP) SDK's responses, which is not served:
// the raw body and the gateway's error code, success meaning no error code.
package com.taobao.api;

import java.io.Serializable;

public abstract class TaobaoResponse implements Serializable {
    private String errorCode;
    private String msg;
    private String body;

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public boolean isSuccess() {
        return errorCode == null || errorCode.isEmpty();
    }
}
