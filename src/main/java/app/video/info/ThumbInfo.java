/*
 * Reads a timespan string and a list of thumbnail strings from one JSON object.
 */
package app.video.info;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ThumbInfo {

    public List<String> thumbs;
    public String timespan;


    public void parse(JSONObject json) {
        if (json == null) {
            return;
        }
        timespan = json.optString("timespan");
        JSONArray array = json.optJSONArray("thumb");

        // thumbs is created only when thumb holds an array. It stays null for a missing or
        // non-array value and is empty for an empty array, and each element is stored through
        // optString as text.
        if (array != null) {
            int count = array.length();
            thumbs = new ArrayList<String>();
            for (int i = 0; i < count; ++i) {
                thumbs.add(array.optString(i));
            }
        }
    }
}
