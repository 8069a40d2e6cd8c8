/*
 * Copies the marlin string out of a JSON object; a null object leaves the field as it was.
 */
package app.video.info;

import org.json.JSONObject;

public class MarlinInfo {
    public String marlin;

    public void parse(JSONObject json) {
        if (json == null) {
            return;
        }

        marlin = json.optString("marlin");
    }
}
