/*
 * Parses the member-center recommendation response into groups, each holding its card items. On
 * status 200 the list is kept in memory storage under MEMBER_CENTER_PARSER and also returned as
 * data. parseRecommend walks the JSON tree, while parse owns status handling and error reporting.
 * Any exception during parsing is logged and turns the status into STATUS_ERROR, so nothing is
 * cached for that response.
 */
package account.http.response;

import app.core.AppBootstrap;
import app.event.http.HttpTaskResult;
import app.event.http.JsonResult;
import app.member.AccountMemberHelper;
import plugin.config.member.MemberConfig.MemberCardItem;
import plugin.config.member.MemberConfig.MemberTypeGroup;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MemberCenterParser extends BaseParser {
    /**
     * Key for the in-memory copy; the stored value and result.data are the same list object.
     */
    public static final String MEMBER_CENTER_PARSER = "com.lib.am.task.parser.MEMBER_CENTER_PARSER";

    @Override
    public JsonResult<?> parse(HttpTaskResult taskResult) {
        JsonResult<Object> result = new JsonResult<Object>();
        try {
            JSONObject root = new JSONObject(taskResult.getContent());
            result.statusCode = root.optInt("status");
            if (BaseParser.STATUS_OK == result.statusCode) {
                List<MemberTypeGroup> body = parseRecommend(root);
                // An empty or missing data array still caches and returns an empty list with
                // status 200.
                AppBootstrap.getStorageManager().saveMemoryData(MEMBER_CENTER_PARSER, body);
                result.data = body;
            }

        } catch (Exception e) {
            AccountMemberHelper.publishLog(parserName, "parse member center homepage recommend error: " + e);
            // Overrides the status already read, so a 200 response with a malformed body is
            // reported as failed.
            result.statusCode = BaseParser.STATUS_ERROR;
        }

        return result;
    }

    /**
     * 会员推荐数据
     */
    private List<MemberTypeGroup> parseRecommend(JSONObject root) {
        // Each array entry becomes one group, in the same order; a group whose list is missing or
        // empty gets an empty items list.
        List<MemberTypeGroup> categoryList = new ArrayList<>();
        JSONArray dataList = root.optJSONArray("data");
        if (null != dataList && dataList.length() > 0) {
            for (int i = 0; i < dataList.length(); i++) {
                // A non-object entry gives null, and the next call throws, which parse turns into
                // STATUS_ERROR for the whole response; card entries below behave the same way.
                JSONObject category = dataList.optJSONObject(i);
                JSONArray listAry = category.optJSONArray("list");

                MemberTypeGroup categoryTmp = new MemberTypeGroup();
                categoryTmp.layoutCode = category.optString("layoutCode");
                categoryTmp.desc = category.optString("desc");
                categoryTmp.bannerType = category.optInt("bannerType");

                List<MemberCardItem> orderInfoList = new ArrayList<>();
                if (null != listAry && listAry.length() > 0) {
                    for (int j = 0; j < listAry.length(); j++) {
                        JSONObject element = listAry.optJSONObject(j);
                        MemberCardItem infoTmp = new MemberCardItem();
                        // optString yields an empty string for a missing key, so absent fields
                        // become empty strings.
                        infoTmp.bannerCode = element.optString("bannerCode");
                        infoTmp.pic = element.optString("pic");
                        infoTmp.extPic = element.optString("extPic");
                        infoTmp.memberName = element.optString("memberName");
                        infoTmp.memberCode = element.optString("memberCode");
                        infoTmp.memberChannel = element.optString("memberChannel");
                        infoTmp.memberEffective = element.optString("memberEffective");
                        infoTmp.linkType = element.optString("linkType");
                        infoTmp.linkValue = element.optString("linkValue");
                        infoTmp.title = element.optString("title");
                        infoTmp.tag = element.optString("tag");
                        infoTmp.sid = element.optString("sid");
                        infoTmp.memberColor = element.optString("memberColor");

                        try {
                            infoTmp.contentType = element.optString("contentType");
                            infoTmp.episodeSid = element.optString("episodeSid");
                            infoTmp.liveType = element.optString("liveType");
                            infoTmp.liveType2 = element.optString("liveType2");
                        } catch (Exception e) {
                        }

                        orderInfoList.add(infoTmp);
                    }
                }
                // Assigned even when empty, so items is always a list.
                categoryTmp.items = orderInfoList;
                categoryList.add(categoryTmp);
            }
        }
        return categoryList;
    }

    @Override
    public String getParserName() {
        return "MemberCenterParser";
    }
}
