/*
 * Gives the player one fixed entry point to a proxy plugin that is installed later, and starts an
 * Android service when that plugin is still missing. Most calls go through checkAvailableAndStart,
 * which forwards to the plugin when one is installed and otherwise sends a start request and
 * returns a neutral value (the input url, null, an empty string, false or 0). getLocalURL can send
 * MP4 urls to a PCDN address instead of the plugin. startPreload uses cloud switches, player type
 * and DRM type to decide whether to preload through the proxy, and remembers its last result. init
 * must supply a context before any service start can be sent.
 */
package com.calbetra.m3u8Proxy;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.calbetra.ottsdkwrapper.CloudConfigWrapper;
import com.calbetra.ottsdkwrapper.ConstantWrapper;
import com.calbetra.ottsdkwrapper.PLg;
import com.calbetra.ottsdkwrapper.UtWrapper;
import com.pelronex.pcdn.PcdnManager;
import com.yunos.tv.player.OTTPlayer;
import com.yunos.tv.player.log.SLog;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Implements the plugin interface itself, so callers use the same methods whether or not the real
 * plugin has arrived.
 */
public class PlayerProxyClient implements PlayerProxyPlugin {
    public final static String TAG = "PlayerProxyClient";

    /**
     * Combined with the app's own package name to build an explicit service intent in
     * checkAvailableAndStart.
     */
    public static final String PROXY_CLASS_NAME = "com.calbetra.m3u8Proxy.PlayerProxyService";
    public static final String PROXY_SERVICE_ACTION = "com.calbetra.m3u8Proxy.IPlayerProxy.action";
    /**
     * Holds the first non-null context passed to init; while it is null, no service start is
     * attempted.
     */
    public Context mAppContext = null;
    /**
     * Assigned once by installPlugin; while it is null, calls fall back instead of forwarding.
     */
    public com.calbetra.m3u8Proxy.PlayerProxyPlugin mPlugin = null;
    /**
     * Recorded even before a plugin exists, so installPlugin can pass it on later.
     */
    public boolean mFullScreen = false; //用于记录用户当前操作时全屏还是小窗口

    /**
     * Together with mLastPreloadLocalUrl and mLastPreloadPos, lets startPreload return the earlier
     * result when the same key is preloaded again at the same start position.
     */
    public String mLastPreloadKey;
    public String mLastPreloadLocalUrl;
    public int mLastPreloadPos;

    /**
     * Private, so the only instance is the one held by INSTANCE.
     */
    private PlayerProxyClient() {
    }

    public static PlayerProxyClient getPlayerProxyClient() {
        return PlayerProxyClient.INSTANCE.instance;
    }

    /**
     * Keeps the application context rather than the caller's, so the long-lived singleton does not
     * hold a shorter-lived context; later calls cannot replace it.
     */
    public void init(Context ctx) {
        if (mAppContext == null && ctx != null) {
            mAppContext = ctx.getApplicationContext();
        }
    }

    /**
     * Returns true only when a plugin is installed. The call that sends the start request still
     * returns false, so it takes the fallback; only calls made after installPlugin can forward.
     * While no plugin is installed, every call sends a new start request. A failed start is logged
     * and reported to the VPM shuttle value as 3.
     */
    public boolean checkAvailableAndStart() {
        if (mPlugin != null) {
            return true;
        } else if (mAppContext == null) {
            return false;
        } else {
            if (SLog.isEnable()) {
                SLog.d(TAG, "startProxy");
            }
            try {
                Intent i = new Intent(PlayerProxyClient.PROXY_SERVICE_ACTION);
                i.setClassName(mAppContext.getPackageName(),
                        PlayerProxyClient.PROXY_CLASS_NAME);
                mAppContext.startService(i);
            } catch (Throwable e) {
                PLg.e(TAG, "error startPlayerProxy", e);
                UtWrapper.VpmLogManager.updateShuttleValue(3);
            }
            return false;
        }
    }

    /**
     * Ignores a null plugin and any second plugin. Only a true full-screen flag is passed on; a
     * stored false is not sent.
     */
    public void installPlugin(com.calbetra.m3u8Proxy.PlayerProxyPlugin plugin) {
        if (mPlugin == null && plugin != null) {
            mPlugin = plugin;
            if (mFullScreen) {
                mPlugin.setFullScreenStatus(mFullScreen);
            }
        }
    }

    /**
     * Like most forwarders below, this drops the call when no plugin is installed, after asking
     * the service to start.
     */
    @Override
    public void speedMultiplier(boolean upOrDown, float multiplier) {
        if (checkAvailableAndStart())
            mPlugin.speedMultiplier(upOrDown, multiplier);
    }

    @Override
    public void seekTo(String uri, int pos) {
        if (checkAvailableAndStart())
            mPlugin.seekTo(uri, pos);
    }

    @Override
    public void onlySee(int[] tracks, int[] format) {
        if (checkAvailableAndStart())
            mPlugin.onlySee(tracks, format);
    }

    @Override
    public void releaseMemory() {
        if (checkAvailableAndStart())
            mPlugin.releaseMemory();
    }

    @Override
    public void shutDownDrm() {
        if (checkAvailableAndStart())
            mPlugin.shutDownDrm();
    }

    /**
     * Does not try to start the service; without a plugin the config is dropped.
     */
    @Override
    public void setPcdnConfig(String configs) {
        if (mPlugin != null) {
            mPlugin.setPcdnConfig(configs);
        }
    }

    /**
     * Returns a placeholder version when no plugin is installed, without starting the service.
     */
    @Override
    public String getPcdnVersion() {
        if (mPlugin != null) {
            return mPlugin.getPcdnVersion();
        }
        return "0.0.0.0";
    }

    @Override
    public void setInfoCallback(String url, PlayerInfoCallback callback) {
        if (checkAvailableAndStart())
            mPlugin.setInfoCallback(url, callback);
    }

    @Override
    public void stopServer(String key) {
        if (checkAvailableAndStart())
            mPlugin.stopServer(key);
    }

    @Override
    public void cancelPreload(List<String> uid) {
        if (checkAvailableAndStart())
            mPlugin.cancelPreload(uid);
    }

    /**
     * Stores the flag before forwarding, so it survives until a plugin is installed.
     */
    @Override
    public void setFullScreenStatus(boolean fullStatus) {
        mFullScreen = fullStatus;
        if (mPlugin != null) {
            mPlugin.setFullScreenStatus(fullStatus);
        }
    }

    /**
     * Returns null when no plugin is available.
     */
    @Override
    public Object getProxyProperty(Object name) {
        if (checkAvailableAndStart()) {
            return mPlugin.getProxyProperty(name);
        }
        return null;
    }

    /**
     * Returns the url unchanged when no plugin is installed, and does not start the service.
     */
    @Override
    public String getRealUrl(String url) {
        if (mPlugin != null) {
            return mPlugin.getRealUrl(url);
        } else {
            return url;
        }
    }

    @Override
    public void registerCallback(NetWorkListener netWorkListener) {
        if (checkAvailableAndStart())
            mPlugin.registerCallback(netWorkListener);
    }

    @Override
    public void unregisterCallback(NetWorkListener netWorkListener) {
        if (checkAvailableAndStart())
            mPlugin.unregisterCallback(netWorkListener);
    }

    /**
     * Uses an empty map, so the DRM lookup finds nothing and cannot block the MP4 PCDN path.
     */
    public String getLocalURL(String url) {
        return getLocalURL(url, new ConcurrentHashMap<String, String>());
    }

    /**
     * Checks run in this order: internal-IP urls come back unchanged, then MP4 urls may go to
     * PCDN, and the rest go to the plugin with proxy use on and internal off.
     */
    public String getLocalURL(String url, Map<String, String> map) {
        if (SceneUtil.isUrlWithIp(url) && SceneUtil.internalIp(url)) {
            Log.e("PCDN_TAG", "OTTPlayerSDK,getLocalurl,failed for url is ip");
            return url;
        }
        String logUrl = "OTTPlayerSDK,getLocalurl: " + url;
        // Matches only an MP4 name followed by a query string: "a.mp4?t=1" takes this path, plain
        // "a.mp4" goes to the plugin.
        if (OTTPlayer.isMP4UsePCDN() && url.indexOf("mp4" + "?") != -1) {
            String drmTypeNone = String.valueOf(1);
            String drmType = map.get("source drm Type");
            if (SLog.isEnable()) {
                SLog.d("PCDN_TAG", "OTTPlayerSDK,getLocalurl drmType: " + drmType);
            }
            // An empty DRM type or the value "1" allows PCDN. Any other value, such as "2",
            // returns the original url.
            if (!TextUtils.isEmpty(drmType) && !drmTypeNone.equals(drmType))
                return url;
            String tmp = getPcdnAddress("vod", url);
            // Keeps the original url when PCDN gives no usable address.
            if (!TextUtils.isEmpty(tmp)) {
                url = tmp;
            }
            if (SLog.isEnable()) {
                SLog.d("PCDN_TAG", "OTTPlayerSDK,getLocalurl PCDNAddress: " + tmp);
            }
            return url;
        }
        if (checkAvailableAndStart()) {
            Log.e("PCDN_TAG", "OTTPlayerSDK,getLocalurl,failed for url is ip");
            return mPlugin.getLocalURL(url, true, map, false);
        } else {
            Log.e("PCDN_TAG", "OTTPlayerSDK,getLocalurl,failed for playerproxy service not start");
            return url;
        }
    }

    /**
     * Same checks as the two-argument form, but the caller's flags are passed to the plugin. The
     * map must be non-null on the MP4 path, because it is read there.
     */
    @Override
    public String getLocalURL(String url, boolean isUseProxy, Map<String, String> map, boolean internal) {
        if (SceneUtil.isUrlWithIp(url) && SceneUtil.internalIp(url)) {
            Log.e("PCDN_TAG", "OTTPlayerSDK,getLocalurlaaa,failed for url is ip");
            return url;
        }
        if (OTTPlayer.isMP4UsePCDN() && url.indexOf("mp4" + "?") != -1) {
            String drmTypeNone = String.valueOf(1);
            String drmType = map.get("source drm Type");
            if (SLog.isEnable()) {
                SLog.d("PCDN_TAG", "OTTPlayerSDK,getLocalurl drmType: " + drmType);
            }
            if (!TextUtils.isEmpty(drmType) && !drmTypeNone.equals(drmType))
                return url;
            String tmp = getPcdnAddress("vod", url);
            if (!TextUtils.isEmpty(tmp)) {
                url = tmp;
            }
            if (SLog.isEnable()) {
                SLog.d("PCDN_TAG", "OTTPlayerSDK,getLocalurl PCDNAddress: " + tmp);
            }
            return url;
        }
        if (checkAvailableAndStart()) {
            String result = mPlugin.getLocalURL(url, isUseProxy, map, internal);
            Log.e("PCDN_TAG", "OTTPlayerSDK,getLocalurl,success,result is:" + result);
            return result;
        } else {
            Log.e("PCDN_TAG", "OTTPlayerSDK,getLocalurlaaa,failed for playerproxy service not start");
            return url;
        }
    }

    /**
     * A PCDN answer longer than three characters that differs from the input loses its
     * three-character code prefix. If the rest starts with "http", that rest is returned;
     * otherwise the result is empty. A null answer, a short answer or one equal to the input comes
     * back as it is.
     */
    public String getPcdnAddress(String type, String url) {
        String tmp = PcdnManager.PCDNAddress(type, url);
        if (!TextUtils.isEmpty(tmp) && tmp.length() > 3 && !tmp.equals(url)) {
            // the first three characters carry the PCDN error code
            String error = tmp.substring(0, 3);
            tmp = tmp.substring(3, tmp.length());
            String log = "OTTPlayerSDK, getPcdnAddress: " + error + ", " + tmp;
            if (!tmp.startsWith("http")) {
                return "";
            }
        }
        return tmp;
    }

    /**
     * Returns an empty string when no plugin is available.
     */
    @Override
    public String getLocalVideoClip(Map<String, String> videoClipParams) {
        if (checkAvailableAndStart())
            return mPlugin.getLocalVideoClip(videoClipParams);
        else
            return "";
    }

    /**
     * Returns null when an input is null or when the proxy is not chosen.
     */
    @Override
    public String startPreload(String url, Map<String, String> dataSource, boolean ipPreload) {
        String ret = url;
        if (url == null || dataSource == null)
            return null;
        String uri = SceneUtil.findParam(url, "vid=", "&", true);
        String definition = SceneUtil.findParam(url, "type=", "&", true);
        String preLoadKey = ret;
        // When both the vid and the type parameters are found, the key is the two joined, so the
        // same video and definition share a key across differing urls; otherwise the key is the
        // whole url.
        if (!TextUtils.isEmpty(uri) && !TextUtils.isEmpty(definition)) {
            preLoadKey = new StringBuilder(uri).append(definition).toString();
        }
        // Defaults to 1 when play_type is missing or not numeric, because the parse error is
        // swallowed.
        int playType = 1;
        try {
            String playTypeStr = dataSource.get("play_type");
            playType = Integer.parseInt(playTypeStr);
        } catch (Throwable e) {
        }

        boolean needAd = false;
        try {
            String isAd = dataSource.get("is_ad");
            // A numeric is_ad above zero marks an ad. When is_ad is absent or empty, preload_type
            // "ad" decides instead. A non-numeric is_ad leaves the value false.
            if (isAd != null && isAd.length() > 0) {
                needAd = Integer.parseInt(isAd) > 0;
            } else {
                String preloadTypeStr = dataSource.get("preload_type");
                needAd = "ad".equals(preloadTypeStr);
            }
        } catch (Throwable e) {
        }
        boolean dnaUseProxy = false;
        boolean sysUseProxy = false;
        // Ads and other content read separate cloud switches for the DNA player and the system
        // player.
        if (needAd) {
            dnaUseProxy = CloudConfigWrapper.isDnaTsProxyEnableAd(playType, 0);
            sysUseProxy = CloudConfigWrapper.isTsProxyEnableAd(playType, 0);
        } else {
            dnaUseProxy = CloudConfigWrapper.isDnaTsProxyEnable(playType, 0);
            sysUseProxy = CloudConfigWrapper.isTsProxyEnable(playType, 0);
        }
        boolean dnaPlayer = ConstantWrapper.PlayerFactory.isCurrentCore() || ConstantWrapper.PlayerFactory.isCurrentSoft();
        boolean systemPlayer = ConstantWrapper.PlayerFactory.isCurrentSystem();
        boolean dataSourceUseProxy = false;
        if (dataSource != null) {
            String drmType = dataSource.get("source drm Type");
            boolean liveUseProxy = CloudConfigWrapper.isEnableIntValue("dna_player_dlive_use_ts_proxy", 1);
            boolean vodUseProxy = CloudConfigWrapper.isEnableIntValue("dna_player_dvod_use_ts_proxy", 1);
            boolean playVod = ConstantWrapper.VideoPlaybackInfo.isPlayVod(dataSource.get("play_type"));
            // DRM types 4 and 2 go through the proxy for the system player or when enabled for live/vod
            dataSourceUseProxy = !TextUtils.isEmpty(drmType)
                    && (String.valueOf(4).equals(drmType) || String.valueOf(2).equals(drmType))
                    && (systemPlayer || liveUseProxy && !playVod || vodUseProxy && playVod);
        }
        PLg.d(TAG, "startPreload() called with: url = [" + url + "], dnaUseProxy = [" + dnaUseProxy + "], dnaPlayer = [" + dnaPlayer + "], sysUseProxy = [" + sysUseProxy + "], systemPlayer = [" + systemPlayer + "]");
        // Any one condition is enough; for example, the system player with its switch on uses the
        // proxy even when the DNA switches are off.
        if (dnaUseProxy && dnaPlayer || systemPlayer && sysUseProxy || dataSourceUseProxy) {
            int playPos = 0;
            try {
                String pos = dataSource.get("datasource_start_time_ms");
                // Only an all-digit value is parsed, so "12000" gives 12000. A value too large for
                // an int throws, is caught, and leaves 0.
                if (!TextUtils.isEmpty(pos) && TextUtils.isDigitsOnly(pos)) {
                    playPos = Integer.valueOf(pos);
                }
            } catch (Exception w) {
            }
            PLg.d(TAG, "startPreload() called with: preloadKey = [" + url + "], mLastPreloadKey = [" + mLastPreloadKey + "], Pos = [" + playPos + "], mLastPreloadPos = [" + mLastPreloadPos + "]");
            // A repeat with the same key and position returns the cached url, even a cached null.
            // It neither calls the plugin nor reports again.
            if (preLoadKey != null && preLoadKey.equals(mLastPreloadKey) && playPos == mLastPreloadPos) {
                PLg.d(TAG, "startPreload cancel");
                return mLastPreloadLocalUrl;
            }
            boolean result = false;
            // In this case ret stays the input url and result stays false.
            if (ipPreload && SceneUtil.isUrlWithIp(url) && SceneUtil.internalIp(url)) {
                // internal IP urls are not preloaded
            } else {
                if (checkAvailableAndStart()) {
                    ret = mPlugin.startPreload(url, dataSource, ipPreload);
                    result = true;
                } else {
                    // A missing plugin yields null, and that null is also cached below.
                    ret = null;
                }
            }
            String preloadPsId = "";
            if (dataSource != null && dataSource.containsKey("video_psid")) {
                preloadPsId = dataSource.get("video_psid");
            }
            // Reports 1 when the plugin was called and 0 otherwise, only when a psid is present.
            if (!TextUtils.isEmpty(preloadPsId)) {
                UtWrapper.VpmLogManager.updateVideoPreloadValue(preloadPsId, result ? 1 : 0);
            }
            // The cache is updated on both success and failure, so an immediate retry with the
            // same key and position returns the cached value.
            mLastPreloadKey = preLoadKey;
            mLastPreloadLocalUrl = ret;
            mLastPreloadPos = playPos;
            return ret;
        }
        // When no proxy condition holds, the cache is left untouched.
        return null;
    }

    @Override
    public void destroyDrmSession(String sessionTag) {
        if (checkAvailableAndStart()) {
            mPlugin.destroyDrmSession(sessionTag);
        }
    }

    @Override
    public void destroyCurrDrmSession() {
        if (checkAvailableAndStart()) {
            mPlugin.destroyCurrDrmSession();
        }
    }

    @Override
    public void startProxyServer() {
        if (checkAvailableAndStart()) {
            mPlugin.startProxyServer();
        }
    }

    /**
     * Reports no 4K support when no plugin is available, as the forwarders below return empty or
     * 0.
     */
    @Override
    public boolean netSpeedSupport4K() {
        if (checkAvailableAndStart()) {
            return mPlugin.netSpeedSupport4K();
        }
        return false;
    }

    @Override
    public String getProxyValueFromKey(String ability) {
        if (checkAvailableAndStart()) {
            return mPlugin.getProxyValueFromKey(ability);
        }
        return "";
    }

    @Override
    public void notifyLoadingStarted(String url, boolean fullScreen) {
        if (checkAvailableAndStart()) {
            mPlugin.notifyLoadingStarted(url, fullScreen);
        }
    }

    @Override
    public void notifyLoadingFinished(String url, boolean fullScreen) {
        if (checkAvailableAndStart()) {
            mPlugin.notifyLoadingFinished(url, fullScreen);
        }
    }

    @Override
    public int getHistorySpeed() {
        if (checkAvailableAndStart()) {
            return mPlugin.getHistorySpeed();
        }
        return 0;
    }

    @Override
    public String getProxyUrl(String url, String scene) {
        if (checkAvailableAndStart())
            return mPlugin.getProxyUrl(url, scene);
        // Falls back to the unproxied url.
        return url;
    }

    /**
     * Holder whose static field is created when the class is initialised, which the JVM does once.
     */
    public static class INSTANCE {
        public static PlayerProxyClient instance = new PlayerProxyClient();
    }
}
