/*
 * Gathers the common fields attached to playback analytics events and writes them into a caller's
 * map. One shared instance, created lazily by getInstance from the app context, holds app and
 * device facts read once at construction, plus per-playback fields that callers set and that reset
 * returns to defaults between sessions. fillParams copies all of it into the map, reading some
 * values live, computing the wifi signal and network label on demand, and merging the static
 * extraParams last so those entries override same-named keys. mapErrorCode turns player service
 * error codes into the playCodes value that fillParams reports.
 */
package app.tv.diagnostics;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.calbetra.m3u8Proxy.ProxyConst;
import com.youku.aliplayer.AliPlayerFactory;
import com.yunos.tv.common.network.NetworkManager;
import com.yunos.tv.player.OTTPlayer;
import com.yunos.tv.player.ad.YkAdUtils;
import com.yunos.tv.player.config.OttSystemConfig;
import com.yunos.tv.player.error.ErrorCodes;
import com.yunos.tv.player.log.SLog;
import com.yunos.tv.player.tools.SystemProUtils;

import app.ott.ad.util.AdParams;
import app.common3.PlayerExecutor;

import java.util.HashMap;
import java.util.Map;

public class UtPublicParams {
    public static final int PLAY_REASON_AUTO = 1;
    public static final int PLAY_REASON_MANUAL = 0;
    public static final int PLAY_REASON_RETRY = 2;
    /**
     * Null until the first getInstance call, which creates it from the application context.
     */
    public static UtPublicParams instance;
    /**
     * Static, so it is shared by every instance; created on the first addExtraParams or
     * putExtraParam call and left untouched by reset, so entries persist into every later
     * fillParams.
     */
    public static HashMap<String, String> extraParams;
    public int activeSeek;
    /**
     * Field initializers like this run when the instance is constructed, so these values reflect
     * OTTPlayer state at that moment and nothing in this class refreshes them.
     */
    public String channel = OTTPlayer.getPid();
    public String appKey = OTTPlayer.getUTAppKey();
    public String pid = OTTPlayer.getPid();
    public String appId = OTTPlayer.getAppId();
    public String appVer = String.valueOf(OTTPlayer.getCurAppInfo().versionCode);
    public String appName = OTTPlayer.getCurAppInfo().appName;
    public String apkName;
    public String os = "android";
    public String osVersion = Build.VERSION.RELEASE;
    public String playerVersion;
    public String appVersion;
    public String dnaVersion;
    public String uuid;
    public int displayHeight;
    public int displayWidth;
    public float density;
    public String guid;
    public String platform = "64";
    public String logVersion;
    public int license;
    public String p2pVersion;
    public String userId;
    public String ytId;
    public String videoId;
    public String albumId;
    public String showId;
    public String sessionId;
    public int playFormat;
    public int playStatus;
    public boolean isTrial;
    public long freeTime;
    public boolean isFeeView;
    public long videoAllTime;
    public int playDecoding;
    public boolean isP2p;
    public boolean isMember;
    public String extraInfo;
    public long lastReportTime;
    public String playMode;
    public long downloadSpeed;
    public String cdnIp;
    public String bitrate = "HD_h264";
    public boolean isAdPlay;
    public String wifiInfo;
    public String extraTag;
    public int videoFormat = 2;
    public long tsCount;
    public long tsLength;
    /** Bytes fetched from the CDN and over P2P in this session, and where the last segment came from (1 PCDN, 2 P2P). */
    public long cdnDownloadTotal;
    public long p2pDownloadTotal;
    public int sessionTag;
    public boolean isFullscreen = false;
    public String psid;
    /**
     * Starts at 200, is overwritten by mapErrorCode, and goes back to 200 on reset.
     */
    public int playCodes = 200;
    public String deviceChip;
    public String boardPlatform;
    public String fingerprint;
    public String productDevice;
    public String productBrand;
    public int dataSource = 1;
    public int dataSourceCfg = 1;
    public String playUrl;
    public int vt = 0;
    public int isTsProxy = -1;
    public int definition;
    public int isLogin;
    /**
     * Expected to hold one of the PLAY_REASON constants above, and is reported as its number.
     */
    public int playReason = PLAY_REASON_MANUAL;
    public int loginType = -1;
    /**
     * Neither isFirst nor isAuto is touched by reset, so they keep whatever callers last set
     * across sessions.
     */
    public boolean isFirst = true;
    public boolean isAuto = false;
    public boolean isRetry = false;
    public long lastPlayStartTime = 0;
    public long lastPlayEndTime = 0;
    public int retryCount = 0;
    public int playType = 0;
    public String videoType = "";
    public String screenId;
    public boolean isLive;
    /**
     * Null until getNetType first runs, after which it caches the last computed label.
     */
    public String netType = null;

    /**
     * Reads version strings, display metrics and build properties once, since these do not change
     * while the process runs.
     */
    public UtPublicParams(Context context) {
        // Null when that package is not installed, and fillParams then reports null for
        // player_version.
        playerVersion = getAdoPlayerVersion(context);
        dnaVersion = AliPlayerFactory.getVersion();
        uuid = OttSystemConfig.getUUID();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        displayHeight = dm.heightPixels;
        displayWidth = dm.widthPixels;
        density = dm.density;

        guid = YkAdUtils.getYkGuid(context);

        // Concatenating with "" turns the numeric logVersion into its decimal text.
        logVersion = "" + OTTPlayer.getCurAppInfo().logVersion;
        license = OTTPlayer.getLicense();
        // Starts empty, and fillParams reports the same value under both p2pVersion and
        // pcdnVersion.
        p2pVersion = "";

        deviceChip = com.yunos.tv.player.tools.SystemProUtils.getRoHardware();
        boardPlatform = com.yunos.tv.player.tools.SystemProUtils.getRoBoardPlatform();
        fingerprint = com.yunos.tv.player.tools.SystemProUtils.getRoBuildFingerprint();
        productDevice = com.yunos.tv.player.tools.SystemProUtils.getRoProductDevice();
        productBrand = com.yunos.tv.player.tools.SystemProUtils.getRoProductBrand();
    }

    // Returns the cached label at once and refreshes it in the background.
    private String getNetType() {
        // The first call computes the label on the calling thread, so a value is always returned.
        if (netType == null) {
            netType = getNetworkLabel();
        } else {
            // The background result is only seen by a later call, so a change in network shows up
            // one report late.
            PlayerExecutor.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    netType = getNetworkLabel();
                }
            });
        }
        return netType;
    }

    private String getNetworkLabel() {
        Context context = OTTPlayer.getAppContext();
        int netType = NetworkManager.getNetworkType(context);
        // 9 is ConnectivityManager.TYPE_ETHERNET
        if (netType == 9) {
            return "有线";
        } else {
            // Any type other than 9 gets the wireless label.
            return "无线";
        }
    }

    /**
     * RSSI is reported as a positive magnitude, for example -55 dBm becomes "55". Any exception,
     * such as a missing service or a null connection info, leaves the value at -1 and returns
     * "-1".
     */
    private String getWifiRssi() {
        int rssi = -1;
        try {
            WifiManager wifiManager = (WifiManager) OTTPlayer.getAppContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            rssi = Math.abs(wifiInfo.getRssi());
        } catch (Exception e) {

        }
        return String.valueOf(rssi);
    }

    /**
     * Lazy creation: the first caller builds the instance from OTTPlayer's app context, and every
     * later call returns that same object.
     */
    public static UtPublicParams getInstance() {
        if (instance == null) {
            instance = new UtPublicParams(OTTPlayer.getAppContext());
        }
        return instance;
    }

    /**
     * Returns per-playback fields to their session defaults. Several are not the field initial
     * values: playStatus becomes -1 and playDecoding becomes 2. Device facts, wifiInfo, netType,
     * isFirst, isAuto, isFullscreen, playFormat, videoType and extraParams keep their current
     * values.
     */
    public void reset() {
        userId = "";
        ytId = "";
        videoId = "";
        albumId = "";
        showId = "";
        sessionId = "";
        playType = 0;
        isLive = false;
        playStatus = -1;
        isTrial = false;
        freeTime = 0;
        isFeeView = false;
        playDecoding = 2;
        isP2p = false;
        videoAllTime = 0;
        isMember = false;
        extraInfo = "";
        playMode = "fix";
        downloadSpeed = 0;
        cdnIp = "";
        bitrate = "HD_h264";
        isAdPlay = false;
        videoFormat = 2;
        tsCount = 0;
        tsLength = 0;
        playCodes = 200;
        playUrl = null;
        vt = 0;
        isTsProxy = -1;
        definition = 0;
        psid = "";
        isLogin = 0;
        playReason = UtPublicParams.PLAY_REASON_MANUAL;
        dataSource = 1;
        dataSourceCfg = 1;
        screenId = null;
        loginType = -1;
        isRetry = false;
        lastPlayStartTime = 0;
        lastPlayEndTime = 0;
        retryCount = 0;
    }

    /**
     * Returns the installed package's versionName, or null when the package is not found.
     */
    private String getAdoPlayerVersion(Context context) {
        PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo("com.yunos.adoplayer.service", 0);
            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Case-sensitive substring test: "hls5_1080" returns true, "HLS5" returns false, and null or
     * empty returns false.
     */
    public static boolean isMp5Type(String type) {
        if (!TextUtils.isEmpty(type) && (type.contains("mp5") || type.contains("hls5") || type.contains("cmaf5"))) {
            return true;
        }
        return false;
    }

    /**
     * The whole body runs inside one try, so an exception partway through leaves the map holding
     * only the keys written before it, and the error is only printed. Keys are written in order,
     * so a later put for the same key wins.
     */
    public void fillParams(String eventID, Map<String, String> params) {
        try {
            params.put("channel", channel);
            params.put("app_key", appKey);
            params.put("pid", pid);
            params.put("app_id", appId);
            params.put("app_ver", appVer);
            params.put("app_name", appName);
            params.put("apk_name", apkName);
            params.put("os", os);
            params.put("os_ver", osVersion);
            params.put("player_version", playerVersion);
            params.put("app_version", appVersion);
            params.put("dna_version", dnaVersion);
            params.put("ott_sdk_version", "5.1.2.18");
            // Read live from OttSystemConfig rather than from the uuid field cached at
            // construction.
            params.put("uuid", OttSystemConfig.getUUID());
            params.put("dvh", String.valueOf(displayHeight));
            params.put("dvw", String.valueOf(displayWidth));
            params.put("guid", guid);
            params.put("platform", platform);
            params.put("log_version", logVersion);
            params.put("license", String.valueOf(license));
            params.put("p2pVersion", p2pVersion);
            params.put("user_id", userId);
            params.put("yt_id", ytId);
            params.put("videoID", videoId);
            params.put("albumID", albumId);
            params.put("show_id", showId);
            params.put("session_id", sessionId);
            params.put("pf", String.valueOf(playFormat));
            params.put("pst", String.valueOf(playStatus));
            params.put("pt", String.valueOf(playType));
            params.put("isLive", String.valueOf(isLive));
            params.put("screen_id", screenId);
            params.put("istrial", isTrial ? "true" : "false");
            // Computed on first use and then cached in the field; reset never clears it, so later
            // reports reuse the first reading.
            if (TextUtils.isEmpty(wifiInfo)) {
                wifiInfo = getWifiRssi();
            }
            params.put("wifi_info", wifiInfo);
            params.put("free_time", String.valueOf(freeTime));
            params.put("isFeeView", isFeeView ? "1" : "0");
            params.put("play_decoding", String.valueOf(playDecoding));
            params.put("isp2p", isP2p ? "1" : "0");
            params.put("video_all_time", String.valueOf(videoAllTime));
            params.put("is_member", isMember ? "true" : "false");
            params.put("eventID", eventID);
            params.put("systs", "" + System.currentTimeMillis());
            params.put("play_mode", playMode);
            params.put("downloadSpeed", "" + downloadSpeed);
            params.put("cdnIP", cdnIp);
            params.put("bitrate", bitrate);
            params.put("is_ad_play", isAdPlay ? "true" : "false");
            // The three ad keys come from the shared PlayerUtManager's adStatistics at the moment
            // of the call.
            params.put("is_ad", PlayerUtManager.getInstance().adStatistics.fetched ? "true" : "false");  //是否有广告
            params.put("ad_cnt", String.valueOf(PlayerUtManager.getInstance().adStatistics.adIndex));   //广告个数
            params.put("ads_sus", PlayerUtManager.getInstance().adStatistics.adsSus);
            // May queue a background refresh of the cached label, as getNetType describes.
            params.put("net_type", getNetType());
            params.put("video_format", String.valueOf(videoFormat));
            params.put("ts_cnt", String.valueOf(tsCount));
            params.put("ts_length", String.valueOf(tsLength));
            params.put("is_fullscreen", isFullscreen ? "1" : "0");
            params.put("play_codes", String.valueOf(playCodes));
            params.put("psid", psid);
            params.put("device_model", SystemProUtils.getDeviceModel());
            params.put("device_chip", deviceChip);
            params.put("board_platform", boardPlatform);
            params.put("fingerprint", fingerprint);
            params.put("product_device", productDevice);
            params.put("product_brand", productBrand);
            params.put("has_youku", "true");
            params.put("ccode", OTTPlayer.getCCode());
            params.put("product_name", OTTPlayer.getProductName());
            // play_url is written only when playUrl is non-empty; otherwise the key is not added.
            if (!TextUtils.isEmpty(playUrl)) {
                params.put("play_url", playUrl);
            }
            params.put("vt", String.valueOf(vt));

            params.put("isTsProxy", String.valueOf(isTsProxy));
            params.put("ts_proxy_version", ProxyConst.TS_PROXY_VER_VALUE);

            params.put("definition", String.valueOf(definition));
            params.put("isThirdParty", OTTPlayer.thirdPartyApp ? "1" : "0");
            params.put("play_reason", String.valueOf(playReason));
            params.put("data_source", String.valueOf(dataSource));
            params.put("data_source_cfg", String.valueOf(dataSourceCfg));
            params.put("is_login", String.valueOf(isLogin));
            params.put("is_first", String.valueOf(isFirst));
            params.put("is_auto", String.valueOf(isAuto));
            //utid
            params.put("utid", AdParams.getUtdid());
            params.put("mac", OttSystemConfig.getMacAddress(OttSystemConfig.walnmac));
            params.put("ethmac", OttSystemConfig.getMacAddress(OttSystemConfig.ethmac));

            params.put("pcdnVersion", p2pVersion);

            // Merged last, so any entry added through addExtraParams or putExtraParam replaces a
            // same-named key set above.
            if (extraParams != null) {
                params.putAll(extraParams);
            }

            if (OTTPlayer.isDebug()) {
                SLog.d("UtPublic", "UtPublic fill is_first=" + isFirst + " is_auto=" + isAuto);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getVideoType() {
        return videoType;
    }

    public void setVideoType(String videoType) {
        this.videoType = videoType;
    }

    public void cacheNetType(String videoUrl) {
        if (!TextUtils.isEmpty(videoUrl)) {
            Uri uri = Uri.parse(videoUrl);
            videoType = (uri != null ? uri.getQueryParameter("type") : null);
        }
    }

    /**
     * Groups are checked in order and the first match sets playCodes to a shared negative code. A
     * code that matches no group is stored unchanged, so an unlisted code 12345 gives playCodes
     * 12345.
     */
    public void mapErrorCode(int dnaUpsErrorCode) {
        if (dnaUpsErrorCode == ErrorCodes.DNA_UPS_ERR_201002002.getCode()
                || dnaUpsErrorCode == ErrorCodes.DNA_UPS_ERR_201002003.getCode()) {
            playCodes = -105;
        } else if (dnaUpsErrorCode == ErrorCodes.DNA_UPS_ERR_201002004.getCode()) {
            playCodes = -102;
        } else if (dnaUpsErrorCode == ErrorCodes.DNA_UPS_ERR_201001004.getCode()
                || dnaUpsErrorCode == ErrorCodes.DNA_UPS_ERR_201003003.getCode()
                || dnaUpsErrorCode == ErrorCodes.DNA_UPS_ERR_200000404.getCode()) {
            playCodes = -106;
        } else if (dnaUpsErrorCode == ErrorCodes.DNA_UPS_ERR_201003006.getCode()
                || dnaUpsErrorCode == ErrorCodes.DNA_UPS_ERR_200026003.getCode()
                || dnaUpsErrorCode == ErrorCodes.DNA_UPS_ERR_200000401.getCode()) {
            playCodes = -107;
        } else if (dnaUpsErrorCode == ErrorCodes.DNA_UPS_ERR_201003007.getCode()
                || dnaUpsErrorCode == ErrorCodes.DNA_UPS_ERR_201003001.getCode()
                || dnaUpsErrorCode == ErrorCodes.MTOP_NoSupportedTrialResource.getCode()) {
            playCodes = -112;
        } else if (dnaUpsErrorCode == ErrorCodes.DNA_UPS_ERR_200100001.getCode()) {
            playCodes = -202;
        } else if (dnaUpsErrorCode == ErrorCodes.DNA_UPS_ERR_200020101.getCode()) {
            playCodes = -100;
        } else {
            playCodes = dnaUpsErrorCode;
        }
    }

    /**
     * Creates the shared map even when params is null. Entries are copied in, replacing any same
     * keys, and stay for every later fillParams because reset does not clear them.
     */
    public void addExtraParams(HashMap<String, String> params) {
        if (extraParams == null) {
            extraParams = new HashMap<String, String>();
        }
        if (params != null) {
            extraParams.putAll(params);
        }
    }

    /**
     * Static variant for a single entry; a null value is stored as-is and later written into the
     * report map as null.
     */
    public static void putExtraParam(String key, String value) {
        if (extraParams == null) {
            extraParams = new HashMap<String, String>();
        }
        extraParams.put(key, value);
    }
}
