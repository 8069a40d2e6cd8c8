/*
 * Logs the raw play-test report response under TAG and returns no parsed result, so callers always
 * get null from handResponse.
 */
package app.playtest.parser;

import app.base.JsonResponseTask;
import app.event.http.JsonResult;

import com.lib.service.ServiceManager;

import org.json.JSONObject;

public class PlayTestResultParser extends JsonResponseTask {

    public final static String TAG = "PlayTestResultParser";

    @Override
    public JsonResult<?> handResponse(JSONObject response) {
        ServiceManager.getLogService().publish(TAG , "handResponse result = " + response.toString());
        return null;
    }
}
