/*
 * Builds analytics events as string maps and hands them to BiLogHelper. Each method takes a fresh
 * map from newParamMap, puts fixed keys and the caller's values into it, and passes it to
 * reportLog with one of the LOG_TYPE constants. Most location, element and interview logs also
 * read the current page name from BiLogHelper at call time. The only state shared across calls is
 * enterTime, so interview logging needs an enter call before each exit call.
 */
package app.setting.helper;

import android.text.TextUtils;

import com.lib.service.ServiceManager;

import java.util.Map;

import app.analytics.BiLogHelper;

/**
 * Reports settings analytics through BiLogHelper; event names and parameter keys here are the
 * strings the reports are keyed by.
 */
public class StatisticsHelper {

    /**
     * Log types, passed as the first argument to reportLog; logLocationEvent also compares its
     * eventName with LOG_TYPE_PAGE_LOCATION_CLICK.
     */
    public static final String LOG_TYPE_BUTTON_CLICK = "button_click";
    public static final String LOG_TYPE_PAGE_LOCATION_VIEW = "page_location_view";
    public static final String LOG_TYPE_PAGE_LOCATION_CLICK = "page_location_click";
    public static final String LOG_TYPE_PAGE_INTERVIEW = "interview";
    public static final String LOG_TYPE_PLAY_TEST = "play_detect";
    public static final String LOG_TYPE_LOG_UPLOAD = "log_upload";
    public static final String LOG_TYPE_TV_BIND = "tv_bind";

    /**
     * Values for the "event" key and related button and switch fields of the reports.
     */
    public final static String EVENT_VIEW = "view";
    public final static String EVENT_EXIT = "exit";
    public final static String EVENT_ENTER = "enter";
    public final static String EVENT_CLICK = "click";
    public final static String EVENT_SCAN = "scan";
    public final static String EVENT_BIND_SUCCESS = "bind_success";
    public final static String CLEAR_CACHE_BUTTON_INFO = "clear_cache";
    public final static String SWITCH_MODEL_BUTTON_INFO = "trimmed_mode";
    public final static String EVENT_SWITCH_OFF = "off";
    public final static String EVENT_SWITCH_ON = "on";

    public static final String PAGE_SETTING = "general_setting";

    /**
     * Used as the tag when logElementClickEvent publishes a caught exception to the log service.
     */
    public static final String TAG = "SettingBIHelper";
    /**
     * Shared by all pages; set on enter and reset to 0 on exit, so overlapping enters overwrite
     * one another.
     */
    public static long enterTime = 0;

    /**
     * Identity strings for settings pages; logLocationEvent sends customer_service_helper as its
     * "page_identify" value.
     */
    public static class PageIdentifier {
        public static final String contact = "contact";
        public static final String help = "help";
        public static final String update = "update";
        public static final String play = "play";
        public static final String system = "system";
        public static final String feedback = "feedback";
        public static final String tv_helper = "tvHelperBind";
        public static final String customer_service_helper = "customerServiceHelp";
        public static final String more = "more";
    }

    /**
     * Must be called with true before false: the exit duration is in whole seconds since
     * enterTime, e.g. 125400 ms gives "125". An exit without enter measures from 0 and gives a
     * huge value.
     */
    public static void logInterview(boolean isEnter) {
        Map<String, String> param = BiLogHelper.getInstance().newParamMap();
        // The page name is read when the call is made, so enter and exit report whichever page is
        // current at each call.
        param.put("page", BiLogHelper.getInstance().getCurrentPageName());
        if (isEnter) {
            param.put("event", EVENT_ENTER);
            enterTime = System.currentTimeMillis();
        } else {
            param.put("event", EVENT_EXIT);
            // Integer division drops the remainder, so any stay shorter than 1000 ms reports "0".
            param.put("duration", String.valueOf((System.currentTimeMillis() - enterTime) / 1000));
            // The reset means a second exit without a new enter measures from 0 again.
            enterTime = 0;
        }
        BiLogHelper.getInstance().reportLog(LOG_TYPE_PAGE_INTERVIEW, true, param);
    }

    public static void logPlayDetectView() {
        // Reports the "end" stage of play detection as a view; play detection logs pass false to
        // reportLog, while the page and location logs pass true.
        Map<String, String> param = BiLogHelper.getInstance().newParamMap();
        param.put("event", EVENT_VIEW);
        param.put("stage", "end");
        BiLogHelper.getInstance().reportLog(LOG_TYPE_PLAY_TEST, false, param);
    }

    public static void logPlayDetectStart() {
        // Marks the start of play detection, with "start" as both stage and link value.
        Map<String, String> param = BiLogHelper.getInstance().newParamMap();
        param.put("event", EVENT_CLICK);
        param.put("stage", "start");
        param.put("link_value", "start");
        BiLogHelper.getInstance().reportLog(LOG_TYPE_PLAY_TEST, false, param);
    }

    /**
     * 设置-更多-电视助手绑定页面-绑定成功
     */
    public static void logTvBindSuccess() {
        Map<String, String> param = BiLogHelper.getInstance().newParamMap();
        // Carries only the event value; no page name is added, unlike the location logs.
        param.put("event", EVENT_BIND_SUCCESS);
        BiLogHelper.getInstance().reportLog(LOG_TYPE_TV_BIND, false, param);
    }

    /**
     * 电视助手绑定页二维码展示--点击扫码
     */
    public static void logTvScan() {
        Map<String, String> param = BiLogHelper.getInstance().newParamMap();
        // Uses the same tv_bind log type as the bind-success log and differs from it only in its
        // event value.
        param.put("event", EVENT_SCAN);
        BiLogHelper.getInstance().reportLog(LOG_TYPE_TV_BIND, false, param);
    }

    /**
     * Records a location click with the current page name but no element or link fields.
     */
    public static void logLocationClick(String table_code, String locationIndex) {
        Map<String, String> param = BiLogHelper.getInstance().newParamMap();
        param.put("table_code", table_code);
        param.put("page", BiLogHelper.getInstance().getCurrentPageName());
        param.put("location_index", locationIndex);
        // Reported under the same log type as logElementClick and logElementClickDetail, so these
        // three logs differ only in their fields.
        BiLogHelper.getInstance().reportLog(LOG_TYPE_PAGE_LOCATION_CLICK, true, param);

    }

    /**
     * The link fields are added only when eventName is the location-click type; every event is
     * tagged with the customer service help page identity.
     */
    public static void logLocationEvent(String eventName, String table_code, String locationIndex,
                                        String element_code, int linkType, String linkValue) {
        Map<String, String> param = BiLogHelper.getInstance().newParamMap();
        param.put("table_code", table_code);
        param.put("page", BiLogHelper.getInstance().getCurrentPageName());
        param.put("location_index", locationIndex);
        // element_code is set for every eventName, while the link fields below are not.
        param.put("element_code", element_code);
        // TextUtils.equals handles a null eventName, which then skips the link fields.
        if (TextUtils.equals(eventName, LOG_TYPE_PAGE_LOCATION_CLICK)) {
            // Concatenating with an empty string turns the int into its decimal text, e.g. 3
            // becomes "3".
            param.put("link_type", "" + linkType);
            param.put("link_value", linkValue);
        }
        param.put("page_identify", PageIdentifier.customer_service_helper);
        // eventName is also the log type here, so passing LOG_TYPE_PAGE_LOCATION_VIEW sends a view
        // report with element_code but without link fields.
        BiLogHelper.getInstance().reportLog(eventName, true, param);
    }


    public static void logElementClick(String table_code, String locationIndex) {
        // Puts exactly the same keys as logLocationClick and reports them under the same log type.
        Map<String, String> param = BiLogHelper.getInstance().newParamMap();
        param.put("table_code", table_code);
        param.put("page", BiLogHelper.getInstance().getCurrentPageName());
        param.put("location_index", locationIndex);
        BiLogHelper.getInstance().reportLog(LOG_TYPE_PAGE_LOCATION_CLICK, true, param);
    }

    /**
     * Same fields as a location click plus element and link data, always sent as a location click.
     */
    public static void logElementClickDetail(String table_code, String locationIndex, String elementCode,
                                       int linkType, String linkValue) {
        Map<String, String> param = BiLogHelper.getInstance().newParamMap();
        param.put("table_code", table_code);
        param.put("page", BiLogHelper.getInstance().getCurrentPageName());
        param.put("location_index", locationIndex);
        param.put("element_code", elementCode);
        // The link type is sent even when linkValue is null.
        param.put("link_type", "" + linkType);
        param.put("link_value", linkValue);
        BiLogHelper.getInstance().reportLog(LOG_TYPE_PAGE_LOCATION_CLICK, true, param);
    }

    public static void logLocationView(String table_code, String locationIndex, String element_code,
                                       String tabCode, String questionId) {

        // A view report: it adds tab_code and question_id to the location fields and carries no
        // link fields.
        Map<String, String> param = BiLogHelper.getInstance().newParamMap();
        param.put("table_code", table_code);
        param.put("page", BiLogHelper.getInstance().getCurrentPageName());
        param.put("location_index", locationIndex);
        param.put("element_code", element_code);
        param.put("tab_code", tabCode);
        param.put("question_id", questionId);
        BiLogHelper.getInstance().reportLog(LOG_TYPE_PAGE_LOCATION_VIEW, true, param);

    }

    /**
     * @param page   :页面名称
     * @param status ：页面状态
     * @param button ：按钮内容
     */
    public static void logButtonClick(String page,
                                       String status, String button) {
        Map<String, String> param = BiLogHelper.getInstance().newParamMap();
        // Unlike the location logs, the page name comes from the caller and not from BiLogHelper's
        // current page.
        param.put("page", page);
        param.put("status", status);
        param.put("button", button);
        BiLogHelper.getInstance().reportLog(LOG_TYPE_BUTTON_CLICK, true, param);
    }

    public static void logUploadClick() {
        // Sends only the click event under the log_upload type, with no page or stage field.
        Map<String, String> param = BiLogHelper.getInstance().newParamMap();
        param.put("event", EVENT_CLICK);
        BiLogHelper.getInstance().reportLog(LOG_TYPE_LOG_UPLOAD, false, param);
    }

    /**
     * The link value records the outcome: "play_error" when isError is true, else "play_normal".
     */
    public static void logPlayDetect(String detectItem,boolean isError) {
        Map<String, String> param = BiLogHelper.getInstance().newParamMap();
        param.put("event", EVENT_CLICK);
        // The "detecting" stage sits between the "start" and "end" stages sent by
        // logPlayDetectStart and logPlayDetectView; each checked item is sent as its own report.
        param.put("stage", "detecting");
        param.put("link_value", isError?"play_error":"play_normal");
        param.put("detect_item", detectItem);
        BiLogHelper.getInstance().reportLog(LOG_TYPE_PLAY_TEST, false, param);
    }

    /**
     * Wrapped in try so a logging failure is published instead of reaching the caller.
     */
    public static void logElementClickEvent(String table_code, String element_code,
                                            int link_type, String location_index) {
        try {
            // Holds the same fields as logElementClickDetail except link_value, built inside the
            // try.
            Map<String, String> param = BiLogHelper.getInstance().newParamMap();
            param.put("element_code", element_code);
            param.put("link_type", "" + link_type);
            param.put("table_code", table_code);
            param.put("location_index", location_index);
            param.put("page", BiLogHelper.getInstance().getCurrentPageName());
            // Any exception from getInstance, newParamMap, getCurrentPageName or reportLog is
            // caught below, so a failure here does not stop the caller's click handling.
            BiLogHelper.getInstance().reportLog(LOG_TYPE_PAGE_LOCATION_CLICK, true, param);
        } catch (Exception e) {
            // When the exception has no message, string concatenation writes "null" after the
            // prefix.
            ServiceManager.getLogService().publish(TAG, "uploadClickEvent exception:" + e.getMessage());
        }

    }

}
