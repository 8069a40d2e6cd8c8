package app.ad.play.parser;

import com.lib.ad.play.PreAdItemStruct;
import com.quadarix.app.library.R;

import app.ad.parser.AdRequestBuilder;
import app.context2.ResManager;

/**
 * Counter for the tvb_qt place; the show name comes from getRequestPath and the click name from
 * clickCountName.
 */
public class TvbQtAdStat extends AdRequestBuilder<PreAdItemStruct> {
    public TvbQtAdStat(PreAdItemStruct adStruct) {
        super(adStruct);
    }

    @Override
    public String getAdPlace() {
        return ResManager.getInstance().getString(R.string.ad_play_tvb_qt_place);
    }

    @Override
    public String getRequestPath() {
        return ResManager.getInstance().getString(R.string.ad_play_tvb_qt_service_show_count);
    }

    /**
     * The click counter name is kept apart from getRequestPath, which holds the show counter name.
     */
    public String clickCountName() {
        return ResManager.getInstance().getString(R.string.ad_play_tvb_qt_service_click_count);
    }
}
