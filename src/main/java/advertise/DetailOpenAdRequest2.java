/*
 * Builds the detail-open ad request on top of CarouselAdRequest: the constructor copies a config
 * map into a JSON object, which prepareData places under the content key of params. The place, key
 * prefix, URL parameters and API version are all read from string resources.
 */
package advertise;

import app.context2.ResManager;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DetailOpenAdRequest2 extends CarouselAdRequest {
    /**
     * Stays empty when the constructor gets a null map.
     */
    private JSONObject contentJson = new JSONObject();

    public DetailOpenAdRequest2(Map<String, Object> adConfigMap)
    {
        putMapIntoJson(contentJson, adConfigMap);
    }

    @Override
    public void prepareData()
    {
        try {
            params.put("content", contentJson);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected String getAdPlace() {
        return ResManager.getInstance().getString(com.app.ad.R.string.ad_detail_open_place);
    }

    @Override
    protected JSONObject getRequestParams()
    {
        return super.getRequestParams();
    }

    @Override
    protected int getApiVersion() {
        String apiString = ResManager.getInstance().getString(com.app.ad.R.string.ad_detail_open_service_api_version);
        // Throws NumberFormatException if the resource text is not a whole number.
        return Integer.parseInt(apiString);
    }

    @Override
    public String getKeyPrefix() {
        return getAdPlace();
    }

    @Override
    public String getUrlParams() {
        return ResManager.getInstance().getString(com.app.ad.R.string.ad_detail_open_service_data);
    }

    /**
     * Each entry is put on its own, so a JSONException on one key skips only that key and the rest
     * are still copied.
     */
    private void putMapIntoJson(JSONObject jsonObject, Map<String, Object> map)
    {
        if (null != map  && null != jsonObject){
            Iterator<String> iterator = map.keySet().iterator();
            while (iterator.hasNext()) {
                String str = iterator.next();
                try {
                    jsonObject.put(str, map.get(str));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
