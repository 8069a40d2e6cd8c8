/*
 * Defines the string keys under which configuration settings are named: every constant's value is
 * the same text as its own identifier, so a key passed as a literal and one passed through the
 * constant find the same setting. The class holds no state and no methods. Each key is a static
 * final String set from a literal, so Java inlines its value into the classes that use it, and
 * those classes must be rebuilt if a value changes.
 */
package app.common;

// CONFIG KEYS
public class ConfigKeys {
	
	/**
	 * Keys are matched as whole strings, so the three TM_XMPP_ keys here are unrelated to one
	 * another for lookup; sharing a prefix groups them only by name.
	 */
	public static final String TM_XMPP_CONFIG = "TM_XMPP_CONFIG";
	public static final String TM_XMPP_SRV_ADDR = "TM_XMPP_SRV_ADDR";
	public static final String TM_XMPP_SRV_DOMAIN_NAME = "TM_XMPP_SRV_DOMAIN_NAME";
	
	/**
	 * The trailing underscore is part of the value, and this is the only key in the class that
	 * ends with one; a lookup with "TM_HELP" alone names a different key.
	 */
	public static final String TM_HELP_ = "TM_HELP_";
	
	
	// 媒体代理开关，"0":“关闭”，“1”:“开启”
	public static final String TM_MEDIAPROXY_SWITCH = "TM_MEDIAPROXY_SWITCH";
	
	// 流媒体服务地址
	public static final String TM_LIVETV_SRV  = "TM_LIVETV_SRV";
	// 直播播放状态上报最小时间间隔（秒/次）
	public static final String TM_TPLAY_POST_INTERVAL = "TM_TPLAY_POST_INTERVAL";

	// 升级轮询周期（小时）
	public static final String TM_OS_UPGRADE_PERIOD = "TM_OS_UPGRADE_PERIOD";
	// 开机后，延时升级（小时）
	public static final String TM_OS_UPGRADE_DELAY = "TM_OS_UPGRADE_DELAY";
	
	public static final String TM_RNPLUGIN_UPGRADE_PERIOD = "TM_RNPLUGIN_UPGRADE_PERIOD";
	// 开机后，延时react native升级（小时）
	public static final String TM_RNPLUGIN_UPGRADE_DELAY = "TM_RNPLUGIN_UPGRADE_DELAY";
	
	/**
	 * The INSIDE_UPGRADE period and delay keys spell INSIDE in full, while the query-interval key
	 * two lines down does not; each value keeps its identifier's spelling, so lookups must use
	 * that exact form.
	 */
	public static final String TM_INSIDE_UPGRADE_PERIOD = "TM_INSIDE_UPGRADE_PERIOD";
	public static final String TM_INSIDE_UPGRADE_DELAY = "TM_INSIDE_UPGRADE_DELAY";
	public static final String TM_INSIDUPGRADE_QUERY_INTERVAL = "TM_INSIDUPGRADE_QUERY_INTERVAL";
	
	// *** 第三方应用版本
	public static final String TM_APP_INFO_SRV = "TM_APP_INFO_SRV";
	public static final String TM_MSG_MAX_COUNT = "TM_MSG_MAX_COUNT";
	public static final String TM_MESSAGE_PERIOD = "TM_MESSAGE_PERIOD";
	
	// *** 第三方应用版本 end
	
	// 插件版本
	public static final String TM_PLUGIN_SRV     = "TM_PLUGIN_SRV";
	
	// *** 用户书签/收藏数
	public static final String TM_BOOKMARK_AUTO_UPDATE_INTERVAL = "TM_BOOKMARK_AUTO_UPDATE_INTERVAL";
	/**
	 * A separate key from the bookmark interval above it, so setting one leaves the other at
	 * whatever the configuration holds for it.
	 */
	public static final String TM_CONTAINER_AUTO_UPDATE_INTERVAL = "TM_CONTAINER_AUTO_UPDATE_INTERVAL";
	public static final String TM_USER_BOOKMARK_COUNT = "TM_USER_BOOKMARK_COUNT";
	public static final String TM_USER_FAVORITE_COUNT = "TM_USER_FAVORITE_COUNT";
	// *** 用户收藏数
	
	/**
	 * 爱看看视频时间间隔T个小时触发一次检查
	 */
	public static final String TM_THROTTLE_WAIT_IN_MIN = "TM_THROTTLE_WAIT_IN_MIN";
	/**
	 * 爱看看视频时间间隔T个小时执行一次缩时，cache里同一个视频缓存不超过X天 
	 */
	public static final String TM_THROTTLE_VIDEO_WAIT_IN_MIN = "TM_THROTTLE_VIDEO_WAIT_IN_MIN";
	/**
	 * 爱看看视频时间间隔T个小时执行一次缩时，cache里同一个短视频缓存不超过X天
	 */
	public static final String TM_THROTTLE_SHORT_VIDEO_WAIT_IN_MIN = "TM_THROTTLE_SHORT_VIDEO_WAIT_IN_MIN";
	/**
	 * 为0 时不执行缩时，大于0时执行缩时，且如果>1,即每次执行这个值的倍数。
	 */
	public static final String TM_THROTTLE_SWITCH = "TM_THROTTLE_SWITCH";
	
	public static final String TM_BESTV_BITRATE_SWITCH = "TM_BESTV_BITRATE_SWITCH";
	
	// *** 配置类
	
	public static final String TM_BAS_NBA = "TM_BAS_NBA";
	
	// 运营服务地址
	public static final String TM_OPERATOR_SRV = "TM_OPERATOR_SRV";
	public static final String TM_MARKET_SRV = "TM_MARKET_SRV";
	
	// Diagnosis服务地址
	public static final String TM_DIAGNOSIS_LOG_SRV = "TM_DIAGNOSIS_LOG_SRV";
	
	// 配置更新周期
	public static final String TM_CONFIG_UPDATE_PERIOD = "TM_CONFIG_UPDATE_PERIOD";
	
	// Setting ui style. 0, DEFAULT
	public static final String TM_SETTING_UI_FLAG = "TM_SETTING_UI_FLAG";
	
	// 灰度模式。0：常规；1：灰度
	public static final String TM_GRAY_MODE = "TM_GRAY_MODE";
	
	/**
	 * 在 Launcher onCreate 后，T 小时后再做一个页面刷新
	 * 为0时，不做刷新
	 */
	public static final String TM_LAUNCHER_REFRESH_INTERVAL = "TM_LAUNCHER_REFRESH_INTERVAL";
	// *** 配置类 end
	
	// 推荐屏保开关。1, 开；0，关
	public static final String TM_SCREEN_SAVER_SWITCH = "TM_SCREEN_SAVER_SWITCH";
	public static final String TM_SCREEN_SAVER_WAIT_IN_SEC = "TM_SCREEN_SAVER_WAIT_IN_SEC";
	
	public static final String TM_PERFORMANCE_SWITCH = "TM_PERFORMANCE_SWITCH";
	
	// The configs are used for old app store.
	public static final String OEM_NAME =  "OEM_NAME";
	/**
	 * CONFIG_CONTENT_LIST, like OEM_NAME, TARGET_OEM_FLAG, TARGET_OEM, OTT_MODE and MODE, has no
	 * TM_ prefix, so a search of the keys by that prefix skips them.
	 */
	public static final String CONFIG_CONTENT_LIST = "CONFIG_CONTENT_LIST";
	public static final String TARGET_OEM_FLAG =  "TARGET_OEM_FLAG";
	public static final String TARGET_OEM =  "TARGET_OEM";
	public static final String TM_APK_ACTION_BEFORE_LAUNCHER="TM_APK_ACTION_BEFORE_LAUNCHER";
	/**
	 * TM_VIS_NBA, TM_APP_NBA and TM_BAS_NBA (declared earlier) are three distinct keys; the shared
	 * NBA suffix does not let one stand in for another.
	 */
	public static final String TM_VIS_NBA = "TM_VIS_NBA";
	public static final String TM_APP_NBA = "TM_APP_NBA";
	public static final String TM_BAS_EPL = "TM_BAS_EPL";
	public static final String TM_VIS_PL10 = "TM_VIS_PL10";
	// the end.
	
	public static final String TM_BESTV_AD_SRV = "TM_BESTV_AD_SRV";
	public static final String OTT_MODE = "OTT_MODE";
	/**
	 * MODE and OTT_MODE are different keys; reading MODE never returns the OTT_MODE setting.
	 */
	public static final String MODE = "MODE";
	public static final String TM_PINYOU_AD_SWITCH = "TM_PINYOU_AD_SWITCH";
	public static final String TM_NEWS_AD_SWITCH = "TM_NEWS_AD_SWITCH";
	public static final String TM_BESTV_MOBILE_AD_SWITCH="TM_BESTV_MOBILE_AD_SWITCH";
	
	public static final String TM_WEATHER_SERVICE = "TM_WEATHER_SERVICE";
	public static final String TM_WEATHER_PERIOD = "TM_WEATHER_PERIOD";

	//是否禁用跑马灯
	public static final String TM_NO_MARQUEE_DEVICES = "TM_NO_MARQUEE_DEVICES";
	
	//iot access console address   
	public static final String TM_ACCESS_IP_SRV = "TM_ACCESS_IP_SRV"; 

	public static final String TM_PHONE_CLIENT_DOWNLOAD_ADDR = "TM_PHONE_CLIENT_DOWNLOAD_ADDR";
	public static final String TM_MULTI_SCREEN_SWITCH = "TM_MULTI_SCREEN_SWITCH";

	/**
	 * Despite PREFIX in its name, the constant is only the key under which that setting is stored,
	 * not a prefix itself.
	 */
	public static final String TM_ERR_CODE_PREFIX = "TM_ERR_CODE_PREFIX";
	public static final String TM_JINGXUAN_SRV = "TM_JINGXUAN_SRV";
	// JX MOVIE DATA UPDATE INTERVAL to disk
	public static final String TM_JX_DATA_UPDATE_INTERVAL_MIN = "TM_JX_DATA_UPDATE_INTERVAL_MIN";
	 // MIN
	public static final String TM_JX_PROGRAM_REFRESH_INTERVAL_MIN = "TM_JX_PROGRAM_REFRESH_INTERVAL_MIN";
	
	// CDN_TEST_ADDR
	public static final String TM_CDN_TEST_ADDR = "TM_CDN_TEST_ADDR";
	
	public static final String TM_CLOUD_HIS_FAV = "TM_CLOUD_HIS_FAV";
	public static final String TM_UDS_SRV_ADDR = "TM_UDS_SRV_ADDR";

	public static final String TM_THIRD_SEARCH = "TM_THIRD_SEARCH";
	public static final String  TM_OFFLINE_VIDEO_SUFFIX = "TM_OFFLINE_VIDEO_SUFFIX";
	/**
	 * TM_QUIT_APP_FINISH_SWITCH separates QUIT and APP with an underscore while
	 * TM_QUITAPP_DIALOG_SWITCH does not, and each value copies its own identifier, so the two
	 * spellings are not interchangeable.
	 */
	public static final String TM_QUIT_APP_FINISH_SWITCH = "TM_QUIT_APP_FINISH_SWITCH";
	public static final String TM_QUITAPP_DIALOG_SWITCH = "TM_QUITAPP_DIALOG_SWITCH";
	
	public static final String TM_SLT_AD_SWITCH = "TM_SLT_AD_SWITCH";

	public static final String TM_APP_LIST = "TM_APP_LIST";
	
	// User Data Service Configruation
	public static final String TM_UDS_UPDATE_INTERVAL_MIN = "TM_UDS_UPDATE_INTERVAL_MIN";
	public static final String TM_UDS_KEY = "TM_UDS_KEY";
}
