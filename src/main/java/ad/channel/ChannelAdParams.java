/*
 * Builds an ad request whose parameters start as a copy of a caller-supplied map, with the API
 * version, ad place and service path read from string resources through ResManager.
 */
package ad.channel;

import com.quadarix.app.library.R;

import app.ad.data.AdRequestBuilder;
import app.context2.ResManager;

import java.util.Map;

import org.json.JSONException;

public class ChannelAdParams extends AdRequestBuilder {

    public ChannelAdParams(Map<String, Object> reportParams) {
        copyParams(reportParams);
    }

    /**
     * A null map leaves params untouched; an entry whose put throws JSONException is logged and
     * skipped, and the remaining keys are still copied.
     */
    private void copyParams(Map<String, Object> reportParams) {
        if (reportParams != null) {
            for (String key : reportParams.keySet()) {
                try {
                    params.put(key, reportParams.get(key));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    @Override
    public void putExtras() {

    }

    @Override
    public int getApiVersion() {
        // Throws NumberFormatException if the resource text is not a plain integer.
        return Integer.parseInt(ResManager.getInstance().getString(R.string.ad_channel_service_api_version));
    }

    @Override
    public String getKeyPrefix() {
        // With a listener set, the place and the listener's two key parts are joined with
        // underscores, for example place "home" with parts "a" and "b" gives "home_a_b"; without
        // one the prefix is the place alone.
        if (getListener() != null) {
            return String.format("%s_%s_%s", getAdPlace(), getListener().firstKeyPart, getListener().secondKeyPart);
        }
        return getAdPlace();
    }


    @Override
    public String getAdPlace() {
        return ResManager.getInstance().getString(R.string.ad_channel_place);
    }

    @Override
    public String getPath() {
        return ResManager.getInstance().getString(R.string.ad_channel_service_data);
    }
}
