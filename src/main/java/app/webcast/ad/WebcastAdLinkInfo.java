/*
 * Describes a webcast ad link request whose JSON content carries a link type and a link value; the
 * ad place and source come from string resources and the API version is fixed at 10.
 */
package app.webcast.ad;

import com.quadarix.app.library.R;

import app.ad.parser.AdRequest;
import app.context2.ResManager;

import org.json.JSONObject;

public class WebcastAdLinkInfo extends AdRequest {

    private String linkType;
    private String linkValue;

    public WebcastAdLinkInfo(String linkType, String linkValue) {
        this.linkType = linkType;
        this.linkValue = linkValue;
    }

    /**
     * If a put throws, the error is printed and the object is returned with whatever keys were
     * added before the failure.
     */
    @Override public JSONObject getContent() {
        JSONObject content = new JSONObject();
        try {
            content.put("linkType", linkType);
            content.put("linkValue", linkValue);
        }catch (Exception e) {
            e.printStackTrace();
        }
        return content;
    }

    @Override public String getAdPlace() {
        return ResManager.getInstance().getString(R.string.ad_live_webcast_place);
    }

    @Override public String getSource() {
        return ResManager.getInstance().getString(R.string.ad_live_webcast_service_data);
    }

    @Override public int getApiVersion() {
        return 10;
    }
}
