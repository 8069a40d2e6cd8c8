/*
 * Builds the click report for a subject sequence ad item; it passes the SequenceAdItemStruct to
 * the base builder and differs from SequenceAdCountReporter only in taking the click-count request
 * path from resources.
 */
package j.q.a.a.subject;

import com.lib.ad.subject.SequenceAdItemStruct;
import com.quadarix.app.library.R;

import app.ad.parser.AdRequestBuilder;
import app.context2.ResManager;

/**
 * 专题序列广告点击上报
 */
public class SequenceAdClickReporter extends AdRequestBuilder<SequenceAdItemStruct> {
    public SequenceAdClickReporter(SequenceAdItemStruct adItem) {
        super(adItem);
    }

    @Override
    public String getAdPlace() {
        return ResManager.getInstance().getString(R.string.ad_subject_sequence_place);
    }

    @Override
    public String getRequestPath() {
        return ResManager.getInstance().getString(R.string.ad_subject_sequence_service_click_count);
    }
}
