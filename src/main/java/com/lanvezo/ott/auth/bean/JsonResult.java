package com.lanvezo.ott.auth.bean;

/**
 * Outcome of checking a server answer: valid when it parsed as JSON, completed when it held
 * Response and Header, retOK when the header code is zero or more; obj is the Body.
 */
public class JsonResult {
    public boolean valid;
    public boolean completed;
    public boolean retOK;
    public int retCode;
    public String retMsg;
    public Object obj;

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    public void setRetOK(boolean retOK) {
        this.retOK = retOK;
    }

    public int getRetCode() {
        return retCode;
    }

    public void setRetCode(int retCode) {
        this.retCode = retCode;
    }

    public void setRetMsg(String retMsg) {
        this.retMsg = retMsg;
    }

    public void setObj(Object obj) {
        this.obj = obj;
    }
}
