/*
 * Reports member banner ad views and clicks; a missing callback is replaced with a fresh
 * AdCallback, so only a null info or extra info suppresses the report.
 */
package ad.exposure;

import com.quadarix.app.library.R;

import app.ad.data.AdData.AdExposureInfo;
import app.ad.data.AdData.AdCallback;
import app.ad.data.AdExposureReporter;
import app.ad.data.AdStatistics;
import app.context2.ResManager;

public class MemberBannerAdReport extends AdExposureReporter {
    @Override
    public String getClickPath() {
        return ResManager.getInstance().getString(R.string.ad_member_banner_service_click_count);
    }

    @Override
    public String getPlace() {
        return ResManager.getInstance().getString(R.string.ad_member_banner_place);
    }

    @Override
    public String getShowPath() {
        return ResManager.getInstance().getString(R.string.ad_member_banner_service_show_count);
    }

    @Override
    public void onClicked(AdExposureInfo info) {
        if (info != null && info.extraInfo != null) {
            // The new callback is stored on info itself, so later events on the same info reuse
            // it; its key parts are whatever a new AdCallback holds by default.
            if (info.callback == null) {
                info.callback = new AdCallback();
            }
            AdStatistics.reportLocationClick(info.callback.firstKeyPart, info.callback.secondKeyPart, info.extraInfo.adPuttingId + "", info.extraInfo.carouselRound + "");
        }
    }

    @Override
    public void onShown(AdExposureInfo info) {
        if (info != null && info.extraInfo != null) {
            if (info.callback == null) {
                // Same fallback for views, so shown events are not lost for lack of a callback.
                info.callback = new AdCallback();
            }
            AdStatistics.reportLocationView(info.callback.firstKeyPart, info.callback.secondKeyPart, info.extraInfo.adPuttingId + "", info.extraInfo.carouselRound + "");
        }
    }
}
