/*
 * Requests the subject sequence ads for one topic id, sending ztsid with an empty url and zero
 * progress; the ad place and source come from resources.
 */
package j.q.a.a.subject;

import com.quadarix.app.library.R;

import app.ad.parser.AdRequest;
import app.context2.ResManager;

import org.json.JSONObject;

/**
 * 专题序列广告请求
 */
public class SequenceRequest extends AdRequest {
    public String ztsid;

    public SequenceRequest(String sid) {
        ztsid = sid;
    }

    @Override
    public int getApiVersion() {
        // The version is kept as a string resource and parsed here, so a non-numeric value throws
        // NumberFormatException on each call.
        return Integer.parseInt(ResManager.getInstance().getString(R.string.ad_sequence_service_api_version));
    }

    @Override
    public JSONObject getContent() {
        JSONObject json = new JSONObject();
        try {
            json.put("ztsid", ztsid);
            json.put("url", "");
            json.put("progress", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public String getAdPlace() {
        return ResManager.getInstance().getString(R.string.ad_subject_sequence_place);
    }

    @Override
    public String getSource() {
        return ResManager.getInstance().getString(R.string.ad_subject_sequence_service_data);
    }
}
