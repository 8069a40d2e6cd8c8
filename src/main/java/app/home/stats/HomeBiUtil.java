/*
 * Builds analytics parameter maps for home-page navigation, card and feed events and passes each
 * one to BiLogHelper.reportLog. The page identity comes from the current and pending navigation
 * cards held by HomeDataManager. Card and feed events first copy their link details into the
 * current page's ExposureParams entry through fillPageParams, then report "page_location_click"
 * when isClick is true and "page_location_view" otherwise. The wrapper methods only fix that flag.
 * Navigation, card and feed reporting catch any exception and log it through HomeLogger, so a bad
 * entity never reaches the caller; uploadReturnFirstScreen has no such guard.
 */
package app.home.stats;

import android.text.TextUtils;

import com.app.home.entity.FeedsItemInfo;
import com.app.home.entity.HomeNaviCardInfo;
import com.lib.data.table.CardInfo;

import app.analytics.BiLogHelper;
import app.analytics.ExposureParams;
import app.analytics.StatisticSdkHelper;
import app.home.data.HomeDataManager;
import app.home.init.HomeLogger;

import java.util.Map;

public class HomeBiUtil {

    public static final String TAG = "HomeBiUtil";

    public static void uploadNavigationEvent(String action, HomeNaviCardInfo navi) {

        try {
            // The tab defaults to the combined current/pending page code; only when linkType
            // equals 117 does the navi's own pageCode replace it.
            String pageIdentify = getPageIdentify();
            String tab = pageIdentify;
            if (117 == navi.linkType) {
                tab = navi.pageCode;
            }
            Map<String, String> ext = BiLogHelper.getInstance().newParamMap();
            // The numeric fields are turned into strings by concatenating "", because the map
            // holds only String values.
            ext.put("type", navi.naviLevel + "");
            ext.put("tab", tab);
            ext.put("action", action);
            ext.put("link_type", navi.linkType + "");
            ext.put("link_value", navi.linkValue);
            BiLogHelper.getInstance().reportLog("navigation_tab", false, ext);

        } catch (Exception e) {
            HomeLogger.log(TAG, "uploadNavigationEvent exception:" + e.getMessage());
        }
    }

    /**
     * 运营数据统计上报
     *
     * @param feeds      卡片实体对象
     * @param linkType   跳转类型
     * @param linkValue  跳转内容id
     * @param actionName 点击的栏位标志
     */
    public static void uploadFeedsViewWrapper(FeedsItemInfo feeds, String actionName, int linkType, String linkValue) {
        // Reports an exposure: the click flag is fixed to false.
        uploadFeedsEvent(false, feeds, actionName, linkType, linkValue);
    }

    public static void uploadReturnFirstScreen() {
        Map<String, String> ext = BiLogHelper.getInstance().newParamMap();
        ext.put("page_identify", getPageIdentify());
        BiLogHelper.getInstance().reportLog("return_first_screen", false, ext);
    }

    public static void uploadCardView(CardInfo card, String pageIdentify) {
        // Reports an exposure under the given page identifier, which takes priority over the
        // computed one in uploadCardEvent.
        uploadCardEvent(false, card, pageIdentify);
    }

    public static void uploadCardClick(CardInfo card) {
        // Passes an empty page identifier, so a click always falls back to the identifier from
        // getPageIdentify.
        uploadCardEvent(true, card, "");
    }

    public static void uploadFeedsClick(FeedsItemInfo feeds, String actionName, int linkType, String linkValue) {
        uploadFeedsEvent(true, feeds, actionName, linkType, linkValue);
    }

    /**
     * 运营数据统计上报
     *
     * @param isClick    是否点击事件,true-点击事件；false-曝光事件
     * @param card       卡片实体对象
     * @param pageID     页面标识
     */
    public static void uploadCardEvent(boolean isClick, CardInfo card, String pageID) {

        try {
            String pageIdentify = getPageIdentify();
            // Updates the shared current-page entry before the event map is built, so the page
            // state already holds this card's link details when reportLog runs.
            fillPageParams(pageIdentify, card);
            Map<String, String> ext = BiLogHelper.getInstance().newParamMap();
            ext.put("element_code", card.elementCode);
            ext.put("biz", card.biz);
            ext.put("alg", card.alg);
            ext.put("link_type", card.linkType + "");
            ext.put("link_value", card.linkValue);
            ext.put("table_code", card.tableCode);
            ext.put("link_style", card.styleType);
            ext.put("page", BiLogHelper.getInstance().getCurrentPageName());
            ext.put("location_index", card.locationIndex + "");
            ext.put("content_index", card.contentIndex + "");
            ext.put("row_number", card.rowPosition);
            ext.put("sid_title", card.title);
            // request_id and distinct_id are added only together, and only when the card carries a
            // request id.
            if (!TextUtils.isEmpty(card.requestId)) {
                ext.put("request_id", card.requestId);
                ext.put("distinct_id", StatisticSdkHelper.getDistinctId());
            }

            // An explicit pageID wins. Otherwise the computed identifier is used, and when both
            // are empty the page_identify key is left out of the map.
            if (!TextUtils.isEmpty(pageID)) {
                ext.put("page_identify", pageID);
            } else {
                if (!TextUtils.isEmpty(pageIdentify)) {
                    ext.put("page_identify", pageIdentify);
                }
            }

            String loctionType = "page_location_view";
            if (isClick) {
                loctionType = "page_location_click";
            }
            BiLogHelper.getInstance().reportLog(loctionType, false, ext);
        } catch (Exception e) {
            HomeLogger.log(TAG, "uploadClick exception:" + e.getMessage());
        }
    }

    /**
     * 运营数据统计上报
     *
     * @param isClick    是否点击事件,true-点击事件；false-曝光事件
     * @param feeds      卡片实体对象
     * @param actionName 点击的栏位标志
     * @param linkType   跳转类型
     * @param linkValue  跳转内容id
     */
    public static void uploadFeedsEvent(boolean isClick, FeedsItemInfo feeds, String actionName, int linkType, String linkValue) {

        try {
            // The feed's feedsType is the fallback page code: it is used unless a current
            // navigation card overrides it (see resolvePageIdentify).
            String pageIdentify = resolvePageIdentify(feeds.feedsType);
            fillPageParams(pageIdentify, feeds);
            Map<String, String> ext = BiLogHelper.getInstance().newParamMap();
            ext.put("biz", feeds.biz);
            ext.put("alg", feeds.alg);
            // Without an action name the link comes from the feed itself. With one, it comes from
            // the arguments, and the feed's own linkValue is reported as general_id instead.
            if (TextUtils.isEmpty(actionName)) {
                ext.put("link_type", feeds.linkType + "");
                ext.put("link_value", feeds.linkValue);
            } else {
                ext.put("link_type", linkType + "");
                ext.put("link_value", linkValue);
            }
            ext.put("page", BiLogHelper.getInstance().getCurrentPageName());
            // Feeds have no separate row index, so position fills both location_index and
            // row_number.
            ext.put("location_index", feeds.position + "");
            ext.put("row_number", feeds.position + "");
            ext.put("btn_name", actionName);
            if (!TextUtils.isEmpty(actionName)) {
                ext.put("general_id", feeds.linkValue);
            }
            ext.put("sid", feeds.parentSid);
            ext.put("sid_title", feeds.title);
            if (!TextUtils.isEmpty(feeds.requestId)) {
                ext.put("request_id", feeds.requestId);
                ext.put("distinct_id", StatisticSdkHelper.getDistinctId());
            }
            // Recomputed with the same input as at the start, so this matches the identifier
            // stored in the page entry unless the navigation state changed in between.
            ext.put("page_identify", resolvePageIdentify(feeds.feedsType));

            String loctionType = "page_location_view";
            if (isClick) {
                loctionType = "page_location_click";
            }
            BiLogHelper.getInstance().reportLog(loctionType, false, ext);
        } catch (Exception e) {
            HomeLogger.log(TAG, "uploadClick exception:" + e.getMessage());
        }
    }

    /**
     * Does nothing when there is no current page entry. For any other object type, only
     * pageIdentify is overwritten.
     */
    public static void fillPageParams(String pageIdentify, Object object) {

        ExposureParams entry = BiLogHelper.getInstance().getCurrentPageEntry();
        if (entry != null) {
            entry.pageIdentify = pageIdentify;
            if (object instanceof CardInfo) {
                CardInfo card = (CardInfo) object;
                entry.accessArea = card.tableCode;
                entry.subAccessArea = card.elementCode;
                entry.locationIndex = card.locationIndex + "";
                entry.linkType = card.linkType + "";
                entry.linkValue = card.linkValue;
                entry.linkStyle = card.styleType;
                entry.parentSid = card.parentSid;
            } else if (object instanceof FeedsItemInfo) {
                FeedsItemInfo feeds = (FeedsItemInfo) object;
                // Feeds have no table or element codes, so those fields are cleared to "" instead
                // of keeping values left by an earlier card.
                entry.accessArea = "";
                entry.subAccessArea = "";
                entry.locationIndex = feeds.position + "";
                entry.linkType = feeds.linkType + "";
                entry.linkValue = feeds.linkValue;
                entry.linkStyle = "";
                entry.parentSid = feeds.parentSid;
            }
        }
    }

    /**
     * Joins the current and pending page codes with "-": current "a" and pending "b" give "a-b",
     * pending alone gives "-b", and neither gives "".
     */
    public static String getPageIdentify() {

        String pageIdentify = "";
        HomeNaviCardInfo currentNavi = HomeDataManager.getInstance().getCurrentNaviCardInfo();
        HomeNaviCardInfo pendingNavi = HomeDataManager.getInstance().getPendingNaviCardInfo();
        if (currentNavi != null) {
            pageIdentify = currentNavi.pageCode;
        }
        if (pendingNavi != null) {
            pageIdentify = String.format("%s-%s", pageIdentify, pendingNavi.pageCode);
        }
        return pageIdentify;
    }

    /**
     * With both navigation cards present, this returns "current-pending" and ignores the fallback.
     * With only a current card, its code is used just when the fallback is empty. In every other
     * case, including a pending card with no current card, the fallback is returned unchanged.
     */
    public static String resolvePageIdentify(String fallbackPagecode) {

        String pageIdentify = fallbackPagecode;
        HomeNaviCardInfo currentNavi = HomeDataManager.getInstance().getCurrentNaviCardInfo();
        HomeNaviCardInfo pendingNavi = HomeDataManager.getInstance().getPendingNaviCardInfo();
        if (currentNavi != null) {
            if (pendingNavi != null) {
                pageIdentify = String.format("%s-%s", currentNavi.pageCode, pendingNavi.pageCode);
            } else {
                if (TextUtils.isEmpty(fallbackPagecode)) {
                    pageIdentify = currentNavi.pageCode;
                }
            }
        }
        return pageIdentify;
    }
}
