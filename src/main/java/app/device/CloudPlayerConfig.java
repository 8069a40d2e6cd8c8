/*
 * Central lookup for player tuning switches drawn from remote config pushes, device compliance
 * system properties and debug properties. One shared instance keeps two string stores. The main
 * store is read by getConfigValue and its typed readers, and the second store is read by the
 * 4Other2 readers and filled only through addPropertyMap4Other and updateOtherProperties. Most
 * accessors take the main store when OTTPlayer.isDependentConfigCenter() is true and the
 * same-named compliance system property otherwise, turn the text into a flag, number or string,
 * then let a DebugConfig property override it. Feature gates can add per-device regex blacklists
 * and whitelists, and the retry-aware proxy and decrypt checks read one bit per retry so each
 * attempt can pick a different mode. Three okhttp DNS flags are cached in fields and recomputed by
 * addPropertyMap, addPropertys, mergeProperties and addProperty.
 */
package app.device;

import android.net.Uri;
import android.text.TextUtils;

import app.ad.cache.TopDao;
import app.live.player.SoLoadManager;
import app.player.proxy.TsProxyManager;

import com.calbetra.ottsdkwrapper.PLg;
import com.google.gson.reflect.TypeToken;
import com.youku.aliplayer.AliPlayerFactory;
import com.youku.aliplayercore.AliPlayerType;
import com.yunos.tv.player.OTTPlayer;
import com.yunos.tv.player.config.OttSystemConfig;
import com.yunos.tv.player.listener.IConfigListener;
import com.yunos.tv.player.log.SLog;
import com.yunos.tv.player.manager.OttAbilityManager;
import com.yunos.tv.player.tools.SystemProUtils;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

/**
 * 播放器云控参数
 */
public class CloudPlayerConfig implements IConfigListener<String> {

    public static final String TAG = "CloudPlayerConfig";
    /**
     * Keys below name entries in the main store and, in methods that branch on
     * isDependentConfigCenter, the compliance system property of the same name; several gates also
     * look up derived keys made by appending _blacklist, _whitelist, _blackttid, _whitettid,
     * .special or .speed to one of these.
     */
    public static final String KEY_UPS_NEED_BF = "ottsdk_ups_need_bf";
    public static final String KEY_RETRY_TIMES = "ottsdk_retry_times";
    public static final String KEY_CAROUSEL_VIDEO_WITH_AD = "carousel_video_width_ad";
    public static final String KEY_NEED_UPS_AD = "ottsdk_ups_ad"; // 伪直播的轮播源是否使用UPS走广告打点
    public static final String KEY_CHECK_PRELOAD_VIDEO = "check_preload_video"; // 是否检查预播视频
    public static final String KEY_PRE_PLAY_VIDEO = "pre_play_video"; // 是否使用预播接口预热播放器
    public static final String KEY_DNA_PLAYER_CHECK_URL = "dna_player_check_url"; // DNA播放器是否检查URL
    public static final String KEY_SYS_PLAYER_CHECK_URL = "sys_player_check_url"; // 系统播放器是否检查URL
    public static final String KEY_OPEN_DNS = "ottsdk_open_dns";
    public static final String KEY_AUDIO_FOCUS_WHITE_LIST = "audio_focus_white_list";
    public static final String KEY_H265_H264_NOT_EQUAL = "ott_h265_h264_not_equal";
    public static final String KEY_DISABLE_SET_SURFACE_BLACK = "ottsdk_disable_surface_black";
    public static final String KEY_MAX_DEFINITION = "ottsdk_max_definition";
    public static final String KEY_BACKGROUND_COLOR = "ottsdk_background_color";
    public static final String KEY_SUPPORT_HDR_10 = "ott_support_hdr_10";
    public static final String KEY_SUPPORT_FRAME_ENJOY = "ott_support_frame_enjoy";
    public static final String KEY_SUPPORT_FRAME_ENJOY_1080P = "ott_support_frame_enjoy_1080p";
    public static final String KEY_SUPPORT_FRAME_ENJOY_PW_HDR = "ott_support_frame_enjoy_pwhdr";
    public static final String KEY_SUPPORT_FRAME_ENJOY_10BIT = "ott_support_frame_enjoy_10bit";
    public static final String KEY_SUPPORT_FRAME_ENJOY_60FPS = "ott_support_frame_enjoy_60FPS";
    public static final String KEY_SUPPORT_FRAME_ENJOY_120FPS = "ott_support_frame_enjoy_120FPS";
    public static final String KEY_SUPPORT_FRAME_ENJOY_2K = "ott_support_frame_enjoy_2k";
    public static final String KEY_SUPPORT_FRAME_ENJOY_4K = "ott_support_frame_enjoy_4k";
    public static final String KEY_SUPPORT_1080_50FPS = "ott_support_1080_50FPS";
    public static final String KEY_SUPPORT_4K_50FPS = "ott_support_4K_50FPS";
    public static final String KEY_ENABLE_4K = "ott_enable_4k";
    public static final String KEY_SWITCH_DNA = "ottsdk_switch_dna_on_error";
    public static final String KEY_CAROUSE_VOD_TO_LIVE = "ott_carouse_vod_to_live";
    public static final String KEY_FORCE_CLOSE_4K = "ottsdk_force_close_4K";
    public static final String KEY_LIVE_H265 = "ottsdk_h265_live";
    public static final String KEY_DEVICE_NEED_H265 = "ottsdk_device_need_h265";
    public static final String KEY_AUDIO_FOCUS_NEED = "ottsdk_audio_focus_need";
    public static final String KEY_OKHTTP_RETRY_COUNT = "ORANGE_KEY_VIDEO_DATA_CONNECT_RETRY_COUNT";
    public static final String KEY_LIVE_4K = "ottsdk_4k_live";
    public static final String KEY_DECODE_FPS = "ottsdk_decode_fps";
    public static final String KEY_DECODE_RESOLUTION = "ottsdk_decode_resolution";
    public static final String KEY_SUPPORT_AUTO_HLS = "ottsdk_support_auto_hls";
    public static final String KEY_DOLBY_STREAM_TYPE = "ottsdk_dolby_stream_type";
    public static final String KEY_NEED_CAROUSE_CACHE = "ottsdk_need_carouse_cache";
    public static final String KEY_UPS_RETRY_COUNT = "ups_retry_count";
    public static final String KEY_LIVE_FORBID = "ottsdk_live_forbid";
    public static final String KEY_PKG_FORBID = "ottsdk_pkg_forbid";
    public static final String KEY_RESET_DISPLAY = "ottsdk_reset_display";
    public static final String KEY_SUPPORT_HDR = "ott_support_hdr";
    public static final String KEY_LIVE_CONFIG_UPDATE_INTERVAL = "ottsdk_live_config_update_interval";
    public static final String KEY_CONFIG_UPDATE_INTERVAL = "ottsdk_config_update_interval";
    public static final String KEY_SUPPORT_AD_LAYER_ANIMATION = "ott_support_ad_layer_animation";
    public static final String KEY_P2P_OPEN = "ottsdk_p2p_open";
    public static final String KEY_PCDN_OPEN_TOP = "yingshi_open_pcdn_top";
    public static final String KEY_PCDN_OPEN_VOD = "yingshi_open_pcdn_vod";
    public static final String KEY_PCDN_OPEN_LIVE = "yingshi_open_pcdn_live";
    public static final String KEY_PCDN_BUFFER_LIMIT = "yingshi_pcdn_buffer_limit";
    public static final String KEY_PCDN_READ_TIMEOUT = "yingshi_pcdn_read_timeout";
    public static final String KEY_DONGLE_PLAYER_ENABLE_ASYNC_STOP = "dongle_player_enable_async_stop";
    public static final String KEY_DONGLE_NEED_PRELOAD_URL = "dongle.preload.url.need";
    public static final String KEY_DONGLE_NEED_PRELOAD_VID = "dongle.preload.vid.need";
    public static final String KEY_CHANNEL_VOD_LIVE = "ott_channel_vod_live";
    public static final String KEY_CLIP_VIDEO_TYPE = "clip_video_type_ali"; // 秒剪用哪个播放器
    public static final String KEY_LIVE_STREAM_USE_TS_PROXY = "live_stream_use_ts_proxy";
    public static final String KEY_URL_STREAM_USE_TS_PROXY = "url_stream_use_ts_proxy";
    public static final String KEY_DRM_TRY_DNA = "ottsdk_drm_try_dna";
    public static final String KEY_LOCAL_MERGE_URL = "local_merge_url";

    public static final String KEY_PLAY_BRAND_VIDEO = "play_brand_video"; // 播放自己的片头
    public static final String KEY_MP4_USE_PCDN = "yingshi_mp4_use_pcdn";
    public static final String KEY_YINGSHI_TS_BUFFER_FORWARD_TIME = "yingshi_ts_buffer_forward_time";
    public static final String KEY_TS_DATASOURCE_BUFFER_HIGH_BYTES = "yingshi_datasource_buffer_high_bytes";
    public static final String KEY_RETRY_PROXY_SWITCH = "retry_ts_proxy_switch"; // 失败时是否使用另一种ts, 0-不使用另一种, 1-使用另一种

    /**
     * Debug property that replaces the isSupportAudioFocus result, consulted only when
     * OTTPlayer.isDebug() is true.
     */
    public static final String DEBUG_FOR_SUPPORT_AUDIO_FOCUS = "debug.ottsdk.audio_focus";

    /**
     * Compared with equals in isEnableString, so only lowercase "true" enables there, but with
     * equalsIgnoreCase in isNeed4K, where "TRUE" also counts.
     */
    public static final String TRUE_STRING = "true";

    /**
     * Fallback for getConfigUpdateInterval, 30 * 60 = 1800; values parsed there are also raised to
     * at least 15 * 60 = 900.
     */
    public static final int DEFAULT_UPDATE_INTERVAL = 30 * 60; // 默认的在线参数的更新时间间隔
    /**
     * Fallback for getLiveConfigUpdateInterval, also 1800; the live reader applies no lower bound,
     * so a configured 60 is returned as 60.
     */
    public static final int DEFAULT_LIVE_UPDATE_INTERVAL = 30 * 60; // 默认的在线参数的更新时间间隔

    /**
     * Static and shared by every caller; getDolbyStreamType empties it at the start of its trace,
     * so it only ever holds the trace of the most recent call.
     */
    public static StringBuilder dolbyLog = new StringBuilder();
    /**
     * Main store, wholly replaced by addPropertys (and so by addPropertyMap), merged by
     * mergeProperties and changed one key at a time by addProperty and addPropertyLite.
     * ConcurrentHashMap rejects null keys and values, so a pushed null throws inside those
     * setters, where the catch drops it.
     */
    public ConcurrentHashMap<String, String> configValues = null;
    /**
     * Second store, read only through the 4Other2 readers; updateOtherProperties clears it before
     * copying, so each push replaces the whole previous set.
     */
    public ConcurrentHashMap<String, String> otherConfigValues = null;
    /**
     * Lazy cache from stream type to display name, parsed from the ott_stream_name_list entry of
     * the second store the first time getStreamTypeName finds the cache empty.
     */
    public ConcurrentHashMap<String, String> streamNames = null;

    /**
     * All three maps are created here and never reassigned, so every reader can use them without a
     * null check.
     */
    public CloudPlayerConfig() {
        configValues = new ConcurrentHashMap<String, String>();
        otherConfigValues = new ConcurrentHashMap<>();
        streamNames = new ConcurrentHashMap<>();
    }

    /**
     * The global switch gates everything: with OTTPlayer.isEnableTsProxy() false the answer is
     * false whatever the config holds. Otherwise the key goes through isEnableIntValue, so a
     * positive value enables unless the device name or ttid hits the key's blacklist, and zero or
     * less enables only on a whitelist hit.
     */
    private boolean isTsProxyAllowed(String envKey, int defValue) {
        if (!OTTPlayer.isEnableTsProxy()) {
            // 全局设置为禁用
            return false;
        }

        // 是不是要使用代理
        return isEnableIntValue(envKey, defValue);
    }

    /**
     * Holder idiom: INSTANCE is built when this nested class is first initialised, which happens
     * on the first getInstance call, and JVM class initialisation runs that exactly once even
     * under concurrent callers.
     */
    public static class SingletonHolder {
        public static final CloudPlayerConfig INSTANCE = new CloudPlayerConfig();

        /**
         * 获取单例对象
         *
         * @return
         */
        public static CloudPlayerConfig getInstance() {
            return SingletonHolder.INSTANCE;
        }
    }

    /**
     * Methods below that call getInstance() read the very maps of this object, since the holder
     * only ever creates one shared instance.
     */
    public static CloudPlayerConfig getInstance() {
        return CloudPlayerConfig.SingletonHolder.getInstance();
    }

    /**
     * 获取重试次数，默认是3次
     *
     * @return
     */
    public String getRetryTimes() {
        // Returns the raw string and leaves parsing to callers, so a non-numeric config value is
        // handed back unchanged.
        String retryTimes = getConfigValue(KEY_RETRY_TIMES, "3");
        SLog.d(TAG, "getRetryTimes retryTimes=" + retryTimes);
        return retryTimes;
    }

    /**
     * @param defValue
     * @return 构建ad-sdk的carouselVideo时是否需要传单宽
     */
    public boolean isCarouselVideoWithAd(boolean defValue) {
        // Only third-party builds consult config; others return the caller's default untouched.
        // The flag is stored as an int: defValue true becomes 1, any value above 0 means true, so
        // "2" also enables, and non-numeric text falls back to the default.
        if (OTTPlayer.thirdPartyApp) {
            int value = getConfigIntValue2(KEY_CAROUSEL_VIDEO_WITH_AD, defValue ? 1 : 0);
            SLog.d(TAG, "carouselVideoWithAd defValue=" + defValue + " configValue=" + value);
            return (value > 0);
        } else {
            return defValue;
        }
    }

    /**
     * 是否使用缓存带广告的插件
     *
     * @return
     */
    public boolean isUseUpsAd() {
        boolean defValue = true;
        // Default true, so only a stored value other than "true" in any case turns it off; a
        // stored "1" counts as false because getConfigBoolValue compares text, not numbers.
        boolean useUpsAd = CloudPlayerConfig.getInstance().getConfigBoolValue(KEY_NEED_UPS_AD, defValue);
        SLog.d(TAG, "isUseUpsAd configValue=" + useUpsAd);

        // The debug property is read only in debug builds and after the config value was logged,
        // so the log shows the value before any override.
        if (OTTPlayer.isDebug()) {
            useUpsAd = DebugConfig.getDebugBoolean("debug.ottsdk.ups_ad", useUpsAd);
        }
        return useUpsAd;
    }

    /**
     * 判断是否需要第三方应用预播视频
     *
     * @return
     */
    public boolean isCheckPreloadVideo() {
        // Default false, with the same text rules as isUseUpsAd: only "true" in any case enables.
        boolean checkPreloadVideo = CloudPlayerConfig.getInstance().getConfigBoolValue(KEY_CHECK_PRELOAD_VIDEO, false);
        SLog.d(TAG, "isCheckPreloadVideo configValue=" + checkPreloadVideo);

        if (OTTPlayer.isDebug()) {
            checkPreloadVideo = DebugConfig.getDebugBoolean("debug.check.preload.video", checkPreloadVideo);
        }
        return checkPreloadVideo;
    }

    /**
     * 是否使用SDK预热播放器
     *
     * @return
     */
    public boolean isPrePlayVideo() {
        // Default true, so a missing key keeps player warm-up on; the debug property can turn it
        // off in debug builds.
        boolean prePlayVideo = CloudPlayerConfig.getInstance().getConfigBoolValue(KEY_PRE_PLAY_VIDEO, true);
        SLog.d(TAG, "isCheckPreloadVideo configValue=" + prePlayVideo);

        if (OTTPlayer.isDebug()) {
            prePlayVideo = DebugConfig.getDebugBoolean("debug.pre.play.video", prePlayVideo);
        }
        return prePlayVideo;
    }

    /**
     * 是否检查URL合法.DNA播放器
     *
     * @return
     */
    public boolean isPlayerCheckUrl(boolean defValue) {
        // Both keys share the caller's default, and the active player type decides which one
        // counts: the DNA key for every type other than AliPlayerType_Android, the sys key for
        // AliPlayerType_Android.
        AliPlayerType playerType = OttAbilityManager.getInstance().getAliPlayerType();
        boolean dnaCheckUrl = CloudPlayerConfig.getInstance().getConfigBoolValue(KEY_DNA_PLAYER_CHECK_URL, defValue);
        boolean sysCheckUrl = CloudPlayerConfig.getInstance().getConfigBoolValue(KEY_SYS_PLAYER_CHECK_URL, defValue);
        SLog.d(TAG, "isPlayerCheckUrl configValue=" + dnaCheckUrl);

        if (OTTPlayer.isDebug()) {
            dnaCheckUrl = DebugConfig.getDebugBoolean("debug.dna.player.checkurl", dnaCheckUrl);
            sysCheckUrl = DebugConfig.getDebugBoolean("debug.sys.player.checkurl", sysCheckUrl);
        }

        // && binds tighter than ||, so this reads as (dna and not Android) or (sys and Android).
        // Example: type Android, dna true, sys false gives false.
        return (dnaCheckUrl && (playerType != AliPlayerType.AliPlayerType_Android) || (sysCheckUrl && (playerType == AliPlayerType.AliPlayerType_Android)));
    }

    /**
     * 开关dns配置的能否生效，默认是TRUE
     *
     * @return
     */
    public boolean isOpenDns() {
        String isDebug = "1";
        // Source is the main store when isDependentConfigCenter is true and the compliance system
        // property otherwise, each defaulting to "1"; only the exact text "1" counts as on for
        // needDns.
        if (OTTPlayer.isDependentConfigCenter()) {
            isDebug = getConfigValue(KEY_OPEN_DNS, "1");
        } else {
            isDebug = SystemProUtils.getComplianceSystemProperties(KEY_OPEN_DNS, "1");
        }

        SLog.i(TAG, " need open dns: " + isDebug);
        boolean needDns = "1".equals(isDebug);
        SLog.i(TAG, " need open dns: " + needDns);

        // 开关默认打开，必须显式的关闭
        return DebugConfig.getDebugBoolean(KEY_OPEN_DNS, true);
    }

    /**
     * 调试:是否走开关DNA播放器代码
     *
     * @return
     */
    public boolean isSwitchDnaPlayerOnError() {
        // Default "false"; equalsIgnoreCase lets "TRUE" or "True" enable.
        // DebugConfig.getDebugBoolean is then called with no isDebug check here, so
        // debug.ottsdk.switch_dna is consulted in every build.
        String isNeed = "false";
        if (OTTPlayer.isDependentConfigCenter()) {
            isNeed = getConfigValue(KEY_SWITCH_DNA, "false");
        } else {
            isNeed = SystemProUtils.getComplianceSystemProperties(KEY_SWITCH_DNA, "false");
        }

        SLog.d(TAG, "isSwitchDnaPlayerOnError" + " configValue=" + isNeed);
        return DebugConfig.getDebugBoolean("debug.ottsdk.switch_dna", "true".equalsIgnoreCase(isNeed));
    }

    /**
     * 创建播放器是否disable surface black
     *
     * @return true 禁用surface黑屏
     */
    public boolean isDisableSurfaceBlack() {
        // The host player config's flag becomes the string default, so a missing key keeps the
        // host's choice and a stored value replaces it. Example: host true, config "false", result
        // false.
        boolean isDisable = OTTPlayer.getPlayerConfig().isDisableSurfaceBlack;
        String isNeed = "";
        if (isDisable) {
            isNeed = "true";
        } else {
            isNeed = "false";
        }

        if (OTTPlayer.isDependentConfigCenter()) {
            isNeed = getConfigValue(KEY_DISABLE_SET_SURFACE_BLACK, isNeed);
        } else {
            isNeed = SystemProUtils.getComplianceSystemProperties(KEY_DISABLE_SET_SURFACE_BLACK, isNeed);
        }

        SLog.d(TAG, "isDisableSurfaceBlack" + " configValue=" + isNeed);

        isDisable = "true".equalsIgnoreCase(isNeed);
        // The debug override is consulted only in debug builds; release builds return the
        // config-derived flag directly.
        if (OTTPlayer.isDebug()) {
            return DebugConfig.getDebugBoolean("debug.ottsdk.surface_black", isDisable);
        } else {
            return isDisable;
        }
    }

    /**
     * 是否需要重新设置surface display
     *
     * @return
     */
    public boolean isNeedReSetSurfaceDisplay() {
        // Any value other than "false" in any case keeps the reset on, including an empty string,
        // "0" or "no".
        String reset = "true";
        if (OTTPlayer.isDependentConfigCenter()) {
            reset = getConfigValue(KEY_RESET_DISPLAY, "true");
        } else {
            reset = SystemProUtils.getComplianceSystemProperties(KEY_RESET_DISPLAY, "true");
        }

        SLog.d(TAG, "isNeedReSetSurfaceDisplay" + " configValue=" + reset);

        // 只有显式配置为false时才不重设
        return DebugConfig.getDebugBoolean("debug.ottsdk.reset_display", !"false".equalsIgnoreCase(reset));
    }

    /**
     * 最大输出码率
     *
     * @return
     */
    public int getMaxSupportDefinition() {
        // The config default is the text "9"; the separate int 6 below is used only when the final
        // string, after config and debug, fails to parse. Example: key missing gives 9, config
        // "abc" gives 6.
        String defValue = String.valueOf(9);

        String maxDef = "";
        if (OTTPlayer.isDependentConfigCenter()) {
            maxDef = getConfigValue(KEY_MAX_DEFINITION, defValue);
        } else {
            maxDef = SystemProUtils.getComplianceSystemProperties(KEY_MAX_DEFINITION, defValue);
        }
        SLog.d(TAG, "getMaxSupportDef configValue=" + maxDef);

        // 支持debug调整
        if (OTTPlayer.isDebug()) {
            // The debug property takes the config value as its default, so it only changes the
            // result when it is actually set.
            maxDef = SystemProUtils.getSystemProperties("debug.ottsdk.max_def", maxDef);
        }

        int def = 6;
        try {
            def = Integer.parseInt(maxDef);
        } catch (Exception ex) {
        }
        return def;
    }

    /**
     * 背景色
     *
     * @return
     */
    public boolean isBackgroundColorEnabled() {
        // Reports only whether the background colour feature is on: "true" in any case enables it,
        // and no colour value is read here.
        String defValue = "false";
        String backColor = "";
        if (OTTPlayer.isDependentConfigCenter()) {
            backColor = getConfigValue(KEY_BACKGROUND_COLOR, defValue);
        } else {
            backColor = SystemProUtils.getComplianceSystemProperties(KEY_BACKGROUND_COLOR, defValue);
        }
        SLog.d(TAG, "background corlor configValue=" + backColor);

        boolean backColorFlag = "true".equalsIgnoreCase(backColor);
        if (OTTPlayer.isDebug()) {
            backColorFlag = DebugConfig.getDebugBoolean("debug.ottsdk.background_color", backColorFlag);
        }

        return backColorFlag;
    }

    /**
     * 自动切换成hls, 多码率
     *
     * @return
     */
    public boolean isSupportAutoHls() {
        boolean supportAutoHls = true;
        // The player type is refreshed through AliPlayerFactory.reloadAliPlayerType before
        // OttAbilityManager is asked. Automatic HLS needs AliPlayerType_Core with SoLoadManager
        // reporting its library loaded; any other type returns false without reading config or the
        // debug property.
        AliPlayerFactory.reloadAliPlayerType(OTTPlayer.getAppContext());
        if (OttAbilityManager.getInstance().getAliPlayerType() == AliPlayerType.AliPlayerType_Core
                && SoLoadManager.getInstance().loaded) {
            supportAutoHls = true;
        } else {
            supportAutoHls = false;
            SLog.d(TAG, "isSupportAutoHls system player");
        }

        if (supportAutoHls) {
            String support = "true";
            if (OTTPlayer.isDependentConfigCenter()) {
                support = getConfigValue(KEY_SUPPORT_AUTO_HLS, "true");
            } else {
                support = SystemProUtils.getComplianceSystemProperties(KEY_SUPPORT_AUTO_HLS, "true");
            }
            SLog.d(TAG, "isSupportAutoHls configValue=" + support);

            // 支持debug调整
            support = DebugConfig.getDebugBoolean("debug.ottsdk.auto_hls", "true".equalsIgnoreCase(support)) ? "true" : "false";

            supportAutoHls = "true".equalsIgnoreCase(support);
        }
        SLog.d(TAG, "isSupportAutoHls support=" + supportAutoHls);
        return supportAutoHls;
    }

    /**
     * DNA支持图像增强
     *
     * @return
     */
    public boolean isEnableFrameEnjoy() {
        boolean support = false;
        // Third-party builds trust only the host player config, and a null config yields false.
        // Internal builds read config or system property with default false, then fall back to
        // OttAbilityManager's test flag whenever that gave false.
        if (OTTPlayer.thirdPartyApp) {
            if (OTTPlayer.getPlayerConfig() != null) {
                support = OTTPlayer.getPlayerConfig().isSupportFrameEnjoy();
            }

        } else {
            if (OTTPlayer.isDependentConfigCenter()) {
                // isEnableString needs exact lowercase "true", and the system property branch also
                // uses equals, so "TRUE" is off in both branches.
                support = isEnableString(KEY_SUPPORT_FRAME_ENJOY, String.valueOf(false));
            } else {
                support = "true".equals(SystemProUtils.getComplianceSystemProperties(KEY_SUPPORT_FRAME_ENJOY, String.valueOf(false)));
            }

            if (!support) {
                support = OttAbilityManager.getInstance().isSupportFrameEnjoyTest();
            }
        }

        SLog.i(TAG, " support frame enjoy : " + support);

        // 支持debug调整
        return DebugConfig.getDebugBoolean("debug.support.frame.enjoy", support);
    }

    /**
     * DNA支持图像增强1080P
     *
     * @return
     */
    public boolean isSupportFrameEnjoy1080p2() {
        boolean support = false;
        if (OTTPlayer.thirdPartyApp) {
            if (OTTPlayer.getPlayerConfig() != null) {
                support = OTTPlayer.getPlayerConfig().isSupportFrameEnjoy1080p();
            }

        } else {
            // Here the test flag is the default rather than a fallback: a stored "false" overrides
            // it, though in config-center mode a device name matching the key's _whitelist regex
            // still enables.
            boolean ottSupport = OttAbilityManager.getInstance().isSupportFrameEnjoyTest();
            if (OTTPlayer.isDependentConfigCenter()) {
                support = isEnableString(KEY_SUPPORT_FRAME_ENJOY_1080P, String.valueOf(ottSupport));
            } else {
                support = "true".equals(SystemProUtils.getComplianceSystemProperties(KEY_SUPPORT_FRAME_ENJOY_1080P, String.valueOf(ottSupport)));
            }
        }

        SLog.i(TAG, " support frame enjoy 1080p : " + support);

        // 支持debug调整
        return DebugConfig.getDebugBoolean("debug.frame.enjoy.1080", support);
    }

    /**
     * DNA支持图像增强2K
     *
     * @return
     */
    public boolean isSupportFrameEnjoy2K() {
        boolean support = false;
        if (OTTPlayer.thirdPartyApp) {
            if (OTTPlayer.getPlayerConfig() != null) {
                support = OTTPlayer.getPlayerConfig().isSupportFrameEnjoy2K();
            }

        } else {
            // Same rule as the 1080p check: the test flag only fills in when the key is absent,
            // and a stored value wins over it.
            boolean ottSupport = OttAbilityManager.getInstance().isSupportFrameEnjoyTest();
            if (OTTPlayer.isDependentConfigCenter()) {
                support = isEnableString(KEY_SUPPORT_FRAME_ENJOY_2K, String.valueOf(ottSupport));
            } else {
                support = "true".equals(SystemProUtils.getComplianceSystemProperties(KEY_SUPPORT_FRAME_ENJOY_2K, String.valueOf(ottSupport)));
            }
        }

        SLog.i(TAG, " support frame enjoy 2K : " + support);

        // 支持debug调整
        return DebugConfig.getDebugBoolean("debug.frame.enjoy.2k", support);
    }

    /**
     * DNA支持图像增强4K
     *
     * @return
     */
    public boolean isSupportFrameEnjoy4K2() {
        boolean support = false;

        if (OTTPlayer.thirdPartyApp) {
            if (OTTPlayer.getPlayerConfig() != null) {
                support = OTTPlayer.getPlayerConfig().isSupportFrameEnjoy4K();
            }

        } else {
            // The test flag is both the default and the fallback below, so when it is true a
            // stored "false" cannot turn 4K enhancement off; when it is false, only config or a
            // whitelist can turn it on.
            boolean ottSupport = OttAbilityManager.getInstance().isSupportFrameEnjoyTest();
            if (OTTPlayer.isDependentConfigCenter()) {
                support = isEnableString(KEY_SUPPORT_FRAME_ENJOY_4K, String.valueOf(ottSupport));
            } else {
                support = "true".equals(SystemProUtils.getComplianceSystemProperties(KEY_SUPPORT_FRAME_ENJOY_4K, String.valueOf(ottSupport)));
            }

            if (!support) {
                support = OttAbilityManager.getInstance().isSupportFrameEnjoyTest();
            }
        }

        SLog.i(TAG, " support frame enjoy 4K : " + support);

        // 支持debug调整
        return DebugConfig.getDebugBoolean("debug.frame.enjoy.4k", support);
    }

    /**
     * DNA支持图像增强PW HDR
     *
     * @return
     */
    public boolean isSupportFrameEnjoyPwHdr() {
        boolean support = false;
        if (OTTPlayer.thirdPartyApp) {
            if (OTTPlayer.getPlayerConfig() != null) {
                support = OTTPlayer.getPlayerConfig().isSupportFrameEnjoyPWHDR();
            }

        } else {
            // Same shape as the 1080p check: the test flag is only the default, so a stored
            // "false" overrides it.
            boolean ottSupport = OttAbilityManager.getInstance().isSupportFrameEnjoyTest();
            if (OTTPlayer.isDependentConfigCenter()) {
                support = isEnableString(KEY_SUPPORT_FRAME_ENJOY_PW_HDR, String.valueOf(ottSupport));
            } else {
                support = "true".equals(SystemProUtils.getComplianceSystemProperties(KEY_SUPPORT_FRAME_ENJOY_PW_HDR, String.valueOf(ottSupport)));
            }
        }

        SLog.i(TAG, " support frame enjoy pwhdr : " + support);

        // 支持debug调整
        return DebugConfig.getDebugBoolean("debug.support_frame_enjoy_pwhdr", support);
    }

    /**
     * 是否是10bit 1080
     *
     * @return
     */
    public boolean isSupportFrameEnjoy10Bit() {
        boolean support = false;

        if (OTTPlayer.thirdPartyApp) {
            if (OTTPlayer.getPlayerConfig() != null) {
                support = OTTPlayer.getPlayerConfig().isSupportFrameEnjoy10BIT();
            }

        } else {
            // No test-flag default or fallback: internal builds stay off unless config or system
            // property says "true", or a whitelist regex matches the device name.
            if (OTTPlayer.isDependentConfigCenter()) {
                support = isEnableString(KEY_SUPPORT_FRAME_ENJOY_10BIT, String.valueOf(false));
            } else {
                support = "true".equals(SystemProUtils.getComplianceSystemProperties(KEY_SUPPORT_FRAME_ENJOY_10BIT, String.valueOf(false)));
            }
        }

        SLog.i(TAG, " support frame enjoy 10bit fps: " + support);

        // 支持debug调整
        return DebugConfig.getDebugBoolean("debug.frame.enjoy.10bit", support);
    }

    /**
     * 是否是60fps 4k
     *
     * @return
     */
    public boolean isSupportFrameEnjoy60Fps() {
        boolean support = false;

        if (OTTPlayer.thirdPartyApp) {
            if (OTTPlayer.getPlayerConfig() != null) {
                support = OTTPlayer.getPlayerConfig().isSupportFrameEnjoy60FPS();
            }

        } else {
            // Same shape as the 4K check: when the test flag is true it serves as both default and
            // fallback, so stored config cannot switch 60 fps off.
            boolean ottSupport = OttAbilityManager.getInstance().isSupportFrameEnjoyTest();
            if (OTTPlayer.isDependentConfigCenter()) {
                support = isEnableString(KEY_SUPPORT_FRAME_ENJOY_60FPS, String.valueOf(ottSupport));
            } else {
                support = "true".equals(SystemProUtils.getComplianceSystemProperties(KEY_SUPPORT_FRAME_ENJOY_60FPS, String.valueOf(ottSupport)));
            }

            if (!support) {
                support = OttAbilityManager.getInstance().isSupportFrameEnjoyTest();
            }
        }

        SLog.i(TAG, " support frame enjoy 4k 60 fps: " + support);

        // 支持debug调整
        return DebugConfig.getDebugBoolean("debug.frame.enjoy.60FPS", support);
    }

    /**
     * 是否是120 fps
     *
     * @return
     */
    public boolean isSupportFrameEnjoy120Fps() {
        boolean support = false;

        if (OTTPlayer.thirdPartyApp) {
            if (OTTPlayer.getPlayerConfig() != null) {
                support = OTTPlayer.getPlayerConfig().isSupportFrameEnjoy120FPS();
            }

        } else {
            // Like the 10-bit check, the default is plain false with no test-flag fallback.
            if (OTTPlayer.isDependentConfigCenter()) {
                support = isEnableString(KEY_SUPPORT_FRAME_ENJOY_120FPS, String.valueOf(false));
            } else {
                support = "true".equals(SystemProUtils.getComplianceSystemProperties(KEY_SUPPORT_FRAME_ENJOY_120FPS, String.valueOf(false)));
            }
        }

        SLog.i(TAG, " support frame enjoy 120 fps: " + support);

        // 支持debug调整
        return DebugConfig.getDebugBoolean("debug.frame.enjoy.120FPS", support);
    }

    /**
     * 是否支持HDR
     *
     * @return
     */
    public boolean isSupportHdr() {
        // No third-party branch: every build uses OTTPlayer.isHdrSupport() as the default, the log
        // line appears only in debug builds, and the debug property is consulted in any build.
        boolean ottSupport = OTTPlayer.isHdrSupport();

        boolean support = false;

        if (OTTPlayer.isDependentConfigCenter()) {
            support = isEnableString(KEY_SUPPORT_HDR, String.valueOf(ottSupport));
        } else {
            support = "true".equals(SystemProUtils.getComplianceSystemProperties(KEY_SUPPORT_HDR, String.valueOf(ottSupport)));
        }

        if (OTTPlayer.isDebug()) {
            SLog.i(TAG, " support hdr: " + support);
        }

        return DebugConfig.getDebugBoolean("debug.support.hdr", support);
    }

    /**
     * 是否支持HDR10, 不是HDR10主要是指为HLG 之类的
     *
     * @return
     */
    public boolean isSupportHdr10() {
        // Third-party builds take the host config only; a null host config gives false.
        boolean support = false;

        if (OTTPlayer.thirdPartyApp) {
            if (OTTPlayer.getPlayerConfig() != null) {
                support = OTTPlayer.getPlayerConfig().isSupportHDR10();
            }
        } else {
            if (OTTPlayer.isDependentConfigCenter()) {
                support = isEnableString(KEY_SUPPORT_HDR_10, String.valueOf(false));
            } else {
                support = "true".equals(SystemProUtils.getComplianceSystemProperties(KEY_SUPPORT_HDR_10, String.valueOf(false)));
            }

            // The fallback is the frame-enjoy test flag, not OTTPlayer.isHdrSupport(), so HDR10
            // can be on while isSupportHdr is off.
            if (!support) {
                support = OttAbilityManager.getInstance().isSupportFrameEnjoyTest();
            }
        }

        SLog.i(TAG, " support frame enjoy hdr 10 : " + support);

        // 支持debug调整
        return DebugConfig.getDebugBoolean("debug.support.hdr10", support);
    }

    /**
     * 是否是50fps 1080
     *
     * @return
     */
    public boolean isSupport1080P50Fps() {
        // Default comes from OTTPlayer.isHdr1080P50FPS(); no third-party branch, so every build
        // follows config or system property.
        boolean ottSupport = OTTPlayer.isHdr1080P50FPS();

        boolean support = false;

        if (OTTPlayer.isDependentConfigCenter()) {
            support = isEnableString(KEY_SUPPORT_1080_50FPS, String.valueOf(ottSupport));
        } else {
            support = "true".equals(SystemProUtils.getComplianceSystemProperties(KEY_SUPPORT_1080_50FPS, String.valueOf(ottSupport)));
        }

        if (OTTPlayer.isDebug()) {
            SLog.i(TAG, " support 1080 50 fps: " + support);
        }

        return DebugConfig.getDebugBoolean("debug.support_1080_50FPS", support);
    }

    /**
     * 是否是50fps 4k
     *
     * @return
     */
    public boolean isSupport4K50Fps() {
        // Default comes from OTTPlayer.isHdr4K50FPS(), with the same source and override order as
        // the 1080p 50 fps check.
        boolean ottSupport = OTTPlayer.isHdr4K50FPS();

        boolean support = false;

        if (OTTPlayer.isDependentConfigCenter()) {
            support = isEnableString(KEY_SUPPORT_4K_50FPS, String.valueOf(ottSupport));
        } else {
            support = "true".equals(SystemProUtils.getComplianceSystemProperties(KEY_SUPPORT_4K_50FPS, String.valueOf(ottSupport)));
        }

        if (OTTPlayer.isDebug()) {
            SLog.i(TAG, " support 4k 50 fps: " + support);
        }

        return DebugConfig.getDebugBoolean("debug.support_4K_50FPS", support);
    }

    /**
     * 是否需要4K码率播放
     *
     * @return
     */
    public boolean isNeed4K() {
        // 首先检查系统标志
        String needStr = SystemProUtils.getComplianceSystemProperties("yingshi_enable_4k", String.valueOf(OTTPlayer.isNeed4K()));
        // Read from the compliance system property yingshi_enable_4k in every mode, defaulting to
        // OTTPlayer.isNeed4K(); "true" in any case enables.
        boolean need = TRUE_STRING.equalsIgnoreCase(needStr);

        if (OTTPlayer.isDebug()) {
            need = DebugConfig.getDebugBoolean("debug.ottsdk.enable_4k", need);
        }

        SLog.d(TAG, "isNeed4K=" + need);
        return need;
    }

    /**
     * 伪直播点播化的流是否可以进行轮播
     *
     * @return true 可以轮播, false 不可以轮播, 还是需要当作直播流播放
     */
    public boolean isVodToLive() {
        // Two gates must both pass: the first read (main store with black and white lists, or
        // system property), then the main store again with default true. In system-property mode
        // this lets the main store veto: property "true" but stored "false" gives false, while a
        // missing stored key keeps the first result.
        boolean vodToLive = false;
        if (OTTPlayer.isDependentConfigCenter()) {
            vodToLive = isEnableString(KEY_CAROUSE_VOD_TO_LIVE, String.valueOf(false));
        } else {
            vodToLive = "true".equals(SystemProUtils.getComplianceSystemProperties(KEY_CAROUSE_VOD_TO_LIVE, String.valueOf(false)));
        }
        SLog.i(TAG, " vod to live: " + vodToLive);

        vodToLive = vodToLive && getConfigBoolValue(KEY_CAROUSE_VOD_TO_LIVE, true);
        SLog.i(TAG, " vod to live orange: " + vodToLive);

        // 支持debug调整
        return DebugConfig.getDebugBoolean("debug_ott_vod_to_live", vodToLive);
    }

    /**
     * 直播是否强制不显示4K
     *
     * @return true 是, false 否
     */
    public boolean isForceClose4K() {
        // Same two-gate rule as isVodToLive: the main store checked with default true can only
        // clear a true result, never set a false one.
        boolean forceClose4K = false;
        if (OTTPlayer.isDependentConfigCenter()) {
            forceClose4K = isEnableString(KEY_FORCE_CLOSE_4K, String.valueOf(false));
        } else {
            forceClose4K = "true".equals(SystemProUtils.getComplianceSystemProperties(KEY_FORCE_CLOSE_4K, String.valueOf(false)));
        }
        SLog.i(TAG, " live force close 4K: " + forceClose4K);

        forceClose4K = forceClose4K && getConfigBoolValue(KEY_FORCE_CLOSE_4K, true);
        SLog.i(TAG, " live force close 4K from orange: " + forceClose4K);

        // 支持debug调整
        return DebugConfig.getDebugBoolean("debug_" + KEY_FORCE_CLOSE_4K, forceClose4K);
    }

    /**
     * 直播是否支持H265解码
     */
    public boolean isLiveUseH265() {
        // Default comes from OTTPlayer.isForceH265(), and the main store gets the same veto
        // through the second gate below.
        boolean defValue = OTTPlayer.isForceH265();
        boolean liveH265 = false;
        if (OTTPlayer.isDependentConfigCenter()) {
            liveH265 = isEnableString(KEY_LIVE_H265, String.valueOf(defValue));
        } else {
            liveH265 = "true".equals(SystemProUtils.getComplianceSystemProperties(KEY_LIVE_H265, String.valueOf(defValue)));
        }
        SLog.i(TAG, " live use H265: " + liveH265);

        liveH265 = liveH265 && getConfigBoolValue(KEY_LIVE_H265, true);
        SLog.i(TAG, " live use H265 from orange: " + liveH265);

        // 支持debug调整
        return DebugConfig.getDebugBoolean("debug_" + KEY_LIVE_H265, liveH265);
    }

    /**
     * 设备是否支持H265解码
     *
     * @return true 是, false 否
     */
    public boolean isDeviceNeedH265() {
        // Default false; the debug property is consulted in every build and both values are logged
        // so the override shows in the log.
        boolean needH265 = false;

        if (OTTPlayer.isDependentConfigCenter()) {
            needH265 = isEnableString(KEY_DEVICE_NEED_H265, String.valueOf(false));
        } else {
            needH265 = "true".equals(SystemProUtils.getComplianceSystemProperties(KEY_DEVICE_NEED_H265, String.valueOf(false)));
        }
        SLog.i(TAG, " device need H265: " + needH265);

        // 支持debug调整
        boolean debugNeedH265 = DebugConfig.getDebugBoolean("debug.device.need_h265", needH265);
        SLog.i(TAG, " device need H265 debug: " + debugNeedH265);

        return debugNeedH265;
    }

    /**
     * 是否需要支持阿里播放器audio focus功能
     */
    public boolean isAudioFocusNeeded() {
        // needFocus starts true but both branches overwrite it, so the effective default is false.
        boolean defValue = false;
        boolean needFocus = true;
        if (OTTPlayer.isDependentConfigCenter()) {
            needFocus = isEnableString(KEY_AUDIO_FOCUS_NEED, String.valueOf(defValue));
        } else {
            needFocus = "true".equals(SystemProUtils.getComplianceSystemProperties(KEY_AUDIO_FOCUS_NEED, String.valueOf(defValue)));
        }
        SLog.i(TAG, " audio focus " + needFocus);

        // 支持debug调整
        return DebugConfig.getDebugBoolean("debug.ott_audio_focus", needFocus);
    }

    /**
     * http dns测试或优化策略是否需要用ip来请求
     */
    public boolean isOkhttpIpNeedDns() {
        // Returns the cached field rather than reading the store, so it reflects the last
        // recompute by a property setter; before any push it is false.
        return okhttpIpNeedDns;
    }

    /**
     * 直播是否需要使用解码分辨率
     *
     * @return
     */
    public String getDecodeResolution() {
        // Default comes from OTTPlayer.getDecodeResultion(). The debug override is gated by
        // DebugConfig.debugEnabled rather than OTTPlayer.isDebug(), and passes the current value
        // as its default.
        String defResolution = OTTPlayer.getDecodeResultion();
        String decodeResolution = "";
        if (OTTPlayer.isDependentConfigCenter()) {
            decodeResolution = getConfigValue(KEY_DECODE_RESOLUTION, defResolution);
        } else {
            decodeResolution = SystemProUtils.getComplianceSystemProperties(KEY_DECODE_RESOLUTION, defResolution);
        }

        SLog.i(TAG, " live use decode resolution: " + decodeResolution);

        if (DebugConfig.debugEnabled) {
            decodeResolution = SystemProUtils.getSystemProperties("debug_ottsdk.decode_resolution", decodeResolution);
        }
        SLog.i(TAG, " live after debug use decode resolution: " + decodeResolution);

        return decodeResolution;
    }

    /**
     * 直播是否需要使用解码帧率
     *
     * @return
     */
    public String getDecodeFps() {
        // Same flow as getDecodeResolution, with the default from OTTPlayer.getDecodeFPS().
        String defFps = OTTPlayer.getDecodeFPS();
        String decodeFps = "";
        if (OTTPlayer.isDependentConfigCenter()) {
            decodeFps = getConfigValue(KEY_DECODE_FPS, defFps);
        } else {
            decodeFps = SystemProUtils.getComplianceSystemProperties(KEY_DECODE_FPS, defFps);
        }

        SLog.i(TAG, " live use decode fps: " + decodeFps);

        if (DebugConfig.debugEnabled) {
            decodeFps = SystemProUtils.getSystemProperties("debug_ottsdk.decode_fps", decodeFps);
        }
        SLog.i(TAG, " live after debug use decode fps: " + decodeFps);

        return decodeFps;
    }

    /**
     * 直播是否需要支持4K
     *
     * @return
     */
    public String getLive4kStreamType() {
        // Default is the empty string, which is what callers get when neither source nor the debug
        // property sets the key.
        String default4kStreamType = "";

        String decode4kStreamType = "";
        if (OTTPlayer.isDependentConfigCenter()) {
            decode4kStreamType = getConfigValue(KEY_LIVE_4K, default4kStreamType);
        } else {
            decode4kStreamType = SystemProUtils.getComplianceSystemProperties(KEY_LIVE_4K, default4kStreamType);
        }

        SLog.i(TAG, " live use 4k stream type: " + decode4kStreamType);

        if (DebugConfig.debugEnabled) {
            decode4kStreamType = SystemProUtils.getSystemProperties("debug_ottsdk.4k_stream_type", decode4kStreamType);
        }
        SLog.i(TAG, " live after debug use 4k stream type: " + decode4kStreamType);

        return decode4kStreamType;
    }

    /**
     * http dns一些优化策略，是否需要用http dns接口
     */
    public boolean isHttpDnsEnabled() {
        // Cached like isOkhttpIpNeedDns, but initialised true, so it is on before the first
        // property push.
        return okhttpNeedHttpDns;
    }

    /**
     * http dns一些优化策略，用系统的DNS接口
     */
    public boolean isNetworkDnsEnabled() {
        // Cached field, true before the first push and recomputed from okhttp_need_network_dns
        // with default 1.
        return okhttpNeedNetworkDns;
    }

    /**
     * 是否需要支持audio focus
     */
    public boolean isSupportAudioFocus() {
        // The whitelist is read from the main store in every mode. Entries are comma-separated and
        // compared with equals against the whole device name, untrimmed: list "A1,B2" matches
        // device "B2" but "A1, B2" does not. A missing list or device name gives false.
        boolean support = false;
        String brandModel = SystemProUtils.getDeviceName();
        String supportList = getConfigValue(KEY_AUDIO_FOCUS_WHITE_LIST, "");
        if (TextUtils.isEmpty(supportList) || TextUtils.isEmpty(brandModel)) {
            support = false;
        } else {
            SLog.i(TAG, " audio focus white list: " + supportList);

            String[] specialDevices = supportList.split(",");
            if (specialDevices != null && specialDevices.length > 0) {
                int listLen = specialDevices.length;
                for (int i = 0; i < listLen; i++) {
                    if (brandModel.equals(specialDevices[i])) {
                        support = true;
                        break;
                    }
                }
            }
        }

        SLog.i(TAG, " support audio focus: " + support);

        // 支持debug调整
        if (OTTPlayer.isDebug()) {
            return DebugConfig.getDebugBoolean(DEBUG_FOR_SUPPORT_AUDIO_FOCUS, support);
        }

        return support;
    }

    /**
     * DNA播放器是否使用TS代理
     *
     * @return
     */
    public boolean isDnaTsProxyEnabled() {
        // Default 15 is positive, so with the global switch on the DNA proxy is enabled unless the
        // device name or ttid is blacklisted; debug.ts.proxy.dna can then override either way.
        return DebugConfig.getDebugBoolean("debug.ts.proxy.dna", isTsProxyAllowed("dna_player_use_ts_proxy", 15));
    }

    /**
     * DNA播放器播放广告时是否使用TS代理
     *
     * @return
     */
    public boolean isDnaTsProxyAdEnabled() {
        // Default 0: off unless the value is positive or a whitelist matches, and there is no
        // debug override.
        return isTsProxyAllowed("dna_player_use_ts_proxy_ad", 0);
    }

    /**
     * DNA点播DRM是否使用TS代理
     *
     * @return
     */
    public boolean isDnaDvodUseTsProxy() {
        // Unlike isDnaTsProxyEnabled, this skips the global isEnableTsProxy gate and goes straight
        // to isEnableIntValue with default 1.
        boolean support = getInstance().isEnableIntValue("dna_player_dvod_use_ts_proxy", 1);
        if (OTTPlayer.isDebug()) {
            return DebugConfig.getDebugBoolean("debug.vod.drm.proxy", support);
        }

        return support;
    }

    /**
     * 是否支持广告浮层动画
     *
     * @return
     */
    public boolean isSupportAdLayerAnimation() {
        boolean support = false;
        if (OTTPlayer.isDependentConfigCenter()) {
            support = isEnableString(KEY_SUPPORT_AD_LAYER_ANIMATION, String.valueOf(false));
        } else {
            support = "true".equals(SystemProUtils.getComplianceSystemProperties(KEY_SUPPORT_AD_LAYER_ANIMATION, String.valueOf(false)));
        }

        if (SLog.isEnable()) {
            SLog.i(TAG, " support ad animation: " + support);
        }

        return DebugConfig.getDebugBoolean("debug.support.ad.animation", support);
    }

    /**
     * DNa直播使用TS代理
     *
     * @return
     */
    public boolean isDnaLiveUseTsProxy() {
        // Also skips the global proxy gate; default 1 keeps it on unless blacklisted, and debug
        // builds can override.
        boolean support = getInstance().isEnableIntValue("dna_player_dlive_use_ts_proxy", 1);
        if (OTTPlayer.isDebug()) {
            return DebugConfig.getDebugBoolean("debug.live.drm.proxy", support);
        }
        return support;
    }

    /**
     * 是否显示zreal动画
     *
     * @return
     */
    public boolean isShowZrealAnimation() {
        // Default 1 shows the animation unless the value is 0 or less or the device name or ttid
        // is blacklisted.
        boolean show = getInstance().isEnableIntValue("show_zreal_animation", 1);
        if (OTTPlayer.isDebug()) {
            return DebugConfig.getDebugBoolean("debug.show.zreal.animation", show);
        }
        return show;
    }

    /**
     * 是否显示zreal完成动画
     *
     * @return
     */
    public boolean isShowZrealCompletedAnimation() {
        // Same rules as isShowZrealAnimation, on its own key and debug property.
        boolean show = getInstance().isEnableIntValue("show_zreal_completedani", 1);
        if (OTTPlayer.isDebug()) {
            return DebugConfig.getDebugBoolean("debug.show.zreal.completedani", show);
        }
        return show;
    }

    /**
     * 直播流是否使用代理
     *
     * @return
     */
    public boolean isLiveTsProxyEnabled() {
        // No global gate; default 0 keeps live streams off the proxy unless config or a whitelist
        // enables it.
        return DebugConfig.getDebugBoolean("debug.ts.proxy.live", isEnableIntValue(KEY_LIVE_STREAM_USE_TS_PROXY, 0));
    }

    /**
     * URL通用流是否使用代理
     *
     * @return
     */
    public boolean isUrlStreamTsProxyEnabled() {
        // No global gate; default 1 keeps URL streams on the proxy unless blacklisted.
        return DebugConfig.getDebugBoolean("debug.ts.proxy.url", isEnableIntValue(KEY_URL_STREAM_USE_TS_PROXY, 1));
    }

    /**
     * 查询读取系统播放器是否用代理
     *
     * @return
     */
    public boolean isSystemPlayerTsProxyEnabled() {
        // Goes through the global gate, with default 1 and debug.ts.proxy able to override the
        // gated result.
        return DebugConfig.getDebugBoolean("debug.ts.proxy", isTsProxyAllowed("system_player_use_ts_proxy", 1));
    }

    /**
     * 系统播放器播放广告时是否用代理
     *
     * @return
     */
    public boolean isSystemPlayerTsProxyAdEnabled() {
        // Third-party builds default to 1, so ads use the proxy unless blacklisted; internal
        // builds default to 0.
        int defVal = OTTPlayer.thirdPartyApp ? 1 : 0;
        return isTsProxyAllowed("system_player_use_ts_proxy_ad", defVal);
    }

    /**
     * 隧道模式是否打开
     *
     * @return
     */
    public boolean isTunnelModeOpen() {
        // Read from the second store, and only the exact text "1" opens tunnel mode; "true" does
        // not.
        boolean open = "1".equals(getConfigValue4Other2("ott_tunnel_mode", "0"));
        if (SLog.isEnable()) {
            SLog.i(TAG, "isTunnelModeOpen: " + open);
        }
        if (OTTPlayer.isDebug()) {
            open = DebugConfig.getDebugBoolean("debug.open.tunnelmode", open);
            SLog.i(TAG, "isTunnelModeOpen debug: " + open);
        }
        return open;
    }

    /**
     * UPS重试次数
     */
    public int getUpsRetryCount(int defValue) {
        // Internal builds always get defValue back; third-party builds read the main store, and
        // non-numeric text falls back to defValue.
        int value = defValue;

        if (OTTPlayer.thirdPartyApp) {
            value = getConfigIntValue2(KEY_UPS_RETRY_COUNT, defValue);
            SLog.d(TAG, "isP2POpen defValue=" + defValue + " configValue=" + value);
        }

        return value;
    }

    /**
     * Per-retry form: default 15 sets bits 0 to 3, so with no config the proxy is on for
     * retryIndex 1 to 4 and off from 5 on; the full rules live in isProxyEnabledInternal.
     */
    public boolean isDnaTsProxyEnabledFor(int retryIndex, int switchContext) {
        return isProxyEnabledInternal("debug.ts.proxy.dna", "dna_player_use_ts_proxy", 15, retryIndex, switchContext);
    }

    public boolean isDnaTsProxyAdEnabledFor(int retryIndex, int switchContext) {
        // Default 0 clears every bit, so without config or debug value the ad proxy is off on
        // every retry.
        return isProxyEnabledInternal("debug.ts.proxy.dna.ad", "dna_player_use_ts_proxy_ad", 0, retryIndex, switchContext);
    }

    public boolean isSystemPlayerProxyAdEnabled(int retryIndex, int switchContext) {
        // Same default 0 as the DNA ad check, with its own config key and debug property.
        return isProxyEnabledInternal("debug.ts.proxy.ad", "system_player_use_ts_proxy_ad", 0, retryIndex, switchContext);
    }

    public boolean isSystemPlayerTsProxyEnabledFor(int retryIndex, int switchContext) {
        // Default 15, the same per-retry pattern as the DNA check, on the system player key.
        return isProxyEnabledInternal("debug.ts.proxy", "system_player_use_ts_proxy", 15, retryIndex, switchContext);
    }

    public boolean isDrmTryDna() {
        // Default "true"; any case of "true" lets DRM try the DNA player, and the debug property
        // is consulted in every build.
        String drmTryDna = "true";
        if (OTTPlayer.isDependentConfigCenter()) {
            drmTryDna = getConfigValue(KEY_DRM_TRY_DNA, "true");
        } else {
            drmTryDna = SystemProUtils.getComplianceSystemProperties(KEY_DRM_TRY_DNA, "true");
        }
        SLog.d(TAG, "drmTryDna configValue=" + drmTryDna);

        boolean drmTryDnaFlag = "true".equalsIgnoreCase(drmTryDna);
        return DebugConfig.getDebugBoolean("debug.ottsdk.drm_dna", drmTryDnaFlag);
    }

    public boolean isAsyncStopEnabled(boolean defValue) {
        // Always uses isEnableString on the main store, even when isDependentConfigCenter is
        // false, with the caller's default passed as text.
        boolean asyncStop = getInstance().isEnableString(KEY_DONGLE_PLAYER_ENABLE_ASYNC_STOP, String.valueOf(defValue));

        if (OTTPlayer.isDebug()) {
            asyncStop = DebugConfig.getDebugBoolean("debug.enable.async.stop", asyncStop);
        }

        return asyncStop;
    }

    public boolean isLiveForbidden() {
        // Default "false"; only "true" in any case forbids, and debug.ottsdk.live_forbid can
        // override in any build.
        String isForbid = "";
        if (OTTPlayer.isDependentConfigCenter()) {
            isForbid = getConfigValue(KEY_LIVE_FORBID, "false");
        } else {
            isForbid = SystemProUtils.getComplianceSystemProperties(KEY_LIVE_FORBID, "false");
        }

        boolean isForbidb = "true".equalsIgnoreCase(isForbid);
        // 支持debug调整
        return DebugConfig.getDebugBoolean("debug.ottsdk.live_forbid", isForbidb);
    }

    public boolean isPkgForbidden() {
        // Same rules as isLiveForbidden on the package key.
        String isForbid = "";
        if (OTTPlayer.isDependentConfigCenter()) {
            isForbid = getConfigValue(KEY_PKG_FORBID, "false");
        } else {
            isForbid = SystemProUtils.getComplianceSystemProperties(KEY_PKG_FORBID, "false");
        }

        boolean isForbidb = "true".equalsIgnoreCase(isForbid);
        // 支持debug调整
        return DebugConfig.getDebugBoolean("debug.ottsdk.pkg_forbid", isForbidb);
    }

    public String getDolbyStreamType() {
        // Default is OTTPlayer.getDolbyAbility(). A value of disable_dolby in any case clears the
        // type; any other non-empty value is replaced by mp4hd3v3sdr_dolby when the system media
        // ability text contains dolby, and kept otherwise. An empty value skips both checks.
        String defType = OTTPlayer.getDolbyAbility();
        String streamType = "";
        if (OTTPlayer.isDependentConfigCenter()) {
            streamType = getConfigValue(KEY_DOLBY_STREAM_TYPE, defType);
        } else {
            streamType = SystemProUtils.getComplianceSystemProperties(KEY_DOLBY_STREAM_TYPE, defType);
        }

        if (!TextUtils.isEmpty(streamType)) {
            if (streamType.equalsIgnoreCase("disable_dolby")) {
                streamType = "";
                SLog.d(TAG, "getDolbyStreamType disable_dolby ");
            } else {
                String avitilityStr = OttSystemConfig.getDeviceSystemMediaAbility();
                if (!TextUtils.isEmpty(avitilityStr) && avitilityStr.contains("dolby")) {
                    SLog.d(TAG, "getDolbyStreamType yunos has dolby " + avitilityStr);
                    streamType = "mp4hd3v3sdr_dolby";
                }
            }
        }

        // Reset before use so the shared builder carries only this call's trace.
        dolbyLog.setLength(0);
        dolbyLog.append("cloud dolby stream type: ").append(streamType);

        // The debug override comes last, so it can set any type even after disable_dolby cleared
        // it.
        if (DebugConfig.debugEnabled) {
            streamType = SystemProUtils.getSystemProperties("debug.ottsdk.dolby_stream_type", streamType);
        }
        dolbyLog.append(" debug value: ").append(streamType);

        SLog.d(TAG, dolbyLog.toString());

        return streamType;
    }

    /**
     * Expects a JSON object of string values. Gson parses it into a HashMap that replaces the main
     * store through addPropertys; a null or empty string changes nothing, and malformed JSON is
     * logged with the store left as it was.
     */
    public void addPropertyMap(final String paramsStr) {
        if (OTTPlayer.isDebug()) {
            SLog.d(TAG, "addPropertyMap mapString=" + paramsStr);
        }

        if (!TextUtils.isEmpty(paramsStr)) {
            try {
                Type type = new TypeToken<HashMap<String, String>>() {
                }.getType();
                Map<String, String> map = TopDao.gson.fromJson(paramsStr, type);
                if (map != null) {
                    // When Gson returns null the store is untouched, yet the okhttp flags below
                    // are still recomputed from its current contents.
                    addPropertys(map);
                }

                // 在当前文件处理的其它配置
                okhttpIpNeedDns = isEnableIntValue("okhttp_ip_need_dns", 0);
                okhttpNeedHttpDns = isEnableIntValue("okhttp_need_http_dns", 1);
                okhttpNeedNetworkDns = isEnableIntValue("okhttp_need_network_dns", 1);
            } catch (Exception e) {
                SLog.e(TAG, "addPropertyMap error", e);
            }
        }
    }

    /**
     * Order: speed tier for the history speed, then the plain key named by prefix with default
     * 1800, then in debug builds a digits-only debug.start.buffer, which wins over both. A tier
     * value that is not all digits is dropped in favour of the plain key.
     */
    public String getStartBufferSpeed(String prefix) {
        String buffer = getBufferSizeBySpeed(prefix, "debug.start.buffer.speed");
        if (TextUtils.isEmpty(buffer) || !TextUtils.isDigitsOnly(buffer)) {
            buffer = String.valueOf(CloudPlayerConfig.getInstance().getConfigIntValue2(prefix, 1800));
        }

        if (OTTPlayer.isDebug()) {
            String tmpValue = SystemProUtils.getSystemProperties("debug.start.buffer");
            if (tmpValue != null && TextUtils.isDigitsOnly(tmpValue)) {
                buffer = tmpValue;
            }
        }

        return buffer;
    }

    /**
     * Same order with default 10000, except a tier value is taken without a digits check, and the
     * debug property must be non-empty and all digits.
     */
    public String getSeekBufferSpeed(String prefix) {
        String buffer = getBufferSizeBySpeed(prefix, "debug.seek.buffer.speed");
        if (TextUtils.isEmpty(buffer)) {
            buffer = String.valueOf(CloudPlayerConfig.getInstance().getConfigIntValue2(prefix, 10000));
        }

        if (OTTPlayer.isDebug()) {
            String tmpValue = SystemProUtils.getSystemProperties("debug.seek.buffer", "");
            if (!TextUtils.isEmpty(tmpValue) && TextUtils.isDigitsOnly(tmpValue)) {
                buffer = tmpValue;
            }
        }

        return buffer;
    }

    // 配置格式: 速度1;缓存1;速度2;缓存2..., 取第一个大于历史网速的档位
    private String getBufferSizeBySpeed(String key, String debugKey) {
        // Returns empty when history speed is 0 or less, when no tier text exists, or when no
        // threshold exceeds the speed. In debug builds the debug property replaces the tier text;
        // otherwise the main store key prefix + ".speed" is read.
        String buffer = "";
        int speed = TsProxyManager.getInstance().getHistorySpeed();
        if (speed > 0) {
            String config = "";
            if (OTTPlayer.isDebug()) {
                config = SystemProUtils.getSystemProperties(debugKey);
            }
            if (TextUtils.isEmpty(config)) {
                config = getConfigValue(key + ".speed", "");
            }
            if (!TextUtils.isEmpty(config)) {
                try {
                    String[] array = config.split(";");
                    int len = array != null ? array.length : 0;
                    // Example: "500;2000;1000;4000" with speed 700: 700 < 500 fails, 700 < 1000
                    // holds, so "4000" is returned. A non-numeric threshold, or a reached
                    // threshold with no size after it, throws into the catch below and the result
                    // stays empty.
                    for (int i = 0; i < len; i += 2) {
                        int value = Integer.parseInt(array[i]);
                        if (speed < value) {
                            buffer = array[i + 1];
                            SLog.d(TAG, "buffer changed to " + buffer + " for history speed=" + speed + " and speed config=" + value);
                            break;
                        }
                    }
                } catch (Throwable throwable) {
                }
            }
        }
        return buffer;
    }

    public boolean getRetryProxySwitch() {
        // Any value above 0 enables the switch; non-numeric text falls back to 0, and the debug
        // property can override in every build.
        int value = getConfigIntValue2(KEY_RETRY_PROXY_SWITCH, 0);
        SLog.d(TAG, "isRetryProxySwitchEnable" + " configValue=" + value);
        return DebugConfig.getDebugBoolean("debug.retry.proxy_switch", (value > 0));
    }

    /**
     * 是否播放自己的片头
     *
     * @return true 播放自己的, false 播放其他的, 比如DNA的片头
     */
    public boolean isPlayBrandVideo() {
        // Default 0, so the player's own intro is off unless the value is positive or a whitelist
        // matches.
        boolean playBrandVideo = CloudPlayerConfig.getInstance().isEnableIntValue(KEY_PLAY_BRAND_VIDEO, 0);
        SLog.d(TAG, "isPlayBrandVideo configValue=" + playBrandVideo);

        if (OTTPlayer.isDebug()) {
            playBrandVideo = DebugConfig.getDebugBoolean("debug.play.local", playBrandVideo);
        }
        return playBrandVideo;
    }

    /**
     * 是否传入H265 H264封面图不相同
     *
     * @return true 不相同
     */
    public boolean isH265H264NotEqual2() {
        boolean equal = false;

        // Third-party builds take the host config, and a null host config gives false; internal
        // builds default to false.
        if (OTTPlayer.thirdPartyApp) {
            if (OTTPlayer.getPlayerConfig() != null) {
                equal = OTTPlayer.getPlayerConfig().isH265H264NotEqual();
            }

        } else {
            if (OTTPlayer.isDependentConfigCenter()) {
                equal = isEnableString(KEY_H265_H264_NOT_EQUAL, String.valueOf(false));
            } else {
                equal = "true".equals(SystemProUtils.getComplianceSystemProperties(KEY_H265_H264_NOT_EQUAL, String.valueOf(false)));
            }
        }

        SLog.i(TAG, " h265 h264 ability not equal: " + equal);

        // 支持debug调整
        return DebugConfig.getDebugBoolean("debug.h265.h264.not.equal", equal);
    }

    public int getLiveConfigUpdateInterval() {
        String timeStr = "";
        // Reads the main store or system property; empty or non-numeric text leaves 1800. No lower
        // bound here: "0" or a negative number is returned as is.
        if (OTTPlayer.isDependentConfigCenter()) {
            timeStr = getConfigValue(KEY_LIVE_CONFIG_UPDATE_INTERVAL, String.valueOf(DEFAULT_LIVE_UPDATE_INTERVAL));
        } else {
            timeStr = SystemProUtils.getComplianceSystemProperties(KEY_LIVE_CONFIG_UPDATE_INTERVAL, String.valueOf(DEFAULT_LIVE_UPDATE_INTERVAL));
        }

        int updateInterval = DEFAULT_LIVE_UPDATE_INTERVAL;
        if (!TextUtils.isEmpty(timeStr)) {
            try {
                updateInterval = Integer.parseInt(timeStr);
            } catch (Exception e) {
            }
        }

        return updateInterval;
    }

    public int getConfigUpdateInterval() {
        String timeStr = "";
        if (OTTPlayer.isDependentConfigCenter()) {
            // Unlike the live interval, config-center mode reads the second store here.
            timeStr = getConfigValue4Other2(KEY_CONFIG_UPDATE_INTERVAL, String.valueOf(DEFAULT_UPDATE_INTERVAL));
        } else {
            timeStr = SystemProUtils.getComplianceSystemProperties(KEY_CONFIG_UPDATE_INTERVAL, String.valueOf(DEFAULT_UPDATE_INTERVAL));
        }

        int updateInterval = DEFAULT_UPDATE_INTERVAL;
        if (!TextUtils.isEmpty(timeStr)) {
            try {
                updateInterval = Integer.parseInt(timeStr);
                // Parsed values below 900 are raised to 900: config "300" returns 900, "3600"
                // returns 3600. A parse failure leaves 1800.
                if (updateInterval < 15 * 60) {
                    updateInterval = 15 * 60;
                }
            } catch (Exception e) {
            }
        }

        return updateInterval;
    }

    public void addPropertyMap4Other(String configs) {
        if (OTTPlayer.isDebug()) {
            PLg.i(TAG, "PCDN_TAG,addPropertyMap4Other mapString=" + configs);
        }

        // An empty string returns before touching the second store, so the previous values stay in
        // force.
        if (TextUtils.isEmpty(configs)) {
            return;
        }

        try {
            Type type = new TypeToken<HashMap<String, String>>() {
            }.getType();
            Map<String, String> map = TopDao.gson.fromJson(configs, type);
            if (map != null) {
                updateOtherProperties(map);
            }
        } catch (Exception e) {
            SLog.e(TAG, "addPropertyMap4Other error", e);
        }
    }

    /**
     * Clears before copying, so keys missing from the new map disappear. The clear runs outside
     * the try: if putAll then fails on a null map or null value, the main store keeps only what
     * was copied before the failure and the okhttp flags keep their old values.
     */
    @Override
    public void addPropertys(Map<String, String> map) {
        clearPropertys();
        try {
            configValues.putAll(map);

            // 在当前文件处理的其它配置
            okhttpIpNeedDns = isEnableIntValue("okhttp_ip_need_dns", 0);
            okhttpNeedHttpDns = isEnableIntValue("okhttp_need_http_dns", 1);
            okhttpNeedNetworkDns = isEnableIntValue("okhttp_need_network_dns", 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 参数合并
     * @param map
     */
    public void mergeProperties(Map<String, String> map) {
        // Merges without clearing: incoming keys overwrite, others survive. Example: stored
        // {a=1,b=2} merged with {b=3} gives {a=1,b=3}.
        try {
            configValues.putAll(map);

            // 在当前文件处理的其它配置
            okhttpIpNeedDns = isEnableIntValue("okhttp_ip_need_dns", 0);
            okhttpNeedHttpDns = isEnableIntValue("okhttp_need_http_dns", 1);
            okhttpNeedNetworkDns = isEnableIntValue("okhttp_need_network_dns", 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateOtherProperties(Map<String, String> map) {
        // Cleared outside the try, so a failing copy leaves the second store empty or partly
        // filled. The stream-name cache is not touched and keeps any names already parsed.
        otherConfigValues.clear();
        try {
            otherConfigValues.putAll(map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void addPropertyLite(String key, String value) {
        // Stores one entry without recomputing the okhttp flags, so an okhttp_* key changed this
        // way only reaches isHttpDnsEnabled and its siblings after a later setter that recomputes.
        if (TextUtils.isEmpty(key)) {
            return;
        }

        try {
            configValues.put(key, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void addProperty(String key, String value) {
        // Empty or null keys are ignored; after the put, all three okhttp flags are recomputed
        // from the main store.
        if (TextUtils.isEmpty(key)) {
            return;
        }

        try {
            configValues.put(key, value);
            // 在当前文件处理的其它配置
            okhttpIpNeedDns = isEnableIntValue("okhttp_ip_need_dns", 0);
            okhttpNeedHttpDns = isEnableIntValue("okhttp_need_http_dns", 1);
            okhttpNeedNetworkDns = isEnableIntValue("okhttp_need_network_dns", 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void clearPropertys() {
        configValues.clear();
    }

    /**
     * Copies the main store into the caller's map; any Throwable, such as a null or read-only
     * target, is swallowed and the target keeps whatever was copied before it.
     */
    public void copyPropertysTo(Map<String, String> propertys) {
        try {
            propertys.putAll(configValues);
        } catch (Throwable throwable) {
        }
    }

    /**
     * Decides one retry's mode in order: global proxy switch, then in debug builds a debug
     * property, then the config value with device and ttid special entries, then inversion when
     * the switch context matches.
     */
    private boolean isProxyEnabledInternal(String debugKey, String configKey, int defValue, int retryIndex, int switchContext) {

        // 全局禁用代理时不使用
        if (OTTPlayer.isEnableTsProxy() == false) {
            return false;
        }

        // 找到合适的代理测试点
        int bitMask = retryIndex - 1;

        // A debug value that parses returns before the switch context is applied, so a debug
        // answer is never inverted.
        if (OTTPlayer.isDebug()) {

            // 首先检查debug值
            String value = SystemProUtils.getSystemProperties(debugKey);
            SLog.d(TAG, "isEnableProxy: local debug value=" + value);
            // The debug property takes "true", "false" or an int bitmask shaped like the config;
            // other text falls through to config. Example: "6" with retryIndex 2 tests 1 << 1 = 2,
            // and 6 & 2 = 2, so true.
            if ("true".equals(value)) {
                return true;
            } else if ("false".equals(value)) {
                return false;
            } else if (!TextUtils.isEmpty(value)) {
                try {
                    int case1 = Integer.parseInt(value);
                    if (bitMask >= 0) {
                        return ((case1 & (1 << bitMask)) != 0);
                    } else {
                        return (case1 > 0);
                    }
                } catch (Throwable throwable) {
                }
            }
        }

        // 检查在线值
        boolean enable = isEnabledWithBitmask(configKey, defValue, bitMask + 1);

        // 是否切换
        if (proxySwitchContext != 0 && proxySwitchContext == switchContext) {
            // A nonzero proxySwitchContext equal to the caller's switchContext flips the config
            // result so that attempt tries the opposite mode; 0 never flips because the check
            // requires a nonzero context.
            SLog.d(TAG, "isEnableProxy: proxy switched, config value=" + enable + ", context=0x" + Integer.toHexString(switchContext));

            // 切换开关
            enable = !enable;
        }

        return enable;
    }

    /**
     * 0 means no inversion; set through setProxySwitchContext and compared by value with the
     * context passed to the retry-aware checks.
     */
    public int proxySwitchContext = 0; // 是不是要切换开关, 用于测试代理功能
    /**
     * Cached results of isEnableIntValue for the okhttp_* keys, whose defaults 0, 1 and 1 match
     * these starting values until the first property push.
     */
    public boolean okhttpIpNeedDns = false;
    public boolean okhttpNeedHttpDns = true;
    public boolean okhttpNeedNetworkDns = true;

    public String getStreamTypeName(String type) {
        if (OTTPlayer.isDebug()) {
            SLog.w(TAG, "getStreamTypeName streamtype: " + type);
        }
        // Empty or null types return "" before the cache is touched.
        if (TextUtils.isEmpty(type)) {
            return "";
        }

        // The cache is filled only while empty, so once names are loaded later changes to
        // ott_stream_name_list do not reach it. Empty, malformed or empty-object JSON leaves it
        // empty and parsing is tried again on the next call.
        if (streamNames.size() <= 0) {
            String definitionJson = getConfigValue4Other2("ott_stream_name_list", "");
            if (OTTPlayer.isDebug()) {
                SLog.w(TAG, "getStreamTypeName definitionJson=" + definitionJson);
            }

            if (!TextUtils.isEmpty(definitionJson)) {
                try {
                    Type typeToken = new TypeToken<HashMap<String, String>>() {
                    }.getType();
                    Map<String, String> map = TopDao.gson.fromJson(definitionJson, typeToken);
                    if (map != null) {
                        streamNames.clear();
                        streamNames.putAll(map);
                    }
                } catch (Exception e) {
                    if (OTTPlayer.isDebug()) {
                        SLog.w(TAG, "getStreamTypeName definitionJson=" + definitionJson);
                        e.printStackTrace();
                    }
                }
            }
        }

        if (OTTPlayer.isDebug()) {
            SLog.w(TAG, "getStreamTypeName mapSize: " + streamNames.size());
        }

        // Unknown types return "", the same as an empty input, so callers cannot tell the two
        // apart.
        if (streamNames.containsKey(type)) {
            String result = streamNames.get(type);
            PLg.i(TAG, "getStreamTypeName streamtype: " + type + ", subName: " + result);
            return result;
        }

        return "";
    }

    public boolean isTunnelModeStream(String type) {
        if (TextUtils.isEmpty(type)) {
            return false;
        }

        // A type qualifies by default when it contains both hfr120 and hd4, or hd5 alone.
        // Qualifying types are then checked against the blacklist, others against the whitelist;
        // both lists hold comma-separated substrings, not regexes, and empty entries are skipped.
        boolean isStream = (type.contains("hfr120") && type.contains("hd4"))|| type.contains("hd5");
        if (isStream) {
            String blacklist = getConfigValue4Other2("tunnelmode_streamtype_blacklist", "");
            if (OTTPlayer.isDebug()) {
                blacklist = DebugConfig.getPropertyOrDefault("debug.tunnelmode.streamtype.blacklist", blacklist);
            }

            if (SLog.isEnable()) {
                SLog.i(TAG, "isTunnelModeStream blacklist: " + blacklist + ", streamType: " + type);
            }

            if (!TextUtils.isEmpty(blacklist)) {
                String[] array = blacklist.split(",");
                if (array.length >= 1) {
                    final int len = array.length;
                    for (int i = 0; i < len; i++) {
                        // Example: type "hd5_xyz" with blacklist ",xyz" skips the empty first
                        // entry, finds "xyz" in the type and returns false.
                        if (!TextUtils.isEmpty(array[i]) && type.contains(array[i])) {
                            isStream = false;
                            if (SLog.isEnable()) {
                                SLog.i(TAG, "isTunnelModeStream streamType " + type + " in blacklist");
                            }
                            break;
                        }
                    }
                }
            }

        } else {
            // Example: type "hd4_hfr60" does not qualify by default, but a whitelist "hfr60" finds
            // that substring and returns true.
            String whitelist = getConfigValue4Other2("tunnelmode_streamtype_whitelist", "");

            if (OTTPlayer.isDebug()) {
                whitelist = DebugConfig.getPropertyOrDefault("debug.tunnelmode.streamtype.whitelist", whitelist);
            }

            if (SLog.isEnable()) {
                SLog.i(TAG, "isTunnelModeStream whitelist: " + whitelist + ", streamType: " + type);
            }

            if (!TextUtils.isEmpty(whitelist)) {
                String[] array = whitelist.split(",");
                if (array.length >= 1) {
                    final int len = array.length;
                    for (int i = 0; i < len; i++) {
                        if (!TextUtils.isEmpty(array[i]) && type.contains(array[i])) {
                            isStream = true;
                            if (SLog.isEnable()) {
                                SLog.i(TAG, "isTunnelModeStream streamType " + type + " in whitelist");
                            }
                            break;
                        }
                    }
                }
            }
        }

        if (SLog.isEnable()) {
            SLog.i(TAG, "isTunnelModeStream : " + isStream + ", streamType: " + type);
        }

        return isStream;
    }

    /**
     * 按URL中的流类型判断是否强制使用DNA播放器
     *
     * @param uri
     * @return
     */
    public boolean isForceUseDnaPlayer(Uri uri) {
        String type = null;
        if (uri != null) {
            // Only the type query parameter of the URI is used; a null URI or a missing parameter
            // returns false.
            type = uri.getQueryParameter("type");
        }

        if (SLog.isEnable()) {
            SLog.i(TAG, "isForceUseDnaPlayer streamType: " + type);
        }

        if (TextUtils.isEmpty(type)) {
            return false;
        }

        // Same blacklist and whitelist shape as isTunnelModeStream, under forceusedns_* keys, but
        // the default test is only whether the type contains hfr120.
        boolean forceUse = type.contains("hfr120");
        if (forceUse) {
            String blacklist = getConfigValue4Other2("forceusedns_streamtype_blacklist", "");
            if (OTTPlayer.isDebug()) {
                blacklist = DebugConfig.getPropertyOrDefault("debug.forceusedns.streamtype.blacklist", blacklist);
            }

            if (SLog.isEnable()) {
                SLog.i(TAG, "isForceUseDnaPlayer blacklist: " + blacklist + ", streamType: " + type);
            }

            if (!TextUtils.isEmpty(blacklist)) {
                String[] array = blacklist.split(",");
                if (array.length >= 1) {
                    final int len = array.length;
                    for (int i = 0; i < len; i++) {
                        if (!TextUtils.isEmpty(array[i]) && type.contains(array[i])) {
                            forceUse = false;
                            if (SLog.isEnable()) {
                                SLog.i(TAG, "isForceUseDnaPlayer streamType " + type + " in blacklist");
                            }
                            break;
                        }
                    }
                }
            }

        } else {
            String whitelist = getConfigValue4Other2("forceusedns_streamtype_whitelist", "");

            if (OTTPlayer.isDebug()) {
                whitelist = DebugConfig.getPropertyOrDefault("debug.forceusedns.streamtype.whitelist", whitelist);
            }

            if (SLog.isEnable()) {
                SLog.i(TAG, "isForceUseDnaPlayer whitelist: " + whitelist + ", streamType: " + type);
            }

            if (!TextUtils.isEmpty(whitelist)) {
                String[] array = whitelist.split(",");
                if (array.length >= 1) {
                    final int len = array.length;
                    for (int i = 0; i < len; i++) {
                        if (!TextUtils.isEmpty(array[i]) && type.contains(array[i])) {
                            forceUse = true;
                            if (SLog.isEnable()) {
                                SLog.i(TAG, "isForceUseDnaPlayer streamType " + type + " in whitelist");
                            }
                            break;
                        }
                    }
                }
            }
        }

        if (SLog.isEnable()) {
            SLog.i(TAG, "isForceUseDnaPlayer : " + forceUse + ", streamType: " + type);
        }

        return forceUse;
    }

    public String getPcdnWorkmode() {
        // Read from the second store with empty default; in debug builds debug.ott.pcdn.workmode
        // replaces it.
        String workmode = getConfigValue4Other2("ott_workmode_vod", "");
        if (OTTPlayer.isDebug()) {
            workmode = DebugConfig.getPropertyOrDefault("debug.ott.pcdn.workmode", workmode);
        }
        SLog.d(TAG, "getPcdnWorkmode," + "work_mode:" + workmode);
        return workmode;
    }

    /**
     * 获取Pcdn的参数列表
     *
     * @return
     */
    public String getPcdnParas() {
        // Most values come from the second store with empty defaults; ott_forbidRefer and
        // ott_cache_remain_v2 come from compliance system properties in every mode.
        String cache_read = getConfigValue4Other2("ott_cache_read", "");
        String cache_write = getConfigValue4Other2("ott_cache_write", "");
        String cache_max_day = getConfigValue4Other2("ott_cache_max_day", "");
        String cache_max_day_step = getConfigValue4Other2("ott_cache_max_day_step", "");
        String cache_max = getConfigValue4Other2("ott_cache_max", "");
        String cache_max_step = getConfigValue4Other2("ott_cache_max_step", "");
        String cache_remain = getConfigValue4Other2("ott_cache_remain", "");
        String cache_remain_step = getConfigValue4Other2("ott_cache_remain_step", "");
        String upload_live = getConfigValue4Other2("ott_upload_live", "");
        String upload_vod = getConfigValue4Other2("ott_upload_vod", "");
        String hot_cache = getConfigValue4Other2("ott_hotcache", "");
        String work_mode = getConfigValue4Other2("ott_workmode_vod", "");
        String forbidRefer = SystemProUtils.getComplianceSystemProperties("ott_forbidRefer", "");
        String cacheRemainV2 = SystemProUtils.getComplianceSystemProperties("ott_cache_remain_v2", "");
        SLog.d(TAG, "ottPcdnParas,origin:" + cache_read + ",cache_write:" + cache_write + ",cache_max_day:" + cache_max_day + ",cache_max:" + cache_max + "," + "cache_remain:" + cache_remain + ",upload_live:" + upload_live + ",upload_vod:" + upload_vod + "," + "hotcache:" + hot_cache + ",cache_max_step:" + cache_max_step +
                ",cache_max_day_step:" + cache_max_day_step + ",cache_remain_step:" + cache_remain_step + ", forbidRefer:" +forbidRefer + ", cache_remain_v2:" + cacheRemainV2 + ", " +
                "work_mode:" + work_mode);
        // In debug builds each value can be replaced by its debug property, which takes the stored
        // value as default, and the final set is logged again.
        if (OTTPlayer.isDebug()) {
            cache_read = DebugConfig.getPropertyOrDefault("debug.ott.cache.read", cache_read);
            cache_write = DebugConfig.getPropertyOrDefault("debug.ott.cache.write", cache_write);
            cache_max_day = DebugConfig.getPropertyOrDefault("debug.ott.cache.max.day", cache_max_day);
            cache_max_day_step = DebugConfig.getPropertyOrDefault("debug.ott.cache.max.day.step", cache_max_day_step);
            cache_max = DebugConfig.getPropertyOrDefault("debug.ott.cache.max", cache_max);
            cache_max_step = DebugConfig.getPropertyOrDefault("debug.ott.cache.max.step", cache_max_step);
            cache_remain = DebugConfig.getPropertyOrDefault("debug.ott.cache.remain", cache_remain);
            cache_remain_step = DebugConfig.getPropertyOrDefault("debug.ott.cache.remain.step", cache_remain_step);
            upload_live = DebugConfig.getPropertyOrDefault("debug.ott.upload.live", upload_live);
            upload_vod = DebugConfig.getPropertyOrDefault("debug.ott.upload.vod", upload_vod);
            hot_cache = DebugConfig.getPropertyOrDefault("debug.ott.hotcache", hot_cache);
            work_mode = DebugConfig.getPropertyOrDefault("debug.ott.pcdn.workmode", work_mode);
            forbidRefer = DebugConfig.getPropertyOrDefault("debug.ott.forbidRefer", forbidRefer);
            cacheRemainV2 = DebugConfig.getPropertyOrDefault("debug.ott.cache.remain.v2", cacheRemainV2);
            SLog.d(TAG, "ottPcdnParas,origin,cache_read:" + cache_read + ",cache_write:" + cache_write + ",cache_max_day:" + cache_max_day + ",cache_max:" + cache_max + "," + "cache_remain:" + cache_remain + ",upload_live:" + upload_live + ",upload_vod:" + upload_vod + "," + "hotcache:" + hot_cache + ",cache_max_step:" + cache_max_step +
                    ",cache_max_day_step:" + cache_max_day_step + ",cache_remain_step:" + cache_remain_step + ", forbidRefer:" +forbidRefer + ", cache_remain_v2:" + cacheRemainV2 + ", " +
                    "work_mode:" + work_mode);
        }

        // Each non-empty value is appended as name=value in the fixed order below, with & only
        // once something is present, and values go in as they are without encoding. Example: only
        // cache_read "1" and hot_cache "2" give ott-cache-read=1&ott-hotcache=2; all empty give
        // "".
        StringBuilder sb = new StringBuilder();

        // 需要拼接参数了
        if (!TextUtils.isEmpty(cache_read)) {
            if (sb.length() > 0) {
                sb.append("&");
            }
            sb.append("ott-cache-read=").append(cache_read);
        }

        if (!TextUtils.isEmpty(cache_write)) {
            if (sb.length() > 0) {
                sb.append("&");
            }
            sb.append("ott-cache-write=").append(cache_write);
        }

        if (!TextUtils.isEmpty(cache_max_day)) {
            if (sb.length() > 0) {
                sb.append("&");
            }
            sb.append("ott-cache-max-day=").append(cache_max_day);
        }

        if (!TextUtils.isEmpty(cache_max)) {
            if (sb.length() > 0) {
                sb.append("&");
            }
            sb.append("ott-cache-max=").append(cache_max);
        }

        if (!TextUtils.isEmpty(cache_remain)) {
            if (sb.length() > 0) {
                sb.append("&");
            }
            sb.append("ott-cache-remain=").append(cache_remain);
        }

        if (!TextUtils.isEmpty(cacheRemainV2)) {
            if (sb.length() > 0) {
                sb.append("&");
            }
            sb.append("ott-cache-remain-v2=").append(cacheRemainV2);
        }

        if (!TextUtils.isEmpty(upload_live)) {
            if (sb.length() > 0) {
                sb.append("&");
            }
            sb.append("ott-upload-live=").append(upload_live);
        }

        if (!TextUtils.isEmpty(upload_vod)) {
            if (sb.length() > 0) {
                sb.append("&");
            }
            sb.append("ott-upload-vod=").append(upload_vod);
        }

        if (!TextUtils.isEmpty(work_mode)) {
            if (sb.length() > 0) {
                sb.append("&");
            }
            sb.append("ott-workmode-vod=").append(work_mode);
        }

        if (!TextUtils.isEmpty(hot_cache)) {
            if (sb.length() > 0) {
                sb.append("&");
            }
            sb.append("ott-hotcache=").append(hot_cache);
        }

        if (!TextUtils.isEmpty(forbidRefer)) {
            if (sb.length() > 0) {
                sb.append("&");
            }
            sb.append("ott-forbid-refer=").append(forbidRefer);
        }
        String pcdnParas = sb.toString();
        SLog.d(TAG, "ott.pcdn.paras:" + pcdnParas);
        return pcdnParas;
    }

    /**
     * 获取Config值
     *
     * @param key
     * @param def
     * @return
     */
    @Override
    public String getConfigValue(String key, String def) {
        // Returns the stored text when the key exists, even an empty string, and the default only
        // when it is absent; every call is logged at debug level with key, default and value. A
        // null key makes ConcurrentHashMap throw.
        if (configValues.containsKey(key)) {
            String value = configValues.get(key);
            SLog.d(TAG, "getConfigValue() called with: key = [" + key + "], defaultValue = [" + def + "] , value =[" + value + "]");
            return value;
        } else {
            SLog.d(TAG, "getConfigValue() called with: key = [" + key + "], defaultValue = [" + def + "] , value =[" + "]");
            return def;
        }
    }

    public String getConfigValue4Other2(String key, String def) {
        // Same contract on the second store, but only hits are logged.
        if (otherConfigValues.containsKey(key)) {
            String value = otherConfigValues.get(key);
            PLg.i(TAG, "PCDN_TAG,getConfigValue4Other() called with: key = [" + key + "], defaultValue = [" + def + "] , value =[" + value + "]");
            return value;
        } else {
            return def;
        }
    }

    /**
     * 获取int Config值
     *
     * @param key
     * @param def
     * @return
     */
    public int getConfigIntValue2(String key, int def) {
        int value = def;
        try {
            // Parses whatever getConfigValue returns: a missing key turns String.valueOf(def) back
            // into def, and text such as "abc" or "1.5" logs a warning and returns def.
            value = Integer.parseInt(getConfigValue(key, String.valueOf(def)));
        } catch (Exception e) {
            SLog.w(TAG, "getConfigIntValue() called with: key = [" + key + "], defaultValue = [" + def + "]", e);
        }
        return value;
    }

    public int getConfigIntValue4Other2(String key, int def) {
        int value = def;
        try {
            // Same parsing and fallback as getConfigIntValue2, on the second store.
            value = Integer.parseInt(getConfigValue4Other2(key, String.valueOf(def)));
        } catch (Exception e) {
            SLog.w(TAG, "getConfigIntValue4Other() called with: key = [" + key + "], defaultValue = [" + def + "]", e);
        }
        return value;
    }

    /**
     * 获取long Config值
     *
     * @param key
     * @param def
     * @return
     */
    public long getConfigLongValue(String key, long def) {
        long value = def;
        try {
            // Long form of getConfigIntValue2: a missing key gives def, unparseable text logs a
            // warning and gives def.
            value = Long.parseLong(getConfigValue(key, String.valueOf(def)));
        } catch (Exception e) {
            SLog.w(TAG, "getConfigIntValue() called with: key = [" + key + "], defaultValue = " +
                    "[" + def + "]", e);
        }
        return value;
    }

    /**
     * 获取Config值, 不带debug逻辑判断
     *
     * @param key
     * @param def
     * @return
     */
    public boolean getConfigBoolValue(String key, boolean def) {
        boolean value = def;
        try {
            // Only "true" in any case yields true; "1" or "yes" yield false even when def is true,
            // and a missing key yields def.
            value = "true".equalsIgnoreCase(getConfigValue(key, String.valueOf(def)));
        } catch (Exception e) {
            SLog.w(TAG, "getConfigIntValue() called with: key = [" + key + "], defaultValue = " +
                    "[" + def + "]", e);
        }
        return value;
    }

    public boolean getConfigBoolValue4Other2(String key, boolean def) {
        boolean value = def;
        try {
            // Same text rule on the second store: a missing key gives def, any stored text other
            // than "true" gives false.
            value = "true".equalsIgnoreCase(getConfigValue4Other2(key, String.valueOf(def)));
        } catch (Exception e) {
            SLog.w(TAG, "getConfigBoolValue4Other() called with: key = [" + key + "], " + "defaultValue = " +
                    "[" + def + "]", e);
        }
        return value;
    }

    /**
     * 获取Config值, 检查特殊字段
     *
     * @param key
     * @param def
     * @return
     */
    public String getConfigValueWithSpecial(String key, String def) {
        // The key.special entry holds value@regex pairs separated by semicolons; the first pair
        // whose regex fully matches the device name, or failing that the ttid, returns its value,
        // and later pairs are not checked.
        String value = getConfigValue(key, def);
        String specific = getConfigValue(key + ".special", null);
        String model = SystemProUtils.getDeviceName();
        String ttid = OTTPlayer.getYkTtid();

        SLog.d(TAG, "getConfigValue: key=" + key + ";" +
                " cloud config value=" + value + ";" +
                " special=" + specific);

        if (!TextUtils.isEmpty(specific)) {
            try {
                String[] array = specific.split(";");
                for (String line : array) {
                    // Example: special "0@A1.*;1@B2" with device name "A100" returns "0". Pairs
                    // without exactly one @ are skipped, and a bad regex throws into the catch
                    // below, returning the plain value without trying later pairs.
                    String[] parts = line.split("@");
                    if ((parts.length == 2) && (parts[1] != null) && (parts[1].length() > 0)) {
                        if ((model != null) && (model.length() > 0) && Pattern.matches(parts[1], model)) {
                            SLog.d(TAG, "getConfigValue: special config1 for " + key + ";" +
                                    " value=" + parts[0]);
                            return parts[0];
                        } else if ((ttid != null) && (ttid.length() > 0) && Pattern.matches(parts[1], ttid)) {
                            SLog.d(TAG, "getConfigValue: special config2 for " + key + ";" +
                                    " value=" + parts[0]);
                            return parts[0];
                        }
                    }
                }
            } catch (Throwable throwable) {
            }
        }
        return value;
    }

    public boolean isEnableString(String key, String defValue) {
        // 是不是真正启用该功能, 清理code里的重复
        // K: value
        // K_blacklist: 黑名单
        // K_whitelist; 白名单
        String model = SystemProUtils.getDeviceName();
        // Only the exact text "true" enables. When enabled, a key_blacklist regex matching the
        // whole device name forces false; when not, a key_whitelist regex match forces true.
        // Unlike isEnableIntValue, no ttid lists are checked.
        String value = getConfigValue(key, defValue);
        SLog.d(TAG, "isEnableString" + " configValue=" + value);
        if (TRUE_STRING.equals(value)) {
            // 需要启用, 检查黑名单
            String black = getConfigValue(key + "_blacklist", "");
            if ((model != null) && (model.length() > 0) && (black != null) && (black.length() > 0)) {
                try {
                    // Pattern.matches needs the whole name to match: blacklist "X1" does not block
                    // "X10", while "X1.*" does. An invalid regex is swallowed, leaving the feature
                    // enabled.
                    if (Pattern.matches(black, model)) {
                        // 在黑名单中, 强制关闭
                        SLog.d(TAG, "isTsProxyEnable=false, model='" + model + "', black='" + black + "'");
                        return false;
                    }
                } catch (Throwable e) {
                }
            }
            return true;

        } else {
            // 不需要启动, 检查白名单
            String white = getConfigValue(key + "_whitelist", "");
            // An invalid or non-matching whitelist regex leaves the result false.
            if ((model != null) && (model.length() > 0) && (white != null) && (white.length() > 0)) {
                try {
                    if (Pattern.matches(white, model)) {
                        // 在白名单中, 强制使用
                        SLog.d(TAG, "isTsProxyEnable=true, model='" + model + "', white='" + white + "'");
                        return true;
                    }
                } catch (Throwable e) {
                }
            }
        }

        return false;
    }

    public boolean isEnableIntValue(String key, int defValue) {
        // 是不是真正启用该功能, 清理code里的重复
        // K: value
        // K_blacklist: 黑名单
        // K_whitelist; 白名单
        String model = SystemProUtils.getDeviceName();
        String ttid = OTTPlayer.getYkTtid();
        // Positive values enable unless the device name matches key_blacklist or the ttid matches
        // key_blackttid; zero or less disables unless key_whitelist or key_whitettid matches.
        // Example: value 1, device "M5", key_blacklist "M.*" gives false.
        int value = getConfigIntValue2(key, defValue);
        SLog.d(TAG, "isEnableIntValue" + " key=" + key + " configValue=" + value);
        if (value > 0) {
            // 需要启用, 检查黑名单
            String modelReg = getConfigValue(key + "_blacklist", "");
            String ttidReg = getConfigValue(key + "_blackttid", "");

            // 型号存在且黑名单存在时
            if ((model != null) && (model.length() > 0) && (modelReg != null) && (modelReg.length() > 0)) {
                try {
                    if (Pattern.matches(modelReg, model)) {
                        // 在黑名单中, 强制不使用功能
                        SLog.d(TAG, "isTsProxyEnable=false, model='" + model + "', black='" + modelReg + "'");
                        return false;
                    }
                } catch (Throwable e) {
                }
            }
            // TTID存在且黑名单存在时
            if ((ttid != null) && (ttid.length() > 0) && (ttidReg != null) && (ttidReg.length() > 0)) {
                try {
                    if (Pattern.matches(ttidReg, ttid)) {
                        // 在TTID黑名单中, 强制不使用功能
                        SLog.d(TAG, "isTsProxyEnable=false, ttid='" + ttid + "', black='" + ttidReg + "'");
                        return false;
                    }
                } catch (Throwable e) {
                }
            }

            return true;

        } else {
            // 不需要启动, 检查白名单
            String modelReg = getConfigValue(key + "_whitelist", "");
            String ttidReg = getConfigValue(key + "_whitettid", "");

            // 型号存在且白名单存在时
            if ((model != null) && (model.length() > 0) && (modelReg != null) && (modelReg.length() > 0)) {
                try {
                    if (Pattern.matches(modelReg, model)) {
                        // 在白名单中, 强制使用功能
                        SLog.d(TAG, "isTsProxyEnable=true, model='" + model + "', white='" + modelReg + "'");
                        return true;
                    }
                } catch (Throwable e) {
                }
            }
            // TTID存在且白名单存在时
            if ((ttid != null) && (ttid.length() > 0) && (ttidReg != null) && (ttidReg.length() > 0)) {
                try {
                    if (Pattern.matches(ttidReg, ttid)) {
                        // 在TTID白名单中, 强制启用功能
                        SLog.d(TAG, "isTsProxyEnable=true, ttid='" + ttid + "', white='" + ttidReg + "'");
                        return true;
                    }
                } catch (Throwable e) {
                }
            }
        }

        return false;
    }

    public boolean isEnableIntValue4Other(String key, int defValue) {
        // No black or white lists here: the second store is read and any value above 0 enables.
        int value = getConfigIntValue4Other2(key, defValue);
        SLog.d(TAG, "isEnableIntValue4Other" + " key=" + key + " configValue=" + value);

        return (value > 0);
    }

    /**
     * 是否使用旧的获取尺寸方式
     *
     * @return
     */
    public boolean isGetSizeOld() {
        // Outside debug builds the default is 1; debug builds may replace it with a digits-only
        // debug.get.size.old, where non-digit text leaves 0. The second store's
        // ottsdk_get_size_old then wins when present.
        String value = "1";
        if (OTTPlayer.isDebug()) {
            value = DebugConfig.getPropertyOrDefault("debug.get.size.old", "1");
        }

        int defValue = 0;
        try {
            if (!TextUtils.isEmpty(value) && TextUtils.isDigitsOnly(value)) {
                defValue = Integer.valueOf(value);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return isEnableIntValue4Other("ottsdk_get_size_old", defValue);
    }

    /**
     * 检查启用功能位
     *
     * @param key
     * @param defValue
     * @param bit
     * @return
     */
    private boolean isEnabledWithBitmask(String key, int defValue, int bit) {
        // 值可为true/false, 或按位的开关值, 支持按机型/TTID的特殊配置

        int index = bit - 1;

        // 先获取具体值
        String value = getConfigValueWithSpecial(key, String.valueOf(defValue));

        // TRUE/FALSE的处理
        if ("true".equals(value)) {
            // The value comes from getConfigValueWithSpecial, so a matching .special entry
            // replaces the plain key. Literal "true" and "false" ignore the bit; an int is tested
            // at index retryIndex - 1, or as value > 0 when that index is negative.
            return true;
        } else if ("false".equals(value)) {
            return false;
        } else if (!TextUtils.isEmpty(value)) {
            try {
                // 先转换为整型
                int case2 = Integer.parseInt(value);

                // 看位是否存在
                if (index >= 0) {
                    // Example: config "5" sets bits 0 and 2, so index 1 gives 5 & 2 = 0, false,
                    // and index 2 gives 5 & 4 = 4, true.
                    return ((case2 & (1 << index)) != 0);
                } else {
                    return (case2 > 0);
                }
            } catch (Throwable throwable) {
            }
        }

        // 看位是否存在
        if (index >= 0) {
            // Non-numeric text falls back to the default, tested the same way: defValue 15 with
            // index 2 gives (15 >> 2) & 1 = 1, true; with index 4 gives 0, false.
            return (((defValue >> index) & 1) != 0);
        } else {
            return (defValue > 0);
        }
    }

    public boolean isPrivateDrmDecryptEnabled(int retryIndex, int switchContext) {
        // Decrypt choices reuse the proxy logic, so they are also false whenever the global TS
        // proxy switch is off, and follow the same per-retry bits and context inversion.
        return isProxyEnabledInternal("debug.private.drm.decrypt", "private_drm_use_shuttle_decrypt", 0, retryIndex, switchContext);
    }

    public boolean isChinaDrmDecryptEnabled(int retryIndex, int switchContext) {
        // Default 0, so without config or a debug value the decrypt path is off for every retry.
        return isProxyEnabledInternal("debug.china.drm.decrypt", "china_drm_use_shuttle_decrypt", 0, retryIndex, switchContext);
    }

    public void setProxySwitchContext(int context) {
        // 0 turns inversion off; any other value flips the retry-aware checks later called with
        // the same context.
        proxySwitchContext = context;
    }

    public int getProxyBufferLimit4Pcdn(String built_url, int proxy_buffer_limit) {
        // A non-empty debug property wins and is read with no isDebug check; if it does not parse,
        // the caller's limit is returned. Otherwise the second store is parsed, falling back to
        // the caller's limit.
        String temp = DebugConfig.getPropertyOrDefault("debug.ott.pcdn.bufferlimit", "");
        if (TextUtils.isEmpty(temp)) {
            return getConfigIntValue4Other2("yingshi_pcdn_buffer_limit", proxy_buffer_limit);
        } else {
            try {
                proxy_buffer_limit = Integer.parseInt(temp);
            } catch (Exception e) {
                SLog.w(TAG, "getProxyBufferLimit4PCDN exception," + "desc:", e);
            }
        }

        return proxy_buffer_limit;
    }

    public String getPcdnReadTimeout(String built_url, String Timeout) {
        // Shares its debug key with getProxyReadTimeout4Pcdn, so one debug setting drives both the
        // text and int readers.
        String temp = DebugConfig.getPropertyOrDefault("debug.ott.pcdn.readtimeout", "");
        if (TextUtils.isEmpty(temp)) {
            return getConfigValue4Other2("yingshi_pcdn_read_timeout", Timeout);
        } else {
            return temp;
        }
    }

    public int getProxyReadTimeout4Pcdn(String built_url, int proxy_read_timeout) {
        // Same flow as the buffer limit: debug text first, then the second store, with the
        // caller's value as fallback on a missing key or bad number.
        String temp = DebugConfig.getPropertyOrDefault("debug.ott.pcdn.readtimeout", "");
        if (TextUtils.isEmpty(temp)) {
            return getConfigIntValue4Other2("yingshi_pcdn_read_timeout", proxy_read_timeout);
        } else {
            try {
                proxy_read_timeout = Integer.parseInt(temp);
            } catch (Exception e) {
                SLog.w(TAG, "getProxyReadTimeout4PCDN exception," + "desc:", e);
            }
        }

        return proxy_read_timeout;
    }

    public boolean isP2POpen(String type, boolean def) {
        // The top switch comes from the second store with def as 1 or 0; any value above 0 opens
        // it, and when closed every type returns false.
        int top_switch_val = getConfigIntValue4Other2("yingshi_open_pcdn_top", (def ? 1 : 0));
        boolean isOpen = DebugConfig.getDebugBoolean("debug.ottsdk.p2p.top", (top_switch_val > 0));
        PLg.i(TAG, "PCDN_TAG,CloudPlayerConfig::isP2POpen" + " service type=" + type + ",top switch=" + isOpen + ", def=" + def + ", config=" + top_switch_val);
        if (!isOpen) {
            return false;
        }

        AliPlayerType mPlayerType = OttAbilityManager.getInstance().getAliPlayerType();
        if (type.equals("vod")) {
            // Default 7 sets bits 0 to 2. Example: value 5 (binary 101) with player ordinal 1
            // gives (5 >> 1) & 1 = 0, closed; ordinal 2 gives 1, open.
            int subswitch_val = getConfigIntValue4Other2("yingshi_open_pcdn_vod", 7); // 按播放器类型取对应位
            int tmpSwitch_value = (subswitch_val >> mPlayerType.ordinal()) & 1;
            isOpen = DebugConfig.getDebugBoolean("debug.ottsdk.p2p.vod", (tmpSwitch_value > 0));
            PLg.i(TAG, "PCDN_TAG,CloudPlayerConfig::isP2POpen" + " service type=" + type + ",sub switch=" + isOpen + "," + "player type:" + mPlayerType + ":" + mPlayerType.ordinal() + ",subswitch_val:" + tmpSwitch_value);
            return isOpen;
        } else if (type.equals("live")) {
            int subswitch_val = getConfigIntValue4Other2("yingshi_open_pcdn_live", 7); // 按播放器类型取对应位
            int tmpSwitch_value = (subswitch_val >> mPlayerType.ordinal()) & 1;
            isOpen = DebugConfig.getDebugBoolean("debug.ottsdk.p2p.live", (tmpSwitch_value > 0));
            PLg.i(TAG, "PCDN_TAG,CloudPlayerConfig::isP2POpen" + " service type=" + type + ",sub switch=" + isOpen + "," + "player type:" + mPlayerType + ":" + mPlayerType.ordinal() + ",subswitch_val:" + tmpSwitch_value);
            return isOpen;
        } else {
            // Any type other than "vod" or "live" returns false even with the top switch open.
            return false;
        }
    }

    public boolean isDongleNeedPreloadUrl(boolean defValue) {
        // Main store with the caller's default; only "true" in any case enables, and debug builds
        // can override.
        boolean needPreloadUrl = getInstance().getConfigBoolValue(KEY_DONGLE_NEED_PRELOAD_URL, defValue);
        SLog.d(TAG, "isDongleNeedPreload configValue=" + needPreloadUrl);

        if (OTTPlayer.isDebug()) {
            needPreloadUrl = DebugConfig.getDebugBoolean("debug.dongle.preload.url", needPreloadUrl);
        }
        return needPreloadUrl;
    }

    public boolean isDongleNeedPreloadVid(boolean defValue) {
        // Same rules as the URL preload check, on its own key and debug property.
        boolean needPreloadVid = getInstance().getConfigBoolValue(KEY_DONGLE_NEED_PRELOAD_VID, defValue);
        SLog.d(TAG, "isDongleNeedPreload configValue=" + needPreloadVid);

        if (OTTPlayer.isDebug()) {
            needPreloadVid = DebugConfig.getDebugBoolean("debug.dongle.preload.vid", needPreloadVid);
        }
        return needPreloadVid;
    }

    public boolean isClipVideoUseAliPlayer() {
        // Default false; only "true" in any case selects this player for clips.
        boolean clipVideoUse = CloudPlayerConfig.getInstance().getConfigBoolValue(KEY_CLIP_VIDEO_TYPE, false);
        SLog.d(TAG, "isClipVideoUseAliPlayer configValue=" + clipVideoUse);

        if (OTTPlayer.isDebug()) {
            clipVideoUse = DebugConfig.getDebugBoolean("debug.clip.video.type.ali", clipVideoUse);
        }

        return clipVideoUse;
    }

    public boolean isDisableLocalMergeUrl() {
        boolean disable = false;

        // Default "true", so with no config this returns true unless debug_ottsdk_merge_url
        // overrides; in config-center mode a stored "false" can still be lifted by a whitelist
        // match.
        if (OTTPlayer.isDependentConfigCenter()) {
            disable = isEnableString(KEY_LOCAL_MERGE_URL, "true");
        } else {
            disable = "true".equals(SystemProUtils.getComplianceSystemProperties(KEY_LOCAL_MERGE_URL, "true"));
        }
        SLog.i(TAG, " disableLocalMergeUrl: " + disable);

        // 支持debug调整
        return DebugConfig.getDebugBoolean("debug_ottsdk_merge_url", disable);
    }

    public boolean isMp4UsePcdn(boolean defValue) {
        // Second store as an int, with defValue as 1 or 0; the debug property is consulted in
        // every build.
        int value = getConfigIntValue4Other2(KEY_MP4_USE_PCDN, defValue ? 1 : 0);
        return DebugConfig.getDebugBoolean("debug.mp4.use.pcdn", (value > 0));
    }

    public boolean useOttOpenLiveApi() {
        // Second store with default true, so only stored text other than "true" turns it off;
        // debug builds can override.
        boolean useOttOpenLiveApi = getConfigBoolValue4Other2("use_ott_open_liveapi", true);
        if (OTTPlayer.isDebug()) {
            useOttOpenLiveApi = DebugConfig.getDebugBoolean("debug.use.ottopenliveapi", useOttOpenLiveApi);
        }
        SLog.d(TAG, "useOttOpenLiveApi:" + useOttOpenLiveApi);
        return useOttOpenLiveApi;
    }

    public boolean ignoreCarouselAdFlag() {
        // Second store with default false; debug builds can override.
        boolean IgnoreCarouseAdFlag = getConfigBoolValue4Other2("ignore_carouse_ad_flag", false);
        if (OTTPlayer.isDebug()) {
            IgnoreCarouseAdFlag = DebugConfig.getDebugBoolean("debug.ignore.carouse.adflag", IgnoreCarouseAdFlag);
        }
        SLog.d(TAG, "ignoreCarouselAdFlag:" + IgnoreCarouseAdFlag);
        return IgnoreCarouseAdFlag;
    }

    public boolean isEnableSurfaceAlign() {
        // Default false; in config-center mode a whitelist regex matching the device name can
        // still enable it.
        boolean isEnable = false;
        if (OTTPlayer.isDependentConfigCenter()) {
            isEnable = isEnableString("enable_surface_align", String.valueOf(false));
        } else {
            isEnable = "true".equals(SystemProUtils.getComplianceSystemProperties("enable_surface_align", String.valueOf(false)));
        }
        if (OTTPlayer.isDebug()) {
            isEnable = DebugConfig.getDebugBoolean("debug.enable.surface.align", isEnable);
        }
        return isEnable;
    }

    public boolean isLocalMasterTextEnabled() {
        // Main store in every mode, and only the exact text "1" enables.
        String isLocal = CloudPlayerConfig.getInstance().getConfigValue("ott_player_use_local_master_text", "0");
        boolean isLocalMasterTextLocal = "1".equals(isLocal);
        if (OTTPlayer.isDebug()) {
            isLocalMasterTextLocal = DebugConfig.getDebugBoolean("debug.local.master.text", isLocalMasterTextLocal);
        }
        return isLocalMasterTextLocal;
    }

    public boolean isUpsMasterTextEnabled() {
        String isUps = "0";
        // Unlike the local master text check, this branches on isDependentConfigCenter; only the
        // exact text "1" enables.
        if (OTTPlayer.isDependentConfigCenter()) {
            isUps = getConfigValue("ott_player_used_ups_master_text", "0");
        } else {
            isUps = SystemProUtils.getComplianceSystemProperties("ott_player_used_ups_master_text", "0");
        }
        boolean isUpsMasterText = "1".equals(isUps);
        if (OTTPlayer.isDebug()) {
            isUpsMasterText = DebugConfig.getDebugBoolean("debug.ups.master.text", isUpsMasterText);
        }
        return isUpsMasterText;
    }
}
