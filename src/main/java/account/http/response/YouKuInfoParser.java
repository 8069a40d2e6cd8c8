/*
 * Parses a reply carrying refreshed session data and applies it to the logged-in account. With
 * body status 200, a data object and a current login account, it builds a SessionInfo from tpid,
 * cpToken and cpTime and returns it as data. It also replaces the account's session and persists
 * the account through StorageHelper. An exception is only printed, leaving statusCode as last set.
 */
package account.http.response;

import account.AccountManager;

import app.event.http.HttpTaskResult;
import app.event.http.JsonResult;
import app.history.cache.StorageHelper;

import com.lib.data.model.GlobalDBDefine;

import org.json.JSONObject;

public class YouKuInfoParser extends BaseParser {
    @Override
    public JsonResult<?> parse(HttpTaskResult httpResult) {
        JsonResult<GlobalDBDefine.SessionInfo> parsedResult = new JsonResult<GlobalDBDefine.SessionInfo>();
        try {
            JSONObject json = new JSONObject(mHttpTaskResult.getContent());
            parsedResult.statusCode = json.optInt("status");

            if (200 == parsedResult.statusCode) {
                JSONObject dataObj = json.optJSONObject("data");
                GlobalDBDefine.AccountInfo accountInfo = AccountManager.getInstance().getLoginAccountInfo();
                // With no data object or no logged-in account, nothing is stored and data stays
                // null, even on status 200.
                if (dataObj != null && accountInfo != null) {
                    GlobalDBDefine.SessionInfo info = new GlobalDBDefine.SessionInfo();
                    info.sessionId = dataObj.optString("tpid");
                    info.sessionKey = dataObj.optString("cpToken");
                    info.expiresIn = dataObj.optInt("cpTime");
                    parsedResult.data = info;
                    accountInfo.session = info;
                    StorageHelper.getInstance().updateAccountInfo(accountInfo, null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return parsedResult;
    }

    @Override
    public String getParserName() {
        return "YouKuInfoParser";
    }
}
