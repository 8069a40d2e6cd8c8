/*
 * Turns a bind QR code response into a PayInfo, reusing its generic fields to hold the bind flag,
 * open id, connect id, QR URL and available seconds; doTask then treats the call as successful
 * only if the status is STATUS_OK.
 */
package account.http.response;

import com.lib.am.MoreTvAMDefine;
import com.lib.service.ServiceManager;
import app.event.http.HttpTaskResult;
import app.event.http.JsonResult;

import org.json.JSONObject;

/**
 * Reads mHttpTaskResult rather than the taskResult argument, so it must be run through doTask.
 */
public class BindQrcodeParser extends BaseParser {
    @Override
    public JsonResult<?> parse(HttpTaskResult taskResult) {
        JsonResult<Object> result = new JsonResult<Object>();
        try {
            JSONObject root = new JSONObject(mHttpTaskResult.getContent());
            result.statusCode = root.optInt("status");
            // Logged on every parse, before any data field is read, so the status appears in the
            // log even when building PayInfo fails.
            ServiceManager.getLogService().publish(getParserName(), "parseTask, mStatusCode = " + result.statusCode);
            if (BaseParser.STATUS_OK == result.statusCode) {
                // A missing "data" object throws, which is caught, leaving data null while
                // statusCode stays STATUS_OK.
                JSONObject dataObj = root.optJSONObject("data");

                MoreTvAMDefine.PayInfo info = new MoreTvAMDefine.PayInfo();
                // optInt and optString give 0 or an empty string for missing keys, so a sparse
                // "data" object still yields a PayInfo.
                info.type = dataObj.optInt("bindFlag");
                info.extra = dataObj.optString("openId");
                info.code = dataObj.optString("connectid");
                info.desc = dataObj.optString("qrcodeUrl");
                info.count = dataObj.optInt("availableTime");
                result.data = info;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Returned even after an exception, with whatever status was read before the failure.
        return result;
    }

    @Override
    public String getParserName() {
        return "BindQrcodeParser";
    }
}
