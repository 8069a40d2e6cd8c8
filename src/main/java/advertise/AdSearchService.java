/*
 * Builds the search-page ad request on top of CarouselAdRequest. The constructor copies the
 * caller's params into a JSON object, and prepareData places that object under "content" in the
 * request params. The ad place, URL part and API version all come from string resources.
 */
package advertise;

import com.app.ad.R;
import app.context2.ResManager;

import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class AdSearchService extends CarouselAdRequest
{
    private JSONObject content = new JSONObject();
    /**
     * The params are copied once here; later changes to the map are not seen by the request.
     */
    public AdSearchService(Map<String, Object> requestParams){
        copyMapToJson(content, requestParams);
    }

    @Override
    public void prepareData() {
        try{
            params.put("content", content);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected String getAdPlace()
    {
        return ResManager.getInstance().getString(R.string.ad_search_place);
    }

    @Override
    public String getUrlParams() {
        return ResManager.getInstance().getString(R.string.ad_search_service_data);
    }

    @Override
    protected JSONObject getRequestParams(){
        return super.getRequestParams();
    }

    @Override
    protected int getApiVersion() {
        // Throws NumberFormatException if the resource string is not an integer.
        return Integer.parseInt(ResManager.getInstance().getString(R.string.ad_search_service_api_version));
    }

    @Override
    public String getKeyPrefix(){
        // One cache key for all searches, unlike list pages, which key by page.
        return getAdPlace();
    }

    private void copyMapToJson(JSONObject jsonObject, Map<String, Object> params){
        // A null map leaves content empty; a key whose put throws JSONException is printed and
        // skipped while the other keys are still copied.
        if(params == null || jsonObject == null)
            return;
        Set<String> keySet = params.keySet();
        for(String key : keySet){
            try{
                jsonObject.put(key, params.get(key));
            }catch (JSONException e){
                e.printStackTrace();
            }
        }
    }
}
