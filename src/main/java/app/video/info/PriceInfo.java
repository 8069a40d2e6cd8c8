/*
 * Reads a play flag, the original and current prices kept as strings, a duration and a list of pay
 * types from JSON.
 */
package app.video.info;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PriceInfo {
    public String oriPrice;

    public String coPrice;

    public int duration;

    public int play;

    public List<String> payTypes;

    public void parseJson(JSONObject json) {
        if (json == null) {
            return;
        }

        play = json.optInt("play");
        oriPrice = json.optString("oriprice");
        coPrice = json.optString("coprice");
        duration = json.optInt("duration");

        JSONArray payTypeArray = json.optJSONArray("paytype");
        // payTypes is replaced only when paytype holds an array; each element is read as text with
        // optString.
        if (payTypeArray != null) {
            int len = payTypeArray.length();
            payTypes = new ArrayList<String>();
            for (int i = 0; i < len; i++) {
                payTypes.add(payTypeArray.optString(i));
            }
        }
    }
}
