/*
 * Parses a whitelist HTTP reply into a map from whitelist type to yyyy-MM-dd date strings, keeping
 * the map in memory storage and the raw text in preferences. doTask reads the HTTP result, logs it
 * and calls parseData, which requires status 200 and feeds data.whitelistInfo to
 * parseWhiteListDates. parseData reuses the map already held in memory storage under the whitelist
 * key, so that map is shared state refilled in place. parseWhiteListItems builds a finer map keyed
 * by type and item.
 */
package app.ad.data;

import com.lib.service.ServiceManager;

import app.event.http.JsonParserStep;
import app.event.http.JsonResult;
import app.core.AppBootstrap;
import app.common2.DateUtil;
import app.common2.PreferenceStore;
import app.ad.parser.AdWhiteList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WhiteListTask extends JsonParserStep {

    /**
     * Log tag for every message this class publishes.
     */
    public static final String TAG = "MedusaAdSdk--WhiteList";

    /**
     * Maps each whitelist type to its dates as yyyy-MM-dd strings; a type with no dates still gets
     * an empty list, and a repeated type replaces the earlier entry.
     */
    public static void parseWhiteListDates(JSONArray array, Map<String, List<String>> list) throws JSONException {
        if (array != null && array.length() > 0) {
            for (int i = 0, len = array.length(); i < len; i++) {
                JSONObject obj = array.optJSONObject(i);
                // optString gives "" for a missing type, so such entries share the "" key.
                String whiteListType = obj.optString("whitelistType");
                JSONArray whiteList = obj.optJSONArray("whitelist");
                List<String> valueList = new ArrayList<>();
                if (whiteList != null && whiteList.length() != 0) {
                    for (int j = 0, size = whiteList.length(); j < size; j++) {
                        // optLong yields 0 for a missing or non-numeric element, and that value is
                        // still formatted and added.
                        long date = whiteList.optLong(j);
                        String sDate = DateUtil.formatLongWithPattern(date, "yyyy-MM-dd");
                        valueList.add(sDate);
                    }
                    list.put(whiteListType, valueList);
                } else {
                    list.put(whiteListType, valueList);
                }
            }
        }
    }

    /**
     * Keys are "type_item", e.g. type A with item 7 gives "A_7"; dates accumulate across entries
     * for the same key.
     */
    public static void parseWhiteListItems(JSONArray array, Map<String, List<String>> list) throws JSONException {
        if (array != null && array.length() > 0) {
            for (int i = 0, len = array.length(); i < len; i++) {
                JSONObject obj = array.optJSONObject(i);
                String whiteListType = obj.optString("whitelistType");
                JSONArray whiteList = obj.optJSONArray("whitelist");
                // Types with no item dates add no keys at all, unlike parseWhiteListDates, which
                // stores an empty list.
                if (whiteList == null || whiteList.length() == 0) {
                    continue;
                }
                for (int j = 0, size = whiteList.length(); j < size; j++) {
                    JSONObject whiteListItem = whiteList.optJSONObject(j);
                    long date = whiteListItem.optLong("date");
                    String sDate = DateUtil.formatLongWithPattern(date, "yyyy-MM-dd");
                    JSONArray items = whiteListItem.optJSONArray("items");
                    // A date entry without items contributes nothing.
                    if (items == null || items.length() == 0) {
                        continue;
                    }
                    for (int k = 0; k < items.length(); k++) {
                        String kkey = String.format("%s_%s", whiteListType, items.optString(k));
                        List<String> valueList = list.get(kkey);
                        if (valueList == null) {
                            valueList = new ArrayList<>();
                        }
                        // Dates are appended without checking for repeats, so a date listed twice
                        // for a key appears twice.
                        valueList.add(sDate);
                        list.put(kkey, valueList);
                    }
                }
            }
        }
    }

    @Override
    public boolean doTask() {
        try {
            // The result object is created before anything can throw, so the catch block can set
            // its status code.
            mJsonResult = new JsonResult<>();
            // The HTTP code is only logged; success depends on parsing alone.
            int httpCode = mHttpTaskResult.getCode();
            String httpResponse = mHttpTaskResult.getContent();
            ServiceManager.getLogService().publish(TAG, "code:" + httpCode + "--result:" + httpResponse);
            // The raw response is cached only when parsing yields entries, so an empty or failed
            // reply keeps the previous cache.
            Map<String, List<String>> list = parseData(httpResponse);
            if (list!=null && list.size() > 0) {
                PreferenceStore.savePreference(AdWhiteList.whiteListKey, httpResponse);
            }
            ((JsonResult<Object>) mJsonResult).data = list;
            // Reports 200 even when parsing produced null; only an exception thrown here yields
            // -1.
            mJsonResult.statusCode = 200;
            return true;
        } catch (Exception e) {
            mJsonResult.statusCode = -1;
            return false;
        }
    }


    public Map<String, List<String>> parseData(String s) {
        // Stays null when the reply is not valid JSON or its status is not 200, and doTask then
        // stores null as data.
        Map<String, List<String>> list = null;
        try {
            JSONObject jObject = new JSONObject(s);
            // A missing status reads as 0 and is handled like any other non-200 status.
            int status = jObject.optInt("status");
            if (200 == status) {
                JSONObject result = jObject.optJSONObject("data");
                // Reuses the in-memory map and clears it, so holders of that map see it refilled
                // in place.
                list = (Map<String, List<String>>) AppBootstrap.getStorageManager().getMemoryData(AdWhiteList.whiteListKey);
                if(list==null) {
                    list = new HashMap<>();
                }else{
                    list.clear();
                }
                // A missing whitelistInfo array gives null, which parseWhiteListDates ignores,
                // leaving an empty map; an exception after the clear likewise leaves the shared
                // map empty.
                JSONArray whiteListInfo = result.optJSONArray("whitelistInfo");
                parseWhiteListDates(whiteListInfo, list);
                ServiceManager.getLogService().publish(TAG, "parseData:" + list.toString());
            }
        } catch (Exception e) {
            ServiceManager.getLogService().publish(TAG, "parseData exception:" + e.getMessage());
        }
        // Only a non-empty map is written back to memory storage; an empty one is returned but not
        // saved.
        if (list != null && list.size() > 0) {
            AppBootstrap.getStorageManager().saveMemoryData(AdWhiteList.whiteListKey,list);
        }
        return list;
    }
}
