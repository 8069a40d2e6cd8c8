/*
 * Collects, as string constants, the parameter keys and HTTP header names for play requests, with
 * no state or methods. Prefixes group them: BIZ_ for business parameters, AD_ for advertising
 * parameters and STEAL_ for anti-hotlinking parameters, while header names such as User-Agent and
 * Cookie carry no prefix. The keys mix snake_case, camelCase as in preferClarity, and header
 * capitalization, and each string has to stay exactly as written.
 */
package ups.play;

/**
 * Every member is a public static final String set from a literal, so each is a compile-time
 * constant that Java copies into the classes that use it. After a value changes, those classes
 * must be recompiled or they keep the old string.
 */
public class ParamKeys
{
    /***
     * 业务相关参数
     */
    //应用来源
    public static final String BIZ_SRC = "src";

    public static final String BIZ_XK = "xk";

    public static final String BIZ_APP_VER = "app_ver";

    public static final String BIZ_SKH = "skh";

    public static final String BIZ_PTOKEN = "ptoken";

    public static final String BIZ_STOKEN = "stoken";

    public static final String BIZ_YKTK = "yktk";

    //返回M3u8
    public static final String BIZ_MASTER_M3U8 = "master_m3u8";


    //指定清晰度
    public static final String BIZ_PREFER_CLARITY = "preferClarity";

    //上次的清晰度
    public static final String BIZ_LAST_CLARITY = "last_clarity";

    public static final String BIZ_MASTER_EXTAG = "extag";

    public static final String BIZ_SHOW_VIDEOSEQ = "show_videoseq";

    //用户本地打点时间
    public static final String BIZ_LOCAL_POINT = "local_point";

    //用户本地时间
    public static final String BIZ_LOCAL_TIME = "local_time";

    //本地视频id
    public static final String BIZ_LOCAL_VID = "local_vid";

    /**
     * The string spells out playlist_videoseq and pairs with BIZ_PLID's playlist_id, while the
     * constant name only abbreviates it.
     */
    public static final String BIZ_PLSEQ = "playlist_videoseq";

    //节目id
    public static final String BIZ_SHOWID = "showid";

    //画质改变时间戳
    public static final String BIZ_CLARITY_CHG_TS = "clarity_chg_ts";

    //开始播放的时间点 毫秒
    public static final String BIZ_START_POINT_MS = "start_point_ms";

    public static final String BIZ_ATOKEN = "atoken";

    public static final String BIZ_ZT_LOOK = "zhuanti_look";

    //播放列表id
    public static final String BIZ_PLID ="playlist_id";

    public static final String BIZ_PASSWORD = "password";

    //节目类型
    public static final String BIZ_MEDIA_TYPE = "media_type";

    public static final String BIZ_SPDL = "spdl";

    public static final String BIZ_QXD = "qxd";

    public static final String BIZ_AK = "ak";
    //播放器类型
    public static final String BIZ_PLAYER_TYPE = "player_type";

    /***
     * 广告相关参数
     */
    public static final String AD_P = "p";
    /**
     * Every AD_ constant holds its own suffix in lower case, so AD_DVW is dvw and AD_PARTNERID is
     * partnerid, and a new AD_ key can follow the same pattern.
     */
    public static final String AD_DVW = "dvw";
    public static final String AD_DVH = "dvh";
    public static final String AD_GUID = "guid";
    public static final String AD_NET = "net";
    public static final String AD_OS = "os";
    public static final String AD_OSV = "osv";
    public static final String AD_DQ = "dq";
    public static final String AD_AID = "aid";
    public static final String AD_ISVERT = "isvert";
    public static final String AD_NEEDAD = "needad";
    public static final String AD_NEEDBF = "needbf";
    public static final String AD_RST = "rst";
    public static final String AD_FU = "fu";

    public static final String AD_PID = "pid";
    public static final String AD_MDL = "mdl";
    public static final String AD_BT = "bt";
    public static final String AD_EV = "ev";
    public static final String AD_SITE = "site";
    public static final String AD_BOX = "box";
    public static final String AD_AW = "aw";
    public static final String AD_SS = "ss";
    public static final String AD_OUID = "ouid";
    public static final String AD_DPRM = "dprm";
    public static final String AD_WINTYPE = "wintype";
    public static final String AD_PARTNERID = "partnerid";
    public static final String AD_ADEXT ="adext";
    public static final String AD_AAID="aaid";
    public static final String AD_LID="lid";
    public static final String AD_IM="im";
    public static final String AD_D="d";
    public static final String AD_LOT = "lot";
    public static final String AD_LAT = "lat";
    public static final String AD_ATM = "atm";
    /**
     * Same string as BIZ_MAC, so the two keys stay apart only when advertising and business
     * parameters are kept in separate sets.
     */
    public static final String AD_MAC="mac";
    public static final String AD_EMB = "emb";
    public static final String AD_BD = "bd";
    public static final String AD_VS = "vs";

    /***
     * 防盗链相关参数
     */
    public static final String STEAL_CLIENT_IP = "client_ip";
    public static final String STEAL_VID = "vid";
    public static final String STEAL_CCODE = "ccode";
    public static final String STEAL_UTID = "utid";
    /**
     * Unlike its neighbours, the value does not echo the constant name: code refers to STEAL_R1,
     * but the key itself is encryptR_client.
     */
    public static final String STEAL_R1 = "encryptR_client";
    public static final String STEAL_CKEY = "ckey";
    public static final String STEAL_KEY_INDEX = "key_index";
    public static final String STEAL_CLIENT_TS ="client_ts";

    //UPS 业务相关
    public static final String UPS_TRY = "Ups-Retry";

    //UA
    public static final String USER_AGENT = "User-Agent";
    /**
     * This is a separate header from User-Agent, and since HTTP header names are case-insensitive,
     * its lowercase spelling does not affect matching.
     */
    public static final String YK_USER_AGENT = "yk-user-agent";

    public static final String COOKIE = "Cookie";

    /**
     * The BIZ_ prefix resumes here after the header names, so these keys belong with the business
     * keys above.
     */
    public static final String BIZ_NETWORK  = "network";
    public static final String BIZ_OS_VER   = "os_ver";        //操作系统版本
    public static final String BIZ_DEVICE_NAME  = "device_name";      //设备型号
    public static final String BIZ_BRAND = "brand";
    public static final String BIZ_PLAY_ABILITY = "play_ability";     //播放能力id

    //是否支持H265
    public static final String BIZ_H265 = "h265";

    public static final String BIZ_PLAYER_SOURCE = "player_source";

    //用户IP地址
    public static final String BIZ_REAL_IPV4 = "real_ipv4";
    public static final String BIZ_D_TYPE = "d_type";

    public static final String BIZ_CHANNEL = "channel";
    public static final String BIZ_CLIENT_ID = "client_id";
    public static final String BIZ_DRM_LEVEL = "drm_level";
    public static final String BIZ_DRM_TYPE = "drm_type";
    public static final String BIZ_LANG = "language";
    /**
     * Shares the string mac with AD_MAC, so see the note on that constant.
     */
    public static final String BIZ_MAC = "mac";


    public static final String BIZ_TMALL_PID = "tmall_pid";

    public static final String BIZ_HDCP = "hdcp";

}
