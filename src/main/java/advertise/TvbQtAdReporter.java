package advertise;

import com.app.ad.R;
import app.context2.ResManager;
import app.ad.data.AdData;
import app.ad.data.AdExposureReporter;
import app.ad.data.AdStatistics;

public class TvbQtAdReporter extends AdExposureReporter {
    @Override
    public String getPlace() {
        return ResManager.getInstance().getString(R.string.ad_tvb_qt_place);
    }

    @Override
    public String getClickPath() {
        return ResManager.getInstance().getString(R.string.ad_tvb_qt_service_click_count);
    }

    @Override
    public String getShowPath() {
        return ResManager.getInstance().getString(R.string.ad_tvb_qt_service_show_count);
    }

    @Override
    public void onClicked(AdData.AdExposureInfo currentPlayInfo) {
        AdStatistics.reportProgramClick("" + currentPlayInfo.extraInfo.adPuttingId, currentPlayInfo.callback.firstKeyPart);
    }

    @Override
    public void onShown(AdData.AdExposureInfo currentPlayInfo) {
        AdStatistics.reportProgramView("" + currentPlayInfo.extraInfo.adPuttingId, currentPlayInfo.callback.firstKeyPart);
    }
}
