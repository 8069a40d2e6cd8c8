/*
 * Parses the curated app recommendation response. doTask runs after the request and requires HTTP
 * 200, non-empty content and isResultValid. It then hands the JSON to parseItems, which maps each
 * entry of the items array to a RecommendItem and stores the finished list in MemoryDataCache
 * under APP_BEST_REC_MEMORY_DATA_KEY. outputs returns that same list, cast to whatever type the
 * caller asks for.
 */
package subject;

import android.text.TextUtils;

import com.lib.request.BaseParserTask;
import com.lib.service.ServiceManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 解析应用精选
 */
public class AppBestRecParserTask extends BaseParserTask {

    public static final String APP_BEST_REC_MEMORY_DATA_KEY = "com.app.reco.bestrec.mermory.data";
    private ArrayList<AppRecommendModel.RecommendItem> items = null;

    public AppBestRecParserTask() {

    }

    @Override
    public <TResult> TResult outputs() {
        return (TResult) items;
    }


    @Override
    public boolean doTask() {
        try {
            if (response.getCode() == 200 && !TextUtils.isEmpty(response.getContent())) {
                if (isResultValid()) {
                    String result = response.getContent();
                    JSONObject object = new JSONObject(result);
                    items = parseItems(object);
                    // Returns true even when parseItems gave back null after catching an
                    // exception, so outputs can then return null.
                    return true;
                }
                return false;
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    /**
     * 解析推荐列表
     */
    private ArrayList<AppRecommendModel.RecommendItem> parseItems(JSONObject obj) {
        ArrayList<AppRecommendModel.RecommendItem> result = null;
        try {
            result = new ArrayList<>();
            JSONArray array = obj.optJSONArray("items");
            // With no items array, array is null and length() throws; the catch logs it, and the
            // method returns null without touching the cache.
            for (int i = 0; i < array.length(); i++) {
                JSONObject mObj = array.optJSONObject(i);
                AppRecommendModel.RecommendItem item = new AppRecommendModel.RecommendItem();
                item.linkValue = mObj.optString("linkValue");
                item.title = mObj.optString("app_title");
                item.image = mObj.optString("itemImage");
                item.linkType = mObj.optInt("linkType");
                result.add(item);
            }
            // The cache holds the same list instance that outputs returns.
            MemoryDataCache.data.put(APP_BEST_REC_MEMORY_DATA_KEY, result);
        } catch (Exception e) {
            ServiceManager.getLogService().publish("AppRecommendSpecialParserTask", e.getMessage());
            result = null;
        }
        return result;
    }
}
