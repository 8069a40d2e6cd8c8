/*
 * Fetches one HLS playlist for an entry in M3u8Data, parses it, and stores the result back into
 * M3u8Data while reporting each outcome as a coded info map through LocalServerHelp. run() decides
 * the source: a local file path, a preloaded playlist file on disk, a cached playlist that makes a
 * new fetch unnecessary, or an HTTP request made by httpM3U8Action2. The HTTP path can aim at a
 * PCDN address instead of the original URL, and schedules itself again through ThreadPool when
 * that address cannot be obtained. After a fetch, run() may open a memory stream for the first
 * segment that has no preloaded TS. parseM3U8Stream turns a stream into a media or master
 * playlist, starts DRM sessions and rewrites master variants to local proxy URLs. Callers can wait
 * on the fetcher's monitor; httpM3U8Action2 sets mFinished and calls notifyAll when it ends.
 */
package com.calbetra.m3u8Proxy;

import android.net.Uri;
import android.text.TextUtils;

import com.calbetra.drm.base.DrmBase;
import com.calbetra.drm.irdeto.DrmWrapper;
import com.calbetra.m3u8Proxy.PUtils.ProxyUtils;
import com.calbetra.m3u8Proxy.PUtils.ShuttleLog;
import com.calbetra.m3u8Proxy.playlist.HlsMasterPlaylist;
import com.calbetra.m3u8Proxy.playlist.HlsMediaPlaylist;
import com.calbetra.m3u8Proxy.playlist.HlsPlaylist;
import com.calbetra.m3u8Proxy.playlist.HlsPlaylistParser;
import com.calbetra.m3u8Proxy.upstream.ParserException;
import com.calbetra.m3u8Proxy.upstream.UnrecognizedInputFormatException;
import com.calbetra.ottsdkwrapper.CloudConfigWrapper;
import com.calbetra.ottsdkwrapper.PLg;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A Runnable built by one of the static factories and then passed to a thread or run directly; the
 * role flags chosen at construction (pcdn, backup, preload, force) decide which checks run() skips
 * and which report codes are sent. The same instance can run again when a PCDN retry is scheduled,
 * so state such as mShouldDrop and mFailOrException carries over between runs.
 */
public final class M3u8Fetcher implements Runnable {

    /**
     * Log tag for the static methods, which have no instance hash to include.
     */
    public static final String STAG = "M3u8Fetcher";
    /**
     * Holds the identity hash of this instance as text; it is used to build TAG so log lines from
     * concurrent fetchers can be told apart.
     */
    public String hashCode;
    public final String TAG;

    /**
     * The key under which every M3u8Data lookup and update is made; for a backup fetcher it is the
     * value returned by M3u8Data.getBackupKey, not the key passed in.
     */
    public final int mM3u8Key;
    /**
     * Start position in milliseconds used to pick the first segment; it is passed to the parser
     * only in immediate-TS mode and to M3u8Data.getStartSegNo after the fetch.
     */
    public final int mSeekMiliSecond;
    public final boolean mUsePcdn;
    public final boolean mIsBackup;
    /**
     * Set through shouldDrop() or by this class when a preload result is unusable; when true the
     * response body is not parsed and nothing is stored or reported as success.
     */
    public boolean mShouldDrop;
    public final boolean mIsPreload;
    public final boolean mForceDownload;

    /**
     * Becomes true only at the end of httpM3U8Action2, so the file, preload and cached paths in
     * run() leave it false.
     */
    public boolean mFinished;

    /**
     * 0 means no failure seen, 1 means a failed HTTP status, a null parse result or a local file
     * that gave no media playlist, and 2 means an exception was thrown.
     */
    public int mFailOrException;
    /**
     * The HTTP status code of the last request that was not successful; stays 0 otherwise.
     */
    public int mFailCode;

    /**
     * Read from M3u8Data for mM3u8Key at construction; the HTTP request may still go to a PCDN or
     * live base URL instead.
     */
    public String mM3u8RequestUrl;
    public final boolean mIsFileUrl;
    public boolean mIsFake;
    /**
     * When true this fetcher carries the real playlist that replaces a fake one; it relaxes the
     * fake-after-real guard and allows immediate TS start even for forced downloads.
     */
    public boolean mIsRealReplaceFake;  // 真fake替换
    public HttpNetTool.HttpWrapper mWrapper;
    /**
     * Number of further PCDN attempts allowed; only createPcdn sets it above zero, and each
     * scheduled retry decrements it before running again.
     */
    public int mPcdnConnectRetryCount;

    /**
     * Play type hint for PCDN: "1" is treated as VOD and "2" as live; any other value, including
     * null, makes the live state come from the main playlist.
     */
    public String mPlayType;
    /**
     * Set in run() from cloud config before any HTTP fetch; it gates passing the seek position to
     * the parser and starting the first TS stream after the fetch.
     */
    public boolean mImmeStartTs;

    /**
     * Assigns every mutable field explicitly, then resolves the key first because the URL, the
     * file flag and the fake flag are all read from M3u8Data using the resolved key.
     */
    public M3u8Fetcher(int m3u8Key, int seekMiliSecond, boolean pcdn, boolean backup, boolean preload,
            boolean force) {
        this.hashCode = "" + hashCode();
        this.TAG = "M3u8Fetcher[" + hashCode + "]";
        mShouldDrop = false;
        mFinished = false;
        mFailOrException = 0;
        mFailCode = 0;
        mWrapper = null;
        mPcdnConnectRetryCount = 0;
        mImmeStartTs = false;
        mIsRealReplaceFake = false;
        mIsFake = false;
        // A backup fetcher works on a separate M3u8Data entry, so every later lookup and update
        // uses the backup key.
        if (backup) {
            this.mM3u8Key = M3u8Data.getBackupKey(m3u8Key);
        } else {
            this.mM3u8Key = m3u8Key;
        }
        mSeekMiliSecond = seekMiliSecond;
        mUsePcdn = pcdn;
        mIsBackup = backup;
        mIsPreload = preload;
        mForceDownload = force;
        mM3u8RequestUrl = M3u8Data.getOriginalUri(mM3u8Key);
        mIsFileUrl = M3u8Data.isFile(mM3u8Key);
        // Overrides the false set above with the stored fake flag for this key.
        mIsFake = M3u8Data.getIsFake(mM3u8Key);
    }

    /**
     * Builds a normal fetch; forceDown true skips the preload file check and the cached or
     * downloading status checks in run().
     */
    public static M3u8Fetcher create(int m3u8Key, int seekMiliSecond, boolean forceDown) {
        return new M3u8Fetcher(m3u8Key, seekMiliSecond, false, false, false, forceDown);
    }

    /**
     * Backup fetches start at position 0 and skip the preload file lookup.
     */
    public static M3u8Fetcher createBackup(int m3u8Key) {
        return new M3u8Fetcher(m3u8Key, 0, false, true, false, false);
    }

    /**
     * Preload fetches only store VOD media playlists that have segments; others are dropped and
     * reported.
     */
    public static M3u8Fetcher createPreload(int m3u8Key) {
        return new M3u8Fetcher(m3u8Key, 0, false, false, true, false);
    }

    /**
     * PCDN fetch with a retry budget that is used both when no PCDN address is found and when the
     * fetch fails while the key is playing.
     */
    public static M3u8Fetcher createPcdn(int m3u8Key, int seekMiliSecond, int retry) {
        M3u8Fetcher fetcher = new M3u8Fetcher(m3u8Key, seekMiliSecond, true, false, false, false);
        fetcher.mPcdnConnectRetryCount = retry;
        return fetcher;
    }

    /**
     * Same as the three-argument form, and also sets the play type hint that lets httpM3U8Action2
     * know live or VOD without a main playlist.
     */
    public static M3u8Fetcher createPcdn(int m3u8Key, int seekMiliSecond, int retry, String playType) {
        M3u8Fetcher fetcher = new M3u8Fetcher(m3u8Key, seekMiliSecond, true, false, false, false);
        fetcher.mPcdnConnectRetryCount = retry;
        fetcher.mPlayType=playType;
        return fetcher;
    }

    /**
     * Builds a new header map for each request: fixed no-cache and close-connection headers, a
     * User-Agent derived from the given headers, and Range only when the caller supplied one. The
     * fetcher itself passes null, so no Range header is sent for playlist requests.
     */
    public static Map<String, String> getRequestHeader(Map<String, String> headers) {
        Map<String, String> map = new HashMap<String, String>();
        // add default key-value
        map.put("Cache-Control", "no-cache,no-store");
        map.put("Pragma", "no-cache");
        map.put("Connection", "close");
        // add User-Agent key-value
        map.put("User-Agent", ProxyUtils.getRequestUA(headers));
        // add Range key-value
        if (headers != null && headers.containsKey("Range")) {
            // Copying Range lets a partial request be forwarded as it came in.
            map.put("Range", headers.get("Range"));
        }
        return map;
    }

    /**
     * Wraps the real work so M3u8Data.markFinished runs for every exit of httpM3U8Action2,
     * including the early returns in the PCDN checks and any thrown error.
     */
    private void httpM3U8Action() {
        try {
            httpM3U8Action2();
        } finally {
            M3u8Data.markFinished(mM3u8Key, mUsePcdn);
        }
    }

    /**
     * Resolves the request URL, downloads the playlist, parses it, stores it in M3u8Data by role
     * and sends one report map describing the result. PCDN handling may return early before any
     * request is made; otherwise the key is marked downloading, the request runs, and the finally
     * block cancels the connection, clears the networking flag and wakes threads waiting on this
     * fetcher.
     */
    private void httpM3U8Action2() {
        if (ShuttleLog.isPrintI()) {
            PLg.i(TAG,"PCDN_TAG,httpM3U8Action2 enter. usePcdn="+mUsePcdn+"; preload="+mIsPreload);
        }
        // Starts as the original URL; the PCDN branch may replace it with a PCDN address or the
        // base URI of an existing live PCDN playlist.
        String realRequestUrl = mM3u8RequestUrl;
        // check pcdn
        if (mUsePcdn) {
            // p2p don't use preload m3u8
            if (mIsPreload) {
                // Preloading over PCDN is not done at all, so no download state is set for this
                // case.
                return;
            }
            // A null PCDN playlist means PCDN has not been set up yet; a non-null one without an
            // end tag is a live PCDN stream that keeps being refreshed.
            HlsMediaPlaylist hlsMediaPlaylist = M3u8Data.getPcdnMediaPlaylist(mM3u8Key);
            // A PCDN playlist with an end tag is a finished VOD list, so it is not fetched again.
            if (hlsMediaPlaylist == null || hlsMediaPlaylist.hasEndTag) {
                if (hlsMediaPlaylist != null) {
                    if (ShuttleLog.isPrintI()) {
                        PLg.i(TAG,"httpM3U8Action already has pcdn, return");
                    }
                    return;
                }
                Boolean isLive = false;
                Boolean isVod = false;
                if (mPlayType != null) {
                    if (mPlayType.equalsIgnoreCase("1")) {
                        isVod = true;
                    } else if (mPlayType.equalsIgnoreCase("2")) {
                        isLive = true;
                    }
                }
                PLg.i(TAG, "httpM3U8Action mPlayType:" + mPlayType + " isvod: "+isVod+" islive"+isLive);
                // Without a play type hint, live is derived from the main playlist: no end tag
                // means live. With no main playlist there is nothing to decide with, so the fetch
                // is abandoned.
                if (!isLive && !isVod) {
                    HlsMediaPlaylist mainPlaylist = M3u8Data.getHlsMediaPlaylist(mM3u8Key);
                    if (mainPlaylist == null) {
                        if (ShuttleLog.isPrintI()) {
                            PLg.i(TAG,"httpM3U8Action no main play list, return");
                        }
                        return;
                    }
                    isLive = !mainPlaylist.hasEndTag;
                }
                // The PCDN address depends on whether the stream is live; a null result or the
                // same URL back means PCDN is not available.
                String pcdn = ProxyP2pUtil.getPCDNAddr(mM3u8RequestUrl, isLive);
                // Storing null clears any PCDN playlist for the key before a retry is attempted.
                if (pcdn == null || pcdn.equals(mM3u8RequestUrl)) {
                    M3u8Data.updatePcdnPlaylist(mM3u8Key, null);
                    if (ShuttleLog.isPrintW()) {
                        PLg.w(TAG,"error start pcdn");
                    }
                    // try connect pcdn again
                    if (mPcdnConnectRetryCount > 0) {
                        --mPcdnConnectRetryCount;
                        // The retry runs this same instance again after 5 seconds; each pass
                        // decrements the counter, so with a count of 2 at most two more attempts
                        // follow.
                        ThreadPool.schedule(new Callable<Void>() {
                            @Override
                            public Void call() throws Exception {
                                if (ShuttleLog.isPrintI()) {
                                    PLg.i(TAG,"try connect pcdn again, left retry count=" + mPcdnConnectRetryCount);
                                }
                                M3u8Fetcher.this.run();
                                return null;
                            }
                        }, 5, TimeUnit.SECONDS);
                    }
                    return;
                }
                realRequestUrl = pcdn;
            } else {
                // For a live PCDN playlist already in M3u8Data, the refresh request goes to the
                // URL it was loaded from.
                realRequestUrl = hlsMediaPlaylist.baseUri;
                long lastPcdnReceive = M3u8Data.getPcdnLastUpdate(mM3u8Key);
                // live pcdn playlist older than 4s
                if ((System.currentTimeMillis() - lastPcdnReceive) > 4000L) {
                    // The 4 second age check only chooses which log line to write; the request is
                    // made in either case.
                    if (ShuttleLog.isPrintD()) {
                        PLg.i(TAG,"httpM3U8Action use live stream");
                    }
                } else {
                    if (ShuttleLog.isPrintI()) {
                        PLg.i(TAG,"httpM3U8Action use cached live stream");
                    }
                }
            }
            if (ShuttleLog.isPrintD()) {
                PLg.i(TAG,"httpM3U8Action use p2p url: " + realRequestUrl);
            }
        }
        // Marks the key as downloading so a concurrent run() without force returns instead of
        // fetching the same playlist.
        M3u8Data.setDownloading(mM3u8Key, mUsePcdn);
        mWrapper = null;
        HttpNetTool.HttpWrapper wrapper = null;
        // Collects the report fields; the same map is sent by whichever success, failure or
        // exception branch is taken.
        Map map = new HashMap();
        String extra = "";
        try {
            // Every call with true is matched by a call with false in the finally block for
            // non-preload fetchers.
            if (!mIsPreload)
                ProxyPreload.httpNetworking(true);
            long longRequestTime = System.currentTimeMillis();
            // The source type stays OTHER unless RuntimeConfig has a next domain for the request
            // host; a failure in that lookup is logged and the default is kept.
            HttpNetTool.SRC_TYPE sourceType = HttpNetTool.SRC_TYPE.OTHER;
            try {
                if (!TextUtils.isEmpty(RuntimeConfig.getNextM3u8Domain(Uri.parse(realRequestUrl).getHost()))) {
                    sourceType = HttpNetTool.SRC_TYPE.YOUKU;
                    PLg.i(TAG,"PCDN_TAG,httpM3U8Action2,getNextM3u8Domain success:mM3u8Key: "+mM3u8Key+" m3u8DownloadConnected:"+System.currentTimeMillis());
                }
            } catch (Throwable throwable) {
                PLg.i(TAG,"PCDN_TAG,httpM3U8Action2,getNextM3u8Domain failed");
            }
            PLg.i(TAG,"PCDN_TAG,httpM3U8Action2,will send http request,url:"+realRequestUrl);
            wrapper = HttpNetTool.sendHttpRequest(realRequestUrl, getRequestHeader(null), true, sourceType);
            int statusCode = HttpNetTool.getResponseCode(wrapper);
            PLg.i(TAG,"PCDN_TAG,httpM3U8Action2,http request response code is:"+statusCode);
            long responseTime = System.currentTimeMillis();
            // Holds the converted status code so the failure and exception branches can report it;
            // it stays empty if sendHttpRequest throws.
            extra = String.valueOf(ProxyConst.convertCode(1,statusCode));
            M3u8Data.timeLogAddSplit(mM3u8Key, "m3u8DownloadConnected");
            if(ShuttleLog.isPrintD()){
                PLg.i(TAG,"MSG_FIRST_FRAME "+mM3u8Key+" m3u8DownloadConnected:"+System.currentTimeMillis());
            }
            Map connHeadFields = HttpNetTool.getConnHeadFields(wrapper);
            if (ShuttleLog.isPrintI()) {
                PLg.i(TAG,"httpM3U8Action responseCode : " + statusCode);
            }

            map.put("pk_stat_type", "pk_m3m8");
            map.put("url", realRequestUrl);
            map.put("bk_url", String.valueOf(false));
            map.put("res_code", String.valueOf(statusCode));
            map.put("ip", HttpNetTool.getIP(wrapper));
            map.put("req_time", String.valueOf(responseTime - longRequestTime));
            map.put("header_str", ProxyUtils.convertHeaderInfoToStr(connHeadFields));
            map.put("res_info", HttpNetTool.getResponseInfo(wrapper));
            // The psid value is taken from the request URL query and added to the report.
            String m3u8PSID = ProxyUtils.findParam(realRequestUrl, "psid=", "&", true);
            map.put("psid", m3u8PSID);

            // Only a successful connection reads the body; any other status is reported as a
            // request failure below.
            if (HttpNetTool.connIsSuccessful(wrapper)) {
                PLg.i(TAG,"PCDN_TAG,httpM3U8Action connIsSuccessful RequestDataDrop : " + mShouldDrop);
                if (ShuttleLog.isPrintD()) {
                    PLg.i(TAG,"httpM3U8Action connIsSuccessful RequestDataDrop : " + mShouldDrop);
                }
                HlsMediaPlaylist hlsMediaPlaylist = null;
                long parseTime = 0;
                HlsPlaylist hlsPlaylist = null;
                // A fetch stopped through shouldDrop() while the request was running skips parsing
                // here and, through the same flag, skips storing and reporting below.
                if (!mShouldDrop) {
                    // 在fetch期间被stop掉, 不再解析, 不抛exception
                    String redirectUrl = wrapper.getRedirectUrl(); // connection maybe changed
                    // Captures the redirect target before reading, since the parser needs the
                    // final address to resolve relative segment URLs.
                    InputStream is = HttpNetTool.getInputStream(wrapper);
                    // When enabled, the whole body is read into memory before parsing so the
                    // download time and throughput can be measured apart from parsing.
                    if (RuntimeConfig.DOWNLOAD_M3U8_BEFORE_PARSE) {
                        long start = System.nanoTime();
                        int length = HttpNetTool.getLengthFromInputStream(wrapper);
                        byte[] data;
                        // With a known content length the buffer is sized exactly; the loop ends
                        // when read returns 0 or less, which happens once the buffer is full
                        // because the requested length is then 0.
                        if (length >= 0) {
                            int index = 0;
                            data = new byte[length];
                            while (true) {
                                int read = is.read(data, index, length - index);
                                if (read <= 0) {
                                    break;
                                }
                                index += read;
                                long current = System.nanoTime();
                                // Throughput is stored in bits per second once 100 ms have passed,
                                // more than 200 KB are read, or the body is complete; for example
                                // 102400 bytes in 200 ms gives 102400 * 8 * 1e9 / 2e8 = 4096000.
                                if (current - start > 100000000 || index > 200 * 1024 || index == length) {
                                    // 100ms
                                    TsMemoryThread.REAL_TIME_SPEED = index * 1000L * 1000L * 1000L * 8 / (current - start);
                                }
                            }
                        } else {
                            // With an unknown length the buffer grows in 50 KB steps; a 120 KB
                            // body fills 50 KB, grows to 100 KB, fills it, grows to 150 KB, and
                            // ends with length 120 KB.
                            int index = 50 * 1024;
                            data = new byte[index];
                            int read = 0;
                            int offset = 0;
                            while ((read = is.read(data, offset, index - offset)) > 0) {
                                offset += read;
                                // Growing as soon as the buffer is full guarantees the next read
                                // is asked for at least 50 KB, so a zero-length read never ends
                                // the loop early.
                                if (offset >= index) {
                                    index += 50 * 1024;
                                    byte[] buffer = new byte[index];
                                    System.arraycopy(data, 0, buffer, 0, offset);
                                    data = buffer;
                                }
                                long current = System.nanoTime();
                                if (current - start > 100000000 || offset > 200 * 1024) {
                                    // 100ms
                                    TsMemoryThread.REAL_TIME_SPEED = offset * 8L * 1000L * 1000L * 1000L / (current - start);
                                }
                            }
                            // The amount actually read becomes the length, so the
                            // ByteArrayInputStream below covers only filled bytes.
                            length = offset;
                        }
                        long cost = System.nanoTime() - start;
                        if (ShuttleLog.isPrintD()) {
                            PLg.i(TAG,"download m3u8 cost=" + cost + "ns");
                        }
                        M3u8Data.timeLogAddSplit(mM3u8Key, "finishDownloadM3u8");
                        if(ShuttleLog.isPrintD()){
                            PLg.i(TAG,"MSG_FIRST_FRAME "+mM3u8Key+" finishDownloadM3u8:"+System.currentTimeMillis());
                        }
                        is = new ByteArrayInputStream(data, 0, length);
                    }
                    // parse the m3u8 entity
                    TsMemoryThread.REAL_TIME_SPEED = -1;
                    // Live state here comes from the main playlist already stored for the key, not
                    // from the response being parsed.
                    boolean isLive = false;
                    HlsMediaPlaylist live = M3u8Data.getHlsMediaPlaylist(mM3u8Key);
                    if (live != null && !live.hasEndTag) {
                        isLive = true;
                    }
                    if (ShuttleLog.isPrintD()) {
                        PLg.i(TAG,"M3u8Fetcher: file=" + mIsFileUrl + "; pcdn=" + mUsePcdn + "; back=" + mIsBackup + "; preload=" + mIsPreload + "; force=" + mForceDownload + "; live=" + isLive + "; url=" + realRequestUrl);
                    }
                    // The seek position reaches the parser only for a normal, non-forced, non-live
                    // fetch in immediate-TS mode with DOWNLOAD_TS_BEFORE_M3U8_READY on; otherwise
                    // -1 is passed.
                    int seekMs = -1;
                    if (!mIsFileUrl && !mIsBackup && !mIsPreload && !mForceDownload
                            && mImmeStartTs && RuntimeConfig.DOWNLOAD_TS_BEFORE_M3U8_READY) {
                        if (!isLive) {
                            seekMs = mSeekMiliSecond;
                        }
                    }
                    // Returns null after reporting its own parse error, a media playlist, or a
                    // master playlist with one selected variant.
                    hlsPlaylist = parseM3U8Stream(mM3u8Key, is, realRequestUrl, redirectUrl, seekMs, mIsRealReplaceFake);

                    if (hlsPlaylist instanceof HlsMediaPlaylist) {
                        hlsMediaPlaylist = (HlsMediaPlaylist) hlsPlaylist;
                    }
                    parseTime = System.currentTimeMillis();
                    // A preload is only kept for a VOD media playlist with segments; a null, empty
                    // or live result marks this fetch dropped and reports code 34902 with zero
                    // counts.
                    if (hlsMediaPlaylist == null || hlsMediaPlaylist.isEmpty() || !hlsMediaPlaylist.hasEndTag) {
                        // - in preload parse action
                        // - live stream is not supported
                        if (mIsPreload) {
                            mShouldDrop = true;
                            if (hlsMediaPlaylist == null || hlsMediaPlaylist.isEmpty()) {
                                if (ShuttleLog.isPrintE())
                                    PLg.e(TAG,"httpM3U8Action no media play list for preload");
                            } else {
                                if (ShuttleLog.isPrintW())
                                    PLg.w(TAG,"httpM3U8Action live media should not use preload");
                            }
                            map.put("ts_count", String.valueOf(0));
                            map.put("ts_dis_count", String.valueOf(0));
                            map.put("parse_time", String.valueOf(parseTime - responseTime));
                            map.put("succ", String.valueOf(0));
                            map.put("pk_extra_sub", "34902");
                            if (hlsMediaPlaylist != null && hlsMediaPlaylist.isEmpty()) {
                                map.put("pk_extra", ProxyUtils.getM3U8DurationUSFormatStr(hlsMediaPlaylist.getDurationUs()));
                            }
                            LocalServerHelp.sendOnNotifyInfo(mM3u8Key, ErrorCode.PROXY_NOTIFY_INFO, "34902", map);
                        }
                    }

                }
                // Checked again because the preload branch above can set the flag after parsing.
                if (!mShouldDrop) {
                    // Becomes true only for the first successful PCDN fetch of this key, which
                    // triggers the extra notify at the end.
                    boolean first = false;
                    if (mUsePcdn) {
                        HlsMediaPlaylist pcdnHlsMediaPlaylist = M3u8Data.getPcdnMediaPlaylist(mM3u8Key);
                        if (pcdnHlsMediaPlaylist == null) {
                            first = true;
                        }
                        // The PCDN slot is updated even when parsing gave null.
                        M3u8Data.updatePcdnPlaylist(mM3u8Key, hlsMediaPlaylist);
                    } else {
                        // Master playlists are stored separately from media playlists along with
                        // the response headers.
                        if (hlsPlaylist instanceof HlsMasterPlaylist) {
                            M3u8Data.updateMasterPlaylist(mM3u8Key, (HlsMasterPlaylist) hlsPlaylist, connHeadFields);
                        } else {
                            // A fake playlist that arrives after M3u8Data has already recorded the
                            // real one is discarded so it cannot overwrite the real list.
                            if (!mIsRealReplaceFake && mIsFake && M3u8Data.isRealReplaceFake(mM3u8Key)) {
                                // fake or real  replace case
                                if (ShuttleLog.isPrintI()) {
                                    PLg.i(TAG,"httpM3U8Action fake M3u8 come after real M3u8, drop! mM3u8Key:" + mM3u8Key);
                                }
                            } else {
                                M3u8Data.updatePlaylist(mM3u8Key, hlsMediaPlaylist, connHeadFields, mIsRealReplaceFake);
                            }
                        }
                    }
                    // debug output
                    if (hlsMediaPlaylist != null && !hlsMediaPlaylist.hasEndTag) {
                        // For live media lists the sequence number and segment count are logged;
                        // each segment URL is logged only in debug builds with URL logging on.
                        if (ShuttleLog.isPrintD()) {
                            PLg.i(TAG,"httpM3U8Action: live stream start=" + hlsMediaPlaylist.mediaSequence + ", count=" + hlsMediaPlaylist.getPlayListTsCount());
                        } // endif is print
                        if (ProxyInnerConfig.isDebug()) {
                            for (HlsMediaPlaylist.Segment item : hlsMediaPlaylist.getSegments()) {
                                if (ShuttleLog.isPrintD() && PLg.ENABLE_URL_LOG) {
                                    PLg.i(TAG,"httpM3U8Action: live stream segment["
                                            + item.segmentMediaSequence + "]="
                                            + item.getUrl(hlsMediaPlaylist.getRealUrl()));
                                }
                            } // endfor (segments)
                        } // endif (Debug)
                    } // endif (live stream)

                    if (ShuttleLog.isPrintI()) {
                        PLg.i(TAG,"httpM3U8Action hlsMediaPlaylist parse finished.");
                    }
                    long saveTime = System.currentTimeMillis();
                    // Counts fall back to 0 when the result was not a media playlist, for example
                    // a master playlist.
                    int tsCount = hlsMediaPlaylist != null ? hlsMediaPlaylist
                            .getPlayListTsCount() : 0;
                    int disCount = hlsMediaPlaylist != null ? hlsMediaPlaylist
                            .getPlayListDiscontinueCount() : 0;
                    map.put("play_preload_time", String.valueOf(saveTime
                            - M3u8Data.getStartTime(mM3u8Key)));
                    map.put("ts_count", String.valueOf(tsCount));
                    map.put("ts_dis_count", String.valueOf(disCount));
                    map.put("parse_time", String.valueOf(parseTime
                            - responseTime));
                    map.put("save_time", String.valueOf(saveTime
                            - parseTime));
                    map.put("succ", String.valueOf(1));
                    // A null playlist sends no success report here, since parseM3U8Stream already
                    // sent an error report; only the failure flag is set.
                    if (hlsPlaylist == null) {
                        // parsing failed and was already reported by parseM3U8Stream
                        mFailOrException = 1;
                    } else if (mIsBackup) {
                        // Backup, preload and normal fetches each report success through their own
                        // channel and code.
                        final String code = "99300";
                        map.put("pk_extra", code);
                        LocalServerHelp.sendOnBackupInfo(mM3u8Key, ErrorCode.PROXY_M3U8_BACKUP_OK, code, map);
                    } else {
                        if (mIsPreload) {
                            final String code = "99601";
                            map.put("pk_extra", code);
                            LocalServerHelp.sendOnNotifyInfo(mM3u8Key, ErrorCode.PROXY_NOTIFY_INFO, code, map);
                        } else {
                            final String code = "99300";
                            map.put("pk_extra", code);
                            LocalServerHelp.sendOnM3u8Info(mM3u8Key, ErrorCode.PROXY_M3U8_OK, code, map);
                        }
                    }
                    // Signals that PCDN delivered its first playlist for this key, adding the
                    // is-PCDN flag when the PCDN slot is now non-null.
                    if (first) {
                        Map<String, String> m3u8Info = new HashMap<String, String>();
                        if (M3u8Data.getPcdnMediaPlaylist(mM3u8Key) != null) {
                            final String isPcdnKey = "m3u8_is_pcdn";
                            m3u8Info.put(isPcdnKey, "true");
                        }
                        m3u8Info.put("url", realRequestUrl);
                        String code = "99306";
                        m3u8Info.put("pk_extra", code);
                        LocalServerHelp.sendOnNotifyInfo(mM3u8Key, ErrorCode.PROXY_NOTIFY_INFO, code, m3u8Info);
                    }
                }
            } else {
                // A non-success status records failure 1 and the status code, reports by role, and
                // cancels the connection.
                PLg.e(TAG,"PCDN_TAG,httpM3U8Action responseCode : " + statusCode + " ,extra : " + extra);
                mFailOrException = 1;
                mFailCode = statusCode;
                if (ShuttleLog.isPrintE()) {
                    PLg.e(TAG,"httpM3U8Action responseCode : " + statusCode + " ,extra : " + extra);
                }
                map.put("succ", String.valueOf(0));
                map.put("exp_code", (!TextUtils.isEmpty(extra)) ? extra : "");
                map.put("err_msg", "ProxyConst.PROXY_EXTRA_PRELOAD_M3U8_FAILED " + statusCode);
                if (mIsBackup) {
                    map.put("pk_extra", !TextUtils.isEmpty(extra)?extra:"");
                    LocalServerHelp.sendOnM3u8Info(mM3u8Key, ErrorCode.PROXY_M3U8_BACKUP_EXCEPTION, extra, map);
                } else {
                    if (mIsPreload) {
                        map.put("pk_extra", "99602");
                        LocalServerHelp.sendOnNotifyInfo(mM3u8Key, ErrorCode.PROXY_NOTIFY_INFO, "99602", map);
                    } else {
                        map.put("pk_extra", !TextUtils.isEmpty(extra)?extra:"");
                        LocalServerHelp.sendOnM3u8Info(mM3u8Key, ErrorCode.PROXY_M3U8_REQ_RES_NO_OK, extra, map);
                    }
                }
                HttpNetTool.cancel(wrapper);
            }

        } catch (Throwable e) {
            // An exception anywhere after the request starts sets failure 2 and reports with the
            // converted status code when one was obtained.
            mFailOrException = 2;
            PLg.e(TAG,"PCDN_TAG,httpM3U8Action exception:" + M3u8Data.logString(mM3u8Key), e);
            if (ShuttleLog.isPrintE()) {
                PLg.e(TAG,"httpM3U8Action exception:" + M3u8Data.logString(mM3u8Key), e);
            }
            map.put("succ", String.valueOf(0));
            map.put("exp_code", (TextUtils.isEmpty(extra) ? "" : extra));
            // A backup fetcher sends the backup exception report here; the preload check below
            // then picks the second report.
            if (mIsBackup) {
                final String code = "99110";
                map.put("err_msg", "M3U8_EXP_CODE 99110 ,m3u8_serve_exception "
                        + e.getMessage());
                map.put("pk_extra", code);
                LocalServerHelp.sendOnM3u8Info(mM3u8Key, ErrorCode.PROXY_M3U8_BACKUP_EXCEPTION, code, map);
            }
            if (mIsPreload) {
                final String code = "99610";
                map.put("err_msg", "ProxyConst.PROXY_EXTRA_PRELOAD_M3U8_EXCEPTION exception : " + e.getMessage());
                map.put("pk_extra", code);
                LocalServerHelp.sendOnNotifyInfo(mM3u8Key, ErrorCode.PROXY_NOTIFY_INFO, code, map);
            } else {
                final String code = "34906";
                map.put("err_msg", "M3U8_EXP_CODE 34906 ,m3u8_serve_exception "
                        + e.getMessage());
                map.put("pk_extra", code);
                LocalServerHelp.sendOnM3u8Info(mM3u8Key, ErrorCode.PROXY_M3U8_REQUEST_EXCEPTION, code, map);
            }
            HttpNetTool.cancel(wrapper);
        } finally {
            // Runs on every path after setDownloading, so the connection is released and the
            // networking flag cleared even after an exception.
            HttpNetTool.cancel(wrapper);
            if (!mIsPreload)
                ProxyPreload.httpNetworking(false);
            // Set before notifyAll so a waiter that wakes and checks isFinished sees true.
            mFinished = true;
            // notifyAll needs this object's monitor; any thread waiting on the fetcher is woken
            // whether the fetch succeeded or not.
            synchronized (M3u8Fetcher.this) {
                try {
                    if (ShuttleLog.isPrintD()) {
                        PLg.i(TAG,"serveM3u8 m3u8ImmediateRequest notifyAll");
                    }
                    M3u8Fetcher.this.notifyAll();
                } catch (Throwable ignored) {
                }
            }
        }
    }

    /**
     * Parses without a redirect URL and without a seek position, as used for local and preloaded
     * files.
     */
    public static HlsPlaylist parseM3U8Stream(int key, InputStream is, String url,
            boolean isRealReplaceFake) {
        return parseM3U8Stream(key, is, url, null, -1, isRealReplaceFake);
    }

    /**
     * Starts a DRM session for a playlist when DrmWrapper has parameters for the MD5 taken from
     * its URL; nothing happens for unknown URLs or when decryption is disabled for the key. For
     * the first DRM type checked, the session data comes from the playlist's collected encryption
     * keys; for the second, it comes from the stored drmValue.
     */
    public static void setDrmSession(String url, HlsMediaPlaylist mPlaylist, int key) {
        String md5 = ProxyUtils.getMd5ValueFromM3U8Url(url);
        if (DrmWrapper.getInstance().isContains(md5)) {
            DrmWrapper.DrmParams drmParams = DrmWrapper.getInstance().getTypeKey(md5);
            String drmValue = "";
            String drmType = "";
            // Missing parameters leave the type empty, so neither branch below matches.
            if (drmParams != null) {
                drmType = drmParams.drmType;
            }

            if (ProxyInnerConfig.isDebugDrm() && ShuttleLog.isPrintD()) {
                PLg.i(STAG, "setDrmSession drmType : " + drmType);
            }

            if (DrmWrapper.DRM_IRDETOD.equals(drmType) && !M3u8Data.getDisableDrmDecrypt(key)) {
                // A playlist without collected encryption key lines gives no session data, so no
                // session is created.
                if (mPlaylist != null && !TextUtils.isEmpty(mPlaylist.encryptionKeyAll)) {
                    DrmBase drm = DrmWrapper.getInstance().getCurrDrm(drmType);
                    if (drm != null) {
                        if (ProxyInnerConfig.isDebugDrm() && ShuttleLog.isPrintD()) {
                            PLg.i(STAG, "setDrmSession drmValue length : "
                                    + mPlaylist.encryptionKeyAll.length());
                        }
                        drm.createSession(mPlaylist.encryptionKeyAll, null);
                    }
                }
            } else if (DrmWrapper.DRM_ALI.equals(drmType)
                    && !M3u8Data.getDisableDrmDecrypt(key)) {
                // This type takes its session data from the stored parameters instead of the
                // playlist, so it also works when the playlist is null.
                DrmBase drm = DrmWrapper.getInstance().getCurrDrm(drmType);
                if (drmParams != null) {
                    drmValue = drmParams.drmValue;
                }
                if (drm != null && !TextUtils.isEmpty(drmValue)) {
                    if (ProxyInnerConfig.isDebugDrm() && ShuttleLog.isPrintD()) {
                        PLg.i(STAG, "setDrmSession drmValue 2 length: " + drmValue.length());
                    }
                    drm.createSession(drmValue, null);
                }
            }
        }
    }

    public int getFailCode() {
        return mFailCode;
    }

    public int getFailOrException() {
        return mFailOrException;
    }

    public HttpNetTool.HttpWrapper getHistoryRequest() {
        return mWrapper;
    }

    public boolean isFinished() {
        return mFinished;
    }

    /**
     * Chooses where the playlist comes from and skips fetching when a usable copy exists, then, in
     * finally, may start the first TS download and schedule a PCDN retry. The fetch result is
     * logged only when the try block finishes without returning, that is after an HTTP fetch or a
     * caught exception.
     */
    @Override
    public void run() {
        M3u8Data.timeLogAddSplit(mM3u8Key,"startM3u8Download_"+mForceDownload);
        if(ShuttleLog.isPrintD()){
            PLg.i(TAG,"MSG_FIRST_FRAME "+mM3u8Key+" startM3u8Download:"+System.currentTimeMillis());
        }

        try {
            if (ShuttleLog.isPrintI()) {
                PLg.i(TAG,"M3u8Fetcher force=" + mForceDownload + "; pcdn=" + mUsePcdn + "; preload=" + mIsPreload + "; isfile=" + mIsFileUrl + "; m3u8=" + (PLg.ENABLE_URL_LOG ? mM3u8RequestUrl : "nall"));
            }
            // Local file URLs are parsed directly and never go through HTTP, PCDN or preload
            // checks.
            if (!mIsFileUrl) {
                // check preload
                if (!mForceDownload && !mUsePcdn && !mIsBackup) {
                    // A preloaded playlist file on disk replaces the network fetch for normal,
                    // non-forced, non-PCDN, non-backup fetches.
                    File preload = ProxyPreloadUtil.hasPreloadM3U8(mM3u8RequestUrl);
                    if(ShuttleLog.isPrintI()){
                        PLg.i(TAG,"fakeM3u8Debug M3u8Fetcher run, hasPreloadM3U8:"+preload);
                    }
                    if (preload != null) {
                        try {
                            InputStream in = new FileInputStream(preload);
                            HlsPlaylist hlsPlaylist = parseM3U8Stream(mM3u8Key, in, mM3u8RequestUrl, mIsRealReplaceFake);
                            HlsMediaPlaylist mPlaylist = null;
                            if (hlsPlaylist instanceof HlsMediaPlaylist)
                                mPlaylist = (HlsMediaPlaylist) hlsPlaylist;
                            // check ready
                            if (mPlaylist != null && mPlaylist.getPlayListTsCount() > 0) {
                                // A first segment pointing at the local proxy means the cached
                                // file holds rewritten proxy URLs, so it is deleted and the normal
                                // fetch is used instead.
                                String url = mPlaylist.segments.get(0).getUrl(mM3u8RequestUrl);
                                if (url.startsWith("http://127.0.0.1:")) {
                                    // delete preload cache
                                    preload.delete();
                                    mPlaylist = null;
                                }
                            }
                            //m3u8无适合地址，走正常流程
                            if (mPlaylist != null) {
                                // Uses the three-argument updatePlaylist without headers; the
                                // finally block still runs after this return.
                                M3u8Data.updatePlaylist(mM3u8Key, mPlaylist, null);
                                if (ShuttleLog.isPrintD()) {
                                    PLg.i(TAG,"M3u8Fetcher use preload " + M3u8Data.logString(mM3u8Key));
                                }
                                return;
                            }
                        } catch (Throwable e) {
                            if (ShuttleLog.isPrintE()) {
                                PLg.e(TAG,"M3u8Fetcher error parse preload", e);
                            }
                        }
                    }
                }
                // Read before the HTTP fetch because httpM3U8Action2 uses it to decide whether to
                // pass the seek position to the parser.
                mImmeStartTs = CloudConfigWrapper.isEnableValue("sysplayer.proxy.start.tscache.changeurl", true);
                // check cached or download status
                if (!mForceDownload) {
                    // The status is looked up in the PCDN or main slot depending on this fetcher's
                    // role.
                    M3u8Data.M3U8STATUS status = M3u8Data.getM3u8Status(mM3u8Key, mUsePcdn);
                    if (ShuttleLog.isPrintD()) {
                        PLg.i(TAG,"download status for key=" + mM3u8Key + ": " + status);
                    }
                    // Another fetcher is already downloading this key, so this one returns without
                    // a request.
                    if (status == M3u8Data.M3U8STATUS.DOWNLOADING) {
                        // skip downloading one
                        return;
                    }
                    HlsMediaPlaylist playlist = null;
                    if (mUsePcdn) {
                        playlist = M3u8Data.getPcdnMediaPlaylist(mM3u8Key);
                    } else {
                        playlist = M3u8Data.getHlsMediaPlaylist(mM3u8Key);
                    }
                    // Only a VOD playlist with an end tag counts as cached; live playlists are
                    // always fetched again so new segments arrive.
                    if (playlist != null && playlist.hasEndTag) { // DON'T cache live stream now
                        if (ShuttleLog.isPrintD()) {
                            PLg.i(TAG,"skip duplicated download m3u8 for key=" + mM3u8Key);
                        }
                        // skip duplicated download
                        return;
                    }
                }
                // not local file, need request server
                httpM3U8Action();
            } else {
                try {
                    String path = mM3u8RequestUrl.substring(7);
                    if (path.length() > 0 && path.charAt(0) != '/') {
                        path = "/" + path;
                    }
                    File m3u8File = new File(path);
                    InputStream in = new FileInputStream(m3u8File);
                    HlsPlaylist hlsPlaylist = parseM3U8Stream(mM3u8Key, in, mM3u8RequestUrl, mIsRealReplaceFake);
                    HlsMediaPlaylist mPlaylist = null;
                    if (hlsPlaylist instanceof HlsMediaPlaylist)
                        mPlaylist = (HlsMediaPlaylist) hlsPlaylist;
                    // Stores the result even when it is null, so the key shows a failed load
                    // instead of an old list.
                    M3u8Data.updatePlaylist(mM3u8Key, mPlaylist, null);
                    // A master playlist from a local file counts as a failure here.
                    if (mPlaylist == null)
                        mFailOrException = 1;
                } catch (Throwable e) {
                    mFailOrException = 2;
                    if (ShuttleLog.isPrintE()) {
                        PLg.e(TAG,"M3u8Fetcher error parse local m3u8 file: " + (PLg.ENABLE_URL_LOG ? mM3u8RequestUrl : "nall"), e);
                    }
                    // On a read or parse error the stored playlist is cleared, then failure 2 is
                    // reported below with code 100100.
                    M3u8Data.updatePlaylist(mM3u8Key, null, null);
                }
                Map<String, String> map = new HashMap<String, String>();
                map.put("url", mM3u8RequestUrl);
                if (mFailOrException != 0) {
                    final String code = "100100";
                    map.put("pk_extra", code);
                    map.put("succ", "0");
                    map.put("exp_code", String.valueOf(mFailOrException));
                    LocalServerHelp.sendOnM3u8Info(mM3u8Key, ErrorCode.PROXY_M3U8_REQ_RES_NO_OK, code, map);
                } else {
                    final String code = "99300";
                    map.put("pk_extra", code);
                    map.put("succ", "1");
                    LocalServerHelp.sendOnM3u8Info(mM3u8Key, ErrorCode.PROXY_M3U8_OK, code, map);
                }
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The finally block runs after every return above, including the preload, cached and
            // local file paths.
            boolean isVideo = M3u8Data.isVideo(mM3u8Key);
            if (ShuttleLog.isPrintI()) {
                PLg.i(TAG,"M3u8Fetcher immeStartTsCache mIsFileUrl:" + mIsFileUrl
                        + " mUsePcdn:" + mUsePcdn
                        + " mIsBackup:" + mIsBackup
                        + " mIsPreload:" + mIsPreload
                        + " mForceDownload:" + mForceDownload
                        + " mImmeStartTs:" + mImmeStartTs
                        + " mIsRealReplaceFake:" + mIsRealReplaceFake
                        + " isVideo=" + isVideo);
            }

            // When the config flag is on, only PCDN fetchers start the first TS early; with it
            // off, any fetcher meeting the other conditions does.
            boolean onlyPcdn = CloudConfigWrapper.isEnableValue4Other("proxy.start.ts.only.pcdn", true);
            // Early TS start applies to video, non-file, non-backup, non-preload fetches in
            // immediate-TS mode; forced fetches qualify only when they carry the real playlist
            // replacing a fake one.
            if ((onlyPcdn ? mUsePcdn : true) && !mIsFileUrl && !mIsBackup && !mIsPreload && (!mForceDownload|| mIsRealReplaceFake)
                    && mImmeStartTs && isVideo) {
                try {
                    // The main media playlist is used here regardless of whether this fetcher was
                    // a PCDN one.
                    HlsMediaPlaylist pcdnMediaPlaylist = M3u8Data
                            .getHlsMediaPlaylist(mM3u8Key);

                    // Live lists and missing lists are skipped; early TS start needs a VOD list
                    // with an end tag.
                    if (pcdnMediaPlaylist == null
                            || !pcdnMediaPlaylist.hasEndTag) {
                        if (ShuttleLog.isPrintD()) {
                            PLg.i(TAG,"live stream doesn't support download first TS immediately");
                        }
                    } else {

                    int foundSeg = M3u8Data.getStartSegNo(mSeekMiliSecond, pcdnMediaPlaylist);
                    // A start segment that cannot be found falls back to segment 0.
                    if (foundSeg < 0) {
                        if (ShuttleLog.isPrintD()) {
                            PLg.i(TAG,"M3u8Fetcher cannot find start segment=" + foundSeg + "; seek ms=" + mSeekMiliSecond);
                        }
                        foundSeg = 0;
                    }
                    // first segment without a preloaded ts
                    int findPreloadIndex = foundSeg;
                    // Scans at most PRELOAD_CONTINUE_TS_COUNT segments from the start for the
                    // first one without a preloaded TS file; with start 3, segments 3 and 4
                    // preloaded and 5 not, the index becomes 5. If every scanned segment is
                    // preloaded the index stays at the start segment.
                    for (int i = foundSeg; i < foundSeg + ProxyPreload.PRELOAD_CONTINUE_TS_COUNT; i++) {
                        File hasPreloadTs = ProxyPreloadUtil.hasPreloadTs(pcdnMediaPlaylist.segments.get(i).getUrl(pcdnMediaPlaylist.getRealUrl()), i);
                        if (hasPreloadTs == null) {
                            findPreloadIndex = i;
                            break;
                        }
                    }
                    if (ShuttleLog.isPrintD()) {
                        PLg.i(TAG,"M3u8Fetcher findIndex=" + findPreloadIndex + "; segNo=" + foundSeg + "USING_NEW_CACHE_MEMORY_LOGIC:"+ RuntimeConfig.USING_NEW_CACHE_MEMORY_LOGIC +",USE_LIGHT_THREAD_MODE:"+ RuntimeConfig.USE_LIGHT_THREAD_MODE);
                    }
                    // The memory stream is only opened under the new cache logic and when light
                    // thread mode is off.
                    if(RuntimeConfig.USING_NEW_CACHE_MEMORY_LOGIC && !RuntimeConfig.USE_LIGHT_THREAD_MODE){
                        TsMemoryManager.getMemoryStream(mM3u8Key,findPreloadIndex,false, true);
                    }
                    }
                }catch (Throwable e){
                    if (ShuttleLog.isPrintE()) {
                        PLg.e(TAG,"error handle start download", e);
                    }
                }
            }

            // - retry
            if (mFailOrException != 0 && mPcdnConnectRetryCount > 0
                    && mM3u8Key == M3u8Data.getPlayingKey())
                if (M3u8Data.getPcdnMediaPlaylist(mM3u8Key) == null) {
                    // retry pcdn
                    if (ShuttleLog.isPrintD()) {
                        PLg.i(TAG,"Error download pcdn m3u8, retry");
                    }
                    // Applies only to failed fetches for the key now playing with no PCDN playlist
                    // yet; only createPcdn gives a non-zero count, so other fetchers never retry
                    // here.
                    --mPcdnConnectRetryCount;
                    // Waits 15 seconds, longer than the 5 second retry used when no PCDN address
                    // was found.
                    ThreadPool.schedule(new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {
                            if (ShuttleLog.isPrintI()) {
                                PLg.i(TAG,"try connect pcdn again2, left retry count=" + mPcdnConnectRetryCount);
                            }
                            M3u8Fetcher.this.run();
                            return null;
                        }
                    }, 15, TimeUnit.SECONDS);
                }
        }
        // Success means a main media playlist exists for the key, whatever role this fetcher had.
        boolean succeess = M3u8Data.getHlsMediaPlaylist(mM3u8Key) != null;
        M3u8Data.timeLogAddSplit(mM3u8Key, "fetchM3u8Result_" + succeess);
    }

    /**
     * Must be called before run() to take effect, since parsing, storing and early TS start read
     * the flag.
     */
    public void setIsRealReplaceFake(boolean isRealReplaceFake) {
        mIsRealReplaceFake = isRealReplaceFake;
    }

    /**
     * Only stops parsing and storing if called before httpM3U8Action2 checks the flag; the request
     * itself still completes.
     */
    public void shouldDrop() {
        mShouldDrop = true;
    }

    /**
     * Parses the stream and returns the playlist, or null after sending an error report. An empty
     * media playlist is reported with code 34902 but still returned. A master playlist is cut down
     * to one chosen variant whose local proxy URL carries the key's playback settings.
     */
    public static HlsPlaylist parseM3U8Stream(int key, InputStream is, String url,
            String redirectUrl, int seekMs, boolean isRealReplaceFake) {
        if (ShuttleLog.isPrintD()) {
            PLg.i(STAG,"parseM3U8Stream enter");
        }
        try {
            // The URL is the base for relative entries and the redirect URL, when non-null, the
            // actual address the body came from.
            HlsPlaylist playList = new HlsPlaylistParser().parse(Uri.parse(url), is, redirectUrl, key, seekMs, isRealReplaceFake);
            if (playList instanceof HlsMediaPlaylist) {
                if (((HlsMediaPlaylist) playList).isEmpty()) {
                    if (ShuttleLog.isPrintE()) {
                        PLg.e(STAG,"parseM3U8Stream list is empty 34902");
                    }
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("34902", "34902");
                    map.put("pk_extra_sub", "34902");
                    map.put("pk_extra", ProxyUtils.getM3U8DurationUSFormatStr(((HlsMediaPlaylist) playList).getDurationUs()));
                    LocalServerHelp.sendOnM3u8Info(key, ErrorCode.PROXY_M3U8_PARSE_EXCEPTION, "34902", map);
                }
                // The DRM session is started for every media playlist, empty or not, before it is
                // returned.
                setDrmSession(url, (HlsMediaPlaylist) playList, key);
                return playList;
            } else if (playList instanceof HlsMasterPlaylist) {
                HlsMasterPlaylist masterPlaylist = (HlsMasterPlaylist) playList;
                if (masterPlaylist.variants != null) {
                    int size = masterPlaylist.variants.size();
                    if (size > 0) {
                        // Chooses counting back from the last variant; with 4 variants and
                        // SELECTED_INDEX_FOR_MASTER 1 the index is 2, and with 10 it is -7,
                        // clamped to 0.
                        int index = size - 1 - RuntimeConfig.SELECTED_INDEX_FOR_MASTER;
                        if (index < 0) {
                            index = 0;
                        }
                        HlsMasterPlaylist.HlsUrl hlsUrl = masterPlaylist.variants.get(index);
                        String realSubM3u8Url = ProxyUtils.checkRelativeUrl(
                                masterPlaylist.getRealUrl(), hlsUrl.url);
                        // These extra parameters are encoded into the local URL so the proxy
                        // request for the variant knows the key's DRM, tail, start time, slow-send
                        // and definition settings.
                        Map<String, String> ext = new HashMap<String, String>();
                        boolean isDisableDrmDecrypt = M3u8Data.getDisableDrmDecrypt(key);
                        if (isDisableDrmDecrypt) {
                            ext.put("shuttle_disable_drm_decrypt", "true");
                        }
                        int tailTime = M3u8Data.getTailMiliSecond(key);
                        if (tailTime > 0) {
                            ext.put("video_tail_time", String.valueOf(tailTime));
                        }
                        // Always added, so a missing seek position is carried as -1.
                        ext.put("datasource_start_time_ms", String.valueOf(seekMs));
                        boolean disableSlowSend = M3u8Data.getDisableSlowSend(key);
                        if (disableSlowSend) {
                            ext.put("shuttle_disable_loading_cache", "true");
                        }
                        String drmType = M3u8Data.getDrmType(key);
                        if (!TextUtils.isEmpty(drmType)) {
                            ext.put("source drm Type", drmType);
                        }
                        int definition = M3u8Data.getDefinition(key);
                        if (definition >= 0) {
                            ext.put("video_definition",
                                    String.valueOf(definition));
                        }
                        hlsUrl.localUrl = LocalServerHelp.getLocalURL(realSubM3u8Url,
                                ext);
                        // Only the chosen variant is kept, so later readers of the master playlist
                        // see one variant.
                        masterPlaylist.variants.clear();
                        masterPlaylist.variants.add(hlsUrl);
                        if (ShuttleLog.isPrintW()) {
                            PLg.w(STAG,"selected index=" + index + " for master playlist");
                        }

                        // For the DRM type this check accepts, audio renditions also get local
                        // URLs; the audio group named by the chosen variant's AUDIO attribute
                        // selects which form of URL each rendition gets.
                        if (DrmWrapper.isDrmWideVine(drmType)) {
                            String group_id = "";
                            try {
                                // The non-greedy pattern captures the first quoted AUDIO value; a
                                // regex error is swallowed and leaves the group id empty.
                                String pattern = "AUDIO=\"(.+?)\"";
                                Pattern r = Pattern.compile(pattern);
                                Matcher m = r.matcher(hlsUrl.format.orginalContent);
                                if (m.find()) {
                                    if (m.groupCount() == 1) {
                                        group_id = m.group(1);
                                    }
                                }
                                if (ShuttleLog.isPrintD()) {
                                    PLg.i(STAG,"find audio group id=" + group_id);
                                }
                            } catch (Throwable e) {
                            }
                            int count = masterPlaylist.audios.size();
                            // A copy of the variant's parameters marked as an audio stream, shared
                            // by all renditions.
                            Map<String, String> paramMap = new HashMap<String, String>(ext);
                            paramMap.put("internal_stream_type", "audio");
                            for (int i = 0; i < count; i++) {
                                HlsMasterPlaylist.HlsUrl tmpHlsurl = masterPlaylist.audios.get(i);
                                if (tmpHlsurl == null || tmpHlsurl.url == null)
                                    continue;
                                realSubM3u8Url = ProxyUtils.checkRelativeUrl(masterPlaylist.getRealUrl(), tmpHlsurl.url);
                                // An empty group id is contained in every string, so when no AUDIO
                                // attribute was found every rendition takes this first form.
                                if (tmpHlsurl.format.orginalContent.contains(group_id)) {
                                    tmpHlsurl.localUrl = LocalServerHelp.getLocalURL(realSubM3u8Url, paramMap);
                                } else {
                                    // Renditions outside the selected group get a URL built with
                                    // the explicit loopback host and proxy port through the longer
                                    // getLocalURL form.
                                    tmpHlsurl.localUrl = LocalServerHelp.getLocalURL(
                                            realSubM3u8Url,
                                            "127.0.0.1",
                                            ProxyConfig.PROXY_LOCAL_PORT,
                                            true, paramMap, false, true);
                                }
                            }
                        }

                    }
                }
            }
            return playList;
        } catch (UnrecognizedInputFormatException e) {
            // The message is matched against two markers that select codes 34908 and 34909; any
            // other message keeps 34907.
            String errMsg = e.getMessage();

            if (ShuttleLog.isPrintE()) {
                PLg.e(STAG,"parseM3U8Stream UnrecognizedInputFormatException : ", e);
            }

            String exp = "34907";

            if (errMsg
                    .contains("yk_web_anti_flow_limit_captcha_20171111")) {
                exp = "34908";
            } else if (errMsg
                    .contains("yk_web_anti_flow_limit_wait_20171111")) {
                exp = "34909";
            }
            // The report includes the stack trace plus the line and class inside HlsPlaylistParser
            // where the error arose.
            String errorInfo = PLg.getStackTraceString(e);
            String errorLine =
                    ProxyUtils.getExceptionLine(e, HlsPlaylistParser.class.getName());
            String errorClass = ProxyUtils.getExceptionClz(e);
            errorInfo += "line : " + errorLine + ",class:" + errorClass;
            Map<String, String> map = new HashMap<String, String>();
            map.put("34907",
                    "parseM3U8Stream UnrecognizedInputFormatException "
                            + errorInfo);
            map.put("pk_extra", exp);
            LocalServerHelp.sendOnM3u8Info(key, ErrorCode.PROXY_M3U8_PARSE_EXCEPTION, exp, map);
        } catch (ParserException e) {
            // General parser errors are reported as 34903 with the same stack and location
            // details.
            String errorInfo = PLg.getStackTraceString(e);
            String errorLine =
                    ProxyUtils.getExceptionLine(e, HlsPlaylistParser.class.getName());
            String errorClass = ProxyUtils.getExceptionClz(e);
            errorInfo += "line : " + errorLine + ",class:" + errorClass;
            if (ShuttleLog.isPrintE()) {
                PLg.e(STAG,"parseM3U8Stream ParserException : ", e);
            }
            Map<String, String> map = new HashMap<String, String>();
            map.put("34903",
                    "parseM3U8Stream ParserException " + errorInfo);
            map.put("pk_extra", "34903");
            LocalServerHelp.sendOnM3u8Info(key, ErrorCode.PROXY_M3U8_PARSE_EXCEPTION, "34903", map);
        } catch (Throwable e) {
            // Any other error, including I/O errors while reading the stream, is reported through
            // the running status channel as 99105.
            String errorInfo = PLg.getStackTraceString(e);
            String errorLine =
                    ProxyUtils.getExceptionLine(e, HlsPlaylistParser.class.getName());
            String errorClass = ProxyUtils.getExceptionClz(e);
            errorInfo += "line : " + errorLine + ",class:" + errorClass;
            if (ShuttleLog.isPrintE()) {
                PLg.e(STAG,"parseM3U8Stream IOException : ", e);
            }
            Map<String, String> map = new HashMap<String, String>();
            map.put("99105",
                    "parseM3U8Stream IOException " + errorInfo);
            map.put("pk_extra", "99105");
            LocalServerHelp.sendOnRunningStatus(key, ErrorCode.PROXY_RUNNING_M3U8_ERROR, "99105", map);
        }
        // Reached only after one of the catch blocks has reported the error.
        return null;
    }

}
