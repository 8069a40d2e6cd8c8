/*
 * Exposure reporter for the detail-open placement; it resolves its paths and place from resources,
 * and only shown events produce a report, sent through AdTools as a video ad start.
 */
package ad.exposure;

import com.quadarix.app.library.R;

import app.ad.data.AdData.AdExposureInfo;
import app.ad.data.AdExposureReporter;
import app.ad.parser.AdTools;
import app.context2.ResManager;

public class DetailOpenAdReport extends AdExposureReporter {
    @Override
    public String getClickPath() {
        return ResManager.getInstance().getString(R.string.ad_detail_open_service_click_count);
    }

    @Override
    public String getPlace() {
        return ResManager.getInstance().getString(R.string.ad_detail_open_place);
    }

    @Override
    public String getShowPath() {
        return ResManager.getInstance().getString(R.string.ad_detail_open_service_show_count);
    }

    /**
     * Does nothing, so clicks produce no report here.
     */
    @Override
    public void onClicked(AdExposureInfo info) {

    }

    @Override
    public void onShown(AdExposureInfo info) {
        if (info != null && info.callback != null && info.extraInfo != null) {
            // String.valueOf turns the put id into its decimal text before it is passed along.
            AdTools.reportVideoAdStart(String.valueOf(info.extraInfo.adPuttingId), info.callback.firstKeyPart);
        }
    }

}
