/*
 * Extracts one background image URL from a login configuration response, choosing the field by the
 * page type given at construction.
 */
package account.http.response;

import app.event.http.HttpTaskResult;
import app.event.http.JsonResult;

import org.json.JSONObject;

/**
 * pageType decides which background URL field is read; an unknown type leaves data null.
 */
public class LoginConfigParser extends BaseParser {
    public static final int TYPE_LOGIN_PAGE = 0;
    public static final int TYPE_TV_HELPER_BIND_PAGE = 1;

    /**
     * Public and mutable, so changing it before doTask runs switches which field is read.
     */
    public int pageType;

    /**
     * The argument is stored as given, so any int is accepted; a value outside the two TYPE_
     * constants reads no field.
     */
    public LoginConfigParser(int typeLoginPage) {
        this.pageType = typeLoginPage;
    }

    @Override
    public JsonResult<?> parse(HttpTaskResult taskResult) {
        JsonResult<Object> result = new JsonResult<Object>();
        try {
            // Uses mHttpTaskResult rather than the parameter, so this only works when called from
            // doTask.
            JSONObject root = new JSONObject(mHttpTaskResult.getContent());
            result.statusCode = root.optInt("status");
            // On a non-OK status data stays null, and doTask reports failure.
            if (BaseParser.STATUS_OK == result.statusCode) {
                JSONObject dataObj = root.optJSONObject("data");
                if (dataObj != null) {
                    if (pageType == TYPE_LOGIN_PAGE) {
                        // optString returns an empty string for a missing key, so data becomes ""
                        // rather than null when the field is absent.
                        result.data = dataObj.optString("bgUrl");
                    } else if (pageType == TYPE_TV_HELPER_BIND_PAGE) {
                        result.data = dataObj.optString("deviceBoundBgUrl");
                    }
                }
            }
            
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    @Override
    public String getParserName() {
        return "LoginConfigParser";
    }
}
