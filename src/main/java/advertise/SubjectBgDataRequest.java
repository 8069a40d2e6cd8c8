/*
 * Builds the request for a subject background ad, sending the link type and value as the JSON body
 * for the subject background place at API version 10.
 */
package advertise;

import com.module.lib.ad.R;
import app.context2.ResManager;

import org.json.JSONObject;

public class SubjectBgDataRequest extends BaseAdRequest2 {

    protected String linkType;
    protected String linkValue;

    public SubjectBgDataRequest(String linkType, String linkValue) {
        this.linkType = linkType;
        this.linkValue = linkValue;
    }

    @Override
    protected String getAdPlace() {
        return ResManager.getInstance().getString(R.string.ad_subject_bg_place);
    }

    @Override
    public String getAdSource() {
        return ResManager.getInstance().getString(R.string.ad_subject_bg_service_data);
    }

    @Override
    protected JSONObject getContent() {
        // A null linkType or linkValue leaves that key out, since org.json removes keys that are
        // put with null.
        JSONObject object = new JSONObject();
        try {
            object.put("linkType", linkType);
            object.put("linkValue", linkValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object;
    }

    @Override
    protected int getApiVersion() {
        return 10;
    }
}
