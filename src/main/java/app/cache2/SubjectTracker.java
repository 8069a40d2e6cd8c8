/*
 * Builds analytics events for subject pages and sends them through the BiLogHelper singleton. Each
 * report method takes a fresh map from newParamMap, fills fixed keys, and passes the map to
 * reportLog with one of the LOG_TYPE constants and the flag true. The view and click reports also
 * write into the current page's ExposureParams. As a result, later exposure logging on that page
 * carries the last subject code and, after a click, the clicked element's area, index and link.
 * That write is skipped when BiLogHelper has no current page entry.
 */
package app.cache2;

import app.analytics.BiLogHelper;
import app.analytics.ExposureParams;

import java.util.Map;

public class SubjectTracker {
	
	public static final String LOG_TYPE_SUBJECT_VIEW = "subject";
	public static final String LOG_TYPE_SUBJECT_CLICK = "subject_click";
	public static final String LOG_TYPE_WINDOW_SWITCH = "window_switch";
	public static final String LOG_TYPE_NAVIGATION_CHANGE = "groupsubject_navigation_change";
	public static final String LOG_TYPE_LIST_EXPOSE = "subsubject_expose";

	public static final String EVENT_ENTER = "enter";
	public static final String EVENT_EXIT = "exit";
	
	/**
	 * String flags for the is_group_sub argument of reportSubjectView, which is stored as given
	 * rather than as a boolean.
	 */
	public static final String IS_TRUE = "true";
	public static final String IS_FALSE = "false";
	
	public static final String DESCRIP_INFO = "描述信息";
	
	/**
	 * 专题浏览日志
	 * 
	 * @param subject_code
	 * @param is_group_sub  isGroupSubject?true：false.
	 * @param subject_template
	 * @param event  enter,exit
	 * @param aid
	 * @param bid
	 */
	public static void reportSubjectView(
			String subject_code, 
			String is_group_sub,
			int subject_template, 
			String event,
			String aid,
			String bid){
		
		Map<String, String> jsonMap = BiLogHelper.getInstance().newParamMap();
		jsonMap.put("subject_code", subject_code);
		jsonMap.put("is_group_subject", is_group_sub);
		// The map holds only strings, so the template number is concatenated into text; for
		// example, 3 becomes "3".
		jsonMap.put("subject_template", subject_template+"");
		jsonMap.put("event", event);
		// The keys differ from the parameter names: aid is sent under "alg" and bid under "biz".
		jsonMap.put("alg", aid);
		jsonMap.put("biz", bid);

		BiLogHelper.getInstance().reportLog(
				LOG_TYPE_SUBJECT_VIEW, true,  jsonMap);
		
        // Runs after the log is sent so that the page entry names this subject for the exposure
        // events that follow; it does nothing when no page entry is current.
        setSubjectCode(subject_code);
	}
	
	/**
	 * 专题点击日志 
	 * @param  subject_code
					专题标识
	 * @param  main_subject_code	
	                所属专题标识
	 * @param  subject_template
	                显示模版
	 * @param  element_code	
	 * @param  location_index
	                元素序号
	 * @param  button_info
	 * @param  link_type
	 * @param  link_value
	 * @param  sid_title
	 * @param  sid
	                元素标识
	 * @param  alg
	 * @param  biz
	 */
	public static void reportSubjectClick(String subject_code,
			String main_subject_code, String subject_template,
			String element_code, String location_index,
			String button_info, String link_type, String link_value,
			String sid_title, String sid,
			String alg, String biz){
		
        Map<String ,String> jsonMap = BiLogHelper.getInstance().newParamMap();
		jsonMap.put("subject_code", subject_code);
        jsonMap.put("subject_template", subject_template);
		jsonMap.put("element_code", element_code);
		jsonMap.put("location_index", location_index);
		jsonMap.put("main_subject_code", main_subject_code);
		jsonMap.put("button_info", button_info);
		jsonMap.put("link_type", link_type);
		jsonMap.put("link_value", link_value);
		jsonMap.put("sid_title", sid_title);
		jsonMap.put("sid", sid);
		jsonMap.put("alg", alg);
		jsonMap.put("biz", biz);
		
		BiLogHelper.getInstance().reportLog(
				LOG_TYPE_SUBJECT_CLICK, true,  jsonMap);
		
		// Copies the click context onto the page entry; main_subject_code, button_info, sid_title,
		// sid, alg and biz go only to the log, not to the entry.
		setTrackInfo(subject_code, element_code, location_index, 
        		link_type, link_value);
	}
	
	/**
	 * 各种浮层状态转换日志
	 * @param code
	 * @param windowType
	 */
	public static void reportWindowSwitch(String code,String windowType){
		
		Map<String,String> jsonMap = BiLogHelper.getInstance().newParamMap();
		jsonMap.put("code", code);
		// The page name is read when the report is made, so the event is tied to whichever page
		// BiLogHelper treats as current at that moment.
		jsonMap.put("page", BiLogHelper.getInstance().getCurrentPageName());
		// Concatenating with an empty string turns a null windowType into the text "null" rather
		// than storing null.
		jsonMap.put("window_type", windowType+"");
		
		BiLogHelper.getInstance().reportLog(
				LOG_TYPE_WINDOW_SWITCH, true, jsonMap);
		
	}
	
	/**
	 * 组合状态专题 Navigation 的切换
	 * 
	 * @param sub_subject_code  子专题标识
	 * @param alg 
	 * @param biz
	 */
	public static void reportGroupNavigation(String sub_subject_code, String alg, String biz){
		Map<String, String> jsonMap = BiLogHelper.getInstance().newParamMap();
		jsonMap.put("sub_subject_code", sub_subject_code);
		jsonMap.put("alg", alg);
		jsonMap.put("biz", biz);
		
		BiLogHelper.getInstance().reportLog(
				LOG_TYPE_NAVIGATION_CHANGE, true, jsonMap);
		
	}
	
	/**
	 * 专题List曝光打点
	 * @param subject_code  专题标识
	 * @param subject_model 模板名称
	 * @param index			条目下标
	 * @param is_column
	 * @param subject_type  专题类型
	 * @param alg
	 * @param biz
	 */
	public static void reportSubsubjectExpose(String subject_code, 
			String subject_model, String index, String is_column, 
			String subject_type, String alg, String biz){
		// Every value, including index, arrives as a string and is stored unchanged.
		Map<String, String> jsonMap = BiLogHelper.getInstance().newParamMap();
		jsonMap.put("subject_code", subject_code);
		jsonMap.put("subject_model", subject_model);
		jsonMap.put("index", index);
		jsonMap.put("is_column", is_column);
		jsonMap.put("subject_type", subject_type);
		jsonMap.put("alg", alg);
		jsonMap.put("biz", biz);
		
		BiLogHelper.getInstance().reportLog(
				LOG_TYPE_LIST_EXPOSE, true, jsonMap);
		
	}
	
	/**
	 * 设置当前页面曝光参数中的专题标识
	 * @param subject_code
	 */
	public static void setSubjectCode(String subject_code) {
		// getCurrentPageEntry can return null, and the check below turns the call into a no-op in
		// that case.
		ExposureParams exposureParams = BiLogHelper.getInstance().getCurrentPageEntry();
		if (exposureParams != null) {
			exposureParams.subSubjectCode = subject_code;
		}
	}

	/**
	 * @param subject_code
	 * @param element_code
	 * @param location_index
	 * @param link_type
	 * @param link_value
	 */
	public static void setTrackInfo(String subject_code, String element_code, String location_index,
			String link_type, String link_value) {
		 // Overwrites all five tracking fields together, so values from an earlier click never mix
		 // with this one; with no current page entry nothing is written.
		 ExposureParams exposureParams = BiLogHelper.getInstance().getCurrentPageEntry();
		 if (exposureParams != null) {
	       	exposureParams.subSubjectCode = subject_code;
	       	exposureParams.subAccessArea = element_code;
	       	exposureParams.locationIndex = location_index;
	       	exposureParams.linkType = link_type;
	       	exposureParams.linkValue = link_value;
		}
	}

}
