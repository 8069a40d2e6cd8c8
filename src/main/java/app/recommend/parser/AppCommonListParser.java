/*
 * Turns a successful HTTP response into a list of AppData.AppInfo records as a RequestTask step.
 * doTask() checks the status and body, calls resolveHost(), parses the JSON and keeps the list in
 * apps, which outputs() hands back. Each entry's fields come from the same-named keys of one
 * object in the "applications" array, except the icon, which is read from "icon1". The finished
 * list is also saved to the storage manager's memory under APP_COMMON_APP_MEMORY_DATA_KEY.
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

/**
 * 公共应用解析器
 */
public class AppCommonListParser extends RequestTask {

    /**
     * Null until a parse assigns it; outputs() returns whatever it holds, null included.
     */
    public ArrayList<AppData.AppInfo> apps = null;

    public final static String APP_COMMON_APP_MEMORY_DATA_KEY = "com.app.apprecommend.common.mermory.data";

    public AppCommonListParser() {
    }

    private ArrayList<AppData.AppInfo> parseAppList(JSONObject json) {
        try {
            ArrayList<AppData.AppInfo> appList = new ArrayList<>();
            // optJSONArray and optJSONObject return null for a missing or mistyped value; the loop
            // then throws a NullPointerException, which is not caught here but by doTask().
            JSONArray appArray = json.optJSONArray("applications");
            for (int j = 0; j < appArray.length(); j++) {
                JSONObject app = appArray.optJSONObject(j);
                AppData.AppInfo ad = new AppData.AppInfo();
                //parse data
                ad.sid = app.optString("sid");
                ad.title = app.optString("title");
                ad.subtitle = app.optString("subtitle");
                ad.version = app.optString("version");
                ad.versionName = app.optString("versionName");
                ad.packageSize = app.optString("packageSize");
                ad.packageName = app.optString("packageName");
                ad.description = app.optString("description");
                ad.backgroundImage = app.optString("backgroundImage");
                ad.icon = app.optString("icon1");
                ad.url = app.optString("url");
                ad.md5 = app.optString("md5");

                ad.imageList = new ArrayList<>();
                // Unlike the opt calls, getJSONArray throws JSONException when imageList is
                // missing, so one entry without it makes the whole method return null.
                JSONArray imageArray = app.getJSONArray("imageList");
                for (int i = 0; i < imageArray.length(); i++) {
                    ad.imageList.add(imageArray.optString(i));
                }
                appList.add(ad);
            }

            // Saved only after every entry parsed, so this step never stores a partial list.
            AppBootstrap.getStorageManager().saveMemoryData(APP_COMMON_APP_MEMORY_DATA_KEY, appList);
            return appList;
        } catch (JSONException e) {
            ServiceManager.getLogService().publish("AppRecommendCommonParserTask", e.getMessage());
            return null;
        }
    }

    @Override
    public boolean doTask() {
        boolean parsed = false;
        try {

            int httpCode = inputParams.getStatus();

            // Any status other than 200, or an empty body, leaves parsed false and apps untouched.
            if (httpCode == 200) {
                if (!TextUtils.isEmpty(inputParams.getMessage())) {
                    // A false result from resolveHost() ends the task before any parsing.
                    if (!resolveHost()) {
                        return false;
                    }
                    String rawData = inputParams.getMessage();
                    JSONObject json = new JSONObject(rawData);
                    apps = parseAppList(json);
                    // False when parseAppList returned null, so outputs() is not null on success.
                    parsed = apps != null;
                }
            }
        } catch (Exception e) {
            // Catches syntax errors from the JSONObject constructor as well as runtime errors from
            // parseAppList, reporting both as failure.
            parsed = false;
        }

        return parsed;
    }

    @Override
    public <TResult> TResult outputs() {
        // Unchecked cast: TResult is chosen by the caller, who must expect
        // ArrayList<AppData.AppInfo>.
        return (TResult) apps;
    }
}
