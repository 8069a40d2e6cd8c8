/*
 * Uploads subject-page log events through LogManager and mirrors the latest subject details into
 * the home page's HomeLogInfo. Each log method fills a fresh parameter map from createLogParams
 * and uploads it under its own log type. For view and click events it then records the subject
 * code, or the click's element, position and link, so that later logging can read them from
 * HomeLogInfo.
 */
package subject;

import com.lib.log.HomeLogInfo;
import com.lib.log.LogManager;

import java.util.Map;

public class SubjectLogger {

    // log_type 日志类型
    // 专题页专题view
    public static final String LOG_TYPE_SUBJECT_VIEW = "subject";

    // 专题页专题click
    public static final String LOG_TYPE_SUBJECT_CLICK = "subject_click";

    // subject_click 日志
    public static final String BUTTON_TAG = "function_button";

    // event 事件类型
    public static final String EVENT_ENTER = "enter";   // 进入专题页
    public static final String EVENT_EXIT = "exit";     // 退出专题页

    // is_group_subject 是否是组合专题
    public static final String IS_TRUE = "true";
    public static final String IS_FALSE = "false";
    
    public static final String DESCRIP_INFO = "描述信息";
    
    public static final String SCALE_FULL = "full";
    public static final String SCALE_WINDOW = "window";
    
    public static final String LOG_TYPE_WINDOW_SWITCH = "window_switch";

    /**
     * 专题页 详细到 中心
     * @param setCode 专题code
     * @param isGroupSubject 是否是组合专题
     * @param event 事件类型
     * @param alg 算法信息
     * @param biz 预留字段
     */
    public static void logSubjectView(String setCode, String isGroupSubject,int templateType, String event
            ,String alg,String biz){
        // templateType is stored as its decimal text, so 7 becomes "7"; the other values are put
        // in as given, including nulls.
        Map<String, String> params = LogManager.getInstance().createLogParams();

        params.put("subject_code", setCode);
        params.put("is_group_subject", isGroupSubject);
        params.put("subject_template", templateType + "");
        params.put("event", event);
        params.put("alg", alg);
        params.put("biz", biz);

        LogManager.getInstance().uploadLog(LOG_TYPE_SUBJECT_VIEW, true, params);
        // The subject code is recorded only after the upload call, so HomeLogInfo reflects the
        // last view event logged.
        setSubjectCode(setCode);
    }

    public static void logSubjectClick(String setCode,String belongCode,int templateType,String elementCode,String positionInfo,String button
            ,String linkType,String linkValue,String linkName,String linkCode,String alg,String biz){

        Map<String, String> params = LogManager.getInstance().createLogParams();
        params.put("subject_code", setCode);
        params.put("subject_template", templateType + "");
        params.put("element_code", elementCode);
        params.put("location_index",positionInfo);
        params.put("main_subject_code", belongCode);
        params.put("button_info", button);
        params.put("link_type",linkType);
        params.put("link_value", linkValue);
        params.put("sid_title",linkName);
        params.put("sid", linkCode);
        params.put("alg", alg);
        params.put("biz", biz);

        LogManager.getInstance().uploadLog(LOG_TYPE_SUBJECT_CLICK, true, params);
        // Overwrites the same subject code a view event sets, plus the click's element, location
        // and link fields.
        setSubjectDetails(setCode, elementCode, positionInfo, linkType, linkValue);
    }
    
    public static void logWindowSwitch(String page,String windowType){
    	
    	Map<String, String> params = LogManager.getInstance().createLogParams();
        params.put("code", page);
        params.put("page", LogManager.getInstance().getCurrentPage());
        // Appending "" turns a null windowType into the text "null" rather than a missing value.
        params.put("window_type", windowType + "");

        LogManager.getInstance().uploadLog(LOG_TYPE_WINDOW_SWITCH, true, params);
    	
    }


    /**
     * 维护Home页会话对象中日志持有者，以备后用
     * @param code 子页面code
     */
    private static void setSubjectCode(String code){
        // When there is no HomeLogInfo, nothing is recorded, and the upload already made is
        // unaffected.
        HomeLogInfo home = LogManager.getInstance().getHomeLogInfo();
        if (home!=null){
            home.subjectCode = code;
        }
    }

    private static void setSubjectDetails(String setCode,String elementCode,String positionInfo,String linkType,String linkValue){
        HomeLogInfo home = LogManager.getInstance().getHomeLogInfo();
        if (home!=null){
            home.subjectCode = setCode;
            home.elementCode = elementCode;
            home.locationIndex = positionInfo;
            home.linkType = linkType;
            home.linkValue = linkValue;
        }
    }
}
