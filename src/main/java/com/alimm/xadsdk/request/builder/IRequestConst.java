/*
 * Constants shared by request code: parameter key strings, HTTP scheme prefixes, header names,
 * content types, request methods, a success status, protocol version strings and production and
 * test host names. Interface fields are implicitly public static final, so implementers such as
 * IRequestBuilder read them unqualified. The values are the literal key strings, so a constant can
 * be renamed without changing its value, but editing a value changes every use of that key.
 */
package com.alimm.xadsdk.request.builder;

/**
 * 请求相关的常量、补充参数等
 */

public interface IRequestConst {
    String SECRET = "_s_";
    String TIME_STAMP = "_t_";
    String CHARSET_UTF8 = "UTF-8";
    /**
     * Two separate version strings, 1.0 for the server protocol and 2.0 for the dot protocol;
     * changing one leaves the other as it is.
     */
    String SERVER_PROTOCOL_VERSION = "1.0";
    String DOT_PROTOCOL_VERSION = "2.0";

    /**
     * Host names only, with no scheme; HTTP and HTTPS below already end in "://", so a host can be
     * appended to them directly.
     */
    String OFFICIAL_ATM_AD_DOMAIN = "m.atm.example";
    String TEST_ATM_AD_DOMAIN = "m-yes.staging.example";

    String P = "p";
    String CLIENT_ID = "client_id";
    String V = "v";
    /**
     * VER and VERSION further down hold the same value "ver", so both name one key.
     */
    String VER = "ver";
    String U = "u";
    String FROM = "from";
    String NET = "net";
    String VC = "vc";
    String VL = "vl";
    String S = "s";
    String AVS = "avs";
    String K = "k";
    String BD = "bd";
    String PS = "ps";
    String PT = "pt";
    String WINTYPE = "wintype";
    String PAID = "paid";
    String TAGS = "tags";
    String SITE = "site";
    String UUID = "uuid";
    String BT = "bt";
    String SVER = "sver";
    String NEED_AD = "needad";
    String ATOKEN = "atoken";
    /**
     * Capitalised like an HTTP header name, unlike the lowercase parameter keys around it.
     */
    String COOKIE = "Cookie";
    String VS = "vs";
    String VT = "vt";
    String VIT = "vit";
    String IM = "im";
    String VR = "vr";
    String PN = "pn";
    String RST = "rst";
    String CCODE = "ccode";
    String REQID = "reqid";
    String PID = "pid";
    String AAID = "aaid";
    String FT = "ft";
    String LICENSE = "license";
    String UTDID = "utdid";
    String LID = "lid";
    String SID = "sid";
    String BOX = "box";

    String NEED_BF = "needbf";
    String BELONG = "belong";
    /**
     * Here the constant name and its value differ: RESOURCE_TYPE is "rs", while LIVE_STATE and
     * LIVE_AD_FLAG drop the underscore in their values.
     */
    String RESOURCE_TYPE = "rs";
    String LIVE_STATE = "livestate";
    String LIVE_AD_FLAG = "liveadflag";
    String SITE_TYPE = "site_type";
    String APP = "app";
    String STOKEN = "stoken";
    String CT = "ct";
    String VID = "vid";
    String TI = "ti";
    String LOOP_AD_STYLE = "loopAdStyle";

    String OFFLINE_VIDEO = "offlineVideo";
    String CLOSED = "closed";
    String REAL_IPV4 = "real_ipv4";
    String PROGRAM_ID = "program_id";
    String DEVICE = "device";
    String WT = "wt";

    // HTTP相关参数
    String HTTP = "http://";
    String HTTPS = "https://";
    String CONTENT_TYPE_JSON = "application/json";
    String CONTENT_TYPE_POST = "application/x-www-form-urlencoded";
    String CONTENT_TYPE_TEXT_PLAIN = "text/plain";
    String CONTENT_TYPE = "Content-Type";
    /**
     * USER_AGENT is the header name; UA below is the lowercase parameter key.
     */
    String USER_AGENT = "User-Agent";
    String UA = "ua";
    String METHOD_GET = "GET";
    String METHOD_POST = "POST";
    /**
     * The only int constant in the interface; every other constant is a String.
     */
    int RESPONSE_CODE_SUCCEED = 200;

    String MAC = "mac";

    String WHITE_IDEA_IDS = "white_idea_ids";

    String VERSION = "ver";
    String FU = "fu";
    String CS = "cs";
    String CID = "cid";
    String AID = "aid";
    String GD = "gd";
    String ADEXT = "adext";
    String CACHE_LIST = "cachelist";
    String AY = "ay";
    String DQ = "dq";
    String ISVERT = "isvert";
    String DEVICE_MODEL = "device_model";
    String OSV = "osv";
    String OAID = "oaid";
    String DVW = "dvw";
    String DVH = "dvh";
    String MDL = "mdl";
    String OS = "os";
    String GUID = "guid";
    String ISP = "isp";
    String AW = "aw";
    String CUSTOM = "custom";
    String SC = "sc";
    String VIP_TIPS = "vip_tips";
}
