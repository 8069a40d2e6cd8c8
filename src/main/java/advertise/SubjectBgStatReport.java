/*
 * Stat report for a subject background ad, which BgAdParser creates after a successful parse; it
 * supplies the subject background place and count type strings to AdBaseRequest.
 */
package advertise;

import com.lib.ad.subject.BgAdItemStruct;
import com.module.lib.ad.R;
import app.context2.ResManager;

public class SubjectBgStatReport extends AdBaseRequest<BgAdItemStruct> {

    public SubjectBgStatReport(BgAdItemStruct itemData) {
        super(itemData);
    }

    @Override
    protected String getAdPlace() {
        return ResManager.getInstance().getString(R.string.ad_subject_bg_place);
    }

    @Override
    protected String getAdType() {
        return ResManager.getInstance().getString(R.string.ad_subject_bg_service_count);
    }
}
