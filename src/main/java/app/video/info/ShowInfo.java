/*
 * Holds a show's catalogue metadata, filled by parse from one JSON object: ids, title, pay and
 * type codes, thumbnail addresses, registration numbers and two string lists. Scalars are read
 * with opt getters, so a missing key gives 0, false or an empty string. The two lists are built
 * only when their keys hold arrays. Getters cover some fields; episodeTotal and most thumbnail
 * fields are read directly.
 */
package app.video.info;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShowInfo {

    public int videoType;
    public int pay;
    public int videoPay;
    public String showCategory;
    public String showVideoType;
    public String copyright;
    public int showIcon;

    public int id;
    public String encodeId;
    public int stage;
    public int episodeTotal;
    public String title;
    public String thumbUrl;
    public String vThumbUrl;
    public String licenseNum;
    public String youkuRegisterNum;
    public String tudouRegisterNum;
    public boolean exclusive;
    public String thumbUrlBigJpg;
    public String thumbUrlHuge;
    public String vThumbUrlHuge;


    public List<String> payTypes;
    public List<String> showKinds;

    public int getVideoType() {
        return videoType;
    }

    public int getPay() {
        return pay;
    }

    public int getVideoPay() {
        return videoPay;
    }

    public String getShowCategory() {
        return showCategory;
    }

    public String getShowVideoType() {
        return showVideoType;
    }

    public String getCopyright() {
        return copyright;
    }

    public int getShowIcon() {
        return showIcon;
    }

    public int getId() {
        return id;
    }

    public String getEncodeId() {
        return encodeId;
    }

    public int getStage() {
        return stage;
    }

    public String getTitle() {
        return title;
    }

    public String getLicenseNum() {
        return licenseNum;
    }

    public String getTudouRegisterNum() {
        return tudouRegisterNum;
    }

    public String getYoukuRegisterNum() {
        return youkuRegisterNum;
    }

    public boolean isExclusive() {
        return exclusive;
    }

    public List<String> getPayTypes() {
        return payTypes;
    }

    public List<String> getShowKinds() {
        return showKinds;
    }


    public String getVThumbUrl() {
        return vThumbUrl;
    }

    /**
     * A null object leaves every field unchanged, including lists from an earlier call.
     */
    public void parse(JSONObject json) {
        if (json == null) {
            return;
        }

        id = json.optInt("id");
        encodeId = json.optString("encodeid");
        title = json.optString("title");
        showCategory = json.optString("showcategory");
        pay = json.optInt("pay");
        videoPay = json.optInt("video_pay");
        videoType = json.optInt("video_type");
        showVideoType = json.optString("show_videotype");
        copyright = json.optString("copyright");
        stage = json.optInt("stage");
        episodeTotal = json.optInt("episode_total");
        thumbUrl = json.optString("show_thumburl");
        thumbUrlBigJpg = json.optString("show_thumburl_big_jpg");
        thumbUrlHuge = json.optString("show_thumburl_huge");
        vThumbUrl = json.optString("show_vthumburl");
        vThumbUrlHuge = json.optString("show_vthumburl_huge");
        licenseNum = json.optString("license_num");
        youkuRegisterNum = json.optString("youku_register_num");
        tudouRegisterNum = json.optString("tudou_register_num");
        exclusive = json.optBoolean("exclusive");
        showIcon = json.optInt("show_icon");

        // payTypes stays null, or keeps its earlier list, when pay_type is missing or is not an
        // array. An empty array gives an empty list, so null and empty mean different things.
        JSONArray array = json.optJSONArray("pay_type");
        if (array != null) {
            int count = array.length();
            payTypes = new ArrayList<String>();
            // optString turns each element into text, so non-string entries are kept as strings
            // and the list length matches the array length. For example, [1, "vip"] gives "1" and
            // "vip".
            for (int i = 0; i < count; ++i) {
                payTypes.add(array.optString(i));
            }
        }

        // The same array variable is reused for showkind, which follows the same null and empty
        // rules as pay_type.
        array = json.optJSONArray("showkind");
        if (array != null) {
            int count = array.length();
            showKinds = new ArrayList<String>();
            for (int i = 0; i < count; ++i) {
                showKinds.add(array.optString(i));
            }
        }
    }

}
