/*
 * Wraps the JSON playback request held by the BaseInfo parent and exposes each setting as a typed
 * getter with its own fallback, read through getJSONObject. The keys are the TAG_ string
 * constants. Most getters go through the shared getBoolean, getInt, getLong or getString helpers.
 * Others inline the same containsKey test to supply fixed defaults such as 10 * 1000 or 30 * 1000.
 * Ad request strings are built by parsing the stored ad parameter JSON and then adding or removing
 * an adext entry. Several proxy and upload flags pass their stored value to DebugConfig as the
 * default, and updateTokenInfo writes missing token keys back into the same JSON.
 */
package com.yunos.tv.player.top;

import android.os.SystemClock;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.yunos.tv.player.OTTPlayer;
import com.yunos.tv.player.data.BaseInfo;
import com.yunos.tv.player.data.IAdPlaybackInfo;
import com.yunos.tv.player.entity.VideoFormatType;

import app.device.DebugConfig;

/**
 * Implements IAdPlaybackInfo through the getAdRequestParams override below; every other value is
 * read from the same JSON object that BaseInfo holds.
 */
public class PlaybackInfo extends BaseInfo implements IAdPlaybackInfo {
    public static final String TAG = PlaybackInfo.class.getSimpleName();


    /**
     * Same literal that getLanguage returns when no language key is set.
     */
    public static final String LANGUAGE_DEFAULT      = "default";
    /**
     * Key names in the backing JSON object; each getter below reads one of them, and
     * updateTokenInfo writes the token keys.
     */
    public static final String TAG_VIDEO_URI         = "uri";
    public static final String TAG_VIDEO_NAME        = "name";
    public static final String TAG_PROGRAM_ID        = "program_id";
    public static final String TAG_VIDEO_TYPE        = "video_type";
    public static final String TAG_POSITION          = "position";
    public static final String TAG_PAUSE_AD_PARAMS   = "pause_ad_params";
    public static final String TAG_CCODE             = "ccode";
    public static final String TAG_LANGUAGE          = "language";

    /**
     * 点播
     */
    public static final int VIDEO_TYPE_VOD = 1;
    /**
     * 直播
     */
    public static final int VIDEO_TYPE_LIVE = 2;
    /**
     * url地址
     */
    public static final int VIDEO_TYPE_URL = 3;

    /**
     * 轮播
     */
    public static final int VIDEO_TYPE_CAROUSEL = 4;

    /**
     * Continues the video type codes that getVideoType reads from the video_type key.
     */
    public static final int VIDEO_TYPE_AD_HOMEPAGE = 5;



    public static final String TAG_PLAYBACK_CHANNEL_ID = "channel_id";
    /**
     * 直播或轮播点直播赛事比赛ID
     */
    public static final String TAG_LIVE_SCENE_ID="live_scene_id";
    public static final String TAG_DEFINITION = "definition";
    public static final String TAG_FILED_ID = "filed_id";
    public static final String TAG_SHOW_ID = "showStrId";
    public static final String TAG_ATOKEN="atoken";
    public static final String TAG_STOKEN="stoken";
    public static final String TAG_PTOKEN="ptoken";
    public static final String TAG_YKTK="yktk";
    public static final String TAG_YKID="ykid";
    public static final String TAG_CLIENT_ID = "client_id";
    public static final String TAG_CLIENT_SECRET="client_secret";
    public static final String TAG_ADPREV_ADP = "ad_prev_adp";
    public static final String TAG_ADPREV_ADI = "ad_prev_adi";
    public static final String TAG_ADPREV_ADM = "ad_prev_adm";
    public static final String TAG_ADPREV_ADF = "ad_prev_adf";

    public static final String TAG_LIVE = "live";

    //预上屏数据相关
    public static final String TAG_PRE_AD_INFO = "pre_ad_info";
    public static final String TAG_AD_VIDEO_PARAMS = "ad_video_params";
    public static final String TAG_VIDEO_FORMAT_TYPE = "video_format_type";
    public static final String TAG_LOADING_BUFFER_TIMEOUT = "loading_buffer_timeout";


    /**
     * m3u8 系统播放器使用ts代理，播放ts流
     */
    public static final String TAG_SYSTEM_PLAYER_USE_TS_PROXY="system_player_use_ts_proxy";

    /**
     * m3u8 系统播放器使用ts代理缓存,在播放ts流的过程中做本地缓存
     */
    public static final String TAG_SYSTEM_PLAYER_USE_TS_PROXY_CACHE="system_player_use_ts_proxy_cache";

    /**
     * m3u8 系统播放器播放广告使用ts代理，播放ts流
     */
    public static final String TAG_SYSTEM_PLAYER_USE_TS_PROXY_AD="system_player_use_ts_proxy_ad";

    /**
     * m3u8 系统播放器播放广告使用ts代理缓存,在播放ts流的过程中做本地缓存
     */
    public static final String TAG_SYSTEM_PLAYER_USE_TS_PROXY_CACHE_AD="system_player_use_ts_proxy_cache_ad";

    /**
     * 上游播放器使用ts代理，播放ts流
     */
    public static final String TAG_DNA_PLAYER_USE_TS_PROXY="dna_player_use_ts_proxy";

    /**
     * 上游播放器播放广告使用ts代理
     */
    public static final String TAG_DNA_PLAYER_USE_TS_PROXY_AD="dna_player_use_ts_proxy_ad";

    //播放器选择
    public static final String TAG__PLAYER_SOURCE = "player_source";

    //播放密钥
    public static final String TAG_VIDEO_DRM_KEY = "drm_key";

    //密钥类型
    public static final String TAG_VIDEO_DRM_TYPE = "drm_type";

    //是否需要上报ups心跳
    public static final String TAG_NEED_UPLOAD_UPS_HEART = "ups_heart";

    public static final String TAG_TOKEN = "token";
    /**
     * 播放重试次数
     */
    public static final String TAG_RETRY_COUNT = "retry_count";


    //系统播放器广告播放合成方式
    public static final String TAG_SYSTEM_PLAYER_AD_MERGE_METHOD = "ad_merge_method";

    public static final String TAG_VIDEO_ORIENTATION = "video_orientation";

    //播放ts第几个字节结束
    public static final String TAG_PACKET_BUFFER_END_RANGE = "packet_buffer_end_range";

    /**
     * Values for the preload_mode key; getPreloadMode falls back to PRELOAD_SERIAL_BACKWARD when
     * the key is absent.
     */
    public static final int PRELOAD_NORMAL = 0x01;
    public static final int PRELOAD_SERIAL_FORWARD = 2;
    public static final int PRELOAD_SERIAL_BACKWARD = 3;
    //dataSource缓存buffer的目标大小
    public static final String TAG_DATASOURCE_BUFFER_HIGH_BYTES="datasource_buffer_high_bytes";

    //默认预加载
    public static final String TAG_DEFAULT_PRE_LOAD="default_preload";

    /**
     * 预加载播放
     */
    public static final String TAG_PRE_LOAD_VIDEO="pre_load_video";
    public static final String TAG_PRE_LOAD_SKIPHEAD="pre_load_skip_head";
    public static final String TAG_PRELOAD_MODE = "preload_mode";
    public static final String TAG_PRELOAD_TIME_DELAY = "preload_time_delay";
    public static final String TAG_PRELOAD_AD_DATAVIDEO ="ad_preload_method";
    public static final String TAG_PRELOAD_AHEAD_TIME = "preload_ahead_time";
    public static final String TAG_PRELOAD_AHEAD_AD_TIME = "preload_ahead_ad_time";
    public static final String TAG_PRELOAD_AHEAD_AD_WHEN = "preload_ahead_ad_when";

    //轮播支持
    public static final String TAG_CAROUSEL_CHANNEL_ID = "carousel_channel_id";
    public static final String TAG_CAROUSEL_NEEDAD = "carousel_needad";

    public static final String TAG_BUFFER_TIMEOUT = "buffer_timeout";
    public static final String TAG_CARD_VIDEO_TYPE = "card_video_type";
    public static final String TAG_CDN_TIMEOUT = "cdn_timeout";
    public static final String TAG_CHINA_DRM_USE_SHUTTLE_DECRYPT = "china_drm_use_shuttle_decrypt";
    public static final String TAG_DATASOURCE_LIVE_DELAY = "datasource_live_delay";
    public static final String TAG_DATASOURCE_LIVE_DELAY_MAX = "datasource_live_delay_max";
    public static final String TAG_DATASOURCE_LIVE_TYPE = "datasource_live_type";
    public static final String TAG_DISABLE_MERGE_URL = "disable_merge_url";
    public static final String TAG_IS_LIVE = "ut_is_live";
    public static final String TAG_M3U8_CONNECT_TIMEOUT_ARRAY = "m3u8_connect_timeout_array";
    public static final String TAG_M3U8_READ_TIMEOUT_ARRAY = "m3u8_read_timeout_array";
    public static final String TAG_M3U8_TIMEOUT = "m3u8_timeout";
    public static final String TAG_M3U8_TOTAL_TIMEOUT = "m3u8_total_timeout";
    public static final String TAG_NEED_AD = "need_ad";
    public static final String TAG_PLAY_DOMAIN_CONVERT_TO_IP = "play_domain_convert_to_ip";
    public static final String TAG_PLAY_REASON = "ut_play_reason";
    public static final String TAG_PRIVATE_DRM_USE_SHUTTLE_DECRYPT = "private_drm_use_shuttle_decrypt";
    public static final String TAG_SYS_BUFFER_TIMEOUT = "sys_buffer_timeout";
    public static final String TAG_TS_BUFFER_FORWARD_TIME = "ts_buffer_forward_time";
    public static final String TAG_TS_CONNECT_TIMEOUT_ARRAY = "ts_connect_timeout_array";
    public static final String TAG_TS_NETWORK_DETECT_TIMEOUT = "ts_network_detect_timeout";
    public static final String TAG_TS_READ_TIMEOUT_ARRAY = "ts_read_timeout_array";
    public static final String TAG_UPS_RETRY_COUNT = "ups_retry_count";
    public static final String TAG_UPS_SOURCE = "source";
    public static final String TAG_UPS_TIMEOUT = "ups_timeout";
    public static final String TAG_USE_BACKUP_URL = "use_backup_url";

    /**
     * 广告请求参数，附加ADF作为adext
     * @param adType
     * @return
     */
    @Override
    public String getAdRequestParams(int adType) {
        // A null JSON object makes the getString call throw, and the catch below turns that into a
        // null result, the same as an empty parameter string.
        JSONObject jsonObject = this.getJSONObject();
        String value = null;
        try {
            value = jsonObject.getString(TAG_AD_VIDEO_PARAMS);
            if (TextUtils.isEmpty(value)) {
                return null;
            }
            // The builder parses the stored ad parameter string, then adext is set to the ADF
            // value (an empty string when unset) before it is serialized back.
            YkAdTopParams.ParamsBuilder builder = new YkAdTopParams.ParamsBuilder(value);
            builder.put("adext", getADF());
            return builder.toParams().toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        JSONObject jsonObject = this.getJSONObject();
        // The default is used only when the object is null or the key is missing; a present key is
        // converted by fastjson's getBoolean.
        if (jsonObject != null && jsonObject.containsKey(key)) {
            return jsonObject.getBoolean(key);
        }
        return defaultValue;
    }

    public int getInt(String key, int defaultValue) {
        JSONObject jsonObject = this.getJSONObject();
        // A present key is converted with getIntValue, which yields 0 for a stored null; the
        // default applies only to a missing key or a missing object.
        if (jsonObject != null && jsonObject.containsKey(key)) {
            return jsonObject.getIntValue(key);
        }
        return defaultValue;
    }

    public long getLong(String key, long defaultValue) {
        JSONObject jsonObject = this.getJSONObject();
        if (jsonObject != null && jsonObject.containsKey(key)) {
            return jsonObject.getLongValue(key);
        }
        return defaultValue;
    }

    /**
     * 值为空时返回默认值
     */
    public String getString(String key, String defaultValue) {
        JSONObject jsonObject = this.getJSONObject();
        String value;
        // Unlike the numeric helpers, this treats a stored empty string like a missing key: a
        // language key set to "" still makes getLanguage return "default".
        if (jsonObject == null) {
            value = "";
        } else {
            value = jsonObject.getString(key);
        }
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }
        return value;
    }

    public boolean getDnaPlayerUseTsProxy() {
        // The JSON flag, false when unset, is handed to DebugConfig as the default for the named
        // debug key; the proxy getters below follow the same pattern with their own keys.
        return DebugConfig.getDebugBoolean("debug.ts.proxy.dna", getBoolean(TAG_DNA_PLAYER_USE_TS_PROXY, false));
    }

    public boolean getDnaPlayerUseTsProxyAd() {
        return DebugConfig.getDebugBoolean("debug.ts.proxy.dna.ad", getBoolean(TAG_DNA_PLAYER_USE_TS_PROXY_AD, false));
    }

    public boolean getSystemPlayerUseTsProxy() {
        return DebugConfig.getDebugBoolean("debug.ts.proxy", getBoolean(TAG_SYSTEM_PLAYER_USE_TS_PROXY, false));
    }

    public boolean getSystemPlayerUseTsProxyAd() {
        return DebugConfig.getDebugBoolean("debug.ts.proxy.ad", getBoolean(TAG_SYSTEM_PLAYER_USE_TS_PROXY_AD, false));
    }

    public boolean getSystemPlayerUseTsProxyCache() {
        return DebugConfig.getDebugBoolean("debug.ts.proxy.cache", getBoolean(TAG_SYSTEM_PLAYER_USE_TS_PROXY_CACHE, false));
    }

    public boolean getSystemPlayerUseTsProxyCacheAd() {
        return DebugConfig.getDebugBoolean("debug.ts.proxy.cache.ad", getBoolean(TAG_SYSTEM_PLAYER_USE_TS_PROXY_CACHE_AD, false));
    }

    /**
     * Same pattern as the proxy flags, with its own debug key and a JSON default of false.
     */
    public boolean neeUploadUpsHeart() {
        return DebugConfig.getDebugBoolean("debug_ups_heart", getBoolean(TAG_NEED_UPLOAD_UPS_HEART, false));
    }

    public boolean getUseBackupUrl() {
        // Unlike the other debug-backed flags, this one defaults to true when the JSON lacks the
        // key.
        return DebugConfig.getDebugBoolean("debug.ottsdk.backup_url", getBoolean(TAG_USE_BACKUP_URL, true));
    }

    /**
     * The four ad preview strings return an empty string when unset; getAdRequestParams uses ADF
     * and getPauseAdParams uses ADP as their adext value.
     */
    public String getADI() {
        return getString(TAG_ADPREV_ADI, "");
    }

    public String getADP() {
        return getString(TAG_ADPREV_ADP, "");
    }

    public String getADF() {
        return getString(TAG_ADPREV_ADF, "");
    }

    public String getADM() {
        return getString(TAG_ADPREV_ADM, "");
    }

    public String getCcode() {
        return getString(TAG_CCODE, "");
    }

    public String getLanguage() {
        return getString(TAG_LANGUAGE, "default");
    }

    public String getVideoUri() {
        return getString(TAG_VIDEO_URI, "");
    }

    public String getVideoName() {
        return getString(TAG_VIDEO_NAME, "");
    }

    /**
     * Returns 0 both for a null object and, through getIntValue, for a missing key, so callers
     * cannot tell an explicit 0 from no position.
     */
    public int getPosition() {
        JSONObject jsonObject = this.getJSONObject();
        if (jsonObject == null) {
            return 0;
        } else {
            return jsonObject.getIntValue(TAG_POSITION);
        }
    }

    public int getDefinition() {
        JSONObject jsonObject = this.getJSONObject();
        if (jsonObject == null) {
            return 0;
        } else {
            return jsonObject.getIntValue(TAG_DEFINITION);
        }
    }

    /**
     * A missing value gives 0, which matches none of the VIDEO_TYPE constants 1 to 5.
     */
    public int getVideoType() {
        JSONObject jsonObject = this.getJSONObject();
        if (jsonObject == null) {
            return 0;
        } else {
            return jsonObject.getIntValue(TAG_VIDEO_TYPE);
        }
    }

    public String getFiledId() {
        return getString(TAG_FILED_ID, "");
    }

    public String getShowID() {
        return getString(TAG_SHOW_ID, "");
    }

    public String getProgramId() {
        return getString(TAG_PROGRAM_ID, "");
    }

    /**
     * 获取播放的视频广告参数，不含adext
     */
    public YkAdTopParams getYkAdParams() {
        // Builds the same parameter object as getAdRequestParams but removes adext instead of
        // adding it; any exception while building, including one from a null JSON object, is
        // printed and gives null.
        JSONObject jsonObject = this.getJSONObject();
        try {
            YkAdTopParams.ParamsBuilder builder = new YkAdTopParams.ParamsBuilder(
                    jsonObject.getString(TAG_AD_VIDEO_PARAMS));
            builder.removeKey("adext");
            return builder.toParams();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns the raw stored string without parsing it, so it may still contain an adext entry
     * that getYkAdParams would strip.
     */
    public String getYkAdParamsStr() {
        return getString(TAG_AD_VIDEO_PARAMS, "");
    }

    public String getPauseAdParams() {
        JSONObject jsonObject = this.getJSONObject();
        if (jsonObject == null) {
            return null;
        }
        try {
            // A missing key returns null before any parsing; otherwise the string is parsed as
            // JSON, adext is set to the ADP value and the object is re-serialized, and any failure
            // is printed and mapped to null.
            String str = jsonObject.getString(TAG_PAUSE_AD_PARAMS);
            if (str == null) {
                return null;
            }
            JSONObject adjsonobject=JSON.parseObject(str);
            adjsonobject.put("adext", getADP());
            return adjsonobject.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public boolean hasVideoUri() {
        return !TextUtils.isEmpty(getVideoUri());
    }

    public boolean hasYkAdParams() {
        JSONObject jsonObject = this.getJSONObject();
        if (jsonObject == null) {
            return false;
        }
        // True only when the ad parameter key holds a non-empty string; it does not check that the
        // string parses.
        return !TextUtils.isEmpty(jsonObject.getString(TAG_AD_VIDEO_PARAMS));

    }

    public boolean hasVideoType() {
        // A missing key or null object gives 0 from getVideoType, so this is false only when a
        // negative type is stored.
        return getVideoType() >= 0;
    }

    public boolean hasVideoName() {
        return !TextUtils.isEmpty(getVideoName());
    }

    public boolean hasVideoFiled() {
        return !TextUtils.isEmpty(getFiledId());
    }

    public boolean hasDefinition() {
        // Uses > 0, so a stored or defaulted 0 means no definition, unlike hasPosition, which
        // accepts 0.
        return getDefinition() > 0;
    }

    public boolean hasPosition() {
        // Since getPosition returns 0 when unset, this is false only for a negative stored
        // position.
        return getPosition() >= 0;
    }


    public long getChannelId() {
        // -1 marks an absent channel id; getCarsouelChannelId uses the same sentinel for its own
        // key.
        return getLong(TAG_PLAYBACK_CHANNEL_ID, -1);
    }

    /**
     *
     * 直播或轮播点直播赛事比赛ID
     *
     * @return
     */
    public String getSceneId(){
        return getString(TAG_LIVE_SCENE_ID,"");
    }

    public boolean isLive() {
        return getBoolean(TAG_LIVE, false);
    }

    public String getPToken(){
        return getString(TAG_PTOKEN, "");
    }

    public String getSToken(){
        return getString(TAG_STOKEN, "");
    }

    public String getAToken(){
        return getString(TAG_ATOKEN, "");
    }

    public String getYktk(){
        return getString(TAG_YKTK, "");
    }

    public String getYkid(){
        return getString(TAG_YKID, "");
    }

    /**
     * 获取clientId
     * @return
     */
    public String getClientId(){
        return getString(TAG_CLIENT_ID, "");
    }

    public String getClientSecret(){
        return getString(TAG_CLIENT_SECRET, "");
    }

    public boolean hasYktk(){
        return !TextUtils.isEmpty(getYktk());
    }

    public boolean isPreLoad(){
        JSONObject jsonObject = this.getJSONObject();
        // getBooleanValue yields false for a missing key, so preload stays off unless it is set
        // explicitly.
        return jsonObject!=null&&jsonObject.getBooleanValue(TAG_PRE_LOAD_VIDEO);
    }

    public boolean isPreloadSkipHead(){
        // Defaults to true, the opposite of isPreLoad's default.
        return getBoolean(TAG_PRE_LOAD_SKIPHEAD, true);
    }

    public String getPacketBufferEndRange(){
        return getString(TAG_PACKET_BUFFER_END_RANGE, "");
    }

    public String getTsConnectTimeoutArray() {
        return getString(TAG_TS_CONNECT_TIMEOUT_ARRAY, "");
    }

    public String getTsReadTimeoutArray() {
        return getString(TAG_TS_READ_TIMEOUT_ARRAY, "");
    }

    public int getTsBufferForwardTime() {
        JSONObject jsonObject = this.getJSONObject();
        // This 20 * 1000 default, in ms per the inline note, also drives the byte target in
        // getDataSourceBufferHighBytes when that key is missing.
        if (jsonObject != null && jsonObject.containsKey(TAG_TS_BUFFER_FORWARD_TIME)) {
            return jsonObject.getIntValue(TAG_TS_BUFFER_FORWARD_TIME);
        } else {
            return 20 * 1000; // ms
        }
    }

    public int getDataSourceBufferHighBytes(){
        JSONObject jsonObject = this.getJSONObject();
        if (jsonObject != null && jsonObject.containsKey(TAG_DATASOURCE_BUFFER_HIGH_BYTES)) {
            return jsonObject.getIntValue(TAG_DATASOURCE_BUFFER_HIGH_BYTES);
        } else {
            // Derives one MiB per whole second of forward buffer time using integer division: the
            // 20000 default gives 20 * 1024 * 1024 = 20971520 bytes, and a stored 2500 gives 2
            // MiB. From 2048 seconds up, the product exceeds the int range and wraps.
            return (this.getTsBufferForwardTime()/1000)*1024*1024;
        }
    }
    /**
     * m3u8读取超时时间列表
     */
    public String getM3u8ReadTimeoutArray(){
        return getString(TAG_M3U8_READ_TIMEOUT_ARRAY, "");
    }

    /**
     * m3u8连接超时时间列表
     */
    public String getM3u8ConnectTimeoutArray(){
        return getString(TAG_M3U8_CONNECT_TIMEOUT_ARRAY,"");
    }

    /**
     * 单个m3u8超时时间
     * @return 默认10*1000
     */
    public int getM3u8Timeout(){
        JSONObject jsonObject = this.getJSONObject();
        if (jsonObject != null && jsonObject.containsKey(TAG_M3U8_TIMEOUT)) {
            // Only a missing key selects the 10 * 1000 default; a key that is present but null is
            // read as 0.
            return jsonObject.getIntValue(TAG_M3U8_TIMEOUT);
        } else {
            return 10 * 1000;
        }
    }
    /**
     * m3u8加载总超时时间
     */
    public String getM3u8totalTimeout(){
        // Unlike getM3u8Timeout, the total timeout is passed on as an unparsed string, empty when
        // unset.
        return getString(TAG_M3U8_TOTAL_TIMEOUT, "");
    }

    /**
     * 单个ts切片网络探测超时时间
     * @return 默认 30 * 1000
     */
    public int getTsNetworkDetectTimeout() {
        JSONObject jsonObject = this.getJSONObject();
        if (jsonObject != null && jsonObject.containsKey(TAG_TS_NETWORK_DETECT_TIMEOUT)) {
            return jsonObject.getIntValue(TAG_TS_NETWORK_DETECT_TIMEOUT);
        } else {
            return 30 * 1000;
        }
    }

    /**
     * ups超时时间
     * @return 默认10*1000
     */
    public int getUpsTimeout(){
        JSONObject jsonObject = this.getJSONObject();
        if (jsonObject != null && jsonObject.containsKey(TAG_UPS_TIMEOUT)) {
            return jsonObject.getIntValue(TAG_UPS_TIMEOUT);
        } else {
            return 10 * 1000;
        }
    }
    /**
     * ups重试次数
     * @return 默认 0
     */
    public int getUpsRetryCount(){
        return getInt(TAG_UPS_RETRY_COUNT,0);
    }
    /**
     * sysbuffer超时时间
     * @return 默认 300 * 1000
     */
    public int getSysBufferTimeout(){
        JSONObject jsonObject = this.getJSONObject();
        int timeout = 0;
        // Unlike the containsKey-based getters, any value that is not above zero, including a
        // missing key, falls back to 300 * 1000; a stored -5 also yields 300000.
        if (jsonObject == null) {
            timeout = 0;
        } else {
            timeout = jsonObject.getIntValue(TAG_SYS_BUFFER_TIMEOUT);
        }
        if (timeout <= 0) {
            timeout = 300 * 1000;
        }

        return timeout;
    }

    /**
     * buffer超时时间
     * @return 默认 0 * 1000
     */
    public int getBufferTimeout(){
        JSONObject jsonObject = this.getJSONObject();
        if (jsonObject == null) {
            // No default is substituted here: a null object and a missing key both give 0.
            return 0;
        } else {
            return jsonObject.getIntValue(TAG_BUFFER_TIMEOUT);
        }
    }

    /**
     * cdn超时时间
     * @return 默认 15 * 1000
     */
    public int getCdnTimeout(){
        JSONObject jsonObject = this.getJSONObject();
        // Only a missing key selects 15 * 1000; a stored 0 is returned as 0.
        if (jsonObject != null && jsonObject.containsKey(TAG_CDN_TIMEOUT)) {
            return jsonObject.getIntValue(TAG_CDN_TIMEOUT);
        } else {
            return 15 * 1000;
        }
    }

    public int getPreloadTimeDelay() {
        JSONObject jsonObject = this.getJSONObject();
        if (jsonObject != null && jsonObject.containsKey(TAG_PRELOAD_TIME_DELAY)) {
            return jsonObject.getIntValue(TAG_PRELOAD_TIME_DELAY);
        } else {
            // -1 marks an unset delay, which no stored non-negative value can collide with.
            return -1;
        }
    }

    public boolean getPreloadAdDataVideo(){
        JSONObject jsonObject = this.getJSONObject();
        // An absent key means true; a present key is true only when it holds 1, so 0 or 2 both
        // give false.
        if (jsonObject == null || !jsonObject.containsKey(TAG_PRELOAD_AD_DATAVIDEO)) {
            return true;
        }
        return jsonObject.getIntValue(TAG_PRELOAD_AD_DATAVIDEO) == 1;
    }

    public int getPreloadAheadTime() {
        JSONObject jsonObject = this.getJSONObject();
        if (jsonObject != null && jsonObject.containsKey(TAG_PRELOAD_AHEAD_TIME)) {
            return jsonObject.getIntValue(TAG_PRELOAD_AHEAD_TIME);
        } else {
            return 30 * 1000;
        }
    }

    public int getPreloadMode() {
        // With no preload_mode key this returns PRELOAD_SERIAL_BACKWARD (3), not PRELOAD_NORMAL.
        return getInt(TAG_PRELOAD_MODE, PRELOAD_SERIAL_BACKWARD);
    }

    public int getPreloadAheadAdTime() {
        JSONObject jsonObject = this.getJSONObject();
        if (jsonObject != null && jsonObject.containsKey(TAG_PRELOAD_AHEAD_AD_TIME)) {
            return jsonObject.getIntValue(TAG_PRELOAD_AHEAD_AD_TIME);
        } else {
            return 5 * 1000;
        }
    }

    public long getPreloadAheadAdWhen() {
        JSONObject jsonObject = this.getJSONObject();
        if (jsonObject == null) {
            // With no JSON object the current elapsedRealtime is returned, but with an object and
            // no key getLongValue gives 0, so the two absent cases differ.
            return SystemClock.elapsedRealtime();
        } else {
            return jsonObject.getLongValue(TAG_PRELOAD_AHEAD_AD_WHEN);
        }
    }

    public boolean getDefaultPreLoad() {
        JSONObject jsonObject = this.getJSONObject();
        // False unless the key is explicitly set to a true value.
        return jsonObject != null && jsonObject.getBooleanValue(TAG_DEFAULT_PRE_LOAD);
    }
    /**
     * 获取轮播的频道ID
     * @return
     */
    public long getCarsouelChannelId(){
        return getLong(TAG_CAROUSEL_CHANNEL_ID, -1l);
    }

    public boolean isCarouselNeedAd(){
        // Carousel ads are on unless the key is present and false.
        return getBoolean(TAG_CAROUSEL_NEEDAD, true);
    }

    public boolean isNeedAd(){
        JSONObject jsonObject = this.getJSONObject();
        // Ads are on by default; only a present key can turn them off.
        if(jsonObject==null||!jsonObject.containsKey(TAG_NEED_AD)){
            return true;
        }
        return jsonObject.getBoolean(TAG_NEED_AD);
    }

    public String getPlayDomainToIp(){
        // Returns the string "1" when the key is unset or empty, not a number.
        return getString(TAG_PLAY_DOMAIN_CONVERT_TO_IP, "1");
    }

    public boolean getDisableMergeUrl() {
        JSONObject jsonObject = this.getJSONObject();
        // getInt repeats the containsKey test, so this outer branch only short-cuts the missing
        // case; the result is true only when the stored value reads as 1.
        if (jsonObject != null && jsonObject.containsKey(TAG_DISABLE_MERGE_URL)) {
            return getInt(TAG_DISABLE_MERGE_URL, 0) == 1;
        } else {
            return false;
        }
    }

    /**
     * 获取音轨格式类型
     */
    public String getAudioType() {
        String videoFormat = null;
        JSONObject jsonObject = this.getJSONObject();
        // A null object is treated as type 0; the type is compared with the FORMAT_DOLBY and
        // FORMAT_DTS codes of VideoFormatType, and any other value returns null.
        int type = jsonObject == null ? 0 : jsonObject.getIntValue(TAG_VIDEO_FORMAT_TYPE);
        if (type == VideoFormatType.FORMAT_DOLBY.getType()) {
            videoFormat = "dolby";
        } else if (type == VideoFormatType.FORMAT_DTS.getType()) {
            videoFormat = "dts";
        } else {
            videoFormat = null;
        }
        return videoFormat;
    }

    /**
     * 获取播放上报的字段:播放场景
     */
    public int getPlayReason() {
        return getInt(TAG_PLAY_REASON, 0);
    }

    public String getCardVideoType() {
        return getString(TAG_CARD_VIDEO_TYPE, "");
    }

    /**
     * 最大延时
     */
    public int getDataSourceLiveDelayMax() {
        return getInt(TAG_DATASOURCE_LIVE_DELAY_MAX, 0);
    }

    public int getDataSourceLiveDelay() {
        return getInt(TAG_DATASOURCE_LIVE_DELAY, 0);
    }

    /**
     * 传了是哪个播放器
     */
    public String getPlayerSource() {
        return getString(TAG__PLAYER_SOURCE, "");
    }

    public int getDataSourceLiveType() {
        return getInt(TAG_DATASOURCE_LIVE_TYPE, 0);
    }

    /**
     * token
     */
    public String getToken() {
        return getString(TAG_TOKEN, "");
    }

    /**
     * 播放密钥
     */
    public String getDrmKey(){
        return getString(TAG_VIDEO_DRM_KEY, "");
    }

    /**
     * 获取密钥类型
     */
    public int getDrmType(){
        // Defaults to type 1 when the key is absent.
        return getInt(TAG_VIDEO_DRM_TYPE,1);
    }

    public int getVideoOrientation() {
        return getInt(TAG_VIDEO_ORIENTATION, 13);
    }

    public void updateTokenInfo() {
        // Does nothing when OTTPlayer has no token info; otherwise each token key is written only
        // if hasValue reports it absent, so values already in the request are kept. Getters such
        // as getPToken see the filled values only after this has run.
        OTTPlayer.TokenInfo info = OTTPlayer.getTokenInfo();
        if (info == null) {
            return;
        }
        if (!this.hasValue(PlaybackInfo.TAG_PTOKEN))
            this.putValue(PlaybackInfo.TAG_PTOKEN, info.accessToken);
        if (!this.hasValue(PlaybackInfo.TAG_STOKEN))
            this.putValue(PlaybackInfo.TAG_STOKEN, info.refreshToken);
        if (!this.hasValue(PlaybackInfo.TAG_ATOKEN))
            this.putValue(PlaybackInfo.TAG_ATOKEN, info.userId);
        if (!this.hasValue(PlaybackInfo.TAG_YKTK))
            this.putValue(PlaybackInfo.TAG_YKTK, info.tokenType);
        if (!this.hasValue(PlaybackInfo.TAG_CLIENT_ID))
            this.putValue(PlaybackInfo.TAG_CLIENT_ID, info.deviceId);
    }

    public PlaybackInfo() throws Exception {
        // Both constructors pass on whatever BaseInfo throws; the string form hands the JSON text
        // to BaseInfo.
        super();
    }

    public PlaybackInfo(String json) throws Exception {
        super(json);
    }

    public int getRemoteSystemPlayerMethod() {
        // Defaults to method 1 when the key is absent, matching getRemoteSystemPlayerMergeLocal.
        return getInt(TAG_SYSTEM_PLAYER_AD_MERGE_METHOD, 1);
    }

    public boolean getRemoteSystemPlayerMergeLocal() {
        JSONObject jsonObject = this.getJSONObject();
        // Mirrors getRemoteSystemPlayerMethod: an absent key counts as method 1 and gives true,
        // and any stored value other than 1 gives false.
        if (jsonObject == null || !jsonObject.containsKey(TAG_SYSTEM_PLAYER_AD_MERGE_METHOD)) {
            return true;
        }
        return jsonObject.getIntValue(TAG_SYSTEM_PLAYER_AD_MERGE_METHOD) == 1;
    }

    public String getPreAdInfo() {
        return getString(TAG_PRE_AD_INFO, "");
    }


    public int getVideoFormatType() {
        // The raw code behind getAudioType, 0 when unset.
        return getInt(TAG_VIDEO_FORMAT_TYPE, 0);
    }

    public int getRetryCount() {
        // Retry count for playback, 0 when the key is absent.
        return getInt(TAG_RETRY_COUNT, 0);
    }


    public String getUpsSource() {
        // Reads the plain "source" key, empty when unset.
        return getString(TAG_UPS_SOURCE, "");
    }
}
