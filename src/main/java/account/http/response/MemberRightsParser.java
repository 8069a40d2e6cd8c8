package account.http.response;

import com.lib.am.MoreTvAMDefine;
import com.lib.util.CollectionUtil;
import account.MemberManager;
import app.event.http.HttpTaskResult;
import app.event.http.JsonResult;
import app.common2.PreferenceStore;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * On success also stores the rights list through MemberManager and sets the update flag in
 * preferences.
 */
public class MemberRightsParser extends BaseParser {
    @Override
    public JsonResult<?> parse(HttpTaskResult taskResult) {
        JsonResult<Object> result = new JsonResult<Object>();
        try {
            JSONObject root = new JSONObject(taskResult.getContent());
            result.statusCode = root.optInt("status");
            if (BaseParser.STATUS_OK == result.statusCode) {
                JSONObject dataObj = root.optJSONObject("data");

                // Called once per "member" entry; OrderInfo field names differ from the response
                // keys, so this mapping defines what later readers of the saved rights get.
                CollectionUtil.IForeachTrans<JSONObject, MoreTvAMDefine.OrderInfo> orderTrans = new CollectionUtil.IForeachTrans<JSONObject, MoreTvAMDefine.OrderInfo>() {
                    @Override
                    public MoreTvAMDefine.OrderInfo foreachTrans(JSONObject element) {
                        MoreTvAMDefine.OrderInfo orderInfo = new MoreTvAMDefine.OrderInfo();
                        orderInfo.orderId = element.optString("channel");
                        orderInfo.productId = element.optString("code");
                        JSONArray rightsAry = element.optJSONArray("copyrightCode");
                        orderInfo.rightsList = new ArrayList<String>();
                        if (null != rightsAry && rightsAry.length() > 0) {
                            for (int i = 0, rightsLength = rightsAry.length(); i < rightsLength; i++) {
                                // Keeps the array order and reads every code as a string.
                                orderInfo.rightsList.add(rightsAry.optString(i));
                            }
                        }

                        orderInfo.price = element.optString("name");
                        // optLong gives 0 when "effTime" is missing or not numeric.
                        orderInfo.expireTime = element.optLong("effTime");
                        orderInfo.currency = element.optString("type");
                        orderInfo.payChannel = element.optString("welcomeMessage");

                        // Each "sidList" entry contributes only its "sid" value, in order.
                        orderInfo.tags = CollectionUtil.transForEachJSONObject(element.optJSONArray("sidList"), new CollectionUtil.IForeachTrans<JSONObject, String>() {
                            @Override
                            public String foreachTrans(JSONObject element) {
                                return element.optString("sid");
                            }
                        });
                        return orderInfo;
                    }
                };

                // A missing "data" object throws, and the catch turns it into STATUS_ERROR before
                // anything is stored.
                result.data = CollectionUtil.transForEachJSONObject(dataObj.optJSONArray("member"), orderTrans);
                // A failure while saving throws into the catch, so the preference flag below is
                // not set.
                MemberManager.getInstance().saveMemberRights("moretv", (List<MoreTvAMDefine.OrderInfo>) result.data);
                // Set only after a successful save, so it marks the stored rights as refreshed.
                PreferenceStore.savePreference("key_member_rights_update_status", true);
            }

        } catch (Exception e) {
            // data may already hold the parsed list when saving fails, yet the status still
            // becomes an error, so callers must check the status before using data.
            result.statusCode = BaseParser.STATUS_ERROR;
        }

        return result;
    }

    @Override
    public String getParserName() {
        // Differs from the class name; this is the tag that parserName carries into the logs
        // written by doTask.
        return "MemberRightsParserTask";
    }
}
