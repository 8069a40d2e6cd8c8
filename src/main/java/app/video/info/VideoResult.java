/*
 * Reads a video id, a numeric code, a link and a note from one JSON object, with getters for the
 * last three.
 */
package app.video.info;

import org.json.JSONObject;

public class VideoResult {

    public String vid;
    public int code;

    public String link;
    public String note;

    public void parse(JSONObject json) {
        if (json == null) {
            return;
        }

        vid = json.optString("vid");
        // code defaults to 0 when the key is missing or its value cannot be converted to a number.
        code = json.optInt("code");
        link = json.optString("link");
        note = json.optString("note");
    }

    public String getLink() {
        return link;
    }

    public String getNote() {
        return note;
    }

    public int getCode() {
        return code;
    }

}
