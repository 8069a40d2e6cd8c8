/*
 * Turns the HTTP response held by this step into a list of recommendation rows. doTask checks the
 * HTTP code and the body's status, parseGroups maps each object in the data array to a
 * DetailRowData, and parseVideos maps each group's items to DetailItemData that carry the group's
 * alg, biz and requestId. The result, whether it holds data or is marked -1 on a parse failure, is
 * stored both in mJsonResult and in an in-memory preference under a fixed key.
 */
package app.detail.program;

import com.lib.util.CollectionUtil;

import app.detail.data.DetailItemData;
import app.detail.data.DetailRowData;
import app.detail.stat.DetailUtils;
import app.event.http.JsonParserStep;
import app.event.http.JsonResult;
import app.common2.PreferenceStore;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 详情页推荐
 */
public class RecommendInfoTask extends JsonParserStep {
    @Override
    public boolean doTask() {
        // The result is created before any check, so a non-200 HTTP code or body status still
        // publishes a result object, just without data set here.
        JsonResult<List<DetailRowData>> jsonResult = new JsonResult<>();
        try {
            if (200 == mHttpTaskResult.getCode()) {
                JSONObject jsonObject = new JSONObject(mHttpTaskResult.getContent());
                jsonResult.statusCode = jsonObject.optInt("status");
                if (200 == jsonResult.statusCode) {
                    JSONArray jsonArray = jsonObject.optJSONArray("data");
                    jsonResult.data = parseGroups(jsonArray);
                }
            }
        } catch (Exception e) {
            // Any exception while building the JSON object or parsing marks the result -1; doTask
            // still returns true, so failures show only through the status code.
            jsonResult.statusCode = -1;
        }
        mJsonResult = jsonResult;
        // The same result object is also kept in memory under this key, where other code can read
        // it without holding this step.
        PreferenceStore.putMemoryValue("key_memory_detail_recommend_info", jsonResult);
        return true;
    }

    //解析推荐数据
    private List<DetailRowData> parseGroups(JSONArray jsonArray) {
        // Each group copies the fields biz, alg, tag and title into subtitle, imageUrl, title and
        // description as written below.
        List<DetailRowData> groups = CollectionUtil.transForEachJSONObject(jsonArray, new CollectionUtil.IForeachTrans<JSONObject, DetailRowData>() {
            @Override
            public DetailRowData foreachTrans(JSONObject jsonObject) {
                DetailRowData group = new DetailRowData();
                group.subtitle = jsonObject.optString("biz");
                group.imageUrl = jsonObject.optString("alg");
                group.title = jsonObject.optString("tag");
                group.description = jsonObject.optString("title");
                String requestId = jsonObject.optString("requestId");
                // imageUrl (from alg) and subtitle (from biz) are handed down with the requestId,
                // so every item of the group carries them.
                group.actorItems = parseVideos(jsonObject.optJSONArray("items"), group.imageUrl, group.subtitle, requestId);
                // A group whose items parse to an empty list yields null from the callback instead
                // of a row.
                if (CollectionUtil.isEmpty(group.actorItems)) {
                    return null;
                }
                // sortIndex is set to the item count, e.g. a group with 3 items gets 3.
                group.sortIndex = group.actorItems.size();
                return group;
            }
        });
        return groups;
    }

    //解析推荐列表
    private List<DetailItemData> parseVideos(JSONArray jsonArray, final String algorithm, final String biz, final String requestId) {
        List<DetailItemData> videos = CollectionUtil.transForEachJSONObject(jsonArray, new CollectionUtil.IForeachTrans<JSONObject, DetailItemData>() {
            // index counts calls to this callback, giving each produced item a zero-based position
            // in call order.
            public int index = 0;

            @Override
            public DetailItemData foreachTrans(JSONObject jsonObject) {
                // alg goes into description, biz into posterUrl and requestId into extra3;
                // ExposureUtil and DetailStatistics later read these fields back as alg, biz and
                // request_id.
                DetailItemData detailItem = DetailUtils.parseContentInfo(jsonObject);
                detailItem.description = algorithm;
                detailItem.posterUrl = biz;
                detailItem.extra3 = requestId;
                // Post-increment: the first item gets 0, the second 1; the statistics code adds 1
                // when reporting.
                detailItem.position = index++;
                return detailItem;
            }
        });
        return videos;
    }

}
