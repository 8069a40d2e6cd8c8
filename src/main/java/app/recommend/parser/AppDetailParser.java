/*
 * Turns a successful HTTP response into one AppData.AppInfo as a RequestTask step. doTask() logs
 * the body, checks the status and body, calls resolveHost(), and parses the JSON into detail,
 * which outputs() hands back. Fields come from the same-named keys of the "metadata" object,
 * except the icon, which is read from "icon1". The result is also saved to the storage manager's
 * memory under APP_DETAIL_MEMORY_DATA_KEY.
 */
package app.recommend.parser;

import android.text.TextUtils;

import com.lib.service.ServiceManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.base.RequestTask;
import app.core.AppBootstrap;

public class AppDetailParser extends RequestTask {

    /**
     * Null until a parse assigns it; a failed parse sets it back to null.
     */
    public AppData.AppInfo detail;

    public final static String APP_DETAIL_MEMORY_DATA_KEY = "com.app.reco.mermory.data";

    public AppData.AppInfo parseDetail(JSONObject json) {
        try {
            AppData.AppInfo appInfo = new AppData.AppInfo();
            // When "metadata" is missing or not an object this is null, and the next line throws a
            // NullPointerException that only doTask() catches.
            JSONObject metaData = json.optJSONObject("metadata");
            //parse data
            appInfo.imageList = new ArrayList<>();
            appInfo.sid = metaData.optString("sid");
            appInfo.title = metaData.optString("title");
            appInfo.subtitle = metaData.optString("subtitle");
            appInfo.version = metaData.optString("version");
            appInfo.versionName = metaData.optString("versionName");
            appInfo.packageSize = metaData.optString("packageSize");
            appInfo.packageName = metaData.optString("packageName");
            appInfo.description = metaData.optString("description");
            appInfo.backgroundImage = metaData.optString("backgroundImage");
            appInfo.icon = metaData.optString("icon1");
            appInfo.url = metaData.optString("url");
            appInfo.md5 = metaData.optString("md5");

            appInfo.imageList.clear();
            // Throws JSONException when imageList is missing, making the method log and return
            // null instead of a record without images.
            JSONArray imageArray = metaData.getJSONArray("imageList");
            for (int i = 0; i < imageArray.length(); i++) {
                String imageUrl = imageArray.optString(i);
                appInfo.imageList.add(imageUrl);
            }

            // Reached only when every field and image parsed, so memory never holds a partial
            // record from this step.
            AppBootstrap.getStorageManager().saveMemoryData(APP_DETAIL_MEMORY_DATA_KEY, appInfo);
            return appInfo;
        } catch (JSONException e) {
            ServiceManager.getLogService().publish("AppDetailParserTask", e.getMessage());
            return null;
        }
    }

    @Override
    public boolean doTask() {
        boolean parsed = false;
        try {
            // Logged before the status check, so failed responses are recorded too.
            ServiceManager.getLogService().publish("AppDetailParserTask", "result:" + inputParams.getMessage());

            int httpCode = inputParams.getStatus();

            // Any status other than 200, or an empty body, leaves parsed false and detail
            // untouched.
            if (httpCode == 200) {
                if (!TextUtils.isEmpty(inputParams.getMessage())) {
                    if (!resolveHost()) {
                        return false;
                    }
                    String rawData = inputParams.getMessage();
                    JSONObject json = new JSONObject(rawData);
                    // Syntax errors thrown by the JSONObject constructor skip this assignment and
                    // are caught below.
                    detail = parseDetail(json);

                    // parseDetail returns null when it catches a JSONException, which is reported
                    // as failure.
                    parsed = detail != null;
                }
            }

        } catch (Exception e) {
            parsed = false;
        }

        return parsed;
    }

    @Override
    public <TResult> TResult outputs() {
        // Unchecked cast: TResult is chosen by the caller, who must expect AppData.AppInfo.
        return (TResult) detail;
    }
}
