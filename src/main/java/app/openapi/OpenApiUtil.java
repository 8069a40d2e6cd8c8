/*
 * Publishes viewing-history and favourite changes as Android broadcasts. sendHistoryEvent and
 * sendCollectEvent turn an INFO_HISTORY record into JSON through convertHistoryToJson.
 * sendOpenApiBroadcast then logs the event and sends an Intent with action ACTION, carrying
 * "msgType" and "msgInfo" extras. A null record sends nothing, and a missing app context stops the
 * broadcast after the log entry.
 */
package app.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lib.service.ServiceManager;
import com.zalneren.define.DBDefine;

import app.common2.CommonUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class OpenApiUtil {

    public static final String TAG = "OpenApiUtil";
    // openAPI
    public static final String ACTION = "com.quadarix.android.openapi";
    // 添加历史事件
    public static final String MSG_TYPE_ADD_HISTORY = "MSG_TYPE_ADD_HISTORY";
    // 收藏事件
    public static final String MSG_TYPE_ADD_COLLECT = "MSG_TYPE_ADD_COLLECT";
    // 取消收藏事件
    public static final String MSG_TYPE_CANCEL_COLLECT = "MSG_TYPE_CANCEL_COLLECT";


    public static void sendCollectEvent(DBDefine.INFO_HISTORY history, boolean isAddCollect) {
        if (history != null) {
            // The flag picks only the message type; add and cancel carry the same payload shape.
            sendOpenApiBroadcast(isAddCollect ? MSG_TYPE_ADD_COLLECT : MSG_TYPE_CANCEL_COLLECT,
                    convertHistoryToJson(history));
        }
    }

    public static void sendHistoryEvent(DBDefine.INFO_HISTORY history) {
        if (history != null) {
            sendOpenApiBroadcast(MSG_TYPE_ADD_HISTORY, convertHistoryToJson(history));
        }
    }

    public static void sendOpenApiBroadcast(String type, String json) {
        // Logging happens before the context check, so an event is logged even when no broadcast
        // follows.
        ServiceManager.getLogService().publish(TAG, String.format("sendOpenApiEvent--msgType:%s--msgInfo:%s", type, json));
        Context context = CommonUtil.getAppContext();
        if (context != null) {
            Bundle bundle = new Bundle();
            bundle.putString("msgType", type);
            bundle.putString("msgInfo", json);

            Intent intent = new Intent();
            intent.putExtras(bundle);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(ACTION);
            // Delivered to receivers registered for ACTION, which read the type and JSON from the
            // extras.
            context.sendBroadcast(intent);
        }
    }

    public static String convertHistoryToJson(DBDefine.INFO_HISTORY currentInfo) {
        // Stays empty if any put throws, so receivers can get an empty msgInfo rather than a
        // partial object.
        String result = "";
        try {
            JSONObject jo = new org.json.JSONObject();
            jo.put("sid", currentInfo.sid);
            jo.put("title", currentInfo.title);
            jo.put("score", currentInfo.score);
            jo.put("imgUrl", currentInfo.imgUrl);
            jo.put("imgHorizentalUrl", currentInfo.imgHorizentalUrl);
            jo.put("updateEpisode", currentInfo.updateEpisode);
            jo.put("episodeCount", currentInfo.episodeCount);
            // A non-positive addDateTime becomes an empty string, e.g. 0 gives "".
            jo.put("dateTime", OpenApiUtil.formatTime(currentInfo.addDateTime, "yyyy-MM-dd HH:mm:ss"));
            jo.put("episodeSid", currentInfo.episodeSid);
            jo.put("episode", currentInfo.viewEpisode);
            jo.put("playOver", currentInfo.playOver);
            // 已观看时长
            jo.put("second", currentInfo.viewDuration);
            // 总时长
            jo.put("totalSecond", currentInfo.duration);
            jo.put("browseEpisode", currentInfo.browseEpisode);
            jo.put("language", currentInfo.language);
            // For sid "abc" this gives "page=detail&sid=abc"; uri_data is the same query prefixed
            // with the openapi scheme.
            String linkUrl = String.format("page=detail&sid=%s", currentInfo.sid);
            jo.put("link_data", linkUrl);
            String uri = String.format("moretv://openapi?%s", linkUrl);
            jo.put("uri_data", uri);
            result = jo.toString();
        } catch (Exception e) {
            ServiceManager.getLogService().publish(TAG, "convertInfoHistoryToJson, exception: " + e.toString());
        }
        return result;
    }


    public static String formatTime(long time, String format) {
        // A new formatter on each call avoids sharing SimpleDateFormat, which is not thread-safe;
        // it uses the default locale and time zone.
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        String day = "";
        // Only positive times are formatted; zero or negative input returns "".
        if (time > 0) {
            try {
                day = sdf.format(new Date(time));
            } catch (Exception e) {
                e.printStackTrace();
                ServiceManager.getLogService().publish(TAG, "FormatTime, exception: " + e.toString());
            }
        }
        return day;
    }
}
