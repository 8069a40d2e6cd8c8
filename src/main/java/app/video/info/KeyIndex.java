/*
 * Reads the key_index string from a JSON object; a null object leaves the field as it was.
 */
package app.video.info;

import org.json.JSONObject;

public class KeyIndex {

    public String keyIndex;

    public void parse(JSONObject json) {
        if (json == null) {
            return;
        }

        keyIndex = json.optString("key_index");
    }
}
