package app.playtest.parser;

import app.base.JsonResponseTask;
import app.event.http.ParsedResult;

import com.lib.service.ServiceManager;

import org.json.JSONObject;

/**
 * Only logs the response; the returned result is always null, so callers receive no parsed data.
 */
public class PlayTestResultParser extends JsonResponseTask {

    public final static String TAG = "PlayTestResultParser";

    @Override
    public ParsedResult<?> handResponse(JSONObject response) {
        ServiceManager.getLogService().publish(TAG , "handResponse result = " + response.toString());
        return null;
    }
}
