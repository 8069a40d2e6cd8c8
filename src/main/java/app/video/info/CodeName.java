/*
 * Reads a code and name pair from JSON; missing keys give empty strings, and a null object leaves
 * both fields as they were.
 */
package app.video.info;

import org.json.JSONObject;

public class CodeName {
    public String code;

    public String name;

    public void parseJson(JSONObject json) {
        if (json == null) {
            return;
        }

        this.code = json.optString("code");
        this.name = json.optString("name");
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }
}
