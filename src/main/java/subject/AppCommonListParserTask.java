package subject;

import android.text.TextUtils;

import com.lib.request.BaseParserTask;
import com.lib.service.ServiceManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppCommonListParserTask extends BaseParserTask {

    public static final String APP_COMMON_APP_MEMORY_DATA_KEY = "com.app.apprecommend.common.mermory.data";

    private ArrayList<AppRecommendModel.AppInfo> result = null;

    @Override
    public <TResult> TResult outputs() {

        return (TResult) result;
    }

    /**
     * Same acceptance rule as the other parser tasks: status 200, non-empty body, and
     * isResponseValid().
     */
    @Override
    public boolean doTask() {

        try {

            int resStatusCode = httpResult.getStatusCode();
            String responseString = httpResult.getResponse();

            boolean isSuccess = 200 == resStatusCode && !TextUtils.isEmpty(responseString);
            if (isSuccess && isResponseValid()) {
                String jsonStr = responseString;
                JSONObject rootJSONObject = new JSONObject(jsonStr);
                // A null result from parseList gives false, as do exceptions reaching this catch.
                result = parseList(rootJSONObject);

                return result != null;
            }
        } catch (Exception e) {
        }

        return false;
    }

    private ArrayList<AppRecommendModel.AppInfo> parseList(JSONObject rootJSONObject) {
        JSONArray list = null;
        JSONArray imageList;

        ArrayList<AppRecommendModel.AppInfo> apps = null;
        JSONObject itemObj;
        JSONObject metadataObj;
        AppRecommendModel.AppInfo app;

        try {
            apps = new ArrayList<AppRecommendModel.AppInfo>();
            // A missing "applications" array gives null and a NullPointerException at
            // list.length(), escaping parseList's JSONException catch to doTask.
            list = rootJSONObject.optJSONArray("applications");
            for (int i = 0; i < list.length(); i++) {
                // A non-object element gives null and throws on the next field read, failing the
                // whole list.
                itemObj = list.optJSONObject(i);
                app = new AppRecommendModel.AppInfo();
                app.sid = itemObj.optString("sid");
                app.title = itemObj.optString("title");
                app.subtitle = itemObj.optString("subtitle");
                app.version = itemObj.optString("version");
                app.versionName = itemObj.optString("versionName");
                app.packageSize = itemObj.optString("packageSize");
                app.packageName = itemObj.optString("packageName");
                app.description = itemObj.optString("description");
                app.backgroundImage = itemObj.optString("backgroundImage");
                app.icon = itemObj.optString("icon1");
                app.url = itemObj.optString("url");
                app.md5 = itemObj.optString("md5");
                app.imageList = new ArrayList<String>();
                metadataObj = itemObj;
                // One item lacking "imageList" throws JSONException and discards every app parsed
                // so far, returning null.
                imageList = metadataObj.getJSONArray("imageList");
                for (int imageCount = 0; imageCount < imageList.length(); imageCount++) {
                    app.imageList.add(imageList.optString(imageCount));
                }

                apps.add(app);
            }

            // The shared cache is replaced only when every item parsed; partial lists are never
            // stored.
            MemoryData.data.put(APP_COMMON_APP_MEMORY_DATA_KEY, apps);

        } catch (JSONException e) {
            ServiceManager.getLogService().publish("AppRecommendCommonParserTask", e.getMessage());
            apps = null;
        }

        return apps;
    }
}
