/*
 * Process-wide player settings held in public static fields that any code can read or overwrite,
 * with no synchronization. The two configure methods write the full-screen and ad flags together.
 * configure also stores screenMode, while configureAdFlags leaves it unchanged.
 */
package player.config;

public class PlayerSdkConfig {
	// ===============================New Config====================================================
	public static int sdkState = -1;
	public static boolean debugMode = false;
	//默认开启缓存
	public static boolean cacheEnabled = true;
	//默认开启上报
	public static boolean statsEnabled = true;
	public static boolean sdkEnabled = true;
	// 重试次数，默认为0
	public static int retryCount = 0;
	// 离线播放，默认关闭
	public static boolean offlineMode = false;
	// ==============================================================================================

	public static String userAgent;
	/**
	 * Defaults to true, and both configure methods overwrite it on every call.
	 */
	public static boolean showAds = true;
	public static boolean adPreviewEnabled = false;
	/**
	 * Read through AdViewHelper.isPlayerFeatureEnabled.
	 */
	public static boolean trueviewEnabled = false;
	// 播放器静态显示的控制 从包名获取
	public static final boolean TOGGLE_STATIC_FROM_PACKAGE_NAME = true;
	// 竖屏全屏控制变量
	public static boolean fullScreenMode = false;
	// 竖屏init的屏幕控制变量，默认竖屏
	public static int screenMode = 1;

	public static final boolean PLAYER_SDK_INNER_TEST_SWITCH = false;
	public static final boolean PLAYER_SDK_MID_ADVERT_SWITCH = true;
	// 当前SDK版本号
	public static final String PLAYER_SDK_CORE_VERSION = "3.0.0.000";
	// 当前SDK的白名单版本
	public static final String PLAYER_SDK_WHITE_LIST_VERSION = "3.0.0";
	// 当前SDK的子发布版本号
	public static final String PLAYER_SDK_CORE_CHILD_VERSION = ".000";
	/**
	 * 设置广告控制
	 * 
	 * @param fullScreen
	 * @param showAd
	 * @param screenMode
	 */
	public static void configure(boolean fullScreen, boolean showAd, int screenMode) {
		if (fullScreen) {
			PlayerSdkConfig.fullScreenMode = true;
		} else {
			PlayerSdkConfig.fullScreenMode = false;
		}
		if (showAd) {
			PlayerSdkConfig.showAds = false;
		} else {
			PlayerSdkConfig.showAds = true;
		}
		// Replaces the default of 1 with the value passed, without any range check.
		PlayerSdkConfig.screenMode = screenMode;
	}



	/**
	 * 设置广告控制
	 * 
	 * @param fullScreen
	 * @param showAd
	 */
	public static void configureAdFlags(boolean fullScreen, boolean showAd) {
		// Writes the same two flags as configure with the same logic, so the two methods must be
		// kept in step when either one changes.
		if (fullScreen) {
			PlayerSdkConfig.fullScreenMode = true;
		} else {
			PlayerSdkConfig.fullScreenMode = false;
		}
		if (showAd) {
			PlayerSdkConfig.showAds = false;
		} else {
			PlayerSdkConfig.showAds = true;
		}
	}

}
