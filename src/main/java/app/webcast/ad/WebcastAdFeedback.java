/*
 * Builds an ad request for a webcast ad item and takes its ad place and request path from string
 * resources; WebcastAdParser passes one to AdTools.reportAdCount after a successful parse.
 */
package app.webcast.ad;

import com.lib.ad.live.WebcastAdItemStruct;
import com.quadarix.app.library.R;

import app.ad.parser.AdRequestBuilder;
import app.context2.ResManager;

public class WebcastAdFeedback extends AdRequestBuilder<WebcastAdItemStruct> {

    public WebcastAdFeedback(WebcastAdItemStruct adStruct) {
        super(adStruct);
    }

    @Override public String getAdPlace() {
        return ResManager.getInstance().getString(R.string.ad_live_webcast_place);
    }

    @Override public String getRequestPath() {
        return ResManager.getInstance().getString(R.string.ad_live_webcast_service_count);
    }
}
