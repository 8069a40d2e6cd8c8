/*
 * Uses the same resource paths and place as TvbQtAdReport, but sends program-level statistics
 * keyed by put id and the callback's first key part for both clicks and views.
 */
package ad.exposure;

import com.quadarix.app.library.R;

import app.ad.data.AdData.AdExposureInfo;
import app.ad.data.AdExposureReporter;
import app.ad.data.AdStatistics;
import app.context2.ResManager;

public class TvbQtAdStats extends AdExposureReporter {

    @Override
    public String getClickPath() {
        return ResManager.getInstance().getString(R.string.ad_tvb_qt_service_click_count);
    }

    @Override
    public String getPlace() {
        return ResManager.getInstance().getString(R.string.ad_tvb_qt_place);
    }

    @Override
    public String getShowPath() {
        return ResManager.getInstance().getString(R.string.ad_tvb_qt_service_show_count);
    }

    @Override
    public void onClicked(AdExposureInfo info) {
        // A missing extra or callback skips the report.
        if (info.extraInfo == null || info.callback == null) {
            return;
        }
        // The second key part and carousel round are not part of program reports.
        AdStatistics.reportProgramClick(info.extraInfo.adPuttingId + "", info.callback.firstKeyPart);
    }

    @Override
    public void onShown(AdExposureInfo info) {
        // Same as clicks: skipped when extra or callback is missing.
        if (info.extraInfo == null || info.callback == null) {
            return;
        }
        // The put id is sent as text, e.g. 15 becomes "15", followed by the first key part.
        AdStatistics.reportProgramView(info.extraInfo.adPuttingId + "", info.callback.firstKeyPart);
    }
}
