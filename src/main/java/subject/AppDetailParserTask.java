/*
 * Parses one app's detail response. doTask logs the raw content and requires HTTP 200, non-empty
 * content and isResultValid. parseDetail then reads the fields of the metadata object into an
 * AppInfo, caches it in MemoryDataCache under APP_DETAIL_MEMORY_DATA_KEY and returns it for
 * outputs. Because the key is fixed, the cache entry does not depend on which sid was requested.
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
 * 解析应用详情
 */
public class AppDetailParserTask extends BaseParserTask {
    public static final String APP_DETAIL_MEMORY_DATA_KEY = "com.app.reco.mermory.data";

    AppRecommendModel.AppInfo detail;

    @Override
    public <TResult> TResult outputs() {
        return (TResult) detail;
    }

    /**
     * 请求网络成功后的解析逻辑
     */
    @Override
    public boolean doTask() {
        try {
            // Logs before the status check, so failed responses are logged too; a null response
            // throws here and the catch turns it into false.
            ServiceManager.getLogService().publish("AppDetailParserTask", "result:" + response.getContent());
            if (response.getCode() == 200 &&
                    !TextUtils.isEmpty(response.getContent())) {
                if (isResultValid()) {
                    String result = response.getContent();
                    JSONObject object = new JSONObject(result);
                    // detail is null when parseDetail catches a JSONException, which is reported
                    // as failure.
                    detail = parseDetail(object);
                    return detail != null;
                }
            }
        } catch (Exception e) {
        }
        return false;
    }

    protected AppRecommendModel.AppInfo parseDetail(JSONObject obj) {
        AppRecommendModel.AppInfo info = null;
        try {
            info = new AppRecommendModel.AppInfo();
            // optJSONObject returns null when metadata is absent. The next field read then throws
            // a NullPointerException that parseDetail does not catch, and doTask's catch reports
            // false.
            JSONObject metadata = obj.optJSONObject("metadata");
            info.imageList = new ArrayList<>();
            info.sid = metadata.optString("sid");
            info.title = metadata.optString("title");
            info.subtitle = metadata.optString("subtitle");
            info.version = metadata.optString("version");
            info.versionName = metadata.optString("versionName");
            info.packageSize = metadata.optString("packageSize");
            info.packageName = metadata.optString("packageName");
            info.description = metadata.optString("description");
            info.backgroundImage = metadata.optString("backgroundImage");
            info.icon = metadata.optString("icon1");
            info.url = metadata.optString("url");
            info.md5 = metadata.optString("md5");
            info.imageList.clear();
            // getJSONArray throws JSONException when imageList is missing or not an array; the
            // catch then returns null, and nothing is cached.
            JSONArray imageArray = metadata.getJSONArray("imageList");
            for (int j = 0; j < imageArray.length(); j++) {
                info.imageList.add(imageArray.optString(j));
            }
            MemoryDataCache.data.put(APP_DETAIL_MEMORY_DATA_KEY, info);
        } catch (JSONException e) {
            ServiceManager.getLogService().publish("AppDetailParserTask", e.getMessage());
            info = null;
        }
        return info;
    }
}
