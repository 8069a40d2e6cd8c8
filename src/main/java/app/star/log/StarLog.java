/*
 * Reports star-page analytics events. Browse and click each fill a fresh parameter map from
 * BiLogHelper with the current page name and report it under their own log type. A click also
 * copies its link and position onto the current page's exposure entry.
 */
package app.star.log;

import app.analytics.BiLogHelper;
import app.analytics.ExposureParams;

import java.util.Map;

public class StarLog {

    public static final String LOG_TYPE_STAR_CLICK_VIEW = "page_location_click";
    public static final String LOG_TYPE_STAR_BROWSE_VIEW = "interview";

    /**
     * hierarchy is stored under the "event" key and resultContent under the "duration" key.
     */
    public static void logStarBrowse(String hierarchy, String resultContent) {
        Map<String, String> mBIMap = BiLogHelper.getInstance().newParamMap();
        mBIMap.put("page", BiLogHelper.getInstance().getCurrentPageName());
        mBIMap.put("event", hierarchy);
        mBIMap.put("duration", resultContent);
        BiLogHelper.getInstance().reportLog(LOG_TYPE_STAR_BROWSE_VIEW, true, mBIMap);
    }

    public static void logStarClick(String channelType, String linkType, String linkValue, String locationIndex,
                                    String travel) {
        Map<String, String> mBIMap = BiLogHelper.getInstance().newParamMap();
        mBIMap.put("page", BiLogHelper.getInstance().getCurrentPageName());
        mBIMap.put("channel_type", channelType);
        mBIMap.put("link_type", linkType);
        mBIMap.put("link_value", linkValue);
        mBIMap.put("location_index", locationIndex);
        mBIMap.put("sid_title", travel);
        BiLogHelper.getInstance().reportLog(LOG_TYPE_STAR_CLICK_VIEW, true, mBIMap);

        // Copies the clicked link and position to the current page entry after the click has been
        // reported.
        setPageLocation(linkType, linkValue, locationIndex);
    }

    public static void setPageLocation(String linkType, String linkValue, String locationIndex) {
        ExposureParams param = BiLogHelper.getInstance().getCurrentPageEntry();
        // When there is no current page entry, nothing is recorded.
        if (param != null) {
            param.locationIndex = locationIndex;
            param.linkType = linkType;
            param.linkValue = linkValue;
        }
    }
}
