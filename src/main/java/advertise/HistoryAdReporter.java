/*
 * Sends click and impression statistics for the history place via the location reports, with the
 * callback's two key parts and the putting and creative ids converted to strings. The place name
 * and the click and show paths are string resources.
 */
package advertise;

import com.app.ad.R;
import app.context2.ResManager;
import app.ad.data.AdData;
import app.ad.data.AdExposureReporter;
import app.ad.data.AdStatistics;

public class HistoryAdReporter extends AdExposureReporter {

    @Override
    public String getPlace() {
        return ResManager.getInstance().getString(R.string.ad_history_place);
    }

    @Override
    public String getClickPath() {
        return ResManager.getInstance().getString(R.string.ad_history_service_click_count);
    }

    @Override
    public String getShowPath() {
        return ResManager.getInstance().getString(R.string.ad_history_service_show_count);
    }

    @Override
    public void onClicked(AdData.AdExposureInfo adPlayInfo) {
        // Reports only when the info, its callback and its extra info are all non-null; onShown
        // uses the same guard.
        if(null != adPlayInfo && null !=  adPlayInfo.callback && null != adPlayInfo.extraInfo)
        AdStatistics.reportLocationClick(adPlayInfo.callback.firstKeyPart, adPlayInfo.callback.secondKeyPart, adPlayInfo.extraInfo.adPuttingId+"",adPlayInfo.extraInfo.adCreativeId+"");
    }

    @Override
    public void onShown(AdData.AdExposureInfo adPlayInfo) {
        if(null != adPlayInfo && null !=  adPlayInfo.callback && null != adPlayInfo.extraInfo)
        AdStatistics.reportLocationView(adPlayInfo.callback.firstKeyPart, adPlayInfo.callback.secondKeyPart, adPlayInfo.extraInfo.adPuttingId+"",adPlayInfo.extraInfo.adCreativeId+"");
    }

}
