/*
 * Acts as a response pipeline step that turns a ranking JSON response into a
 * RankingModels.RankingPage. handResponse accepts only status 200 and passes the "data" object to
 * parseRankingPage. There the "children" array becomes categories, each with its own "children"
 * items, and "signGroups" becomes programs. A JSONException on one element skips only that
 * element, while any other exception reaches handResponse and turns the result into status -1.
 */
package ranking.request;

import android.text.TextUtils;

import com.lib.service.ServiceManager;
import com.lib.util.CollectionUtil;

import app.base.JsonResponseTask;
import app.event.http.JsonResult;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ranking.model.RankingModels;

public class RankingParser extends JsonResponseTask {
    public static final String TAG = "RankingParser";

    /**
     * Expects a non-null object; when "data" is missing, the first optInt here throws
     * NullPointerException, which handResponse's catch turns into status -1.
     */
    private RankingModels.RankingPage parseRankingPage(JSONObject jsonObject) {
        RankingModels.RankingPage rankingPage = new RankingModels.RankingPage();
        rankingPage.firstIdx = jsonObject.optInt("firstIdx", 0);
        rankingPage.secondIdx = jsonObject.optInt("secondIdx", 0);
        rankingPage.sid = jsonObject.optString("sid");
        rankingPage.rankingCode = jsonObject.optString("rankingCode");
        rankingPage.title = jsonObject.optString("title");
        rankingPage.categories = new ArrayList<>();
        JSONArray jsonCategoryList = jsonObject.optJSONArray("children");
        if (jsonCategoryList != null && jsonCategoryList.length() > 0) {
            for (int i = 0; i < jsonCategoryList.length(); i++) {
                try {
                    // An element that is not a JSONObject throws ClassCastException, which is not
                    // caught here and fails the whole page in handResponse.
                    JSONObject jsonCategory = (JSONObject) jsonCategoryList.get(i);
                    RankingModels.RankingCategory category = new RankingModels.RankingCategory();
                    category.code = jsonCategory.optString("code");
                    category.name = jsonCategory.optString("name");
                    category.type = jsonCategory.optInt("type");
                    category.items = new ArrayList<>();
                    // The category is added before its items are read, so a JSONException midway
                    // leaves it in the page with the items parsed so far.
                    rankingPage.categories.add(category);

                    JSONArray jsonItemArr = jsonCategory.optJSONArray("children");
                    if (jsonItemArr != null && jsonItemArr.length() > 0) {
                        if (jsonItemArr.length() > 0) {
                            for (int j = 0; j < jsonItemArr.length(); j++) {
                                JSONObject jsonItem = (JSONObject) jsonItemArr.get(j);
                                RankingModels.RankingItem item = new RankingModels.RankingItem();
                                item.code = jsonItem.optString("code");
                                item.name = jsonItem.optString("name");
                                item.type = jsonItem.optInt("type");
                                category.items.add(item);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }

        JSONArray jsonProgramList = jsonObject.optJSONArray("signGroups");
        rankingPage.programs = new ArrayList<>();
        if (jsonProgramList != null && jsonProgramList.length() > 0) {
            for (int i = 0; i < jsonProgramList.length(); i++) {
                try {
                    JSONObject jsonProgram = (JSONObject) jsonProgramList.get(i);
                    RankingModels.RankingProgram program = new RankingModels.RankingProgram();
                    program.actors2 = new ArrayList<>();
                    program.area2 = jsonProgram.optString("area");
                    program.information = jsonProgram.optString("information");
                    if (!TextUtils.isEmpty(program.information)) {
                        // Turns literal escape sequences into real control characters, e.g. the
                        // text a\nb written with a backslash becomes a line break between a and b.
                        program.information = program.information.replace("\\n", "\n").replace("\\r", "\r").replace("\\t", "\t");
                        program.information = program.information.trim();
                        // String.trim does not remove the ideographic space U+3000, so this regex
                        // strips it along with ordinary whitespace at both ends.
                        program.information = program.information.trim().replaceAll("^[\\s\u3000]*|[\\s\u3000]*$", "");//处理全角空格
                    }
                    program.duration2 = jsonProgram.optInt("duration");
                    program.hugeImgUrl = jsonProgram.optString("hugeImgUrl");
                    program.imgUrl = jsonProgram.optString("imgUrl");
                    program.horizontalIcon = jsonProgram.optString("horizontalIcon");
                    // optInt without a default gives 0 for a missing key, replacing the field's -1
                    // default.
                    program.linkType = jsonProgram.optInt("linkType");
                    program.linkValue2 = jsonProgram.optString("linkValue");
                    program.programInfo = jsonProgram.optString("programInfo");
                    program.score = jsonProgram.optString("score");
                    program.tagIconCode = jsonProgram.optString("tagIconCode");
                    program.title = jsonProgram.optString("title");
                    program.year2 = jsonProgram.optString("year");
                    program.tags = (ArrayList<String>) CollectionUtil.parseStringArray(jsonProgram.optJSONArray("tags"));
                    program.actors2 = (ArrayList<String>) CollectionUtil.parseStringArray(jsonProgram.optJSONArray("actors"));
                    program.episode = jsonProgram.optString("episode");//集数信息
                    program.episodeCount = jsonProgram.optInt("episodeCount");
                    program.vid2 = jsonProgram.optString("vid");
                    program.contentType = jsonProgram.optString("contentType");

                    program.markCode = jsonProgram.optString("markCode");
                    String bizIconCode = jsonProgram.optString("bizIconCode");
                    String cpIconCode = jsonProgram.optString("cpIconCode");
                    // If either code is non-empty, both fields are replaced, even with an empty
                    // one; e.g. bizIconCode "A" and cpIconCode "" give markCode "A" and
                    // tagIconCode "".
                    if (!(TextUtils.isEmpty(bizIconCode) && TextUtils.isEmpty(cpIconCode))) {
                        program.markCode = bizIconCode;
                        program.tagIconCode = cpIconCode;
                    }
                    rankingPage.programs.add(program);
                    // Logged once for each program that parses.
                    ServiceManager.getLogService().publish(TAG, "parser ranking page data success！");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return rankingPage;
    }

    @Override
    public JsonResult<RankingModels.RankingPage> handResponse(JSONObject jsonObject) {
        JsonResult<RankingModels.RankingPage> result = new JsonResult();
        try {
            int status = jsonObject.optInt("status");
            // For any other status the result is returned with its default fields and data left
            // unset.
            if (status == 200) {
                RankingModels.RankingPage rankingPage = parseRankingPage(jsonObject.optJSONObject("data"));
                result.data = rankingPage;
                result.statusCode = 200;
            }
        } catch (Exception e) {
            result.message = e.getMessage();
            result.statusCode = -1;
            result.data = null;
            e.printStackTrace();
            ServiceManager.getLogService().publish(TAG, "parser ranking page data fail！");
        }
        return result;
    }

}
