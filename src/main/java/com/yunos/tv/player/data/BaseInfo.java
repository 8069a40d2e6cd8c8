/*
 * Base for playback info objects that keep their fields in a fastjson JSONObject, which is either
 * created empty, taken as given or parsed from a string. hasValue and putValue do nothing harmful
 * when the object is null: hasValue returns false and putValue skips the write. A failed put is
 * logged only when logging is enabled. toString prints "{}" in place of a null object.
 */
package com.yunos.tv.player.data;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.yunos.tv.player.log.SLog;

public abstract class BaseInfo implements IPlaybackInfo {
    public static final String TAG = BaseInfo.class.getSimpleName();
    public JSONObject json;

    public BaseInfo() throws Exception {
        json = new JSONObject();
    }

    public BaseInfo(JSONObject jo) throws Exception {
        json = jo;
    }

    public BaseInfo(String jsData) throws Exception {
        json = JSON.parseObject(jsData);
    }

    public JSONObject getJSONObject() {
        return json;
    }

    public boolean hasValue(String key) {
        if (json != null) {
            return json.containsKey(key);
        }
        return false;
    }

    public void putValue(String key, Object value) {
        if (json != null) {
            try {
                json.put(key, value);
            } catch (Exception e) {
                if (SLog.isEnable()) {
                    SLog.w(TAG, SLog.getStackTraceString(e));
                }
            }
        }
    }

    @Override
    public String toString() {
        return (json != null) ? json.toString() : "{}";
    }
}
