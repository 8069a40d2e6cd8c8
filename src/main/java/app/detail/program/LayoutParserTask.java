/*
 * Parses layout JSON from the HTTP result into ProgramLayout objects; the constructor's type
 * chooses between one page layout and a map of layouts keyed by contentType. Both paths turn each
 * "elements" array into DetailRowData rows through parseSections and parseSection. parseSection
 * drops hidden rows, and for "normal" rows it pairs each content item with a position slot from
 * the row's layout. The outcome goes to mJsonResult, with statusCode -1 when parsing throws. The
 * page result is also put in the in-memory store, and the list's raw JSON is saved as a
 * preference.
 */
package app.detail.program;

import com.lib.util.CollectionUtil;
import com.lib.util.CollectionUtil.IForeachTrans;

import app.common2.PreferenceStore;
import app.detail.data.DetailItemData;
import app.detail.data.DetailRecommendItem;
import app.detail.data.DetailRowData;
import app.detail.data.ProgramLayout;
import app.detail.stat.DetailUtils;
import app.event.http.JsonParserStep;
import app.event.http.JsonResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class LayoutParserTask extends JsonParserStep {
    /**
     * doTask tests only TYPE_LIST; TYPE_PAGE and any other value take the page path.
     */
    public static int TYPE_PAGE = 101;
    public static int TYPE_LIST = 100;

    public int type;

    public LayoutParserTask(int type) {
        this.type = type;
    }

    /**
     * The payload is read only when both the HTTP code and the JSON "status" are 200; the result
     * is published whatever the outcome.
     */
    private boolean loadPageLayout() {
        JsonResult result = new JsonResult();

        try {
            if (200 == this.mHttpTaskResult.getCode()) {
                JSONObject jsonObject = new JSONObject(this.mHttpTaskResult.getContent());
                result.statusCode = jsonObject.optInt("status");
                if (200 == result.statusCode) {
                    result.data = new ProgramLayout();
                    // optJSONObject gives null when "data" is absent, so the next line throws and
                    // the catch sets statusCode -1.
                    JSONObject dataJson = jsonObject.optJSONObject("data");
                    ((ProgramLayout) result.data).layoutName = dataJson.optString("layoutPositionCode");
                    ((ProgramLayout) result.data).rows = parseSections(dataJson.optJSONArray("elements"));
                }
            }
        } catch (Exception e) {
            result.statusCode = -1;
        }

        mJsonResult = result;
        // Stored even on failure, so readers of this key also see a -1 status.
        PreferenceStore.putMemoryValue("key_memory_detail_layout_info", result);

        return true;
    }

    @Override
    public boolean doTask() {
        if (TYPE_LIST == type) {
            return loadLayoutList();
        } else {
            return loadPageLayout();
        }

    }

    /**
     * A later entry with the same contentType replaces an earlier one. An exception, for example
     * from an entry without "page", stops the loop but keeps the entries already put. Malformed
     * JSON yields an empty map, never null.
     */
    public Map<String, ProgramLayout> parseLayoutMap(String jsonStr) {
        Map<String, ProgramLayout> layoutMap = new HashMap<String, ProgramLayout>();
        try {
            JSONArray jsonArray = new JSONArray(jsonStr);
            if (jsonArray.length() > 0) {

                for (int i = 0, size = jsonArray.length(); i < size; i++) {
                    JSONObject itemJson = jsonArray.optJSONObject(i);
                    ProgramLayout program = new ProgramLayout();
                    program.layoutId = itemJson.optString("contentType");

                    JSONObject pageJson = itemJson.optJSONObject("page");
                    program.layoutName = pageJson.optString("layoutPositionCode");
                    program.rows = parseSections(pageJson.optJSONArray("elements"));

                    layoutMap.put(program.layoutId, program);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return layoutMap;
    }

    /**
     * Lets the callback in parseSections reach the given task's private parseSection.
     */
    public static DetailRowData parseSectionFor(final LayoutParserTask task, JSONObject json) {
        return task.parseSection(json);
    }

    private List<DetailRowData> parseSections(final JSONArray jsonRows) {

        return CollectionUtil.transForEachJSONObject(jsonRows, new IForeachTrans<JSONObject, DetailRowData>() {

            @Override
            public DetailRowData foreachTrans(JSONObject json) {
                return parseSectionFor(LayoutParserTask.this, json);
            }

        });

    }

    /**
     * Parses the layout list into result.data and saves the raw "data" array text under
     * detail_layouts_cache.
     */
    private boolean loadLayoutList() {
        JsonResult result = new JsonResult();

        try {
            if (200 == this.mHttpTaskResult.getCode()) {
                JSONObject jsonObject = new JSONObject(this.mHttpTaskResult.getContent());
                result.statusCode = jsonObject.optInt("status");
                if (200 == result.statusCode) {
                    JSONArray dataJson = jsonObject.optJSONArray("data");
                    // An empty array leaves result.data unset but is still cached. An absent one
                    // makes the cache call below throw, so statusCode becomes -1.
                    if (dataJson != null && dataJson.length() > 0) {
                        result.data = parseLayoutMap(dataJson.toString());
                    }
                    // 缓存布局数据
                    PreferenceStore.savePreference("detail_layouts_cache", dataJson.toString());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            result.statusCode = -1;
        }

        mJsonResult = result;

        return true;
    }

    private List<DetailRecommendItem> parsePositions(final JSONObject jsonObject) {
        if (null == jsonObject) {
            return new ArrayList<DetailRecommendItem>();
        }

        IForeachTrans<JSONObject, DetailRecommendItem> callback = new IForeachTrans<JSONObject, DetailRecommendItem>() {

            @Override
            public DetailRecommendItem foreachTrans(JSONObject json) {

                JSONArray jsonArray = json.optJSONArray("position");
                // A slot needs exactly four values, passed in order: for example [0, 0, 400, 300]
                // gives ItemBounds(0, 0, 400, 300). Any other length rejects the slot with null.
                if (null == jsonArray || 4 != jsonArray.length()) {
                    return null;
                }

                DetailRecommendItem item = new DetailRecommendItem();

                item.index = json.optInt("index");
                item.title = json.optString("titleType");
                item.bounds = new DetailRecommendItem.ItemBounds(jsonArray.optInt(0), jsonArray.optInt(1), jsonArray.optInt(2), jsonArray.optInt(3));

                return item;
            }
        };

        return CollectionUtil.transForEachJSONObject(jsonObject.optJSONArray("items"), callback);
    }

    private DetailRowData parseSection(final JSONObject json) {

        // A missing showFlag reads as 0, so only rows that explicitly carry 1 are kept; the others
        // return null.
        if (1 != json.optInt("showFlag")) {
            return null;
        }

        DetailRowData section = new DetailRowData();

        // Keys land in fields of other names: title to description, code to subtitle, showTitle to
        // hasMore, dataType to title. The "normal" test below therefore checks dataType.
        section.description = json.optString("title");
        section.subtitle = json.optString("code");
        // 是否显示更多按钮
        section.hasMore = 1 == json.optInt("showTitle");
        section.title = json.optString("dataType");
        section.recommendItems = parsePositions(json.optJSONObject("layout"));
        // Here sortIndex is the slot count, used below to cap the number of items kept.
        section.sortIndex = section.recommendItems.size();
        section.actorItems = parseItems(json.optJSONArray("contents"));
        if ("normal".equals(section.title)) {
            if (DetailUtils.isListEmpty(section.recommendItems) || DetailUtils.isListEmpty(section.actorItems)) {
                return null;
            }

            // 正常详情页的位置块设置到ItemData中
            section.setRowViewType(300);

            // Trims contents to the slot count: 4 slots and 6 items keep items 0 to 3. With fewer
            // items than slots the extra slots go unused, so get(start) below stays in range for
            // both lists.
            if (section.sortIndex < section.actorItems.size()) {
                section.actorItems = section.actorItems.subList(0, section.sortIndex);
            }

            for (int start = 0, end = section.actorItems.size(); start < end; ++start) {
                DetailItemData item = section.actorItems.get(start);
                DetailRecommendItem recommendItem = section.recommendItems.get(start);

                // Each kept item takes its slot's titleType as viewType and the slot's bounds,
                // plus its index as position and the row code as extra1.
                item.viewType = recommendItem.title;
                item.bounds = recommendItem.bounds;
                item.position = start;
                item.extra1 = section.subtitle;
            }
        }

        return section;
    }

    private List<DetailItemData> parseItems(final JSONArray jsonItems) {

        IForeachTrans<JSONObject, DetailItemData> callback = new IForeachTrans<JSONObject, DetailItemData>() {

            @Override
            public DetailItemData foreachTrans(JSONObject json) {
                return DetailUtils.parseContentInfo(json);
            }
        };

        return CollectionUtil.transForEachJSONObject(jsonItems, callback);
    }
}
