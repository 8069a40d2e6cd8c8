/*
 * Parses a payment response from JSON: an error number and, when a result object is present, a
 * ProductInfo holding product, price, link and description fields. ProductInfo is a non-static
 * inner class, so it is built through a PayInfo instance, as parseJson does. result stays null
 * when the key is missing or not an object.
 */
package app.video.info;

import org.json.JSONObject;

public class PayInfo {
    public int error;

    public ProductInfo result;

    public void parseJson(JSONObject json) {
        if (json == null) {
            return;
        }

        // error is 0 when the key is missing.
        this.error = json.optInt("error");
        JSONObject object = json.optJSONObject("result");
        if (object != null) {
            result = new ProductInfo();
            result.parseJson(object);
        }
    }

    public class ProductInfo {
        public int discountVodPrice;

        /**
         * Every string field starts as an empty string, so an unparsed ProductInfo reads empty
         * text rather than null; optString also returns an empty string for missing keys.
         */
        public String serviceDesc = "";

        public String playBarLink = "";

        public String tcode = "";

        public String extBuyLink = "";

        public String showname = "";

        public int vodPrice;

        public String tabExtDesc = "";

        public String showVthumburl = "";

        public int displayTemplate;

        public String playBarDesc = "";

        public int movieTicketNum;

        public int permitDuration;

        public String productName = "";

        public int product;

        public String productDesc = "";

        public int islogin;

        public int linkJumpType;

        public String qrcodeidLink = "";

        public String extBuyDesc = "";

        public String buyDesc = "";

        public String playBarLinkText = "";

        public String buyLink = "";

        public void parseJson(JSONObject json) {
            // A null object leaves the field defaults, empty strings and zeros, in place.
            if (json == null) {
                return;
            }

            // Integer fields such as prices, counts and flags default to 0 when missing, so a zero
            // price cannot be told apart from an absent one.
            this.discountVodPrice = json.optInt("discount_vod_price");
            this.serviceDesc = json.optString("service_desc");
            this.playBarLink = json.optString("play_bar_link");
            this.tcode = json.optString("tcode");
            this.extBuyLink = json.optString("ext_buy_link");
            this.showname = json.optString("showname");
            this.tabExtDesc = json.optString("tab_ext_desc");
            this.vodPrice = json.optInt("vod_price");
            this.showVthumburl = json.optString("show_vthumburl");
            this.displayTemplate = json.optInt("display_template");
            this.playBarDesc = json.optString("play_bar_desc");
            this.movieTicketNum = json.optInt("movie_ticket_num");
            this.permitDuration = json.optInt("permit_duration");
            this.productName = json.optString("product_name");
            this.product = json.optInt("product");
            this.productDesc = json.optString("product_desc");
            this.islogin = json.optInt("islogin");
            this.linkJumpType = json.optInt("link_jump_type");
            this.qrcodeidLink = json.optString("qrcodeid_link");
            this.extBuyDesc = json.optString("ext_buy_desc");
            this.buyDesc = json.optString("buy_desc");
            this.playBarLinkText = json.optString("play_bar_link_text");
            this.buyLink = json.optString("buy_link");
        }
    }
}
