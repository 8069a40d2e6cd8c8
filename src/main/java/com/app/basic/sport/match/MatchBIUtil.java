/*
 * Builds analytics records for the match page. Each report method takes a fresh parameter map from
 * the shared BiLogHelper instance, fills a fixed set of keys, and sends it under one of the
 * event-name constants. The nested interfaces hold values that callers pass in as the event field.
 */
package com.app.basic.sport.match;

import app.analytics.BiLogHelper;

import java.util.Map;

public class MatchBIUtil {
    public static final String EVENT_INTERVIEW = "interview";
    public static final String EVENT_LIVE_CENTER_ACTION = "live_center_action";            // 直播中心行为
    public static final String EVENT_TELECONTROLLER_BUTTON_CLICK = "telecontroller_button_click"; // 遥控器行为
    /**
     * Values for the event field of an interview report, marking when the page is entered and when
     * it is left.
     */
    public interface PageEvent {
        String EVENT_ENTER = "enter";
        String EVENT_EXIT = "exit";
    }

    /**
     * Event values for match actions. Nothing in this class sends them.
     */
    public interface SportMatchEventType {
        String EVENT_RESERVATION = "reservation";
        String EVENT_CANCEL_RESERVE = "cancel_ reservation";
        String EVENT_REPLAY = "replay";
        String EVENT_LIVE = "live";
    }

    /**
     * Each argument goes into the map unchanged under its own key. The caller supplies duration
     * already formatted as text.
     */
    public static void reportInterviewEvent(String page, String event, String duration, String channel_type) {
        Map<String, String> params = BiLogHelper.getInstance().newParamMap();

        params.put("page",page);
        params.put("event",event);
        params.put("duration",duration);
        params.put("channel_type",channel_type);

        BiLogHelper.getInstance().reportLog(EVENT_INTERVIEW, false, params);
    }

    public static void reportLiveCenterAction(String channel_type, String event, String sid) {
        Map<String, String> params = BiLogHelper.getInstance().newParamMap();

        params.put("channel_type",channel_type);
        params.put("event",event);
        params.put("sid",sid);

        BiLogHelper.getInstance().reportLog(EVENT_LIVE_CENTER_ACTION, false, params);
    }

    /**
     * The button key is always set to menu, so this report only describes presses of the menu key.
     */
    public static void reportTelecontrollerButtonClick(String page, String channelType) {
        Map<String, String> params = BiLogHelper.getInstance().newParamMap();

        params.put("page", page);
        params.put("button", "menu");
        params.put("channel_type", channelType);
        params.put("page_identify", "");

        BiLogHelper.getInstance().reportLog(EVENT_TELECONTROLLER_BUTTON_CLICK, false, params);
    }

}
