/*
 * Static helpers for sport analytics. Each one takes a fresh parameter map from BiLogHelper, fills
 * fixed keys and reports it under one of four event names. The match-schedule and page-location
 * logs also write link and location values onto the current page's ExposureParams entry, and only
 * when such an entry exists.
 */
package com.app.basic.sport;

import app.analytics.BiLogHelper;
import app.analytics.ExposureParams;

import java.util.Map;

public class SportBIUtil {

    public static final String LOG_CHANNEL_TYPE_SPORT = "sport";
    public static final String LOG_CHANNEL_TYPE_GAME = "game";

    public static final String LOG_PAGE_SPORT_LIVE_CENTER = "sport_live_center";
    public static final String LOG_PAGE_GAME_LIVE_CENTER = "game_live_center";

    public static final String LOG_EVENT_INTERVIEW = "interview";
    public static final String LOG_EVENT_MATCH_SCHEDULE_ACTION = "match_schedule_action";
    public static final String LOG_EVENT_TELECONTROLLER_BUTTON_CLICK = "telecontroller_button_click";
    public static final String LOG_EVENT_PAGE_LOCATION_CLICK = "page_location_click";

    public interface PageEvent {
        String EVENT_ENTER = "enter";
        String EVENT_EXIT = "exit";
    }

    public interface SportMatchEventType {
        String EVENT_RESERVATION = "reservation";
        String EVENT_CANCEL_RESERVE = "cancel_ reservation";
        String EVENT_LIVE = "live";
        String EVENT_REPLAY = "replay";
    }

    /**
     * 单位秒
     */
    public static void logInterview(String event,String duration,String channelType) {
        // The duration is passed through as a string of seconds, page_identify is always empty,
        // and page comes from BiLogHelper's current page name.
        Map<String, String> logMap = BiLogHelper.getInstance().newParamMap();
        logMap.put("page_identify", "");
        logMap.put("page", BiLogHelper.getInstance().getCurrentPageName());
        logMap.put("event", event);
        logMap.put("duration", duration);
        logMap.put("channel_type", channelType);
        BiLogHelper.getInstance().reportLog(LOG_EVENT_INTERVIEW, true, logMap);
    }

    /**
     * 赛事入口点击埋点
     */
    public static void logMatchScheduleAction(String page, String event, String sid, String linkValue,
            String linkType, String locationIndex) {
        Map<String, String> logMap = BiLogHelper.getInstance().newParamMap();
        // The page argument is logged under the channel_type key.
        logMap.put("channel_type", page);
        logMap.put("event", event);
        logMap.put("sid", sid);
        BiLogHelper.getInstance().reportLog(LOG_EVENT_MATCH_SCHEDULE_ACTION, true, logMap);
        // Arguments are placed by position, so the entry's pageTab receives linkValue, its
        // linkValue receives sid, and linkType and locationIndex keep their names.
        setPageEventInfo(linkValue, linkType, sid, locationIndex);
    }

    /**
     * 遥控器菜单按键
     * 
     * @param channelType
     *            页面类型
     * @param pageTab
     *            当前一级页当前Tab的名(如：近期赛程)
     */
    public static void logTelecontrollerMenuClick(String channelType, String pageTab) {
        Map<String, String> logMap = BiLogHelper.getInstance().newParamMap();
        logMap.put("page", pageTab);
        logMap.put("button", "menu");
        logMap.put("channel_type", channelType);
        logMap.put("page_identify", "");
        BiLogHelper.getInstance().reportLog(LOG_EVENT_TELECONTROLLER_BUTTON_CLICK, true, logMap);
    }

    public static void logPageLocationClick(int linkType, String linkValue, int index, String channelType) {
        Map<String, String> logMap = BiLogHelper.getInstance().newParamMap();
        logMap.put("link_type", String.valueOf(linkType));
        logMap.put("link_value", linkValue);
        // Converts the zero-based index to one-based: index 0 is logged as "1", and the same
        // one-based value is stored on the page entry.
        logMap.put("location_index", String.valueOf(index + 1));
        logMap.put("channel_type", channelType);
        logMap.put("page", BiLogHelper.getInstance().getCurrentPageName());
        BiLogHelper.getInstance().reportLog(LOG_EVENT_PAGE_LOCATION_CLICK, true, logMap);
        setPageLocationInfo(linkType, linkValue, index + 1);
    }

    public static void setPageEventInfo(String pageTab, String linkType, String linkValue, String locationIndex) {
        ExposureParams params = BiLogHelper.getInstance().getCurrentPageEntry();
        // With no current page entry, nothing is recorded and the call does nothing.
        if (params != null) {
            params.pageTab = pageTab;
            params.locationIndex = locationIndex;
            params.linkType = linkType;
            params.linkValue = linkValue;
        }
    }

    public static void setPageLocationInfo(int linkType, String linkValue, int locationIndex) {
        ExposureParams params = BiLogHelper.getInstance().getCurrentPageEntry();
        if (params != null) {
            // The ints are stored as strings; for example, locationIndex 3 becomes "3".
            params.locationIndex = locationIndex + "";
            params.linkType = linkType + "";
            params.linkValue = linkValue;
        }
    }
}
