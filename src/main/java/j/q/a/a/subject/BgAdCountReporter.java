/*
 * Builds the count report for a subject background ad: the given BgAdItemStruct goes to the base
 * builder, and the ad place and request path are read from string resources.
 */
package j.q.a.a.subject;

import com.lib.ad.subject.BgAdItemStruct;
import com.quadarix.app.library.R;

import app.ad.parser.AdRequestBuilder;
import app.context2.ResManager;

/**
 * 专题背景广告计数上报
 */
public class BgAdCountReporter extends AdRequestBuilder<BgAdItemStruct> {
    public BgAdCountReporter(BgAdItemStruct adItem) {
        super(adItem);
    }

    @Override
    public String getAdPlace() {
        return ResManager.getInstance().getString(R.string.ad_subject_bg_place);
    }

    @Override
    public String getRequestPath() {
        return ResManager.getInstance().getString(R.string.ad_subject_bg_service_count);
    }
}
