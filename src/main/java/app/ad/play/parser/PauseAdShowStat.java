/*
 * Ties a PauseAdItemStruct to the pause-place show counter. Both the place and the request path
 * come from string resources looked up through ResManager on each call.
 */
package app.ad.play.parser;

import com.quadarix.app.library.R;

import app.ad.parser.AdRequestBuilder;
import app.context2.ResManager;

public class PauseAdShowStat extends AdRequestBuilder<PauseAdItemStruct> {
    public PauseAdShowStat(PauseAdItemStruct adStruct) {
        super(adStruct);
    }

    @Override
    public String getAdPlace() {
        return ResManager.getInstance().getString(R.string.ad_play_pause_place);
    }

    @Override
    public String getRequestPath() {
        return ResManager.getInstance().getString(R.string.ad_play_pause_service_count);
    }
}
