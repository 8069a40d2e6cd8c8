/*
 * Stat report for a pre-play ad item, naming the pre-play place and its count service type so
 * AdBaseRequest can send it.
 */
package advertise;

import com.lib.ad.play.PreAdItemStruct;
import com.module.lib.ad.R;
import app.context2.ResManager;

public class PreAdStatReport extends AdBaseRequest<PreAdItemStruct> {

    public PreAdStatReport(PreAdItemStruct itemData) {
        super(itemData);
    }

    @Override
    protected String getAdPlace() {
        return ResManager.getInstance().getString(R.string.ad_play_pre_place);
    }

    @Override
    protected String getAdType() {
        return ResManager.getInstance().getString(R.string.ad_play_pre_service_count);
    }
}
