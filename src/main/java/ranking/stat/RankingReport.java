/*
 * Sends two analytics events through BiLogHelper: "ranking_program" for a click on a program and
 * "ranking_enter" for entering the ranking page. Each event carries its arguments as a flat map of
 * snake_case keys.
 */
package ranking.stat;

import java.util.HashMap;
import java.util.Map;

import app.analytics.BiLogHelper;

public class RankingReport {

    public static final String ALL_CONTENT_TYPE = "all";

    public static void reportProgramClick(String event, String arouseType, String arouseTypeDetail, String contentType, String rankCode, String rankNumber, String sid, String button) {
        // Each argument is stored under its snake_case key as given; a null argument is stored as
        // a null value.
        Map<String, String> map = new HashMap<>();
        map.put("event", event);
        map.put("arouse_type", arouseType);
        map.put("arouse_type_detail", arouseTypeDetail);
        map.put("content_type", contentType);
        map.put("rank_code", rankCode);
        map.put("rank_number", rankNumber);
        map.put("sid", sid);
        map.put("button", button);
        // The false argument is passed the same way by both methods in this class.
        BiLogHelper.getInstance().reportLog("ranking_program", false, map);
    }

    /**
     * Carries the same keys as a program click except event, sid and button.
     */
    public static void reportEnter(String arouseType, String arouseTypeDetail, String contentType, String rankCode, String rankNumber) {
        Map<String, String> map = new HashMap<>();
        map.put("arouse_type", arouseType);
        map.put("arouse_type_detail", arouseTypeDetail);
        map.put("content_type", contentType);
        map.put("rank_code", rankCode);
        map.put("rank_number", rankNumber);
        BiLogHelper.getInstance().reportLog("ranking_enter", false, map);
    }

}
