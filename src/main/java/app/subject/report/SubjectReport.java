/*
 * Builds and sends analytics events for subject pages through BiLogHelper. Each method starts from
 * a new map from newParamMap, fills fixed keys from its arguments and constants, and reports it
 * under one of the log type constants. Only the subject view event passes true as the boolean
 * flag; the others pass false. Int arguments become strings by concatenation, so locationIndex 3
 * is sent as "3".
 */
package app.subject.report;

import com.app.smallvideo.manager.SmallVideoViewManager;

import app.analytics.BiLogHelper;

import java.util.Map;

public class SubjectReport {
    /**
     * The LOG_TYPE values are the event names given to reportLog, MICRO_VIDEO fills the template
     * key, and EVENT_ENTER and EVENT_EXIT are provided as values for an event argument.
     */
    public static final String LOG_TYPE_MICRO_VIDEO_FULL_WINDOW = "micro_video_full_window";
    public static final String LOG_TYPE_MICRO_SUBJECT_VIDEO_CONTINUE = "subject_video_continue";
    public static final String LOG_TYPE_SUBJECT_VIEW = "subject";
    public static final String LOG_TYPE_SUBJECT_CLICK="subject_click";
    public static final String LOG_TYPE_SUBJECT_MICRO_VIDEO_CLICK="micro_video_click";
    public static final String MICRO_VIDEO="micro_video";
    public static final String EVENT_ENTER="enter";
    public static final String EVENT_EXIT="exit";


    /**
     * event, alg and biz are copied through unchanged, and is_group_subject is always sent as the
     * string "false".
     */
    public static void reportSubjectView(String subjectCode,String event,String alg,String biz){
        Map<String, String> params = BiLogHelper.getInstance().newParamMap();
        params.put("subject_code",subjectCode);
        //是否为新的聚合专题，当前固定为false
        params.put("is_group_subject","false");
        params.put("subject_template",MICRO_VIDEO);
        params.put("event",event);
        params.put("alg",alg);
        params.put("biz",biz);
        BiLogHelper.getInstance().reportLog(LOG_TYPE_SUBJECT_VIEW,true,params);
    }

    public static void reportSubjectClick(String subjectCode,String buttonInfo){
        Map<String, String> params = BiLogHelper.getInstance().newParamMap();
        params.put("subject_code",subjectCode);
        params.put("subject_template",MICRO_VIDEO);
        params.put("button_info",buttonInfo);
        BiLogHelper.getInstance().reportLog(LOG_TYPE_SUBJECT_CLICK,false,params);
    }

    public static void reportMicroVideoClick(String subjectCode,String sid,int locationIndex,int duration,String event){
        Map<String, String> params = BiLogHelper.getInstance().newParamMap();
        params.put("subject_code",subjectCode);
        params.put("sid",sid);
        params.put("location_index",locationIndex+"");
        params.put("duration",duration+"");
        params.put("event",event);
        // Reads the shared static fullScreen flag at the moment of reporting: true sends
        // full_window and false sends small_window.
        params.put("play_status",SmallVideoViewManager.fullScreen?"full_window":"small_window");
        BiLogHelper.getInstance().reportLog(LOG_TYPE_SUBJECT_MICRO_VIDEO_CLICK,false,params);
    }

    public static void reportFullWindowVideo(String subjectCode, String vid, int locationIndex, String event,String alg,String biz){
        Map<String, String> params = BiLogHelper.getInstance().newParamMap();
        params.put("subject_code",subjectCode);
        params.put("vid",vid);
        params.put("location_index",locationIndex+"");
        params.put("event",event);
        params.put("alg",alg);
        params.put("biz",biz);
        BiLogHelper.getInstance().reportLog(LOG_TYPE_MICRO_VIDEO_FULL_WINDOW,false,params);
    }

    public static void reportVideoContinue(String subjectCode,String linkValue,String status){
        Map<String, String> params = BiLogHelper.getInstance().newParamMap();
        params.put("subject_code",subjectCode);
        params.put("link_value",linkValue);
        params.put("status",status);
        // Unlike the other methods, this one sends the template under the key subject_type rather
        // than subject_template.
        params.put("subject_type",MICRO_VIDEO);
        BiLogHelper.getInstance().reportLog(LOG_TYPE_MICRO_SUBJECT_VIDEO_CONTINUE,false,params);
    }
}
