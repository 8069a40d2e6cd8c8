/*
 * Produces the two JSON envelopes an ad-site get call can return: an error envelope and a success
 * envelope. Each nested builder starts with empty-string fields, takes values through chained
 * setters, and toJson assembles nested org.json objects using the shared static key names. The
 * result is a string, so each toJson call serializes the builder's field values as they are at
 * that moment.
 */
package app.ad.response;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiResponseJson {

    /**
     * These key names are static but not final, so reassigning one changes the key that every
     * later toJson call of both builders writes.
     */
    public static String GET_RESPONSE_KEY = "yunos_tv_advert_site_unified_get_response";
    public static String ERROR_RESPONSE_KEY = "error_response";
    public static String RESULT_KEY = "result";
    public static String REQUEST_ID_KEY = "request_id";
    public static String MODEL_KEY = "model";
    public static String MSG_CODE_KEY = "msg_code";
    public static String MSG_INFO_KEY = "msg_info";
    public static String SUCCESS_KEY = "success";
    public static String CODE_KEY = "code";
    public static String MSG_KEY = "msg";
    public static String SUB_CODE_KEY = "sub_code";
    public static String SUB_MSG_KEY = "sub_msg";


    public static class ErrorResponseBuilder {

        public String code;
        public String msg;
        public String subCode;
        public String subMsg;
        public String requestId;

        /**
         * Fields start as empty strings so an unset field is still written as "" instead of being
         * left out of the output.
         */
        public ErrorResponseBuilder() {
            code = "";
            msg = "";
            subCode = "";
            subMsg = "";
            requestId = "";
        }

        public ErrorResponseBuilder setCode(String code) {
            this.code = code;
            return this;
        }

        public ErrorResponseBuilder setMsg(String msg) {
            this.msg = msg;
            return this;
        }

        public ErrorResponseBuilder setRequestId(String requestId) {
            this.requestId = requestId;
            return this;
        }

        public ErrorResponseBuilder setSubCode(String subCode) {
            this.subCode = subCode;
            return this;
        }

        public ErrorResponseBuilder setSubMsg(String subMsg) {
            this.subMsg = subMsg;
            return this;
        }

        /**
         * Output shape:
         * {"error_response":{"code":…,"msg":…,"sub_code":…,"sub_msg":…,"request_id":…}}. A setter
         * given null makes that key disappear, since org.json's put with a null value removes the
         * key. If a put throws, the exception is printed and only what was added so far is
         * returned, which is "{}" because the outer put runs last.
         */
        public String toJson(){
            JSONObject resultObject = new JSONObject();
            try {
                JSONObject errorResponseObj = new JSONObject();
                errorResponseObj.put(CODE_KEY, code);
                errorResponseObj.put(MSG_KEY, msg);
                errorResponseObj.put(SUB_CODE_KEY, subCode);
                errorResponseObj.put(SUB_MSG_KEY, subMsg);
                errorResponseObj.put(REQUEST_ID_KEY, requestId);
                resultObject.put(ERROR_RESPONSE_KEY, errorResponseObj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return resultObject.toString();
        }
    }


    public static class SuccessResponseBuilder {
        public String requestId;
        /**
         * model has no setter; it changes only by assigning the public field, otherwise it is
         * written as "".
         */
        public String model;
        public String msgCode;
        public String msgInfo;
        public boolean success;
        public SuccessResponseBuilder() {
            requestId = "";
            model = "";
            msgCode = "";
            msgInfo = "";
            success = false;
        }

        public SuccessResponseBuilder setMsgCode(String msgCode) {
            this.msgCode = msgCode;
            return this;
        }

        public SuccessResponseBuilder setMsgInfo(String msgInfo) {
            this.msgInfo = msgInfo;
            return this;
        }

        public SuccessResponseBuilder setRequestId(String requestId) {
            this.requestId = requestId;
            return this;
        }

        public SuccessResponseBuilder setSuccess(boolean success) {
            this.success = success;
            return this;
        }

        /**
         * Output shape:
         * {GET_RESPONSE_KEY:{"result":{"model":…,"msg_code":…,"msg_info":…,"success":…},"request_id":…}},
         * with success written as a JSON boolean rather than a string and request_id placed beside
         * result, not inside it. On a JSONException the partial object is returned, as in the
         * error builder.
         */
        public String toJson(){
            JSONObject resultObject = new JSONObject();
            try {
                JSONObject getResponseObj = new JSONObject();
                JSONObject resultObj = new JSONObject();
                resultObj.put(MODEL_KEY, model);
                resultObj.put(MSG_CODE_KEY, msgCode);
                resultObj.put(MSG_INFO_KEY, msgInfo);
                resultObj.put(SUCCESS_KEY, success);
                getResponseObj.put(RESULT_KEY, resultObj);
                getResponseObj.put(REQUEST_ID_KEY, requestId);
                resultObject.put(GET_RESPONSE_KEY, getResponseObj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return resultObject.toString();
        }
    }
}
