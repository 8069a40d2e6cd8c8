/*
 * Exposure reporter for the detail-open place, with the place name and paths read from string
 * resources. Clicks are not reported, and an impression is reported as a video ad start with the
 * putting id and the callback's first key part.
 */
package advertise;

import com.app.ad.R;
import app.context2.ResManager;
import app.ad.data.AdData;
import app.ad.data.AdExposureReporter;
import app.ad.data.AdStatistics;

public class DetailOpenAdReporter extends AdExposureReporter {

    @Override
    public String getPlace() {
        return ResManager.getInstance().getString(R.string.ad_detail_open_place);
    }

    @Override
    public String getClickPath() {
        return ResManager.getInstance().getString(R.string.ad_detail_open_service_click_count);
    }

    @Override
    public String getShowPath() {
        return ResManager.getInstance().getString(R.string.ad_detail_open_service_show_count);
    }

    @Override
    public void onClicked(AdData.AdExposureInfo adPlayInfo) {
        // Clicks are not reported for this place.
    }

    @Override
    public void onShown(AdData.AdExposureInfo adPlayInfo) {
        // Skipped when the info, callback or extra info is null.
        if(null != adPlayInfo && null !=  adPlayInfo.callback && null != adPlayInfo.extraInfo)
            AdTools.reportVideoAdStart(String.valueOf(adPlayInfo.extraInfo.adPuttingId), adPlayInfo.callback.firstKeyPart);
    }

}
