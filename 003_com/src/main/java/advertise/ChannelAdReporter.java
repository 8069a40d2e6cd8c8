package advertise;

import com.app.ad.R;
import app.context2.ResManager;

/**
 * Reports channel-place ad clicks and shows through AdStatistics.
 */
public class ChannelAdReporter extends AdReporterBase {

    @Override
    protected String getPlaceName() {
        return ResManager.getInstance().getString(R.string.ad_channel_place);
    }

    @Override
    protected String getClickCountKey() {
        return ResManager.getInstance().getString(R.string.ad_channel_service_click_count);
    }

    @Override
    protected String getShowCountKey() {
        return ResManager.getInstance().getString(R.string.ad_channel_service_show_count);
    }

    /**
     * Nothing is recorded when adPlayInfo, placeInfo or item is null. The item ids are sent as
     * decimal strings.
     */
    @Override
    protected void reportClick(AdDataModels.AdPlayInfo adPlayInfo) {
        if(null != adPlayInfo && null !=  adPlayInfo.placeInfo && null != adPlayInfo.item)
        AdStatistics.recordClick(adPlayInfo.placeInfo.puttingId, adPlayInfo.placeInfo.objectId, adPlayInfo.item.puttingId+"",adPlayInfo.item.creativeId+"");
    }

    /**
     * Uses the same null guard and arguments as reportClick, but records a show.
     */
    @Override
    protected void reportShow(AdDataModels.AdPlayInfo adPlayInfo) {
        if(null != adPlayInfo && null !=  adPlayInfo.placeInfo && null != adPlayInfo.item)
        AdStatistics.recordShow(adPlayInfo.placeInfo.puttingId,adPlayInfo.placeInfo.objectId,adPlayInfo.item.puttingId+"",adPlayInfo.item.creativeId+"");
    }

}
