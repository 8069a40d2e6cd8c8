package advertise;

import com.app.ad.R;
import app.context2.ResManager;

/**
 * Member-banner reporter. Unlike the other places, it still reports when placeInfo is missing.
 */
public class MemberBannerAdReporter extends AdReporterBase {

    @Override
    protected String getPlaceName() {
        return ResManager.getInstance().getString(R.string.ad_member_banner_place);
    }

    @Override
    protected String getClickCountKey() {
        return ResManager.getInstance().getString(R.string.ad_member_banner_service_click_count);
    }

    @Override
    protected String getShowCountKey() {
        return ResManager.getInstance().getString(R.string.ad_member_banner_service_show_count);
    }

    /**
     * Only a null adPlayInfo or item skips the report.
     */
    @Override
    protected void reportClick(AdDataModels.AdPlayInfo adPlayInfo) {
        if(null != adPlayInfo && null != adPlayInfo.item){
            // A missing placeInfo is replaced by a default one stored on the caller's object. The
            // place fields are then sent with their default values.
            if(null == adPlayInfo.placeInfo){
                adPlayInfo.placeInfo = new AdDataModels.AdPlaceInfo();
            }
            AdStatistics.recordClick(adPlayInfo.placeInfo.puttingId, adPlayInfo.placeInfo.objectId, adPlayInfo.item.puttingId+"",adPlayInfo.item.creativeId+"");
        }
    }

    /**
     * Uses the same fallback as reportClick, so placeInfo stays non-null after the call.
     */
    @Override
    protected void reportShow(AdDataModels.AdPlayInfo adPlayInfo) {
        if(null != adPlayInfo && null != adPlayInfo.item){
            if(null == adPlayInfo.placeInfo){
                adPlayInfo.placeInfo = new AdDataModels.AdPlaceInfo();
            }
            AdStatistics.recordShow(adPlayInfo.placeInfo.puttingId, adPlayInfo.placeInfo.objectId, adPlayInfo.item.puttingId+"",adPlayInfo.item.creativeId+"");
        }
    }

}
