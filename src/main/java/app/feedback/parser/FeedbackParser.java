/*
 * Turns a feedback JSON response into a JsonResult. A negative "status" becomes an error result;
 * otherwise the "data" string is returned as the payload with status code 200.
 */
package app.feedback.parser;

import com.lib.service.ServiceManager;

import app.base.JsonResponseTask;
import app.event.http.JsonResult;

import org.json.JSONObject;

public class FeedbackParser extends JsonResponseTask {

    public final String TAG = "FeedbackParser";

    private JsonResult parseData() {
        try {
            // Reads the inherited rootObject rather than the handResponse argument.
            ServiceManager.getLogService().develop(TAG, "feedback parse Data:" + rootObject.toString());
            // A missing "status" reads as 0 and so counts as success.
            int status = rootObject.optInt("status");
            if (status < 0) {
                ServiceManager.getLogService().develop(TAG, "feedback parse status < 0");
                buildErrorResult("status Less than zero");
            } else {
                result = new JsonResult<>();
                // optString gives an empty string when "data" is absent, so success can carry an
                // empty URL.
                String url = rootObject.optString("data");
                ServiceManager.getLogService().develop(TAG, "feedback parseData url = " + url);
                result.statusCode = 200;
                result.data = url;
            }
        } catch (Exception e) {
            buildErrorResult(e.getMessage());
            ServiceManager.getLogService().develop(TAG, "feedback parseFeedbackQRCode error");
        }
        // On the error paths this returns whatever buildErrorResult left in the inherited result
        // field.
        return result;
    }

    @Override
    public JsonResult<?> handResponse(JSONObject object) {
        return parseData();
    }

}
