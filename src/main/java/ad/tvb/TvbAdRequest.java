/*
 * Builds the TVB pre-roll ad request: the caller's map is copied into the content object at
 * construction, and putExtras later adds it to the inherited params under "content". Place, path
 * and API version come from string resources, and the key prefix is the place.
 */
package ad.tvb;

import app.ad.data.AdRequestBuilder;
import app.context2.ResManager;

import com.quadarix.app.library.R;

import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * TVB广告请求
 */
public class TvbAdRequest extends AdRequestBuilder {

    public JSONObject content;

    public TvbAdRequest(Map<String, Object> request){
        content = new JSONObject();
        copyMapToJson(content,request);
    }

    /**
     * A null map leaves content empty; a value that JSONObject rejects is logged and skipped, and
     * the remaining keys are still copied.
     */
    private void copyMapToJson(JSONObject jsonObject,Map<String,Object> params){
        if(params == null || jsonObject == null)
            return;

        Set<String> keys = params.keySet();

        for(String name : keys){
            try {
                jsonObject.put(name,params.get(name));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public int getApiVersion() {
        // Throws NumberFormatException unless the resource text is a decimal integer.
        return Integer.parseInt(ResManager.getInstance()
                .getString(R.string.ad_tvb_qt_service_api_version));
    }

    @Override
    public String getKeyPrefix() {
        return getAdPlace();
    }

    @Override
    public String getAdPlace() {
        return  ResManager.getInstance()
                .getString(R.string.ad_tvb_qt_place);
    }

    @Override
    public String getPath() {
        return ResManager.getInstance().getString(R.string.ad_tvb_qt_service_data);
    }

    @Override
    public void putExtras() {
        try{
            params.put("content",content);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
