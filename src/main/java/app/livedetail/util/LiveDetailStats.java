/*
 * Reports live-detail analytics events through BiLogHelper, reading the current sid, detail info,
 * alg and biz from the LiveDetailManager singleton. One method logs entry to the page. The other
 * logs a button click and turns a numeric playing state into a status word through getSidStatus.
 */
package app.livedetail.util;

import app.analytics.BiLogHelper;
import app.ui.page.live.manager.LiveDetailManager;
import app.play.info.model.PlayInfo2;

import java.util.HashMap;
import java.util.Map;

/**
 * 直播详情页埋点
 */

public class LiveDetailStats {



    /**
     * 进入直播详情埋点
     */
    public static void sendDetailPageStats() {
        Map<String, String> params = new HashMap<>();
        params.put("sid", LiveDetailManager.getInstance().sid);
        if (LiveDetailManager.getInstance().detailInfo != null) {
            // A detailInfo.duration of 1 marks a member program, and its productCode is then sent
            // as member_type; any other value sends free. When detailInfo is null, neither
            // member_type nor sid_title is added.
            if (1 == LiveDetailManager.getInstance().detailInfo.duration) {//是否会员节目
                params.put("member_type", LiveDetailManager.getInstance().detailInfo.productCode);
            } else {
                params.put("member_type", "free");
            }
            params.put("sid_title", LiveDetailManager.getInstance().detailInfo.title);
        }
        params.put("alg", LiveDetailManager.getInstance().alg);
        params.put("biz", LiveDetailManager.getInstance().biz);
        BiLogHelper.getInstance().reportLog("detail", true, params);
    }

    /**
     * 详情页按钮点击埋点
     */
    public static void sendButtonClick(String button, String buttonStatus, int sidStatus, String productCode) {

        Map<String, String> params = new HashMap<>();
        params.put("page", "LiveDetailActivity");
        params.put("event", "click");
        params.put("button", button);//按钮
        params.put("button_status", buttonStatus);
        params.put("sid", LiveDetailManager.getInstance().sid);
        PlayInfo2 PlayInfo2 = LiveDetailManager.getInstance().detailInfo;
        // sid_title falls back to an empty string when no detail info is loaded yet.
        params.put("sid_title", PlayInfo2 != null ? PlayInfo2.title : "");
        params.put("sid_status", getSidStatus(sidStatus));
        params.put("product_code", productCode);
        BiLogHelper.getInstance().reportLog("live_button_click", false, params);
    }

    /**
     * Maps playing states 1, 2, 3 and 5 to words. State 4 and any unlisted value give notstarted,
     * the same word as state 1.
     */
    public static String getSidStatus(int playingState) {
        String sidStatus = "notstarted";
        switch (playingState) {
            case 1:
                sidStatus = "notstarted";
                break;
            case 2:
                sidStatus = "playing";
                break;
            case 3:
                sidStatus = "playend";
                break;

            case 5:
                sidStatus = "lookback";
                break;
        }
        return sidStatus;
    }
}
