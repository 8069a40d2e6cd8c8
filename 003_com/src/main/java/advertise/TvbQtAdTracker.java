package advertise;

import com.app.ad.R;
import app.context2.ResManager;

public class TvbQtAdTracker extends AdReporterBase {

    @Override
    protected void reportShow(AdDataModels.AdPlayInfo playInfo) {

        if ((playInfo == null) || (playInfo.configInfo ==  null) || (playInfo.ids == null)) {
            return;
        }

        Statistics.reportCarouselShow(playInfo.configInfo.placeCode, playInfo.configInfo.serviceCode, "" + playInfo.ids.puttingId, "" + playInfo.ids.carouselRound);
    }

    @Override
    protected void reportClick(AdDataModels.AdPlayInfo playInfo) {

    }

    @Override
    protected String getPlace() {
        return ResManager.getInstance().getString(R.string.ad_tvb_qt_place);
    }

    @Override
    protected String getClickCountText() {
        return ResManager.getInstance().getString(R.string.ad_tvb_qt_service_click_count);
    }

    @Override
    protected String getShowCountText() {
        return ResManager.getInstance().getString(R.string.ad_tvb_qt_service_show_count);
    }

}
