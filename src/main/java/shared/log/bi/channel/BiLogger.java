package shared.log.bi.channel;

import java.util.Map;

import app.analytics.BiLogHelper;

/**
 * BI log of a channel page's left list: the site that the user moves right into, with the page's
 * channel type and tree site.
 */
public class BiLogger {

    public static final String SITE_VIEW = "tabview";

    public static void report(String siteCode, String channelType, String treeSite, String title) {
        Map<String, String> params = BiLogHelper.getInstance().newParamMap();
        params.put("station_code", siteCode);
        params.put("channel_type", channelType);
        params.put("page_identify", treeSite);
        params.put("title", title);
        params.put("page", BiLogHelper.getInstance().getCurrentPageName());
        BiLogHelper.getInstance().reportLog(SITE_VIEW, true, params);
    }
}
