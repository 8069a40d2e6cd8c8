/*
 * Builds the search-page ad request: the caller's parameters are copied once, at construction,
 * into the content object, and putExtras later adds that object to the inherited params under
 * "content". Place, path and API version come from string resources, and the key prefix is the
 * place.
 */
package ad.search;

import app.ad.data.AdRequestBuilder;
import app.context2.ResManager;

import com.quadarix.app.library.R;

import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchAdRequest2 extends AdRequestBuilder {

    public JSONObject content;

    public SearchAdRequest2(Map<String,Object> params){
        super();
        content = new JSONObject();
        copyMapToJson(content,params);
    }

    /**
     * A null map leaves content empty; a value that JSONObject rejects is logged and skipped, and
     * the other keys are still copied.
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
        // The resource text must be a decimal integer, or parseInt throws NumberFormatException.
        return Integer.parseInt(ResManager.getInstance()
                .getString(R.string.ad_search_service_api_version));
    }

    @Override
    public String getKeyPrefix() {
        return getAdPlace();
    }

    @Override
    public JSONObject getDeviceInfo() {
        return super.getDeviceInfo();
    }

    @Override
    public String getAdPlace() {
         return  ResManager.getInstance()
                .getString(R.string.ad_search_place);
    }

    @Override
    public String getPath() {
        return ResManager.getInstance().getString(R.string.ad_search_service_data);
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
