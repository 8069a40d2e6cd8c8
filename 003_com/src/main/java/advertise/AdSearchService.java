package advertise;

import com.app.ad.R;
import app.context2.ResManager;

import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class AdSearchService extends AdRequest
{
    private JSONObject content = new JSONObject();
    public AdSearchService(Map<String, Object> requestParams){
        copyMapToJson(content, requestParams);
    }

    @Override
    public void attachContent() {
        try{
            requestJson.put("content", content);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected String getPlace()
    {
        return ResManager.getInstance().getString(R.string.ad_search_place);
    }

    @Override
    public String getServiceData() {
        return ResManager.getInstance().getString(R.string.ad_search_service_data);
    }

    @Override
    protected JSONObject getRequestJson(){
        return super.getRequestJson();
    }

    @Override
    protected int getApiVersion() {
        return Integer.parseInt(ResManager.getInstance().getString(R.string.ad_search_service_api_version));
    }

    @Override
    public String getCacheKey(){
        // One cache key for all searches, unlike list pages, which key by page.
        return getPlace();
    }

    private void copyMapToJson(JSONObject jsonObject, Map<String, Object> params){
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
