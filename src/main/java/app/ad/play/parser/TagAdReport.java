/*
 * Builds a data report for the tag ad place with API version 403. The seven constructor values
 * live in public fields and are copied into a new JSONObject each time getContent runs. getSource
 * and getAdPlace read the tag service and place names from string resources through the ResManager
 * singleton, so each call does a fresh lookup.
 */
package app.ad.play.parser;

import com.quadarix.app.library.R;

import app.ad.parser.AdRequest;
import app.context2.ResManager;

import org.json.JSONObject;

/**
 * Data report for the tag ad place; same body fields as the exit report.
 */
public class TagAdReport extends AdRequest {
    public String psid;
    public String csid;
    public String source;
    public String contentType;
    public String supplyType;
    public String url;
    public int progress;

    public TagAdReport(String psid, String csid, String source, String contentType, String supplyType, String url, int progress) {
        this.psid = psid;
        this.csid = csid;
        this.source = source;
        this.contentType = contentType;
        this.supplyType = supplyType;
        this.url = url;
        this.progress = progress;
    }

    @Override
    public String getSource() {
        return ResManager.getInstance().getString(R.string.ad_play_tag_service_data);
    }

    @Override
    public String getAdPlace() {
        return ResManager.getInstance().getString(R.string.ad_play_tag_place);
    }

    @Override
    public int getApiVersion() {
        // Tag reports go out as API version 403.
        return 403;
    }

    @Override
    public JSONObject getContent() {
        JSONObject body = new JSONObject();

        // Put failures are only printed, so the body can be partial.
        try {
            // progress goes in as a JSON number, and a null String field leaves its key out, since
            // JSONObject.put removes the key when given a null value.
            body.put("psid", psid);
            body.put("csid", csid);
            body.put("source", source);
            body.put("contentType", contentType);
            body.put("supplyType", supplyType);
            body.put("url", url);
            body.put("progress", progress);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return body;
    }
}
