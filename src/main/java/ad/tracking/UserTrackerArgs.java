/*
 * Holds the constants used for user tracking: numeric event ids, the arg1 strings that name custom
 * events, the keys of the argument maps sent with those events, an initial map capacity and two
 * online/offline flag values. AdTrackingHelper sends each of its events with UT_CUSTOM_EVENT_ID
 * and one of the XAD_ARG1 strings, and fills its maps with the XAD_UT_ARG keys, so these strings
 * are the field names the tracker finally receives.
 */
package ad.tracking;

public class UserTrackerArgs {

    public static final int UT_CLICK_EVENT_ID = 2101;
    public static final int UT_EXPOSE_EVENT_ID = 2201;

    /**
     * Id passed with every event AdTrackingHelper reports; the kind of event is then told apart by
     * the arg1 string.
     */
    public static final int UT_CUSTOM_EVENT_ID = 19999;

    // arg1参数xad_前缀，自定义事件

    //以下为自定义事件参数
    public static final String XAD_ARG1_REQ_START = "xad_req";
    /**
     * arg1 for the request-time event; trackRequestTime pairs it with time and count map entries
     * and sends the data source as arg3.
     */
    public static final String XAD_ARG1_REQ_END = "xad_req_time";
    public static final String XAD_ARG1_SHOW = "xad_show";
    public static final String XAD_ARG1_NODE = "xad_node";
    public static final String XAD_ARG1_CLICK = "xad_click";
    public static final String XAD_ARG1_CACHE = "xad_cache";
    public static final String XAD_ARG1_FINISH = "xad_finish";
    public static final String XAD_ARG1_ERROR = "xad_error";
    public static final String XAD_ARG1_LOSS = "xad_loss";
    public static final String XAD_ARG1_CLOSE = "xad_close";
    public static final String XAD_ARG1_PERFORMANCE = "xad_performance";
    public static final String XAD_ARG1_EXCEPTION = "xad_exception";
    /**
     * These values are sent exactly as written; the end value does not share the xad_ prefix of
     * the others, so it cannot be rebuilt from that pattern.
     */
    public static final String XAD_ARG1_EXPOSE_START = "xad_val";
    public static final String XAD_ARG1_EXPOSE_END = "adv_val";
    public static final String XAD_ARG1_ACTION = "xad_action";

    /**
     * Keys of the map sent with an event; changing a value here renames the field the tracker
     * receives.
     */
    public static final String XAD_UT_ARG_CODE = "code";
    public static final String XAD_UT_ARG_REQUEST_ID = "reqid";
    public static final String XAD_UT_ARG_MD = "md";
    public static final String XAD_UT_ARG_CA = "ca";
    public static final String XAD_UT_ARG_P = "p";
    public static final String XAD_UT_ARG_AL = "al";
    public static final String XAD_UT_ARG_IMP_ID = "impid";
    public static final String XAD_UT_ARG_SOFT_AD_ITEM_ID = "item_id";
    public static final String XAD_UT_ARG_AD_TYPE = "ad_type";
    public static final String XAD_UT_ARG_TYPE = "type";
    public static final String XAD_UT_ARG_EXPOSURE_URL = "exposure_url";
    public static final String XAD_UT_ARG_EXPOSURE_TYPE = "exposure_type";
    public static final String XAD_UT_ARG_REQUEST_TYPE = "req_type";
    public static final String XAD_UT_ARG_RST = "rst";
    public static final String XAD_UT_ARG_CURRENT_TIME = "cur_time";
    public static final String XAD_UT_ARG_RS = "rs";
    public static final String XAD_UT_ARG_IE = "ie";
    public static final String XAD_UT_ARG_PST = "pst";
    public static final String XAD_UT_ARG_SU_TIMES = "su_times";
    public static final String XAD_UT_ARG_IS_COLD_START = "is_cold";
    public static final String XAD_UT_ARG_NAME = "name";
    public static final String XAD_UT_ARG_IS_OFFLINE = "is_offline";
    public static final String XAD_UT_ARG_EXPOSURE_SDK = "exposure_sdk";
    public static final String XAD_UT_ARG_MEDIA_TYPE = "media_type";
    public static final String XAD_UT_ARG_AD_INDEX = "ad_index";
    public static final String XAD_UT_ARG_TIME = "time";
    public static final String XAD_UT_ARG_COUNT = "count";
    public static final String XAD_UT_ARG_SESSION_ID = "session_id";
    public static final String XAD_UT_ARG_REQUEST_TIME = "req_time";
    public static final String XAD_UT_ARG_VID = "vid";
    /**
     * trackError stores the error code under this key after the item's own parameters are merged,
     * so it replaces any reason already in the map.
     */
    public static final String XAD_UT_ARG_REASON = "reason";

    public static final String XAD_UT_ARG_INTERACTION = "interaction";
    public static final String XAD_UT_ARG_ITEM_ID = "itemId";
    public static final String XAD_UT_ARG_SKU_ID = "skuId";
    public static final String XAD_UT_VALUE_SPM_XADSDK = "xadsdk";

    public static final String XAD_UT_ARG_SPM = "spm";


    /**
     * Initial capacity of the HashMaps that AdTrackingHelper builds; a map still grows past it
     * when more entries are added.
     */
    public static final int DEFAULT_ARGS_MAP_SIZE = 16;

    /**
     * Kept as strings because map values are strings: "0" marks online and "1" offline.
     */
    public static final String ON_LINE = "0";
    public static final String OFF_LINE = "1";

}
