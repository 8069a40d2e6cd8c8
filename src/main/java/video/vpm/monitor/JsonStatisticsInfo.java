/*
 * Keeps statistics as key/value pairs in one JSONObject and guards each read and write with a
 * shared lock object. The preload and shuttle scene holders extend it and are turned into
 * dimension text through toString.
 */
package video.vpm.monitor;

import android.text.TextUtils;

import com.yunos.tv.player.ut.vpm.IStatisticsInfo;

import java.util.Map;

import org.json.JSONObject;

/**
 * statistics info kept in a JSONObject
 */
public class JsonStatisticsInfo implements IStatisticsInfo {

    /**
     * Zero-length array used as the monitor for the synchronized blocks around json.
     */
    public byte[] lock = new byte[0];
    public JSONObject json = null;

    public JsonStatisticsInfo() throws Exception {
        json = new JSONObject();
    }

    public JSONObject getJson() {
        return json;
    }

    @Override
    public boolean hasValue(String key) {
        if (json == null) {
            return false;
        }
        synchronized (lock) {
            return json.has(key);
        }
    }

    @Override
    public Map toMap() {
        return null;
    }

    @Override
    public String toString() {
        if (json == null) {
            return "{}";
        }
        synchronized (lock) {
            return json.toString();
        }
    }

    @Override
    public void updateValue(String key, Object value) {
        // Null or empty keys are dropped, and an exception from put is printed rather than passed
        // to the caller.
        if (TextUtils.isEmpty(key)) {
            return;
        }
        try {
            synchronized (lock) {
                json.put(key, value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
