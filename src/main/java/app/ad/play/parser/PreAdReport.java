package app.ad.play.parser;

import com.quadarix.app.library.R;

import app.ad.parser.AdRequest;
import app.context2.ResManager;

import org.json.JSONObject;

public class PreAdReport extends AdRequest {
    public String psid;
    public String csid;
    public String source;
    public String contentType;
    public String supplyType;
    public String copyrightCode;
    public String url;
    public int progress;

    public PreAdReport(String psid, String csid, String source, String contentType, String supplyType, String copyrightCode, String url, int progress) {
        this.psid = psid;
        this.csid = csid;
        this.source = source;
        this.contentType = contentType;
        this.supplyType = supplyType;
        this.copyrightCode = copyrightCode;
        this.url = url;
        this.progress = progress;
    }

    @Override
    public String getSource() {
        return ResManager.getInstance().getString(R.string.ad_play_pre_service_data);
    }

    @Override
    public String getAdPlace() {
        return ResManager.getInstance().getString(R.string.ad_play_pre_place);
    }

    @Override
    public int getApiVersion() {
        return 2;
    }

    @Override
    public JSONObject getContent() {
        JSONObject body = new JSONObject();

        // A null string value makes org.json drop that key, so absent values are omitted. On any
        // exception, the stack trace is printed and the body built so far is returned.
        try {
            body.put("psid", psid);
            body.put("csid", csid);
            body.put("source", source);
            body.put("contentType", contentType);
            body.put("supplyType", supplyType);
            body.put("copyrightCode", copyrightCode);
            body.put("url", url);
            body.put("progress", progress);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return body;
    }
}
