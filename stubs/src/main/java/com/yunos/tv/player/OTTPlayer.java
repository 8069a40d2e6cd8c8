package com.yunos.tv.player;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.youku.aliplayercore.ChannelType;
import com.yunos.tv.player.callback.IAsyncReleaseListener;
import com.yunos.tv.player.callback.ITVComplianceCallback;
import com.yunos.tv.player.config.OTTPlayerConfig;

/**
 * Stand-in for the OTT player SDK's entry class, which is not served: no registry holds the SDK.
 * Only the members that the program calls. It keeps what init is given (the application and the
 * OTTPlayerConfig) and answers from that; the SDK's own engines (ts proxy, P2P, PCDN, HDR and
 * 4K decoders) are not there, so the switches for them answer off.
 */
public class OTTPlayer {
    public static final int preparedValue = 1;
    public static final int renderStartValue = 2;
    public static final int bufferStartValue = 3;
    public static final int bufferEndValue = 4;

    public static boolean thirdPartyApp = false;
    public static boolean dnsHostDebug = false;
    public static boolean initDone = false;
    public static ChannelType channelType = ChannelType.NORMAL;

    private static Context sAppContext;
    private static OTTPlayerConfig sConfig = new OTTPlayerConfig();
    private static Handler sHandler;
    private static PlayerType sPlayerType = PlayerType.SYSTEM;
    private static boolean sEnableTsProxy = false;
    private static boolean sGLSurfaceView = false;
    private static boolean sSpeedSkipAndroidVersionJudge = false;
    private static String sYkSdkVersion = "";
    private static IAsyncReleaseListener sAsyncReleaseListener;
    private static ITVComplianceCallback sTVComplianceCallback;
    private static TokenInfo sTokenInfo;

    /** Tokens of the signed-in account; null while nobody is signed in. */
    public static class TokenInfo {
        public String accessToken;
        public String userId;
        public String tokenType;
        public String deviceId;
        public String refreshToken;
        public String expireTime;
    }

    public interface InitListener {
        void onInitComplete(boolean success);
    }

    public static void init(Application application, OTTPlayerConfig config, boolean isAsync, InitListener listener) {
        sAppContext = application;
        if (config != null) {
            sConfig = config;
        }
        sEnableTsProxy = sConfig.isEnableTsProxy();
        initDone = true;
        if (listener != null) {
            listener.onInitComplete(true);
        }
    }

    public static boolean isInit() {
        return initDone;
    }

    public static Context getAppContext() {
        return sAppContext;
    }

    public static OTTPlayerConfig getPlayerConfig() {
        return sConfig;
    }

    public static synchronized Handler getHandler() {
        if (sHandler == null) {
            sHandler = new Handler(Looper.getMainLooper());
        }
        return sHandler;
    }

    /** The running app as the SDK reports it: package, versions, label and channel (the pid). */
    public static class AppInfo {
        public String packageName;
        public String versionName;
        public int versionCode;
        public String version;
        public String appName;
        public String logVersion = "";
        public String channel;
    }

    public static AppInfo getCurAppInfo() {
        if (sAppContext == null) {
            return null;
        }
        try {
            PackageInfo pi = sAppContext.getPackageManager().getPackageInfo(sAppContext.getPackageName(), 0);
            AppInfo info = new AppInfo();
            info.packageName = pi.packageName;
            info.versionName = pi.versionName;
            info.versionCode = pi.versionCode;
            info.version = pi.versionName;
            info.appName = String.valueOf(sAppContext.getApplicationInfo().loadLabel(sAppContext.getPackageManager()));
            info.channel = sConfig.getPid();
            return info;
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean isDebug() {
        return sConfig.isDebug();
    }

    public static boolean isDebugSurface() {
        return false;
    }

    public static boolean isDependentConfigCenter() {
        return sConfig.isNeedConfigCenter();
    }

    public static boolean isThirdParty() {
        return thirdPartyApp;
    }

    public static String getCCode() {
        return sConfig.getCcode();
    }

    public static int getLicense() {
        return sConfig.getLicense();
    }

    public static String getPid() {
        return sConfig.getPid();
    }

    public static String getAppId() {
        return sConfig.getAppId();
    }

    public static String get029dAuthCode() {
        return sConfig.getAuthCode();
    }

    public static String getSToken() {
        return sConfig.getMtopAuthCode();
    }

    public static int getSeverType() {
        return sConfig.getServerType();
    }

    public static boolean isServerTypePrepare() {
        return sConfig.getServerType() == 1;
    }

    public static String getProductName() {
        return sConfig.getProductName();
    }

    public static String getSupportVideoFrom() {
        return sConfig.getSupportVideoFrom();
    }

    public static String getDolbyAbility() {
        return sConfig.getDolbyAbility();
    }

    public static boolean isDefinitionSmoothSwitch() {
        return sConfig.isDefinitionSmoothSwitch();
    }

    public static String getUTAppKey() {
        return sConfig.getAppKey();
    }

    public static String getTopAppKey() {
        return sConfig.getAppKey();
    }

    public static String getTopAppSecret() {
        return sConfig.getAppSecret();
    }

    public static String getMTopAppKey() {
        return sConfig.getAppKey();
    }

    public static String getMTopAppSecret() {
        return sConfig.getAppSecret();
    }

    public static String getAccsAppKey() {
        return sConfig.getAccsAppKey();
    }

    public static String getYkTtid() {
        return sConfig.getCcode();
    }

    public static String getUserAgent() {
        return System.getProperty("http.agent", "");
    }

    public static String getSystemType() {
        return "android";
    }

    public static String getManuModel() {
        return Build.MANUFACTURER + "_" + Build.MODEL;
    }

    public static TokenInfo getTokenInfo() {
        return sTokenInfo;
    }

    public static ITVComplianceCallback getTVComplianceCallback() {
        return sTVComplianceCallback;
    }

    public static void setPlayerType(PlayerType playerType) {
        sPlayerType = playerType;
    }

    public static PlayerType getCurPlayerType() {
        return sPlayerType;
    }

    public static void setChannelType(ChannelType type) {
        channelType = type;
    }

    public static void setEnableTsProxy(boolean enable) {
        sEnableTsProxy = enable;
    }

    public static boolean isEnableTsProxy() {
        return sEnableTsProxy;
    }

    public static void setGLSurfaceView(boolean enable) {
        sGLSurfaceView = enable;
    }

    public static void setSpeedSkipAndroidVersionJudge(boolean skip) {
        sSpeedSkipAndroidVersionJudge = skip;
    }

    public static boolean isSpeedSkipAndroidVersionJudge() {
        return sSpeedSkipAndroidVersionJudge;
    }

    public static void setAsyncReleaseListener(IAsyncReleaseListener listener) {
        sAsyncReleaseListener = listener;
    }

    public static void setYkSdkVersion(String version) {
        sYkSdkVersion = version;
    }

    public static String getYkSdkVersion() {
        return sYkSdkVersion;
    }

    /** The SDK's merge-url module is not there. */
    public static boolean initMergeUrlModule() {
        return false;
    }

    public static void initHttpManager() {
    }

    public static void notifyMediaScene(String streamType) {
    }

    public static boolean isSetStartPosBefore() {
        return false;
    }

    public static boolean isP2POpen(String type) {
        return false;
    }

    public static boolean isMP4UsePCDN() {
        return false;
    }

    public static boolean needPreloadTsByShuttle() {
        return false;
    }

    public static boolean isTunnelMode() {
        return false;
    }

    public static boolean onlyShowStreamDefinition() {
        return false;
    }

    public static int phoneStreamMaxDefinition() {
        return 0;
    }

    public static boolean isNeed4K() {
        return false;
    }

    public static boolean isHdrSupport() {
        return false;
    }

    public static boolean isHdr4K50FPS() {
        return false;
    }

    public static boolean isHdr1080P50FPS() {
        return false;
    }

    public static boolean isForceH265() {
        return false;
    }

    public static String getDecodeResultion() {
        return "";
    }

    public static String getDecodeFPS() {
        return "";
    }
}
