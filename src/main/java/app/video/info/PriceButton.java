/*
 * Reads a price button's text, link, price range and show flags from JSON into public fields, with
 * 0 for missing integers and empty strings for missing text.
 */
package app.video.info;

import org.json.JSONObject;

public class PriceButton {
    public String button;

    public int showPriceText;

    public int showPayChannel;

    public int priceEnd;

    public String buttonUrl;

    public int priceStart;

    public String priceText;

    public int showButton;

    public String desc;

    public void parseJson(JSONObject json) {
        // On a null object every field keeps its value, null or 0 on a new instance.
        if (json == null) {
            return;
        }

        this.button = json.optString("button");
        this.showPriceText = json.optInt("show_price_text");
        this.showPayChannel = json.optInt("show_pay_channel");
        this.priceEnd = json.optInt("price_end");
        this.buttonUrl = json.optString("button_url");
        this.priceStart = json.optInt("price_start");
        this.showButton = json.optInt("show_button");
        this.priceText = json.optString("price_text");
        this.desc = json.optString("desc");
    }
}
