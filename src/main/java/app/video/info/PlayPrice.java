/*
 * Reads playability, price and duration from JSON; missing booleans become false, missing prices
 * become NaN through optDouble, and a missing duration becomes 0.
 */
package app.video.info;

import org.json.JSONObject;

public class PlayPrice {
    public boolean canPlay;

    public boolean h5CaseUrl;

    public float price;

    public float discountPrice;

    public int duration;

    public void parseJson(JSONObject json) {
        if (json == null) {
            return;
        }

        this.canPlay = json.optBoolean("can_play");
        this.h5CaseUrl = json.optBoolean("h5_caseurl");
        // The double is narrowed to float, so prices keep only about seven significant digits.
        this.price = (float)json.optDouble("price");
        this.discountPrice = (float)json.optDouble("discount_price");
        this.duration = json.optInt("duration");
    }
}
