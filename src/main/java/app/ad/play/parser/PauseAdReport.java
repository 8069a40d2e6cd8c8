/*
 * Builds a data report for the pause ad place. The constructor stores seven values in public
 * fields, and getContent copies them into a new JSON body on each call. getSource and getAdPlace
 * look up the pause names through the ResManager singleton, and getApiVersion fixes the version at
 * 1.
 */
package app.ad.play.parser;

import com.quadarix.app.library.R;

import app.ad.parser.AdRequest;
import app.context2.ResManager;

import org.json.JSONObject;

/**
 * Data report for the pause ad place; same body fields as the exit and tag reports.
 */
public class PauseAdReport extends AdRequest {
    public String psid;
    public String csid;
    public String source;
    public String contentType;
    public String supplyType;
    public String url;
    public int progress;

    /**
     * Values are stored as given, without checks; because the fields are public, changing one
     * later alters the next body built.
     */
    public PauseAdReport(String psid, String csid, String source, String contentType, String supplyType, String url, int progress) {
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
        return ResManager.getInstance().getString(R.string.ad_play_pause_service_data);
    }

    @Override
    public String getAdPlace() {
        return ResManager.getInstance().getString(R.string.ad_play_pause_place);
    }

    @Override
    public int getApiVersion() {
        return 1;
    }

    @Override
    public JSONObject getContent() {
        JSONObject body = new JSONObject();

        // Errors from put are swallowed, so a partly filled body can still be returned.
        try {
            // A null field leaves its key out of the body, as JSONObject.put removes the key when
            // given a null value.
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
