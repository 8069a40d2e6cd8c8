/*
 * Shared string constants: a log tag, a cookie prefix, event names and parameter keys for error
 * and timing reports, and a fixed default ckey value. All are compile-time constant Strings, so
 * they are inlined into callers, and changing one means recompiling every user.
 */
package app.log4;

/**
 * constant logs and ut configs
 */

public class UpsConstants {

    // tag key
    public static final String TAG = "ups";
    public static final String COOKIE_PREFIX = "yktk=";

    public static final String UT_EVENT_NAME_UPS_ERROR = "AliPlayer_Ups_Error";
    public static final String UT_EVENT_NAME_CKEY_ERROR = "AliPlayer_Ups_Ckey_Error";
    public static final String UT_EVENT_NAME_UPS_COST = "AliPlayer_Ups_Cost";
    public static final String UT_EVENT_KEY_UPS_URL = "url";
    public static final String UT_EVENT_KEY_UPS_RETRY_COUNT = "Ups-Retry";
    public static final String UT_EVENT_KEY_UPS_DATA = "ups_data";
    /**
     * UT_EVENT_KEY_UPS_ERROR_MSG and UT_EVENT_KEY_CKEY_ERROR_MSG share the key "errorMsg", so both
     * error events report their message under the same field name.
     */
    public static final String UT_EVENT_KEY_UPS_ERROR_MSG = "errorMsg";
    public static final String UT_EVENT_KEY_CKEY_ERROR_MSG = "errorMsg";

    public static final String UT_EVENT_KEY_CKEY_SERVER_ENV = "ckey_server_env";
    public static final String UT_EVENT_KEY_CKEY_CLIENT_TYPE = "ckey_client_type";
    public static final String UT_EVENT_KEY_CKEY_CLIENT_TS = "ckey_client_ts";
    public static final String UT_EVENT_KEY_CKEY_UTID = "ckey_utid";
    public static final String UT_EVENT_KEY_CKEY_AUTH_CODE = "ckey_auth_code";
    public static final String UT_EVENT_KEY_CKEY_CLIENT_IP = "ckey_client_ip";
    public static final String UT_EVENT_KEY_CKEY_CCODE = "ckey_ccode";

    public static final String EVENT_ATC_LOG_PAGE = "PAGE_ATC";
    public static final String EVENT_ATC_LOG_NAME = "EVENT_ATC_LOG";
    /**
     * Opaque fixed hex-digit literal. Treat it as data and keep it exactly as written.
     */
    public static final String DEFAULT_CKEY = "7B19C0AB12633B22E7FE81271162026020570708D6CC189E4924503C49D243A0DE6CD84A766832C2C99898FC5ED31F3709BB3CDD82C96492E721BDD381735026";

}
