/*
 * Exposure reporter for the ad_tvb_qt resource paths and place; only shown events are sent, as
 * location views, and clicks produce nothing.
 */
package ad.exposure;

import com.quadarix.app.library.R;

import app.ad.data.AdData.AdExposureInfo;
import app.ad.data.AdExposureReporter;
import app.ad.data.AdStatistics;
import app.context2.ResManager;

public class TvbQtAdReport extends AdExposureReporter {
    @Override
    public String getClickPath() {
        return ResManager.getInstance().getString(R.string.ad_tvb_qt_service_click_count);
    }

    @Override
    public String getPlace() {
        return ResManager.getInstance().getString(R.string.ad_tvb_qt_place);
    }

    @Override
    public String getShowPath() {
        return ResManager.getInstance().getString(R.string.ad_tvb_qt_service_show_count);
    }

    /**
     * Left empty, so clicks on this placement are not reported.
     */
    @Override
    public void onClicked(AdExposureInfo info) {

    }

    @Override
    public void onShown(AdExposureInfo info) {
        // The view is dropped if info, callback or extra info is null.
        if (info != null && info.callback != null && info.extraInfo != null) {
            AdStatistics.reportLocationView(info.callback.firstKeyPart, info.callback.secondKeyPart, info.extraInfo.adPuttingId + "", info.extraInfo.carouselRound + "");
        }
    }
}
