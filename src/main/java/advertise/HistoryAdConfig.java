package advertise;

import com.app.ad.R;
import app.context2.ResManager;

import org.json.JSONObject;

public class HistoryAdConfig extends CarouselAdRequest {

    @Override
    protected String getAdPlace() {
        return ResManager.getInstance().getString(R.string.ad_history_place);
    }

    @Override
    public String getKeyPrefix() {
        return getAdPlace();
    }

    @Override
    public String getUrlParams() {
        return ResManager.getInstance().getString(R.string.ad_history_service_data);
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
        return Integer.parseInt(ResManager.getInstance().getString(R.string.ad_history_service_api_version));
    }
}
