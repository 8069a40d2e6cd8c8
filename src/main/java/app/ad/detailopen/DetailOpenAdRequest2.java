/*
 * Builds the request for the detail-open ad place. The caller's map is copied into a JSON
 * "content" object, and the API version, ad place and path are read from the detail-open string
 * resources. putExtras then puts that content into the inherited params.
 */
package app.ad.detailopen;

import com.quadarix.app.library.R;

import app.ad.data.AdRequestBuilder;
import app.context2.ResManager;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DetailOpenAdRequest2 extends AdRequestBuilder {

    public JSONObject content;

    /**
     * A null map leaves content as an empty object.
     */
    public DetailOpenAdRequest2(Map<String,Object> myContent){
        super();
        content = new JSONObject();

        putParams(content,myContent);
    }
    /**
     * Each entry is copied separately, so a value JSONObject rejects, such as a NaN number, is
     * logged and skipped without losing the others.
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
        return (Integer.parseInt(ResManager.getInstance().getString(R.string.ad_detail_open_service_api_version)));
    }

    @Override
    public String getKeyPrefix() {
        // The key prefix is the ad place string itself.
        return getAdPlace();
    }

    @Override
    public JSONObject getDeviceInfo() {
        return super.getDeviceInfo();
    }

    @Override
    public String getAdPlace() {
        return (ResManager.getInstance().getString(R.string.ad_detail_open_place));
    }

    @Override
    public String getPath() {
        return ResManager.getInstance().getString(R.string.ad_detail_open_service_data);
    }

    @Override
    public void putExtras() {
        try {
            // The whole content object goes into params under the single key "content".
            params.put("content", content);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

}
