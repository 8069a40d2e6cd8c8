package advertise;

import com.app.ad.R;
import app.context2.ResManager;

/**
 * Detail-open reporter. Only shows are reported, and they go through AdReportUtil rather than
 * AdStatistics.
 */
public class DetailOpenAdReporter extends AdReporterBase {

    @Override
    protected String getPlaceName() {
        return ResManager.getInstance().getString(R.string.ad_detail_open_place);
    }

    @Override
    protected String getClickCountKey() {
        return ResManager.getInstance().getString(R.string.ad_detail_open_service_click_count);
    }

    @Override
    protected String getShowCountKey() {
        return ResManager.getInstance().getString(R.string.ad_detail_open_service_show_count);
    }

    @Override
    protected void reportClick(AdDataModels.AdPlayInfo adPlayInfo) {
        // Clicks are not reported for this place.
    }

    /**
     * Nothing is reported when adPlayInfo, placeInfo or item is null.
     */
    @Override
    protected void reportShow(AdDataModels.AdPlayInfo adPlayInfo) {
        if(null != adPlayInfo && null !=  adPlayInfo.placeInfo && null != adPlayInfo.item)
            AdReportUtil.reportDetailShow(String.valueOf(adPlayInfo.item.puttingId), adPlayInfo.placeInfo.contentId);
    }

}
