package app.bi.log.kids;

import java.util.Map;

import app.analytics.BiLogHelper;

/**
 * BI log of a poster clicked in a kids channel page's list: its site, its 1-based place, its link
 * and the page's channel type and tree site.
 */
public class KidsBiLogger {

    public static final String POSTER_CLICK = "station_content_click";

    public static void logItemClick(String siteCode, int position, String linkType, String channelType, String linkValue, String treeSite) {
        Map<String, String> params = BiLogHelper.getInstance().newParamMap();
        params.put("area", siteCode);
        params.put("location_index", String.valueOf(position));
        params.put("link_type", linkType);
        params.put("link_value", linkValue);
        params.put("channel_type", channelType);
        params.put("page_identify", treeSite);
        params.put("page", BiLogHelper.getInstance().getCurrentPageName());
        BiLogHelper.getInstance().reportLog(POSTER_CLICK, true, params);
    }
}
