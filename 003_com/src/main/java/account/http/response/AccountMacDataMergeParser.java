package account.http.response;

import app.event.http.HttpResult;
import app.event.http.ParsedResult;

import org.json.JSONObject;

/**
 * Reports only the response status; on a parse exception statusCode keeps the default value of
 * ParsedResult.
 */
public class AccountMacDataMergeParser extends BaseParser {
    @Override
    public ParsedResult<?> parse(HttpResult taskResult) {
        ParsedResult<Object> result = new ParsedResult<Object>();
        try {
            JSONObject root = new JSONObject(taskResult.getMessage());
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
