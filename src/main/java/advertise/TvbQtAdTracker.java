package advertise;

import com.app.ad.R;
import app.context2.ResManager;
import app.ad.data.AdData;
import app.ad.data.AdExposureReporter;
import app.ad.data.AdStatistics;

public class TvbQtAdTracker extends AdExposureReporter {

    @Override
    public void onShown(AdData.AdExposureInfo playInfo) {

        if ((playInfo == null) || (playInfo.callback ==  null) || (playInfo.extraInfo == null)) {
            return;
        }

        AdStatistics.reportLocationView(playInfo.callback.firstKeyPart, playInfo.callback.secondKeyPart, "" + playInfo.extraInfo.adPuttingId, "" + playInfo.extraInfo.carouselRound);
    }

    @Override
    public void onClicked(AdData.AdExposureInfo playInfo) {

    }

    @Override
    public String getPlace() {
        return ResManager.getInstance().getString(R.string.ad_tvb_qt_place);
    }

    @Override
    public String getClickPath() {
        return ResManager.getInstance().getString(R.string.ad_tvb_qt_service_click_count);
    }

    @Override
    public String getShowPath() {
        return ResManager.getInstance().getString(R.string.ad_tvb_qt_service_show_count);
    }

}
