/*
 * Turns a player's playlist URL into a loopback URL that carries an integer m3u8 key, registers
 * that key's settings in M3u8Data, and starts background fetchers to fill it. getLocalURL
 * normalises the URL and sets up DRM and clip parameters. It then reuses a key already known for
 * the URL or for a fake playlist, or takes a new one from M3U8KEY, and passes the key to
 * initAndStartDownloadM3u8. That method records its fetcher per key in mImmediate so stop and
 * shouldDrop can reach it, and it clears keys queued in DELAY_CLEAR_DATA that are lower than the
 * new key. The send* methods copy the caller's map, add shared parameters and post listener
 * callbacks through UserTrackThread; most of them drop the callback once a positive key is no
 * longer running. All state is static: only mImmediate and DELAY_CLEAR_DATA are guarded, by
 * locking on themselves.
 */
package com.calbetra.m3u8Proxy;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.SparseArray;

import com.calbetra.drm.base.DrmBase;
import com.calbetra.drm.irdeto.DrmWrapper;
import com.calbetra.m3u8Proxy.PUtils.ProxyUtils;
import com.calbetra.m3u8Proxy.PUtils.ShuttleLog;
import com.calbetra.m3u8Proxy.p2pvideocache.P2PHotShowIdMTop;
import com.calbetra.m3u8Proxy.p2pvideocache.P2PHotVidMTop;
import com.calbetra.m3u8Proxy.playlist.HlsMasterPlaylist;
import com.calbetra.m3u8Proxy.playlist.HlsMediaPlaylist;
import com.calbetra.m3u8Proxy.videoclip.ProxyClipManager;
import com.calbetra.ottsdkwrapper.CloudConfigWrapper;
import com.calbetra.ottsdkwrapper.ConstantWrapper;
import com.calbetra.ottsdkwrapper.PLg;
import com.calbetra.ottsdkwrapper.VideoClipParamWrapper;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

public class LocalServerHelp {
    public static final String TAG = "LocalServerHelp";
    /**
     * Nothing here assigns this field; when it is null or empty, startPreload initialises
     * LocalServer before it does anything else.
     */
    public static String rootDir;


    /**
     * Keys are handed out with getAndIncrement, so each new key is larger than every earlier one.
     * The delayed clear in initAndStartDownloadM3u8 relies on that when it compares keys with "<".
     * Lookups in this class treat 0 as "no key".
     */
    public static AtomicInteger M3U8KEY = new AtomicInteger(2);
    /**
     * Fetchers started for each key. Every access locks on this array, because stop, shouldDrop
     * and initAndStartDownloadM3u8 can run on different threads.
     */
    public static SparseArray<List<M3u8Fetcher>> mImmediate = new SparseArray<>();

    /**
     * Read inside the queued runnables without a lock; while it is null, every send* method still
     * queues its task but no callback happens.
     */
    public static NetWorkListener netWorkListener = null;
    /**
     * Keys waiting for their playlist data to be cleared, oldest first; guarded by locking on the
     * list itself and drained in initAndStartDownloadM3u8.
     */
    public static ArrayList<Integer> DELAY_CLEAR_DATA = new ArrayList<>();
    /**
     * 0 means no preload has been started yet.
     */
    public static int PREVIOUS_PRELOAD = 0; //前一个预加载的M3U8KEY值
    /**
     * Cached result of isChangeDurationArg: -1 not computed yet, 1 for true, 0 for false.
     */
    public static int CHANGE_DURATION_ARG = -1;
    /**
     * Key for which CHANGE_DURATION_ARG was last computed; a call with any other key reads the
     * configuration again.
     */
    public static int PREVIOUS_KEY = -1; //前一个M3U8KEY值

    /**
     * Replaces any earlier listener; passing null silences all later callbacks, including those
     * already queued but not yet run.
     */
    public static void setNetWorkListener(NetWorkListener listener) {
        netWorkListener = listener;
    }

    /**
     * Passes only primitive values, so unlike the map-based reports it adds no shared parameters.
     */
    public static void sendOnNetSpeedStatus(final int m3u8key, final int averageSpeed, final int currentSpeed, final int seg_no, final int seg_count, final int downloaded_seg_count,
                                            final int downloaded_seg_times) {
        // Test playlists never produce listener callbacks; the same guard opens every send*
        // method.
        if (ProxyP2pTest.isTestM3u8(m3u8key)) {
            return;
        }
        // The running check happens when the task runs, not when it is queued. A report queued
        // just before stop(...) is therefore dropped if the key stopped in between.
        UserTrackThread.getIntance().commit(new Runnable() {

            @Override
            public void run() {
                try {
                    // Keys of 0 or below, such as failed lookups, skip the running check and are
                    // always delivered.
                    if (m3u8key > 0 && !M3u8Data.isRunning(m3u8key)) {
                        if (ShuttleLog.isPrintE()) {
                            PLg.e(TAG, "sendOnNetSpeedStatus server has stop.");
                        }
                        return;
                    }
                    if (netWorkListener != null) {
                        netWorkListener.onNetSpeedStatus(averageSpeed, currentSpeed, seg_no, seg_count, downloaded_seg_count,
                                downloaded_seg_times);
                        if (ShuttleLog.isPrintD()) {
                            PLg.i(TAG,
                                    "sendOnNetSpeedStatus averageSpeed=" + averageSpeed + ", currentSpeed=" + currentSpeed + ", seg_no=" + seg_no + ", seg_count=" + seg_count
                                            + ", downloaded_seg_count=" + downloaded_seg_count + ", downloaded_seg_times=" + downloaded_seg_times);
                        }
                    }
                } catch (Throwable e) {
                }
            }
        });
    }

    public static void sendOnTsInfo(final int m3u8key, final ErrorCode type, final String extra, final Map<String, String> extraMap) {

        if (ProxyP2pTest.isTestM3u8(m3u8key)) {
            return;
        }

        // extraMap must not be null: the HashMap copy constructor throws NullPointerException on
        // the caller's thread, and nothing is queued. The copy keeps addParams from writing into
        // the caller's map.
        final Map<String, String> map = new HashMap<String, String>(extraMap);
        // Runs on the caller's thread, so the DRM value added reflects the playlist as it is at
        // call time, not when the callback fires.
        addParams(m3u8key, map);
        UserTrackThread.getIntance().commit(new Runnable() {

            @Override
            public void run() {
                try {
                    if (m3u8key > 0 && !M3u8Data.isRunning(m3u8key)) {
                        if (ShuttleLog.isPrintE()) {
                            PLg.e(TAG, "sendOnTsInfo server has stop.");
                        }
                        return;
                    }
                    if (netWorkListener != null) {
                        netWorkListener.onTsInfo(type, extra, map);
                        if (ShuttleLog.isPrintD()) {
                            PLg.i(TAG, "sendOnTsInfo type=" + type + ", extra=" + extra + ", extraMap=" + map);
                        }
                    }
                } catch (Throwable e) {
                }
            }
        });
    }


    public static void sendOnM3u8Info(final int m3u8key, final ErrorCode error, final String extra, final Map<String, String> extraMap) {

        if (ProxyP2pTest.isTestM3u8(m3u8key)) {
            return;
        }

        final Map<String, String> map = new HashMap<String, String>(extraMap);
        addParams(m3u8key, map);
        UserTrackThread.getIntance().commit(new Runnable() {

            @Override
            public void run() {
                try {
                    if (m3u8key > 0 && !M3u8Data.isRunning(m3u8key)) {
                        if (ShuttleLog.isPrintE()) {
                            PLg.e(TAG, "sendOnM3u8Info server has stop.");
                        }
                        return;
                    }
                    if (netWorkListener != null) {
                        // The three arguments between extra and the map are always true, an empty
                        // string and 0 for this report.
                        netWorkListener.onM3u8Info(error, extra, true, "", 0, map);
                        if (ShuttleLog.isPrintD()) {
                            PLg.i(TAG, "sendOnM3u8Info type=" + error + ", extra=" + extra + ", extraMap=" + map);
                        }
                    }
                } catch (Throwable e) {
                }
            }
        });
    }

    /**
     * Notify events reach the listener as onBackupInfo callbacks, with the same shared parameters
     * added.
     */
    public static void sendOnNotifyInfo(final int m3u8Key, final ErrorCode code, final String extra, final Map<String, String> map) {
        sendOnBackupInfo(m3u8Key, code, extra, map);
    }


    /**
     * Unlike the other map-based reports, this one has no running check, so it is delivered even
     * after the key was stopped.
     */
    public static void sendOnBackupInfo(final int m3u8Key, final ErrorCode code, final String extra, final Map<String, String> extraMap) {
        if (ProxyP2pTest.isTestM3u8(m3u8Key)) {
            return;
        }

        final Map<String, String> map = new HashMap<String, String>(extraMap);
        addParams(m3u8Key, map);
        UserTrackThread.getIntance().commit(new Runnable() {
            @Override
            public void run() {
                try {
                    if (netWorkListener != null) {
                        netWorkListener.onBackupInfo(code, extra, map);
                        if (ShuttleLog.isPrintD()) {
                            PLg.i(TAG, "sendOnBackupInfo type=" + code + ", extra=" + extra + ", extraMap=" + map);
                        }
                    }
                } catch (Throwable e) {
                }
            }
        });
    }

    /**
     * Every argument is passed to the listener directly and is also flattened into the map as
     * text.
     */
    public static void sendOnNetException(final int m3u8key, final ErrorCode error, final String extra, final Exception e, final int resp_code, final String cdn_ip,
                                          final int seg_no, final int seg_count, final int downloaded_seg_count, final int averAgeSpeed, final int currentSpeed,
                                          final int content_length, final int downloaded_length, final String cdn_url, final Map<String, String> extraMap) {

        if (ProxyP2pTest.isTestM3u8(m3u8key)) {
            return;
        }

        // As in the other reports, a null extraMap throws here before anything is logged or
        // queued.
        final Map<String, String> map = new HashMap<String, String>(extraMap);

        addParams(m3u8key, map);
        map.put("exp_code", String.valueOf(resp_code));
        // String.valueOf turns null arguments into the text "null", so every one of these map
        // entries is always present.
        map.put("pk_extra", String.valueOf(extra));
        // The full stack trace is stored when an exception is given; otherwise a fixed placeholder
        // text is stored.
        map.put("err_msg", String.valueOf(e != null ? PLg.getStackTraceString(e) : " exception no data"));
        map.put("ip", String.valueOf(cdn_ip));
        map.put("seg_no", String.valueOf(seg_no));
        map.put("ts_count", String.valueOf(seg_count));
        map.put("downloaded_seg_count", String.valueOf(downloaded_seg_count));
        map.put("average_speed", String.valueOf(averAgeSpeed));
        map.put("current_speed", String.valueOf(currentSpeed));
        map.put("content_length", String.valueOf(content_length));
        map.put("downloaded_length", String.valueOf(downloaded_length));
        map.put("url", String.valueOf(cdn_url));

        // Logged before queuing, so this line appears even when the callback is later dropped
        // because the key stopped.
        if (ShuttleLog.isPrintD()) {
            PLg.i(TAG, "sendOnNetException sendStreamToPlayer >>>> result[" + error + "], extraMap=" + map);
        }
        UserTrackThread.getIntance().commit(new Runnable() {

            @Override
            public void run() {
                try {
                    if (m3u8key > 0 && !M3u8Data.isRunning(m3u8key)) {
                        if (ShuttleLog.isPrintE()) {
                            PLg.e(TAG, "sendOnNetException server has stop.");
                        }
                        return;
                    }
                    if (netWorkListener != null) {
                        netWorkListener.onNetException(error, extra, e, resp_code, cdn_ip, seg_no, seg_count, downloaded_seg_count, averAgeSpeed, currentSpeed,
                                content_length, downloaded_length, cdn_url, map);
                    }
                } catch (Throwable t) {

                }
            }

        });
    }

    /**
     * Carries no map and no shared parameters; unlike the others, failures here are printed
     * instead of swallowed silently.
     */
    public static void sendOnDuration(final int m3u8key, final double totalDuration) {
        if (ProxyP2pTest.isTestM3u8(m3u8key)) {
            return;
        }

        UserTrackThread.getIntance().commit(new Runnable() {

            @Override
            public void run() {
                try {
                    if (m3u8key > 0 && !M3u8Data.isRunning(m3u8key)) {
                        if (ShuttleLog.isPrintE()) {
                            PLg.e(TAG, "sendOnDuration server has stop.");
                        }
                        return;
                    }
                    if (netWorkListener != null) {
                        netWorkListener.onDuration(totalDuration);
                        if (ShuttleLog.isPrintD()) {
                            PLg.i(TAG, "sendOnDuration totalDuration : " + totalDuration);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Follows the same copy, add-parameters, queue and running-check pattern as sendOnTsInfo.
     */
    public static void sendOnRunningStatus(final int m3u8key, final ErrorCode error, final String extra, final Map<String, String> extraMap) {

        if (ProxyP2pTest.isTestM3u8(m3u8key)) {
            return;
        }

        final Map<String, String> map = new HashMap<String, String>(extraMap);
        addParams(m3u8key, map);
        UserTrackThread.getIntance().commit(new Runnable() {

            @Override
            public void run() {
                try {
                    if (m3u8key > 0 && !M3u8Data.isRunning(m3u8key)) {
                        if (ShuttleLog.isPrintE()) {
                            PLg.e(TAG, "sendOnRunningStatus server has stop.");
                        }
                        return;
                    }
                    if (netWorkListener != null) {
                        netWorkListener.onRunningStatus(error, extra, map);
                        if (ShuttleLog.isPrintD()) {
                            PLg.i(TAG, "sendOnRunningStatus status=" + error + ", extra=" + extra + ", extraMap=" + map);
                        }
                    }
                } catch (Throwable e) {
                }
            }
        });
    }


    /**
     * Adds a fixed proxy version string, the fuzzy-match switch as "1" or "0", and the playlist's
     * combined encryption key when this key has a playlist with a non-empty one; a null map is
     * left alone.
     */
    public static void addParams(int m3u8key, Map<String, String> map) {
        if (map != null) {
            map.put("ts_proxy_version", "5.0.0.31");

            map.put("PROXY_FUZZY_IS_OPEN", RuntimeConfig.PROXY_FUZZY_IS_OPEN ? "1" : "0");
            HlsMediaPlaylist item = M3u8Data.getHlsMediaPlaylist(m3u8key);
            // When the key has no registered playlist, item is null and the entry is simply left
            // out.
            if(item != null && !TextUtils.isEmpty(item.encryptionKeyAll) ){
                //备份防盗链秘匙信息
                map.put("PROXY_DRM_ECM", item.encryptionKeyAll);
            }
        }
    }

    /**
     * Signals every fetcher registered for the key and empties the list, but leaves the empty list
     * mapped; stop removes the mapping afterwards.
     */
    public static void shouldDrop(int m3u8Key) {
        synchronized (mImmediate) {
            List<M3u8Fetcher> list = mImmediate.get(m3u8Key);
            if (list != null && list.size() > 0) {
                for (M3u8Fetcher m3u8fetch : list) {
                    m3u8fetch.shouldDrop();
                }
                list.clear();
            }
        }
    }

    /**
     * With isM3u8ProxyKey it looks for the m3u8_proxy_key parameter, otherwise for tpk. The text
     * that ProxyUtils.findParam returns after the marker is parsed as an int. When the marker is
     * absent, including for a null URI, it falls back to M3u8Data's fuzzy match. Any parse or
     * lookup failure leaves the result at 0.
     */
    public static int findM3u8KeyFromLocalUri(String localUri, boolean isM3u8ProxyKey) {
        String sign = "&m3u8_proxy_key=";
        String key = "&tpk=";

        int m3u8Key = 0;
        String flag = "";
        try {
            // The marker may appear anywhere in the URI; the leading "&" means a parameter right
            // after "?" is not matched.
            if (localUri != null && localUri.indexOf(isM3u8ProxyKey ? sign : key) >= 0) {
                flag = ProxyUtils.findParam(localUri, isM3u8ProxyKey ? sign : key, "&");
                m3u8Key = Integer.parseInt(flag);
            } else {
                m3u8Key = M3u8Data.findKeyFuzzyMatch(localUri);
            }
        } catch (Throwable t) {

        }

        if (ShuttleLog.isPrintD()) {
            PLg.i(TAG, "findM3u8KeyFromLocalUri key string=" + flag + "; key value=" + m3u8Key);
        }
        return m3u8Key;
    }

    /**
     * Registers the two runtime-config listeners again and restarts the P2P test; it takes no key
     * and touches no per-key state.
     */
    public static void restore() {
        RuntimeConfig.registerOrangeListener();
        RuntimeConfig.registerAccsListener();
        ProxyP2pUtil.startPp2pTest();
    }

    /**
     * A null context throws at once. URLs without ".m3u8" are ignored. Otherwise the key already
     * known for the URL is reused, or a new key is registered with no local URI. The preload
     * itself then runs on ThreadPool.
     */
    public static void startPreload(Context context, String preloadUrl, int preloadSec) {
        if(context == null) {
            throw new NullPointerException("Context is null");
        }
        if(TextUtils.isEmpty(preloadUrl) || preloadUrl.indexOf(".m3u8") == -1) {
            if (ProxyInnerConfig.isDebug()) {
                if (ShuttleLog.isPrintD()) {
                    PLg.i(TAG, "startPreload() - preload url is not m3u8, preloadUrl:" + preloadUrl);
                }
            }
            return;
        }
        if (TextUtils.isEmpty(rootDir)) {
            // Initialises the local server on first use.
            LocalServer.init(context, ProxyConfig.appKey, null);
        }
        // Set before any key work, so it stays true even if a later step fails.
        ProxyConfig.PROXY_PRELOAD_FUNCTION_IS_VALID = true;
        if (ShuttleLog.isPrintD()) {
            PLg.i(TAG, "startPreload_ Url " + preloadUrl + " seekSecond " + preloadSec);
        }
        int m3u8Key = M3u8Data.findKey(preloadUrl);
        if (m3u8Key <= 0) {
            m3u8Key = M3U8KEY.getAndIncrement();
            // Preload entries are stored without a local URL, so a later getLocalURL for the same
            // address finds this key but still builds a fresh local URL for it.
            M3u8Data.addM3u8(m3u8Key, false, null, preloadUrl, preloadSec, 0, null);
        }
        ThreadPool.execute(new ProxyPreload(m3u8Key, preloadSec));
        // Example: preload A gets key 5 and preload B then gets key 6. Because 5 differs from 6
        // and, say, key 5 is not playing, 5 is queued for clearing and PREVIOUS_PRELOAD becomes 6.
        // A repeat preload of the same URL gets the same key and queues nothing.
        if (PREVIOUS_PRELOAD != 0 && PREVIOUS_PRELOAD != m3u8Key && PREVIOUS_PRELOAD != M3u8Data.getPlayingKey()) {
            if (ShuttleLog.isPrintD()) {
                PLg.i(TAG, "previous preload is not playing, try to clear" + M3u8Data.logString(PREVIOUS_PRELOAD));
            }
            delayClear(PREVIOUS_PRELOAD);
        }
        PREVIOUS_PRELOAD = m3u8Key;
    }


    /**
     * The busy flag is set on the caller's thread before the task is queued, so it is already true
     * when the clear starts; a null list is passed on to ClearPreload as is.
     */
    public static void clearPreload(List<String> urlList) {
        ProxyPreload.clearDataIsBusying.set(true);
        ThreadPool.execute(new ProxyPreload.ClearPreload(urlList));
    }

    public static void resetInitParams() {
        // Clears all preloads only when the force-clear switch is on; the client-socket reset
        // always happens.
        if (RuntimeConfig.PROXY_FORCE_CLEAR_IS_OPEN) {
            clearPreload(null);
        }
        ClientSocketHttpResponse.resetInitParams();
    }

    /**
     * Expects "ott_player_history:" followed by exactly four fields joined by "_". Example:
     * "ott_player_history:p_s_u_y" splits on ":" into two parts, and the second splits into p, s,
     * u and y. Any extra ":" or "_" changes those counts, and the input is ignored.
     */
    public static void startLoadHistory(String historyUrl) {
        if (ShuttleLog.isPrintD()) {
            PLg.i(TAG, "startLoadHistory " + historyUrl);
        }
        if (TextUtils.isEmpty(historyUrl)) {
            return;
        }
        if (!historyUrl.startsWith("ott_player_history:")) {
            return;
        }
        try {
            String[] histories = historyUrl.split(":");
            if (histories == null || histories.length != 2) {
                return;
            }
            String[] play_info = histories[1].split("_");
            if (play_info == null || play_info.length != 4) {
                return;
            }
            String playId = play_info[0];
            String sectId = play_info[1];
            String uk = play_info[2];
            String yid = play_info[3];
            // The history load is tied to whichever key is playing at call time.
            ThreadPool.execute(new ProxyHistoryLoad(M3u8Data.getPlayingKey(), playId, sectId, uk, yid));
        } catch (Exception e) {
            if (ShuttleLog.isPrintI()) {
                PLg.i(TAG, "error startLoadHistory", e);
            }
        }
    }

    /**
     * Maps a loopback URL back to its source. A playlist URL gives its original URI, and a segment
     * URL gives the original segment URL for the requested segment number. Anything else, or a
     * failed lookup, returns the input unchanged; a null input comes back as null because the
     * exception is caught.
     */
    public static String getRealUrl(String localUri) {
        try {
            boolean isM3u8ProxyKey = false;
            if (localUri.startsWith("http://127.0.0.1")) {
                // The key parameter can never sit at index 0 of a URL that starts with the
                // loopback prefix, so "> 0" is enough to detect it.
                isM3u8ProxyKey = localUri.indexOf("&m3u8_proxy_key=") > 0;
                int m3u8Key = findM3u8KeyFromLocalUri(localUri, isM3u8ProxyKey);
                if (m3u8Key > 0) {
                    String url = "";
                    if (isM3u8ProxyKey) {
                        url = M3u8Data.getOriginalUri(m3u8Key);
                    } else {
                        // Only positive segment numbers are looked up; 0 or below leaves url
                        // empty, and the input is returned.
                        int off = ClientSocketHttpSession.getRequestTsNo(localUri);
                        if (off > 0) {
                            url = M3u8Data.getOriginalTsUri(m3u8Key, off);
                        }
                    }
                    if (!TextUtils.isEmpty(url)) {
                        return url;
                    }
                }
            }
        } catch (Throwable t) {
        }
        return localUri;

    }

    /**
     * Cancels in this order: memory buffers, fetchers, their registry entry, then the global
     * config if this key was playing, and last the running flag. Once the flag is cleared, the
     * queued listener reports for this key are dropped. Playlist data is only queued for a later
     * clear, as the comment below explains.
     */
    public static void stop(String localUrl) {
        int m3u8Key = findM3u8KeyFromLocalUri(localUrl, true);
        TsMemoryManager.stop(m3u8Key);
        shouldDrop(m3u8Key);
        synchronized (mImmediate) {
            mImmediate.delete(m3u8Key);
        }
        if (m3u8Key == M3u8Data.getPlayingKey()) {
            RuntimeConfig.resetConfig();
            ProxyP2pUtil.resetConfig();
        }
        M3u8Data.setRunning(m3u8Key, false);
        // 此方法在 player 线程调用，由于数据较大，直接在 player 线程清空，
        // 如果正好有点播 getUrl, 则会因为 M3u8Data 中的锁，引起播放线程等待几十到几百毫秒不等，引起点播卡顿
        if (ShuttleLog.isPrintI()) {
            PLg.i(TAG, "delay to clear playlist data, info=" + M3u8Data.logString(m3u8Key));
        }
        delayClear(m3u8Key);
    }

    /**
     * The cast selects remove(Object) instead of remove(int index). A key that is already queued
     * is moved to the end rather than added twice.
     */
    public static void delayClear(int m3u8Key) {
        synchronized (DELAY_CLEAR_DATA) {
            DELAY_CLEAR_DATA.remove((Object)m3u8Key);
            DELAY_CLEAR_DATA.add(m3u8Key);
        }
    }

    /**
     * Only stores the request type on HttpNetTool; how the value is used is decided there.
     */
    public static void setProxyUsedNet(int p) {
        HttpNetTool.HTTP_NET_TOOL_REQUEST_TYPE = p;
    }

    /**
     * The shorter overloads fill in the loopback host, the configured port, start of the proxy and
     * non-ad, non-preload flags.
     */
    public static String getLocalURL(String url) {
        return getLocalURL(url, "127.0.0.1", ProxyConfig.PROXY_LOCAL_PORT, true, null, false);
    }

    public static String getLocalURL(String url, Map<String, String> extraMap) {
        return getLocalURL(url, "127.0.0.1", ProxyConfig.PROXY_LOCAL_PORT, true, extraMap, false);
    }

    public static String getLocalURL(String urlString, boolean startTsProxy, Map<String, String> extraMap) {
        return getLocalURL(urlString, "127.0.0.1", ProxyConfig.PROXY_LOCAL_PORT, startTsProxy, extraMap, false);
    }

    public static String getLocalURL(String urlString, String startIp, int startPort, boolean startTsProxy, Map<String, String> extraMap, boolean isAd) {
        return getLocalURL(urlString, startIp, startPort, startTsProxy, extraMap, isAd, false);
    }

    /**
     * 此方法提供给shuttle调用
     *
     * @param urlString  播放地址
     * @param startIp    服务地址
     * @param startPort  端口
     * @param startTsProxy   是否开始
     * @param extraMap   额外地址
     * @param isAd       是否广告
     * @param preload    是否要预加载
     */
    public static String getLocalURL(String urlString, String startIp, int startPort, boolean startTsProxy, Map<String, String> extraMap, boolean isAd, boolean preload) {
        if (ShuttleLog.isPrintI()) {
            // The URL itself is masked in the log unless URL logging is enabled.
            PLg.i(TAG, "proxy_getLocalURL urlString : " + (PLg.ENABLE_URL_LOG ? urlString : "nall") + " ,PROXY_LOCAL_HOST : " + startIp
                    + " ,PROXY_LOCAL_PORT : " + startPort + " ,startTsProxy : " + startTsProxy + " ,extra : " + extraMap + " isAd : " + isAd + ", preload=" + preload);
        }

        // When no server instance exists and the preparation check reports true, the player gets
        // its own URL back unproxied.
        if (LocalServer.SERVER == null) {
            if (RuntimeConfig.checkServerPrepare()) {
                return urlString;
            }
        }

        if (extraMap != null) {
            // A hot-cache show id triggers a hot-list request, except for third-party players.
            if(extraMap.containsKey("proxy_hot_cache_data_show_id") && !ConstantWrapper.OTTPlayer.isThirdParty()){
                P2PHotShowIdMTop.requestHotShowIdList(extraMap);
            }
        }

        // 设置系统属性，使用本地testm3u8测试
        if (ConstantWrapper.OTTPlayer.isDebug() && "true".equals(SysProp.get("debug.proxy.testm3u8"))) {
            // In debug builds with the system property set, the first line of a file on external
            // storage replaces the requested URL.
            try {
                BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream("/sdcard/tttestm3u8")));
                String newUrlString = reader.readLine();
                reader.close();
                if (!TextUtils.isEmpty(newUrlString)) {
                    urlString = newUrlString;
                    if (ShuttleLog.isPrintD()) {
                        PLg.i(TAG, "urlString changed to " + (PLg.ENABLE_URL_LOG ? urlString : "nall"));
                    }
                }
            } catch (Throwable t) {
            }
        }

        // A null URL is returned unchanged, after the debug override has had its chance to replace
        // it.
        if (urlString == null) {
            return urlString;
        }
        // 未改写的地址，在不代理时返回
        String originalUrl = urlString;
        boolean prefixFix = false;
        String urlString_trim = urlString.trim();
        if (urlString_trim.startsWith("file://") && urlString_trim.endsWith(".m3u8")) {
            prefixFix = true;
        }
        if (!prefixFix) {
            if (!urlString_trim.startsWith("http://") && !urlString_trim.startsWith("https://")) {
                urlString = "http://" + urlString_trim;
            } else {
                urlString = urlString_trim;
            }
        } else {
            urlString = urlString_trim;
        }
        // HTTPS is proxied only while the cloud switch allows it (default true); otherwise the
        // original, untrimmed URL is returned.
        if (urlString.startsWith("https://")) {
            if (!CloudConfigWrapper.getConfigBoolValue("sysplayer.proxy.support.https", true)) {
                if (ShuttleLog.isPrintW()) {
                    PLg.w(TAG, "urlString HTTPS_MATCH return!");
                }
                return originalUrl;
            }
        }
        String drmKey = null;
        String drmType = null;
        boolean disableDrm = false;
        String key = null;
        try {
            // A null extraMap throws here and the whole DRM step is skipped; the error is logged
            // only when extraMap is non-null, so that case stays silent.
            drmKey = extraMap.get("source drm key");
            drmType = extraMap.get("source drm Type");
            disableDrm = "true".equals(extraMap.get("shuttle_disable_drm_decrypt"));
            if (!disableDrm) {
                initDrm(drmType);
            }
            // The DRM parameters are stored under an MD5 value derived from the URL. That MD5
            // value in key, not drmKey, is what later reaches M3u8Data.setDrmKey; it stays null
            // when no DRM is current for the type.
            if (null != DrmWrapper.getInstance().getCurrDrm(drmType)) {
                //先放入业务的drm信息，因为后面seg切片时，会直接使用
                key = ProxyUtils.getMd5ValueFromM3U8Url(urlString);
                DrmWrapper.getInstance().putTypeKey(key,
                        new DrmWrapper.DrmParams(drmType, drmKey));
            }
            if (ProxyInnerConfig.isDebug()) {
                if (ShuttleLog.isPrintD()) {
                    PLg.i(TAG, "drmKey=" + drmKey + "; type=" + drmType);
                }
            }
        } catch (Throwable t) {
            if (ShuttleLog.isPrintE() && null != extraMap) {
                PLg.e(TAG, "error init drm", t);
            }
        }

        String md5ValueFromVId = null;
        try {
            // For small video clips with a clip id, the clip parameters are stored under an MD5
            // value of the URL. A non-empty cached clip address is returned at once and bypasses
            // the proxy entirely.
            if (ProxyConst.isSmallVideoClip(extraMap.get("card_video_type"))) {
                String videoId = extraMap.get("clip_id");
                if (!TextUtils.isEmpty(videoId)) {
                    String videoFrom = extraMap.get("clip_from");
                    String videoDuration = extraMap.get("clip_duration");
                    String videoDefinition = extraMap.get("clip_definition");
                    VideoClipParamWrapper videoClipParams = new VideoClipParamWrapper(videoFrom, videoId, videoDefinition, videoDuration);
                    md5ValueFromVId = ProxyUtils.getMd5ValueFromVid(urlString);
                    ProxyClipManager.getInstance().putClipParams(md5ValueFromVId, videoClipParams);
                    String clipCache = ProxyClipManager.getInstance().getVideoClipCache(videoClipParams);
                    if (!TextUtils.isEmpty(clipCache)) {
                        return clipCache;
                    }
                }
            }
        } catch (Throwable t) {
            if (ShuttleLog.isPrintE() && null != extraMap) {
                PLg.e(TAG, "error init clip video", t);
            }
        }

        // 0 means no key has been chosen yet.
        int m3u8Key = 0;
        // Matching "m3u" accepts both .m3u and .m3u8 addresses anywhere in the URL.
        if (!TextUtils.isEmpty(urlString) && urlString.indexOf("m3u") != -1) {

            // A test URL continues even when it is a loopback URL; any other loopback URL is
            // already proxied and goes back as is.
            if (ProxyP2pTest.isTestM3u8(urlString)) { //开启测试
                if (ShuttleLog.isPrintI()) {
                    PLg.i(TAG, "TEST STARTED, url=" + urlString);
                }
            } else if (urlString.startsWith("http://127.0.0.1")) {
                if (ShuttleLog.isPrintI()) {
                    PLg.i(TAG, "fakeM3u8 startsWith 127 return!");
                }
                return urlString; //播放本地地址播放返回
            }
            // Only real playback requests reset init params, which can also clear preloaded data
            // when force-clear is on.
            if (!preload) {
                resetInitParams();
            }
            int tailMiliSecond = 0;
            try {
                // A missing key, a null extraMap or a non-numeric value all leave the value at 0.
                tailMiliSecond = Integer.parseInt(extraMap.get("video_tail_time"));
            } catch (Throwable t) {
            }

            int startMiliSecond = 0;
            try {
                startMiliSecond = Integer.parseInt(extraMap.get("datasource_start_time_ms"));
            } catch (Throwable t) {
            }
            // 开启后，proxy 不管网络加载速度，全速加载数据到缓存
            boolean disbaleLoadingCache = false;
            try {
                disbaleLoadingCache = "true".equals(extraMap.get("shuttle_disable_loading_cache"));
            } catch (Throwable t) {
            }
            //主备，如果主备连接和主连接相同，取消主备
            String backupUrl = null;
            // The backup URL is normalised like the main one and dropped when it equals the main
            // URL ignoring case. An empty value survives here but is skipped later by the isEmpty
            // checks.
            if (extraMap != null) {
                if (extraMap.containsKey("m3u8_request_url_backup")) {
                    backupUrl = extraMap.get("m3u8_request_url_backup");
                    if (!TextUtils.isEmpty(backupUrl)) {
                        if (!backupUrl.startsWith("http://") && !backupUrl.startsWith("https://")) {
                            backupUrl = "http://" + backupUrl;
                        }
                    }
                    if (urlString.equalsIgnoreCase(backupUrl)) {
                        backupUrl = null;
                        if (ShuttleLog.isPrintD()) {
                            PLg.i(TAG, "backup url is same as main url, ignore");
                        }
                    }
                }
            }
            //从播放器解析获取的中插点数据集合
            int[] midPoints = null;
            try {
                // Example: "30000;10000" becomes [10000, 30000] after sorting. A missing key
                // throws on split and leaves midPoints null.
                String midPoint = extraMap.get("mid_points_start");
                String[] midPointArray = midPoint.split(";");
                if (midPointArray != null && midPointArray.length > 0) {
                    midPoints = new int[midPointArray.length];
                    for (int i = 0; i < midPointArray.length; i++) {
                        midPoints[i] = Integer.parseInt(midPointArray[i]);
                    }
                    Arrays.sort(midPoints);
                }
            } catch (Throwable t) {
            }

            String fakeM3u8 = extraMap == null ? "" : extraMap.get("fake_m3u8");
            if (ShuttleLog.isPrintD()) {
                PLg.i(TAG, "fakeM3u8 get fakeM3u8:" + fakeM3u8);
            }
            // Fake mode needs the exact text "true" in any letter case; a null map means not fake.
            boolean isFake = extraMap == null ? false : "true".equalsIgnoreCase(extraMap.get("fake_data"));
            try {
                // A known fake playlist's key is reused and pointed at the real URL. An unknown
                // one is cleared, so initAndStartDownloadM3u8 does not treat this call as
                // replacing a fake.
                if (!TextUtils.isEmpty(fakeM3u8)) {
                    m3u8Key = M3u8Data.findKey(fakeM3u8);
                    if (m3u8Key > 0) {
                        M3u8Data.updateM3u8Url(m3u8Key, urlString);
                    } else {
                        fakeM3u8 = "";
                    }
                    if (ShuttleLog.isPrintD()) {
                        PLg.i(TAG, "fakeM3u8 get fakeM3u8 m3u8key:" + m3u8Key + " fakeM3u8:" + fakeM3u8);
                    }
                }
                // Without a usable fake key, the real URL itself is looked up.
                if (m3u8Key == 0) {
                    m3u8Key = M3u8Data.findKey(urlString);
                }
                // An existing key with a non-empty local URI gets that same local URL back, with
                // its backup and flags refreshed and the download restarted. An empty local URI,
                // as preload entries have, falls through to step 1 and keeps this key.
                if (m3u8Key > 0) {
                    if (isFake) {
                        M3u8Data.updateM3u8Url(m3u8Key, urlString);
                    }
                    String info = M3u8Data.getLocalUri(m3u8Key);
                    if (ShuttleLog.isPrintD()) {
                        PLg.i(TAG, "getLocalURL find preload key=" + m3u8Key + " isFake:" + isFake);
                    }
                    if (!TextUtils.isEmpty(info)) {
                        if (ShuttleLog.isPrintI()) {
                            PLg.i(TAG, "getLocalURL returns preload value: " + info);
                        }
                        String backUri = M3u8Data.getBackupUri(m3u8Key);
                        int backupKey = 0;
                        // Example: the stored backup differs from the new one and the entry has no
                        // backup key. A new key is allocated, and the main entry is registered
                        // again with it. If a backup key exists, that backup entry is registered
                        // again with the new URL instead.
                        if (!TextUtils.isEmpty(backupUrl)) {
                            //备地址不同，修改备地址
                            if (!backupUrl.equals(backUri)) {
                                backupKey = M3u8Data.getBackupKey(m3u8Key);
                                if (backupKey == 0) {
                                    backupKey = M3U8KEY.getAndIncrement();
                                    M3u8Data.addM3u8(m3u8Key, isAd, info, urlString, startMiliSecond, backupKey, backupUrl);
                                } else {
                                    M3u8Data.addM3u8(backupKey, isAd, null, backupUrl, startMiliSecond, 0, null);
                                }
                            }
                        }
                        M3u8Data.disableDrmDecrypt(m3u8Key, disableDrm);
                        M3u8Data.disableSlowSend(m3u8Key, disbaleLoadingCache);
                        M3u8Data.updateMidPoints(m3u8Key, midPoints);
                        initAndStartDownloadM3u8(m3u8Key, tailMiliSecond, startMiliSecond, key, drmType, md5ValueFromVId, preload, fakeM3u8, isFake, extraMap);
                        checkAndRemoveDnaBackupUrl(extraMap);
                        return info;
                    }
                } else {
                    // Negative lookup results are normalised to 0 so step 1 allocates a new key.
                    m3u8Key = 0;
                }
            } catch (Throwable t) {
                if (ShuttleLog.isPrintD()) {
                    PLg.i(TAG, "getLocalURL step 0 ", t);
                }
            }
            try {
                if (ShuttleLog.isPrintD()) {
                    PLg.i(TAG, "getLocalURL step 1.");
                }

                if (m3u8Key == 0) {
                    // A new key is taken only when neither lookup found one; a backup URL always
                    // gets its own new key.
                    m3u8Key = M3U8KEY.getAndIncrement();
                }
                int backupKey = 0;
                if (!TextUtils.isEmpty(backupUrl)) {
                    backupKey = M3U8KEY.getAndIncrement();
                }
                String localUrl = null;
                String urlM3u8;
                if (prefixFix) {
                    urlM3u8 = urlString.substring("file://".length());
                    if (PlayerProxyService.isHuaweiChannel) {
                        localUrl = "http://" + startIp + ":" + startPort + "/" + urlM3u8 + "?a=b&m3u8_proxy_key=" + m3u8Key+"&magic="+UUID.randomUUID().toString().replace("-", "").toLowerCase();
                    } else {
                        localUrl = "http://" + startIp + ":" + startPort + "/" + urlM3u8 + "?a=b&m3u8_proxy_key=" + m3u8Key;
                    }
                    if (ShuttleLog.isPrintD()) {
                        PLg.i(TAG, "getLocalURL step 2.1");
                    }
                } else {
                    urlM3u8 = urlString;
                    // The scheme is stripped, so the loopback URL no longer shows whether the
                    // origin was https; the full original stays in M3u8Data.
                    if (urlM3u8.indexOf("http://") == 0 && urlM3u8.length() > 7) {
                        urlM3u8 = urlM3u8.substring(7);
                    } else if (urlM3u8.indexOf("https://") == 0 && urlM3u8.length() > 8) {
                        urlM3u8 = urlM3u8.substring(8);
                    }
                    localUrl = "http://" + startIp + ":" + startPort + "/" + urlM3u8 + "&m3u8_proxy_key=" + m3u8Key;
                    int index = urlM3u8.indexOf("?");
                    if (index > 0) {
                        if (PlayerProxyService.isHuaweiChannel) {
                            localUrl = "http://" + startIp + ":" + startPort + "/" + urlM3u8.substring(0, index + 1) + "a=b&m3u8_proxy_key=" + m3u8Key + "&"
                                    + urlM3u8.substring(index + 1, urlM3u8.length())+ "&magic=" + UUID.randomUUID().toString().replace("-", "").toLowerCase();
                        } else {
                            localUrl = "http://" + startIp + ":" + startPort + "/" + urlM3u8.substring(0, index + 1) + "a=b&m3u8_proxy_key=" + m3u8Key + "&"
                                    + urlM3u8.substring(index + 1, urlM3u8.length());
                        }
                    }
                    // Only the first spelling found is removed, and only as a whole parameter.
                    // Example: "...&duration=60&x=1" loses "duration=60&", while a value that is
                    // not bounded by "&" stays in place.
                    if (isChangeDurationArg(m3u8Key)) {
                        String request_url = urlM3u8;
                        Uri uri = Uri.parse(request_url);
                        String[] duration = {"duration", "Duration", "DURATION"};
                        for (int i = 0; i < 3; i++) {
                            String value = uri.getQueryParameter(duration[i]);
                            if (!TextUtils.isEmpty(value)) {
                                String durationArg = duration[i] + "=" + value;
                                //保证是param的其中一个
                                if (localUrl.contains(durationArg + "&")) {
                                    localUrl = localUrl.replace(durationArg + "&", "");
                                } else if (localUrl.contains("&" + durationArg)) {
                                    localUrl = localUrl.replace("&" + durationArg, "");
                                }
                                break;
                            }
                        }
                    }
                    if (ShuttleLog.isPrintD()) {
                        PLg.i(TAG, "getLocalURL step 2.2");
                    }

                }
                // The entry is registered first, so the setters and the download start that follow
                // all address this key's data.
                M3u8Data.addM3u8(m3u8Key, isAd, localUrl, urlString, startMiliSecond, backupKey, backupUrl);
                M3u8Data.disableDrmDecrypt(m3u8Key, disableDrm);
                M3u8Data.disableSlowSend(m3u8Key, disbaleLoadingCache);
                M3u8Data.updateMidPoints(m3u8Key, midPoints);
                initAndStartDownloadM3u8(m3u8Key, tailMiliSecond, startMiliSecond, key, drmType, md5ValueFromVId, preload, fakeM3u8, isFake, extraMap);
                checkAndRemoveDnaBackupUrl(extraMap);
                if (ShuttleLog.isPrintI()) {
                    PLg.i(TAG, "getLocalURL version : ts_proxy_version ,localUrl: " + localUrl);
                }
                // The returned loopback URL is what the player must request; any exception above
                // instead returns the untouched original.
                return localUrl;
            } catch (Exception e) {
                if (ShuttleLog.isPrintE()) {
                    PLg.e(TAG, "getLocalURL error, return old url", e);
                }
                return originalUrl;
            }
        }
        if (ShuttleLog.isPrintI()) {
            PLg.i(TAG, "urlString not M3U8 return!");
        }
        // Addresses without "m3u" are returned exactly as passed, untrimmed.
        return originalUrl;
    }

    /**
     * Removes the second data-source URL from the caller's own map when the runtime switch is on,
     * so the caller sees the change.
     */
    public static void checkAndRemoveDnaBackupUrl(Map<String, String> extraMap) {
        if (RuntimeConfig.DISABLE_DNA_BACKUP_URL && extraMap != null) {
            if (extraMap.containsKey("datasource_url_second")) {
                extraMap.remove("datasource_url_second");
                if (ShuttleLog.isPrintD()) {
                    PLg.i(TAG, "after remove backup=" + extraMap);
                }
            }
        }
    }


    /**
     * Stores the key's settings and marks it running, then decides whether fetching is needed.
     * Preloads stop after the settings. Unless a fake is being replaced, it returns early when a
     * download is running, a complete cached playlist exists or a master playlist is cached.
     * Otherwise it starts fetchers, registers one of them, drains lower keys from the
     * delayed-clear queue and clears older video data.
     */
    public static void initAndStartDownloadM3u8(final int m3u8Key, final int tailMiliSecond, int startMiliSecond,
                                                 String drmKey, String drmType, String vId, boolean preload, String fakeM3u8, boolean isFake, Map<String, String> extraMap) {
        M3u8Data.setTailMiliSecond(m3u8Key, tailMiliSecond);
        M3u8Data.setRunning(m3u8Key, true);
        M3u8Data.setDrmKey(m3u8Key, drmKey);
        M3u8Data.setStartMiliSecond(m3u8Key, startMiliSecond);
        M3u8Data.setDrmType(m3u8Key, drmType);
        M3u8Data.setClipKey(m3u8Key, vId);
        String fakeNewTs = "";
        String fakeFirstTs = "";
        int fakeTsStartTime = 0;

        if (isFake) {
            fakeNewTs = extraMap.get("fake_play_ts");
            fakeFirstTs = extraMap.get("fake_first_ts");
            try {
                // An unparsable or missing fake position turns fake mode off for the rest of this
                // start.
                fakeTsStartTime = Integer.parseInt(extraMap.get("fake_position"));
            } catch (Exception e) {
                e.printStackTrace();
                isFake = false;
            }
        }

        if (ShuttleLog.isPrintD()) {
            PLg.i(TAG, "fakeM3u8 M3u8Fetcher isFake:" + isFake + " fakeM3u8:" + fakeM3u8 + " fakePlayTs:" + fakeNewTs + " fakeTsStartTime:" + fakeTsStartTime);
        }

        // True only when getLocalURL found a known fake playlist for this request; it disables the
        // three cache short-cuts below.
        boolean isRealReplaceFake = !TextUtils.isEmpty(fakeM3u8);
        M3u8Data.setFakeInfo(m3u8Key, isFake, fakeNewTs, fakeTsStartTime, fakeFirstTs);

        try {
            String internal_stream_type = null;///< 内部字段，表示该流是额外的音轨，外挂字幕等类型的流，"audio", "subtitle", "video", nil
            String videoDefinition = null;
            if (extraMap != null) {
                internal_stream_type = extraMap.get("internal_stream_type");
            }

            if ("audio".equals(internal_stream_type)) {
                M3u8Data.setAudioType(m3u8Key);
            } else if ("subtitle".equals(internal_stream_type)) {
                M3u8Data.setSubtileType(m3u8Key);
            }

            // A null extraMap or a non-numeric definition throws here and is swallowed; an audio
            // or subtitle type set just above is kept.
            videoDefinition = extraMap.get("video_definition");
            if (videoDefinition == null || videoDefinition.length() == 0) {
                videoDefinition = extraMap.get("definition");
            }
            if (videoDefinition != null) {
                M3u8Data.setDefinition(m3u8Key, Integer.parseInt(videoDefinition));
            }
        } catch (Throwable t) {
        }
        M3u8Data.timeLogAddSplit(m3u8Key, "requireLocalURL");
        // Preload stops after recording settings: no playing-key change, no fetcher, no queue
        // draining.
        if (preload) {
            return;
        }
        if (M3u8Data.isVideo(m3u8Key)) {
            // Only video streams become the playing key, which the running checks and later clears
            // compare against.
            M3u8Data.setPlayingKey(m3u8Key); //正在播放的设置Playkey

            //初始化缓存阀值，不抛异常
            RuntimeConfig.initCacheConfig();

            // 点播高热视频缓存策略
            if(!ConstantWrapper.OTTPlayer.isThirdParty()){
                P2PHotVidMTop.initHotVideo(M3u8Data.getOriginalUri(m3u8Key));
            }
        }
        M3u8Data.M3U8STATUS m3U8STATUS = M3u8Data.getM3u8Status(m3u8Key,false);
        if (!isRealReplaceFake) {
            // A download already running for this key is not started a second time.
            if (m3U8STATUS == M3u8Data.M3U8STATUS.DOWNLOADING) {
                return;
            }
            // 是否已经进行了一次真实读文件
            boolean isRealReadFile = M3u8Data.isRealReplaceFake(m3u8Key);
            HlsMediaPlaylist mediaPlaylist = null;
            // A fake whose real file was already read has its cached playlist dropped, so
            // mediaPlaylist stays null and fetching restarts.
            if (isFake && isRealReadFile) { //只有fake才使用clear清空的方法
                M3u8Data.clearHlsMediaPlaylist(m3u8Key);
            } else {
                mediaPlaylist = M3u8Data.getHlsMediaPlaylist(m3u8Key);
            }
            // 直接使用 缓存数据
            if (mediaPlaylist != null) {
                // Only complete video playlists with an end tag are served from cache; others are
                // fetched again.
                if (mediaPlaylist.hasEndTag && M3u8Data.isVideo(m3u8Key)) {

                    String url = M3u8Data.getOriginalUri(m3u8Key);

                    int segNo = M3u8Data.getStartSegNo(m3u8Key);

                    HlsMediaPlaylist.Segment segment = M3u8Data.getTsInfo(m3u8Key, segNo);
                    String tsUrl = null;
                    if (segment != null) {
                        tsUrl = segment.getUrl(url);
                    }

                    // Three outcomes. An already preloaded first segment only records a timing
                    // mark. In fake mode the segment is pointed at the fake URL and downloaded.
                    // For a non-file source only a timing mark is added.
                    if (tsUrl != null && ProxyPreloadUtil.hasPreloadTs(tsUrl, segNo) != null) {
                        M3u8Data.timeLogAddSplit(m3u8Key, "hasPreloadTs_" + segNo);
                    } else if (isFake) {
                        if (segment != null) {
                            segment.setRelUrl(fakeNewTs);
                            FirstTsDownloader.startDownload(m3u8Key, M3u8Data.getOriginalUri(m3u8Key), segment, null, segNo, segNo);
                        } else {
                            if (ShuttleLog.isPrintW()) {
                                PLg.w(TAG, "skip duplicated download m3u8 isFake and seg is null!");
                            }
                        }
                    } else if (!M3u8Data.isFile(m3u8Key)) {
                        M3u8Data.timeLogAddSplit(m3u8Key, "createFirstTsDownloaderFromCache_" + segNo);
                    }

                    if (ShuttleLog.isPrintD()) {
                        PLg.i(TAG, "skip duplicated download m3u8 for key=" + m3u8Key);
                    }

                    return;
                }
            }
            // 获取 master 缓存数据
            HlsMasterPlaylist masterPlaylist = M3u8Data.getMasterPlaylist(m3u8Key);
            if (ProxyInnerConfig.isDebug()) {
                if (ShuttleLog.isPrintD()) {
                    PLg.i(TAG, "find preload master playlist=" + masterPlaylist);
                }
            }
            // For a cached master playlist, the key found in the last variant's local URL becomes
            // the playing key, and no new fetch starts.
            if (masterPlaylist != null && masterPlaylist.variants != null && masterPlaylist.variants.size() > 0) {
                if (ShuttleLog.isPrintD()) {
                    PLg.i(TAG, "skip duplicated download master m3u8 for key=" + m3u8Key);
                }
                // variant 地址是带有 m3u8_proxy_key=xxx
                int min = findM3u8KeyFromLocalUri(masterPlaylist.variants.get(masterPlaylist.variants.size() - 1).localUrl, true);
                if (min > 0) {
                    if (ShuttleLog.isPrintD()) {
                        PLg.i(TAG, "set playing status of video=" + min);
                    }
                    M3u8Data.setPlayingKey(min);
                }
                return;
            }
        }
        // The fake segment is downloaded with start and end numbers of -1, as the trailing comment
        // notes.
        if (!TextUtils.isEmpty(fakeNewTs)) {
            HlsMediaPlaylist.Segment newfakeTs = new HlsMediaPlaylist.Segment(fakeNewTs, -1, 0, false, 0, false, null, null, null, 0, 0, 0, null);
            newfakeTs.setRelUrl(fakeNewTs);
            FirstTsDownloader.startDownload(m3u8Key, M3u8Data.getOriginalUri(m3u8Key), newfakeTs, null, -1, -1);//fakeseg的start/end均为-1
        }
        M3u8Data.timeLogAddSplit(m3u8Key, "createM3u8Fetcher");
        if (ShuttleLog.isPrintD()) {
            PLg.i(TAG, "fakeM3u8 M3u8Fetcher create!");
        }
        M3u8Fetcher m3u8Fetcher = null;
        if (!TextUtils.isEmpty(fakeM3u8)) {//存在fakeM3u8，使用本地线程
            // The downloading flag is reset before the fetcher for the fake replacement is queued
            // on the fast-play pool.
            M3u8Data.setDownloading(m3u8Key, false);
            m3u8Fetcher = M3u8Fetcher.create(m3u8Key, startMiliSecond, true);
            m3u8Fetcher.setIsRealReplaceFake(isRealReplaceFake);
            FastPlayThreadPool.execute(m3u8Fetcher);
        } else {
            //存在PcdnInfo
            String sourcePlayType = null;
            boolean enablePcdn = false;
            if (extraMap != null) {
                sourcePlayType = extraMap.get("play_type");
            }
            // 点播:1,直播:2 都开启 pcdn 缓存
            if (sourcePlayType != null && (sourcePlayType.equalsIgnoreCase("1") || sourcePlayType.equalsIgnoreCase("2"))) {
                enablePcdn = ProxyP2pUtil.isPcdnEnable(sourcePlayType.equalsIgnoreCase("2") ? "live" : "vod");
                if (enablePcdn) {
                    m3u8Fetcher = M3u8Fetcher.createPcdn(m3u8Key, startMiliSecond, 0, sourcePlayType);
                    ThreadPool.execute(m3u8Fetcher);//调度异步线程启动
                }
            }
            PLg.i(TAG, "fakeM3u8 M3u8Fetcher enablePcdn:" + enablePcdn);
            m3u8Fetcher = M3u8Fetcher.create(m3u8Key, enablePcdn ? -1 : startMiliSecond, false);//如果开始了pcdn,startMiliSecond从-1开始
            ThreadPool.execute(m3u8Fetcher);//调度异步线程启动
        }
        // Registration lets stop and shouldDrop signal this fetcher later.
        synchronized (mImmediate) {
            List<M3u8Fetcher> list = mImmediate.get(m3u8Key);
            if (list == null) {
                list = new ArrayList<M3u8Fetcher>();
                mImmediate.put(m3u8Key, list);
            }
            list.add(m3u8Fetcher);
        }
        synchronized (DELAY_CLEAR_DATA) {
            // Queued keys lower than the new key are cleared in queue order, and the loop stops at
            // the first key that is not lower. Example: with queue [5, 3, 9] and new key 8, keys 5
            // and 3 are cleared and 9 ends the loop.
            while (DELAY_CLEAR_DATA.size() > 0) {
                Integer key = DELAY_CLEAR_DATA.remove(0);
                if (key == null) {
                    continue;
                }
                int intKey = key.intValue();
                if (intKey < m3u8Key) {
                    if (ShuttleLog.isPrintI()) {
                        PLg.i(TAG, "playlist data is cleared, info=" + M3u8Data.logString(intKey));
                    }
                    M3u8Data.clearData(intKey);
                } else {
                    break;
                }
            }
        }

        if (M3u8Data.isVideo(m3u8Key)) {
            M3u8Data.clearOldDataBefore(m3u8Key);
        }

    }

    /**
     * Does nothing while DRM is disabled; otherwise it starts the DRM instance returned for the
     * type and only logs failures, so a DRM error never stops URL building.
     */
    public static void initDrm(String type) {
        try {
            if (!ProxyInnerConfig.DRM_ENABLED) {
                return;
            }
            DrmBase drmBase = DrmWrapper.getInstance().initDrm(ProxyConfig.sContext, type);
            if (drmBase != null) {
                drmBase.startup();
            }
        } catch (Throwable t) {
            if (ShuttleLog.isPrintE()) {
                PLg.e(TAG, "error initDrm", t);
            }
        }
    }


    /**
     * The debug system property takes precedence, and the remote config is the fallback, default
     * "false". Example: two calls with key 9 read the config once; a call with key 10 reads it
     * again and caches 1 or 0.
     */
    public static boolean isChangeDurationArg(int key) {
        if (CHANGE_DURATION_ARG == -1 || PREVIOUS_KEY != key) {
            String value = null;
            if (ConstantWrapper.OTTPlayer.isDebug()) {
                value = SysProp.get("debug.proxy.change.duration");
            }
            if (value == null || value.length() == 0) {
                value = RuntimeConfig.getConfigValue("sysplayer.proxy.change.duration.arg", "false");
            }
            CHANGE_DURATION_ARG = "true".equals(value) ? 1 : 0;
            PREVIOUS_KEY = key;
            if (ShuttleLog.isPrintD()) {
                PLg.i(TAG, "change duration arg=" + value + "/" + CHANGE_DURATION_ARG);
            }
        }
        return CHANGE_DURATION_ARG == 1;
    }
}
