/*
 * Builds the tag ad request body from program, channel and playback details. The constructor
 * stores seven values, getContent copies them into a JSON object, and the place and source strings
 * come from ResManager. The place string is the same one TagAdStatReport uses.
 */
package advertise;

import com.module.lib.ad.R;
import app.context2.ResManager;

import org.json.JSONObject;

public class TagAdDataRequest extends BaseAdRequest2 {

    protected String programId;
    protected String channelId;
    protected String source;
    protected String contentType;
    protected String supplyType;
    protected String url;
    protected int progress;

    public TagAdDataRequest(String programId, String channelId, String source, String contentType, String supplyType, String url, int progress) {
        this.programId = programId;
        this.channelId = channelId;
        this.source = source;
        this.contentType = contentType;
        this.supplyType = supplyType;
        this.url = url;
        this.progress = progress;
    }

    @Override
    protected String getAdPlace() {
        return ResManager.getInstance().getString(R.string.ad_play_tag_place);
    }

    @Override
    public String getAdSource() {
        return ResManager.getInstance().getString(R.string.ad_play_tag_service_data);
    }

    @Override
    protected JSONObject getContent() {
        // With Android's JSONObject, putting a null value removes the key, so a null programId or
        // url leaves that field out of the body instead of sending null.
        JSONObject object = new JSONObject();
        try {
            object.put("psid", programId);
            object.put("csid", channelId);
            object.put("source", source);
            object.put("contentType", contentType);
            object.put("supplyType", supplyType);
            object.put("url", url);
            // progress goes in as a JSON number, while every other field goes in as a string.
            object.put("progress", progress);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object;
    }

    @Override
    protected int getApiVersion() {
        // API version sent for the tag place; it must match what the server expects.
        return 403;
    }
}
