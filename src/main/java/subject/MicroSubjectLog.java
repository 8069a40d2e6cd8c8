/*
 * Builds analytics events for micro-video subject pages. Each method puts its arguments into the
 * log manager's base parameter map and submits it under one of the LOG_TYPE constants. The view
 * event passes true as logEvent's flag, and the click, micro-video, full-window and continue
 * events pass false. Int arguments become decimal strings, and the micro-video click also records
 * whether SmallVideoViewManager reports full-screen playback.
 */
package subject;

import com.app.smallvideo.manager.SmallVideoViewManager;
import com.lib.log.LogManager;

import java.util.Map;

public class MicroSubjectLog {
    /**
     * Value sent as subject_template, or as subject_type in logVideoContinue, to mark the
     * micro-video template.
     */
    public static final String MICRO_VIDEO = "micro_video";
    /**
     * Values for the event argument of the view, micro-video click and full-window methods.
     */
    public static final String EVENT_ENTER = "enter";
    public static final String EVENT_EXIT = "exit";

    public static final String LOG_TYPE_SUBJECT_CLICK = "subject_click";
    public static final String LOG_TYPE_SUBJECT_VIEW = "subject";
    public static final String LOG_TYPE_SUBJECT_MICRO_VIDEO_CLICK = "micro_video_click";
    public static final String LOG_TYPE_MICRO_VIDEO_FULL_WINDOW = "micro_video_full_window";
    public static final String LOG_TYPE_MICRO_SUBJECT_VIDEO_CONTINUE = "subject_video_continue";

    /**
     * 小视频专题 主题进入退出统计
     */
    public static void logSubjectView(String subjectCode, String event, String alg, String biz) {
        Map<String, String> defaultParams = LogManager.getInstance().getBaseParams();
        defaultParams.put("subject_code", subjectCode);
        // Sent as the string false on every call, so this method never reports a group subject.
        defaultParams.put("is_group_subject", "false");
        defaultParams.put("subject_template", MICRO_VIDEO);
        defaultParams.put("event", event);
        defaultParams.put("alg", alg);
        defaultParams.put("biz", biz);
        LogManager.getInstance().logEvent(LOG_TYPE_SUBJECT_VIEW, true, defaultParams);
    }

    /**
     * 小视频专题 统计
     */
    public static void logSubjectClick(String subjectCode, String buttonInfo) {
        Map<String, String> defaultParams = LogManager.getInstance().getBaseParams();
        defaultParams.put("subject_code", subjectCode);
        defaultParams.put("subject_template", MICRO_VIDEO);
        defaultParams.put("button_info", buttonInfo);
        // Unlike logSubjectView, this event carries no event, alg or biz fields.
        LogManager.getInstance().logEvent(LOG_TYPE_SUBJECT_CLICK, false, defaultParams);
    }


    /**
     * 小视频点击事件记录
     *
     * @param event:enter/exit
     */
    public static void logMicroVideoClick(String subjectCode, String sid,
                                          int locationIndex, int second, String event) {
        Map<String, String> defaultParams = LogManager.getInstance().getBaseParams();
        defaultParams.put("subject_code", subjectCode);
        defaultParams.put("sid", sid);
        // String concatenation turns the ints into decimal text, e.g. locationIndex 3 becomes "3"
        // and second 15 becomes duration "15".
        defaultParams.put("location_index", locationIndex + "");
        defaultParams.put("duration", second + "");
        defaultParams.put("event", event);
        // Play status comes from the static flag at call time rather than from a parameter.
        defaultParams.put("play_status", SmallVideoViewManager.fullScreen ? "full_window" : "small_window");
        LogManager.getInstance().logEvent(LOG_TYPE_SUBJECT_MICRO_VIDEO_CLICK, false, defaultParams);
    }

    /**
     * 全屏播放统计
     *
     * @param locationIndex:play list index
     * @param event:enter/exit
     */
    public static void logMicroVideoFullWindow(String subjectCode,
                                               String vid,
                                               int locationIndex,
                                               String event,
                                               String alg,
                                               String biz) {
        Map<String, String> defaultParams = LogManager.getInstance().getBaseParams();
        defaultParams.put("subject_code", subjectCode);
        // The video id goes under vid here, while logMicroVideoClick sends its id as sid.
        defaultParams.put("vid", vid);
        defaultParams.put("location_index", locationIndex + "");
        defaultParams.put("event", event);
        defaultParams.put("alg", alg);
        defaultParams.put("biz", biz);
        LogManager.getInstance().logEvent(LOG_TYPE_MICRO_VIDEO_FULL_WINDOW, false, defaultParams);
    }


    /**
     * video continue play
     */
    public static void logVideoContinue(String subjectCode, String linkValue, String status) {
        Map<String, String> defaultParams = LogManager.getInstance().getBaseParams();
        defaultParams.put("subject_code", subjectCode);
        defaultParams.put("link_value", linkValue);
        defaultParams.put("status", status);
        // Uses the subject_type key for the template value, where the other methods use
        // subject_template.
        defaultParams.put("subject_type", MICRO_VIDEO);
        LogManager.getInstance().logEvent(LOG_TYPE_MICRO_SUBJECT_VIDEO_CONTINUE, false, defaultParams);
    }

}
