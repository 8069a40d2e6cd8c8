/*
 * Describes the home-screen ad request, reading its ad place, path and API version from string
 * resources through ResManager, adding no extra fields and building a key prefix from the ad place
 * and the listener's two key parts.
 */
package app.ad.home;

import com.quadarix.app.library.R;

import app.ad.data.AdRequestBuilder;
import app.context2.ResManager;

public class HomeAdService extends AdRequestBuilder {

    @Override
    public int getApiVersion() {
        // Integer.parseInt throws NumberFormatException when the resource text is not a whole
        // number.
        return Integer.parseInt(ResManager.getInstance().getString(R.string.ad_home_service_api_version));
    }

    @Override
    public String getKeyPrefix() {
        if (getListener() != null) {
            // With place "p" and key parts "a" and "b" this gives "p_a_b"; without a listener the
            // prefix is just the ad place.
            return String.format("%s_%s_%s", getAdPlace(), getListener().firstKeyPart, getListener().secondKeyPart);
        }
        return getAdPlace();
    }

    @Override
    public void putExtras() {
    }

    @Override
    public String getAdPlace() {
        return ResManager.getInstance().getString(R.string.ad_home_place);
    }

    @Override
    public String getPath() {
        return ResManager.getInstance().getString(R.string.ad_home_service_data);
    }
}
