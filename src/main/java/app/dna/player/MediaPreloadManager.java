/*
 * Starts, deduplicates and tracks video preloads through one shared instance, keeping each
 * MediaPreloader in a concurrent map under a key hashed by HttpNetTool.KeyUtils. preload builds a
 * PreloadTask and runs it on the main thread. While AsyncStopGuard reports a stop in progress, it
 * instead retries through the main-thread handler or gives up. preloadVideoData asks a URL
 * provider for playback URLs and caches the PlaybackInfo and OttVideoInfo pair by file id.
 * applyPlaybackParams then consumes that pair, and playVideoContent picks a definition URL and
 * fills a parameter map with DRM, start-time and proxy settings. resolveIp, setDnsResolveParams
 * and getAlternateIpFromDomainName turn host names into comma-joined "host:80:ip" strings, while
 * attachPlayer and release manage a weakly held player and a pending prepared listener.
 */
package app.dna.player;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.calbetra.m3u8Proxy.PlayerProxyClient;
import com.calbetra.m3u8Proxy.ProxyConst;
import com.calbetra.m3u8Proxy.SceneUtil;
import com.zenrelin.httpdns.HttpDns;
import com.youku.aliplayer.AliPlayerFactory;
import com.youku.aliplayercore.AliPlayerType;
import com.yunos.tv.player.OTTPlayer;
import com.yunos.tv.player.callback.LoadUrlCallback;
import com.yunos.tv.player.entity.Definition;
import com.yunos.tv.player.entity.OttVideoInfo;
import com.yunos.tv.player.entity.VideoExtraInfo;
import com.yunos.tv.player.error.IMediaError;
import com.yunos.tv.player.log.SLog;
import com.yunos.tv.player.manager.OttAbilityManager;
import com.yunos.tv.player.media.IMediaPlayer;
import com.yunos.tv.player.media.entity.VideoPlaybackInfo;
import com.yunos.tv.player.media.model.IUrlProvider;
import com.yunos.tv.player.tools.SystemProUtils;
import com.yunos.tv.player.top.PlaybackInfo;
import com.yunos.tv.player.videoclip.HttpNetTool;

import app.device.AsyncStopGuard;
import app.device.CloudPlayerConfig;
import app.device.DomainResolver;
import app.live.player.SoLoadManager;
import app.player.dns.HttpDnsResolver;
import app.player.preload.MediaPlayerWrapper;
import app.player.sdk.ott.source.provider.UpsUrlProvider;
import app.player.proxy.TsProxyManager;
import app.tv.diagnostics.PlayerUtManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * 视频预下载管理类
 */
public class MediaPreloadManager {
    public static final String TAG = "MediaPreloadManager";

    public static final String MEDIA_PRELOAD_KEY = "media_preload_key"; // 设置预下载key，用于区分不同的预下载
    public static final String MEDIA_SWITCH_DATA_SOURCE = "switch_data_source";
    public static final String MEDIA_BRAND_VIDEO = "media_brand_video";
    public static final String MEDIA_BRAND_VIDEO_URL = "media_brand_video_url";

    /**
     * Shared instance, created on the first getInstance call and returned by every later call.
     */
    public static MediaPreloadManager instance = null;
    /**
     * Counts delayed preload attempts made while an async stop is in progress; set back to 0 when
     * a delayed attempt runs and on both give-up paths in preload.
     */
    public int initPlayRetry = 0;
    /**
     * Bound to the main looper, so every runnable posted here runs on the main thread; preload
     * uses it both for delayed retries and to move a preload task off a worker thread.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Hosts already registered with the HTTP DNS client by resolveIp, so a host is passed to
     * setHosts only on its first lookup here.
     */
    public ArrayList<String> resolvedHosts = new ArrayList<>();
    /**
     * attachPlayer sets this and delivers the pending player only when it and preparePending are
     * both true.
     */
    public boolean playerAttached = false;
    public boolean preparePending = false;
    public AliPlayerType playerType = null;
    // 预下载相关
    public ConcurrentHashMap<String, MediaPreloader> preloads = new ConcurrentHashMap<>();
    /**
     * Current preloader; getPendingPlayer and attachPlayer read it, and removePreloader sets it to
     * null when that same instance is removed.
     */
    public MediaPreloader preloader;
    /**
     * Key under which preload removes the current preloader before starting a new one, when async
     * stop is disabled.
     */
    public String preloadKey;
    /**
     * Created on the first preloadVideoData call and reused by later calls and by the load
     * callback.
     */
    public IUrlProvider urlProvider;
    /**
     * Invoked at most once by attachPlayer, which clears it after handing over the pending player.
     */
    public IMediaPlayer.OnPreparedListener preparedListener;
    /**
     * Held weakly so this long-lived singleton does not keep the player wrapper reachable.
     */
    public WeakReference<MediaPlayerWrapper> playerRef;
    // 用于存储预下载已获取的playback数据
    public ConcurrentHashMap<String, PlaybackInfo> playbackInfos = new ConcurrentHashMap<>();
    /**
     * Paired with playbackInfos by the same file id; after a successful URL load each map holds
     * only that one entry, because both are cleared before the put.
     */
    public ConcurrentHashMap<String, OttVideoInfo> videoInfos = new ConcurrentHashMap<>();
    public String currentVideoId = null;
    /**
     * Taken from the selected Definition in playVideoContent and zeroed again by release.
     */
    public int videoWidth, videoHeight;
    /**
     * CDN host that setDnsResolveParams resolves into the segment DNS entry; nothing in this class
     * assigns it.
     */
    public String lastCdnHost;
    public int sourceType = 0;
    /**
     * Guards the one-time HTTP DNS context and persistence setup in resolveIp.
     */
    public boolean dnsInitialized = false;
    // The address and headers of the last preload task, given DNS parameters when it ends.
    public Uri pendingUri;
    public Map<String, String> pendingHeaders;
    // Preload retries after an H.265 error (PreloadErrorListener allows three).
    public int isTextureView = 0;

    /**
     * Double-checked locking on the class object, so concurrent first callers create only one
     * instance inside the lock.
     */
    public static MediaPreloadManager getInstance() {
        if (instance == null) {
            synchronized (MediaPreloadManager.class) {
                if (instance == null) {
                    instance = new MediaPreloadManager();
                }
            }
        }
        return instance;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    synchronized public int getPreloadCount() {
        return preloads.size();
    }

    /**
     * Ignores empty keys and null preloaders; a second put under an existing key replaces the
     * earlier preloader without releasing it.
     */
    synchronized public void putPreloader(String preloadKey, MediaPreloader mediaPreloader) {
        SLog.e(TAG, "putMediaPreload() called with: preloadKey = [" + preloadKey + "], mediaPreload = [" + mediaPreloader + "]");
        if (preloads == null) {
            return;
        }
        if (!TextUtils.isEmpty(preloadKey) && mediaPreloader != null) {
            preloads.put(preloadKey, mediaPreloader);
        }
    }

    synchronized public MediaPreloader getPreloadByKey(String preloadKey) {
        return preloads == null ? null : preloads.get(preloadKey);
    }

    /**
     * Releases each preloader's players before clearing the map. Iterating a ConcurrentHashMap
     * entry set is weakly consistent, so entries added or removed meanwhile do not throw
     * ConcurrentModificationException.
     */
    synchronized public void releaseAllPreloaders() {
        Set<Map.Entry<String, MediaPreloader>> preloadEntrySet = preloads.entrySet();
        if (preloadEntrySet != null) {
            for (Map.Entry<String, MediaPreloader> preloadEntry : preloadEntrySet) {
                if (preloadEntry == null) {
                    continue;
                }
                MediaPreloader mediaPreloader = preloadEntry.getValue();
                if (mediaPreloader != null) {
                    mediaPreloader.releasePlayers();
                }
            }
        }
        if (preloads != null) {
            preloads.clear();
        }
    }

    synchronized public DnaPlayer getPendingPlayer() {
        return preloader == null ? null : preloader.getPendingPlayer();
    }

    /**
     * Clears the current preloader field only when the given instance is the current one, then
     * drops whatever is stored under the key. An empty key returns before either step, so the
     * current preloader is kept.
     */
    synchronized public void removePreloader(String preloadKey, MediaPreloader mediaPreloader) {
        if (TextUtils.isEmpty(preloadKey)) {
            return;
        }
        if (mediaPreloader == preloader) {
            preloader = null;
        }
        if (preloads != null) {
            preloads.remove(preloadKey);
        }
        if (preloads != null && mediaPreloader != null) {
            preloads.remove(preloadKey, mediaPreloader);
        }
    }

    // 设置获取正式数据的预下载的key
    synchronized public void preloadWithVideoId(String videoId, String preloadKey, String subInfo, final String referer, int definition, Map<String, String> params) {
        // currentVideoId holds the video id. videoId, preloadKey and referer are forwarded, while
        // the subInfo argument is not passed on.
        currentVideoId = videoId;
        preload(videoId, preloadKey, referer, definition, params);
    }

    /**
     * Returns true for main code 100000400 with extra 15004 or 15005, or for main code 110000001
     * with any extra; for example, 100000400 with extra 15003 gives false.
     */
    boolean isH265ErrorCode(IMediaError error) {
        int mainCode = error.getCode();
        int subCode = error.getExtra();
        boolean isNateErr = mainCode == 100000400
                && (subCode == 15005
                || subCode == 15004);
        boolean isAliplayerError = mainCode == 110000001;
        if (isNateErr || isAliplayerError) {
            SLog.i(TAG, " h265 error code");
            return true;
        } else {
            return false;
        }
    }

    /**
     * Order matters here: the key is derived before the URL check rewrite, duplicates are
     * rejected, older preloaders are released, and only then does the task run now, run later, or
     * get dropped.
     */
    synchronized public void preload(String videoId, final String preloadKey, final String referer, int definition, Map<String, String> params) {
        SLog.d(TAG, "preload called");
        // Runs before the empty-id check; reportStreamType ignores an empty id itself.
        reportStreamType(videoId);
        String defaultPreloadKey = null;
        boolean isAd = false;
        if (params != null) {
            String isAdKey = params.get("is_ad");
            // Only the exact string "1" marks an ad; a missing or any other value leaves isAd
            // false.
            isAd = "1".equals(isAdKey);
            defaultPreloadKey = params.get(MEDIA_PRELOAD_KEY);
        }
        // 如果没有传preloadKey就用videoId做key
        defaultPreloadKey = TextUtils.isEmpty(defaultPreloadKey) ? videoId : defaultPreloadKey;

        // The key is computed before this check, but an empty videoId still ends the call with
        // nothing preloaded.
        if (TextUtils.isEmpty(videoId)) {
            return;
        }
        // 切链接
        if (CloudPlayerConfig.getInstance().isPlayerCheckUrl(true)) {
            // The rewritten id is only handed to PreloadTask; the key was already taken from the
            // unrewritten id or the params value.
            videoId = SceneUtil.UrlEncoderUtils.checkUrl(videoId);
        }
        // No preload is attempted until SoLoadManager reports its libraries loaded.
        if (!SoLoadManager.getInstance().loaded) {
            return;
        }

        String brandUrl = null;
        String brandUrlKey = "";
        if (params != null) {
            brandUrl = params.get(MEDIA_BRAND_VIDEO_URL);
        }
        // An empty or missing brand URL leaves brandUrlKey as an empty string rather than null.
        if (!TextUtils.isEmpty(brandUrl)) {
            brandUrlKey = HttpNetTool.KeyUtils.toKey(brandUrl);
        }
        // A second preload with the same key returns at the check below while the first preloader
        // is still registered, so repeated calls do not start duplicate downloads.
        final String videoIdKey = HttpNetTool.KeyUtils.toKey(defaultPreloadKey);
        MediaPreloader tmpMediaPreload = getPreloadByKey(videoIdKey);
        if (tmpMediaPreload != null) {
            return;
        }

        // Without async stop, the current and all registered preloaders are released synchronously
        // before the new task builds its own player.
        if (!AsyncStopGuard.asyncStopEnabled) {
            if (preloader != null) {
                preloader.releasePlayers();
                removePreloader(this.preloadKey, preloader);
            }
            if (preloads != null && preloads.size() > 0) {
                releaseAllPreloaders();
            }
        }

        // Single-element arrays let PreloadTask and the give-up path share the player reference
        // after this method has returned.
        final DnaPlayer[] tempPlayer = new DnaPlayer[1];
        final MediaPreloader[] preloaderTemp = new MediaPreloader[1];
        // PreloadTask gets the caller's preloadKey argument unchanged, while the hashed videoIdKey
        // is what dedupes preloads.
        final Runnable preloadTaskRunnable = new PreloadTask(this, brandUrlKey, params, brandUrl, videoId, isAd, preloadKey, referer, definition, tempPlayer, videoIdKey);

        if (AsyncStopGuard.isStopping()) {
            SLog.d(TAG, "async_stop initPlay mInitPlayRetry=" + initPlayRetry);
            // Each retry waits 100 ms, so retries continue until initPlayRetry * 100 exceeds
            // AsyncStopGuard.maxWaitMs. For example, a maxWaitMs of 500 allows six delayed
            // attempts. The counter is reset on the give-up path and when a delayed attempt runs.
            if (initPlayRetry * 100 <= AsyncStopGuard.maxWaitMs) {
                initPlayRetry++;
                handler.postDelayed(
                        new Runnable() {
                            @Override
                            public void run() {
                                // The delayed attempt resets the counter and runs the task
                                // directly, without checking AsyncStopGuard.isStopping again.
                                initPlayRetry = 0;
                                preloadTaskRunnable.run();
                            }
                        }, 100L);
            } else {
                // Give-up path: when the config flag is on and the current player type is Android,
                // only the handler, counter and stop state are reset; otherwise the temporary
                // player and preloader are released too. In neither branch does the task run.
                if (CloudPlayerConfig.getInstance().getConfigBoolValue("sysplayer_retry_error_to_soft", false)
                        && AliPlayerType.AliPlayerType_Android == OttAbilityManager.getInstance().getAliPlayerType()) {
                    SLog.d(TAG, "async_stop initPlay error! changePlayerToSoft=" + initPlayRetry);
                    // Passing null removes every pending callback and message on this handler,
                    // including delayed attempts queued by earlier preload calls.
                    handler.removeCallbacksAndMessages(null);
                    initPlayRetry = 0;
                    AsyncStopGuard.resetStop();
                } else {
                    SLog.d(TAG, "async_stop initPlay error! mInitPlayRetry=" + initPlayRetry);
                    handler.removeCallbacksAndMessages(null);
                    initPlayRetry = 0;
                    AsyncStopGuard.resetStop();
                    MediaPreloader.releasePlayer(tempPlayer[0]);
                    if (preloaderTemp[0] != null) {
                        preloaderTemp[0].releasePlayers();
                        removePreloader(videoIdKey, preloaderTemp[0]);
                    }
                }
            }
        } else {
            // 在主线程时直接执行，否则投递到主线程
            if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                // Already on the main thread, so the task runs synchronously while this method
                // still holds the instance lock.
                preloadTaskRunnable.run();
            } else {
                handler.post(preloadTaskRunnable);
            }
        }
    }

    /**
     * Returns null for an empty host; otherwise it tries a debug override first, then performs
     * one-time HTTP DNS setup, registers the host, and queries it.
     */
    private String resolveIp(String hn) {
        SLog.d(TAG, "getIpFromDomainName domainname:" + hn);
        if (TextUtils.isEmpty(hn)) {
            return null;
        }
        // 开关打开时优先使用配置的Host
        if (OTTPlayer.dnsHostDebug && !TextUtils.isEmpty(hn)) {
            // The in-memory hostOverrides map wins; otherwise a system property whose name is the
            // host itself is read, and an empty result falls through to HTTP DNS.
            String host = HttpDnsResolver.hostOverrides.containsKey(hn) ? HttpDnsResolver.hostOverrides.get(hn) : SystemProUtils.getSystemProperties(hn);
            if (!TextUtils.isEmpty(host)) {
                SLog.i("HDNS", hn + " host=" + host);
                return host;
            }
        }
        if (!dnsInitialized) {
            // The flag is set before the setup calls, so a failure in them is not retried on a
            // later lookup.
            dnsInitialized = true;
            HttpDns.getInstance().setHttpDnsContext(OTTPlayer.getAppContext());
            HttpDns.getInstance();
            HttpDns.turnOnPersistenceStorage();
        }
        if (!resolvedHosts.contains(hn)) {
            resolvedHosts.add(hn);
            // setHosts receives a list holding only this newly seen host.
            String[] hosts = {hn};
            ArrayList<String> list = new ArrayList<>();
            list.addAll(Arrays.asList(hosts));
            HttpDns.getInstance().setHosts(list);
        }
        // Callers treat null, an empty string, or the literal "null" as having no address.
        return HttpDns.getInstance().getIpByHttpDns(hn);
    }

    // 把播放列表域名和分片域名解析出的IP放入参数
    void setDnsResolveParams(Uri uri, Map<String, String> params) {
        if (params != null && uri != null) {
            // Any config value other than empty or "0" enables both the playlist and segment
            // parts; the default "1" enables them.
            String configValue = CloudPlayerConfig.getInstance().getConfigValue("play_domain_convert_to_ip", "1");
            if (!TextUtils.isEmpty(configValue) && !"0".equals(configValue)) {
                SLog.i(TAG, "play domain get domain: " + uri.getHost());
                String hostIp = resolveIp(uri.getHost());
                StringBuffer playlistResolve = new StringBuffer();
                boolean hasHostIp;
                if (!TextUtils.isEmpty(hostIp) && !"null".equalsIgnoreCase(hostIp)) {
                    // Entries use the form "host:80:ip" and are joined with commas; for example,
                    // host H resolving to A with alternates B, C and D gives
                    // "H:80:A,H:80:B,H:80:C,<segment host>:80:D".
                    playlistResolve.append(uri.getHost() + ":80:" + hostIp);
                    hasHostIp = true;
                } else {
                    hasHostIp = false;
                }
                // Non-null only when the host matches the resolved default playlist domain and the
                // license value is 1 or 7.
                String[] alterIpArray = getAlternateIpFromDomainName(uri.getHost());
                if (alterIpArray != null) {
                    if (hasHostIp) {
                        playlistResolve.append(",");
                    }
                    playlistResolve.append(uri.getHost() + ":80:" + alterIpArray[0]);
                    playlistResolve.append(",");
                    playlistResolve.append(uri.getHost() + ":80:" + alterIpArray[1]);
                    playlistResolve.append(",");
                    playlistResolve.append("segments.partner-one.example:80:" + alterIpArray[2]);
                }
                String playlistValue = playlistResolve.toString();
                if (!TextUtils.isEmpty(playlistValue)) {
                    // The playlist key is written only when at least one entry was built.
                    params.put("datasource_playlist_dns_resolve", playlistValue);
                }
                SLog.d(TAG, "setVideoInfo getIpFromDomainName m3u8Ip:" + playlistResolve.toString());
            } else {
                SLog.d(TAG, "setVideoInfo not convert m3u8 domain to Ip");
            }
            if (!TextUtils.isEmpty(configValue) && !"0".equals(configValue)) {
                SLog.i(TAG, "last cdn get domain: " + lastCdnHost);
                StringBuilder segmentResolve = new StringBuilder();
                // Segment string example: lastCdnHost H resolving to X while the fixed segment
                // host resolves to Y gives "<segment host>:80:Y,H:80:X". The key is written even
                // when the string is empty.
                String cdnIp = resolveIp(lastCdnHost);
                if (!"segments.partner-one.example".equals(lastCdnHost)) {
                    String segmentIp = resolveIp("segments.partner-one.example");
                    segmentResolve.append("segments.partner-one.example");
                    segmentResolve.append(":80:");
                    segmentResolve.append(segmentIp);
                }
                if (!TextUtils.isEmpty(cdnIp) && !"null".equalsIgnoreCase(cdnIp)) {
                    segmentResolve.append(",");
                    segmentResolve.append(lastCdnHost + ":80:" + cdnIp);
                }
                params.put("datasource_segment_dns_resolve", segmentResolve.toString());
                SLog.i(TAG, " ts resolve ip: " + segmentResolve.toString());
            } else {
                SLog.d(TAG, "setVideoInfo not convert cdn domain to Ip");
            }
        }
    }

    /**
     * Returns a three-element array of resolved IPs, in order the license-specific playlist host,
     * the default playlist host and the fixed segment host, or null when the host or license does
     * not match.
     */
    private String[] getAlternateIpFromDomainName(String hn) {
        if (TextUtils.isEmpty(hn)) {
            return null;
        }
        String tag = "MediaPreloadManager";
        // The comparison is against DomainResolver's mapping of the default playlist domain, not
        // the literal name.
        if (!hn.equals(DomainResolver.resolveDomain("playlists.vendor.example"))) {
            SLog.e(tag, "getAlternateIpFromDomainName not pl domain ,do nothing");
            return null;
        }
        String domainname;
        int license = OTTPlayer.getLicense();
        if (1 == license) {
            domainname = "playlists.partner-one.example";
        } else if (7 == license) {
            domainname = "playlists.partner-two.example";
        } else {
            SLog.e(tag, "getAlternateIpFromDomainName neither partner-two licence nor partner-one license");
            return null;
        }
        String[] alterIpArray = new String[3];
        SLog.i(tag, "new Domain get domain: " + domainname);
        String ip1 = resolveIp(domainname);
        String ip2 = resolveIp("playlists.vendor.example");
        String ip3 = resolveIp("segments.partner-one.example");
        alterIpArray[0] = ip1;
        alterIpArray[1] = ip2;
        alterIpArray[2] = ip3;
        SLog.e(tag, "getAlternateIpFromDomainName get domain alterIpArray:" + ip1 + "ip2:" + ip2 + " ip3: " + ip3);
        return alterIpArray;
    }

    /**
     * Sets PlayerUtManager's codec field to "h265" when the URL contains "mp5" and to "h264"
     * otherwise; an empty URL leaves the field unchanged.
     */
    private void reportStreamType(final String streamUrl) {
        if (!TextUtils.isEmpty(streamUrl)) {
            SLog.i(TAG, " vod stream type");
            String sdk = streamUrl.toString();
            if (sdk.contains("mp5")) {
                SLog.i(TAG, " use h265");
                PlayerUtManager.getInstance().videoCodec = "h265";
            } else {
                PlayerUtManager.getInstance().videoCodec = "h264";
            }
        }
    }

    /**
     * Loads URLs through the provider; on success it caches the PlaybackInfo and OttVideoInfo pair
     * by file id and passes it straight to applyPlaybackParams. A null info or empty file id
     * returns before any request.
     */
    synchronized public void preloadVideoData(final PlaybackInfo playbackInfo) {
        try {
            if (playbackInfo == null || TextUtils.isEmpty(playbackInfo.getFiledId())) {
                SLog.e(TAG, "preloadVidData failed");
                return;
            }
            SLog.e(TAG, "preloadVidData,playbackInfo:" + playbackInfo.toString());
            if (urlProvider == null) {
                urlProvider = new UpsUrlProvider(OTTPlayer.getAppContext());
            }
            urlProvider.loadVideoUrl(playbackInfo, new LoadUrlCallback() {
                @Override
                public void onLoadUrlSuccess(OttVideoInfo ottVideoInfo) {
                    if (ottVideoInfo != null && ottVideoInfo.getVideoExtraInfo() != null) {
                        VideoExtraInfo extra = ottVideoInfo.getVideoExtraInfo();
                        // A VIP-share-limited video that cannot play returns here, so nothing is
                        // cached and playVideoContent is not reached.
                        if (extra.isVipShareLimited() && !extra.isCanPlay()) {
                            SLog.e(TAG, "preloadByVid onLoadUrlSuccess vipLimited and cannot play");
                            return;
                        }
                    }
                    if (null != ottVideoInfo && ottVideoInfo.getDefinitions() != null && ottVideoInfo.getDefinitions().size() > 0) {
                        ottVideoInfo.setUpdate(false);
                        urlProvider.updateAdRequestParams(playbackInfo, ottVideoInfo);
                        // 缓存起来
                        if (playbackInfos != null) {
                            // Clearing first keeps only the most recent pair in each cache.
                            playbackInfos.clear();
                            playbackInfos.put(playbackInfo.getFiledId(), playbackInfo);
                        }
                        if (videoInfos != null) {
                            videoInfos.clear();
                            videoInfos.put(playbackInfo.getFiledId(), ottVideoInfo);
                        }
                    }
                    try {
                        // Params come from parsing playbackInfo.toString() as JSON; text that is
                        // not valid JSON throws in JSONObject, is caught here, and nothing is
                        // applied.
                        applyPlaybackParams(playbackInfo.getFiledId(), parseJsonToMap(playbackInfo.toString()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onLoadUrlFail(int what, String extra) {
                }

                @Override
                public boolean isPreload() {
                    return false;
                }
            });
        } catch (Throwable tr) {
            tr.printStackTrace();
        }
    }

    /**
     * Each cached pair is taken and removed together, so it is consumed at most once;
     * playVideoContent runs only when both halves were present.
     */
    synchronized private void applyPlaybackParams(String videoId, Map<String, String> params) {
        if (TextUtils.isEmpty(videoId)) {
            return;
        }

        PlaybackInfo playbackInfoTmp = null;
        OttVideoInfo ottVideoInfoTmp = null;
        if (playbackInfos != null) {
            playbackInfoTmp = playbackInfos.get(videoId);
            if (playbackInfoTmp != null) {
                playbackInfos.remove(videoId, playbackInfoTmp);
            }
        }
        if (videoInfos != null) {
            ottVideoInfoTmp = videoInfos.get(videoId);
            if (ottVideoInfoTmp != null) {
                videoInfos.remove(videoId, ottVideoInfoTmp);
            }
        }
        if (playbackInfoTmp != null && ottVideoInfoTmp != null) {
            playVideoContent(ottVideoInfoTmp, playbackInfoTmp, params);
        }
    }

    /**
     * Stores the selected size, may force the player type, and fills params with DRM, start time
     * and proxy settings. The Uri that buildShuttleUri returns is not kept; only its changes to
     * params remain.
     */
    private void playVideoContent(OttVideoInfo mOttVideoInfo, PlaybackInfo mPlaybackInfo, Map<String, String> params) {
        SLog.d(TAG, "playVideoContent params: " + params);
        int videoType = mPlaybackInfo.getVideoType();
        // Type 5 is logged as a homepage ad and skipped, as are types 2 and 3 and videos with no
        // play URL for the requested language.
        if (videoType == 5) {
            SLog.d(TAG, "playVideoContent homepage ad, return");
            return;
        }
        if (videoType == 2 || videoType == 3
                || mOttVideoInfo == null || !mOttVideoInfo.hasVideoPlayUrl(mPlaybackInfo.getLanguage())) {
            return;
        }
        SLog.d(TAG, "playVideoContent: preparePlayYkVideo");
        if (mPlaybackInfo == null) {
            SLog.w(TAG, "playVideoContent: playback info is null.");
            return;
        }
        int definition = mPlaybackInfo.getDefinition();
        mOttVideoInfo.updateDefinitionIfNeed(mPlaybackInfo);
        // The definition is read again after updateDefinitionIfNeed, so the lookup and URL use the
        // value stored in playbackInfo afterwards.
        definition = mPlaybackInfo.getDefinition();
        Definition def = mOttVideoInfo.getDefinition(mPlaybackInfo.getLanguage(), definition);
        String url = getDefinitionUrl(definition, mOttVideoInfo, mPlaybackInfo);
        if (TextUtils.isEmpty(url)) {
            SLog.e(TAG, "playVideoContent url empty");
            return;
        }
        mPlaybackInfo.putValue("definition", definition);
        SLog.d(TAG, "playVideoContent actualDefinition=" + definition);
        // The backup URL is only fetched for logging and is not put into params.
        if (mPlaybackInfo.getUseBackupUrl()) {
            String backupUrl = getBackupUrl(def);
            if (SLog.isEnable()) {
                SLog.d(TAG, "playVideoContent backupUrl=" + backupUrl);
            }
        }

        // 支持DRM自定义内核播放,如果是DRM内容，则只使用自定义内核播放
        SLog.d(TAG, "playVideoContent drmType=" + def.getDrmType());
        // DRM types above 1 force the Core player type through the factory, unless the TS proxy
        // reports itself available.
        if (def.getDrmType() > 1) {
            SLog.i(TAG, "play drm, force using dna player, drmType=" + def.getDrmType());
            if (!TsProxyManager.getInstance().isAvailable()) {
                AliPlayerFactory.setAliPlayerType(AliPlayerType.AliPlayerType_Core);
            }
        }
        Uri videoUri = Uri.parse(url);
        // Forces the Core type on OttAbilityManager for the whole VOD session when the config says
        // so for this URI.
        if (CloudPlayerConfig.getInstance().isForceUseDnaPlayer(videoUri)) {
            // 本次点播全部使用自定义内核
            OttAbilityManager.getInstance().setForcedPlayerType(AliPlayerType.AliPlayerType_Core);
        }

        videoWidth = def.width;
        videoHeight = def.height;
        String drmStr = "";
        // The DRM type is stored as its decimal string under "source drm Type", which
        // buildShuttleUri later copies to the proxy.
        drmStr += def.getDrmType();
        if (!TextUtils.isEmpty(drmStr)) {
            params.put("source drm Type", drmStr);
        } else {
            params.put("source drm Type", String.valueOf(1));
        }

        if (SLog.isEnable()) {
            SLog.d(TAG, "playVideoContent, hasPosition " + mPlaybackInfo.hasPosition() + ", startPos " + OTTPlayer.isSetStartPosBefore());
        }
        // A start position is passed only when one exists and either the start-position flag is
        // set or the current player type is Core.
        if (mPlaybackInfo.hasPosition() && (OTTPlayer.isSetStartPosBefore() || AliPlayerType.AliPlayerType_Core == OttAbilityManager.getInstance().getAliPlayerType())) {
            params.put("datasource_start_time_ms", String.valueOf(mPlaybackInfo.getPosition()));
            if (SLog.isEnable()) {
                SLog.d(TAG, "playVideoContent, setStartTime " + mPlaybackInfo.getPosition());
            }
        }
        String def_key = def.drmKey;
        // Removing the key when the definition has no DRM key keeps a value left in the map from
        // reaching the proxy.
        if (!TextUtils.isEmpty(def_key)) {
            params.put("source drm key", def_key);
        } else {
            params.remove("source drm key");
        }

        boolean needPreloadTs = OTTPlayer.needPreloadTsByShuttle();
        if (SLog.isEnable()) {
            SLog.d(TAG, "playVideoContent, needPreloadTs: " + needPreloadTs);
        }

        // The proxy rewrite is attempted only when OTTPlayer asks for TS preloading.
        if (needPreloadTs) {
            buildShuttleUri(videoUri, params);
        }
    }

    /**
     * Picks the stream URL first (H.265 when needed and present), then lets MP4 URLs override it:
     * the MP4 H.265 URL when H.265 is needed and non-empty, else the plain MP4 URL when non-empty.
     * For example, with H.265 needed, an empty H.265 URL and a set MP4 URL, the MP4 URL wins. No
     * matching definition gives "".
     */
    private String getDefinitionUrl(int actualDefinition, OttVideoInfo ottVideoInfo, PlaybackInfo playbackInfo) {
        String vPlayDomain = "";
        Definition tempDefinition = ottVideoInfo.getDefinition(playbackInfo.getLanguage(), actualDefinition);
        if (tempDefinition != null) {
            if (OttAbilityManager.getInstance().needH265()) {
                if (!TextUtils.isEmpty(tempDefinition.getH265Url())) {
                    vPlayDomain = tempDefinition.getH265Url();
                } else {
                    vPlayDomain = tempDefinition.getUrl();
                }
            } else {
                vPlayDomain = tempDefinition.getUrl();
            }

            if (!TextUtils.isEmpty(tempDefinition.getMP4H265Ulr()) && OttAbilityManager.getInstance().needH265()) {
                vPlayDomain = tempDefinition.getMP4H265Ulr();
            } else if (!TextUtils.isEmpty(tempDefinition.getMP4Url())) {
                vPlayDomain = tempDefinition.getMP4Url();
            }
        }
        SLog.i(TAG, " url: " + vPlayDomain);
        return vPlayDomain;
    }

    /**
     * With H.265 needed, the H.265 backup URL is used when non-empty; otherwise the plain backup
     * URL, or "" when there is no definition.
     */
    private String getBackupUrl(Definition tempDefinition) {
        String backupUrl = "";
        if (tempDefinition != null) {
            if (OttAbilityManager.getInstance().needH265()) {
                if (!TextUtils.isEmpty(tempDefinition.getH265Backup_url())) {
                    backupUrl = tempDefinition.getH265Backup_url();
                } else {
                    backupUrl = tempDefinition.getBackup_url();
                }
            } else {
                backupUrl = tempDefinition.getBackup_url();
            }
        }
        SLog.i(TAG, " backup url: " + backupUrl);
        return backupUrl;
    }

    /**
     * Invalid JSON throws from the constructor, outside the try. Values are converted with
     * String.valueOf, so nested objects become their JSON text and JSON null becomes "null". The
     * result is a ConcurrentHashMap, which rejects null keys and values in later puts.
     */
    public static Map<String, String> parseJsonToMap(String jsons) throws Exception {
        JSONObject json = new JSONObject(jsons);
        Iterator<String> nameItr = json.keys();
        ConcurrentHashMap<String, String> outMap = new ConcurrentHashMap<String, String>();
        String name;
        try {
            while (nameItr.hasNext()) {
                name = nameItr.next();
                outMap.put(name, String.valueOf(json.opt(name)));
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return outMap;
    }

    /**
     * Stores the player weakly; when a prepare is pending and both a listener and a current
     * preloader exist, it hands that preloader's pending player to the listener once and clears
     * the listener.
     */
    public void attachPlayer(MediaPlayerWrapper player) {
        playerRef = new WeakReference<>(player);
        playerAttached = true;
        if (playerAttached && preparePending) {
            // 将预下载的播放器返回
            IMediaPlayer.OnPreparedListener listener = preparedListener;
            if (listener != null) {
                MediaPreloader currentPreloader = preloader;
                if (currentPreloader != null) {
                    listener.onPrepared(currentPreloader.getPendingPlayer());
                    preparedListener = null;
                }
            }
        }
    }

    public void setPlayerType(AliPlayerType playerType) {
        this.playerType = playerType;
    }

    /**
     * Drops the player reference and resets the size, leaving preloaders and caches untouched.
     */
    public void release() {
        WeakReference<MediaPlayerWrapper> ref = playerRef;
        if (ref != null) {
            ref.clear();
        }
        playerAttached = false;
        playerRef = null;
        videoWidth = 0;
        videoHeight = 0;
    }

    /**
     * Decides whether to route the URL through the local TS proxy; it returns the proxy's local
     * URL when one is produced, otherwise the given Uri, and writes proxy settings back into
     * params.
     */
    public Uri buildShuttleUri(Uri videoUri, Map<String, String> params) {
        String url = videoUri == null ? null : videoUri.toString();
        if (TextUtils.isEmpty(url)) {
            return videoUri;
        }
        if (params == null) {
            params = new HashMap<>();
        }
        if (url != null) {
            boolean adPlaying = SceneUtil.isAdPlaying(params);
            // Play type comes from "play_type", or from "video_type" when that is empty, and falls
            // back to 1 when missing or unparsable; for example, an empty play_type with
            // video_type "3" gives 3, and "abc" gives 1.
            int playType = 1;
            if (params != null) {
                try {
                    String videoType = params.get("play_type");
                    if (videoType == null || videoType.length() == 0) {
                        videoType = params.get("video_type");
                    }

                    if (videoType != null && videoType.length() > 0) {
                        playType = Integer.parseInt(videoType);
                    }
                } catch (Throwable e) {
                    playType = 1;
                }
                // Buffer timeouts from config, with defaults 45000 and 300000, are written into
                // params on every call.
                params.put("buffer_timeout", String.valueOf(CloudPlayerConfig.getInstance().getConfigIntValue2("yingshi_bufferstart_timeout", 45000)));
                params.put("sys_buffer_timeout", String.valueOf(CloudPlayerConfig.getInstance().getConfigIntValue2("yingshi_sysplayer_bufferstart_timeout", 300000)));
            }
            // Ad playback uses the ad-specific proxy switches, and other playback uses the general
            // ones, both keyed by play type.
            boolean dnaUseProxy = adPlaying ? CloudPlayerConfig.getInstance().isDnaTsProxyAdEnabledFor(playType, 0)
                    : CloudPlayerConfig.getInstance().isDnaTsProxyEnabledFor(playType, 0);
            boolean sysUseProxy = adPlaying ? CloudPlayerConfig.getInstance().isSystemPlayerProxyAdEnabled(playType, 0)
                    : CloudPlayerConfig.getInstance().isSystemPlayerTsProxyEnabledFor(playType, 0);
            String videoFromProxyFlag = params == null ? null : params.get("video_from_use_ts_proxy");
            // A missing "video_from_use_ts_proxy" allows the proxy; when present, only the exact
            // string "true" allows it.
            boolean videoFromUseProxy = params != null ? ("true".equals(videoFromProxyFlag)) : true;
            if (videoFromProxyFlag == null) {
                videoFromUseProxy = true;
            }
            AliPlayerType type = OttAbilityManager.getInstance().getAliPlayerType();
            // Core and Soft count as the custom player; Android counts as the system player.
            boolean dnaPlayer = type == AliPlayerType.AliPlayerType_Core || type == AliPlayerType.AliPlayerType_Soft;
            boolean systemPlayer = OttAbilityManager.getInstance().getAliPlayerType() == AliPlayerType.AliPlayerType_Android;
            boolean remoteCanUseShuttle = SceneUtil.isRemoteCanUseShuttle(url);
            VideoPlaybackInfo.isPlayVod(params.get("play_type"));
            String cardVideoType = "";
            boolean fakeResponse = "true".equalsIgnoreCase(params == null ? "" : params.get("fake_data"));
            // True unless the custom player is active with a non-empty "datasource_m3u8_proto" and
            // no fake-data flag.
            boolean masterM3u8Shuttle = !dnaPlayer || params == null || fakeResponse || !params.containsKey("datasource_m3u8_proto") || TextUtils.isEmpty(params.get("datasource_m3u8_proto"));
            SLog.e(TAG, "preparePlayer videoFromUsProxy : " + videoFromUseProxy + " dnaUseProxy : " + dnaUseProxy + " dnaPlayer : " + dnaPlayer + " systemPlayer : "
                    + systemPlayer + " sysUseProxy : " + sysUseProxy + " remoteStart : " + remoteCanUseShuttle + " ,masterm3u8UseTsProxy : " + masterM3u8Shuttle + " ,fake : " + fakeResponse);
            // The proxy is used only when the source allows it, the active player's switch is on,
            // the remote URL can use it, and the master-playlist condition holds.
            if (videoFromUseProxy && ((dnaUseProxy && dnaPlayer) || (systemPlayer && sysUseProxy)) && remoteCanUseShuttle && masterM3u8Shuttle) {
                if (!TsProxyManager.isStarted()) {
                    // The proxy server is switched on with this URL first when it is not running
                    // yet.
                    TsProxyManager.switchServer(videoUri == null ? "" : videoUri.toString(), true);
                }
                String seekTimeMs = params != null ? params.get("datasource_start_time_ms") : "";
                // A start time of exactly "0" is removed from the caller's params before they are
                // copied.
                if (!TextUtils.isEmpty(seekTimeMs) && seekTimeMs.equals("0")) {
                    params.remove("datasource_start_time_ms");
                }
                Log.e(TAG, "preparePlayer preLoadDataSource seekTo = " + seekTimeMs);
                ConcurrentHashMap<String, String> proxyParamMap = new ConcurrentHashMap<>();
                if (params != null) {
                    proxyParamMap.putAll(params);
                }
                proxyParamMap.remove("datasource_start_time_ms");
                // ConcurrentHashMap rejects null values, so an unset start time is stored as an
                // empty string.
                proxyParamMap.put("datasource_start_time_ms", TextUtils.isEmpty(seekTimeMs) ? "" : seekTimeMs);
                String drmType = params != null ? params.get("source drm Type") : null;
                if (!TextUtils.isEmpty(drmType)) {
                    proxyParamMap.put("source drm Type", drmType);
                } else {
                    // A missing DRM type defaults to "1" in the proxy map.
                    proxyParamMap.put("source drm Type", String.valueOf(1));
                }
                String drmKey = params != null ? params.get("source drm key") : null;
                if (!TextUtils.isEmpty(drmKey)) {
                    proxyParamMap.put("source drm key", drmKey);
                } else {
                    proxyParamMap.remove("source drm key");
                }
                if (params != null) {
                    cardVideoType = params.get("card_video_type");
                }
                // Clip fields are copied only for small video clips, and each only when non-empty.
                if (params != null && ProxyConst.isSmallVideoClip(cardVideoType)) {
                    proxyParamMap.put("card_video_type", cardVideoType);
                    String clipId = params.get("clip_id");
                    if (!TextUtils.isEmpty(clipId)) {
                        proxyParamMap.put("clip_id", clipId);
                    }
                    String clipDef = params.get("clip_definition");
                    if (!TextUtils.isEmpty(clipDef)) {
                        proxyParamMap.put("clip_definition", clipDef);
                    }
                    String clipFrom = params.get("clip_from");
                    if (!TextUtils.isEmpty(clipFrom)) {
                        proxyParamMap.put("clip_from", clipFrom);
                    }
                }

                // With the custom player and libraries loaded, the decrypt-disable flag follows
                // config for the values in drm_china and drm_private, is "true" for drm_wvl3, and
                // is left unset for other types; otherwise it is "false".
                if (dnaPlayer && SoLoadManager.getInstance().loaded) {
                    String drmTypeS = proxyParamMap.get("source drm Type");
                    String drm_china = String.valueOf(4);
                    String drm_private = String.valueOf(2);
                    String drm_wvl3 = String.valueOf(8);
                    if (drm_china.equals(drmTypeS)) {
                        proxyParamMap.put("shuttle_disable_drm_decrypt", String.valueOf(!CloudPlayerConfig.getInstance().isChinaDrmDecryptEnabled(playType, 0)));
                    } else if (drm_private.equals(drmTypeS)) {
                        proxyParamMap.put("shuttle_disable_drm_decrypt", String.valueOf(!CloudPlayerConfig.getInstance().isPrivateDrmDecryptEnabled(playType, 0)));
                    } else if (drm_wvl3.equals(drmTypeS)) {
                        proxyParamMap.put("shuttle_disable_drm_decrypt", "true");
                    }
                } else {
                    proxyParamMap.put("shuttle_disable_drm_decrypt", "false");
                }

                if (params != null) {
                    // Merges the proxy settings back into the caller's map, so later readers of
                    // params see them too.
                    params.putAll(proxyParamMap);
                }
                String localUrl = PlayerProxyClient.getPlayerProxyClient().getLocalURL(url, true, proxyParamMap, adPlaying);
                String fakeM3u8Debug = "fakeM3u8Debug startPreloadByShuttle getLocalURL:" + localUrl;
                // An empty local URL leaves videoUri as the original address.
                if (!TextUtils.isEmpty(localUrl)) {
                    videoUri = Uri.parse(localUrl);
                }
            }
        }
        return videoUri;
    }
}
