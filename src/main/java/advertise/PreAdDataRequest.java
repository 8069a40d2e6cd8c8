/*
 * Builds the request for pre-play ads of a program. The constructor captures the program, channel
 * and playback details, and getContent serialises them into the JSON body that BaseAdRequest2
 * sends for the pre-play place and service data, at API version 2.
 */
package advertise;

import com.module.lib.ad.R;
import app.context2.ResManager;

import org.json.JSONObject;

public class PreAdDataRequest extends BaseAdRequest2 {

    protected String programId;
    protected String channelId;
    protected String source;
    protected String contentType;
    protected String supplyType;
    protected String copyrightCode;
    protected String url;
    protected int progress;

    public PreAdDataRequest(String programId, String channelId, String source, String contentType, String supplyType, String copyrightCode, String url, int progress) {
        this.programId = programId;
        this.channelId = channelId;
        this.source = source;
        this.contentType = contentType;
        this.supplyType = supplyType;
        this.copyrightCode = copyrightCode;
        this.url = url;
        this.progress = progress;
    }

    @Override
    protected String getAdPlace() {
        return ResManager.getInstance().getString(R.string.ad_play_pre_place);
    }

    @Override
    public String getAdSource() {
        return ResManager.getInstance().getString(R.string.ad_play_pre_service_data);
    }

    @Override
    protected JSONObject getContent() {
        // With org.json, putting a null string value removes the key, so null arguments are simply
        // absent from the body; progress is always written as a number.
        JSONObject object = new JSONObject();
        try {
            object.put("psid", programId);
            object.put("csid", channelId);
            object.put("source", source);
            object.put("contentType", contentType);
            object.put("supplyType", supplyType);
            object.put("copyrightCode", copyrightCode);
            object.put("url", url);
            object.put("progress", progress);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object;
    }

    @Override
    protected int getApiVersion() {
        return 2;
    }
}
