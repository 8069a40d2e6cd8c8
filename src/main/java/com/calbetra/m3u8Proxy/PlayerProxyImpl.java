/*
 * Exposes the player-facing side of a local HLS proxy as one shared object. init stores the
 * application context, installs this object into PlayerProxyClient and starts the local proxy
 * server on a pool thread. Most other methods turn a player call into a static call on
 * LocalServerHelp, TsMemoryManager, M3u8Data or the DRM wrapper, often after mapping a local proxy
 * URL back to its m3u8 key. Server network events arrive at one internal listener, which relays
 * each event to every callback added through registerCallback. The callback list is shared state,
 * guarded by its own monitor.
 */
package com.calbetra.m3u8Proxy;

import android.content.Context;
import android.text.TextUtils;

import com.calbetra.drm.base.DrmBase;
import com.calbetra.drm.irdeto.DrmWrapper;
import com.calbetra.m3u8Proxy.PUtils.ShuttleLog;
import com.calbetra.m3u8Proxy.p2pvideocache.P2PFetchTimer;
import com.calbetra.m3u8Proxy.p2pvideocache.P2PLocationInfo;
import com.calbetra.m3u8Proxy.p2pvideocache.P2PProxyCacheUtils;
import com.calbetra.m3u8Proxy.p2pvideocache.PP2PEngineMgr;
import com.calbetra.m3u8Proxy.playlist.HlsMediaPlaylist;
import com.calbetra.m3u8Proxy.videoclip.ProxyClipManager;
import com.calbetra.ottsdkwrapper.ConstantWrapper;
import com.calbetra.ottsdkwrapper.PLg;
import com.calbetra.ottsdkwrapper.VideoClipParamWrapper;
import com.yunos.tv.common.http.HttpRequestManager;

import lib.common.http.core.config.HttpDnsConfig;
import lib.common.http.core.net.HttpDns;
import lib.common.http.core.net.SslFactory;

import p2p.client.RemoteP2pClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.OkHttpClient;

import org.json.JSONObject;

/**
 * Callers reach the object only through getInstance, because the constructor is private.
 */
public class PlayerProxyImpl implements PlayerProxyPlugin {
    public static final String TAG = "PlayerProxyImpl";
    /**
     * Holds the application context once the first successful init has run. It is null before
     * that, so startProxyServer, startPreload and the P2P timer setup all receive a null context
     * if they run earlier.
     */
    public Context mAppContext = null;
    /**
     * The one listener handed to LocalServerHelp in startProxyServer. It owns no logic and
     * forwards every event to the callbacks in mListeners.
     */
    public NetWorkListener mYoukuHTTPDNetWorkListener = null;
    /**
     * Every add, remove and dispatch synchronizes on this list object, so the field must keep
     * pointing at the same list for the locking to mean anything.
     */
    public ArrayList<NetWorkListener> mListeners = new ArrayList<NetWorkListener>();

    /**
     * Holder class. JVM class initialization runs once, so every getInstance call returns the same
     * object, and that object is built when the holder is first touched.
     */
    public static class INSTANCE {
        public static PlayerProxyImpl instance = new PlayerProxyImpl();
    }

    public static PlayerProxyImpl getInstance() {
        return INSTANCE.instance;
    }

    private void setupHttpClient(Context context) {

        if (ShuttleLog.isPrintI()) {
            PLg.i(TAG, "setupHttpClient() - context:" + context);
        }

        HttpDnsConfig.setEnabled(true);
        HttpDns.putHostIp("staging1.example", "203.0.113.10");
        HttpDns.putHostIp("staging2.example", "203.0.113.10");
        HttpDns.putHostIp("staging3.example", "203.0.113.10");
        HttpDns.putHostIp("staging4.example", "203.0.113.10");
        HttpDns.putHostIp("staging5.example", "203.0.113.10");
        HttpDns.putHostIp("staging6.example", "203.0.113.10");

        try {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            // SSL & DNS
            builder.sslSocketFactory(SslFactory.getSslSocketFactory());
            builder.dns(new HttpDns(context, true));

            // Replace Client
            HttpRequestManager.resetClient();

            HttpRequestManager.setClient(builder.build());

            if (ShuttleLog.isPrintD()) {
                PLg.i(TAG, "setupHttpClient()");
            }
        } catch (Exception e) {
            if (ShuttleLog.isPrintE()) {
                PLg.e(TAG, "setupHttpClient() - caught exception:", e);
            }
            e.printStackTrace();
        }
    }

    private PlayerProxyImpl() {

        // Builds the relay listener. Each event method copies mListeners under the lock and calls
        // each non-null entry in registration order with the same arguments.
        mYoukuHTTPDNetWorkListener = new NetWorkListener() {

            @Override
            public void onM3u8Info(ErrorCode errorCode, String url, boolean isTrail, String pageUrl, int recursiveCount, Map<String, String> stat) {
                // The loop walks a copy taken under the lock. A callback that registers or
                // unregisters on the same thread re-enters this monitor and changes the live list,
                // not the copy, so an added entry is not reached until the next event.
                synchronized (mListeners) {
                    List<NetWorkListener> snapshot = new ArrayList<NetWorkListener>(mListeners);
                    int count = snapshot.size();
                    for (int i = 0; i < count; i++) {
                        NetWorkListener cb = snapshot.get(i);
                        if (null != cb) {
                            cb.onM3u8Info(errorCode, url, isTrail, pageUrl, recursiveCount, stat);
                        }
                    }
                }
            }

            @Override
            public void onTsInfo(ErrorCode errorCode, String url, Map<String, String> stat) {
                // The lock stays held while callbacks run. A slow callback therefore delays
                // registerCallback, unregisterCallback and every other event on other threads
                // until it returns.
                synchronized (mListeners) {
                    List<NetWorkListener> snapshot = new ArrayList<NetWorkListener>(mListeners);
                    int count = snapshot.size();
                    for (int i = 0; i < count; i++) {
                        NetWorkListener cb = snapshot.get(i);
                        if (null != cb) {
                            cb.onTsInfo(errorCode, url, stat);
                        }
                    }
                }

            }

            @Override
            public void onDuration(double duration) {
                synchronized (mListeners) {
                    List<NetWorkListener> snapshot = new ArrayList<NetWorkListener>(mListeners);
                    int count = snapshot.size();
                    for (int i = 0; i < count; i++) {
                        NetWorkListener cb = snapshot.get(i);
                        if (null != cb) {
                            cb.onDuration(duration);
                        }
                    }
                }

            }

            @Override
            public void onBackupInfo(ErrorCode errorCode, String url, Map<String, String> stat) {
                synchronized (mListeners) {
                    List<NetWorkListener> snapshot = new ArrayList<NetWorkListener>(mListeners);
                    int count = snapshot.size();
                    for (int i = 0; i < count; i++) {
                        NetWorkListener cb = snapshot.get(i);
                        if (null != cb) {
                            cb.onBackupInfo(errorCode, url, stat);
                        }
                    }
                }

            }


            @Override
            public void onNetSpeedStatus(int iType, int ts_type, int speed, int bytes, int dataNum, int isM3u8_complete) {
                synchronized (mListeners) {
                    List<NetWorkListener> snapshot = new ArrayList<NetWorkListener>(mListeners);
                    int count = snapshot.size();
                    for (int i = 0; i < count; i++) {
                        NetWorkListener cb = snapshot.get(i);
                        if (null != cb) {
                            cb.onNetSpeedStatus(iType, ts_type, speed, bytes, dataNum, isM3u8_complete);
                        }
                    }
                }
            }

            @Override
            public void onNetException(ErrorCode errorCode, String url, Exception exception, int recursiveCount, String pageUrl, int type, int tstype, int duration, int ret, int connectCost, int speed, int size, String from, Map<String, String> stat) {
                synchronized (mListeners) {
                    List<NetWorkListener> snapshot = new ArrayList<NetWorkListener>(mListeners);
                    int count = snapshot.size();
                    for (int i = 0; i < count; i++) {
                        NetWorkListener cb = snapshot.get(i);
                        if (null != cb) {
                            cb.onNetException(errorCode, url, exception, recursiveCount, pageUrl, type, tstype, duration, ret, connectCost, speed, size, from, stat);
                        }
                    }
                }
            }

            @Override
            public void onRunningStatus(ErrorCode errorCode, String url, Map<String, String> stat) {
                synchronized (mListeners) {
                    List<NetWorkListener> snapshot = new ArrayList<NetWorkListener>(mListeners);
                    int count = snapshot.size();
                    for (int i = 0; i < count; i++) {
                        NetWorkListener cb = snapshot.get(i);
                        if (null != cb) {
                            cb.onRunningStatus(errorCode, url, stat);
                        }
                    }
                }

            }
        };
    }

    /**
     * Only the first call with a usable context does any setup. Calls with a null context return
     * at once and change nothing.
     */
    public void init(Context context) {
        if (ShuttleLog.isPrintD()) {
            PLg.i(TAG, "init() - context:" + context);
        }
        if (null == context) {
            return;
        }
        // Acts as the run-once guard. If getApplicationContext returns null, mAppContext stays
        // null, so a later init call can try again.
        if (null == mAppContext) {
            mAppContext = context.getApplicationContext();
            if (null == mAppContext) {
                if (ShuttleLog.isPrintE()) {
                    PLg.e(TAG, "failed to get application context");
                }
                return;
            }

            //安装当前插件
            PlayerProxyClient.getPlayerProxyClient().init(mAppContext);
            // mAppContext is assigned before this point, so the plugin is installed and the server
            // started with the application context rather than the caller's context.
            PlayerProxyClient.getPlayerProxyClient().installPlugin(this);
            // Publishes a JVM-wide system property that other code in the process can read with
            // System.getProperty to see that init has run.
            System.setProperty("com.calbetra.m3u8Proxy.PlayerProxyService", "started");
            ProxyConfig.TTID = ConstantWrapper.OttMTopConst.getTtid();
            ProxyConfig.IS_DEBUG = ConstantWrapper.OTTPlayer.isDebug();

            // The server starts asynchronously, so init returns before LocalServer.init finishes
            // and before the relay listener is attached.
            ThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    startProxyServer();
                }
            });
        }
    }


    @Override
    public void stopServer(String mContentUrl) {
        LocalServerHelp.stop(mContentUrl);
    }

    @Override
    public String getLocalURL(String uri, boolean isLive, Map<String, String> properties, boolean is_ad) {
        // Always targets the loopback address on ProxyConfig.PROXY_LOCAL_PORT, so the returned URL
        // points at this device's proxy server.
        return LocalServerHelp.getLocalURL(uri, "127.0.0.1", ProxyConfig.PROXY_LOCAL_PORT, isLive, properties, is_ad);
    }

    @Override
    public String getProxyUrl(String key, String backup_url) {
        // ConcurrentHashMap rejects null values, and the isEmpty check also keeps a null backup
        // URL out of the map. An empty map means no backup.
        Map<String, String> properties = new ConcurrentHashMap<String, String>();
        if (!TextUtils.isEmpty(backup_url)) {
            properties.put("m3u8_request_url_backup", backup_url);
        }
        return LocalServerHelp.getLocalURL(key, properties);
    }

    @Override
    public void destroyDrmSession(String drmInfo) {
        // DRM teardown does nothing unless DRM_ENABLED is set. Both DRM kinds are then tried, each
        // with its own null check, so one missing session does not skip the other.
        if (!ProxyInnerConfig.DRM_ENABLED)
            return;
        DrmBase drmBase = DrmWrapper.getInstance().getCurrDrm(DrmWrapper.DRM_IRDETOD);
        if (drmBase != null) {
            drmBase.destroyDrmSessionAsync(drmInfo);
        }
        drmBase = DrmWrapper.getInstance().getCurrDrm(DrmWrapper.DRM_ALI);
        if (drmBase != null) {
            drmBase.destroyDrmSessionAsync(drmInfo);
        }
    }

    @Override
    public void destroyCurrDrmSession() {
        if (!ProxyInnerConfig.DRM_ENABLED)
            return;
        DrmBase drmBase = DrmWrapper.getInstance().getCurrDrm(DrmWrapper.DRM_IRDETOD);
        if (drmBase != null) {
            drmBase.destroyCurrDrmSessionAsync();
        }
        drmBase = DrmWrapper.getInstance().getCurrDrm(DrmWrapper.DRM_ALI);
        if (drmBase != null) {
            drmBase.destroyCurrDrmSessionAsync();
        }
    }

    @Override
    public void shutDownDrm() {
        if (!ProxyInnerConfig.DRM_ENABLED)
            return;
        DrmBase drmBase = DrmWrapper.getInstance().getCurrDrm(DrmWrapper.DRM_IRDETOD);
        if (drmBase != null) {
            drmBase.shutdown();
        }
        drmBase = DrmWrapper.getInstance().getCurrDrm(DrmWrapper.DRM_ALI);
        if (drmBase != null)
            drmBase.shutdown();
    }

    @Override
    public String getLocalVideoClip(Map<String, String> mPlayUrlRequestInfo) {
        // A null request map is treated as an unknown video type, and the method returns "".
        String videoType = (mPlayUrlRequestInfo == null) ? "" : mPlayUrlRequestInfo.get("card_video_type");
        if (ProxyConst.isSmallVideoClip(videoType)) {
            String videoId = mPlayUrlRequestInfo.get("clip_id");
            // A clip with no id cannot be looked up, so the empty string is returned.
            if (TextUtils.isEmpty(videoId)) {
                return "";
            }

            String showId = mPlayUrlRequestInfo.get("clip_from");
            String duration = mPlayUrlRequestInfo.get("clip_duration");
            String bitStream = mPlayUrlRequestInfo.get("clip_definition");

            // The clip cache is keyed by show id, clip id, definition and duration taken from the
            // request map. Any of the last three may be null if its entry is absent.
            VideoClipParamWrapper param = new VideoClipParamWrapper(showId, videoId, bitStream, duration);
            return ProxyClipManager.getInstance().getVideoClipCache(param);
        }

        return "";
    }

    @Override
    public void cancelPreload(List<String> mPlayUrlRequestInfo) {
        LocalServerHelp.clearPreload(mPlayUrlRequestInfo);
    }

    @Override
    public String startPreload(String key, Map<String, String> properities, boolean getUrl) {
        // The start position defaults to 0. It changes only when datasource_start_time_ms holds
        // digits alone, so a value such as "-500" or "12.5" leaves it at 0.
        int currentPosition = 0;
        if (properities != null) {
            if (properities.containsKey("datasource_start_time_ms")) {
                String curr_position = properities.get("datasource_start_time_ms");
                if (!TextUtils.isEmpty(curr_position) && TextUtils.isDigitsOnly(curr_position)) {
                    currentPosition = Integer.parseInt(curr_position);
                }
            }
        }

        boolean isAdPreload = false;
        // is_ad takes priority over preload_type. Values are traced like this: is_ad "1" gives
        // true, and is_ad "0" gives false without checking preload_type. When is_ad is absent or
        // empty, preload_type "ad" gives true. A non-numeric is_ad such as "yes" throws inside the
        // try and leaves the flag false.
        try {
            if (properities != null) {
                String ad_preload_time = properities.get("is_ad");
                if (ad_preload_time != null && ad_preload_time.length() > 0) {
                    int value = Integer.parseInt(ad_preload_time);
                    if (value > 0) {
                        isAdPreload = true;
                    }
                } else if ("ad".equals(properities.get("preload_type"))) {
                    isAdPreload = true;
                }
            }
        } catch (Throwable e) {
        }

        // With a null property map no preload starts at all, but a URL can still be returned
        // below.
        if (properities != null) {
            String drmType = properities.get("source drm Type");
            // DRM sources named by either DRM wrapper type are not preloaded. Every other source,
            // including one with no drm type entry, is preloaded from currentPosition.
            if (!TextUtils.isEmpty(drmType) && (DrmWrapper.DRM_IRDETOD.equals(drmType) || DrmWrapper.DRM_ALI.equals(drmType))) {
                if (ProxyInnerConfig.isDebugDrm() && ShuttleLog.isPrintI()) {
                    PLg.i(TAG, "startPreload drm do nothing");
                }
            } else {
                LocalServerHelp.startPreload(getAppContext(), key, currentPosition);
            }
        }
        // getUrl decides the return value independently of whether a preload ran. The URL call
        // passes isLive false and a final true flag, unlike getLocalURL.
        if (getUrl) {
            return LocalServerHelp.getLocalURL(key, "127.0.0.1", ProxyConfig.PROXY_LOCAL_PORT, false, properities, isAdPreload, true);
        }
        return null;
    }

    @Override
    public void releaseMemory() {
        TsMemoryManager.releaseMemory();
    }

    @Override
    public void notifyLoadingStarted(String m3u8Url, boolean ts2mp4) {
        // The player passes the local proxy URL, and findM3u8KeyFromLocalUri turns it into the
        // integer key that TsMemoryManager indexes by. The same mapping is used in setInfoCallback
        // and seekTo.
        TsMemoryManager.notifyLoadingStarted(LocalServerHelp.findM3u8KeyFromLocalUri(m3u8Url, true), ts2mp4);
    }

    @Override
    public void notifyLoadingFinished(String m3u8Url, boolean ts2mp4) {
        TsMemoryManager.notifyLoadingFinished(LocalServerHelp.findM3u8KeyFromLocalUri(m3u8Url, true), ts2mp4);
    }

    @Override
    public void setInfoCallback(String m3u8Url, PlayerInfoCallback callback) {
        TsMemoryManager.setInfoCallback(LocalServerHelp.findM3u8KeyFromLocalUri(m3u8Url, true), callback);
    }


    @Override
    public String getRealUrl(String url) {
        return LocalServerHelp.getRealUrl(url);
    }

    @Override
    public void speedMultiplier(boolean enable, float rate) {
        RuntimeConfig.speedMultiplier(enable, rate);
    }

    /**
     * Returns segment details for a playback position, or null for an empty URL, a negative index,
     * an unknown m3u8, a playlist with no segments, an out-of-range segment or any exception.
     */
    public JSONObject getTsInfoImmed(String url, int index) {
        JSONObject jsonObject = null;
        try {
            if (!TextUtils.isEmpty(url) && index >= 0) {
                int key = M3u8Data.findKey(url);
                if(ShuttleLog.isPrintD()) {
                    PLg.i(TAG, "getTsInfo m3u8:" + url + " key:" + key);
                }
                // Keys above zero identify a known playlist. Any other result only logs the
                // currently playing key and falls through to return null.
                if(key > 0) {
                    HlsMediaPlaylist playList = M3u8Data.getHlsMediaPlaylist(key);
                    if (playList == null || playList.segments == null) {
                        if(ShuttleLog.isPrintD()) {
                            PLg.i(TAG, "getTsInfo playlist null!");
                        }
                        return null;
                    }

                    // getStartSegNo converts the caller's index into a segment number within this
                    // playlist, and that number is then range-checked against the segment list.
                    int tsindex = M3u8Data.getStartSegNo(index, playList);
                    if(ShuttleLog.isPrintD()) {
                        PLg.i(TAG, "getTsInfo tsIndex:" + tsindex);
                    }
                    jsonObject = new JSONObject();
                    // The segment URL is resolved against the playlist's real URL. Durations and
                    // start times are in microseconds, as the field names give them. If tsindex
                    // falls outside the list, the new JSON object is dropped and null is returned.
                    if(tsindex >= 0 && tsindex < playList.segments.size()) {
                        HlsMediaPlaylist.Segment segment = playList.segments.get(tsindex);
                        jsonObject.put("url", segment.getUrl(playList.getRealUrl()));
                        jsonObject.put("duration", segment.durationUs);
                        jsonObject.put("startTime", segment.relativeStartTimeUs);
                        jsonObject.put("index", tsindex);
                        return jsonObject;
                    }
                }
                else {
                    int playingkey = M3u8Data.getPlayingKey();
                    if (ShuttleLog.isPrintD()) {
                        PLg.i(TAG, "getTsInfo playingKey:" + playingkey + " m3u8:" + M3u8Data.getOriginalUri(playingkey));
                    }
                }
            }
        } catch (Exception e) {
            if (ShuttleLog.isPrintW()) {
                PLg.w(TAG, "getTsInfo error", e);
            }
        }
        return null;
    }

    @Override
    public Object getProxyProperty(Object obj) {
        try {
            // Reads one JSON request and answers the first matching query in a fixed order. The
            // order is: current downloading segment info, then the last failed CDN IP, then
            // segment info by index, each needing a known m3u8 key. After those come the DNS
            // success count, and finally a player-type update that returns null. Anything that is
            // not a JSONObject, and any thrown error, also yields null.
            if (obj instanceof JSONObject) {
                JSONObject jsonObject = (JSONObject) obj;
                String m3u8 = jsonObject.optString("m3u8");
                int m3u8Key = m3u8 != null ? LocalServerHelp.findM3u8KeyFromLocalUri(m3u8, true) : 0;
                long lastTs = jsonObject.optLong("curDownTsInfo", -1);
                long lastFailCdnIp = jsonObject.optLong("lastFailCdnIp", -1);
                int tsInfoOfIndex = jsonObject.optInt("tsInfoOfIndex", -1);
                // curDownTsInfo and lastFailCdnIp count only when positive, and tsInfoOfIndex
                // counts when zero or more. So a request carrying both curDownTsInfo 5 and
                // tsInfoOfIndex 2 returns the segment info for 5.
                if (m3u8Key > 0 && lastTs > 0) {
                    return TsMemoryManager.getTsInfo(m3u8Key, lastTs);
                } else if (m3u8Key > 0 && lastFailCdnIp > 0) {
                    return TsMemoryManager.getLastFailCdnIp(m3u8Key, lastFailCdnIp);
                } else if (m3u8Key > 0 && tsInfoOfIndex >= 0) {
                    return TsMemoryManager.getTsInfoWithIndex(m3u8Key, tsInfoOfIndex);
                }
                if ("1".equals(jsonObject.optString("getDnsSucCount"))) {
                    return HttpNetTool.getDnsSucCount();
                }
                // Reached only when no earlier query matched. It changes stored state for the m3u8
                // key instead of answering.
                int playerType = jsonObject.optInt("player_type", -1);
                if (m3u8Key > 0 && playerType >= 0) {
                    M3u8Data.changePlayerType(m3u8Key, playerType);
                }

            }
        } catch (Throwable e) {
        }
        return null;
    }


    @Override
    public int getHistorySpeed() {
        return TsMemoryManager.getHistorySpeed();
    }

    @Override
    public boolean netSpeedSupport4K() {
        return TsMemoryManager.netSpeedSupport4K();
    }

    @Override
    public void setFullScreenStatus(boolean fullscreen) {
        TsMemoryThread.setFullScreenStatus(fullscreen);
    }

    @Override
    public void seekTo(String key, int position) {
        TsMemoryManager.seekTo(LocalServerHelp.findM3u8KeyFromLocalUri(key, true), position);
    }

    @Override
    public String getProxyValueFromKey(String key) {

        try {
            // Returns a value for the version and speed keys. The other recognized keys are
            // commands whose effect is the call itself, and for them, as for unknown keys and
            // errors, the result is "".
            if ("ts_proxy_ver_value".equals(key)) {
                return "5.0.0.31";
            } else if ("ts_real_time_speed".equals(key)) {
                return String.valueOf(TsMemoryThread.REAL_TIME_SPEED);
            } else if ("shuttle_limit_speed".equals(key)) {
                return String.valueOf(RuntimeConfig.isLimitSpeedOnVodEnable());
            } else if ("shuttle_app_exit".equals(key)) {
                if (ProxyInnerConfig.isP2pDebug() && ShuttleLog.isPrintI()) {
                    PLg.i(TAG, "getProxyValueFromKey key : " + key);
                }
                // App exit stops every P2P engine through PP2PEngineMgr.
                PP2PEngineMgr.getInstance().stopAll();
            } else if ("shuttle_app_onbackground".equals(key)) {
                if (ProxyInnerConfig.isP2pDebug() && ShuttleLog.isPrintI()) {
                    PLg.i(TAG, "getProxyValueFromKey key : " + key);
                }
                // The background flag is set before the delayed unpublish is scheduled. Returning
                // to the foreground clears the flag and removes that pending unpublish.
                P2PProxyCacheUtils.mOnAppBackground = true;
                PP2PEngineMgr.getInstance().unPublishDelay();
            } else if ("shuttle_app_onforeground".equals(key)) {
                if (ProxyInnerConfig.isP2pDebug() && ShuttleLog.isPrintI()) {
                    PLg.i(TAG, "getProxyValueFromKey key : " + key);
                }
                P2PProxyCacheUtils.mOnAppBackground = false;
                PP2PEngineMgr.getInstance().removeMessageOnBgUnpublish();
            } else if (!TextUtils.isEmpty(key) && key.startsWith("ott_player_history:")) {
                LocalServerHelp.startLoadHistory(key);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public void setPcdnConfig(String config) {
        ProxyP2pUtil.setPcdnConfig(config);
    }

    @Override
    public String getPcdnVersion() {
        return ProxyP2pUtil.getPcdnVersion();
    }

    @Override
    public void registerCallback(NetWorkListener cb) {
        if (ShuttleLog.isPrintD()) {
            PLg.i(TAG, "registerCallback() called with: cb = [" + cb + "]");
        }
        // Null callbacks are ignored, and an equal callback already in the list is not added
        // twice. A listener is therefore notified once per event however often it registers.
        if (null != cb) {
            synchronized (mListeners) {
                if (!mListeners.contains(cb)) {
                    mListeners.add(cb);
                }
            }
        }
    }

    @Override
    public void unregisterCallback(NetWorkListener cb) {
        if (ShuttleLog.isPrintD()) {
            PLg.i(TAG, "unregisterCallback() called with: cb = [" + cb + "]");
        }
        if (null != cb) {
            synchronized (mListeners) {
                // Removes only the first equal entry. Because registration rejects duplicates,
                // that is the only one.
                int i = mListeners.indexOf(cb);
                if (i >= 0) {
                    mListeners.remove(i);
                }
            }
        }
    }

    @Override
    public void onlySee(final int[] pos, final int[] startSegInd) {
        // The work runs on the pool, so this returns at once. The arrays are captured, not copied,
        // so changes the caller makes before the task runs are seen by TsMemoryManager.
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                TsMemoryManager.onlySee(pos, startSegInd, true);
            }
        });
    }

    @Override
    public void startProxyServer() {
        // Elapsed time is measured only around LocalServer.init and logged at debug level.
        long startTime = System.currentTimeMillis();

        if (ShuttleLog.isPrintD()) {
            PLg.i(TAG, "startProxyServer ...");
        }

        // The server must be initialized before the relay listener is attached and saved state is
        // restored below.
        LocalServer.init(getAppContext(), ProxyConfig.appKey);

        if (ShuttleLog.isPrintD()) {
            PLg.i(TAG, "startProxyServer_used_time(ms):" + String.valueOf(System.currentTimeMillis() - startTime));
        }
        // From here on, server network events reach every callback registered through
        // registerCallback.
        LocalServerHelp.setNetWorkListener(mYoukuHTTPDNetWorkListener);
        LocalServerHelp.restore();

        HttpNetTool.restoreSpeedIp();

        // PCDN is started twice, once with each flag value.
        ProxyP2pUtil.startPcdn(true);
        ProxyP2pUtil.startPcdn(false);

        if (ShuttleLog.isPrintD()) {
            PLg.i(TAG, "startProxyServer isthridParty:" + ConstantWrapper.OTTPlayer.isThirdParty());
        }

        // Third-party players stop here, so they skip P2P location lookup and the P2P fetch timer.
        if (ConstantWrapper.OTTPlayer.isThirdParty()) {
            return;
        }
        P2PLocationInfo.getFromNet();
        // Timer setup is passed to RemoteP2pClient.runOrQueue, which decides when the Runnable
        // runs. The timer receives its context before startTimer is called.
        RemoteP2pClient.getInstance().runOrQueue(mAppContext, new Runnable() {
            @Override
            public void run() {
                P2PFetchTimer.getInstance().setContext(getAppContext());
                P2PFetchTimer.getInstance().startTimer();
            }
        });
    }

    public Context getAppContext() {
        return mAppContext;
    }

    /**
     * Same guard and per-type null checks as the other DRM methods, forcing each available DRM
     * instance to quit.
     */
    public void setForceQuit() {
        if (!ProxyInnerConfig.DRM_ENABLED)
            return;
        DrmBase drmBase = DrmWrapper.getInstance().getCurrDrm(DrmWrapper.DRM_IRDETOD);
        if (drmBase != null)
            drmBase.forceQuit();
        drmBase = DrmWrapper.getInstance().getCurrDrm(DrmWrapper.DRM_ALI);
        if (drmBase != null)
            drmBase.forceQuit();
    }
}
