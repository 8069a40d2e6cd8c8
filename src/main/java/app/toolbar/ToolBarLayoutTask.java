/*
 * Parses the toolbar layout response into groups keyed by code, and keeps the raw data string in
 * preferences so the layout can be rebuilt from cache. doTask checks the HTTP result and passes
 * the data array to parseData, which getCachedLayout also uses on the stored string.
 */
package app.toolbar;

import android.text.TextUtils;

import com.lib.service.ServiceManager;

import app.common2.PreferenceStore;
import app.event.http.JsonParserStep;
import app.event.http.JsonResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Toolbar页面布局数据解析
 */
public class ToolBarLayoutTask extends JsonParserStep {

    public static final String CACHE_KEY = "cache_toolbar_layout";

    /**
     * Each array entry with a non-empty signGroups array becomes one group. Only the first object
     * in each signGroup's contents is used, and signGroups without contents are skipped. Groups
     * with the same code overwrite each other, so the later one wins. Any exception ends parsing
     * and returns the groups built so far, so a malformed string gives an empty or partial map but
     * never null.
     */
    private Map<String, ToolBarGroup> parseData(String data) {
        Map<String, ToolBarGroup> list = new HashMap<String, ToolBarGroup>();
        try {
            JSONArray datas = new JSONArray(data);
            for (int i = 0, length = datas.length(); i < length; i++) {
                JSONObject dataJson = datas.optJSONObject(i);
                JSONArray signGroups = dataJson.optJSONArray("signGroups");
                if (signGroups == null || signGroups.length() <= 0) {
                    continue;
                }
                ToolBarGroup group = new ToolBarGroup();
                group.code = dataJson.optString("code");
                // maxShowItems defaults to 3 when the field is absent.
                group.maxShowItems = dataJson.optInt("maxShowItems", 3);
                group.items = new ArrayList<ToolBarGroup.ToolBarItem>();
                for (int j = 0; j < signGroups.length(); j++) {
                    JSONObject signGroupJson = signGroups.getJSONObject(j);
                    JSONArray contents = signGroupJson.optJSONArray("contents");
                    if (contents == null || contents.length() <= 0) {
                        continue;
                    }
                    JSONObject itemJson = contents.optJSONObject(0);
                    ToolBarGroup.ToolBarItem item = new ToolBarGroup.ToolBarItem();
                    item.imgUrl = itemJson.optString("imgUrl");
                    item.title = itemJson.optString("title");
                    item.linkType = itemJson.optInt("linkType");
                    item.linkValue = itemJson.optString("linkValue");
                    item.sid = itemJson.optString("sid");
                    item.parentSid = itemJson.optString("parentSid");
                    item.contentType = itemJson.optString("contentType");
                    item.liveType = itemJson.optString("liveType");
                    item.liveType2 = itemJson.optString("liveType2");
                    item.packageName = itemJson.optString("packageName");
                    item.jumpParameter = itemJson.optString("jumpParameter");
                    group.items.add(item);
                }
                list.put(group.code, group);
                ServiceManager.getLogService().publish("ToolBarLayoutParser", "parse code : " + group.code);
            }
        } catch (Exception e) {
        }
        return list;
    }

    public Map<String, ToolBarGroup> getCachedLayout() {
        // Returns null when nothing is cached; otherwise returns the parsed map, which may be
        // empty.
        String data = (String) PreferenceStore.getPreference(CACHE_KEY, null);
        if (!TextUtils.isEmpty(data)) {
            return parseData(data);
        }
        return null;
    }

    @Override
    public boolean doTask() {
        if (200 == mHttpTaskResult.getCode()) {
            JsonResult result = new JsonResult();
            try {
                JSONObject data = new JSONObject(mHttpTaskResult.getContent());
                result.statusCode = data.optInt("status");
                if (200 == result.statusCode) {
                    // getString throws when data is missing, which skips setting mJsonResult
                    // below.
                    String cData = data.getString("data");
                    Map<String, ToolBarGroup> list = parseData(cData);
                    result.data = list;
                    // The raw string is cached only when it parsed into at least one group, so an
                    // empty response does not replace a cached layout.
                    if (list != null && !list.isEmpty()) {
                        PreferenceStore.savePreference(CACHE_KEY, cData);
                    }
                }
                // A response whose status is not 200 still gets a result, holding only that status
                // code and no data.
                mJsonResult = result;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Returns true whether or not the content parsed.
        return true;
    }
}
