/*
 * Builds the count report for a subject sequence ad item, handing the SequenceAdItemStruct to the
 * base builder and reading the sequence ad place and the count request path from string resources.
 */
package j.q.a.a.subject;

import com.lib.ad.subject.SequenceAdItemStruct;
import com.quadarix.app.library.R;

import app.ad.parser.AdRequestBuilder;
import app.context2.ResManager;

/**
 * 专题序列广告计数上报
 */
public class SequenceAdCountReporter extends AdRequestBuilder<SequenceAdItemStruct> {

    public SequenceAdCountReporter(SequenceAdItemStruct adItem) {
        super(adItem);
    }

    @Override
    public String getAdPlace() {
        return ResManager.getInstance().getString(R.string.ad_subject_sequence_place);
    }

    @Override
    public String getRequestPath() {
        return ResManager.getInstance().getString(R.string.ad_subject_sequence_service_count);
    }
}
