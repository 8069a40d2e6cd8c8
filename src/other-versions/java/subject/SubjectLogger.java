/*
 * Reports subject page events through LogManager. Each method starts from the base parameter map,
 * adds its fields and uploads the map under one of three log types. Subject views and subject
 * clicks always carry subject_template micro_video. Views also mark is_group_subject false and
 * pass the algorithm and business strings as alg and biz.
 */
package subject;

import com.lib.log.LogManager;

import java.util.Map;

public class SubjectLogger {

    /**
     * subject      event: "enter", "exit"
     * subject_code
     * is_group_subject  : "false"
     * subject_template , eg: "micro_video"
     * alg , biz
     */
    public static final String LOG_TYPE_SUBJECT_VIEW = "subject";

    /**
     * subject_click
     * subject_code
     * subject_template , , eg: "micro_video"
     * button_info
     */
    public static final String LOG_TYPE_SUBJECT_CLICK = "subject_click";

    /**
     * micro_video_click
     * subject_code
     * sid ,
     * location_index
     * duration
     * event
     */
    public static final String LOG_TYPE_SUBJECT_MICRO_VIDEO_CLICK = "micro_video_click";

    public static final String MICRO_VIDEO = "micro_video";
    public static final String EVENT_ENTER = "enter";
    public static final String EVENT_EXIT = "exit";

    /**
     * The event values documented for this log type are EVENT_ENTER and EVENT_EXIT.
     */
    public static void reportSubjectView(String pagecode, String event, String algorithm, String buzines) {
        Map data = LogManager.getInstance().getBaseParams();
        data.put("subject_code", pagecode);
        data.put("is_group_subject", "false");
        data.put("subject_template", MICRO_VIDEO);
        data.put("event", event);
        data.put("alg", algorithm);
        data.put("biz", buzines);
        // Views are uploaded with true as the second argument, and both click reports use false.
        LogManager.getInstance().uploadLog(LOG_TYPE_SUBJECT_VIEW, true, data);
    }

    public static void reportSubjectClick(String pagecode, String buttonInfo) {
        Map data = LogManager.getInstance().getBaseParams();
        data.put("subject_code", pagecode);
        data.put("subject_template", MICRO_VIDEO);
        data.put("button_info", buttonInfo);
        LogManager.getInstance().uploadLog(LOG_TYPE_SUBJECT_CLICK, false, data);
    }

    public static void reportMicroVideoClick(String pagecode, String sid, int locationIndex, int duration, String event) {
        Map data = LogManager.getInstance().getBaseParams();
        data.put("subject_code", pagecode);
        data.put("sid", sid);
        // The ints are stored as strings, so location index 3 and duration 15 become "3" and "15".
        // This report sets no subject_template.
        data.put("location_index", "" + locationIndex);
        data.put("duration", "" + duration);
        data.put("event", event);
        LogManager.getInstance().uploadLog(LOG_TYPE_SUBJECT_MICRO_VIDEO_CLICK, false, data);
    }
}
