package app.ad.launcher.task;

import com.quadarix.app.library.R;

import app.ad.data.AdRequestBuilder;
import app.context2.ResManager;

/**
 * Request builder for the launcher ad place (advertise.LauncherAdConfig is its older form); it
 * sends no extra fields.
 */
public class LauncherAdConfig extends AdRequestBuilder {

    @Override
    public int getApiVersion() {
        return Integer.parseInt(ResManager.getInstance().getString(R.string.ad_launcher_service_api_version));
    }

    @Override
    public String getAdPlace() {
        return ResManager.getInstance().getString(R.string.ad_launcher_place);
    }

    @Override
    public String getKeyPrefix() {
        return getAdPlace();
    }

    @Override
    public String getPath() {
        return ResManager.getInstance().getString(R.string.ad_launcher_service_data);
    }

    @Override
    public void putExtras() {
    }
}
