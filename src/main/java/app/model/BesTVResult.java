/*
 * Result carrier holding a return code, a result code, a message and two untyped payloads. Each
 * named error setter writes the same negative number into both codes, plus a message from
 * ResultMessages. isSuccess looks at retCode alone. getResponse turns the obj payload into an
 * ApiResponse, either as it is or by parsing a JSON string, and getMessageText reads a String out
 * of that response's data.
 */
package app.model;

import app.file.JsonUtils;
import app.file.ResultMessages;

public class BesTVResult {

    /**
     * Both codes start at -1, so a new result is not a success until setSuccess or setRetCode(0)
     * runs.
     */
    public int retCode = -1;
    public int resultCode = -1;
    public String resultMsg = "";
    public Object obj = null;
    public Object resultObj = null;

    /**
     * Returns null when getResponse yields nothing, or when the response's data is null or not a
     * String; for example, data "ok" gives "ok", while an Integer in data gives null.
     */
    public String getMessageText() {
        String msg = null;
        ApiResponse response;
        Object data;
        response = getResponse();
        if (null != response) {
            data = response.getData();
            if (null != data && (data instanceof String)) {
                msg = (String) data;
            }
        }
        return msg;
    }

    /**
     * There are three cases: an ApiResponse in obj is returned as the same object, a String is
     * parsed through JsonUtils.fromJson2 on every call, and anything else, null included, gives
     * null.
     */
    public ApiResponse getResponse() {
        ApiResponse response = null;
        Object obj = this.getObj();

        if (obj instanceof ApiResponse) {
            response = (ApiResponse) obj;
        } else if (obj instanceof String) {
            response = JsonUtils.fromJson2((String) obj, ApiResponse.class);

        } else {
            response = null;
        }
        return response;
    }

    public Object getObj() {
        return obj;
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public Object getResultObj() {
        return resultObj;
    }

    public int getRetCode() {
        return retCode;
    }

    /**
     * Only retCode decides, so calling setResultCode(0) alone does not make a result succeed.
     */
    public boolean isSuccess() {
        return (retCode == 0);
    }

    public void setObj(Object obj) {
        this.obj = obj;
    }

    /**
     * Like the other named error setters, writes one code into both retCode and resultCode so they
     * match; setRetCode and setResultCode can still set them apart.
     */
    public void setNetworkError() {

        this.retCode = -89;

        this.resultCode = -89;

        this.resultMsg = ResultMessages.SERVER_UNREACHABLE;

    }

    public void setTimeoutError() {

        this.retCode = -99;

        this.resultCode = -99;

        this.resultMsg = ResultMessages.SERVICE_REQUEST_TIMEOUT;

    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    /**
     * Uses -1, the same code as setCancelled and the field defaults, so only resultMsg tells these
     * cases apart.
     */
    public void setUnknownError() {

        this.retCode = -1;

        this.resultCode = -1;

        this.resultMsg = ResultMessages.PROCESS_EXCEPTION;

    }

    public void setServerError() {

        this.retCode = -92;

        this.resultCode = -92;

        this.resultMsg = ResultMessages.SERVICE_RETURN_FAIL;

    }

    public void setParamError() {

        this.retCode = -95;

        this.resultCode = -95;

        this.resultMsg = ResultMessages.REQUEST_PARAM_ERROR;

    }

    public void setResultMsg(String resultMsg) {

        this.resultMsg = resultMsg;

    }

    public void setCancelled() {

        this.retCode = -1;

        this.resultCode = -1;

        this.resultMsg = ResultMessages.MSG_CANCELLED;

    }

    public void setNotLoggedIn() {

        this.retCode = -94;

        this.resultCode = -94;

        this.resultMsg = ResultMessages.MSG_NOT_LOGGED_IN;

    }

    public void setResultObj(Object resultObj) {

        this.resultObj = resultObj;

    }

    public void setTokenInvalid() {
        this.retCode = -90;

        this.resultCode = -90;

        this.resultMsg = ResultMessages.MSG_TOKEN_INVALID;

    }

    public void setRetCode(int retCode) {
        this.retCode = retCode;
    }

    /**
     * Leaves resultMsg unchanged, so a message written by an earlier error setter stays in place.
     */
    public void setSuccess() {
        this.retCode = 0;
        this.resultCode = 0;
    }

    public void setAuthFailed() {
        this.retCode = -91;
        this.resultCode = -91;
        this.resultMsg = ResultMessages.MSG_AUTH_FAILED;
    }

    @Override
    public String toString() {
        // Shows obj and resultObj through their own toString, so their full text ends up in the
        // output.
        return "BesTVResult{" + "retCode=" + retCode + ", resultCode=" + resultCode + ", resultMsg='" + resultMsg + '\'' + ", obj=" + obj + ", resultObj=" + resultObj + '}';
    }
}
