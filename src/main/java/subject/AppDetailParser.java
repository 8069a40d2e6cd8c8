/*
 * Parses one app's details from the metadata object of a response into a single AppInfo, including
 * its imageList. It returns the AppInfo with code 200 after passing it to CommonUtil.putMemoryData
 * under a fixed key. A missing metadata object or imageList array makes getJSONObject or
 * getJSONArray throw, and the result then carries code -1 with the exception message and no data.
 */
package subject;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.common2.CommonUtil;
import com.lib.net.JsonResponseParser;
import com.lib.trans.event.task.EventTaskResult;

public class AppDetailParser extends JsonResponseParser {

    protected EventTaskResult<?> handResponse(JSONObject response) {
        EventTaskResult<AppRecommendData.AppInfo> taskResult = new EventTaskResult<>();
        try {
            // parse json data
            JSONObject appDetailObject = response.getJSONObject("metadata");
            AppRecommendData.AppInfo mAppDetail = new AppRecommendData.AppInfo();
            mAppDetail.imageList = new ArrayList<String>();
            mAppDetail.sid = appDetailObject.optString("sid");
            mAppDetail.title = appDetailObject.optString("title");
            mAppDetail.subTitle = appDetailObject.optString("subtitle");
            mAppDetail.version = appDetailObject.optString("version");
            mAppDetail.versionName = appDetailObject.optString("versionName");
            mAppDetail.packageSize = appDetailObject.optString("packageSize");
            mAppDetail.packageName = appDetailObject.optString("packageName");
            mAppDetail.description = appDetailObject.optString("description");
            mAppDetail.backgroundImage = appDetailObject.optString("backgroundImage");
            // As in the common list parser, icon is read from the icon1 key.
            mAppDetail.icon = appDetailObject.optString("icon1");
            mAppDetail.url = appDetailObject.optString("url");
            // The other fields use optString, which gives an empty string for absent keys, so only
            // metadata and imageList are required.
            mAppDetail.md5 = appDetailObject.optString("md5");

            // clear List Data;
            mAppDetail.imageList.clear();
            JSONArray imageList = appDetailObject.getJSONArray("imageList");
            for (int j = 0; j < imageList.length(); j++) {
                mAppDetail.imageList.add(imageList.optString(j));
            }

            // make response struct
            taskResult.data = mAppDetail;
            taskResult.code = 200;

            // The key is a literal here rather than a named constant, so code reading this entry
            // must use the same string.
            CommonUtil.putMemoryData("com.app.reco.mermory.data", mAppDetail);
        } catch (JSONException e) {
            taskResult.code = -1;
            taskResult.message = "JSON Paraser error " + e.getMessage();
        }
        return taskResult;
    }
}
