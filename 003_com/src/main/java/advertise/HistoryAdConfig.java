package advertise;

import com.app.ad.R;
import app.context2.ResManager;

import org.json.JSONObject;

public class HistoryAdConfig extends AdRequest {

    @Override
    protected String getPlace() {
        return ResManager.getInstance().getString(R.string.ad_history_place);
    }

    @Override
    public String getName() {
        return getPlace();
    }

    @Override
    public String getServiceData() {
        return ResManager.getInstance().getString(R.string.ad_history_service_data);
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
        return Integer.parseInt(ResManager.getInstance().getString(R.string.ad_history_service_api_version));
    }
}
