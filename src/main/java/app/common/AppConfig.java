/*
 * Holds shared constants: module and preference key names, mode codes, time and size units, HTTP
 * and buffer defaults, target operator identifiers, property names and content provider addresses.
 * Most provider authorities are built by appending a fixed suffix to AuthenSdk.logTag, and each
 * PROVIDER_ address then puts the content scheme in front of an authority. A change to that tag
 * therefore moves nearly every provider address at once. The class has no methods and no mutable
 * state.
 */
package app.common;

import auth.sdk.AuthenSdk;

/**
 * @Description: AppConfig
 */
public class AppConfig {
    /**
     * The two web message target modes are plain ints, 1 and 2, so callers compare against these
     * values and the two must stay distinct.
     */
    public static final int WEB_MESSAGE_TARGET_MODE_START_APK = 1;
    public static final int WEB_MESSAGE_TARGET_MODE_LOAD_URL = 2;
    /**
     * Module key names; the string value, not the constant name, is the key, so editing a value
     * changes what gets looked up.
     */
    public static final String MODULE_XMPP_SERVER = "XMPPSrvAddress";
    public static final String MODULE_PHONE_APP_ADDR = "BestvPhoneAppAddress";
    public static final String MODULE_XMPP_SERVER_NAME = "XMPPSrvName";
    public static final String MODULE_SUPPORT_MULTISCREEN = "SupportMultiScreen";
    public static final String MODULE_XMPP_CONFIG = "XMPPConfig";
    /**
     * Preference names and keys; PEFER_PAGE_PATH_STR keeps that spelling in both its name and its
     * value, so correcting the value would change the stored key.
     */
    public static final String LOG_SWITCH_PREFER_NAME = "LOG_SWITCH_PREFER";
    public static final String PAGE_PATH_STR_PREFER_NAME = "PAGE_PATH_STR_PREFER";
    public static final String PEFER_PAGE_PATH_STR = "PEFER_PAGE_PATH_STR";
    public static final String PREFER_DEBUG_LOG_SWITCH = "DEBUG_LOG_SWITCH";
    public static final String PREFER_LOG_SWITCH = "LOG_SWITCH";
    public static final String VERSION_NAME_VALUE = "version_name_value";
    /**
     * Key under which the last seen firmware version is stored.
     */
    public static final String KEY_LAST_FIRMWARE_VERSION = "MS_LAST_FIRMWARE_VERSION";
    // 当前JAR包版本
    public static final String FW_JAR_VERSION = "2.6.45";
    // OTT模式
    public static final int OTT_MODE_FULL_SYS = 0; // 全系统
    /**
     * The mode values are 0, 1 and 10 rather than a contiguous range, so a test such as mode >
     * OTT_MODE_FULL_SW also matches OTT_MODE_INSIDE_LITE; compare for equality.
     */
    public static final int OTT_MODE_FULL_SW = 1; // 全软件
    public static final int OTT_MODE_INSIDE_LITE = 10; // 内嵌lite
    // 默认分隔符
    public static final String PARAM_SEPARATOR = "&";
    // 页面标识
    public static final String KEY_PAGE_CLASS_STR = "KEY_PAGE_CLASS_STR";
    // 进入页面时的时间的String
    public static final String KEY_PAGE_ENTER_TIME_STR = "KEY_PAGE_ENTER_TIME_STR";

    /**
     * Each unit is built from the one declared before it, which Java requires for these
     * simple-name references: 60,000 ms per minute, then 3,600,000 per hour.
     */
    public static final int MilliSecPerMin = 60 * 1000; // 1分钟的毫秒数
    public static final int MilliSecPerHour = 60 * MilliSecPerMin; // 1小时的毫秒数
    /**
     * 24 × 3,600,000 = 86,400,000 fits in an int, but int arithmetic overflows at 25 days: 25 ×
     * 86,400,000 = 2,160,000,000 exceeds 2,147,483,647, so widen to long before multiplying day
     * counts.
     */
    public static final int MilliSecPerDay = 24 * MilliSecPerHour; // 1天的毫秒数

    // 1M的字节数
    public static final int BytePerM = 1024 * 1024;

    // 默认HTTP超时时间
    public static final int HTTP_DEF_TIMEOUT = 30 * 1000;
    // 默认读取缓冲区大小，1M
    public static final int DEFAULT_READ_BUF_SIZE = 1024 * 1024;
    /**
     * Line reads use a 1,024-byte buffer, far smaller than the one-megabyte DEFAULT_READ_BUF_SIZE
     * used for bulk reads.
     */
    public static final int DEFAULT_READ_LINE_BUF_SIZE = 1024;
    // 网络访问前缀
    public static final String HTTP_PROTOCOL = "http://";
    // 文件分割符
    public static final String FILE_SEPARATOR = "/";
    // 字符编码
    public static final String UTF_8 = "UTF-8";

    /**
     * A bare file name with no directory, so whoever uses it must supply the folder it lives in.
     */
    public static final String SHDX_CDN_TOKEN_FILE = "CDNToken.txt";


    /** 目标运营商 */
    // 公版
    public static final String TARGET_OEM_B2C = "B2C";
    // 内嵌
    public static final String TARGET_OEM_INSIDE_B2C = "EMBED";
    /**
     * Further target operator identifiers; each value is the uppercase text of its constant's
     * suffix, so the value, not the name, is what gets compared.
     */
    public static final String TARGET_OEM_TELECOMM = "TELECOMM";
    public static final String TARGET_OEM_SDYDZTE = "SDYDZTE";
    public static final String TARGET_OEM_SDYD = "SDYD";
    public static final String TARGET_OEM_HBYD = "HBYD";
    public static final String TARGET_OEM_SXYD = "SXYD";
    public static final String TARGET_OEM_JSYD = "JSYD";
    public static final String TARGET_OEM_JSDX = "JSDX";
    public static final String TARGET_OEM_SHDX = "SHDX";
    public static final String TARGET_OEM_SHLT = "SHLT";
    public static final String TARGET_OEM_JLLT = "JLLT";
    public static final String TARGET_OEM_SDLT = "SDLT";
    public static final String TARGET_OEM_GZZQ = "GZZQ";
    public static final String TARGET_OEM_GZDX = "GZDX";
    public static final String TARGET_OEM_GZJD = "GZJD";
    public static final String TARGET_OEM_BJGH = "BJGH";
    public static final String TARGET_OEM_GDYD = "GDYD";
    public static final String TARGET_OEM_HBLT = "HBLT";
    public static final String TARGET_OEM_HUNYX = "HUNYX";
    public static final String TARGET_OEM_LNYD = "LNYD";
    public static final String TARGET_OEM_XLHZ = "XLHZ";
    public static final String TARGET_OEM_BDBF = "BDBF";
    public static final String TARGET_OEM_GST = "GST";
    public static final String TARGET_OEM_GAIKKO = "GAIKKO";
    public static final String TARGET_OEM_AHYD = "AHYD";
    public static final String TARGET_OEM_AHDX = "AHDX";
    public static final String TARGET_OEM_ZJYD = "ZJYD";
    public static final String TARGET_OEM_SHYD = "SHYD";
    public static final String TARGET_OEM_HWRY = "HWRY";
    public static final String TARGET_OEM_HLJG = "HLJG";
    public static final String TARGET_OEM_FJYD = "FJYD";
    public static final String TARGET_OEM_FJDX = "FJDX";
    public static final String TARGET_OEM_CQDX = "CQDX";
    public static final String TARGET_OEM_CSGAN = "CSGAN";
    public static final String TARGET_OEM_LXMB = "LXMB";
    public static final String TARGET_OEM_QHLT = "QHLT";
    public static final String TARGET_OEM_YCXH = "YCXH";
    public static final String TARGET_OEM_YDJD = "YDJD";
    public static final String TARGET_OEM_ZXJC = "ZXJC";
    public static final String TARGET_OEM_SHARP = "SHARP";
    public static final String TARGET_OEM_KONKA = "KONKA";
    public static final String TARGET_OEM_SHCK = "SHCK";

    /**
     * Kept apart from the list above but has the same form, an uppercase identifier string.
     */
    public static final String TARGET_OEM_CANADA = "CANADA";

    /**
     * System property names; each holds only the property key, and the actual environment or path
     * comes from wherever the property is set.
     */
    public static final String PROP_SYS_ENV = "BESTV_SYS_ENV";

    /**
     * Property naming the loading path, read the same way as the other BESTV_ property keys below.
     */
    public static final String PROP_LOADING_PATH = "BESTV_LOADING_PATH";
    // 下发的图片路径
    public static final String PROP_IMAGE_PATH = "BESTV_IMAGE_PATH";
    // -- 资源相关
    public static final String PROP_DATA_PATH = "BESTV_DATA_PATH";
    /**
     * Configuration, upgrade and power-on paths are also looked up by property name;
     * PROP_POWE_ON_PATH keeps that spelling in its value.
     */
    public static final String PROP_CONF_PATH = "BESTV_CONF_PATH";
    public static final String PROP_UPGRADE_PATH = "BESTV_UPGRADE_PATH";
    public static final String PROP_POWE_ON_PATH = "BESTV_POWE_ON_PATH";


	/* ---- ContentProvider相关 ---- */
    /* ---------------------------------------- */
    public static final String PROVIDER_PRE = "content://";
    /**
     * Each authority is the tag plus a suffix: with a tag T this gives T.provider.config, and the
     * others follow the same pattern with their own suffix.
     */
    public static final String PROVIDER_AUTHORITIES_CONFIG = AuthenSdk.logTag + ".provider.config";
    public static final String PROVIDER_AUTHORITIES_AUTHEN = AuthenSdk.logTag + ".provider.authen";
    public static final String PROVIDER_AUTHORITIES_USER = AuthenSdk.logTag + ".provider.user";
    public static final String PROVIDER_AUTHORITIES_MODULE = AuthenSdk.logTag + ".provider.module";
    /**
     * These two authorities are fixed strings and do not depend on AuthenSdk.logTag, so they stay
     * the same whatever the tag is.
     */
    public static final String PROVIDER_AUTHORITIES_APPS = "com.lanvezo.ott.appprovider";
    public static final String PROVIDER_AUTHORITIES_UPGRADE = "com.lanvezo.ott.upgradeprovider";
    public static final String PROVIDER_AUTHORITIES_AUTH = AuthenSdk.logTag + ".provider.auth";
    public static final String PROVIDER_AUTHORITIES_BOOKMARK = AuthenSdk.logTag + ".provider.bookmark";
    public static final String PROVIDER_AUTHORITIES_FAVORITE = AuthenSdk.logTag + ".provider.favorite";
    public static final String PROVIDER_AUTHORITIES_MESSAGE = AuthenSdk.logTag + ".provider.message";
    /**
     * These two put their own word before "provider" (T.beansupgrade.provider,
     * T.inside.upgrade.provider), unlike the T.provider.x form used elsewhere.
     */
    public static final String PROVIDER_AUTHORITIES_BEANS_UPGRADE = AuthenSdk.logTag + ".beansupgrade.provider";
    public static final String PROVIDER_AUTHORITIES_INSIDE_UPGRADE = AuthenSdk.logTag + ".inside.upgrade.provider";
    public static final String PROVIDER_AUTHORITIES_SYS_PROPERTIES = AuthenSdk.logTag + ".provider.sysprop";
    public static final String PROVIDER_AUTHORITIES_WEATHER = AuthenSdk.logTag + ".provider.weather";
    public static final String PROVIDER_AUTHORITIES_PARENTAL = AuthenSdk.logTag + ".provider.parentalcontrols";
    public static final String PROVIDER_AUTHORITIES_SCREEN_SAVER = AuthenSdk.logTag + ".provider.screensaver";
    public static final String PROVIDER_AUTHORITIES_QOS = AuthenSdk.logTag + ".provider.qos";
    public static final String PROVIDER_AUTHORITIES_PAGE_PATH_STR = AuthenSdk.logTag + ".provider.pagepathstr";
    public static final String PROVIDER_AUTHORITIES_EXPOSURE_LOG = AuthenSdk.logTag + ".provider.exposure";
    public static final String PROVIDER_AUTHORITIES_SEARCH = AuthenSdk.logTag + ".provider.search";
    public static final String PROVIDER_CONFIG = PROVIDER_PRE + AppConfig.PROVIDER_AUTHORITIES_CONFIG;
    public static final String PROVIDER_AUTHEN = PROVIDER_PRE + AppConfig.PROVIDER_AUTHORITIES_AUTHEN;
    public static final String PROVIDER_USER = PROVIDER_PRE + AppConfig.PROVIDER_AUTHORITIES_USER;
    public static final String PROVIDER_MODULE = PROVIDER_PRE + AppConfig.PROVIDER_AUTHORITIES_MODULE;
    /**
     * The only address here that also carries a path, "/apks", after its authority.
     */
    public static final String PROVIDER_APPS = PROVIDER_PRE + AppConfig.PROVIDER_AUTHORITIES_APPS + "/apks";
    public static final String PROVIDER_UPGRADE = PROVIDER_PRE + AppConfig.PROVIDER_AUTHORITIES_UPGRADE;
    public static final String PROVIDER_AUTH = PROVIDER_PRE + AppConfig.PROVIDER_AUTHORITIES_AUTH;
    public static final String PROVIDER_BOOKMARK = PROVIDER_PRE + AppConfig.PROVIDER_AUTHORITIES_BOOKMARK;
    public static final String PROVIDER_FAVORITE = PROVIDER_PRE + AppConfig.PROVIDER_AUTHORITIES_FAVORITE;
    public static final String PROVIDER_MESSAGE = PROVIDER_PRE + AppConfig.PROVIDER_AUTHORITIES_MESSAGE;
    public static final String PROVIDER_BEANS_UPGRADE = PROVIDER_PRE + AppConfig.PROVIDER_AUTHORITIES_BEANS_UPGRADE;
    public static final String PROVIDER_INSIDE_UPGRADE = PROVIDER_PRE + AppConfig.PROVIDER_AUTHORITIES_INSIDE_UPGRADE;
    public static final String PROVIDER_SYS_PROPERTIES = PROVIDER_PRE + AppConfig.PROVIDER_AUTHORITIES_SYS_PROPERTIES;
    public static final String PROVIDER_WEATHER = PROVIDER_PRE + AppConfig.PROVIDER_AUTHORITIES_WEATHER;
    public static final String PROVIDER_PARENTAL = PROVIDER_PRE + AppConfig.PROVIDER_AUTHORITIES_PARENTAL;
    public static final String PROVIDER_SCREEN_SAVER = PROVIDER_PRE + AppConfig.PROVIDER_AUTHORITIES_SCREEN_SAVER;
    public static final String PROVIDER_QOS = PROVIDER_PRE + AppConfig.PROVIDER_AUTHORITIES_QOS;
    public static final String PROVIDER_PAGE_PATH_STR = PROVIDER_PRE + AppConfig.PROVIDER_AUTHORITIES_PAGE_PATH_STR;

}
