package com.taobao.api;

import com.taobao.api.internal.mapping.ApiField;

import java.io.Serializable;
import java.util.Map;

/**
 * Stand-in for the Taobao open-platform SDK's response base (not served by any registry): the
 * error fields of a call and its raw body; a response without an error code is a success.
 */
public abstract class TaobaoResponse implements Serializable {
    private static final long serialVersionUID = 1L;

    @ApiField("code")
    private String errorCode;
    @ApiField("msg")
    private String msg;
    @ApiField("sub_code")
    private String subCode;
    @ApiField("sub_msg")
    private String subMsg;
    private String body;
    private Map<String, String> params;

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

    public String getSubCode() {
        return subCode;
    }

    public void setSubCode(String subCode) {
        this.subCode = subCode;
    }

    public String getSubMsg() {
        return subMsg;
    }

    public void setSubMsg(String subMsg) {
        this.subMsg = subMsg;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    public boolean isSuccess() {
        return errorCode == null && subCode == null;
    }
}
