/*
 * Turns WeChat danmu and remote-control payloads into maps, starts playback through the app
 * router, and keeps the playback info reported by an injected listener. The listener is set
 * through setListener and shared statically; fetchPlayInfo must run before isSameVideo or
 * getStatusJson, since both read the playInfo it stores. The parse methods never return null: on
 * bad JSON they print the stack trace and return whatever entries were read before the failure.
 */
package app.wechat;

import android.view.KeyEvent;

import com.lib.iochannel.IDanmuPushListener;
import com.lib.router.AppRouterUtil;
import com.lib.router.BasicRouterInfo;

import app.common2.CommonUtil;
import app.control.PageManager;
import app.playback2.PlayReport;
import device.info.DeviceInfo;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DanmuManager {
    /**
     * When null, fetchPlayInfo leaves playInfo null and pushDanmu does nothing.
     */
    public static IDanmuPushListener listener;
    /**
     * Replaced on each fetchPlayInfo call and shared across callers, so it reflects only the most
     * recent request.
     */
    public static Map<String, Object> playInfo;

    /**
     * Each value is URL-decoded on its own after parsing, so the JSON text itself must be plain;
     * e.g. {"sid":"a%20b"} gives sid = "a b", and a '+' also becomes a space.
     */
    public static Map<String, Object> parseDecodedParams(String msgRaw) {
        Map<String, Object> data = new HashMap<String, Object>();
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(msgRaw);
            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                data.put(key, URLDecoder.decode(jsonObject.getString(key), "utf-8"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Reads pid, sid and contentType as Strings, so any other type there throws
     * ClassCastException; a missing key passes null to the builder.
     */
    public static void routeToPlayer(Map<String, Object> data) {
        BasicRouterInfo param = new BasicRouterInfo();
        PlayReport.PlayReportBuilder builder = new PlayReport.PlayReportBuilder();
        builder.setPid((String) data.get("pid"));
        builder.setSid((String) data.get("sid"));
        builder.setContentType((String) data.get("contentType"));
        // Only a mode of exactly "live" selects play mode 1; any other or missing mode gives 0.
        if ("live".equals(data.get("mode"))){
            builder.setPlayMode(1);
        }else{
            builder.setPlayMode(0);
        }
        param.playData = builder.build();
        param.linkType = 100033;
        AppRouterUtil.routerTo(CommonUtil.getAppContext(), param);
    }

    /**
     * Unlike parseDecodedParams, the whole raw text is URL-decoded before parsing, and every value
     * becomes an Integer key code; e.g. {"keyName":"Left"} gives keyName = KEYCODE_DPAD_LEFT.
     */
    public static Map<String, Object> parseKeyParams(String msgRaw) {
        JSONObject jsonObject;
        Map<String, Object> data = new HashMap<String, Object>();
        try {
            String msg = URLDecoder.decode(msgRaw, "utf-8");
            jsonObject = new JSONObject(msg);
            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                data.put(key, keyCodeOf(jsonObject.getString(key)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Matches names case-sensitively; any unmatched name returns 0, which is KEYCODE_UNKNOWN, and
     * a null name throws.
     */
    public static int keyCodeOf(String keyName) {
        int code = 0;
        if (keyName.equals("Left")) {
            code = KeyEvent.KEYCODE_DPAD_LEFT;
        } else if (keyName.equals("Right")) {
            code = KeyEvent.KEYCODE_DPAD_RIGHT;
        } else if (keyName.equals("Up")) {
            code = KeyEvent.KEYCODE_DPAD_UP;
        } else if (keyName.equals("Down")) {
            code = KeyEvent.KEYCODE_DPAD_DOWN;
        } else if (keyName.equals("Enter")) {
            code = KeyEvent.KEYCODE_ENTER;
        } else if (keyName.equals("Esc")) {
            code = KeyEvent.KEYCODE_BACK;
        } else if (keyName.equals("Menu")) {
            code = KeyEvent.KEYCODE_MENU;
        } else if (keyName.equals("Home")) {
            code = KeyEvent.KEYCODE_HOME;
        } else if (keyName.equals("volumeUp")) {
            code = KeyEvent.KEYCODE_VOLUME_UP;
        } else if (keyName.equals("volumeDown")) {
            code = KeyEvent.KEYCODE_VOLUME_DOWN;
        } else if (keyName.equals("0")) {
            code = KeyEvent.KEYCODE_0;
        } else if (keyName.equals("1")) {
            code = KeyEvent.KEYCODE_1;
        } else if (keyName.equals("2")) {
            code = KeyEvent.KEYCODE_2;
        } else if (keyName.equals("3")) {
            code = KeyEvent.KEYCODE_3;
        } else if (keyName.equals("4")) {
            code = KeyEvent.KEYCODE_4;
        } else if (keyName.equals("5")) {
            code = KeyEvent.KEYCODE_5;
        } else if (keyName.equals("6")) {
            code = KeyEvent.KEYCODE_6;
        } else if (keyName.equals("7")) {
            code = KeyEvent.KEYCODE_7;
        } else if (keyName.equals("8")) {
            code = KeyEvent.KEYCODE_8;
        } else if (keyName.equals("9")) {
            code = KeyEvent.KEYCODE_9;
        }
        return code;
    }


    public static void fetchPlayInfo(Map<String, Object> data) {
        // Cleared first so that, without a listener, no earlier result survives to be read by
        // isSameVideo.
        playInfo = null;
        if (listener != null) {
            playInfo = listener.getDanmuPlayInfo(data);
        }
    }

    public static void pushDanmu(Map<String, Object> data) {
        if (listener != null) {
            listener.pushDanmu(data);
        }
    }

    /**
     * The listener's map must hold a Boolean under "same"; a missing value throws on unboxing.
     * Without play info the answer is false.
     */
    public static boolean isSameVideo() {
        if (playInfo != null) {
            return (Boolean) playInfo.get("same");
        }
        return false;
    }

    public static void reset() {
    }

    public static void setListener(IDanmuPushListener injector) {
        listener = injector;
    }

    /**
     * Same walk as parseDecodedParams, but values are kept as read, without URL decoding.
     */
    public static Map<String, Object> parseParams(String msgRaw) {
        JSONObject jsonObject;
        Map<String, Object> data = new HashMap<String, Object>();
        try {
            jsonObject = new JSONObject(msgRaw);
            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                data.put(key, jsonObject.getString(key));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Gives status 0 with sid, title, contentType, second and totalSecond plus the current app
     * version when the stored info says the same video is playing; otherwise status -1 with an
     * empty metadata string.
     */
    public static String getStatusJson() {
        JSONObject jobj = new JSONObject();
        JSONObject jMetadata = new JSONObject();
        try {
            if (playInfo == null) {
                jobj.put("status", -1);
                jobj.put("metadata", "");
            } else if ((Boolean) playInfo.get("same")) {
                jobj.put("status", 0);
                jMetadata.put("sid", playInfo.get("sid"));
                jMetadata.put("title", playInfo.get("title"));
                jMetadata.put("contentType", playInfo.get("contentType"));
                jMetadata.put("second", playInfo.get("second"));
                jMetadata.put("totalSecond", playInfo.get("totalSecond"));
                jobj.put("metadata", jMetadata);
                // The version is read fresh here, unlike the one CommandResults captures at class
                // load.
                jobj.put("appversion", DeviceInfo.getAppVersionName (PageManager.getInstance().getTopActivity()));
            } else {
                jobj.put("status", -1);
                jobj.put("metadata", "");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jobj.toString();
    }
}
