/*
 * Reads a status code string and a count from JSON, which default to an empty string and 0 when
 * their keys are missing.
 */
package app.video.info;

import org.json.JSONObject;

public class StatusInfo {

    public String code;
    public int count;

    public void parse(JSONObject json) {
        if (json == null) {
            return;
        }

        code = json.optString("code");
        count = json.optInt("count");
    }
}
