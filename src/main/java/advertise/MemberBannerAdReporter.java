/*
 * Reports clicks and impressions for the member banner place through the location statistics
 * calls, with the callback's key parts and the putting and creative ids as strings. The place name
 * and paths are string resources.
 */
package advertise;

import com.app.ad.R;
import app.context2.ResManager;
import app.ad.data.AdData;
import app.ad.data.AdExposureReporter;
import app.ad.data.AdStatistics;

public class MemberBannerAdReporter extends AdExposureReporter {

    @Override
    public String getPlace() {
        return ResManager.getInstance().getString(R.string.ad_member_banner_place);
    }

    @Override
    public String getClickPath() {
        return ResManager.getInstance().getString(R.string.ad_member_banner_service_click_count);
    }

    @Override
    public String getShowPath() {
        return ResManager.getInstance().getString(R.string.ad_member_banner_service_show_count);
    }

    @Override
    public void onClicked(AdData.AdExposureInfo adPlayInfo) {
        // Unlike the other reporters, only the info and extra info must be non-null. A missing
        // callback is replaced on the passed info with a new AdCallback, so the report carries
        // that object's key parts and later calls reuse it.
        if(null != adPlayInfo && null != adPlayInfo.extraInfo){
            if(null == adPlayInfo.callback){
                adPlayInfo.callback = new AdData.AdCallback();
            }
            AdStatistics.reportLocationClick(adPlayInfo.callback.firstKeyPart, adPlayInfo.callback.secondKeyPart, adPlayInfo.extraInfo.adPuttingId+"",adPlayInfo.extraInfo.adCreativeId+"");
        }
    }

    @Override
    public void onShown(AdData.AdExposureInfo adPlayInfo) {
        if(null != adPlayInfo && null != adPlayInfo.extraInfo){
            if(null == adPlayInfo.callback){
                adPlayInfo.callback = new AdData.AdCallback();
            }
            AdStatistics.reportLocationView(adPlayInfo.callback.firstKeyPart, adPlayInfo.callback.secondKeyPart, adPlayInfo.extraInfo.adPuttingId+"",adPlayInfo.extraInfo.adCreativeId+"");
        }
    }

}
