/*
 * Reports member-center clicks: reportClick puts four values into a fresh parameter map, sends it
 * under one log type, then copies the same values onto the current page's exposure entry through
 * setPageInfo, so later page logs carry the last click's location and link.
 */
package app.member.util;

import app.analytics.BiLogHelper;
import app.analytics.ExposureParams;

import java.util.Map;

public class MemberCenterReporter {

    /**
     * Every reportClick call sends its map under this log type.
     */
    public static final String LOG_TYPE_MEMBER_CENTER_CLICK_VIEW = "accountcenter_click";

    /**
     * Writes onto the current page's exposure entry, and does nothing when no entry exists.
     */
    public static void setPageInfo(String accessArea, String locationIndex,
                                   String linkType, String linkVal) {
        ExposureParams params = BiLogHelper.getInstance().getCurrentPageEntry();
        if (params != null) {
            params.accessArea = accessArea;
            params.linkValue = linkVal;
            params.locationIndex = locationIndex;
            params.linkType = linkType;
        }
    }

    public static void reportClick(String linkType, String linkValue,
            String accessArea, String locationIndex) {
        // Null arguments are still put into the map as values.
        Map<String, String> map = BiLogHelper.getInstance().newParamMap();
        map.put("link_type", linkType);
        map.put("link_value", linkValue);
        map.put("access_area", accessArea);
        map.put("location_index", locationIndex);
        BiLogHelper.getInstance().reportLog(LOG_TYPE_MEMBER_CENTER_CLICK_VIEW, false, map);
        // The argument order here follows the setPageInfo signature (accessArea,
        // locationIndex, linkType, linkVal).
        setPageInfo(accessArea, locationIndex, linkType, linkValue);
    }
}
