/*
 * Reads an error code, provider and description from JSON, using 0 or empty strings for missing
 * keys and making no change on null.
 */
package app.video.info;

import org.json.JSONObject;

public class ErrorInfo {
    public int code;

    public String provider;

    public String desc;

    public void parseJson(JSONObject json) {
        if (json == null) {
            return;
        }

        this.code = json.optInt("code");
        this.provider = json.optString("provider");
        this.desc = json.optString("desc");
    }
}
