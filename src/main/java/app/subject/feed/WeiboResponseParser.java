/*
 * Turns a JSON object holding a "statuses" array into a list of FeedbackInfo, one per status, in
 * array order, and stores that list in memory storage under SUBJECT_WEIBO_KEY. handResponse reads
 * each status's user and text, and calls formatRelativeTime to turn created_at into a label of how
 * long ago it was, measured against the current clock.
 */
package app.subject.feed;

import android.text.format.DateFormat;

import com.lib.data.model.GlobalModel;

import app.base.JsonResponseTask;
import app.core.AppBootstrap;
import app.event.http.JsonResult;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class WeiboResponseParser extends JsonResponseTask {
    public static final String SUBJECT_WEIBO_KEY = "com.app.sub.INFOWEIBO";

    /**
     * Picks one unit from the gap between now and the date: seconds below 60, minutes below 3600,
     * hours below 86400, days from there on. The value is rounded down by integer division, e.g.
     * 150 s gives 2 minutes.
     */
    private String formatRelativeTime(Date date, SimpleDateFormat sdf) {
        String time = "";
        try {
            // The current time goes through a string and back, so "now" loses its milliseconds.
            // The string pattern and the parser both use HH, which is 0–23.
            long delta = sdf.parse(getCurrentTime()).getTime() - date.getTime();
            // A date that is in the future or within the same instant as now gets the fixed label
            // with no number.
            if (delta <= 0) {
                return "刚刚";
            }
            long seconds = delta / 1000;
            if (seconds < 60) {
                return String.format(Locale.getDefault(), "%d秒前", new Object[]{Long.valueOf(seconds)});
            } else if (seconds >= 60 && seconds < 3600) {
                return String.format(Locale.getDefault(), "%d分钟前", new Object[]{Long.valueOf(seconds / 60)});
            } else if (seconds < 3600 || seconds >= 86400) {
                return String.format(Locale.getDefault(), "%d天前", new Object[]{Long.valueOf(seconds / 86400)});
            } else {
                return String.format(Locale.getDefault(), "%d小时前", new Object[]{Long.valueOf(seconds / 3600)});
            }
        } catch (ParseException e) {
            e.printStackTrace();
            return time;
        }
    }

    @Override
    public boolean checkJsonStatus(JSONObject jsonResult) {
        // A missing status reads as 0 through optInt, so it is not flagged.
        return jsonResult.optInt("status") < 0;
    }

    @Override
    public JsonResult<List<GlobalModel.FeedbackInfo>> handResponse(JSONObject jsonResult) {
        JsonResult<List<GlobalModel.FeedbackInfo>> result = new JsonResult();
        try {
            List<GlobalModel.FeedbackInfo> feebackList = new ArrayList();
            // getJSONArray throws when "statuses" is missing or is not an array. That throw, and
            // any throw inside the loop (such as a created_at string that Date(String) cannot
            // parse), drops the whole list and returns -1 with the message.
            JSONArray dataArray = jsonResult.getJSONArray("statuses");
            if (dataArray != null) {
                result.statusCode = 200;
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                for (int i = 0; i < dataArray.length(); i++) {
                    JSONObject item = (JSONObject) dataArray.opt(i);
                    GlobalModel.FeedbackInfo info = new GlobalModel.FeedbackInfo();
                    JSONObject user = item.getJSONObject("user");
                    // The user's screen name goes into title and the profile image URL into time.
                    // The relative time is stored in contact, further down.
                    info.title = user.optString("screen_name");
                    info.time = user.optString("profile_image_url");
                    int type = user.optInt("verified_type");
                    // A verified_type of 0, or no verified_type at all (optInt gives 0), maps to
                    // code 1. The values -1, 200 and 220 map to 0, and all other values map to 2.
                    if (type == 0) {
                        info.code = 1;
                    } else if (type == -1 || type == 200 || type == 220) {
                        info.code = 0;
                    } else {
                        info.code = 2;
                    }
                    info.content = item.optString("text");
                    info.contact = formatRelativeTime(new Date(item.optString("created_at")), sdf);
                    feebackList.add(info);
                }
                // The list is cached before it is handed back, so memory storage and result.data
                // hold the same list.
                AppBootstrap.getStorageManager().saveMemoryData(SUBJECT_WEIBO_KEY, feebackList);
                result.data = feebackList;
            } else {
                result.statusCode = -1;
                result.message = "wei bo weiboComments has no data";
            }
        } catch (Exception e) {
            result.statusCode = -1;
            result.message = "JSON Paraser error " + e.getMessage();
        }
        return result;
    }

    private String getCurrentTime() {
        return DateFormat.format("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis()).toString();
    }
}
