package advertise;

import com.app.ad.R;
import app.context2.ResManager;

/**
 * Detail-place reporter. It records only the item puttingId and the content id of the place.
 */
public class DetailAdReporter extends AdReporterBase {

    @Override
    protected String getPlaceName() {
        return ResManager.getInstance().getString(R.string.ad_detail_place);
    }

    @Override
    protected String getClickCountKey() {
        return ResManager.getInstance().getString(R.string.ad_detail_service_click_count);
    }

    @Override
    protected String getShowCountKey() {
        return ResManager.getInstance().getString(R.string.ad_detail_service_show_count);
    }

    /**
     * Nothing is recorded when adPlayInfo, placeInfo or item is null. placeInfo.contentId is
     * passed as it is.
     */
    @Override
    protected void reportClick(AdDataModels.AdPlayInfo adPlayInfo) {
        if(null != adPlayInfo && null !=  adPlayInfo.placeInfo && null != adPlayInfo.item)
        AdStatistics.recordDetailClick(adPlayInfo.item.puttingId + "", adPlayInfo.placeInfo.contentId);
    }

    /**
     * Uses the same guard as reportClick, but records a detail show.
     */
    @Override
    protected void reportShow(AdDataModels.AdPlayInfo adPlayInfo) {
        if(null != adPlayInfo && null !=  adPlayInfo.placeInfo && null != adPlayInfo.item)
        AdStatistics.recordDetailShow(adPlayInfo.item.puttingId+"", adPlayInfo.placeInfo.contentId);
    }

}
