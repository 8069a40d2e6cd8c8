/*
 * Holds the constants shared by the ad tracking code: page names passed first to
 * AdUtTracker.sendUtPage, keys of the argument maps that reports carry, and string codes for
 * conflicts, load failures and loss types. AdStatsReporter and VipTipsTracker read these constants
 * instead of writing literals, so a value changed here changes what the tracker receives. Each
 * field is a static final primitive or String initialised with a literal, which makes it a
 * compile-time constant that javac copies into every class using it; dependent classes must be
 * recompiled to see a new value.
 */
package app.ad.stats;

/**
 * Has only static fields and no methods, so it is used through its static members and never needs
 * an instance.
 */
public class AdStatsKeys {

    /**
     * Page name that reportAdValue sends; reportAdvVal sends ADV_VAL instead, so the two exposure
     * reports stay apart.
     */
    public static final String XAD_VAL = "xad_val";
    public static final String XAD_REQ = "xad_req";//Ups请求打点
    public static final String XAD_REQ_TIME = "xad_req_time";//Ups子请求打点
    public static final String XAD_REQ_FAIL = "xad_req_fail";//Ups请求失败打点
    public static final String XAD_UPS = "xad_ups";//Ups解析打点
    public static final String XAD_UT_NODE = "xad_node";//节点打点
    public static final String XAD_UT_LOSS = "xad_loss";//兵败打点
    public static final String XAD_UT_VV = "xad_vv";
    /**
     * The constants from here through XAD_UT_ARG_AL name argument-map entries. The tracker
     * receives the string value, not the constant name, so XAD_UT_ARG_RST arrives as "type" and
     * XAD_UT_ARG_ERROR_TIME as "loss_time".
     */
    public static final String XAD_UT_ARG_CU = "cu";
    public static final String XAD_UT_ARG_CUF = "cuf";
    public static final String XAD_UT_ARG_CUU = "cuu";
    public static final String XAD_UT_ARG_BRS = "brs";
    public static final String XAD_UT_ARG_RS = "rs";
    public static final String XAD_UT_ARG_REQUEST_ID = "reqid";
    public static final String XAD_UT_ARG_SU_TIMES = "su_times";
    public static final String XAD_UT_ARG_VID = "vid";
    public static final String XAD_UT_ARG_IE = "ie";
    public static final String XAD_UT_ARG_EF = "ef";
    public static final String XAD_UT_ARG_VE = "ve";
    public static final String XAD_UT_ARG_EXTRA = "extra";
    public static final String XAD_UT_ARG_ITEMID = "itemId";
    public static final String XAD_UT_ARG_SKUID = "skuId";
    public static final String XAD_UT_ARG_SC = "sc";
    public static final String XAD_UT_ARG_RST = "type";
    public static final String XAD_UT_ARG_ERROR_CODE = "error_code";
    public static final String XAD_UT_ARG_KFTS = "kfts";
    public static final String XAD_UT_ARG_URL = "url";
    public static final String XAD_UT_ARG_INTERACTION = "interaction";
    public static final String XAD_UT_ARG_IMP_ID = "impid";
    public static final String XAD_UT_ARG_LOSSTYPE = "loss_type";
    public static final String XAD_UT_ARG_LOCAL = "local";
    public static final String XAD_UT_ARG_APP_VERSION = "app_ver";//版本,统计
    public static final String XAD_UT_ARG_ERROR_TIME = "loss_time";
    public static final String XAD_UT_ARG_AL = "al";
    /**
     * The codes below are Strings, so they are compared with equals and not by number.
     */
    public static final String XAD_UT_NO_CONTAINER = "116"; // 无Container
    public static final String XAD_UT_UI_CACULATE_ERROR = "115"; // UI计算错误
    public static final String XAD_UT_CONFLICT_WITH_MID = "101"; // 对拍屏冲突
    public static final String XAD_UT_CONFLICT_WITH_PRESS_FLOW_AD = "102"; // 对按压浮层广告冲突
    public static final String XAD_UT_CONFLICT_WITH_BOTTOM_FLOATING_AD = "103"; // 对底部浮层广告冲突
    public static final String XAD_UT_CONFLICT_WITH_PAUSE_AD = "104"; // 对暂停广告冲突
    public static final String XAD_UT_CONFLICT_WITH_PRE_IMAGE_AD = "105"; // 对前贴片图片广告冲突
    public static final String XAD_UT_CONFLICT_WITH_PRE_VIDEO_AD = "106"; // 对前贴片视频广告冲突
    public static final String XAD_UT_CONFLICT_WITH_VIDEO_AD = "107"; // 对视频广告冲突
    public static final String XAD_UT_CONFLICT_WITH_SHOW_SMALL_BOTTOM_VIEW = "108"; // 对小屏底部视图冲突
    public static final String XAD_UT_CONFLICT_WITH_SHOW_FULLSCREEN_BOTTOM_VIEW = "109"; // 对全屏底部视图冲突
    public static final String XAD_UT_CONFLICT_WITH_NOT_ALLOW = "110"; // 对禁止投放广告冲突
    public static final String XAD_UT_CONFLICT_WITH_PLAYER_NOT_ALLOW = "112"; // 对播放器不能展示广告冲突
    public static final String XAD_UT_CONFLICT_WITH_DISABLE = "113"; // 对广告禁用冲突
    public static final String XAD_UT_CONFLICT_WITH_QUALITY_CHANGING = "114"; // 广告展示时正在切换清晰度冲突

    public static final String XAD_UT_LOAD_IMAGE_FAILED = "201"; // 加载IMAGE失败
    public static final String XAD_UT_LOAD_HTML_FAILED = "202"; // 加载HTML失败
    public static final String XAD_UT_ARG_CA = "ca";
    /**
     * Unlike the neighbouring codes, this one is an int, so putting it into a String map needs
     * String.valueOf.
     */
    public static final int XAD_UT_NO_ADVALUE = 117;
    // 直播
    public static final String MEDIATYPE_LIVE = "1";
    /**
     * Loss-type codes are Strings, which fits the String losstype parameter that
     * AdStatsReporter.reportXadLoss stores under XAD_UT_ARG_LOSSTYPE.
     */
    public static final String AD_LOSSTYPE_UNKNOWN = "0";// 未知错误码
    public static final String AD_LOSSTYPE_BACK = "1"; // 手动退出
    public static final String AD_LOSSTYPE_VIDEO_CHANGE = "2";// 切换视频
    public static final String AD_LOSSTYPE_VIP = "3";// vip特权 or VIP用户
    public static final String AD_LOSSTYPE_PLAYFAIL = "4"; //  广告播放失败
    public static final String AD_LOSSTYPE_SKIP = "5"; // 跳过广告
    public static final String AD_LOSSTYPE_LOAD_IMAGE_FAILED = "1101"; //加载图片失败
    public static final String AD_LOSSTYPE_LOAD_TIME_OUT = "1102";// 加载超时
    public static final String AD_LOSSTYPE_NO_PAUSING = "1103";// 暂停广告，不允许参与暂停广告的投放
    public static final String AD_LOSSTYPE_NO_AD_INFO = "1104";// 获取不到VAL的广告信息

    // Ut 事件EventId
    public static final int UT_EXPOSURE_EVENT_ID = 2201;
    /**
     * VipTipsTracker passes the exposure id from reportExposureBecomeVip and this click id from
     * reportClickBecomeVip as the second argument of sendUtData.
     */
    public static final int UT_CLICK_EVENT_ID = 2101;

    // 自定义事件EventId
    public static final int UT_CUSTOM_EVENT_ID = 19999;

    // 默认参数map个数
    public static final int DEFAULT_ARGS_MAP_SIZE = 16;

    /**
     * Page name for reportAdvVal. That method passes the position as the second sendUtPage
     * argument, where reportAdValue passes its adType.
     */
    public static final String ADV_VAL = "adv_val";
    /**
     * reportAdvVal fills these keys with its url and sessionId arguments, and exposure_type and
     * ad_type with its exposureType argument and the value's POSITION.
     */
    public static final String XAD_UT_ARG_EXPOSURE_URL = "exposure_url";
    public static final String XAD_UT_ARG_SESSION_ID = "session_id";
    public static final String XAD_UT_ARG_CURRENT_TIME = "cur_time";
    public static final String XAD_UT_ARG_SHOW_TIME = "show_time";
    public static final String XAD_UT_ARG_EXPOSURE_TYPE = "exposure_type";
    public static final String XAD_UT_ARG_AD_TYPE = "ad_type";
    public static final String XAD_UT_ARG_AD_INDEX = "ad_index";
    /**
     * The key is written only when AdInfoManager's index equals 1, and then always with
     * MEDIATYPE_LIVE. In every other case it is left out rather than given a false value.
     */
    public static final String XAD_UT_ARG_AD_IS_LIVE = "is_live";

    public static final String XAD_UT_ARG_ITEM_ID = "item_id";
    public static final String XAD_UT_ARG_DOT_COUNT = "dot_cnt";
    public static final String XAD_UT_ARG_INVALID_TIME = "invalid_time";
    public static final String XAD_UT_ARG_SKIPTYPE = "skip_type";
    public static final String XAD_UT_ARG_FROM_HISTORY_AUTH = "fromHistoryAuth";
    public static final String XAD_UT_ARG_LANDPAGE = "landpage";
    /**
     * These skip types are ints, unlike the String loss and conflict codes above.
     */
    public static final int AD_SKIPTYPE_TRUEVIEW = 1;//Trueview
    public static final int AD_SKIPTYPE_MARKET = 2;//营销倒计时
}
