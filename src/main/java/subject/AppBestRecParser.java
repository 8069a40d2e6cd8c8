/*
 * Turns a JSON response into a list of best-recommendation items. handResponse reads the items
 * array and copies four fields of each entry into a BestRecItem. It returns the list with code 200
 * and also passes it to CommonUtil.putMemoryData under APP_BEST_REC_MEMORY_DATA_KEY. Any exception
 * while parsing gives code -1 with the exception message instead.
 */
package subject;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import app.common2.CommonUtil;
import com.lib.net.JsonResponseParser;
import com.lib.trans.event.task.EventTaskResult;

public class AppBestRecParser extends JsonResponseParser {

    public final static String APP_BEST_REC_MEMORY_DATA_KEY = "com.app.reco.bestrec.mermory.data";
    /**
     * Created on first use and never cleared here, so a second handResponse call on the same
     * parser appends to the items of the first.
     */
    private ArrayList<AppRecommendData.BestRecItem> bestRecommendList = null;

    public EventTaskResult<?> handResponse(JSONObject response) {
        EventTaskResult<ArrayList<AppRecommendData.BestRecItem>> taskResult = new EventTaskResult<>();

        try {
            // parse json data ;
            if (bestRecommendList == null) {
                bestRecommendList = new ArrayList<>();
            }

            // optJSONArray gives null when items is absent; the length call then throws, and the
            // catch reports code -1.
            JSONArray bestArray = response.optJSONArray("items");
            for (int i = 0; i < bestArray.length(); i++) {
                JSONObject best = bestArray.optJSONObject(i);

                AppRecommendData.BestRecItem bestStru = new AppRecommendData.BestRecItem();
                bestStru.linkValue = best.optString("linkValue");
                bestStru.appTitle = best.optString("app_title");
                bestStru.itemImage = best.optString("itemImage");
                bestStru.linkType = best.optInt("linkType");

                bestRecommendList.add(bestStru);
            }

            // make response struct
            taskResult.data = bestRecommendList;
            taskResult.code = 200;

            // save data to memoryCache
            CommonUtil.putMemoryData(APP_BEST_REC_MEMORY_DATA_KEY, bestRecommendList);

        } catch (Exception e) {
            taskResult.code = -1;
            taskResult.message = "JSON Paraser error " + e.getMessage();
        }

        return taskResult;
    }
}
