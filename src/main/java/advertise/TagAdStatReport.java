/*
 * Stat report for a tag ad, supplying the tag place and tag count type strings that AdBaseRequest
 * needs to send it.
 */
package advertise;

import com.module.lib.ad.R;
import app.context2.ResManager;

public class TagAdStatReport extends AdBaseRequest<TagAdStruct> {

    public TagAdStatReport(TagAdStruct itemData) {
        super(itemData);
    }

    @Override
    protected String getAdPlace() {
        return ResManager.getInstance().getString(R.string.ad_play_tag_place);
    }

    @Override
    protected String getAdType() {
        return ResManager.getInstance().getString(R.string.ad_play_tag_service_count);
    }
}
