package advertise;

import com.app.ad.R;
import app.context2.ResManager;

import org.json.JSONObject;

public class LauncherAdConfig extends CarouselAdRequest {

    @Override
    protected String getAdPlace() {
        return ResManager.getInstance().getString(R.string.ad_launcher_place);
    }

    @Override
    public String getKeyPrefix() {
        return getAdPlace();
    }

    @Override
    protected String getUrlParams() {
        return ResManager.getInstance().getString(R.string.ad_launcher_service_data);
    }


    @Override
    public void prepareData() {
    }

    @Override
    protected JSONObject getRequestParams() {
        return super.getRequestParams();
    }

    @Override
    protected int getApiVersion() {
        return Integer.parseInt(ResManager.getInstance().getString(R.string.ad_launcher_service_api_version));
    }
}
