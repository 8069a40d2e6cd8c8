/*
 * Parses a payment QR code reply into a JsonResult holding a QrcodeReply. The body's status is
 * copied into statusCode, and only when it is 200 are availableTime and the data array read. Each
 * object in that array becomes one QrcodeEntry with its connect id and normal URL. Any exception
 * sets statusCode to -1 and logs the message under the parser name.
 */
package account.http.response;

import app.event.http.HttpTaskResult;
import app.event.http.JsonResult;
import app.member.AccountMemberHelper;

import com.lib.am.MoreTvAMDefine;
import com.lib.util.CollectionUtil;

import org.json.JSONObject;

public class MorePayQrcodeParser extends BaseParser {
    @Override
    public JsonResult<?> parse(HttpTaskResult httpResult) {
        JsonResult<MoreTvAMDefine.QrcodeReply> parsedResult = new JsonResult<MoreTvAMDefine.QrcodeReply>();
        try {
            JSONObject obj = new JSONObject(httpResult.getContent());
            parsedResult.statusCode = obj.optInt("status");
            if (200 == parsedResult.statusCode) {
                MoreTvAMDefine.QrcodeReply reply = new MoreTvAMDefine.QrcodeReply();
                parsedResult.data = reply;
                reply.availableTime = obj.optInt("availableTime");
                // CollectionUtil applies this transformer to each object of the data array, and
                // reply.entries receives what that call returns.
                CollectionUtil.IForeachTrans<JSONObject, MoreTvAMDefine.QrcodeEntry> foreachObj = new CollectionUtil.IForeachTrans<JSONObject, MoreTvAMDefine.QrcodeEntry>() {
                    @Override
                    public MoreTvAMDefine.QrcodeEntry foreachTrans(JSONObject jsonObject) {
                        MoreTvAMDefine.QrcodeEntry entry = new MoreTvAMDefine.QrcodeEntry();
                        entry.connectId = jsonObject.optString("connectid");
                        entry.normalUrl = jsonObject.optString("normalurl");
                        return entry;
                    }
                };
                reply.entries = CollectionUtil.transForEachJSONObject(obj.optJSONArray("data"), foreachObj);
            }
        } catch (Exception e) {
            parsedResult.statusCode = -1;
            AccountMemberHelper.publishLog(parserName, "parse error : " + e.getMessage());
        }
        return parsedResult;
    }

    @Override
    public String getParserName() {
        return "MorePayQrcodeParser";
    }
}
