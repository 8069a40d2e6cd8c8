/*
 * Show counter request for one tag ad item: the item goes to AdRequestBuilder, and the overrides
 * give the tag place and tag show-count names from string resources.
 */
package app.ad.play.parser;

import com.quadarix.app.library.R;

import app.ad.parser.AdRequestBuilder;
import app.context2.ResManager;

/**
 * Show counter for tag ads, built for one parsed item.
 */
public class TagAdShowStat extends AdRequestBuilder<TagAdItemStruct> {
    public TagAdShowStat(TagAdItemStruct adStruct) {
        super(adStruct);
    }

    @Override
    public String getAdPlace() {
        return ResManager.getInstance().getString(R.string.ad_play_tag_place);
    }

    @Override
    public String getRequestPath() {
        return ResManager.getInstance().getString(R.string.ad_play_tag_service_count);
    }
}
