/*
 * Parses the member support list into SignInfo entries and saves it two ways: the raw JSON array
 * under cacheKey and the parsed list under key_member_support_list. loadSupportCache rebuilds the
 * list from the saved raw array. The static supportListLoaded flag stops that cached copy from
 * overwriting a list already saved from a network response.
 */
package account.http.response;

import android.text.TextUtils;

import com.lib.am.MoreTvAMDefine;
import com.lib.util.CollectionUtil;
import app.event.http.HttpTaskResult;
import app.event.http.JsonResult;
import app.member.AccountMemberHelper;
import app.common2.PreferenceStore;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MemberSupportListParser extends BaseParser {
    /**
     * Static, so it is shared by all instances; it is set only after a non-empty network list is
     * saved and is never reset here.
     */
    public static boolean supportListLoaded = false;

    public final String cacheKey = "member_support_cache";

    @Override
    public JsonResult<?> parse(HttpTaskResult taskResult) {
        JsonResult<Object> result = new JsonResult<Object>();
        try {
            JSONObject root = new JSONObject(taskResult.getContent());
            result.statusCode = root.optInt("status");
            if (BaseParser.STATUS_OK == result.statusCode) {
                JSONArray dataAry = root.optJSONArray("data");
                List<MoreTvAMDefine.SignInfo> dtoList = parseSupportList(dataAry);
                result.data = dtoList;

                // An empty list is still returned with status 200, but nothing is saved and the
                // flag is left unchanged.
                if (dtoList != null && !dtoList.isEmpty()) {
                    PreferenceStore.savePreference(cacheKey, dataAry.toString());
                    PreferenceStore.savePreference("key_member_support_list", result.data);
                    supportListLoaded = true;
                }
            }
        } catch (Exception e) {
            // Logs event 2001 with the full response body and reports STATUS_ERROR.
            AccountMemberHelper.logMemberEventType2(parserName, 2001, "parse error: " + taskResult.getContent());
            result.statusCode = BaseParser.STATUS_ERROR;
        }

        return result;
    }

    public void loadSupportCache() {
        AccountMemberHelper.publishLog(parserName, "loadMemberSupportCache");
        String supportCache = PreferenceStore.getPreference(cacheKey, null);
        if (!TextUtils.isEmpty(supportCache)) {
            try {
                JSONArray dataAry = new JSONArray(supportCache);
                List<MoreTvAMDefine.SignInfo> dtoList = parseSupportList(dataAry);
                // The cache is written only when no network list has been saved yet and the parsed
                // list is non-empty; parse errors are ignored.
                if (!supportListLoaded && !CollectionUtil.isEmpty(dtoList)) {
                    AccountMemberHelper.publishLog(parserName, "loadMemberSupportCache success");
                    PreferenceStore.savePreference("key_member_support_list", dtoList);
                }
            } catch (Exception e) {
            }
        }
    }

    private List<MoreTvAMDefine.SignInfo> parseSupportList(JSONArray dataAry) {
        return CollectionUtil.transForEachJSONObject(dataAry, new CollectionUtil.IForeachTrans<JSONObject, MoreTvAMDefine.SignInfo>() {
            @Override
            public MoreTvAMDefine.SignInfo foreachTrans(JSONObject element) {
                MoreTvAMDefine.SignInfo dto = new MoreTvAMDefine.SignInfo();
                dto.sign = element.optString("name");
                dto.nonce = element.optString("code");
                dto.appKey = element.optString("channel");
                dto.timestamp = element.optString("payType");
                JSONArray rightsAry = element.optJSONArray("copyrightCode");
                dto.params = new ArrayList<String>();
                if (null != rightsAry && rightsAry.length() > 0) {
                    for (int i = 0, rightsLength = rightsAry.length(); i < rightsLength; i++) {
                        dto.params.add(rightsAry.optString(i));
                    }
                }

                AccountMemberHelper.publishLog(parserName, dto.sign + " : " + dto.nonce + " : " + String.valueOf(rightsAry));

                return dto;
            }
        });
    }

    @Override
    public String getParserName() {
        return "MemberSupportListParser";
    }
}
