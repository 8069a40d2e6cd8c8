/*
 * Binds one PreAdItemStruct from the pre-roll list to the pre-roll show counter. The place and the
 * request path are read from string resources through ResManager.
 */
package app.ad.play.parser;

import com.lib.ad.play.PreAdItemStruct;
import com.quadarix.app.library.R;

import app.ad.parser.AdRequestBuilder;
import app.context2.ResManager;

public class PreAdShowStat extends AdRequestBuilder<PreAdItemStruct> {
    public PreAdShowStat(PreAdItemStruct adStruct) {
        super(adStruct);
    }

    @Override
    public String getAdPlace() {
        return ResManager.getInstance().getString(R.string.ad_play_pre_place);
    }

    @Override
    public String getRequestPath() {
        return ResManager.getInstance().getString(R.string.ad_play_pre_service_count);
    }
}
