/*
 * Reads channel fields from a JSON object into public fields; missing numbers become 0, and a null
 * object leaves every field unchanged.
 */
package app.video.info;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChannelInfo {
    public int ad;

    public int ownChannelId;

    public List<String> paidTypes;

    public void parseJson(JSONObject json) {
        if (json == null) {
            return;
        }

        this.ad = json.optInt("ad");
        this.ownChannelId = json.optInt("own_channel_id");
        JSONArray paidtypeArray = json.optJSONArray("paid_type");
        // Without a paid_type array, paidTypes keeps its value, null on a new object.
        if (paidtypeArray != null) {
            int len = paidtypeArray.length();
            paidTypes = new ArrayList<String>();
            for (int i = 0; i < len; i++) {
                paidTypes.add(paidtypeArray.optString(i));
            }
        }
    }
}
