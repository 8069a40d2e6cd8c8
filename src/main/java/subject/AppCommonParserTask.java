/*
 * Parses the frequently-used app list. doTask requires HTTP 200, non-empty content and
 * isResultValid. It then lets parseApps map each entry of the applications array to an AppInfo,
 * including its imageList strings. parseApps caches the finished list in MemoryDataCache under
 * APP_COMMON_APP_MEMORY_DATA_KEY, and the same list is kept for outputs. doTask reports success
 * only when parsing produced a list.
 */
package subject;

import android.text.TextUtils;

import com.lib.request.BaseParserTask;
import com.lib.service.ServiceManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 常用应用列表
 */
public class AppCommonParserTask extends BaseParserTask {

    public static final String APP_COMMON_APP_MEMORY_DATA_KEY = "com.app.apprecommend.common.mermory.data";
    private ArrayList<AppRecommendModel.AppInfo> apps = null;

    public AppCommonParserTask() {
    }

    @Override
    public <TResult> TResult outputs() {
        return (TResult) apps;
    }

    @Override
    public boolean doTask() {
        try {
            if (response.getCode() == 200 &&
                    !TextUtils.isEmpty(response.getContent())) {
                if (isResultValid()) {
                    String result = response.getContent();
                    JSONObject object = new JSONObject(result);
                    // parseApps catches JSONException and yields null, which returns false.
                    apps = parseApps(object);
                    return apps != null;
                }
            }
        } catch (Exception e) {
        }
        return false;
    }

    private ArrayList<AppRecommendModel.AppInfo> parseApps(JSONObject obj) {
        ArrayList<AppRecommendModel.AppInfo> result = null;
        try {
            result = new ArrayList<>();
            JSONArray array = obj.optJSONArray("applications");
            for (int i = 0; i < array.length(); i++) {
                JSONObject mObj = array.optJSONObject(i);
                AppRecommendModel.AppInfo info = new AppRecommendModel.AppInfo();
                info.sid = mObj.optString("sid");
                info.title = mObj.optString("title");
                info.subtitle = mObj.optString("subtitle");
                info.version = mObj.optString("version");
                info.versionName = mObj.optString("versionName");
                info.packageSize = mObj.optString("packageSize");
                info.packageName = mObj.optString("packageName");
                info.description = mObj.optString("description");
                info.backgroundImage = mObj.optString("backgroundImage");
                info.icon = mObj.optString("icon1");
                info.url = mObj.optString("url");
                info.md5 = mObj.optString("md5");
                info.imageList = new ArrayList<>();
                // getJSONArray, unlike the opt methods, throws JSONException when imageList is
                // missing or not an array, so one entry without images makes the whole result
                // null.
                JSONArray imageArray = mObj.getJSONArray("imageList");
                for (int j = 0; j < imageArray.length(); j++) {
                    info.imageList.add(imageArray.optString(j));
                }
                result.add(info);
            }
            // Reached only after every entry parsed; a failure anywhere skips this put and leaves
            // whatever the key held before.
            MemoryDataCache.data.put(APP_COMMON_APP_MEMORY_DATA_KEY, result);
        } catch (JSONException e) {
            ServiceManager.getLogService().publish("AppRecommendCommonParserTask", e.getMessage());
            result = null;
        }
        return result;
    }
}
