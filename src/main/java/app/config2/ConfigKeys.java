/*
 * Collects the string names of configuration entries as public constants, so callers refer to a
 * setting through one shared literal instead of retyping it. The names fall into these groups:
 * device identity, feature flags and modes, server addresses with numbered backups, cache
 * locations and sizes, and timing and count limits. The class holds no state and no methods. Each
 * value is the exact, case-sensitive key text, so renaming a constant is harmless, while editing
 * its string changes which entry is meant.
 */
package app.config2;

public class ConfigKeys {

    /**
     * The constant name and its string do not always match. When tracing where an entry is read or
     * written, search by the quoted value rather than by the constant name.
     */
    public static final String KEY_SN = "SN";// 设备序列号
    public static final String KEY_TERMINAL_TYPE = "TerminalType";// 终端类型
    public static final String KEY_MAC = "Mac"; // 设备MAC地址
    public static final String KEY_STB_ID = "StbID";// 设备ID
    public static final String KEY_PRODUCT_MODEL = "ProductModel";// 产品型号
    public static final String KEY_IP_ADDRESS = "IPAddress";// 本机IP地址
    /**
     * KEY_B_IP_ADDRESS is a separate entry from KEY_IP_ADDRESS, and their strings differ only by
     * the leading B, so a one-letter slip in either one points at the other key.
     */
    public static final String KEY_B_IP_ADDRESS = "BIPAddress";
    public static final String KEY_GD_SN = "GdSN";
    public static final String KEY_OS_VERSION = "OSVersion";// OS版本号
    public static final String KEY_OS_PROFILE = "OSProfile";// OS Profile
    public static final String KEY_TV_PROFILE = "TVProfile";// TV Profile
    public static final String KEY_TV_ID = "TVID";
    public static final String KEY_FIRMWARE_VERSION = "FirmwareVersion";// OTA 固件版本
    public static final String KEY_UMENG_FLAG = "UmengFlag"; // 友盟
    public static final String KEY_LAUNCHER_ACTION = "LauncherAction";
    public static final String KEY_SYS_ACTION = "SysAction";
    public static final String KEY_TIME_ACTION = "TimeAction";
    public static final String KEY_NET_ACTION = "NetAction";
    public static final String KEY_LIVE_TEST_FLAG = "LiveTestFlag";
    public static final String KEY_TARGET_FLAG = "TargetFlag";
    public static final String KEY_USER_ACCOUNT = "UserAccount";
    public static final String KEY_USER_BIND_SN = "UserBindSN";
    /**
     * The constant is abbreviated PWD, but the stored key is spelled out as "UserPassword".
     * KEY_USER_PWD_MODIFIED follows the same pattern with "UserPasswordModified".
     */
    public static final String KEY_USER_PWD = "UserPassword";
    public static final String KEY_USER_PWD_MODIFIED = "UserPasswordModified";
    public static final String KEY_USER_ID = "UserID";// 用户ID
    public static final String KEY_MEDIAPROXY_FLAG = "MediaProxyFlag"; // 是否启动mediaProxy
    public static final String KEY_CLOUD_CONFIG_CONTENT = "CloudConfigContent";
    public static final String KEY_ONLINEVIDEO_FLAG = "OnlineVideoFlag";
    public static final String KEY_LIKE_DISLIKE_FLAG = "LikeDislikeFlag";
    public static final String KEY_TARGET_OEM = "TargetOEM";// OEM版本
    /**
     * The constant name carries OTT, but the key text is only "SDKVersion".
     */
    public static final String KEY_OTT_SDK_VERSION = "SDKVersion";// OTT SDK版本
    public static final String KEY_TARGET_OEM_FLAG = "TargetOEMFlag";// OEM版本标志位
    public static final String KEY_SETTING_UI_FLAG = "SettingUIFlag";
    public static final String KEY_LA_FLAG = "LaFlag";
    /**
     * The constant says LA_NAV_MODEL, while the key text is "LauncherNavModel". KEY_LA_FLAG above
     * keeps "LaFlag" as written.
     */
    public static final String KEY_LA_NAV_MODEL = "LauncherNavModel";// 首页导航模式
    public static final String KEY_RATING_FLAG = "RatingFlag";
    public static final String KEY_REMOTE_CTRL_FLAG = "RemoteCtrlFlag";
    public static final String KEY_OTT_MODE_FLAG = "OttModeFlag";
    public static final String KEY_MODE = "Mode";// 大小框模式
    public static final String KEY_OTT_MODE = "OttMode";// OTT 模式
    public static final String KEY_LOG_MODE = "LogMode";// 日志等级
    public static final String KEY_LOADING_PATH = "LoadingPath";
    public static final String KEY_POWERON_PATH = "PowerOnPath";
    public static final String KEY_SYS_LOADING_BG = "SysLoadingBg";// 系统开机图
    public static final String KEY_OFFLINE_VIDEO_PATH = "OfflineVideoPath";
    public static final String KEY_EPG_ITEM_TARGET = "EpgItemTarget";
    public static final String KEY_OFFLINE_VIDEO_SUFFIX = "OfflineVideoSuffix";
    /**
     * The MSG constants map to keys spelled with "Message"; for example, KEY_MSG_MAX_COUNT is
     * "MessageMaxCount".
     */
    public static final String KEY_MSG_MAX_COUNT = "MessageMaxCount";
    public static final String KEY_MSG_PERIOD = "MessagePeriod";
    public static final String KEY_MSG_DELAY = "MessageDelay";
    public static final String KEY_DETECT_EPG = "DetectEpg";
    public static final String KEY_LAUNCHERDATA_PERIOD = "LauncherDataPeriod";
    public static final String KEY_DEF_INIT_SVR = "DefInitSvr";
    public static final String KEY_CPCODE = "CpCode";// CP编码
    public static final String KEY_PPPOE_SWITCH = "PppoeSwitch";
    public static final String KEY_DEF_UPGRADE_SVR = "DefUpgradeSvr";// 默认升级地址
    public static final String KEY_DEF_LIVE_SVR = "DefLiveSvr";// 默认直播地址
    public static final String KEY_DEF_APP_CTRL_SVR = "DefAppCtrlSvr";// 默认应用控制服务地址
    public static final String KEY_DEF_LOG_FTP_SVR = "DefLogFtpSvr";// 默认日志地址
    /**
     * Each server and URL group uses an unsuffixed key for the primary entry and numeric suffixes
     * starting at 2 for backups. OperSvr has up to 3 entries, OperLoginUrl up to 6 and OperOpenUrl
     * up to 3, and the Oss keys below mirror that layout exactly.
     */
    public static final String KEY_OPER_SVR = "OperSvr";// 运营商反向代理服务器地址
    public static final String KEY_OPER_SVR2 = "OperSvr2";// 备份地址2
    public static final String KEY_OPER_SVR3 = "OperSvr3";// 备份地址3
    public static final String KEY_OPER_LOGIN_URL = "OperLoginUrl";// 服务器代理服务地址
    public static final String KEY_OPER_LOGIN_URL2 = "OperLoginUrl2";// 服务器代理服务地址备份2
    public static final String KEY_OPER_LOGIN_URL3 = "OperLoginUrl3";// 服务器代理服务地址备份3
    public static final String KEY_OPER_LOGIN_URL4 = "OperLoginUrl4";// 服务器代理服务地址备份4
    public static final String KEY_OPER_LOGIN_URL5 = "OperLoginUrl5";// 服务器代理服务地址备份5
    public static final String KEY_OPER_LOGIN_URL6 = "OperLoginUrl6";// 服务器代理服务地址备份6
    public static final String KEY_OPER_OPEN_URL = "OperOpenUrl";// 反向代理服务器URL
    public static final String KEY_OPER_OPEN_URL2 = "OperOpenUrl2";// 反向代理服务器URL2
    public static final String KEY_OPER_OPEN_URL3 = "OperOpenUrl3";// 反向代理服务器URL3
    public static final String KEY_OSS_SVR = "OssSvr";// OSS选路服务器地址
    public static final String KEY_OSS_SVR2 = "OssSvr2";// OSS选路服务器地址备份2
    public static final String KEY_OSS_SVR3 = "OssSvr3";// OSS选路服务器地址备份3
    public static final String KEY_OSS_LOGIN_URL = "OssLoginUrl";// OSS服务选路服务地址
    public static final String KEY_OSS_LOGIN_URL2 = "OssLoginUrl2";// OSS服务选路服务地址备份2
    public static final String KEY_OSS_LOGIN_URL3 = "OssLoginUrl3";// OSS服务选路服务地址备份3
    public static final String KEY_OSS_LOGIN_URL4 = "OssLoginUrl4";// OSS服务选路服务地址备份4
    public static final String KEY_OSS_LOGIN_URL5 = "OssLoginUrl5";// OSS服务选路服务地址备份5
    public static final String KEY_OSS_LOGIN_URL6 = "OssLoginUrl6";// OSS服务选路服务地址备份6
    public static final String KEY_OSS_OPEN_URL = "OssOpenUrl";// OSS服务器URL
    public static final String KEY_OSS_OPEN_URL2 = "OssOpenUrl2";// OSS服务器URL2
    public static final String KEY_OSS_OPEN_URL3 = "OssOpenUrl3";// OSS服务器URL3

    /**
     * These are cache location keys. KEY_CACHE_PATH is the general app data directory, while the
     * others name separate paths for images, EPG data, upgrades and weather.
     */
    public static final String KEY_IMG_CACHE_PATH = "ImgCachePath";
    public static final String KEY_EPG_CACHE_PATH = "EpgCachePath";
    public static final String KEY_UPGRADE_CACHE_PATH = "UpgradeCachePath";
    public static final String KEY_EPG_CATEGORY_CACHE_PATH = "EpgCategoryCachePath";
    public static final String KEY_EPG_ITEM_CACHE_PATH = "EpgItemCachePath";
    public static final String KEY_EPG_POSITION_CACHE_PATH = "EpgPositionCachePath";
    public static final String KEY_WEATHER_CACHE_PATH = "WeatherCachePath";
    public static final String KEY_CACHE_PATH = "CachePath";// APP数据缓存目录
    /**
     * These keys set size limits for upgrade files and for the image and EPG caches. The constants
     * carry only the key name, so units are decided by whatever reads the value.
     */
    public static final String KEY_UPGRADE_LEFT_SIZE = "UpgradeLeftSize";
    public static final String KEY_UPGRADE_FILE_MAX_SIZE = "UpgradeFileMaxSize";
    public static final String KEY_IMG_CACHE_MAX_SIZE = "ImgCacheMaxSize";
    public static final String KEY_EPG_CACHE_MAX_SIZE = "EpgCacheMaxSize";
    /**
     * Delay and period keys come in pairs (Epg, Weather, Message, InsideUpgrade, Upgrade). Keep
     * both halves in step when adding or renaming a scheduled setting.
     */
    public static final String KEY_EPG_DELAY = "EpgDelay";
    public static final String KEY_EPG_PERIOD = "EpgPeriod";
    public static final String KEY_EPG_EXPIRED = "EpgExpired";
    public static final String KEY_EPG_FILE_EXPIRED = "EpgFileExpired";
    public static final String KEY_EPG_ITEM_CACHE_COUNT = "EpgItemCacheCount";
    public static final String KEY_WEATHER_PERIOD = "WeatherPeriod";
    public static final String KEY_WEATHER_DELAY = "WeatherDelay";
    public static final String KEY_IMG_FILE_EXPIRED = "ImgFileExpired";
    /**
     * These keys limit stored user lists. LocalConfig defaults to 50 bookmarks and 50 favorites,
     * but it reads those limits from its own TM_-prefixed entries, not from these strings.
     */
    public static final String KEY_BOOKMARK_MAX_COUNT = "BookmarkMaxCount";
    public static final String KEY_FAVORITE_MAX_COUNT = "FavoriteMaxCount";
    public static final String KEY_RECORD_MAX_COUNT = "RecordMaxCount";
    public static final String KEY_CONFIG_SWITCH = "ConfigSwitch";
    public static final String KEY_CONFIG_PATH = "ConfigPath";
    public static final String KEY_APK_ACTION_BEFORE_LAUNCHER = "ApkActionBeforeLauncher";
    /**
     * This key shares its meaning with the errCodePrefix field in LocalConfig, which is filled
     * from the TM_ERR_CODE_PREFIX entry instead.
     */
    public static final String KEY_ERR_CODE_PREFIX = "ErrCodePrefix";
    public static final String KEY_VOD_SHOW_NET_INFO = "VodShowNetInfo";
    public static final String KEY_SHOW_BROADBAND = "ShowBroadband";
    public static final String KEY_INSIDE_UPGRADE_DELAY = "InsideUpgradeDelay";
    public static final String KEY_INSIDE_UPGRADE_PERIOD = "InsideUpgradePeriod";
    public static final String KEY_UPGRADE_DELAY = "UpgradeDelay";
    public static final String KEY_UPGRADE_PERIOD = "UpgradePeriod";


}
