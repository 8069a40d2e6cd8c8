/*
 * Reports views and clicks of ads in the history placement: the getters look up its click path,
 * place and show path from resources, and each callback passes location ids to AdStatistics.
 */
package ad.exposure;

import com.quadarix.app.library.R;

import app.ad.data.AdData.AdExposureInfo;
import app.ad.data.AdExposureReporter;
import app.ad.data.AdStatistics;
import app.context2.ResManager;

public class HistoryAdReport extends AdExposureReporter {

    @Override
    public String getClickPath() {
        return ResManager.getInstance().getString(R.string.ad_history_service_click_count);
    }

    @Override
    public String getPlace() {
        return ResManager.getInstance().getString(R.string.ad_history_place);
    }

    @Override
    public String getShowPath() {
        return ResManager.getInstance().getString(R.string.ad_history_service_show_count);
    }

    @Override
    public void onClicked(AdExposureInfo info) {
        // Info, callback and extra info must all be non-null, otherwise the click is dropped
        // silently.
        if (info != null && info.callback != null && info.extraInfo != null) {
            // Arguments go as first key part, second key part, put id and carousel round; a round
            // of 3 is sent as "3".
            AdStatistics.reportLocationClick(info.callback.firstKeyPart, info.callback.secondKeyPart, info.extraInfo.adPuttingId + "", info.extraInfo.carouselRound + "");
        }
    }

    @Override
    public void onShown(AdExposureInfo info) {
        if (info != null && info.callback != null && info.extraInfo != null) {
            AdStatistics.reportLocationView(info.callback.firstKeyPart, info.callback.secondKeyPart, info.extraInfo.adPuttingId + "", info.extraInfo.carouselRound + "");
        }
    }
}
