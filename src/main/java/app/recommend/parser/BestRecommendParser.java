/*
 * Turns a recommendation response into a list of AppData.RecommendItem objects. doTask accepts
 * only status 200 with a non-empty body and a successful resolveHost, then parses the JSON and
 * hands it to parseItems, which builds the list and stores it in memory storage. outputs returns
 * the same list, so it is meaningful only after doTask has run.
 */
package app.recommend.parser;

import android.text.TextUtils;

import com.lib.service.ServiceManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import app.base.RequestTask;
import app.core.AppBootstrap;

/**
 * 推荐应用解析器
 */
public class BestRecommendParser extends RequestTask {

    /**
     * Stays null until a successful parse, and is also set to null when parseItems fails.
     */
    public ArrayList<AppData.RecommendItem> appRecommends = null;

    public final static String APP_BEST_REC_MEMORY_DATA_KEY = "com.app.reco.bestrec.mermory.data";

    /**
     * Builds RecommendItems from "items" and caches them under APP_BEST_REC_MEMORY_DATA_KEY; any
     * exception, including a missing "items" array, returns null.
     */
    private ArrayList<AppData.RecommendItem> parseItems(JSONObject json) {
        try {
            ArrayList<AppData.RecommendItem> recommendItems = new ArrayList<>();
            JSONArray items = json.optJSONArray("items");//JSONArray
            // If "items" is absent, items is null and length() throws; the catch returns null and
            // nothing is cached.
            for (int j = 0; j < items.length(); j++) {
                JSONObject item = items.optJSONObject(j);
                AppData.RecommendItem ad = new AppData.RecommendItem();
                //parse data
                ad.linkValue = item.optString("linkValue");
                // The title is read from the "app_title" key, not "title".
                ad.title = item.optString("app_title");
                ad.itemImage = item.optString("itemImage");
                // A missing or non-numeric linkType becomes 0.
                ad.linkType = item.optInt("linkType");

                recommendItems.add(ad);
            }
            // Reached only after every entry is read, so a partially built list is never cached.
            AppBootstrap.getStorageManager().saveMemoryData(APP_BEST_REC_MEMORY_DATA_KEY, recommendItems);
            return recommendItems;
        } catch (Exception e) {
            ServiceManager.getLogService().publish("AppRecommendSpecialParserTask", e.getMessage());
            return null;
        }
    }


    @Override
    public boolean doTask() {
        boolean parsed = false;
        try {

            int httpCode = inputParams.getStatus();

            // Any other status, including other 2xx codes, leaves parsed false.
            if (httpCode == 200) {
                if (!TextUtils.isEmpty(inputParams.getMessage())) {
                    if (!resolveHost()) {
                        return false;
                    }
                    String rawData = inputParams.getMessage();
                    // Malformed JSON throws here and doTask returns false, leaving appRecommends
                    // at its previous value.
                    JSONObject json = new JSONObject(rawData);
                    appRecommends = parseItems(json);

                    // Set even when parseItems returned null, so callers must null-check
                    // outputs().
                    parsed = true;
                }
            }

        } catch (Exception e) {
            parsed = false;
        }

        return parsed;
    }

    @Override
    public <TResult> TResult outputs() {
        // The caller's TResult must be ArrayList<AppData.RecommendItem>, or a ClassCastException
        // occurs where the result is assigned.
        return (TResult) appRecommends;
    }
}
