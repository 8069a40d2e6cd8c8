/*
 * Reports ad views and clicks on the detail page: the getters resolve its resource strings, and
 * the callbacks send program-level statistics keyed by put id and the callback's first key part.
 */
package ad.exposure;

import com.quadarix.app.library.R;

import app.ad.data.AdData.AdExposureInfo;
import app.ad.data.AdExposureReporter;
import app.ad.data.AdStatistics;
import app.context2.ResManager;

public class DetailAdReport extends AdExposureReporter {

    @Override
    public String getClickPath() {
        return ResManager.getInstance().getString(R.string.ad_detail_service_click_count);
    }

    @Override
    public String getPlace() {
        return ResManager.getInstance().getString(R.string.ad_detail_place);
    }

    @Override
    public String getShowPath() {
        return ResManager.getInstance().getString(R.string.ad_detail_service_show_count);
    }

    @Override
    public void onClicked(AdExposureInfo info) {
        // Skipped when info, callback or extra info is null.
        if (info != null && info.callback != null && info.extraInfo != null) {
            // Unlike location reports, the carousel round and second key part are not sent.
            AdStatistics.reportProgramClick(info.extraInfo.adPuttingId + "", info.callback.firstKeyPart);
        }
    }

    @Override
    public void onShown(AdExposureInfo info) {
        if (info != null && info.callback != null && info.extraInfo != null) {
            AdStatistics.reportProgramView(info.extraInfo.adPuttingId + "", info.callback.firstKeyPart);
        }
    }
}
