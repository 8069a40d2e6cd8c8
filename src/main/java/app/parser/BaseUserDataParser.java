/*
 * Base step for user-data reply parsers. It holds the operation codes that subclasses switch on, a
 * tag set by the caller, and helpers for reading the reply JSON and turning date strings into
 * epoch milliseconds. getRootJsonObj parses the mHttpTaskResult content and returns null on
 * failure, so subclasses wrap its use in their own catch. The time helpers parse in the default
 * time zone.
 */
package app.parser;

import app.event.http.JsonParserStep;

import com.lib.service.ServiceManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class BaseUserDataParser extends JsonParserStep {
    public static final int OPETION_ADD = 0;
    public static final int OPETION_DEL = 1;
    public static final int OPETION_DEL_ALL = 2;
    public static final int OPETION_QUERY_ALL = 3;
    public static final int OPETION_UPDATE = 4;
    public static final int OPETION_UPDATE_PIC = 5;

    public static final String TAG = "BaseUserDataParser";
    public static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
    public static final int STATUS_OK = 200;

    public String tag = "";

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public JSONObject getRootJsonObj() {
        JSONObject JSONRoot = null;
        try {
            JSONRoot = new JSONObject(mHttpTaskResult.getContent());
        } catch (Exception e) {
            ServiceManager.getLogService().publish(TAG, "getRootJsonObj exception = " + e.toString());
        }
        return JSONRoot;
    }

    /**
     * Returns 0 when parsing fails, so 0 also serves as the error value.
     */
    public long parseTimestamp(String time, String format) {
        long timestamp = 0;
        try {
            SimpleDateFormat formatter = new SimpleDateFormat(format);
            Date date = formatter.parse(time);
            timestamp = date.getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return timestamp;
    }

    /**
     * Joins date and time with a space and parses the result at minute precision, so a date in
     * yyyy-MM-dd and a time in HH:mm combine into one instant; any failure returns 0.
     */
    public long getTimestamp(String date, String time) {
        long timeMills = 0;
        try {
            String temp = date + " " + time;
            Date curDate = new Date(System.currentTimeMillis());//获取当前时间
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");

            Date tmpDate = formatter.parse(temp);
            timeMills = tmpDate.getTime();
        } catch (Exception e) {
            ServiceManager.getLogService().publish(TAG, "getTimestamp, exception: " + e.toString());
        }
        return timeMills;
    }

    /**
     * Uses the same minute-precision pattern, but a bad string throws ParseException to the caller
     * instead of returning 0.
     */
    public long parseTimestamp(String timeString) throws ParseException {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date date = formatter.parse(timeString);
        return date.getTime();
    }
}
