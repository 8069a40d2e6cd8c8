package advertise;

import com.app.ad.R;
import app.context2.ResManager;

public class TvbQtAdReporter extends AdReporterBase {
    @Override
    protected String getPlace() {
        return ResManager.getInstance().getString(R.string.ad_tvb_qt_place);
    }

    @Override
    protected String getClickCountText() {
        return ResManager.getInstance().getString(R.string.ad_tvb_qt_service_click_count);
    }

    @Override
    protected String getShowCountText() {
        return ResManager.getInstance().getString(R.string.ad_tvb_qt_service_show_count);
    }

    @Override
    protected void reportClick(AdDataModels.AdPlayInfo currentPlayInfo) {
        Statistics.reportClick("" + currentPlayInfo.ids.puttingId, currentPlayInfo.configInfo.reportParam);
    }

    @Override
    protected void reportShow(AdDataModels.AdPlayInfo currentPlayInfo) {
        Statistics.reportShow("" + currentPlayInfo.ids.puttingId, currentPlayInfo.configInfo.reportParam);
    }
}
