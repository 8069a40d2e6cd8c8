/*
 * Describes the history-page ad request, with its ad place, path and API version all read from
 * string resources through ResManager; it adds no extra request fields, and its key prefix is just
 * the ad place.
 */
package app.ad.history;

import com.quadarix.app.library.R;

import app.ad.data.AdRequestBuilder;
import app.context2.ResManager;

import org.json.JSONObject;

public class HistoryAdService extends AdRequestBuilder {

    @Override
    public int getApiVersion() {
        // Integer.parseInt throws NumberFormatException if the resource text is not a whole
        // number.
        return Integer.parseInt(ResManager.getInstance().getString(R.string.ad_history_service_api_version));
    }

    @Override
    public String getKeyPrefix() {
        return getAdPlace();
    }

    @Override
    public JSONObject getDeviceInfo() {
        // Adds nothing to the device info built by AdRequestBuilder.
        return super.getDeviceInfo();
    }

    @Override
    public void putExtras() {

    }

    @Override
    public String getAdPlace() {
        return ResManager.getInstance().getString(R.string.ad_history_place);
    }

    @Override
    public String getPath() {
        return ResManager.getInstance().getString(R.string.ad_history_service_data);
    }
}
