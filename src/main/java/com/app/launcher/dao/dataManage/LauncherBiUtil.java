/*
 * Builds analytics (BI) parameter maps for the launcher screen and sends them through BiManager.
 * reportBehavior turns each BiBehavior code into an event name and calls the put* helpers, which
 * fill BiManager's common params from the card, the launch sid held by LauncherInitHelp, an area
 * or a station code. STARTSHOW and ENDSHOW share the static startTime: the start records an uptime
 * stamp, and the end turns the elapsed time into whole seconds. The other report methods each
 * build and send one event by themselves, and a click also copies the card into BiManager's
 * current record.
 */
package com.app.launcher.dao.dataManage;

import android.os.SystemClock;
import android.text.TextUtils;

import com.lib.data.table.CardInfo;
import com.lib.external.AppShareManager;

import core.common.bi.BiManager;
import core.common.bi.BiRecord;
import core.common.bi.DeviceIdUtil;
import core.common.share.ad.ShareAdInfo;

import java.util.Map;

/**
 * LauncherActivity 的 Bi 处理
 *
 */
public class LauncherBiUtil {

    /**
     * Event id for the full-screen overlay report; the *_KEY constants below are the parameter
     * names that reportSupernatant fills from the shared overlay item.
     */
    public static final String SUPERNATANT_EVENT_ID = "medusa_vip_activity_supernatant";
    public static final String EVENT_KEY = "event";
    public static final String BUTTON_KEY = "button";
    public static final String SHADE_ID_KEY = "shade_id";
    public static final String LINK_TYPE_KEY = "link_type";
    public static final String LINK_VALUE_KEY = "link_value";
    public static final String SID_KEY = "sid";
    /**
     * Event name of the most recent reportBehavior call; it is kept between calls and read by the
     * final report check.
     */
    public static String currentEventName;
    /**
     * Uptime in milliseconds, set by STARTSHOW; while it is still 0, putExitEvent reports a
     * duration of 0.
     */
    public static long startTime = 0;

    //Bi统计
    public interface BiBehavior {
        /**
         * 卡片点击
         */
        int ONCLICK = 0;
        /**
         * 开始展示
         */
        int STARTSHOW = 1;
        /**
         * 切换版块
         */
        int SWITCHMODULE = 2;
        /**
         * 焦点到达右侧内容区
         */
        int FOCUSERIGHTCONTENT = 3;

        /**
         * 结束展示
         */
        int ENDSHOW = 4;
    }


    /**
     * Fills the common params for one behaviour and reports it. biArea is used only by
     * SWITCHMODULE and stationCode only by FOCUSERIGHTCONTENT. cardInfo is required only for
     * ONCLICK, which returns without reporting when it is null.
     */
    public static void reportBehavior(final CardInfo cardInfo, final int biBehavior, String biArea, String stationCode) {
        Map<String, String> commonParams = BiManager.getInstance().getCommonParams();
        boolean isLendFlag = false;
        switch (biBehavior) {
            case BiBehavior.ONCLICK://卡片点击
                if (cardInfo == null) {
                    return;
                }
                currentEventName = "page_location_click";
                putCardInfo(cardInfo, commonParams);
                putDetailSid(commonParams);
                putParentSid(commonParams, cardInfo);
                fillCurrentRecord(cardInfo);
                break;
            case BiBehavior.STARTSHOW://开始展示
                currentEventName = "interview";
                // uptimeMillis does not jump when the wall clock is changed, so the later exit
                // duration can be a plain difference.
                startTime = SystemClock.uptimeMillis();
                putEnterEvent(commonParams);
                // STARTSHOW, FOCUSERIGHTCONTENT and ENDSHOW pass true as the report flag; ONCLICK
                // and SWITCHMODULE leave it false.
                isLendFlag = true;
                break;
            case BiBehavior.SWITCHMODULE://切换版块
                currentEventName = "page_area_expose";
                putPageArea(commonParams, biArea);
                putDetailSid(commonParams);
                break;
            case BiBehavior.FOCUSERIGHTCONTENT://焦点到达右侧内容区
                currentEventName = "tabview";
                putStationCode(commonParams, stationCode);
                isLendFlag = true;
                break;

            case BiBehavior.ENDSHOW://结束展示
                currentEventName = "interview";
                putExitEvent(commonParams);
                isLendFlag = true;
                break;
        }
        // Reports only when an event name is set and the map is non-null with at least one entry.
        if (!TextUtils.isEmpty(currentEventName) && commonParams != null && commonParams.size() > 0) {
            BiManager.getInstance().report(currentEventName, isLendFlag, commonParams);
        }
    }


    public static void putPageArea(Map<String, String> commonParams, String area) {
        commonParams.put("page", BiManager.getInstance().getPageName());
        commonParams.put("area", area);
    }


    /**
     * Gets an empty string when LauncherInitHelp has no launch URI or the URI has no sid
     * parameter.
     */
    public static void putDetailSid(Map<String, String> commonParams) {
        commonParams.put("detail_sid", LauncherInitHelp.getInstance().getSid());
    }


    /**
     * Enter events always carry a duration of 0; the real duration is only computed on exit.
     */
    public static void putEnterEvent(Map<String, String> commonParams) {
        commonParams.put("page", BiManager.getInstance().getPageName());
        commonParams.put("channel_type", "");
        commonParams.put("page_identify", "");
        commonParams.put("duration", "0");
        commonParams.put("event", "enter");
    }


    /**
     * est_page names the screen being switched to: DetailHomeActivity when isHome is true,
     * otherwise LauncherActivity. The event is sent without the card or page fields that
     * reportBehavior adds.
     */
    public static void reportPageSwitch(boolean isHome) {
        Map<String, String> commonParams = BiManager.getInstance().getCommonParams();
        putDetailSid(commonParams);
        commonParams.put("est_page", isHome ? "DetailHomeActivity" : "LauncherActivity");
        BiManager.getInstance().report("page_switch", false, commonParams);
    }


    public static void reportLongPress() {
        Map<String, String> commonParams = BiManager.getInstance().getCommonParams();
        commonParams.put("page", BiManager.getInstance().getPageName());
        commonParams.put("channel_type", "");
        commonParams.put("page_identify", "");
        BiManager.getInstance().report("long_press", false, commonParams);
    }


    public static void putStationCode(Map<String, String> commonParams, String stationCode) {
        commonParams.put("page", BiManager.getInstance().getPageName());
        commonParams.put("station_code", stationCode);
    }


    public static void putExitEvent(Map<String, String> commonParams) {
        commonParams.put("page", BiManager.getInstance().getPageName());
        commonParams.put("channel_type", "");
        commonParams.put("page_identify", "");
        // Whole seconds since STARTSHOW, by integer division: startTime 10000 and now 25500 give
        // 15500 / 1000 = 15. Without an earlier STARTSHOW the value is "0".
        commonParams.put("duration", startTime > 0 ? String.valueOf((SystemClock.uptimeMillis() - startTime) / 1000) : "0");
        commonParams.put("event", "exit");
    }


    /**
     * Numeric card fields become strings by concatenation with an empty string, so an int index of
     * 3 is stored as "3".
     */
    public static void putCardInfo(CardInfo cardInfo, Map<String, String> commonParams) {
        commonParams.put("element_code", cardInfo.elementCode);//元素code
        commonParams.put("biz", cardInfo.biz);//业务code
        commonParams.put("alg", cardInfo.alg);
        commonParams.put("link_type", cardInfo.linkType + "");//链接类型
        commonParams.put("link_value", cardInfo.linkValue);//链接值
        commonParams.put("table_code", cardInfo.tableCode);
        commonParams.put("link_style", cardInfo.styleType );
        commonParams.put("page", BiManager.getInstance().getPageName());
        commonParams.put("location_index", cardInfo.locationIndex + "");//位置
        commonParams.put("content_index", cardInfo.contentIndex + "");// 投放位是第几个元素；
        commonParams.put("row_number", cardInfo.rowPosition);
        // request_id and distinct_id are added together, and only when the card carries a
        // non-empty request id.
        if (!TextUtils.isEmpty(cardInfo.requestId)) {
            commonParams.put("request_id", cardInfo.requestId);
            commonParams.put("distinct_id", DeviceIdUtil.getDistinctId());
        }
    }


    public static void putParentSid(Map<String, String> commonParams, CardInfo cardInfo) {
        commonParams.put("sid", cardInfo.parentSid);
        commonParams.put("sid_title", cardInfo.title);
    }


    /**
     * Copies the clicked card into BiManager's current record, with pageName fixed to
     * LauncherActivity. Does nothing when either the record or the card is null.
     */
    public static void fillCurrentRecord(CardInfo cardInfo) {
        BiRecord currentRecord = BiManager.getInstance().getCurrentRecord();
        if (currentRecord != null && cardInfo != null) {
            currentRecord.pageName = "LauncherActivity";
            currentRecord.tableCode = cardInfo.tableCode;
            currentRecord.elementCode = cardInfo.elementCode;//元素code
            currentRecord.locationIndex = cardInfo.locationIndex + "";//位置
            currentRecord.linkType = cardInfo.linkType + "";//链接类型
            currentRecord.linkValue = cardInfo.linkValue;//链接值
            currentRecord.linkStyle = cardInfo.styleType;
            currentRecord.sid = cardInfo.parentSid;
        }
    }


    /**
     * 处理遮屏浮层的bi
     */
    public static void reportSupernatant(String event, String button){
        // Without an overlay item there is nothing to report, so the method returns before it
        // reads the common params.
        final ShareAdInfo.ShareAdItem shareAdItem = AppShareManager.getInstance().getShareAdItem();
        if (shareAdItem == null){
            return;
        }
        Map<String, String> commonParams = BiManager.getInstance().getCommonParams();
        commonParams.put(EVENT_KEY, event);
        commonParams.put(BUTTON_KEY, button);
        commonParams.put(SHADE_ID_KEY, shareAdItem.shadeId);
        commonParams.put(LINK_TYPE_KEY, shareAdItem.linkType + "");
        commonParams.put(LINK_VALUE_KEY, shareAdItem.linkValue);
        commonParams.put(SID_KEY, shareAdItem.sid);
        // Sent with the report flag set to false.
        BiManager.getInstance().report(SUPERNATANT_EVENT_ID, false, commonParams);
    }
}
