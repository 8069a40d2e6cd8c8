/*
 * Binds an AdLinkStruct to the exit-place click counter. The base AdRequestBuilder gets the ad
 * item, and both overrides read fixed string resources through ResManager for the place and the
 * request path.
 */
package app.ad.play.parser;

import com.quadarix.app.library.R;

import app.ad.parser.AdRequestBuilder;
import app.context2.ResManager;

public class ExitAdClickStat extends AdRequestBuilder<AdLinkStruct> {
    public ExitAdClickStat(AdLinkStruct adStruct) {
        super(adStruct);
    }

    @Override
    public String getAdPlace() {
        return ResManager.getInstance().getString(R.string.ad_play_exit_place);
    }

    @Override
    public String getRequestPath() {
        return ResManager.getInstance().getString(R.string.ad_play_exit_service_count_click);
    }
}
