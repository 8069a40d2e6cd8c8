/*
 * Builds user-center analytics records through BiLogHelper. Each report method takes a fresh param
 * map, adds the current page name and its own fields, and logs the map under one of the event-name
 * constants. Content and notice clicks also write the click into the current page entry through
 * setPageExtras.
 */
package ucenter;

import app.analytics.BiLogHelper;
import app.analytics.ExposureParams;

import java.util.Map;

public class UCenterStat {
    /** 渠道栏入口点击 */
    public static final String PAGE_ENTRANCE_CLICK = "page_entrance_click";
    /** tab栏 */
    public static final String TAB_VIEW = "tabview";
    /** 站内内容 点击*/
    public static final String STATION_CONTENT_CLICK = "station_content_click";
    /**
     按钮点击
     button: notice
     notice :消息中心
     */
    public static final String BUTTON_CLICK="button_click";

    /**
     * 渠道栏入口点击
     */
    public static void reportChannelEntrance(String channelType) {
        Map<String, String> params = BiLogHelper.getInstance().newParamMap();
        params.put("page", BiLogHelper.getInstance().getCurrentPageName());
        params.put("channel_type", channelType);
        BiLogHelper.getInstance().reportLog(PAGE_ENTRANCE_CLICK, false, params);
    }

    /**
      *tab栏
     * stationCode 分站code
     * contentModelCode  内容模型code
     */
    public static void reportTabView(String stationCode,String contentModelCode){
        Map<String, String> params = BiLogHelper.getInstance().newParamMap();
        params.put("page", BiLogHelper.getInstance().getCurrentPageName());
        params.put("station_code", stationCode);
        params.put("content_model_code", contentModelCode);
        BiLogHelper.getInstance().reportLog(TAB_VIEW, false, params);
    }

    public static void reportContentClick(String position, int index,
                                          int linkType, String contentType, String value) {
        Map<String, String> params = BiLogHelper.getInstance().newParamMap();
        params.put("area", position);
        // Reported one-based: index 0 is sent as "1", while setPageExtras below receives the raw 0
        // and stores "0".
        params.put("location_index", String.valueOf(index + 1));
        params.put("link_type", String.valueOf(linkType));
        params.put("channel_type", contentType);
        params.put("link_value", value);
        params.put("page", BiLogHelper.getInstance().getCurrentPageName());
        BiLogHelper.getInstance().reportLog(STATION_CONTENT_CLICK, false, params);
        // linkType becomes a string by concatenation, so 3 gives "3".
        UCenterStat.setPageExtras(position, index, linkType + "", value);
    }

    public static void reportNoticeClick(){
        Map<String, String> params = BiLogHelper.getInstance().newParamMap();
        params.put("page", BiLogHelper.getInstance().getCurrentPageName());
        params.put("button","notice");
        BiLogHelper.getInstance().reportLog(BUTTON_CLICK, false, params);
        // Stamps the page entry with area notice, index 0 and an empty link type and value,
        // replacing any earlier content click.
        UCenterStat.setPageExtras("notice", 0,"", "");
    }

    /**
     * Does nothing when there is no current page entry; otherwise it overwrites all four fields,
     * so each click replaces the previous one.
     */
    public static void setPageExtras(final String position, final int index,
                                     final String linkType, final String linkValue) {
        ExposureParams pageEntry = BiLogHelper.getInstance().getCurrentPageEntry();
        if (pageEntry != null) {
            pageEntry.pageTab = position;
            pageEntry.locationIndex = "" + index;
            pageEntry.linkType = linkType;
            pageEntry.linkValue = linkValue;
        }
    }

}
