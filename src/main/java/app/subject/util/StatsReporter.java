/*
 * Sends subject view, subject click and window-switch events through BiLogHelper, each as a fresh
 * parameter map passed to reportLog with the matching LOG_TYPE constant. View and click reports
 * also write the subject context onto the current page's ExposureParams. For a view that is the
 * subject code; for a click it also includes the element, position and link. Nothing is written
 * when there is no current page entry.
 */
package app.subject.util;

import app.analytics.BiLogHelper;
import app.analytics.ExposureParams;

import java.util.Map;

public class StatsReporter {
    public static final String BUTTON_TAG = "function_button";
    public static final String DESCRIP_INFO = "描述信息";
    public static final String EVENT_ENTER = "enter";
    public static final String EVENT_EXIT = "exit";
    public static final String IS_FALSE = "false";
    public static final String IS_TRUE = "true";
    /**
     * These are the log types that the three report methods pass as the first argument of
     * reportLog.
     */
    public static final String LOG_TYPE_SUBJECT_CLICK = "subject_click";
    public static final String LOG_TYPE_SUBJECT_VIEW = "subject";
    public static final String LOG_TYPE_WINDOW_SWITCH = "window_switch";
    public static final String SCALE_FULL = "full";
    public static final String SCALE_WINDOW = "window";

    /**
     * The int template is sent as its decimal string, e.g. 5 gives "5". The other values are put
     * into the map as given.
     */
    public static void reportSubjectView(String subjectCode, String isGroup, int subjectTemplate, String event, String alg, String biz) {
        Map<String, String> paramsMap = BiLogHelper.getInstance().newParamMap();
        paramsMap.put("subject_code", subjectCode);
        paramsMap.put("is_group_subject", isGroup);
        paramsMap.put("subject_template", subjectTemplate + "");
        paramsMap.put("event", event);
        paramsMap.put("alg", alg);
        paramsMap.put("biz", biz);
        BiLogHelper.getInstance().reportLog(LOG_TYPE_SUBJECT_VIEW, true, paramsMap);
        // The report is sent first, then subjectCode is recorded on the page entry. The access
        // area, index and link set by an earlier click stay as they were.
        setPlayKey(subjectCode);
    }

    public static void reportSubjectClick(String subjectCode, String parentSubjectCode, int subjectTemplate, String elementCode, String locationIndex, String buttonInformation, String linkType, String linkValue, String sidTiltle, String sid, String alg, String biz) {
        Map<String, String> paramsMap = BiLogHelper.getInstance().newParamMap();
        paramsMap.put("subject_code", subjectCode);
        paramsMap.put("subject_template", subjectTemplate + "");
        paramsMap.put("element_code", elementCode);
        paramsMap.put("location_index", locationIndex);
        paramsMap.put("main_subject_code", parentSubjectCode);
        paramsMap.put("button_info", buttonInformation);
        paramsMap.put("link_type", linkType);
        paramsMap.put("link_value", linkValue);
        paramsMap.put("sid_title", sidTiltle);
        paramsMap.put("sid", sid);
        paramsMap.put("alg", alg);
        paramsMap.put("biz", biz);
        BiLogHelper.getInstance().reportLog(LOG_TYPE_SUBJECT_CLICK, true, paramsMap);
        // elementCode becomes the entry's access area, next to the location index and the link
        // type and value.
        setPlayContext(subjectCode, elementCode, locationIndex, linkType, linkValue);
    }

    public static void reportWindowSwitch(String subjectCode, String windowType) {
        Map<String, String> paramsMap = BiLogHelper.getInstance().newParamMap();
        paramsMap.put("code", subjectCode);
        // The page name is read from BiLogHelper at report time rather than passed in. windowType
        // + "" turns a null into the string "null".
        paramsMap.put("page", BiLogHelper.getInstance().getCurrentPageName());
        paramsMap.put("window_type", windowType + "");
        BiLogHelper.getInstance().reportLog(LOG_TYPE_WINDOW_SWITCH, true, paramsMap);
    }

    public static void setPlayKey(String groupCode) {
        ExposureParams exposureParams = BiLogHelper.getInstance().getCurrentPageEntry();
        if (exposureParams != null) {
            exposureParams.subSubjectCode = groupCode;
        }
    }

    /**
     * All five fields are overwritten together, so each click replaces every value the previous
     * click set.
     */
    public static void setPlayContext(String groupCode, String accessArea, String locationIndex, String linkType, String linkValue) {
        ExposureParams exposureParams = BiLogHelper.getInstance().getCurrentPageEntry();
        if (exposureParams != null) {
            exposureParams.subSubjectCode = groupCode;
            exposureParams.subAccessArea = accessArea;
            exposureParams.locationIndex = locationIndex;
            exposureParams.linkType = linkType;
            exposureParams.linkValue = linkValue;
        }
    }
}
