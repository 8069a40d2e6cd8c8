/*
 * Static helpers that turn ad events into BI logs: each gets a parameter map from BiLogHelper,
 * fills it and reports it under a fixed event name with the second reportLog argument false.
 * reportView and reportClick differ only in the event name, and reportAdUrlRequest logs the
 * outcome of the shade ad request.
 */
package app.ad.shade;

import app.analytics.BiLogHelper;
import app.common2.CommonUtil;

import java.util.Map;

public class AdStatistics {

    public static final String VIEW_EVENT = "location_advertise_view";
    public static final String CLICK_EVENT = "location_advertise_click";

    /**
     * ad_url_request请求广告
     */
    public static void reportAdUrlRequest(String adPositionCode, String adCastIdStr, int errorCode, int resultStatus) {
        Map<String, String> paramMap = BiLogHelper.getInstance().newParamMap();
        paramMap.put("ad_position_code", adPositionCode);//广告块建表码
        paramMap.put("ad_cast_id", adCastIdStr);//广告playId列表
        // Ints become strings by concatenation, e.g. an HTTP code of 200 is sent as "200" and a
        // result status of 0 as "0".
        paramMap.put("error_code", errorCode + "");//上报请求结果
        paramMap.put("result_status", resultStatus + "");//上报广告返回结果
        paramMap.put("province", CommonUtil.getProvinceCode(true));
        paramMap.put("city", CommonUtil.getAreaCode(true));

        BiLogHelper.getInstance().reportLog("ad_url_request", false, paramMap);
    }

    /**
     * 广告view应用日志上报
     */
    public static void reportView(String channelType, String pageId, String playId, String rank) {
        Map<String, String> paramMap = BiLogHelper.getInstance().newParamMap();
        // The page name is taken when the event is reported, so it names whatever page is current
        // at that moment.
        paramMap.put("page", BiLogHelper.getInstance().getCurrentPageName());
        paramMap.put("channel_type", channelType);// 频道类型
        paramMap.put("page_identify", pageId);
        paramMap.put("ad_cast_id", playId);
        paramMap.put("carousel_round", rank);// 轮播序号
        // View and click events share the same keys, so the two logs can be matched by ad_cast_id.
        BiLogHelper.getInstance().reportLog(VIEW_EVENT, false, paramMap);
    }

    /**
     * 广告Click应用日志上报
     */
    public static void reportClick(String channelType, String pageId, String playId, String rank) {
        Map<String, String> paramMap = BiLogHelper.getInstance().newParamMap();
        paramMap.put("page", BiLogHelper.getInstance().getCurrentPageName());
        paramMap.put("channel_type", channelType);// 频道类型
        paramMap.put("page_identify", pageId);
        paramMap.put("ad_cast_id", playId);
        paramMap.put("carousel_round", rank);// 轮播序号
        BiLogHelper.getInstance().reportLog(CLICK_EVENT, false, paramMap);
    }
}
