/*
 * Downloads one HLS TS segment ahead of playback into a TsMemoryFile, keeping at most one such
 * download at a time in the static SINGLE, which is guarded by the class lock. startDownload
 * builds the instance, and its constructor schedules downloadTs on FastPlayThreadPool. downloadTs
 * supervises a series of attempts: each attempt runs asyncDownloadTs on ThreadPool, and the
 * supervisor waits in 100 ms steps, cancelling a slow or stalled attempt by bumping the file's
 * mTimeoutIndex, which makes shouldContinue and the HTTP listener's isCancel fail for that
 * attempt. An attempt reads from the local P2P cache or over HTTP (resuming with a Range header
 * when allowed), checks the TS header and length, writes into the memory file and reports
 * statistics through LocalServerHelp. clear detaches SINGLE and stops it the same way, also
 * setting mExitDownload.
 */
package com.calbetra.m3u8Proxy;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.calbetra.drm.irdeto.DrmWrapper;
import com.calbetra.m3u8Proxy.PUtils.IOUtils;
import com.calbetra.m3u8Proxy.PUtils.ProxyUtils;
import com.calbetra.m3u8Proxy.PUtils.ShuttleLog;
import com.calbetra.m3u8Proxy.p2pvideocache.P2PCacheMgr;
import com.calbetra.m3u8Proxy.p2pvideocache.P2PProxyCacheUtils;
import com.calbetra.m3u8Proxy.playlist.HlsMediaPlaylist;
import com.calbetra.ottsdkwrapper.PLg;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FirstTsDownloader {
    public static final String TAG = "FirstTsDownloader";
    /**
     * Playlist key used by clear to decide whether a caller's request is older than this download;
     * it also tags time-log splits and reports.
     */
    public final int mM3u8Key;
    /**
     * Fresh index from TsMemoryThread.createVideoIndex; clear compares it when given a positive
     * videoIndex, and every write into the memory file passes it.
     */
    public final int mVideoIndex;
    public final String mM3u8Url;
    public final HlsMediaPlaylist.Segment mSeg;
    /**
     * True when drmType equals DrmWrapper.DRM_IRDETOD; it turns off both the first-byte TS check
     * and the 188-byte length check.
     */
    public final boolean mIsDrmIrdetod;
    /**
     * OTHER when RuntimeConfig has no next m3u8 domain for the playlist host; any other value
     * enables Via-header node parsing and per-IP speed recording after a completed download.
     */
    public final HttpNetTool.SRC_TYPE mYkSource;
    /**
     * True when RuntimeConfig names a static TS domain for the segment host; it lets the
     * supervisor stop waiting after one segment duration and, together with
     * STATIC_TS_SUPPORT_RANGE, enables Range resume.
     */
    public final boolean mHostSupportRange;
    /**
     * Used as the size in the slow-speed ratio of asyncDownloadTs only when no positive file size
     * is known.
     */
    public int mAvgTsSize = 0;
    public TsMemoryFile mToDownload = null;
    /**
     * Set by clear, by a chunked or invalid-length response, by invalid TS data and by the retry
     * cap; once true, shouldContinue fails and the downloadTs loop ends.
     */
    public boolean mExitDownload = false;
    /**
     * Cleared on the first slow-speed report, so each instance sends that report at most once.
     */
    public boolean mReportSlow = true;
    /**
     * Set when downloadTs leaves its loop, just before notifyAll on this instance.
     */
    public boolean mFinished = false;
    /**
     * Parsed from the playlist URL's "vid=" and "type=" parameters in downloadTs; they form part
     * of the P2P cache lookup key.
     */
    public String mVid = "", mQua = "";
    /**
     * The one active download, or null; every read and write of it in this class takes the class
     * lock.
     */
    public static FirstTsDownloader SINGLE = null;

    /**
     * Per-attempt hand-off object: the worker sets mFinished and notifies on it, and the
     * supervisor in downloadTs waits on it; a new one per attempt means a late notify from an
     * earlier attempt cannot end the wait of a later one.
     */
    public static class AsyncDownloader {
        public boolean mIsNotTs = false;     //not available ts file
        public boolean mFinished = false;    //task is finished.

        private AsyncDownloader() {
        }
    }

    /**
     * Derives the source type and range support from the hosts, creates the memory file for
     * tsIndex and starts downloadTs on FastPlayThreadPool; all fields are set before the task is
     * submitted, because the task reads them at once.
     */
    public FirstTsDownloader(int m3u8Key, String m3u8Url, HlsMediaPlaylist.Segment seg, String drmType, int tsIndex, int realTsIndex) {
        mM3u8Key = m3u8Key;
        mVideoIndex = TsMemoryThread.createVideoIndex();
        mM3u8Url = m3u8Url;
        mSeg = seg;
        mIsDrmIrdetod = DrmWrapper.DRM_IRDETOD.equals(drmType);
        String m3u8Host = null, segHost = null;
        // A parse failure leaves a host null, which is then passed as is to the RuntimeConfig
        // lookups.
        try {
            m3u8Host = Uri.parse(mM3u8Url).getHost();
            segHost = Uri.parse(mSeg.getUrl(mM3u8Url)).getHost();
        } catch (Throwable e) {
        }
        mYkSource = TextUtils.isEmpty(RuntimeConfig.getNextM3u8Domain(m3u8Host)) ?
                HttpNetTool.SRC_TYPE.OTHER : HttpNetTool.SRC_TYPE.YOUKU;
        mHostSupportRange = !TextUtils.isEmpty(RuntimeConfig.getNextStaticTsDomain(segHost));
        //create new file.
        mToDownload = new TsMemoryFile(mVideoIndex, tsIndex);
        mToDownload.mRealTsIndex = realTsIndex;
        // Uses the same factor of 1000 as the wait budget in downloadTs, so the file's duration
        // and the supervisor's budget agree.
        mToDownload.mDurationMS = (int) (seg.durationUs * 1000.0f);
        if (ShuttleLog.isPrintI()) {
            PLg.i(TAG, "init: is youku source=" + mYkSource + " m3u8:" + mM3u8Url);
        }
        FastPlayThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                downloadTs(mToDownload);
            }
        });
    }

    /**
     * Does nothing in light thread mode; otherwise only the first call creates a download, and
     * later calls are ignored until clear sets SINGLE back to null.
     */
    public static void startDownload(int m3u8Key, String m3u8Url, HlsMediaPlaylist.Segment seg, String drmType, int tsIndex, int realTsIndex) {
        if (!RuntimeConfig.useLightThreadMode()) {
            synchronized (FirstTsDownloader.class) {
                if (ShuttleLog.isPrintI()) {
                    PLg.i(TAG, "fakeM3u8Debug startDownload SINGLE:" + (SINGLE == null) + " m3u8:" +m3u8Url+" tsIndex:"+tsIndex);
                }
                if (SINGLE != null) {
                    if (ShuttleLog.isPrintI()) {
                        PLg.i(TAG, "somebody has started preload, ignore current command");
                    }
                    return;
                }
                SINGLE = new FirstTsDownloader(m3u8Key, m3u8Url, seg, drmType, tsIndex, realTsIndex);
            }
        }
    }
    public int getM3u8Key() {
        return mM3u8Key;
    }
    public int getVideoIndex() {
        return mVideoIndex;
    }
    public boolean isFinished() {
        return mFinished;
    }

    /**
     * Detaches SINGLE unless the caller is older: with a positive videoIndex it compares video
     * indexes, otherwise playlist keys. For example, with SINGLE.mVideoIndex 5, a call with
     * videoIndex 3 returns with nothing changed, while 5 or 7 stops it; when SINGLE is null,
     * nothing is stopped.
     */
    public static void clear(int m3u8Key, int videoIndex, int bufferTsCount) {
        FirstTsDownloader toStop = null;
        synchronized (FirstTsDownloader.class) {
            if (ShuttleLog.isPrintI()) {
                PLg.i(TAG, "try clear preload, key="+m3u8Key+", videoIndex="
                        +videoIndex+", keep block="+bufferTsCount+"; exist="+(SINGLE != null ? SINGLE.mM3u8Key : -1)+"/"+(SINGLE != null ? SINGLE.mVideoIndex : -1));
            }
            if (SINGLE != null) {
                if (videoIndex > 0) {
                    if (videoIndex < SINGLE.mVideoIndex) {
                        return;
                    }
                } else if (m3u8Key < SINGLE.mM3u8Key) {
                    return;
                }
            }
            toStop = SINGLE;
            SINGLE = null;
        }
        // Teardown runs after the class lock is released and under the instance lock, the same
        // monitor shouldContinue uses, so a running attempt sees the new state on its next check.
        if (toStop != null) {
            synchronized (toStop) {
                if (!toStop.mToDownload.isDownloaded()) {
                    M3u8Data.timeLogAddSplit(toStop.mM3u8Key, "firstTsDownloadFail_"+toStop.mToDownload.mTsIndex);
                }
                // Moving mTimeoutIndex past the running attempt's reqIndex makes its
                // shouldContinue and isCancel fail.
                toStop.mToDownload.mTimeoutIndex++;
                synchronized (toStop.mToDownload) {
                    // Under the file's own lock, nulls at most bufferTsCount leading entries of
                    // mSmall (bounded by its size) before recycle runs; the log above calls this
                    // count the kept blocks.
                    for (int i = 0; i < bufferTsCount && i < toStop.mToDownload.mSmall.size(); i++) {
                        toStop.mToDownload.mSmall.set(i, null);
                    }
                }
                toStop.mToDownload.recycle();
                // Ends the supervisor loop in downloadTs after the current attempt.
                toStop.mExitDownload = true;
            }
        }
    }
    /**
     * Supervisor loop: repeats attempts until the file is complete, mExitDownload is set, or an
     * attempt finds non-TS data; each attempt is timed against the segment duration and a
     * no-progress limit.
     */
    private void downloadTs(final TsMemoryFile tsMemoryFile) {
        if (ShuttleLog.isPrintD()) {
            PLg.i(TAG,"fakeM3u8Debug FirstTsDownloader downloadTs index:"+tsMemoryFile.mTsIndex+" url:"+tsMemoryFile.tsUrl);
        }
        mVid = ProxyUtils.findParam(mM3u8Url, "vid=", "&", true);
        mQua = ProxyUtils.findParam(mM3u8Url, "type=", "&", true);
        while (!mExitDownload && !tsMemoryFile.isDownloaded()) {
            long startTime = System.currentTimeMillis();
            final AsyncDownloader downloader = new AsyncDownloader();
            // The worker always marks its downloader finished, even when asyncDownloadTs throws,
            // so the supervisor never waits past the limits below.
            ThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        asyncDownloadTs(tsMemoryFile, downloader);
                    } catch (Throwable e) {
                    }
                    TsMemoryThread.REAL_TIME_SPEED = -1;
                    // mFinished is set under the downloader's lock, and the supervisor checks it
                    // under the same lock before each wait; a worker that ends before the
                    // supervisor starts waiting therefore ends the loop on the first check.
                    synchronized (downloader) {
                        downloader.mFinished = true;
                        downloader.notify();
                    }
                }
            });

            synchronized (downloader) {
                // Wait budget in ms, taken as 10000 when the segment gives no positive duration.
                long duration = (long) (mSeg.durationUs * 1000.0f);
                if (duration <= 0) {
                    duration = 10000;
                }
                boolean needSwitch = false;
                // No-progress limit: TIME_TO_SWITCH_IF_NO_BYTES times the budget, but never less
                // than LEAST_TIME_TO_SWITCH_IF_NO_BYTES.
                long maxDuration = (long) (RuntimeConfig.TIME_TO_SWITCH_IF_NO_BYTES * duration);
                if (maxDuration < RuntimeConfig.LEAST_TIME_TO_SWITCH_IF_NO_BYTES) {
                    maxDuration = RuntimeConfig.LEAST_TIME_TO_SWITCH_IF_NO_BYTES;
                }
                // Snapshot of the bytes already stored, so the stall test measures only this
                // attempt's progress.
                long downloadSize = tsMemoryFile.mDownloadedSize;
                long diff;
                for (;;) {
                    diff = System.currentTimeMillis() - startTime;
                    // Grouped as (over budget and range-capable host) or finished: a host without
                    // range support is waited on past the budget until the worker ends or the
                    // stall test fires.
                    if (diff >= duration && mHostSupportRange || downloader.mFinished) {
                        break;
                    }

                    try {
                        // Waiting releases the downloader's lock, so the worker can set mFinished
                        // and notify; the timeout rechecks the clock every 100 ms.
                        downloader.wait(100);
                    } catch (Throwable e) {
                    }

                    // Stall: past the no-progress limit with fewer than 10240 new bytes since the
                    // attempt began; diff was taken before the wait.
                    if (diff > maxDuration && tsMemoryFile.mDownloadedSize - downloadSize < 10240) {
                        needSwitch = true;
                        break;
                    }
                }

                // Bumping mTimeoutIndex cancels the still-running attempt, and mSwitchCdn is the
                // request index the next attempt reports to HttpNetTool; this also happens when a
                // worker finished but took longer than the budget.
                if (diff > duration || needSwitch) {
                    tsMemoryFile.mTimeoutIndex++;
                    tsMemoryFile.mSwitchCdn ++;
                }
                if (ShuttleLog.isPrintI()) {
                    PLg.i(TAG, "downloadTs: async download index(" + tsMemoryFile.mTsIndex
                            + ") status=" + downloader.mFinished + "; cost=" + diff+"/"+duration
                            +"/"+needSwitch+"; isExit="+mExitDownload+"; wait for available memory="+tsMemoryFile.mWaitTimeForWrite+"; retry count="+tsMemoryFile.mRetryCount);
                }
                // Non-TS HTTP content ends all retries at once.
                if (downloader.mIsNotTs) {
                    break;
                }
                // Setting mExitDownload here lets this iteration finish, then ends the loop.
                if (tsMemoryFile.mRetryCount >= RuntimeConfig.RETRY_COUNT_WHEN_ERROR) {
                    mExitDownload = true;
                }
                // Only incomplete attempts count as retries.
                if (!tsMemoryFile.isDownloaded()) {
                    tsMemoryFile.mRetryCount ++;
                }
            }
        }
        // Waiters on this instance are woken once no further attempt will start.
        mFinished = true;
        synchronized (this) {
            notifyAll();
        }
    }
    /**
     * One attempt: picks the P2P cache or HTTP, records response details into info, streams the
     * body into the memory file, and finally reports success, failure or slowness; it stops early
     * whenever shouldContinue fails for its reqIndex.
     */
    private void asyncDownloadTs(final TsMemoryFile tsMemoryFile, AsyncDownloader downloader) {
        if (ShuttleLog.isPrintD()) {
            PLg.i(TAG, "MSG_FIRST_FRAME " + tsMemoryFile.mTsIndex + " startDownLoadFirstTs:" + System.currentTimeMillis());
        }
        tsMemoryFile.updateFirstCdnIp();
        tsMemoryFile.mWaitTimeForWrite = 0;
        // This attempt stays valid only while the file's mTimeoutIndex still equals this value.
        final int reqIndex = tsMemoryFile.mTimeoutIndex;
        final String tsUrl = mSeg.getUrl(mM3u8Url);
        tsMemoryFile.tsUrl = tsUrl;
        // Scaled by a factor 1000 times larger than the budget in downloadTs; this value feeds the
        // speed ratios and reported statistics.
        final long duration = (long) (mSeg.durationUs * 1000000.0f);
        if (ShuttleLog.isPrintI()) {
            PLg.i(TAG, "downloadTs: enter tsIndex("+tsMemoryFile.mTsIndex+"), tsUrl: "+(PLg.ENABLE_URL_LOG ? tsUrl : "nall"));
        }
        final long startTime = System.currentTimeMillis();
        // This return is before the try, so the finally block with its httpNetworking(false) does
        // not run, which matches httpNetworking(true) not having been called yet.
        if (!shouldContinue(tsMemoryFile, reqIndex)) {
            if (ShuttleLog.isPrintI()) {
                PLg.i(TAG,"fakeM3u8Debug startDownload shouldContinue return! timeoutIndex:"+reqIndex);
            }
            return;
        }
        // Statistics for this attempt; it is stored in tsMemoryFile.info and sent with every
        // report.
        final Map<String, String> info = new HashMap<String, String>();
        info.put("psid", ProxyUtils.findParam(tsUrl, "psid=", "&", true));
        info.put("proxy_vod_from_p2p_cache", "false");
        info.put("bk_url", "false");
        boolean serverSupportRange = mHostSupportRange && RuntimeConfig.STATIC_TS_SUPPORT_RANGE;
        IP2p.ITsData tsP2PData = null;
        int tsP2PDataSize = 0;
        boolean fromP2PCache = false;
        // The local P2P cache is tried only on the first request (reqIndex 0), while mP2pOff is
        // unset, for URLs without the "ccode=0902&" or "/ad/" markers, and with a non-negative
        // real index.
        if (reqIndex == 0 && !tsMemoryFile.mP2pOff && tsUrl.indexOf("ccode=0902&") < 0 && tsUrl.indexOf("/ad/") < 0 && tsMemoryFile.mRealTsIndex >= 0) {
            String md5 = ProxyUtils.getMd5Value(P2PProxyCacheUtils.getFileId(tsUrl));
            String key = mVid+"_"+mQua+"_"+md5+"_"+tsMemoryFile.mRealTsIndex;
            tsP2PData = P2PCacheMgr.getInstance().getTsDataFromLocal(mVid, mQua, tsMemoryFile.mRealTsIndex, key);
            if (tsP2PData != null) {
                // A cached entry with a non-positive size at position 0 is dropped and HTTP is
                // used instead.
                tsP2PDataSize = tsP2PData.getTsSize(0);
                if (tsP2PDataSize <= 0) {
                    tsP2PData = null;
                } else {
                    fromP2PCache = true;
                }
            }
        }
        HttpNetTool.HttpWrapper httpWrapper = null;
        BufferedInputStream inputStream = null;
        // offset from which the data of this request starts
        int rangeStart = 0;
        // Starts as the P2P size (0 without cache) so the finally block has a value even after an
        // early return.
        int fileSize = tsP2PDataSize;
        try {
            // Paired with httpNetworking(false) in the finally block, which runs on every return
            // and throw inside this try.
            ProxyPreload.httpNetworking(true);
            final Map<String, String> headerMap = new HashMap<String, String>();
            if (!shouldContinue(tsMemoryFile, reqIndex)) {
                return;
            }
            if (fromP2PCache) {
                info.put("bk_url", "pp2p");
                tsMemoryFile.mDataFrom = 2;
            } else {
                // Resume only when bytes are already stored and ranges are allowed; for example,
                // 300000 stored bytes give "bytes=300000-". On the P2P path rangeStart stays 0.
                if (tsMemoryFile.mDownloadedSize > 0 && serverSupportRange) {
                    rangeStart = tsMemoryFile.mDownloadedSize;
                    headerMap.put("Range", "bytes="+rangeStart+"-");
                }
                // Adds the no-cache and close headers into the same map, Range included.
                Map<String, String> requestHeader = getRequestHeader(headerMap);
                if (TsMemoryManager.use302SchedulerIfNeed()) {
                    requestHeader.put("Fun-X-Proto-Info", TsMemoryManager.getFun_X_Proto_Info(mM3u8Key, tsMemoryFile.mSwitchCdn));
                }
                // The listener lets HttpNetTool abandon the request once this attempt is
                // superseded and records the resolved, 302 and HTTP-DNS IPs onto the file and into
                // info.
                httpWrapper = HttpNetTool.sendHttpRequest(tsUrl, requestHeader, new HttpNetTool.netToolListener() {
                    @Override
                    public int getRequestIndex() {
                        return tsMemoryFile.mSwitchCdn;
                    }

                    @Override
                    public boolean isCancel() {
                        return reqIndex != tsMemoryFile.mTimeoutIndex;
                    }

                    @Override
                    public String getValueByKey(String s) {
                        if ("force_used_local_dns".equals(s)) {
                            return "false";
                        }
                        return "";
                    }

                    @Override
                    public void onIpObtain(String cdnIp) {
                        if (ShuttleLog.isPrintI()) {
                            PLg.i(TAG, "downloadTs: index(" + tsMemoryFile.mTsIndex + ") onIpObtain=" + cdnIp);
                        }
                        tsMemoryFile.cdnIp = cdnIp;
                    }

                    @Override
                    public void on302IpObtain(String url) {
                        if (ShuttleLog.isPrintI()) {
                            PLg.i(TAG, "downloadTs: index(" + tsMemoryFile.mTsIndex + ") on302IpObtain=" + url);
                        }
                        tsMemoryFile.cdn302Ip = url;
                        info.put("302ip", url);
                    }

                    @Override
                    public void onHttpDnsIp(String ip) {
                        tsMemoryFile.httpDnsIp = ip;
                        info.put("httpdnsip", ip);
                    }
                }, mYkSource);
            }
            info.put("url", tsUrl);
            if(ShuttleLog.isPrintD()) {
                PLg.i(TAG,"MSG_FIRST_FRAME "+tsMemoryFile.mTsIndex+" firstTsDownloadConnected:"+System.currentTimeMillis());
            }
            M3u8Data.timeLogAddSplit(mM3u8Key, "firstTsDownloadConnected_"+tsMemoryFile.mTsIndex);
            // The P2P path has no response, so it is reported as 200.
            int responseCode = 200;
            String extra = "", header = "";
            Map<String, List<String>> headerField = null;
            if (!fromP2PCache) {
                responseCode = HttpNetTool.getResponseCode(httpWrapper);
                headerField = HttpNetTool.getConnHeadFields(httpWrapper);
                header = ProxyUtils.convertHeaderInfoToStr(headerField);
                Map<String, String> headerInfo = new HashMap<String, String>();
                ProxyUtils.convertHeaderInfo(headerInfo, headerField, false);
                int codeByVia = ProxyConst.convertCodeByVia(responseCode, headerInfo.get("Via"));

                extra = String.valueOf(ProxyConst.convertCode(2, codeByVia));
                tsMemoryFile.headerFields = headerField;
                // OTHER sources always get node -2; otherwise the node is parsed only while it is
                // still negative, so a value found by an earlier attempt is kept.
                if (mYkSource == HttpNetTool.SRC_TYPE.OTHER) {
                    tsMemoryFile.firstCdnNode = -2;
                } else if (headerField != null && tsMemoryFile.firstCdnNode < 0) {
                    List<String> valueList = headerField.get("Via");
                    if (valueList == null) {
                        valueList = headerField.get("via");
                    }
                    if (valueList != null) {
                        for (String value : valueList) {
                            if (!TextUtils.isEmpty(value)) {
                                // Reads the number between ".cn" and the next "[" in a Via value;
                                // "edge.cn45[hit]" gives 45. A missing "[" makes substring throw,
                                // which is ignored, and the first positive node ends the search.
                                int start2 = value.indexOf(".cn");
                                if (start2 > 0) {
                                    start2 = start2 + 3;
                                    int end2 = value.indexOf("[", start2);
                                    try {
                                        tsMemoryFile.firstCdnNode = Integer.parseInt(value.substring(start2, end2));
                                        if (tsMemoryFile.firstCdnNode > 0) {
                                            break;
                                        }
                                    } catch (Throwable e) {
                                    }
                                }
                            }
                        }
                    }
                }
                info.put("pk_first_node", String.valueOf(tsMemoryFile.firstCdnNode));
                // Content and ETag MD5 values are stored only when exactly two are returned.
                String[] md5AndETagMd5 = HttpNetTool.getStaticsTsMD5ValueWithETag(null, null, headerInfo);
                if (md5AndETagMd5 != null && md5AndETagMd5.length == 2) {
                    tsMemoryFile.tsContentMD5Value = md5AndETagMd5[0];
                    tsMemoryFile.tsETagMD5Value = md5AndETagMd5[1];
                }

                if (httpWrapper != null && !TextUtils.isEmpty(httpWrapper.getRedirectUrl())) {
                    tsMemoryFile.tsUrl302 = httpWrapper.getRedirectUrl();
                    info.put("302url", tsMemoryFile.tsUrl302);
                }

                if (!TextUtils.isEmpty(tsMemoryFile.httpDnsIp)) {
                    info.put("httpdnsip", tsMemoryFile.httpDnsIp);
                }
            }

            long connectedTime = System.currentTimeMillis();
            if (ShuttleLog.isPrintI()) {
                PLg.i(TAG, "downloadTs: responseCode: " + responseCode + " extra : " + extra);
            }
            info.put("pk_stat_type", "pk_ts_cache");
            info.put("seg_no", String.valueOf(tsMemoryFile.mTsIndex));
            info.put("res_code", String.valueOf(responseCode));
            info.put("header_str", header);
            if (fromP2PCache) {
                info.put("res_info", "from_pp2p_device=local");
                info.put("ip", "255.255.255.255");
            } else {
                info.put("res_info", HttpNetTool.getResponseInfo(httpWrapper));
                if (!TextUtils.isEmpty(tsMemoryFile.cdnIp)) {
                    info.put("ip", tsMemoryFile.cdnIp);
                } else {
                    // Falls back to the connection's IP when onIpObtain gave none, storing it on
                    // the file as well.
                    info.put("ip", tsMemoryFile.cdnIp = HttpNetTool.getIP(httpWrapper));
                }
                if (!TextUtils.isEmpty(tsMemoryFile.cdn302Ip)) {
                    info.put("302ip", tsMemoryFile.cdn302Ip);
                }
            }
            if (tsMemoryFile != null) {
                tsMemoryFile.info = info;
            }

            // A chunked response ends the whole download, not just this attempt.
            if (headerField != null) {
                List<String> encodings = headerField.get("Transfer-Encoding");
                if (encodings != null && encodings.contains("chunked")) {
                    info.put("succ", "0");
                    info.put("pk_extra", "100003");
                    LocalServerHelp.sendOnTsInfo(0, ErrorCode.PROXY_TS_REQ_RES_NO_OK, "100003", info);
                    mExitDownload = true;
                    if (ShuttleLog.isPrintW()) {
                        PLg.w(TAG, "exit downloadTs for data chunked");
                    }
                    return;
                }
            }

            // A failed HTTP connection returns without setting mExitDownload, so the supervisor
            // retries; only once the retry count has reached the cap is it sent as a TS result
            // rather than a notification.
            if (!fromP2PCache && !HttpNetTool.connIsSuccessful(httpWrapper)) {
                if (tsMemoryFile != null) {
                    tsMemoryFile.mErrorCode = extra;
                    tsMemoryFile.info = info;
                }
                info.put("succ", "0");
                info.put("pk_extra", extra);
                info.put("99768", String.valueOf(TsMemoryUtil.isNetworkAvailable()));
                info.put("99770", "ProxyConst.PROXY_EXTRA_TS_CACHE_MEMORY_NOT_CONNECT");
                if (tsMemoryFile.mRetryCount >= RuntimeConfig.RETRY_COUNT_WHEN_ERROR) {
                    info.put("pk_extra", "99770");
                    LocalServerHelp.sendOnTsInfo(0, ErrorCode.PROXY_TS_REQ_RES_NO_OK, "99770", info);
                } else {
                    try {
                        LocalServerHelp.sendOnNotifyInfo(0, ErrorCode.PROXY_NOTIFY_INFO, "99770", info);
                    } catch (Throwable e) {
                    }
                }
                return;
            }

            if (fromP2PCache) {
                fileSize = tsP2PDataSize;
            } else {
                fileSize = HttpNetTool.getLengthFromInputStream(httpWrapper);
            }
            // mFileSize is set only while still negative, so the first positive length is kept and
            // a shorter Content-Length on a Range resume does not replace it.
            if (fileSize > 0 && tsMemoryFile.mFileSize < 0) {
                tsMemoryFile.mFileSize = fileSize;
            }

            if (!shouldContinue(tsMemoryFile, reqIndex)) {
                return;
            }
            // The check uses the stored full size, not this response's length.
            if (checkContentLengthValid(tsMemoryFile.mFileSize, info, tsMemoryFile)) {
                if (ShuttleLog.isPrintD()) {
                    PLg.i(TAG, "downloadTs: tsIndex(" + tsMemoryFile.mTsIndex + "), content length=" + fileSize+", file size="+tsMemoryFile.mFileSize);
                }
            } else {
                mExitDownload = true;
                if (ShuttleLog.isPrintW()) {
                    PLg.w(TAG, "exit downloadTs for invalid content length");
                }
                return;
            }

            byte[] buffer = new byte[ProxyConfig.IO_BUFFER_SIZE];
            int start = 0;
            // Stream positions start at the resume offset, because a ranged response begins there.
            if (serverSupportRange && rangeStart > 0) {
                if (ShuttleLog.isPrintD()) {
                    PLg.i(TAG, "downloadTs: support header range, range start="+rangeStart);
                }
                start = rangeStart;
            }

            long tick = System.nanoTime();
            if (fromP2PCache) {
                inputStream = new BufferedInputStream(new TsMemoryP2pStream(tsP2PData, rangeStart));
            } else {
                inputStream = new BufferedInputStream(HttpNetTool.getInputStream(httpWrapper), ProxyConfig.IO_BUFFER_SIZE);
            }
            MessageDigest digest = null;
            if (RuntimeConfig.COMPUTE_MD5_WHEN_DOWNLOAD) {
                try {
                    digest = MessageDigest.getInstance("MD5");
                } catch (Throwable e) {
                    digest = null;
                }
            }

            // Bytes gathered in buffer and not yet handed to the file.
            int offset = 0;
            // File position of the next byte the stream delivers.
            int readCount = start;
            // position in the file where the next written byte goes
            int writePos = serverSupportRange ? rangeStart : tsMemoryFile.mDownloadedSize;
            int progressStep = 1;
            int md5Size = 0;
            boolean checkTsHead = true;
            int timeoutCount = 0;
            long waitTimeForWrite = 0;
            while (shouldContinue(tsMemoryFile, reqIndex)) {
                try {
                    // Reads are batched: a positive read below 20480 gathered bytes loops again;
                    // otherwise the batch is flushed. At end of stream a leftover batch is flushed
                    // first and the next -1 with an empty buffer ends the loop. For example, three
                    // reads of 8192 give one flush of 24576 bytes.
                    int read = inputStream.read(buffer, offset, ProxyConfig.IO_BUFFER_SIZE - offset);
                    int byteSize;
                    if (read >= 0) {
                        offset += read;
                        if (offset < 20480 && read > 0) {
                            if (ProxyInnerConfig.isDebugDload() && ShuttleLog.isPrintD()) {
                                PLg.i(TAG, "buffer offset="+offset);
                            }
                            continue;
                        }
                        byteSize = offset;
                        offset = 0;
                    } else if (offset <= 0) {
                        byteSize = read;
                    } else {
                        byteSize = offset;
                        offset = 0;
                    }

                    if (ProxyInnerConfig.isDebugDload() && ShuttleLog.isPrintD()) {
                        PLg.i(TAG, "read count="+byteSize+"; total read="+readCount);
                    }

                    // Only the first non-empty batch of a stream starting at file position 0 is
                    // checked; 0x47 is the TS sync byte.
                    if (byteSize > 0 && checkTsHead && (!serverSupportRange || rangeStart == 0)) {
                        checkTsHead = false;
                        if (buffer[0] != 0x47 && !mIsDrmIrdetod) {
                            if (ShuttleLog.isPrintE()) {
                                PLg.e(TAG, "downloadTs readStream[tsIndex:"+tsMemoryFile.mTsIndex+"] download file no no no ts file, local="+fromP2PCache);
                            }
                            // A bad local copy turns P2P off so the next attempt uses HTTP; bad
                            // HTTP content marks the task as non-TS and stops all retries.
                            if (fromP2PCache) {
                                tsMemoryFile.mP2pOff = true;
                            } else {
                                downloader.mIsNotTs = true;
                            }
                            break;
                        }
                    }

                    if (byteSize < 0) {
                        break;
                    }
                    if (byteSize > 0) {
                        // without range support, bytes already written before are skipped
                        if (serverSupportRange || readCount + byteSize > writePos) {
                            // Example without range: writePos 30000, readCount 20480 and a batch
                            // of 20480 give skip 9520 and len 10960, written at position 30000.
                            // With range the stream starts at writePos, so skip is 0.
                            int skip = !serverSupportRange && writePos > readCount ? writePos - readCount : 0;
                            int len = byteSize - skip;
                            // Write results -1, -2 and -3 set bits 0x20, 0x40 and 0x80 of
                            // mHasTsError; any result other than len stops reading.
                            int write = tsMemoryFile.write(mVideoIndex, buffer, skip, len, reqIndex, writePos);
                            if (digest != null) {
                                md5Size += len;
                                try {
                                    digest.update(buffer, skip, len);
                                } catch (Throwable e) {
                                    if (ShuttleLog.isPrintW()) {
                                        PLg.w(TAG, "error update md5 for download", e);
                                    }
                                    digest = null;
                                }
                            }
                            waitTimeForWrite = tsMemoryFile.mWaitTimeForWrite;
                            if (write == -1) {
                                tsMemoryFile.mHasTsError |= 0x20;
                            } else if (write == -2) {
                                tsMemoryFile.mHasTsError |= 0x40;
                            } else if (write == -3) {
                                tsMemoryFile.mHasTsError |= 0x80;
                            }
                            if (write != len) {
                                if (ShuttleLog.isPrintW()) {
                                    PLg.w(TAG, "NO MEMORY222");
                                }
                                break;
                            }
                            // Advances by the bytes actually written, while readCount below counts
                            // every byte read, skipped ones included.
                            writePos += write;
                        }
                        readCount += byteSize;
                        // Stops as soon as the stored full size has been read.
                        if (readCount == tsMemoryFile.mFileSize) {
                            break;
                        }
                    }

                    // Elapsed time minus time spent waiting for memory (ms converted to ns); the
                    // speed is bits per second, so 500000 bytes in 0.5 s give 8000000.
                    long elapsed = System.nanoTime() - tick - 1000000L * waitTimeForWrite;
                    if (elapsed > 100000000L || readCount - rangeStart > 204800 || readCount == fileSize) {
                        TsMemoryThread.REAL_TIME_SPEED = (readCount - rangeStart) * 8000000000L / elapsed;
                    }
                    if (ShuttleLog.isPrintD()) {
                        // Logs about every tenth of the file: progressStep moves to the next tenth
                        // after each log.
                        int progress = (readCount - rangeStart) * 10;
                        if (progress > progressStep * fileSize) {
                            progressStep = progress / fileSize + 1;
                            PLg.i(TAG, "real time speed2=" + TsMemoryThread.REAL_TIME_SPEED);
                        }
                    }
                } catch (SocketTimeoutException e) {
                    timeoutCount++;
                    if (ShuttleLog.isPrintV()) {
                        PLg.i(TAG, "downloadTs: tsIndex(" + tsMemoryFile.mTsIndex + "); read count=" + readCount + "; timeout count=" + timeoutCount);
                    }
                    // Read timeouts are tolerated up to RETRY_COUNT_WHEN_TIMEOUT per attempt; the
                    // last one goes to the outer catch as a timeout error.
                    if (timeoutCount >= RuntimeConfig.RETRY_COUNT_WHEN_TIMEOUT) {
                        throw e;
                    }
                }
            }

            if (ShuttleLog.isPrintI()) {
                PLg.i(TAG, "downloadTs: tsIndex(" + tsMemoryFile.mTsIndex + ") readCount=" + readCount + "; contentLength=" + fileSize + "; from local=" + fromP2PCache);
            }
            if (RuntimeConfig.COMPUTE_MD5_WHEN_DOWNLOAD && ShuttleLog.isPrintI()) {
                String md5;
                try {
                    md5 = digest != null ? IOUtils.byteArray2HexString(digest.digest()) : null;
                } catch (Throwable e) {
                    md5 = "INVALID";
                }
                PLg.i(TAG, "downloadTs: ts index=" + tsMemoryFile.mTsIndex + ", md5=" + md5 + ", range=" + rangeStart + "/" + md5Size);
            }
            // Subtracts the last memory wait so reqTime leaves that wait out.
            long downloadedTime = System.currentTimeMillis() - waitTimeForWrite;
            ProxyUtils.safeClose(inputStream);
            inputStream = null;
            if (fromP2PCache) {
                info.put("pk_ts_from", "pp2p");
                info.put("PROXY_KEY_P2P_VOD_UPLOAD_REMOTE_LOCAL", String.valueOf(fromP2PCache));
            } else {
                info.put("pk_ts_from", "cdn");
            }
            // Success is reported only for a positive length and a complete file.
            if (fileSize > 0 && tsMemoryFile.isDownloaded()) {
                long reqTime;
                synchronized (this) {
                    reqTime = downloadedTime - startTime;
                    tsMemoryFile.mDownloadTime = (int) reqTime;
                }
                M3u8Data.timeLogAddSplit(mM3u8Key, "firstTsDownloadFinished_" + tsMemoryFile.mTsIndex);
                if (ShuttleLog.isPrintD()) {
                    PLg.i(TAG, "MSG_FIRST_FRAME " + tsMemoryFile.mTsIndex + " firstTsDownloadFinished:" + System.currentTimeMillis());
                    PLg.i(TAG, "0x" + Integer.toHexString(hashCode()) + ": downloadTs: index=" + tsMemoryFile.mTsIndex + "; time=" + reqTime + "; duration=" + duration);
                }
                info.put("req_start_time", String.valueOf(startTime));
                info.put("req_end_time", String.valueOf(connectedTime));
                info.put("downloaded_time", String.valueOf(downloadedTime));
                info.put("req_time", String.valueOf(reqTime));
                info.put("duration", String.valueOf(duration));
                info.put("retry_count", String.valueOf(tsMemoryFile.mRetryCount));
                info.put("content_length", String.valueOf(tsMemoryFile.mFileSize));
                info.put("99760", "ProxyConst.PROXY_EXTRA_TS_CACHE_MEMORY_SUCCESS");
                info.put("succ", "1");
                info.put("pk_extra", "99760");
                LocalServerHelp.sendOnTsInfo(0, ErrorCode.PROXY_TS_REQ_OK, "99760", info);
                // Speed is recorded only for non-OTHER HTTP downloads whose resume offset is under
                // a third of the file. Speed is bits per second: 1000000 bytes in 2000 ms give
                // 4000000. An IP faster than twice the segment's own rate is taken off the slow
                // list.
                if (mYkSource == HttpNetTool.SRC_TYPE.YOUKU && !fromP2PCache && httpWrapper != null && rangeStart * 3 < fileSize) {
                    String cdnIp = TextUtils.isEmpty(httpWrapper.redirectUrl) ? tsMemoryFile.cdnIp : tsMemoryFile.cdn302Ip;
                    try {
                        String host = Uri.parse(httpWrapper.getRequestUrl()).getHost();
                        float speed = (fileSize - rangeStart) * 8000.0f / reqTime;
                        HttpNetTool.putHttpSpeedIP(host, cdnIp, speed);
                        if (speed / (fileSize * 8000000.0f / duration) > 2.0f) {
                            HttpNetTool.removeSlowIp(cdnIp);
                        }
                    } catch (Throwable e) {
                    }
                }
            } else if ((tsMemoryFile.mHasTsError & 0xe0) != 0) {
                tsMemoryFile.updateFirstCdnIp();
                if (!TextUtils.isEmpty(tsMemoryFile.firstCdnIp)) {
                    info.put("pk_first_cdnip", tsMemoryFile.firstCdnIp);
                } else {
                    info.put("pk_first_cdnip", "empty");
                }
                tsMemoryFile.info = info;
                info.put("succ", "0");
                info.put("pk_extra", "100011");
                LocalServerHelp.sendOnTsInfo(mM3u8Key, ErrorCode.PROXY_TS_REQ_RES_NO_OK, "100011", info);
                mExitDownload = true;
                if (ShuttleLog.isPrintW()) {
                    PLg.w(TAG, "exit downloadTs for invalid TS data");
                }
            }
        } catch (Throwable e) {
            info.put("retry_count", String.valueOf(tsMemoryFile.mRetryCount));
            String code = "99761";
            String msg = "ProxyConst.PROXY_EXTRA_TS_CACHE_MEMORY_ERROR";
            // SocketTimeoutException and SocketException both extend IOException, so the
            // IOException branch must come last for the specific codes to apply.
            if (e instanceof SocketTimeoutException) {
                code = "99762";
                msg = "ProxyConst.PROXY_EXTRA_TS_CACHE_MEMORY_TIMEOUT";
            } else if (e instanceof SocketException) {
                code = "99763";
                msg = "ProxyConst.PROXY_EXTRA_TS_CACHE_MEMORY_SOCKET_ERROR";
            } else if (e instanceof IOException) {
                code = "99764";
                msg = "ProxyConst.PROXY_EXTRA_TS_CACHE_MEMORY_IO_ERROR";
            }
            String errMsg = msg + " exception: " + Log.getStackTraceString(e);
            try {
                errMsg = errMsg + "; line=" + TsMemoryUtil.findLineNumber(e, FirstTsDownloader.class.getName());
                errMsg = errMsg + "; class=" + e.getClass().getSimpleName();
            } catch (Throwable t) {
            }
            info.put(code, msg);
            info.put("err_msg", "ProxyConst.PROXY_EXTRA_TS_MEMORY_EXCEPTION(" + code + ")downloadTs_exception " + errMsg);
            info.put("pk_extra", code);
            info.put("succ", "0");
            // mExitDownload is not set here, so the supervisor retries until the retry cap.
            if (tsMemoryFile.mRetryCount >= RuntimeConfig.RETRY_COUNT_WHEN_ERROR) {
                LocalServerHelp.sendOnTsInfo(0, ErrorCode.PROXY_NOTIFY_INFO, code, info);
            } else {
                try {
                    LocalServerHelp.sendOnNotifyInfo(0, ErrorCode.PROXY_NOTIFY_INFO, code, info);
                } catch (Throwable t) {
                }
            }
            tsMemoryFile.mErrorCode = code;
            tsMemoryFile.info = info;
            if (ShuttleLog.isPrintE()) {
                PLg.e(TAG, "downloadTs exception, tsIndex=" + tsMemoryFile.mTsIndex, e);
            }
        } finally {
            // Slowness check for every attempt that entered the try: expectTime is elapsed ms
            // times 1000 over duration times SPEED_MULTIPLIER, or 1.0 without a duration.
            long dc = System.currentTimeMillis() - startTime - 0;
            float expectTime;
            if (duration > 0) {
                expectTime = dc * 1000.0f / duration * RuntimeConfig.SPEED_MULTIPLIER;
            } else {
                expectTime = 1.0f;
            }
            // Bytes gained since rangeStart; a negative value falls back to the remaining size,
            // and the floor of 1 keeps the division below from dividing by zero.
            int leaveBytes = tsMemoryFile.mDownloadedSize - rangeStart;
            if (leaveBytes < 0) {
                leaveBytes = tsMemoryFile.mFileSize - rangeStart;
            }
            leaveBytes = leaveBytes < 1 ? 1 : leaveBytes;
            // Scales expectTime by full size over bytes gained, so an unfinished attempt counts as
            // slower: expectTime 0.5 with half the file gives 1.0.
            float relateBySize = (fileSize > 0 ? fileSize : mAvgTsSize) * expectTime / (leaveBytes);
            // Only HTTP attempts blame an IP, the 302 IP when a redirect happened.
            if (httpWrapper != null) {
                if (expectTime > RuntimeConfig.SLOW_DOWNLOAD_SPEED || relateBySize > RuntimeConfig.SLOW_DOWNLOAD_SPEED) {
                    HttpNetTool.notifySlowIp(TextUtils.isEmpty(httpWrapper.redirectUrl) ?
                            tsMemoryFile.cdnIp : tsMemoryFile.cdn302Ip, 1);
                }
            }
            if (ShuttleLog.isPrintD()) {
                PLg.i(TAG, "downloadTs: index="+tsMemoryFile.mTsIndex+": speed="+expectTime+"; relate="+relateBySize+"; duration="+duration+"; cost="+dc+"; wait="+0+"; slowIp="+ HttpNetTool.SLOW_IP);
            }
            // One slow report per instance, also sent for an incomplete file, but not when the
            // file is marked as a backup; it copies info without the success keys.
            if (mReportSlow && (expectTime > RuntimeConfig.SLOW_DOWNLOAD_SPEED || relateBySize > RuntimeConfig.SLOW_DOWNLOAD_SPEED || !tsMemoryFile.isDownloaded()) && !tsMemoryFile.mBackup) {
                mReportSlow = false;
                if (ShuttleLog.isPrintI()) {
                    PLg.i(TAG, "downloadTs: download slowly. index="+tsMemoryFile.mTsIndex+"; duration="+duration+"; speed="+expectTime);
                }
                //下载ts切片的速度慢
                Map<String, String> map = new HashMap<String, String>();
                map.putAll(info);
                map.remove("succ");
                map.remove("99760");
                map.put("99785", "ProxyConst.PROXY_EXTRA_TS_CACHE_SLOW_SPEED");
                map.put("pk_extra", "99785");
                try {
                    LocalServerHelp.sendOnNotifyInfo(0, ErrorCode.PROXY_NOTIFY_INFO, "99785", map);
                } catch (Throwable e) {
                }
            }
            ProxyUtils.safeClose(inputStream);
            HttpNetTool.cancel(httpWrapper);

            ProxyPreload.httpNetworking(false);
        }
    }
    /**
     * Adds no-cache and close headers into the caller's map and returns that same map.
     */
    private Map<String,String> getRequestHeader(Map<String, String> header){
        header.put("Cache-Control","no-cache,no-store");
        header.put("Pragma","no-cache");
        header.put("Connection","close");
        return header;
    }
    /**
     * Reads the exit flag and the file's index under the instance lock that clear also holds while
     * stopping.
     */
    private boolean shouldContinue(TsMemoryFile tsMemoryFile, int reqIndex) {
        synchronized (this) {
            return (!mExitDownload && reqIndex == tsMemoryFile.mTimeoutIndex);
        }
    }
    /**
     * The memory file of the active download, or null when none exists.
     */
    public static TsMemoryFile getTsFile() {
        synchronized (FirstTsDownloader.class) {
            return (SINGLE != null ? SINGLE.mToDownload : null);
        }
    }
    public static FirstTsDownloader hasPreload() {
        synchronized (FirstTsDownloader.class) {
            return SINGLE;
        }
    }

    /**
     * Rejects a size that is not a multiple of 188, the TS packet size, unless mIsDrmIrdetod is
     * set or the playlist needs decryption; 188000 passes, while 188001 is reported and sets bit
     * 4. It then requires 1.5 times the size in the pool: 2000000 bytes need 3000000.
     */
    private boolean checkContentLengthValid(int size, Map<String, String> headerParams, TsMemoryFile tsMemoryFile) {
        boolean isDecrypt = M3u8Data.isNeedDecrypt(mM3u8Key);
        if (!mIsDrmIrdetod && !isDecrypt && size%188 != 0){
            if (ShuttleLog.isPrintW()) {
                PLg.w(TAG, "invalid content length="+size);
            }
            Map<String, String> map = new HashMap<String, String>(headerParams);
            map.put("99786", "ProxyConst.PROXY_EXTRA_TS_CACHE_INVALID_SIZE");
            map.put("pk_extra", "99786");
            try {
                LocalServerHelp.sendOnNotifyInfo(0,
                        ErrorCode.PROXY_NOTIFY_INFO, "99786", map);
            } catch (Throwable e) {
            }
            tsMemoryFile.mHasTsError |= 4;
            return false;
        }
        int demand = size * 3 / 2;
        if (demand > TsMemoryPool.finalCapability()) {
            if (ShuttleLog.isPrintE()) {
                PLg.e(TAG, "available memory size should be "+demand+" at least.");
            }
            return false;
        }
        return true;
    }
}
