/*
 * Turns an HttpResult into a parsed JSON result as one pipeline step. inputs stores the
 * HttpResult, then doTask checks its status code, parses the message into rootObject, rejects a
 * bad JSON status and passes the object to the subclass's handResponse. outputs returns the data
 * of whatever result was last stored, and every failure goes through buildErrorResult.
 */
package app.base;

import com.lib.service.ServiceManager;

import app.event.http.HttpResult;
import app.event.http.JsonResult;
import app.event.http.PipelineStep;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class JsonResponseTask extends PipelineStep {
    public static final int SUCCESS = RequestTask.SUCCESS_CODE;
    public static final int ERROR = RequestTask.ERROR_CODE;

    public String mParseData;
    public JsonResult result;
    public HttpResult inputs;
    public JSONObject rootObject;

    /**
     * Also stores the new result in the result field, so outputs after a failed doTask reads this
     * error result; statusCode -1 equals ERROR.
     */
    public JsonResult buildErrorResult(String message) {
        JsonResult parsedResult = new JsonResult();
        result = parsedResult;

        parsedResult.statusCode = -1;
        parsedResult.message = message;
        return parsedResult;
    }

    /**
     * Returns true to signal failure: a null object or a negative status. optInt gives 0 for a
     * missing key, so {} passes while {"status":-2} fails.
     */
    public boolean checkJsonStatus(JSONObject jsonObject) {
        if (jsonObject == null) {
            return true;
        }

        int status = jsonObject.optInt("status");
        return status < 0;
    }

    public boolean checkParamsStatus(HttpResult httpResult) {
        return httpResult.getStatusCode() != SUCCESS;
    }

    public abstract JsonResult<?> handResponse(JSONObject jsonObject);

    @Override
    public <Params> void inputs(Params params) {
        HttpResult httpResult = (HttpResult) params;
        this.inputs = httpResult;
    }

    @Override
    public boolean doTask() {
        // Runs outside the try, so inputs must be called first; any code other than 200 ends the
        // step here.
        if (checkParamsStatus(this.inputs)) {
            buildErrorResult("return params status invalid");
            return false;
        }

        this.mParseData = this.inputs.getMessage();

        try {
            ServiceManager.getLogService().develop("onGetData", this.mParseData);

            this.rootObject = processRspData(this.mParseData);

            if (checkJsonStatus(this.rootObject)) {
                buildErrorResult("return json status invalid");
                return false;
            }

            this.result = handResponse(this.rootObject);
        } catch (Exception e) {
            ServiceManager.getLogService().develop("JsonParser", "parse info error:" + e);
            buildErrorResult("JSON Paraser error " + e.getMessage());
            return false;
        }

        return true;
    }

    @Override
    public <TResult> TResult outputs() {
        return (TResult) result.data;
    }

    public JSONObject processRspData(String data) throws JSONException {
        return new JSONObject(data);
    }
}
