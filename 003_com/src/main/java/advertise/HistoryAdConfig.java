package advertise;

import com.app.ad.R;
import com.plugin.res.ResourceProvider;

import org.json.JSONObject;

public class HistoryAdConfig extends AdRequest {

    @Override
    protected String getPlace() {
        return ResourceProvider.getResources().getString(R.string.ad_history_place);
    }

    @Override
    public String getName() {
        return getPlace();
    }

    @Override
    public String getServiceData() {
        return ResourceProvider.getResources().getString(R.string.ad_history_service_data);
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
        return Integer.parseInt(ResourceProvider.getResources().getString(R.string.ad_history_service_api_version));
    }
}
