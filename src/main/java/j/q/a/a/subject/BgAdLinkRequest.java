/*
 * Requests a subject background ad for a link, sending the given link type and value as the
 * request content, along with the ad place and service source from resources and API version 10.
 */
package j.q.a.a.subject;

import com.quadarix.app.library.R;

import app.ad.parser.AdRequest;
import app.context2.ResManager;

import org.json.JSONObject;

/**
 * 专题背景广告请求
 */
public class BgAdLinkRequest extends AdRequest {
    public String linkType;
    public String linkValue;

    public BgAdLinkRequest(String type, String value) {
        linkType = type;
        linkValue = value;
    }

    @Override
    public JSONObject getContent() {
        JSONObject json = new JSONObject();
        // A null type or value leaves its key out, since org.json's put removes the key when the
        // value is null.
        try {
            json.put("linkType", linkType);
            json.put("linkValue", linkValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public String getAdPlace() {
        return ResManager.getInstance().getString(R.string.ad_subject_bg_place);
    }

    @Override
    public String getSource() {
        return ResManager.getInstance().getString(R.string.ad_subject_bg_service_data);
    }

    @Override
    public int getApiVersion() {
        return 10;
    }
}
