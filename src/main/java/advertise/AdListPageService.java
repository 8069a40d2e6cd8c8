/*
 * Builds the list-page ad request. The constructor copies the caller's parameters into a JSON
 * object, and prepareData sends it as "content". Place, URL parameters and API version come from
 * string resources, and the key prefix joins the place with the callback's two key parts.
 */
package advertise;

import com.app.ad.R;
import app.context2.ResManager;

import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 列表页广告请求类
 */
public class AdListPageService extends CarouselAdRequest
{
    private JSONObject content = new JSONObject();
    public AdListPageService(Map<String, Object> requestParams){
        // The copy is made once, so later changes to the map are not sent.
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
        return ResManager.getInstance().getString(R.string.ad_list_page_place);
    }

    @Override
    public String getUrlParams() {
        return ResManager.getInstance().getString(R.string.ad_list_page_service_data);
    }

    @Override
    protected int getApiVersion() {
        // The resource must hold an integer; otherwise parseInt throws NumberFormatException.
        return Integer.parseInt(ResManager.getInstance().getString(R.string.ad_list_page_service_api_version));
    }

    @Override
    public String getKeyPrefix(){
        if(getCallback() != null){
            // For example, place "P" with key parts "a" and "b" gives "P_a_b".
            return String.format("%s_%s_%s", getAdPlace(), getCallback().firstKeyPart, getCallback().secondKeyPart);
        }else{
            return getAdPlace();
        }
    }

    private void copyMapToJson(JSONObject jsonObject, Map<String, Object> params){
        if(params == null || jsonObject == null)
            return;
        Set<String> keySet = params.keySet();
        for(String key : keySet){
            try{
                // A value that JSONObject rejects is printed and skipped; the other keys are still
                // copied.
                jsonObject.put(key, params.get(key));
            }catch (JSONException e){
                e.printStackTrace();
            }
        }
    }
}
