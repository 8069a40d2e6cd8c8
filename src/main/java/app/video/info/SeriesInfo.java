/*
 * Reads series fields from JSON: id, total and owner_id as integers defaulting to 0, and
 * next_title and next_id as strings defaulting to empty.
 */
package app.video.info;

import org.json.JSONObject;

public class SeriesInfo {
    public int total;

    public String nextTitle;

    public String nextId;

    public int id;

    public int ownerId;

    public void parseJson(JSONObject json) {
        if (json == null) {
            return;
        }

        this.id = json.optInt("id");
        this.total = json.optInt("total");
        this.ownerId = json.optInt("owner_id");
        this.nextTitle = json.optString("next_title");
        this.nextId = json.optString("next_id");
    }
}
