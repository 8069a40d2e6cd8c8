/*
 * Builds parameter maps for search analytics events and reports each one through
 * BiLogHelper.reportLog, with false as the second argument. Every sender starts from
 * BiLogHelper.newParamMap. The entrance-click sender and both location-click senders also add the
 * current page name. After reporting, the two location-click senders update the current page's
 * ExposureParams entry, so it records the clicked link and position. The class keeps no state.
 */
package app.search.stat;

import android.text.TextUtils;

import com.lib.data.table.CardInfo;

import app.analytics.BiLogHelper;
import app.analytics.ExposureParams;
import app.analytics.StatisticSdkHelper;

import java.util.Map;

public class SearchStatistics {

    /**
     * Event names passed as the first argument of reportLog.
     */
    public static final String PAGE_ENTRANCE_CLICK = "page_entrance_click";
    public static final String PAGE_LOCATION_CLICK = "page_location_click";
    public static final String SEARCH_RIGHT = "search_right";


    public static final String PAGE_LOCATION_CLICK_EVENT = "page_location_click";
    public static final String SEARCH_SWITCH_INPUT_METHOD = "search_switchinputmethod";
    public static final String ASSOCIATED_SWITCH = "associated_switch";

    public static void sendPageEntranceClick(String channelType,
                                             String pageIdentify) {
        Map<String, String> extr = BiLogHelper.getInstance().newParamMap();
        extr.put("page", BiLogHelper.getInstance().getCurrentPageName());
        extr.put("channel_type", channelType);
        extr.put("page_identify", pageIdentify);
        BiLogHelper.getInstance().reportLog(PAGE_ENTRANCE_CLICK, false, extr);
    }

    /**
     * The arguments go into the map unchanged, nulls included.
     */
    public static void sendAssociatedSwitch(String input,
                                            String match_word,
                                            String alg,
                                            String biz) {
        Map<String, String> exts = BiLogHelper.getInstance().newParamMap();
        exts.put("input", input);
        exts.put("match_word", match_word);
        exts.put("alg", alg);
        exts.put("biz", biz);
        BiLogHelper.getInstance().reportLog(ASSOCIATED_SWITCH, false, exts);
    }

    public static void sendPageLocationClick(String channelType,
                                             String linkType,
                                             String linkValue,
                                             String locationIndex,
                                             String tableCode,
                                             String sidTitle,
                                             String elementCode,
                                             String rowNumber) {
        Map<String, String> extr = BiLogHelper.getInstance().newParamMap();
        extr.put("page", BiLogHelper.getInstance().getCurrentPageName());
        extr.put("channel_type", channelType);
        extr.put("link_type", linkType);
        extr.put("link_value", linkValue);
        extr.put("location_index", locationIndex);
        extr.put("table_code", tableCode);
        extr.put("sid_title", sidTitle);
        extr.put("element_code", elementCode);
        extr.put("row_number", rowNumber);
        BiLogHelper.getInstance().reportLog(PAGE_LOCATION_CLICK, false, extr);

        // The table code becomes the page entry's access area.
        updateStatSearchInfo(tableCode, linkType, linkValue, locationIndex);
    }

    /**
     * The caller's event value goes into the event field under the fixed SEARCH_RIGHT name.
     */
    public static void sendSearchRight(String event, String input, String matchWord, String alg, String biz) {

        Map<String, String> exts = BiLogHelper.getInstance().newParamMap();
        exts.put("event", event);
        exts.put("input", input);
        exts.put("match_word", matchWord);
        exts.put("alg", alg);
        exts.put("biz", biz);
        BiLogHelper.getInstance().reportLog(SEARCH_RIGHT, false, exts);

    }

    /**
     * Unlike sendPageLocationClick, this takes its values from the card. biz, alg, parentSid and
     * title fall back to "" when null or empty, while elementCode, tableCode and linkValue are
     * copied as they are.
     */
    public static void sendCardLocationClick(CardInfo cardInfo,
                                             String channelType,
                                             String match_word,
                                             String search_text,
                                             String search_result_type,
                                             String pageIdentify, boolean keyWordFlag) {
        Map<String, String> extr = BiLogHelper.getInstance().newParamMap();
        extr.put("page", BiLogHelper.getInstance().getCurrentPageName());
        extr.put("channel_type", channelType);
        extr.put("element_code", cardInfo.elementCode);
        extr.put("table_code", cardInfo.tableCode);
        extr.put("biz", TextUtils.isEmpty(cardInfo.biz) ? "" : cardInfo.biz);
        extr.put("alg", TextUtils.isEmpty(cardInfo.alg) ? "" : cardInfo.alg);
        // link_style is always sent empty.
        extr.put("link_style", "");
        extr.put("link_type", String.valueOf(cardInfo.linkType));
        extr.put("link_value", cardInfo.linkValue);
        extr.put("location_index", String.valueOf(cardInfo.locationIndex));
        extr.put("content_index", String.valueOf(cardInfo.contentIndex));
        extr.put("page_identify", pageIdentify);
        extr.put("sid", TextUtils.isEmpty(cardInfo.parentSid) ? "" : cardInfo.parentSid);
        extr.put("sid_title", TextUtils.isEmpty(cardInfo.title) ? "" : cardInfo.title);
        // rowPosition goes in without conversion, since the map takes only strings.
        extr.put("row_number", cardInfo.rowPosition);
        // request_id and distinct_id are sent together, and only when the card carries a request
        // id.
        if (!TextUtils.isEmpty(cardInfo.requestId)) {
            extr.put("request_id", cardInfo.requestId);
            extr.put("distinct_id", StatisticSdkHelper.getDistinctId());
        }
        extr.put("match_word", match_word);
        extr.put("search_text", search_text);
        extr.put("search_result_type", search_result_type);
        BiLogHelper.getInstance().reportLog(PAGE_LOCATION_CLICK, false, extr);

        // keyWordFlag decides whether the page entry's access area is overwritten. The link type
        // and location index are passed as strings.
        updateStatCardInfo(keyWordFlag, match_word, search_text, String.valueOf(cardInfo.linkType), cardInfo.linkValue, String.valueOf(cardInfo.locationIndex), search_result_type);
    }

    /**
     * Sends only the input method, without the page name.
     */
    public static void sendSwitchInputMethod(String inputMethod) {
        Map<String, String> extr = BiLogHelper.getInstance().newParamMap();
        extr.put("input_method", inputMethod);
        BiLogHelper.getInstance().reportLog(SEARCH_SWITCH_INPUT_METHOD, false, extr);
    }

    /**
     * Does nothing when BiLogHelper has no current page entry. index + "" turns a null index into
     * the text "null".
     */
    public static void updateStatSearchInfo(String code, String linkType, String linkValue, String index) {
        ExposureParams params = BiLogHelper.getInstance().getCurrentPageEntry();
        if (params != null) {
            params.accessArea = code;
            params.linkType = linkType;
            params.linkValue = linkValue;
            params.locationIndex = index + "";
        }
    }

    /**
     * Does nothing without a current page entry. accessArea becomes "keyWord" only when keyWord is
     * true and otherwise keeps its earlier value. The other five fields are always overwritten.
     */
    public static void updateStatCardInfo(boolean keyWord, String match_word, String search_text, String linkType, String linkValue, String index, String result) {
        ExposureParams params = BiLogHelper.getInstance().getCurrentPageEntry();
        if (params != null) {
            if (keyWord) {
                params.accessArea = "keyWord";
            }
            params.locationIndex = index;
            params.linkType = linkType;
            params.linkValue = linkValue;
            params.subAccessArea = result;
            // The text and match word are joined by an underscore, so "ab" and "abc" give
            // "ab_abc", and a null part appears as "null".
            params.searchContent = search_text + "_" + match_word;
        }
    }
}
