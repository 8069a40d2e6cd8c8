package account.http.response;

import app.event.http.HttpTaskResult;
import app.event.http.JsonResult;

import org.json.JSONObject;

/**
 * Reports only the response status; on a parse exception statusCode keeps the default value of
 * JsonResult.
 */
public class AccountMacDataMergeParser extends BaseParser {
    @Override
    public JsonResult<?> parse(HttpTaskResult taskResult) {
        JsonResult<Object> result = new JsonResult<Object>();
        try {
            JSONObject root = new JSONObject(taskResult.getContent());
            result.statusCode = root.optInt("status");
        } catch (Exception e) {

        }

        return result;
    }

    @Override
    public String getParserName() {
        return "AccountMacDataMergeParser";
    }
}
