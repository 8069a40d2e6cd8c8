/*
 * Shared constants and small types for the ad layer: view and data keys, and enums for ad types,
 * view types, request status, page lifecycle and interaction events. It also holds string code
 * tables for error reporting. MedusaAdManager pairs an AdErrorTypeCode chosen by AdType with an
 * AdErrorReasonCode when an implementation fails to load.
 */
package com.lib.ad.define;

public class AdDefine {

    public static final String VIEW_TYPE_AD_REC = "VIEW_TYPE_AD_REC";
    public static final String VIEW_TYPE_AD_TOP_BANNER = "VIEW_TYPE_AD_TOP_BANNER";

    /**
     * 0x0f << 8 is 15 × 256 = 3840.
     */
    public static final int KEY_RESPONSE_CHANNEL_AD = (0x0f << 8);
    public static final String KEY_CHANNEL_AD_DATA = "KEY_CHANNEL_AD_DATA";
    public static final String KEY_TVB_PRE_AD_DATA = "KEY_TVB_PRE_AD_DATA";
    public static final String KEY_AD_REC_WINDOW_TAG = "KEY_AD_REC_WINDOW_TAG";
    public static final int ITEM_TYPE_PDLB_AB = 99999;
    public static final int SHAPE_TYPE_AD_REC = 9999;

    public enum AdViewType {
        DETAIL_AD_TOP_BANNER,//详情页大图广告
        DETAIL_AD_MIDDLE_BANNER,//详情页分割线中间广告
        DETAIL_AD_MEMBER_RECOMMEND,//详情页会员推荐广告
        LAUNCHER_AD_RECOMMEND,
    }

    /**
     * Each value is a key in MedusaAdManager's class-name table and a case in its error-code
     * switch. A new value needs both, or loading it fails and the failure is reported with an
     * empty type code.
     */
    public enum AdType {
        DETAIL_HOME_AD,//详情页首页大图广告
        LAUNCHER_HOME_AD,
        LIST_PAGE_AD,//列表页广告
        CHANNEL_HOME_AD,//频道页广告
        TVB_QT_AD,
        HISTORY_PAGE_AD,//历史记录页广告
        SEARCH_PAGE_AD,//搜索页广告
        MEMBER_BANNER_AD,//个人中心banner广告
        DETAIL_OPEN_AD,//详情页前贴片广告
        NEW_HOME_AD,//新首页广告
    }

    /**
     * 广告打点code 参数
     */
    public static class AdErrorTypeCode {
        public static String LAUNCHER_HOME_AD = "002";
        public static String DETAIL_HOME_AD = "003";
        public static String CHANNEL_HOME_AD = "004";
        public static String LIST_PAGE_AD = "005";
        public static String YUEYU_CHANNEL_BG_AD = "006";
        public static String YUEYU_CHANNEL_PRE_AD = "007";
        public static String HISTORY_PAGE_AD = "008";
        public static String SEARCH_PAGE_AD = "009";
        public static String MEMBER_BANNER_AD = "010";
        public static String DETAIL_OPEN_AD = "011";
        public static String LAUNCHER_SHADE_AD = "012";
        public static String NEW_HOME_AD="013";

    }

    /**
     * Reason codes sent alongside a type code; MedusaAdManager uses AD_PLUGIN_LOAD_FAILED.
     */
    public static class AdErrorReasonCode {
        public static String REQUEST_ERROR = "0001";
        public static String PARSER_ERROR = "0002";
        public static String NO_AD_SEQ = "0003";
        public static String NO_AD_DATA = "0004";
        public static String AD_PLUGIN_LOAD_FAILED = "0016";
        public static String NOT_IN_AD_WHITE_LIST = "0017";
    }

    /**
     * Describes one ad slot. A list of these is delivered to IAdRequestListener, and one is passed
     * to IAdOperation.createAdViewByAdInfo to build a view; entity carries the payload typed T.
     */
    public static class AdTypePositionInfo<T> {

        public AdType adType;
        public int position;
        public AdViewType adViewType;
        public T entity;
        public String templeteCode;//view展示模板，创建view的唯一标识
        public String elementCode;
        public int elementIndex;
        public String tab;
    }

    /**
     * 用于导流tag的位置
     */
    public static class TagAdType {
        public static int RIGHT_BOTTOM = 1;
        public static int TOP = 2;
        public static int BOTTOM = 3;
    }

    /**
     * Status delivered with each IAdRequestListener callback.
     */
    public enum RequestStatus {
        REQUEST_SUCCESS,
        REQUEST_FAILED,
        REQUEST_TIMEOUT,
        REQUEST_N0_NEW_DATA,
    }

    public enum PageLifeCircle {
        OnCreate,
        OnResume,
        OnStore,
        OnReStore,
        OnPause,
        OnStop,
        OnDestory,
    }

    public enum AdInteractEvent {
        FOCUSED,
        UNFOCUSED,
        CLICKED,
        LONG_CLICKED,
        SHOW,
        HIDE,
        REFRESH,
        SCROLLER,
    }
}
