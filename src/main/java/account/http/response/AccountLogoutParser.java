/*
 * Parses a logout response into a JsonResult that carries the top-level status and never any data.
 */
package account.http.response;

import app.event.http.HttpTaskResult;
import app.event.http.JsonResult;

import org.json.JSONObject;

/**
 * Reports only the response status; unparseable JSON becomes STATUS_ERROR.
 */
public class AccountLogoutParser extends BaseParser {
    @Override
    public JsonResult<?> parse(HttpTaskResult taskResult) {
        JsonResult<Object> result = new JsonResult<Object>();
        try {
            JSONObject root = new JSONObject(taskResult.getContent());
            // optInt gives 0 when "status" is missing or not numeric, so such a body reports 0
            // rather than STATUS_ERROR.
            result.statusCode = root.optInt("status");
        } catch (Exception e) {
            result.statusCode = BaseParser.STATUS_ERROR;
        }

        return result;
    }

    @Override
    public String getParserName() {
        return "AccountLogoutParser";
    }
}
