/*
 * Parses a token-refresh response; on status 200 with a "data" object and both tokens non-empty,
 * it copies the tokens and expiry into the logged-in account record and hands that record to
 * storage. Any other JSON status is returned unchanged, and nothing is written.
 */
package account.http.response;

import android.text.TextUtils;

import account.AccountManager;

import app.event.http.HttpTaskResult;
import app.event.http.JsonResult;
import app.history.cache.StorageHelper;
import app.member.AccountMemberHelper;

import com.lib.data.model.GlobalDBDefine;

import org.json.JSONObject;

/**
 * 设备更新Token，无需返回用户信息，只需要返回Token与Refresh Token等。
 */
public class RefreshAccessTokenParser extends BaseParser {
    /**
     * On JSON status 200, a missing "data" object or an empty token makes the result -1.
     */
    @Override
    public JsonResult<?> parse(HttpTaskResult httpResult) {
        JsonResult<?> parsedResult = new JsonResult();
        try {
            JSONObject jsonObject = new JSONObject(httpResult.getContent());
            parsedResult.statusCode = jsonObject.optInt("status");

            // 解析返回的数据
            if (200 == parsedResult.statusCode){
                JSONObject dataObj = jsonObject.optJSONObject("data");
                if(dataObj != null){
                    String accessToken = dataObj.optString("accessToken");
                    String refreshToken = dataObj.optString("refreshToken");
                    // optLong gives 0 when "expireTime" is absent, and that 0 is still stored and
                    // logged.
                    long expireTime = dataObj.optLong("expireTime");
                    AccountMemberHelper.publishLog(getParserName(), String.format("expireTime:%d", expireTime));
                    if (!TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(refreshToken)) {
                        // 直接更新本地用户的相关另类
                        GlobalDBDefine.AccountInfo info = AccountManager.getInstance().getLoginAccountInfo();
                        // Account fields are reused: vipTitle holds the access token, vipExpire
                        // the refresh token and pointBalance the expiry. This matches how
                        // StateMachineValueParser fills them, so readers must use the same
                        // mapping.
                        info.vipTitle = accessToken;
                        info.vipExpire = refreshToken;
                        info.pointBalance = expireTime;
                        // No feedback is passed, so the status returned here does not reflect
                        // whether the storage update succeeded.
                        StorageHelper.getInstance().updateAccountInfo(info, null);
                    }else {
                        parsedResult.statusCode = -1;
                    }
                }else {
                    parsedResult.statusCode = -1;
                }
            }
        } catch (Exception e) {
            // A null login account or bad JSON ends up here as -1.
            parsedResult.statusCode = -1;
        }
        // A 200 status passes through only after the account update above has run without
        // throwing.
        return parsedResult;
    }

    @Override
    public String getParserName() {
        return "RefreshAccessTokenParser";
    }
}
