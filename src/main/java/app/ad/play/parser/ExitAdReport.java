/*
 * Builds the exit-place report request. The constructor stores seven values, and getContent writes
 * them under JSON keys of the same names, while the source, place and API version are fixed for
 * this class.
 */
package app.ad.play.parser;

import com.quadarix.app.library.R;

import app.ad.parser.AdRequest;
import app.context2.ResManager;

import org.json.JSONObject;

public class ExitAdReport extends AdRequest {
    public String psid;
    public String csid;
    public String source;
    public String contentType;
    public String supplyType;
    public String url;
    public int progress;

    public ExitAdReport(String psid, String csid, String source, String contentType, String supplyType, String url, int progress) {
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
        return ResManager.getInstance().getString(R.string.ad_play_exit_service_data);
    }

    @Override
    public String getAdPlace() {
        return ResManager.getInstance().getString(R.string.ad_play_exit_place);
    }

    @Override
    public int getApiVersion() {
        return 404;
    }

    @Override
    public JSONObject getContent() {
        JSONObject body = new JSONObject();

        // org.json drops a key whose value is null, so null strings are left out of the body
        // rather than sent as null. If any exception occurs, it is printed and the partly filled
        // body is still returned.
        try {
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
