/*
 * Builds analytics events for channel, playback and filter pages: each report method fills a map
 * of string fields and hands it to BiLogHelper.reportLog under one of the event-name constants.
 * Most reports read shared static state (channelType, lastPageIdentify, stationCode,
 * conditionText), which nothing in this class assigns, so unset values go out as empty strings.
 * The card and poster click reports also rewrite the current page's ExposureParams through
 * updatePlayerFromCard or updatePlayerFields, and some upload a resource click to
 * StatisticSdkHelper. Stay reports keep static enter timestamps, so an enter call has to come
 * before the matching exit call.
 */
package app.track;

import android.net.Uri;
import android.text.TextUtils;

import com.lib.data.model.GlobalModel;
import com.lib.data.table.CardInfo;
import com.lib.router.AppRouterUtil;

import app.analytics.BiLogHelper;
import app.analytics.ExposureParams;
import app.analytics.StatisticSdkHelper;
import app.control.PageHolder;
import app.common2.PreferenceStore;
import app.search.bean.SearchDataHolder.SearchTabGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VodTrackReporter {

    public static final String VOD_TYPE_REC_CLICK = "page_location_click";

    public static final String VOD_POSTER_CLICK = "station_content_click";

    public static final String VOD_TYPE_PLAY_WINDOW = "window_focus";

    public static final String VOD_TYPE_TABVIEW = "tabview";

    public static final String VOD_TYPE_PLAY_LIST_FOCUS_CHANGE = "text_bar_focus_change";

    /**
     * Both stay reports, reportInterviewStay and reportPageStay, log under this event name.
     */
    public static final String VOD_TYPE_INTERVIEW = "interview";

    public static final String VOD_TYPE_PLAY_SWITCH = "window_switch";

    /**
     * Read as page_identify by several reports and used as the fallback in resolvePageIdentify; it
     * starts empty.
     */
    public static String lastPageIdentify = "";
    /**
     * Sent as channel_type by most reports; an unset value goes out as an empty string.
     */
    public static String channelType = "";

    /**
     * Logs focus on the playback window, carrying only the shared channel and page values.
     */
    public static void reportWindowFocus() {
        Map<String, String> params = new HashMap<>();
        params.put("channel_type", channelType);
        params.put("page_identify", lastPageIdentify);
        params.put("page", BiLogHelper.getInstance().getCurrentPageName());
        BiLogHelper.getInstance().reportLog(VOD_TYPE_PLAY_WINDOW, true, params);
    }

    /**
     * 频道页TabView埋点
     * @param stationCode 电视台编码
     * @param contentModelCode 左侧内容模型编码
     */
    public static void reportTabView(String stationCode, String contentModelCode) {
        // Station and content model codes come from the caller, while page_identify is the static
        // lastPageIdentify rather than the route-based value from resolvePageIdentify.
        Map<String, String> params = new HashMap<>();
        params.put("channel_type", channelType);
        params.put("station_code", stationCode);
        params.put("page_identify", lastPageIdentify);
        params.put("content_model_code", contentModelCode);
        params.put("page", BiLogHelper.getInstance().getCurrentPageName());
        BiLogHelper.getInstance().reportLog(VOD_TYPE_TABVIEW, true, params);
    }

    /**
     * The channelType parameter hides the static field of the same name. On exit, duration is
     * whole seconds since the last enter, truncated: an enter at 10000 ms and an exit at 75500 ms
     * give 65. Exiting without a prior enter measures from 0, so the duration becomes the full
     * epoch time in seconds.
     */
    public static void reportInterviewStay(String channelType, boolean isEnter) {
        Map<String, String> params = new HashMap<>();
        params.put("channel_type", channelType);
        if (isEnter) {
            params.put("event", "enter");
            interviewEnterTime = System.currentTimeMillis();
        } else {
            params.put("event", "exit");
            long time = System.currentTimeMillis();
            params.put("duration", String.valueOf((time - interviewEnterTime) / 1000));
            // The reset means a second exit is not timed against the same enter.
            interviewEnterTime = 0;
        }
        // Sent empty here, while most other reports fill page_identify.
        params.put("page_identify", "");
        params.put("page", BiLogHelper.getInstance().getCurrentPageName());
        BiLogHelper.getInstance().reportLog(VOD_TYPE_INTERVIEW, true, params);
    }

    /**
     * Enter timestamps in milliseconds for the stay reports; each exit sets its timestamp back to
     * 0.
     */
    public static long enterTime;
    public static long playEnterTime;
    public static long interviewEnterTime;

    /**
     * Uses the same enter/exit timing as reportInterviewStay. It keeps separate timestamps for
     * playback stays (isPlay) and other page stays, so one kind of stay can be open while the
     * other is timed without either overwriting the other.
     */
    public static void reportPageStay(String channelType, String pageIdentify,boolean isPlay, boolean isEnter) {
        Map<String, String> params = new HashMap<>();
        params.put("channel_type", channelType);
        if (isEnter) {
            params.put("event", "enter");
            if (isPlay){
                playEnterTime = System.currentTimeMillis();
            }else {
                enterTime = System.currentTimeMillis();
            }
        } else {
            params.put("event", "exit");
            long time = System.currentTimeMillis();
            if (isPlay){
                params.put("duration", String.valueOf((time - playEnterTime) / 1000));
                playEnterTime = 0;
            }else {
                params.put("duration", String.valueOf((time - enterTime) / 1000));
                enterTime = 0;
            }

        }
        params.put("page_identify", pageIdentify);
        params.put("page", BiLogHelper.getInstance().getCurrentPageName());
        BiLogHelper.getInstance().reportLog(VOD_TYPE_INTERVIEW, true, params);
    }

    /**
     * Logs focus moving within the playback text list, taking link and title data from the focused
     * card and the index from the caller.
     */
    public static void reportTextBarFocusChange(CardInfo item, int locationIndex) {
        Map<String, String> params = new HashMap<>();
        params.put("channel_type", channelType);
        params.put("link_value", TextUtils.isEmpty(item.linkValue) ? "" : item.linkValue);
        params.put("link_type", item.linkType + "");
        // Evaluated left to right, so the int sum is computed first: index 2 is sent as "3", not
        // "21".
        params.put("location_index", locationIndex + 1 + "");//焦点在列表中的位置
        params.put("page_identify", lastPageIdentify);
        params.put("page", BiLogHelper.getInstance().getCurrentPageName());
        params.put("sid", TextUtils.isEmpty(item.parentSid) ? "" : item.parentSid);
        params.put("sid_title", !TextUtils.isEmpty(item.title) ? item.title : "");
        BiLogHelper.getInstance().reportLog(VOD_TYPE_PLAY_LIST_FOCUS_CHANGE, true, params);
    }

    /**
     * 播放窗口内的切换
     * @param windowType 窗口类型
     */
    public static void reportWindowSwitch(String windowType) {
        Map<String, String> params = new HashMap<>();
        params.put("channel_type", channelType);
        params.put("window_type", windowType);
        params.put("page_identify", lastPageIdentify);
        params.put("page", BiLogHelper.getInstance().getCurrentPageName());
        BiLogHelper.getInstance().reportLog(VOD_TYPE_PLAY_SWITCH, true, params);
    }

    /**
     * 推荐位埋点
     */
    public static void reportLocationClick(CardInfo item) {

        // Logs a recommendation click with item.locationIndex sent unchanged. It then uploads the
        // click to the statistics SDK and points the current page's exposure entry at this card.
        Map<String, String> params = new HashMap<>();
        params.put("channel_type", channelType);
        // elementCode, tableCode and linkValue are put without an empty check; HashMap stores null
        // values as they are.
        params.put("element_code", item.elementCode);
        params.put("table_code", item.tableCode);//推荐位编码
        params.put("biz", TextUtils.isEmpty(item.biz) ? "" : item.biz);
        params.put("alg", TextUtils.isEmpty(item.alg) ? "" : item.alg);
        params.put("link_style", "");
        params.put("link_type", String.valueOf(item.linkType));
        params.put("link_value", item.linkValue);
        params.put("location_index", String.valueOf(item.locationIndex));
        params.put("content_index", String.valueOf(item.contentIndex));
        // page_identify comes from the current route when possible, and from lastPageIdentify only
        // as a fallback.
        params.put("page_identify", resolvePageIdentify());
        params.put("page", BiLogHelper.getInstance().getCurrentPageName());
        params.put("sid", TextUtils.isEmpty(item.parentSid) ? "" : item.parentSid);
        params.put("sid_title", !TextUtils.isEmpty(item.title) ? item.title : "");
        // rowPosition goes in directly, so it is already a string field.
        params.put("row_number", item.rowPosition);
        // request_id and distinct_id are added only when the card carries a request id.
        if (!TextUtils.isEmpty(item.requestId)){
            params.put("request_id", item.requestId);
            params.put("distinct_id", StatisticSdkHelper.getDistinctId());
        }
        BiLogHelper.getInstance().reportLog(VOD_TYPE_REC_CLICK, true, params);

        // The SDK receives the index minus one, while the log and the exposure entry keep it
        // unchanged: locationIndex 3 is logged as "3" and uploaded as 2.
        StatisticSdkHelper.uploadResourceClick(stationCode, item.elementCode, item.locationIndex - 1,
                item.linkType, item.linkValue, item.title);

        /**
         * 切换播放内容上报
         */
        updatePlayerFromCard(stationCode, item, item.locationIndex);
    }

    /**
     * 推荐位埋点
     */
    public static void reportWindowLocationClick(CardInfo item) {

        // Sends the same fields as reportLocationClick, except that location_index is
        // windowPosition plus one and no SDK click is uploaded. For example, windowPosition 0 is
        // logged and stored in the exposure entry as 1.
        Map<String, String> params = new HashMap<>();
        params.put("channel_type", channelType);
        params.put("element_code", item.elementCode);
        params.put("table_code", item.tableCode);//推荐位编码
        params.put("biz", TextUtils.isEmpty(item.biz) ? "" : item.biz);
        params.put("alg", TextUtils.isEmpty(item.alg) ? "" : item.alg);
        params.put("link_style", "");
        params.put("link_type", String.valueOf(item.linkType));
        params.put("link_value", item.linkValue);
        params.put("location_index", String.valueOf(item.windowPosition+1));
        params.put("content_index", String.valueOf(item.contentIndex));
        params.put("page_identify", resolvePageIdentify());
        params.put("page", BiLogHelper.getInstance().getCurrentPageName());
        params.put("sid", TextUtils.isEmpty(item.parentSid) ? "" : item.parentSid);
        params.put("sid_title", !TextUtils.isEmpty(item.title) ? item.title : "");
        params.put("row_number", item.rowPosition);
        if (!TextUtils.isEmpty(item.requestId)){
            params.put("request_id", item.requestId);
            params.put("distinct_id", StatisticSdkHelper.getDistinctId());
        }
        BiLogHelper.getInstance().reportLog(VOD_TYPE_REC_CLICK, true, params);

        /**
         * 切换播放内容上报
         */
        updatePlayerFromCard(stationCode, item, item.windowPosition+1);
    }

    /**
     * 推荐位埋点，位置由调用方给出
     */
    public static void reportLocationClickAt(CardInfo item, int position) {

        // Works like reportWindowLocationClick, but the position comes from the caller and is
        // again shifted by one: position 4 becomes "5" in both the log and the exposure entry.
        Map<String, String> params = new HashMap<>();
        params.put("channel_type", channelType);
        params.put("element_code", item.elementCode);
        params.put("table_code", item.tableCode);//推荐位编码
        params.put("biz", TextUtils.isEmpty(item.biz) ? "" : item.biz);
        params.put("alg", TextUtils.isEmpty(item.alg) ? "" : item.alg);
        params.put("link_style", "");
        params.put("link_type", String.valueOf(item.linkType));
        params.put("link_value", item.linkValue);
        params.put("location_index", String.valueOf(position+1));
        params.put("content_index", String.valueOf(item.contentIndex));
        params.put("page_identify", resolvePageIdentify());
        params.put("page", BiLogHelper.getInstance().getCurrentPageName());
        params.put("sid", TextUtils.isEmpty(item.parentSid) ? "" : item.parentSid);
        params.put("sid_title", !TextUtils.isEmpty(item.title) ? item.title : "");
        params.put("row_number", item.rowPosition);
        if (!TextUtils.isEmpty(item.requestId)){
            params.put("request_id", item.requestId);
            params.put("distinct_id", StatisticSdkHelper.getDistinctId());
        }
        BiLogHelper.getInstance().reportLog(VOD_TYPE_REC_CLICK, true, params);

        /**
         * 切换播放内容上报
         */
        updatePlayerFromCard(stationCode, item, position+1);
    }

    /**
     * 切换播放内容上报
     */
    public static void updatePlayerContent(int locationIndex, GlobalModel.RouterDetailInfo info){
        // Writes link details into the current page's exposure entry, storing the index as given
        // with no shift. Nothing changes when there is no entry or info is null.
        ExposureParams exposureParams = BiLogHelper.getInstance().getCurrentPageEntry();
        if (exposureParams != null && info != null) {
            exposureParams.locationIndex = locationIndex + "";
            exposureParams.linkType = info.linkType + "";
            exposureParams.linkValue = info.linkValue;
            exposureParams.parentSid = info.parentSid;
        }

    }


    public static void updateVodPlayerInfo(int position, GlobalModel.RouterDetailInfo routerInfo) {
        // Does the same as updatePlayerContent and also copies the current conditionText into
        // filterCondition, so conditionText must be set before this call.
        ExposureParams exposureParams = BiLogHelper.getInstance().getCurrentPageEntry();
        if (exposureParams != null && routerInfo != null) {
            exposureParams.locationIndex = position + "";
            exposureParams.linkType = routerInfo.linkType + "";
            exposureParams.linkValue = routerInfo.linkValue;
            exposureParams.filterCondition = conditionText;
            exposureParams.parentSid = routerInfo.parentSid;
        }
    }

    public static void updateFilterPlayerInfo(int position, GlobalModel.RouterDetailInfo routerInfo) {
        // Filter pages use the same update, including the conditionText copy.
        updateVodPlayerInfo(position, routerInfo);
    }

    /**
     * 更新当前窗口的入口信息
     */
    public static void updatePlayerStation(String accessArea, String subArea, int windowPos, String sid) {
        // Fills the entry-source fields of the current exposure entry, taking pageTab from the
        // static stationCode; link type and value are left as they were.
        ExposureParams exposureParams = BiLogHelper.getInstance().getCurrentPageEntry();
        if (exposureParams == null) return;

        exposureParams.pageTab = stationCode;
        exposureParams.accessArea = accessArea;
        exposureParams.subAccessArea = subArea;
        exposureParams.locationIndex = windowPos + "";
        exposureParams.parentSid = sid;
    }

    /**
     * 获取当前入口页面
     */
    public static String resolvePageIdentify() {
        // Prefers the linkValue query parameter of the current route. When there is no route, or
        // the parameter is missing or empty, it falls back to lastPageIdentify.
        Uri uri = AppRouterUtil.getCurrPageRouteUri();
        String accessCode = "";

        accessCode = uri != null ? uri.getQueryParameter("linkValue") : "";
        if (TextUtils.isEmpty(accessCode)) {
            accessCode = lastPageIdentify;
        }

        return accessCode;
    }

    /**
     * Overwrites the entry fields for poster clicks and clears both access areas, so values from
     * an earlier card click do not remain.
     */
    public static void updatePlayerFields(String tab, int locationIndex, int linkType, String linkValue, String sid) {
        ExposureParams exposureParams = BiLogHelper.getInstance().getCurrentPageEntry();
        if (exposureParams != null) {
            exposureParams.pageTab = tab;
            exposureParams.accessArea = "";
            exposureParams.subAccessArea = "";
            exposureParams.locationIndex = locationIndex + "";
            exposureParams.linkType = linkType + "";
            exposureParams.linkValue = linkValue;
            exposureParams.parentSid = sid;
        }
    }
    /**
     * Card clicks map tableCode to the access area and elementCode to the sub area; windowPos is
     * stored exactly as the caller passes it.
     */
    public static void updatePlayerFromCard(String tab, CardInfo item, int windowPos) {
        ExposureParams exposureParams = BiLogHelper.getInstance().getCurrentPageEntry();
        if (exposureParams != null) {
            exposureParams.pageTab = tab;
            exposureParams.accessArea = item.tableCode;
            exposureParams.subAccessArea = item.elementCode;
            exposureParams.locationIndex = windowPos + "";
            exposureParams.linkType = item.linkType + "";
            exposureParams.linkValue = item.linkValue;
            exposureParams.parentSid = item.parentSid;
        }
    }

    /**
     * 筛选页条件埋点
     */

    public static String conditionText = "";

    /**
     * Logs the filter result. It reads the retrieval groups stored on the page under
     * KEY_RETRIEVAL_PROG, uses the group at key 1 for biz, alg, sids and result count, and sends
     * the current conditionText. It returns without logging when no map is stored.
     */
    public static void reportFilterCondition(PageHolder pageHolder) {
        Map<String, String> param = new HashMap<>();

        // Unchecked cast from the raw Map type; the keys are read as Integer, so get(1) autoboxes
        // to match.
        Map<Integer, SearchTabGroup> progMap = PreferenceStore.getExtra(pageHolder,
                "KEY_RETRIEVAL_PROG", Map.class);
        if (progMap == null) return;

        SearchTabGroup group = progMap.get(1);
        param.put("biz", TextUtils.isEmpty(group.header.biz) ? "" : group.header.biz);
        param.put("alg", TextUtils.isEmpty(group.header.alg) ? "" : group.header.alg);
        param.put("condition", conditionText);

        // Collects at most 17 sids (indices 0 through 16), each followed by a comma, including a
        // trailing one: 20 items give 17 entries ending in ",", and an empty list gives "".
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < group.items.size(); i++) {
            if (i <= 16) {
                sb.append(group.items.get(i).sid).append(",");
            } else {
                break;
            }
        }

        param.put("sid_list", sb.toString());
        param.put("result_num", String.valueOf(group.header.resultCount));
        param.put("channel_type", channelType);
        // Passes false as the second reportLog argument, as reportReturnFirstScreen does; most
        // other reports pass true.
        BiLogHelper.getInstance().reportLog(FILTER_CONDITION, false, param);
    }

    public static final String FILTER_CONDITION = "filter_condition_view";

    /**
     * 资源位点击埋点
     * @param data 卡片数据
     */
    public static void reportLinkClick(CardInfo data, int liveType, String linkValue, int linkIndex) {
        // Logs a click on one link within a card. Link type, value and position come from the
        // arguments, and the remaining fields come from the card. linkIndex is shifted by one, so
        // 0 is logged as "1". No SDK upload happens here.
        Map<String, String> params = new HashMap<>();
        params.put("channel_type", channelType);
        params.put("element_code", data.elementCode);
        params.put("table_code", data.tableCode);//推荐位编码
        params.put("biz", TextUtils.isEmpty(data.biz) ? "" : data.biz);
        params.put("alg", TextUtils.isEmpty(data.alg) ? "" : data.alg);
        params.put("link_style", "");
        params.put("link_type", String.valueOf(liveType));
        params.put("link_value", TextUtils.isEmpty(linkValue) ? "" : linkValue);
        params.put("location_index", String.valueOf(linkIndex+1));
        params.put("content_index", String.valueOf(data.contentIndex));
        params.put("page_identify", resolvePageIdentify());
        params.put("page", BiLogHelper.getInstance().getCurrentPageName());
        params.put("sid", TextUtils.isEmpty(data.parentSid) ? "" : data.parentSid);
        params.put("sid_title", !TextUtils.isEmpty(data.title) ? data.title : "");
        params.put("row_number", data.rowPosition);
        if (!TextUtils.isEmpty(data.requestId)){
            params.put("request_id", data.requestId);
            params.put("distinct_id", StatisticSdkHelper.getDistinctId());
        }

        BiLogHelper.getInstance().reportLog(VOD_TYPE_REC_CLICK, true, params);

        /**
         * 切换播放内容上报
         */
        updatePlayerFromCard(stationCode, data, linkIndex+1);
    }

    /**
     * Used as the page tab in exposure updates from card clicks and as the SDK area in
     * reportLocationClick; it starts empty.
     */
    public static String stationCode = "";

    /**
     * 专区曝光埋点
     */
    public static final String VOD_PAGE_AREA_EXPOSE = "page_area_expose";
    public static void reportPageAreaExpose(CardInfo data) {
        // Reports a section exposure, sending the card's elementCode as the area.
        Map<String, String> params = new HashMap<>();
        params.put("channel_type", channelType);
        params.put("area", data.elementCode);
        params.put("biz", TextUtils.isEmpty(data.biz) ? "" : data.biz);
        params.put("alg", TextUtils.isEmpty(data.alg) ? "" : data.alg);
        params.put("page", BiLogHelper.getInstance().getCurrentPageName());
        BiLogHelper.getInstance().reportLog(VOD_PAGE_AREA_EXPOSE, true, params);
    }

    /**
     * 左滑页面
     */
    public static final String VOD_TYPE_LEFT_SLIDING = "left_sliding";
    /**
     * The action argument is sent as page_identify and identify as station_code.
     */
    public static void reportLeftSliding(String action,String identify) {
        Map<String, String> params = new HashMap<>();
        params.put("page_identify", action);
        params.put("station_code", identify);
        params.put("page", BiLogHelper.getInstance().getCurrentPageName());
        BiLogHelper.getInstance().reportLog(VOD_TYPE_LEFT_SLIDING, true, params);
    }

    public static void reportReturnFirstScreen(String click) {
        // Starts from BiLogHelper's own parameter map instead of an empty HashMap and adds no page
        // name here.
        Map<String, String> params = BiLogHelper.getInstance().newParamMap();
        params.put("page_identify", click);
        BiLogHelper.getInstance().reportLog(RETURN_TOP, false, params);
    }

    public static final String RETURN_TOP = "return_first_screen";

    /**
     * 切换站点树
     */
    public static void reportSwitchSiteTree(String pageIdentify, String referPageIdentify) {
        Map<String, String> params = new HashMap<>();
        params.put("refer_page_identify", referPageIdentify);
        params.put("page_identify", pageIdentify);
        params.put("page", BiLogHelper.getInstance().getCurrentPageName());
        BiLogHelper.getInstance().reportLog(VOD_TYPE_SWITCH_SITE_TREE, true, params);
    }

    /**
     * 切换站点树
     */
    public static final String VOD_TYPE_SWITCH_SITE_TREE = "switch_site_tree";

    public static List<String> sidHistory = new ArrayList<>();

    /**
     * Poster click with every field supplied by the caller; biz and alg are always empty.
     * posterLocation is logged plus one but passed unchanged to the SDK and the exposure entry, so
     * 0 is logged as "1" and stored as "0".
     */
    public static void reportStationContentClickWithSid(String from, int posterLocation,
                                                        int linkType, String linkValue, String sid, String extra, String sidTitle) {
        Map<String, String> params = new HashMap<>();
        params.put("biz", "");
        params.put("alg", "");
        params.put("area", from);
        params.put("location_index", String.valueOf(posterLocation+1));
        params.put("link_type", String.valueOf(linkType));
        params.put("link_value", linkValue);
        params.put("channel_type", channelType);
        params.put("page_identify", lastPageIdentify);
        params.put("page", BiLogHelper.getInstance().getCurrentPageName());
        params.put("sid", sid);
        params.put("sid_title", sidTitle);
        BiLogHelper.getInstance().reportLog(VOD_POSTER_CLICK, true, params);

        StatisticSdkHelper.uploadResourceClick(from, "", posterLocation, linkType,
                linkValue, sidTitle);

        /**
         * 切换播放内容上报
         */
        updatePlayerFields(from, posterLocation, linkType, linkValue, sid);

    }

    /**
     * Poster click built from router info, using the same index shift as
     * reportStationContentClickWithSid.
     */
    public static void reportStationContentClick(String from, int posterLocation, GlobalModel.RouterDetailInfo info) {
        Map<String, String> params = new HashMap<>();

        // A null info still logs the event with blank link fields, but the method returns before
        // the SDK upload and the exposure update.
        if (info == null) {
            params.put("biz", "");
            params.put("alg", "");
            params.put("link_type", "");
            params.put("link_value", "");

        } else {
            params.put("biz", TextUtils.isEmpty(info.biz) ? "" : info.biz);
            params.put("alg", TextUtils.isEmpty(info.alg) ? "" : info.alg);
            params.put("link_type", String.valueOf(info.linkType));
            params.put("link_value", info.linkValue);
        }

        params.put("area", from);
        params.put("location_index", String.valueOf(posterLocation+1));
        params.put("channel_type", channelType);
        params.put("page_identify", lastPageIdentify);
        params.put("page", BiLogHelper.getInstance().getCurrentPageName());
        params.put("sid", info == null ? "" : info.parentSid);
        params.put("sid_title", info == null ? "" : info.title);
        BiLogHelper.getInstance().reportLog(VOD_POSTER_CLICK, true, params);

        if (info == null) {
            return;
        }

        StatisticSdkHelper.uploadResourceClick(from, "", posterLocation, info.linkType, info.linkValue,
                info.title);


        /**
         * 切换播放内容上报
         */
        updatePlayerFields(from, posterLocation, info.linkType, info.linkValue, info.parentSid);
    }


}
