/*
 * Reports clicks and impressions for the detail place as program statistics, sending only the
 * putting id as a string and the callback's first key part. The place name and paths come from
 * string resources.
 */
package advertise;

import com.app.ad.R;
import app.context2.ResManager;
import app.ad.data.AdData;
import app.ad.data.AdExposureReporter;
import app.ad.data.AdStatistics;

public class DetailAdReporter extends AdExposureReporter {

    @Override
    public String getPlace() {
        return ResManager.getInstance().getString(R.string.ad_detail_place);
    }

    @Override
    public String getClickPath() {
        return ResManager.getInstance().getString(R.string.ad_detail_service_click_count);
    }

    @Override
    public String getShowPath() {
        return ResManager.getInstance().getString(R.string.ad_detail_service_show_count);
    }

    @Override
    public void onClicked(AdData.AdExposureInfo adPlayInfo) {
        // Skips reporting if the info, callback or extra info is null; the creative id and second
        // key part go unused here.
        if(null != adPlayInfo && null !=  adPlayInfo.callback && null != adPlayInfo.extraInfo)
        AdStatistics.reportProgramClick(adPlayInfo.extraInfo.adPuttingId + "", adPlayInfo.callback.firstKeyPart);
    }

    @Override
    public void onShown(AdData.AdExposureInfo adPlayInfo) {
        if(null != adPlayInfo && null !=  adPlayInfo.callback && null != adPlayInfo.extraInfo)
        AdStatistics.reportProgramView(adPlayInfo.extraInfo.adPuttingId+"", adPlayInfo.callback.firstKeyPart);
    }

}
