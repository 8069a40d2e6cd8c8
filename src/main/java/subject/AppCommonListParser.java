/*
 * Parses the applications array of a response into AppInfo records, each with its metadata strings
 * and its imageList. The list is returned with code 200 and passed to CommonUtil.putMemoryData
 * under APP_COMMON_APP_MEMORY_DATA_KEY. The list field is reused across calls and emptied at the
 * start of each one. A JSONException anywhere gives code -1 and a message.
 */
package subject;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.common2.CommonUtil;
import com.lib.net.JsonResponseParser;
import com.lib.trans.event.task.EventTaskResult;

public class AppCommonListParser extends JsonResponseParser {

    public final static String APP_COMMON_APP_MEMORY_DATA_KEY = "com.app.apprecommend.common.mermory.data";
    private ArrayList<AppRecommendData.AppInfo> appCommonList = null;

    public EventTaskResult<?> handResponse(JSONObject response) {
        EventTaskResult<ArrayList<AppRecommendData.AppInfo>> taskResult = new EventTaskResult<>();

        try {
            // parse json data ;
            if (appCommonList == null) {
                appCommonList = new ArrayList<>();
            } else {
                // Clearing rather than reallocating means the list returned in a previous result's
                // data is emptied here too.
                appCommonList.clear();
            }

            // getJSONArray throws a JSONException when "applications" is missing, so the result
            // then carries code -1.
            JSONArray appArray = response.getJSONArray("applications");
            for (int i = 0; i < appArray.length(); i++) {
                JSONObject app = appArray.optJSONObject(i);

                AppRecommendData.AppInfo appStru = new AppRecommendData.AppInfo();
                appStru.sid = app.optString("sid");
                appStru.title = app.optString("title");
                appStru.subTitle = app.optString("subtitle");
                appStru.version = app.optString("version");
                appStru.versionName = app.optString("versionName");
                appStru.packageSize = app.optString("packageSize");
                appStru.packageName = app.optString("packageName");
                appStru.description = app.optString("description");
                appStru.backgroundImage = app.optString("backgroundImage");
                // The icon field is taken from the icon1 key.
                appStru.icon = app.optString("icon1");
                appStru.url = app.optString("url");
                appStru.md5 = app.optString("md5");

                //init List;
                appStru.imageList = new ArrayList<String>();
                // getJSONArray throws when an entry lacks imageList, so one such entry fails the
                // whole parse with code -1. Entries added before it stay in the list field.
                JSONArray imageListArray = app.getJSONArray("imageList");
                for (int j = 0; j < imageListArray.length(); j++) {
                    appStru.imageList.add(imageListArray.optString(j));
                }

                appCommonList.add(appStru);
            }


            // make response struct
            taskResult.data = appCommonList;
            taskResult.code = 200;

            // save data to memoryCache
            CommonUtil.putMemoryData(APP_COMMON_APP_MEMORY_DATA_KEY, appCommonList);

        } catch (JSONException e) {
            taskResult.code = -1;
            taskResult.message = "JSON Paraser error " + e.getMessage();
        }

        return taskResult;
    }
}
