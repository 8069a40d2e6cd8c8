package advertise;

import com.app.ad.R;
import app.context2.ResManager;

import org.json.JSONObject;

public class LauncherAdConfig extends AdRequest {

    @Override
    protected String getPlace() {
        return ResManager.getInstance().getString(R.string.ad_launcher_place);
    }

    @Override
    public String getName() {
        return getPlace();
    }

    @Override
    protected String getServiceData() {
        return ResManager.getInstance().getString(R.string.ad_launcher_service_data);
    }


    @Override
    public void onReset() {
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
