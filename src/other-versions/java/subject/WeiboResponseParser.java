/*
 * Parses a post search response into WeiboInfo items. For each entry of statuses it takes the
 * user's screen name, the avatar and a verification level, plus the text and a relative time label
 * built from created_at. The list is passed to CommonUtil.putMemoryData under SUBJECT_WEIBO_KEY
 * and returned with code 200. Any exception makes the result code -1 with the exception message.
 */
package subject;

import android.text.format.DateFormat;

import app.common2.CommonUtil;
import com.lib.data.model.GlobalModel;
import com.lib.net.JsonResponseParser;
import com.lib.trans.event.task.EventTaskResult;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class WeiboResponseParser extends JsonResponseParser {

    public static final String SUBJECT_WEIBO_KEY = "com.app.sub.INFOWEIBO";

    /**
     * Returns true only for a negative status; a missing status reads as 0 and gives false.
     */
    protected boolean checkJsonStatus(JSONObject response) {
        return response.optInt("status") < 0;
    }

    public EventTaskResult<List<GlobalModel.WeiboInfo>> handResponse(JSONObject response) {
        EventTaskResult<List<GlobalModel.WeiboInfo>> taskResult = new EventTaskResult<>();
        try {
            List<GlobalModel.WeiboInfo> items = new ArrayList<>();
            JSONArray jItems = response.getJSONArray("statuses");
            if (jItems != null) {
                // Code 200 is set before the loop, but an exception in any entry resets it to -1
                // in the catch and leaves data unset.
                taskResult.code = 200;
                SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                for (int i = 0; i < jItems.length(); i++) {
                    // Because of the cast and the required user object, a non-object entry or one
                    // without user fails the whole response.
                    JSONObject jsonObject = (JSONObject) jItems.opt(i);
                    GlobalModel.WeiboInfo weiboInfo = new GlobalModel.WeiboInfo();
                    JSONObject userObject = jsonObject.getJSONObject("user");
                    weiboInfo.userName = userObject.optString("screen_name");
                    weiboInfo.avatarUrl = userObject.optString("profile_image_url");
                    int vtype = userObject.optInt("verified_type");
                    // verified_type 0, which is also the value for a missing key, maps to level 1.
                    // Values -1, 200 and 220 map to 0, and anything else, such as 3, maps to 2.
                    switch (vtype) {
                        case 0:
                            weiboInfo.verifiedLevel = 1;
                            break;
                        case -1:
                        case 200:
                        case 220:
                            weiboInfo.verifiedLevel = 0;
                            break;
                        default:
                            weiboInfo.verifiedLevel = 2;
                    }
                    weiboInfo.content = jsonObject.optString("text");
                    // new Date(String) throws IllegalArgumentException for text it can't parse,
                    // and the outer catch also turns that into code -1.
                    weiboInfo.timeText = formatRelativeTime(new Date(jsonObject.optString("created_at")), f);
                    items.add(weiboInfo);
                }
                CommonUtil.putMemoryData(SUBJECT_WEIBO_KEY, items);
                taskResult.data = items;
            } else {
                taskResult.code = -1;
                taskResult.message = "wei bo weiboComments has no data";
            }
        } catch (Exception e) {
            taskResult.code = -1;
            taskResult.message = "JSON Paraser error " + e.getMessage();
        }
        return taskResult;
    }


    private String formatRelativeTime(Date date, SimpleDateFormat format){
        String formatStr = "";

        try {

            // The current time is formatted to whole seconds and parsed back with format, so diff
            // leaves out the current milliseconds.
            long diff = format.parse(currentTimeString()).getTime() - date.getTime();
            // A zero or negative gap, such as a post time ahead of the clock, gives the just-now
            // label.
            if (diff <=0) {
                formatStr = "刚刚";
            } else {
                // Units use integer division: a gap of 7,500,000 ms is 7500 s, which falls in the
                // hour range and gives 2 hours.
                long seconds = diff / 1000;
                if (seconds < 60) {
                    formatStr = String.format(Locale.getDefault(), "%d秒前", seconds);
                } else if (seconds >= 60 && seconds < 3600) {
                    formatStr = String.format(Locale.getDefault(), "%d分钟前", seconds / 60);
                } else if (seconds >= 3600 && seconds < 86400) {
                    formatStr = String.format(Locale.getDefault(), "%d小时前", seconds / 3600);
                } else {
                    formatStr = String.format(Locale.getDefault(), "%d天前", seconds / 86400);
                }
            }
        } catch (ParseException e) {
            // On a parse failure the label stays the empty string.
            e.printStackTrace();
        }
        return formatStr;
    }

    private String currentTimeString() {

        String dateFormat = "yyyy-MM-dd kk:mm:ss";
        return DateFormat.format(dateFormat, System.currentTimeMillis()).toString();
    }
}
