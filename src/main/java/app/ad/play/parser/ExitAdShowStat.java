/*
 * Has the same shape as the exit click counter but points at the exit show-count request path. The
 * place string is shared with the other exit-place requests.
 */
package app.ad.play.parser;

import com.quadarix.app.library.R;

import app.ad.parser.AdRequestBuilder;
import app.context2.ResManager;

public class ExitAdShowStat extends AdRequestBuilder<AdLinkStruct> {
    public ExitAdShowStat(AdLinkStruct adStruct) {
        super(adStruct);
    }

    @Override
    public String getAdPlace() {
        return ResManager.getInstance().getString(R.string.ad_play_exit_place);
    }

    @Override
    public String getRequestPath() {
        return ResManager.getInstance().getString(R.string.ad_play_exit_service_count);
    }
}
