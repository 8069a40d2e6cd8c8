/*
 * Builds the list-page ad request. The constructor copies each filter entry into a JSON object,
 * and putExtras later adds that object to the inherited params under "content". The place, path
 * and API version are read from string resources, and the key prefix adds the listener's two key
 * parts to the place when a listener is set.
 */
package app.ad.listpage;

import com.quadarix.app.library.R;

import app.ad.data.AdRequestBuilder;
import app.context2.ResManager;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ListPageAdRequest2 extends AdRequestBuilder {

    public JSONObject jsonContent;

    public ListPageAdRequest2(Map<String, Object> filterInfoMap) {
        super();
        jsonContent = new JSONObject();
        fillJson(jsonContent, filterInfoMap);
    }


    @Override
    public String getAdPlace() {
        return ResManager.getInstance().getString(R.string.ad_list_page_place);
    }

    @Override
    public int getApiVersion() {
        // Integer.parseInt throws NumberFormatException if the resource text is not a plain
        // integer.
        return Integer.parseInt(ResManager.getInstance().getString(R.string.ad_list_page_service_api_version));
    }

    @Override
    public String getKeyPrefix() {
        if (getListener() != null) {
            // For example, place "list" with key parts "a" and "b" gives "list_a_b". Without a
            // listener, the prefix is the bare place.
            return String.format("%s_%s_%s", getAdPlace(), getListener().firstKeyPart,
                    getListener().secondKeyPart);
        }
        return getAdPlace();
    }

    @Override
    public String getPath() {
        return ResManager.getInstance().getString(R.string.ad_list_page_service_data);
    }

    @Override
    public void putExtras() {
        try {
            // This relies on the constructor having already filled jsonContent.
            params.put("content", jsonContent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void fillJson(JSONObject json, Map<String, Object> fields) {
        // A null map leaves the content object empty.
        if (fields == null || json == null) {
            return;
        }
        for (String key : fields.keySet()) {
            try {
                json.put(key, fields.get(key));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
