/*
 * Parses the QR-code login response. On status 200 it puts connectid, normalurl and availableTime
 * into a ClientInfo as account, channel and version.
 */
package account.http.response;

import com.lib.am.MoreTvAMDefine;
import app.event.http.HttpTaskResult;
import app.event.http.JsonResult;

import org.json.JSONObject;

public class LoginQrcodeParser extends BaseParser {
    @Override
    public JsonResult<?> parse(HttpTaskResult taskResult) {
        JsonResult<Object> result = new JsonResult<Object>();
        try {
            // Reads the inherited mHttpTaskResult rather than the argument; doTask passes that
            // same field, so the two match there.
            JSONObject root = new JSONObject(mHttpTaskResult.getContent());
            result.statusCode = root.optInt("status");
            if (BaseParser.STATUS_OK == result.statusCode) {
                MoreTvAMDefine.ClientInfo info = new MoreTvAMDefine.ClientInfo();
                info.account = root.optString("connectid");
                info.channel = root.optString("normalurl");
                info.version = root.optInt("availableTime");

                // On any other status, data stays unset.
                result.data = info;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    @Override
    public String getParserName() {
        return "LoginQrcodeParser";
    }
}
