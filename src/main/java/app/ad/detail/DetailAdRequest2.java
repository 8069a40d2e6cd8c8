/*
 * Builds the request for the detail ad place. The caller's map is copied into a JSON "content"
 * object. The API version, ad place and path come from string resources, and putExtras adds the
 * content to the inherited params.
 */
package app.ad.detail;

import com.quadarix.app.library.R;

import app.ad.data.AdRequestBuilder;
import app.context2.ResManager;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DetailAdRequest2 extends AdRequestBuilder {

    public JSONObject content;

    /**
     * A null map leaves content as an empty object.
     */
    public DetailAdRequest2(Map<String,Object> myContent){
        super();
        content = new JSONObject();
        putParams(content,myContent);
    }
    /**
     * A key whose value JSONObject rejects, for example a NaN number, is logged and left out while
     * the other keys are still copied.
     */
    private void putParams(JSONObject jsonObject, Map<String,Object> Map){
        if (Map == null || jsonObject == null){
            return;
        }

        for (String key : Map.keySet()){
            try {
                jsonObject.put(key, Map.get(key));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public int getApiVersion() {
        // Throws NumberFormatException if the resource text is not a plain integer.
        return (Integer.parseInt(ResManager.getInstance().getString(R.string.ad_detail_service_api_version)));
    }

    @Override
    public String getKeyPrefix() {
        // The ad place string also serves as the key prefix.
        return getAdPlace();
    }

    @Override
    public JSONObject getDeviceInfo() {
        return super.getDeviceInfo();
    }

    @Override
    public String getAdPlace() {
        return (ResManager.getInstance().getString(R.string.ad_detail_place));
    }

    @Override
    public String getPath() {
        return ResManager.getInstance().getString(R.string.ad_detail_service_data);
    }

    @Override
    public void putExtras() {
        try {
            // Sends the whole content object under the single key "content".
            params.put("content", content);
        } catch (Exception e){
            e.printStackTrace();
        }
    }
}
