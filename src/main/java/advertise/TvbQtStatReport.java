/*
 * Stat report for a pre-play ad item at the tvb_qt place. getAdType gives the show count type,
 * while clickCountLabel returns the separate click count string for callers.
 */
package advertise;

import com.lib.ad.play.PreAdItemStruct;
import com.module.lib.ad.R;
import app.context2.ResManager;

public class TvbQtStatReport extends AdBaseRequest<PreAdItemStruct> {

    public TvbQtStatReport(PreAdItemStruct itemData) {
        super(itemData);
    }

    @Override
    protected String getAdPlace() {
        return ResManager.getInstance().getString(R.string.ad_play_tvb_qt_place);
    }

    @Override
    protected String getAdType() {
        return ResManager.getInstance().getString(R.string.ad_play_tvb_qt_service_show_count);
    }

    public String clickCountLabel() {
        return ResManager.getInstance().getString(R.string.ad_play_tvb_qt_service_click_count);
    }
}
