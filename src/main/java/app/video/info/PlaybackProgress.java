/*
 * Reads the lastpoint value from JSON as a string, which is empty when missing and unchanged on a
 * null object.
 */
package app.video.info;

import org.json.JSONObject;

public class PlaybackProgress {
    public String lastPoint;

    public void parseJson(JSONObject json) {
        if (json == null) {
            return;
        }

        this.lastPoint = json.optString("lastpoint");
    }
}
