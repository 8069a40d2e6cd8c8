package com.calbetra.m3u8Proxy;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.util.SparseIntArray;
import com.calbetra.m3u8Proxy.PUtils.ProxyUtils;
import com.calbetra.m3u8Proxy.p2pvideocache.P2PCacheMgr;
import com.calbetra.m3u8Proxy.p2pvideocache.P2PProxyCacheUtils;
import com.calbetra.m3u8Proxy.p2pvideocache.P2PUpload;
import com.calbetra.m3u8Proxy.playlist.HlsMediaPlaylist;
import com.calbetra.ottsdkwrapper.PLg;
import com.calbetra.ottsdkwrapper.UtWrapper;
import com.pelronex.pcdn.PCDNManager;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TsMemoryThread {
    public static String TAG = "TsMemoryThread";
    private static float CURRENT_RELATE_SPEED = 0.0F;
    private String mQua;
    private String mVid;
    private int mAvgTsSize;
    private SparseArray<TsMemoryFile> mFinishedTsFiles;
    private SparseIntArray mFinishedTsDownloadTime;
    private SparseIntArray mFinishedTsRetryCount;
    private SparseIntArray mTsSize;
    private SparseIntArray mHistoryData;
    private int mTotalFinishedTsSize;
    private ArrayList<TsMemoryFile> mDelayRecycleForSeeked;
    private int mTsIndexNext;
    private int mLastRequiredTsIndex;
    private int mLastSlowTsIndex;
    private int mLastP2pSlowTsIndex;
    private int mLastPrivateP2pSlowTsIndex;
    private int[] mMidPointsIdx;
    TsMemoryFile mMidPointTsFile;
    private long mLastSeekTime;
    private long mDurationSinceLastSeek;
    private long mTotalBytes;
    private long mTotalBytesFromPp2p;
    private String mPcdnDetailBytes;
    private long mTotalBytesBeforeSwitchSource;
    private int mPreTsDataFrom;
    TsMemoryFile mLastErrorInfo;
    private SparseArray<TsMemoryFile> mErrorTsIndex;
    private ArrayList<Integer> mChunkedTsIndex;
    private boolean mExitThread;
    private float mDownloadTsCountWhenLoading;
    private boolean mUsePp2p;
    private boolean mFetchPp2pData;
    private boolean mUsePcdn;
    private boolean mIsStaticTs;
    private int mPp2pMaxRetryCount;
    private int mPp2pRetryWaitTime;
    private int mRealLoadingCount;
    private boolean mMemoryPoolResized;
    private int mVodEnoughPlayerBuffer;
    private boolean isHotVid;
    private boolean isHotShowIdBySaving;
    private boolean isHotVideoIdBySavingTime;
    private boolean isHotShowId;
    private boolean mPrivateP2pUploadEnabled;
    private TsData mCurrentDownloadAndUpload;
    private IP2p.IUploadCallback mPrivateP2pUpload;
    private final int mM3u8Key;
    private final boolean mIsLive;
    private final String mRedirectM3u8;
    private final boolean mOnlyRequestP2pData;
    private final HttpNetTool.SRC_TYPE mYkSource;
    private final boolean mHostSupportRange;

    // 读取ts数据流的结果
    private static class StreamResult {
        boolean mNotTs = false;
        boolean mSlow = false;
        long mWaitTime = 0L;
    }

    private static class AsyncDownloader {
        private boolean mFinished = false;
        private boolean mUsingP2p = false;
    }

    private void asyncDownloadTs(final TsMemoryFile m, final AsyncDownloader downloader) {
        try {
            if (m == null) {
                return;
            }
            m.mWaitTimeForWrite = 0L;

            // Snapshot of the timeout generation; any later mismatch means this attempt was
            // cancelled by a timeout or seek and must stop writing into m.
            final int currentTimeOutIndex = m.mTimeoutIndex;

            HlsMediaPlaylist.Segment tsInfo = M3u8Data.getTsInfo(mM3u8Key, m.mTsIndex);

            // The finished check and the midpoint takeover run under the thread lock, so two
            // downloaders cannot both claim the same segment.
            synchronized (TsMemoryThread.this) {
                if (tsInfo == null) {
                    PLg.e(TAG, "downloadTs: invalid argument");
                    TsMemoryFile error = createError(m);
                    mLastErrorInfo = error;
                    mErrorTsIndex.put(error.mTsIndex, error);
                    return;
                }

                // Stored as given: durationUs times 1000.
                m.mDurationMS = (int) (tsInfo.durationUs * 1000.0F);

                if (mFinishedTsFiles.get(m.mTsIndex) != null || m.isDownloaded()) {
                    PLg.d(TAG, "downloadTs: already finished(" + m.mTsIndex + ")");
                    return;
                }

                // A segment kept for a midpoint and already downloaded is moved into m instead of
                // being fetched again; the midpoint slot is then cleared so it is used only once.
                if (mMidPointTsFile != null && mMidPointTsFile.isDownloaded() && m.mTsIndex == mMidPointTsFile.mTsIndex) {
                    copyAndClear(mMidPointTsFile, m);
                    mMidPointTsFile.mKeepForMidPoints = false;
                    PLg.d(TAG, "downloadTs: tsIndex(" + m.mTsIndex + ") meets midpoint=" + mMidPointTsFile);
                    mMidPointTsFile = null;
                    TsMemoryStream matchStream = findSendingStream(m.mTsIndex);
                    if (matchStream != null) {
                        matchStream.initFile(m);
                    }
                    return;
                }
            }

            String downloadTsUrl = tsInfo.getUrl(mRedirectM3u8);
            m.tsUrl = downloadTsUrl;
            boolean mIsInTestMode = ProxyP2pTest.isTestM3u8(mM3u8Key);
            boolean isRangeRequest = mIsInTestMode ? false : (mIsLive ? RuntimeConfig.LIVE_SUPPORT_HEADER_RANGE : RuntimeConfig.SUPPORT_HEADER_RANGE);

            // In microseconds, as the /1000 conversions to milliseconds below show, e.g. 10 s
            // gives 10,000,000 µs and 10,000 ms.
            long duration = (long) (tsInfo.durationUs * 1E06F);

            // On a live stream, once the device check says so, private p2p and its upload callback
            // are turned off for good for this thread.
            if (mIsLive && mUsePp2p && P2PProxyCacheUtils.checkP2PCacheCloseByUtdid()) {
                // 直播直接关闭私有p2p
                mUsePp2p = false;
                if (mPrivateP2pUploadEnabled) {
                    mPrivateP2pUploadEnabled = false;
                    P2pManager.getInstance().setUploadCallback(null);
                }
                PLg.w(TAG, "disable pp2p for special utdid");
            }

            boolean usePp2p = mOnlyRequestP2pData ? true : willUsePp2p(m, tsInfo.relativeDiscontinuitySequence);

            // Ad segments are spotted by URL markers and never use private p2p unless the thread
            // serves p2p data only.
            boolean isAdUrl = (downloadTsUrl != null && ((downloadTsUrl.indexOf("ccode=0902&") > 0) || (downloadTsUrl.indexOf("/ad/") > 0)));
            if (!mOnlyRequestP2pData && (isAdUrl))
                usePp2p = false;

            boolean usePcdn = false;
            // Choice order is private p2p, then pcdn, then a backup URL; each is tried only when
            // the one before it is not used.
            if (!usePp2p && willUsePcdn(m, tsInfo.relativeDiscontinuitySequence)) {
                usePcdn = true;
            }

            String backupUrl = null;
            if (!usePp2p && !usePcdn) {
                backupUrl = willUseBackup(m, tsInfo.relativeDiscontinuitySequence);
            }

            FirstTsDownloader preload = FirstTsDownloader.hasPreload();
            if (preload != null) {
                long startTime = System.currentTimeMillis();

                TsMemoryFile fromPreloadFile = FirstTsDownloader.getTsFile();

                PLg.d(TAG, "downloadTs: tsIndex(" + m.mTsIndex + ") meets preload=" + fromPreloadFile);

                int preLen = 0;
                if (preload.getM3u8Key() == mM3u8Key && m.mTsIndex == fromPreloadFile.mTsIndex) {
                    // 等待预加载完成, 期间同步进度 fromPreloadFile -> m(this)
                    if (!fromPreloadFile.isDownloaded()) {
                        synchronized (preload) {
                            // Copies the preload's progress into m on each pass so a reader of m
                            // sees the first segment grow; stops when the preload finishes, m
                            // times out (mTimeoutIndex changes) or a seek sets mTsIndexNext to 0
                            // or above.
                            while (!preload.isFinished() && currentTimeOutIndex == m.mTimeoutIndex && mTsIndexNext < 0) {
                                synchronized (m) {
                                    m.mWaitTimeForWrite = fromPreloadFile.mWaitTimeForWrite;
                                    m.mSmall.clear();
                                    m.mSmall.addAll(fromPreloadFile.mSmall);
                                    m.mDownloadedSize = fromPreloadFile.mDownloadedSize;
                                    m.mFileSize = fromPreloadFile.mFileSize;
                                }

                                // With a range-capable host, waiting is capped at one segment's
                                // playback time (duration is in microseconds, so /1000 gives ms);
                                // the rest is then fetched by a range request starting at
                                // mDownloadedSize.
                                if (System.currentTimeMillis() - startTime > duration / 1000L && mHostSupportRange) {
                                    break;
                                }

                                try {
                                    // Wakes every 50 ms to copy progress again even if the preload
                                    // never notifies.
                                    preload.wait(50L);
                                } catch (Throwable e) {
                                }
                            }
                        }
                    }

                    TsMemoryStream stream;
                    synchronized (this) {
                        stream = findSendingStream(m.mTsIndex);
                    }

                    // [sync] fromPreloadFile -> m(this)
                    synchronized (fromPreloadFile) {
                        synchronized (m) {
                            // A recycled file has given its buffers back to the pool, so nothing
                            // is copied into it.
                            if (!m.mRecycled) {
                                m.mWaitTimeForWrite = fromPreloadFile.mWaitTimeForWrite;
                                m.mSmall.clear();
                                m.mSmall.addAll(fromPreloadFile.mSmall);
                                // preLen counts the buffers now shared with m;
                                // FirstTsDownloader.clear is given this count.
                                preLen = fromPreloadFile.mSmall.size();
                                m.mDownloadedSize = fromPreloadFile.mDownloadedSize;
                                m.mFileSize = fromPreloadFile.mFileSize;
                                m.mDownloadTime = fromPreloadFile.mDownloadTime;
                                m.cdnIp = fromPreloadFile.cdnIp;
                                m.info.putAll(fromPreloadFile.info);

                                m.headerFields = fromPreloadFile.headerFields;
                                m.cdn302Ip = fromPreloadFile.cdn302Ip;
                                m.tsUrl302 = fromPreloadFile.tsUrl302;
                            }
                        }

                        if (stream != null) {
                            stream.switchPreload(m);
                        }
                    }
                    if (!m.tsUrl.equals(fromPreloadFile.tsUrl)) {
                        PLg.w(TAG, "downloadTs: first ts url changed from '" + m.tsUrl + "' to preload url '" + fromPreloadFile.tsUrl + "'");
                    }

                    PLg.d(TAG, "downloadTs: tsIndex(" + m.mTsIndex + ") preload status=" + m);
                }

                if (m.isDownloaded()) {
                    long elapse = System.currentTimeMillis() - startTime;
                    synchronized (TsMemoryThread.this) {
                        mFinishedTsDownloadTime.put(m.mTsIndex, (int) elapse);
                    }
                }
                // Called whether or not the keys or indices matched, so a preload is used at most
                // once; preLen stays 0 when nothing was taken over.
                FirstTsDownloader.clear(mM3u8Key, preLen);

                // Otherwise falls through to a network request that carries on from
                // m.mDownloadedSize.
                if (m.isDownloaded() || currentTimeOutIndex != m.mTimeoutIndex || mTsIndexNext >= 0) {
                    // 已由预加载完成, 或已超时/跳转, 直接结束
                    return;
                }
            }

            PLg.d(TAG, "downloadTs: enter tsIndex(" + m.mTsIndex + "), pcdn=" + usePcdn + " ,pp2p : " + usePp2p + "; downloadTsUrl: " + downloadTsUrl);

            long startTime = System.currentTimeMillis();
            long fetchWaitTime = 0L;

            boolean usePps2pData = false;
            boolean readFromLocalCache = false;
            IP2p.ITsData privateP2pTsData = null;
            String tsUrl = "";
            if (ProxyInnerConfig.P2P_DEBUG) {
                tsUrl = mVid + "_" + mQua + "_" + ProxyUtils.getMd5Value(P2PProxyCacheUtils.getFileId(downloadTsUrl)) + "_" + getRealPp2pVodIndexExcludeAd(m.mTsIndex);
                PLg.d(TAG, "downloadTs: enter tsIndex(" + m.mTsIndex + "), tsUrl=" + tsUrl);
            }

            // 从缓存中读取内容
            try {
                // The local p2p cache is read only on the first attempt (timeout index 0) of a
                // non-ad VOD segment and only when no switch turns it off.
                if (!isAdUrl && currentTimeOutIndex == 0 && !mIsLive && mUsePp2p && mFetchPp2pData && !mOnlyRequestP2pData && !ProxyP2pUtil.checkP2PCacheCloseByOrange() && !P2PProxyCacheUtils.checkP2PCacheCloseByUtdid() && !P2PProxyCacheUtils.checkP2PCacheCloseByModel()) {
                    int realPp2pModleVodIndexExceptAd = getRealPp2pVodIndexExcludeAd(m.mTsIndex);

                    tsUrl = mVid + "_" + mQua + "_" + ProxyUtils.getMd5Value(P2PProxyCacheUtils.getFileId(downloadTsUrl)) + "_" + realPp2pModleVodIndexExceptAd;

                    privateP2pTsData = P2PCacheMgr.getInstance().getTsDataFromLocal(mVid, mQua, realPp2pModleVodIndexExceptAd, tsUrl);

                    if (privateP2pTsData != null) {
                        readFromLocalCache = true;
                    }
                    PLg.v(TAG, "downloadTs: (" + realPp2pModleVodIndexExceptAd + ") local pp2p cache is privateP2pTsData : " + privateP2pTsData + " ,readFromLocalCache : " + readFromLocalCache);
                }
            } catch (Throwable e) {
                e.printStackTrace();
                PLg.e(TAG, "downloadTs: local pp2p cache exception");
                privateP2pTsData = null;
            }

            // 直播不使用p2p缓存; 点播从第4个ts开始使用私有p2p
            boolean notClose = false;
            // Private p2p for VOD starts after more than 3 segments have finished; size() > 3
            // means the 5th segment onward, since the size is checked before the current segment
            // is added.
            if (!isAdUrl && !mIsLive && usePp2p && mFinishedTsDownloadTime.size() > 3 && !mOnlyRequestP2pData) {

                notClose = !ProxyP2pUtil.checkP2PCacheCloseByOrange() && !P2PProxyCacheUtils.checkP2PCacheCloseByUtdid() && !P2PProxyCacheUtils.checkP2PCacheCloseByModel();

                if (privateP2pTsData == null && notClose) {
                    int realPp2pModleVodIndexExceptAd = getRealPp2pVodIndexExcludeAd(m.mTsIndex);
                    tsUrl = mVid + "_" + mQua + "_" + ProxyUtils.getMd5Value(P2PProxyCacheUtils.getFileId(downloadTsUrl)) + "_" + realPp2pModleVodIndexExceptAd;
                    PLg.v(TAG, "downloadTs: realVodIndex(" + realPp2pModleVodIndexExceptAd + ") local pp2p cache is null, used remote p2p");
                    privateP2pTsData = P2pManager.getInstance().getTsData(realPp2pModleVodIndexExceptAd, tsUrl);
                }

                // With a long enough player buffer it waits 200 ms and returns so the caller can
                // ask p2p again; otherwise p2p is turned off for this segment and it falls back to
                // CDN.
                if (privateP2pTsData == null && notClose && (!RuntimeConfig.GREEDY_PP2P_WHEN_LIMIT_SPEED || m.mGreedyPp2pBufferTime > 0L)) {
                    // 播放器buffer充足时等待后重试私有p2p
                    long playerBufferTime = caculatePlayerBuffer();
                    // The wait is the per-attempt share of the segment's playback time minus the
                    // short p2p timeout, with 200 ms as the floor. Example: 10,000 ms over 5
                    // retries with a 1000 ms timeout gives 2000 - 1000 = 1000 ms.
                    if (playerBufferTime > (mIsLive ? RuntimeConfig.PLAYER_BUFFER_LIVE_AS_ENOUGH : RuntimeConfig.PLAYER_BUFFER_VOD_AS_ENOUGH) * RuntimeConfig.SPEED_MULTIPLIER) {
                        synchronized (this) {
                            try {
                                this.wait(200L);
                            } catch (Throwable e) {
                            }
                        }
                        PLg.v(TAG, "downloadTs: tsIndex(" + m.mTsIndex + ") try private p2p again");
                        return;
                    }
                    m.mP2pOff = true;
                }

                if (!notClose) {
                    m.mP2pOff = true;
                }

            } else if (mIsLive && usePp2p && (mFinishedTsDownloadTime.size() > 3 || mOnlyRequestP2pData)) {
                // 直播场景获取私有p2p数据
                privateP2pTsData = P2pManager.getInstance().getTsData(m.mTsIndex, downloadTsUrl);

                PLg.v(TAG, "downloadTs: tsIndex(" + m.mTsIndex + ") use private p2p:" + privateP2pTsData);

                if (privateP2pTsData == null) {
                    // get null data, just retry
                    m.mFromDeviceId = "";

                    // A p2p-only thread has no CDN fallback, so it always waits and retries.
                    if (mOnlyRequestP2pData) {
                        // always fail, try again
                        synchronized (this) {
                            try {
                                int retryCount = RuntimeConfig.RETRY_COUNT_WHEN_ERROR + mPp2pMaxRetryCount;
                                long waitTime = duration / 1000L / retryCount;
                                this.wait(waitTime <= (RuntimeConfig.SHORT_TIMEOUT_OF_PRIVATE_P2P + 200) ? 200L : waitTime - RuntimeConfig.SHORT_TIMEOUT_OF_PRIVATE_P2P);
                            } catch (Throwable e) {
                            }
                        }
                        PLg.v(TAG, "downloadTs: tsIndex(" + m.mTsIndex + ") as super peer, try private p2p again");
                        return;
                    }

                    long playerBufferTime = caculatePlayerBuffer();
                    if (playerBufferTime > (mIsLive ? RuntimeConfig.PLAYER_BUFFER_LIVE_AS_ENOUGH : mVodEnoughPlayerBuffer) * RuntimeConfig.SPEED_MULTIPLIER) {
                        synchronized (this) {
                            try {
                                this.wait(mPp2pRetryWaitTime);
                            } catch (Throwable e) {
                            }
                        }
                        PLg.v(TAG, "downloadTs: tsIndex(" + m.mTsIndex + ") try private p2p again");
                        return;
                    }
                } else {
                    m.mFromDeviceId = privateP2pTsData.getDeviceId();
                }
            }

            // Check again after the possibly slow p2p lookups, so a cancelled attempt opens no
            // connection.
            if (!shouldContinue(m, currentTimeOutIndex)) {
                return;
            }

            // A greedy VOD segment that got no p2p data returns and retries p2p instead of using
            // CDN; an ad segment also turns p2p off so its next attempt uses CDN.
            if (!mIsLive && usePp2p && privateP2pTsData == null && m.mGreedyPp2pBufferTime >= 200L) {
                if (ProxyInnerConfig.DEBUGDLOAD) {
                    PLg.d(TAG, "downloadTs: tsIndex(" + m.mTsIndex + ") is greedy, try pp2p again. isAd=" + isAdUrl);
                }
                if (isAdUrl) {
                    m.mP2pOff = true;
                }
                return;
            }

            // 私有p2p未取到数据时重新判断pcdn/备用url
            if (usePp2p && privateP2pTsData == null) {
                usePcdn = willUsePcdn(m, tsInfo.relativeDiscontinuitySequence);
                if (!usePcdn) {
                    backupUrl = willUseBackup(m, tsInfo.relativeDiscontinuitySequence);
                }
            }

            PLg.v(TAG, "downloadTs: tsIndex(" + m.mTsIndex + ") use private p2p:" + privateP2pTsData + " ,isHotVid : " + isHotVid + " ,isHotShowId : " + isHotShowId + " ,isHotShowIdBySaving : " + isHotShowIdBySaving
                    + " ,readFromLocalCache : " + readFromLocalCache + " ,tsUrl : " + tsUrl + " ,isHotVideoIdBySavingTime : " + isHotVideoIdBySavingTime + " ,notClose : " + notClose + " ,pp2p : " + usePp2p + ", pcdn=" + usePcdn);

            // 记录ts来源，用于上报服务端
            int dataType = 0;
            final Map info = new HashMap<>();
            // The configured source is reported only from the 5th finished segment onward, as in
            // the p2p rule above.
            if (mFinishedTsDownloadTime.size() > 3) {
                if (mUsePp2p) {
                    if (mFetchPp2pData) {
                        dataType = 2;
                        info.put("pk_ts_cfg", "pp2p");
                    } else {
                        dataType = 4;
                        info.put("pk_ts_cfg", "pp2pcdn");
                    }
                } else if (mUsePcdn) {
                    dataType = 1;
                    info.put("pk_ts_cfg", "pcdn");
                }
            }
            String psid = ProxyUtils.findParam(tsInfo.getUrl(mRedirectM3u8), "psid=", "&", true);
            info.put("psid", psid);
            info.put("proxy_vod_from_p2p_cache", String.valueOf(!mIsLive));

            boolean useBackupUrl = false;
            // The backup URL takes precedence over pcdn; it also forces local DNS through
            // forceRequestLocalDns.
            if (m.mBackup && backupUrl != null && backupUrl.length() > 0) {
                downloadTsUrl = backupUrl;
                useBackupUrl = true;
                m.mDataFrom = 0;
                info.put("bk_url", "true");
                PLg.d(TAG, "downloadTs: index(" + m.mTsIndex + ") use backup url: " + downloadTsUrl);
            } else if (usePcdn && mFinishedTsDownloadTime.size() > 3) {
                String pcdnurl = M3u8Data.getPcdnTsUri(mM3u8Key, m.mTsIndex);
                if (pcdnurl != null && pcdnurl.length() > 0) {
                    downloadTsUrl = pcdnurl;
                    m.mDataFrom = 1;
                    info.put("bk_url", "pcdn");
                } else {
                    usePcdn = false;
                    m.mDataFrom = 0;
                    info.put("bk_url", "false");
                }
            }
            final boolean forceRequestLocalDns = useBackupUrl;

            int rangeStart = 0;
            BufferedInputStream bis = null;
            HttpNetTool.HttpWrapper wrapper = null;
            int size = 0;

            try {
                ProxyPreload.httpNetworking(true);
                Map<String, String> requestHeader = new HashMap<>();
                // P2p data and range-capable static hosts always resume from mDownloadedSize; the
                // Range header is added only when some bytes are already present.
                isRangeRequest = privateP2pTsData != null ? true : ((mHostSupportRange && RuntimeConfig.STATIC_TS_SUPPORT_RANGE) ? true : isRangeRequest);
                if (m.mDownloadedSize > 0 && isRangeRequest) {
                    requestHeader.put("Range", "bytes=" + m.mDownloadedSize + "-");
                }

                if (privateP2pTsData != null) {
                    // 使用p2p数据
                    size = getContentLengthFromPp2p(m, privateP2pTsData, duration);
                    // A zero or negative length from p2p ends the attempt without sending an error
                    // report.
                    if (size <= 0) {
                        // 私有p2p数据有误, 结束本次下载
                        return;
                    }
                    usePps2pData = true;
                    if (downloader != null) {
                        downloader.mUsingP2p = true;
                    }
                }

                if (!shouldContinue(m, currentTimeOutIndex)) {
                    return;
                }

                if (usePps2pData) {
                    PLg.d(TAG, "downloadTs: index(" + m.mTsIndex + ") use private p2p");
                    info.put("url", tsInfo.getUrl(mRedirectM3u8));
                    info.put("bk_url", "pp2p");
                    m.mDataFrom = 2;
                } else {
                    if (RuntimeConfig.CDN_SNIFF_SWITCH) {
                        HttpNetTool.MultiHttpWrapper multiWrapper = HttpNetTool.sendMultiHttpRequest(
                                downloadTsUrl, getRequestHeader(requestHeader),
                                new HttpNetTool.multiNnetToolListener() {
                                    @Override
                                    public void onIpObtain(String ip) {
                                        PLg.d(TAG, "downloadTs: index(" + m.mTsIndex + ") sniff onIpObtain=" + ip);
                                        m.cdnIp = ip;
                                    }

                                    @Override
                                    public void on302IpObtain(String ip) {
                                        PLg.d(TAG, "downloadTs: index(" + m.mTsIndex + ") sniff on302IpObtain=" + ip);
                                        m.cdn302Ip = ip;
                                        info.put("302ip", ip);
                                    }

                                    @Override
                                    public boolean isCancel() {
                                        // Lets the network layer abort once this attempt's timeout
                                        // generation is out of date.
                                        return currentTimeOutIndex != m.mTimeoutIndex;
                                    }

                                    @Override
                                    public int getRequestIndex() {
                                        return m.mSwitchCdn;
                                    }

                                    @Override
                                    public String getValueByKey(String key) {
                                        if ("force_used_local_dns".equals(key)) {
                                            return forceRequestLocalDns ? "true" : "false";
                                        }

                                        return "";
                                    }

                                    @Override
                                    public String setValueByKey(String key, String value) {
                                        return null;
                                    }

                                    @Override
                                    public String getBackUpUrl() {
                                        String bkUrl = ClientSocketHttpResponse.getTsRequestUrlFormBackupM3U8(mM3u8Key, m.mTsIndex);
                                        PLg.d(TAG, "downloadTs: index(" + m.mTsIndex + ") sniff get backupUrl=" + bkUrl);
                                        return bkUrl;
                                    }

                                    @Override
                                    public String getCdnUrl() {
                                        // Reads the segment info again each time, so a playlist
                                        // that has since changed is used; this assumes the segment
                                        // is still present.
                                        String cdnUrl = M3u8Data.getTsInfo(mM3u8Key, m.mTsIndex).getUrl(mRedirectM3u8);
                                        PLg.d(TAG, "downloadTs: index(" + m.mTsIndex + ") sniff get downloadTsUrl=" + cdnUrl);
                                        return cdnUrl;
                                    }

                                }, mYkSource);
                        if (multiWrapper == null || multiWrapper.getmWrappers().size() == 0) {
                            PLg.d(TAG, "downloadTs: index(" + m.mTsIndex + ") sniff http wrappers is null");
                            return;
                        }
                        wrapper = multiWrapper.getHttpWrapper(0);
                        if (wrapper == null) {
                            PLg.d(TAG, "downloadTs: index(" + m.mTsIndex + ") http wrapper is null");
                            return;
                        }
                    } else {
                        wrapper = HttpNetTool.sendHttpRequest(downloadTsUrl, getRequestHeader(requestHeader),
                                new HttpNetTool.netToolListener() {

                                    @Override
                                    public void onIpObtain(String ip) {
                                        PLg.d(TAG, "downloadTs: index(" + m.mTsIndex + ") onIpObtain=" + ip);
                                        m.cdnIp = ip;
                                    }

                                    @Override
                                    public void on302IpObtain(String ip) {
                                        PLg.d(TAG, "downloadTs: index(" + m.mTsIndex + ") on302IpObtain=" + ip);
                                        m.cdn302Ip = ip;
                                        info.put("302ip", ip);
                                    }

                                    @Override
                                    public boolean isCancel() {
                                        return currentTimeOutIndex != m.mTimeoutIndex;
                                    }

                                    @Override
                                    public int getRequestIndex() {
                                        return m.mSwitchCdn;
                                    }

                                    @Override
                                    public String getValueByKey(String key) {
                                        if ("force_used_local_dns".equals(key)) {
                                            return forceRequestLocalDns ? "true" : "false";
                                        }

                                        return "";
                                    }

                                }, mYkSource);
                    }

                    info.put("url", downloadTsUrl);
                }

                Map headerFields = null;
                int responseCode;
                String headerinfoStr;
                String extraCode;
                if (!usePps2pData) {
                    responseCode = HttpNetTool.getResponseCode(wrapper);
                    headerFields = HttpNetTool.getConnHeadFields(wrapper);
                    headerinfoStr = ProxyUtils.convertHeaderInfoToStr(headerFields);
                    Map<String, String> headerInfo = new HashMap<>();
                    ProxyUtils.convertHeaderInfo(headerInfo, headerFields, false);
                    extraCode = String.valueOf(ProxyConst.convertCode(2, ProxyConst.convertCodeByVia(responseCode, headerInfo.get("Via"))));
                    m.headerFields = headerFields;
                    if (wrapper != null && !TextUtils.isEmpty(wrapper.getRedirectUrl())) {
                        m.tsUrl302 = wrapper.getRedirectUrl();
                        info.put("302url", m.tsUrl302);
                    }
                } else {
                    headerinfoStr = "";
                    // P2p reads count as HTTP 200 with no header data, so the later checks treat
                    // them as successful.
                    responseCode = 200;
                    extraCode = "";
                }
                long connectedTime = System.currentTimeMillis();

                PLg.d(TAG, "downloadTs: responseCode: " + responseCode + " extra : " + extraCode);

                M3u8Data.timeLogAddSplit(mM3u8Key, "firstTsDownloadConnected2_" + m.mTsIndex);
                info.put("pk_stat_type", "pk_ts_cache");
                info.put("seg_no", String.valueOf(m.mTsIndex));
                info.put("res_code", String.valueOf(responseCode));
                info.put("header_str", headerinfoStr);
                if (!usePps2pData) {
                    info.put("res_info", HttpNetTool.getResponseInfo(wrapper));
                    if (!TextUtils.isEmpty(m.cdnIp)) {
                        info.put("ip", m.cdnIp);
                    } else {
                        info.put("ip", HttpNetTool.getIP(wrapper));
                    }
                    if (!TextUtils.isEmpty(m.cdn302Ip)) {
                        info.put("302ip", m.cdn302Ip);
                    }

                    // 未获取到重定向ip时使用连接ip
                    if (wrapper != null && wrapper.getNetType() == 2 && !TextUtils.isEmpty(wrapper.getRedirectUrl())) {
                        String ip302 = HttpNetTool.getIP(wrapper);
                        if (TextUtils.isEmpty(ip302) || "0.0.0.0".equals(ip302)) {
                            ip302 = "-1";
                        }
                        info.put("302ip", ip302);
                    }
                } else {
                    info.put("res_info", "from_pp2p_device=" + m.mFromDeviceId);
                    // Broadcast address used as a marker meaning the data came from a peer, not
                    // from a CDN address.
                    info.put("ip", "255.255.255.255");
                }

                if (m != null) {
                    m.info = info;
                }

                if (headerFields != null) {
                    List typeLists = (List) headerFields.get("Transfer-Encoding");
                    // Chunked responses have no length to size the buffer with, so the segment is
                    // recorded as chunked and reported as failed.
                    if (typeLists != null && typeLists.contains("chunked")) {
                        mChunkedTsIndex.add(m.mTsIndex);

                        info.put("succ", "0");
                        info.put("pk_extra", "100003");

                        LocalServerHelp.sendOnTsInfo(mM3u8Key, ErrorCode.PROXY_TS_REQ_RES_NO_OK, "100003", info);
                        return;
                    }
                }

                if (!usePps2pData && !HttpNetTool.connIsSuccessful(wrapper)) {
                    if (m != null) {
                        m.mErrorCode = extraCode;
                        m.info = info;
                    }

                    info.put("succ", "0");
                    info.put("pk_extra", extraCode);
                    info.put("99768", String.valueOf(TsMemoryUtil.isNetworkAvailable()));
                    info.put("99770", "ProxyConst.PROXY_EXTRA_TS_CACHE_MEMORY_NOT_CONNECT");

                    // Ts failure is reported only after the retry limit is reached; earlier
                    // failures are sent as notify info only.
                    if (m.mRetryCount >= RuntimeConfig.RETRY_COUNT_WHEN_ERROR) {
                        info.put("pk_extra", "99770");
                        LocalServerHelp.sendOnTsInfo(mM3u8Key, ErrorCode.PROXY_TS_REQ_RES_NO_OK, "99770", info);
                    } else {
                        try {
                            LocalServerHelp.sendOnNotifyInfo(mM3u8Key, ErrorCode.PROXY_NOTIFY_INFO, "99770", info);
                        } catch (Throwable e) {
                        }
                    }
                    return;
                }

                if (!usePps2pData) {
                    size = HttpNetTool.getLengthFromInputStream(wrapper);
                }

                if (!shouldContinue(m, currentTimeOutIndex)) {
                    return;
                }

                // For a range response the content length covers only the remaining bytes, so the
                // expected total adds what is already downloaded. Example: 300,000 held + 700,000
                // sent = 1,000,000.
                int expectedTotalSize = (!usePps2pData && isRangeRequest) ? m.mDownloadedSize + size : size;
                if (!checkContentLengthValid(expectedTotalSize, info, m.mFileSize)) {
                    return;
                }

                // A suspected hijack of a plain CDN VOD response marks the segment so its next
                // attempt uses the backup URL.
                if (!usePps2pData && !m.mBackup && RuntimeConfig.CHECK_WRONG_HIJACK && !mIsLive && checkIsWrongHijick(m.mTsIndex, size, responseCode, headerinfoStr)) {
                    // 疑似被劫持, 改用备用url
                    m.mBackup = true;
                    return;
                }

                // While the player waits on a failed or chunked segment, other downloads stop
                // rather than take memory.
                if (RuntimeConfig.SUSPEND_DOWNLOAD_WHEN_REQUEST_ERROR_TS && (mErrorTsIndex.get(mLastRequiredTsIndex) != null || mChunkedTsIndex.contains(mLastRequiredTsIndex))) {
                    PLg.d(TAG, "downloadTs: download1 ts(idx=" + m.mTsIndex + ") is suspended due to player request an error ts(idx=" + mLastRequiredTsIndex + ")");
                    return;
                }

                PLg.v(TAG, "downloadTs: tsIndex(" + m.mTsIndex + "), content length=" + size);
                // Number of segments this size that the pool can hold. If that is below the
                // loading target, the target becomes that number rounded down to one decimal minus
                // 2, with 0.05 as the floor. Example: 4.37 becomes 4.3 - 2 = 2.3.
                float capabilityCount = TsMemoryPool.finalCapability() * 1.0F / size;
                if (capabilityCount < mDownloadTsCountWhenLoading) {
                    mDownloadTsCountWhenLoading = (int) (capabilityCount * 10.0F) * 0.1F - 2.0F;
                    if (mDownloadTsCountWhenLoading < 0.05F) {
                        mDownloadTsCountWhenLoading = 0.05F;
                    }
                    PLg.e(TAG, "mDownloadTsCountWhenLoading changed to " + mDownloadTsCountWhenLoading);
                }

                boolean notifyWriter = false;
                synchronized (this) {
                    // A writer waiting on m for the file size is woken after the size is set,
                    // outside the thread lock.
                    if (m.mFileSize < 0 && mCurrentDownloadAndUpload != null && mCurrentDownloadAndUpload.getTsIndex() == m.mTsIndex) {
                        notifyWriter = true;
                    }
                    if (size > 0 && m.mFileSize < 0) {
                        m.mFileSize = size;
                        mTsSize.put(m.mTsIndex, size);
                    }
                    TsMemoryStream sendingStream = findSendingStream(m.mTsIndex);
                    if (sendingStream != null) {
                        sendingStream.initFile(m);
                    }
                    if (mUsePp2p && mIsLive && !mExitThread && ProxyP2pUtil.isPp2pStarted()) {
                        // Live upload needs room for the kept p2p segments plus 3; upload is
                        // turned off when the pool (plus the live extra before the pool is
                        // resized) cannot hold that, and turned on again when it can.
                        int needMemory = size * (RuntimeConfig.KEEP_TS_COUNT_IF_PRIVATE_P2P + 3);
                        int extraMemory;
                        if (mIsLive && !mMemoryPoolResized) {
                            extraMemory = RuntimeConfig.EXTRA_MEM_SIZE_FOR_LIVE;
                        } else {
                            extraMemory = 0;
                        }
                        if (mPrivateP2pUploadEnabled && needMemory > TsMemoryPool.finalCapability() + extraMemory) {
                            if (RuntimeConfig.DISABLE_UPLOAD_IF_LOW_MEMORY) {
                                PLg.w(TAG, "upload for private p2p will be disabled");
                                mPrivateP2pUploadEnabled = false;
                                P2pManager.getInstance().setUploadCallback(null);
                            }
                        } else if (!mPrivateP2pUploadEnabled && needMemory <= extraMemory + TsMemoryPool.finalCapability()) {
                            PLg.w(TAG, "upload for private p2p will be enabled");
                            mPrivateP2pUploadEnabled = true;
                            P2pManager.getInstance().setUploadCallback(mPrivateP2pUpload);
                        }
                    }
                    // 内存不足时释放seek保留的ts
                    while (expectedTotalSize - m.mDownloadedSize > TsMemoryPool.availableSize() && mDelayRecycleForSeeked.size() > 0) {
                        TsMemoryFile unused = mDelayRecycleForSeeked.remove(0);
                        PLg.d(TAG, "release unused TS (kept by seek) for no available memory. unused=" + unused);
                        unused.recycle();
                    }
                }
                if (notifyWriter) {
                    synchronized (m) {
                        m.notify();
                    }
                }

                rangeStart = isRangeRequest ? m.mDownloadedSize : 0;

                if (usePps2pData) {
                    bis = new BufferedInputStream(new TsMemoryP2pStream(privateP2pTsData, rangeStart));
                } else {
                    bis = new BufferedInputStream(HttpNetTool.getInputStream(wrapper), ProxyConfig.IO_BUFFER_SIZE);
                }

                StreamResult result = readStreamToFile(m, bis, isRangeRequest, notifyWriter, usePps2pData, usePcdn, duration, currentTimeOutIndex);
                fetchWaitTime = result.mWaitTime;
                if (result.mNotTs) {
                    return;
                }
                if (usePps2pData && !mOnlyRequestP2pData) {
                    try {
                        privateP2pTsData.predicateLowSpeed(result.mSlow);
                    } catch (Throwable e) {
                    }
                }
                // Subtracts the wait for writable memory from the end time, so that wait is not
                // counted as download time.
                long downloadedTime = System.currentTimeMillis() - result.mWaitTime;
                ProxyUtils.safeClose(bis);
                bis = null;

                int downloadedBytes = m.mDownloadedSize - rangeStart;
                mTotalBytes += (long) downloadedBytes;
                info.put("pk_ts_from", "cdn");
                if (usePps2pData) {
                    PLg.d(TAG, "0x" + Integer.toHexString(hashCode()) + ": downloadTs: tsInfo=" + m + " from private p2p=" + downloadedBytes + " unfinished=" + (m.mFileSize - m.mDownloadedSize));
                    mTotalBytesFromPp2p += (long) downloadedBytes;
                    info.put("pk_ts_from", "pp2p");
                    m.mSizeFromPp2p = m.mDownloadedSize;
                } else if (usePcdn) {
                    try {
                        info.put("pk_ts_from", "pcdn");
                        m.mSizeFromPcdn = m.mDownloadedSize;
                        String pcdnDetailBytes = PCDNManager.get(mIsLive ? "live" : "vod", mIsLive ? "total-download-details-bytes-live" : "total-download-details-bytes-vod", "");
                        if (!TextUtils.isEmpty(pcdnDetailBytes)) {
                            info.put("pk_p2p_b_pcdn_detail", pcdnDetailBytes);
                        }
                        mPcdnDetailBytes = pcdnDetailBytes;
                        PLg.d(TAG, "fromPCDN 0x" + Integer.toHexString(hashCode()) + ": downloadTs: index=" + m.mTsIndex + "; pcdnDetailBytes=" + pcdnDetailBytes);
                    } catch (Throwable e) {
                    }
                } else if (isRangeRequest) {
                    info.put("pk_p2p_b_pp2p", String.valueOf(m.mSizeFromPp2p));
                    info.put("pk_p2p_b_pcdn", String.valueOf(m.mSizeFromPcdn));
                }

                // A partial read returns with no completion bookkeeping; the finally block still
                // measures its speed.
                if (size <= 0 || !m.isDownloaded()) {
                    return;
                }

                M3u8Data.timeLogAddSplit(mM3u8Key, "firstTsDownloadFinished2_" + m.mTsIndex);

                int downloadSpeed;
                synchronized (this) {
                    m.mDownloadTime = (int) (downloadedTime - startTime);
                    mFinishedTsFiles.put(m.mTsIndex, m);
                    mFinishedTsDownloadTime.put(m.mTsIndex, (int) (downloadedTime - startTime));
                    if (m.mRetryCount > 0) {
                        mFinishedTsRetryCount.put(m.mTsIndex, m.mRetryCount + 1);
                    }
                    mTotalFinishedTsSize += m.mFileSize;
                    // Integer average over all finished segments; mFinishedTsFiles is non-empty
                    // here because m was just put in.
                    mAvgTsSize = mTotalFinishedTsSize / mFinishedTsFiles.size();
                    mDurationSinceLastSeek += duration / 1000L;
                    mHistoryData.put(m.mTsIndex, m.mDataFrom);

                    // 取同来源最近3个ts计算下载速度
                    int finishedCount = mFinishedTsDownloadTime.size();
                    if (finishedCount > 3) {
                        int sumSize = 0;
                        int sumTime = 0;
                        int found = 0;
                        for (int j = finishedCount - 1; j >= 0 && found < 3; j--) {
                            int key = mFinishedTsDownloadTime.keyAt(j);
                            int time = mFinishedTsDownloadTime.valueAt(j);
                            int tsSize = mTsSize.get(key, 0);
                            if (tsSize > 0 && time > 0 && mHistoryData.get(key, -1) == m.mDataFrom) {
                                sumTime += time;
                                sumSize += tsSize;
                                found++;
                            }
                        }
                        if (found >= 3) {
                            int speed = (int) (sumSize * 8000.0F / sumTime);
                            downloadSpeed = speed < 0 ? Integer.MAX_VALUE : speed;
                        } else {
                            downloadSpeed = 0;
                        }
                    } else {
                        downloadSpeed = 0;
                    }

                    // On a source change, the bytes from the previous source exclude this segment,
                    // which belongs to the new one.
                    if (m.mDataFrom != mPreTsDataFrom) {
                        long switchBytes = mTotalBytes - mTotalBytesBeforeSwitchSource - m.mFileSize;
                        HashMap switchInfo = new HashMap<>();
                        switchInfo.put("source_cur", String.valueOf(mPreTsDataFrom));
                        switchInfo.put("source_to", String.valueOf(m.mDataFrom));
                        switchInfo.put("downloadsize", String.valueOf(switchBytes));
                        if (m.mDataFrom == 2) {
                            switchInfo.put("reason", "try_pp2p");
                        } else if (mPreTsDataFrom > m.mDataFrom) {
                            if (mPreTsDataFrom == 2) {
                                switchInfo.put("reason", "pp2p_slow");
                            } else if (mPreTsDataFrom == 1) {
                                switchInfo.put("reason", "pcdn_slow");
                            } else {
                                switchInfo.put("reason", "invalid1");
                            }
                        } else if (m.mDataFrom == 1) {
                            switchInfo.put("reason", "try_pcdn");
                        } else {
                            switchInfo.put("reason", "invalid2");
                        }
                        switchInfo.put("pk_extra", "100005");
                        PLg.d(TAG, "downloadTs source changed, detail=" + switchInfo);
                        UtWrapper.UtManager.sendCustomerEvent("ott_player_ts_proxy_statics", switchInfo);
                        mTotalBytesBeforeSwitchSource = mTotalBytes - m.mFileSize;
                        mPreTsDataFrom = m.mDataFrom;
                    }
                    if (m.mDataFrom == 0 && mLastSlowTsIndex >= 0 && mIsStaticTs) {
                        mLastSlowTsIndex = -1;
                    }
                }

                boolean cdnGreedier = false;
                if (mYkSource != HttpNetTool.SRC_TYPE.OTHER && m.mDataFrom == 0) {
                    // CDN speed divided by the segment's bitrate (size*8e6/duration in µs gives
                    // bps); a value above 1 means faster than real time.
                    CURRENT_RELATE_SPEED = downloadSpeed / (m.mFileSize * 8E06F / duration);
                    cdnGreedier = RuntimeConfig.canCdnGreedier(CURRENT_RELATE_SPEED);
                }

                if (mYkSource != HttpNetTool.SRC_TYPE.OTHER && !mIsLive && !readFromLocalCache && RuntimeConfig.GREEDIER_PP2P
                        && mRealLoadingCount >= RuntimeConfig.GREEDIER_PP2P_BY_LOADING_COUNT && (RuntimeConfig.canGreedier() || cdnGreedier)) {
                    int finishedCount = mFinishedTsFiles.size();
                    int tsCount = ExtendedBuffer.tsCount();
                    // 本轮已保存过或保存失败时, 当前ts稍后再保存
                    boolean saveLater = false;
                    // Finished segments not yet saved to the extended buffer are saved before this
                    // one, at most 2 per call; a failed save stops the loop.
                    if (tsCount < finishedCount) {
                        PLg.d(TAG, "save old data: try to save to exb start from=" + tsCount);
                        int saved = 0;
                        for (int j = tsCount; j < finishedCount; j++) {
                            TsMemoryFile file = mFinishedTsFiles.valueAt(j);
                            if (file != null && file.tsFilePath == null && file.canSaveToExbLater) {
                                file.saveToExtend(mM3u8Key);
                                if (file.tsFilePath == null) {
                                    saveLater = true;
                                    break;
                                }
                                saved++;
                                if (saved >= 2) {
                                    saveLater = true;
                                    break;
                                }
                            }
                        }
                        // When memory is used first and nothing later was saved, earlier segments
                        // are tried instead.
                        if (RuntimeConfig.GREEDIER_USING_MEMORY_FIRST && !saveLater && saved == 0) {
                            for (int j = 0; j < tsCount; j++) {
                                TsMemoryFile file = mFinishedTsFiles.valueAt(j);
                                if (file != null && file.tsFilePath == null && file.canSaveToExbLater) {
                                    file.saveToExtend(mM3u8Key);
                                    if (file.tsFilePath == null) {
                                        saveLater = true;
                                        break;
                                    }
                                    saved++;
                                    if (saved >= 2) {
                                        saveLater = true;
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    m.mRealTsIndex = getRealPp2pVodIndexExcludeAd(m.mTsIndex);
                    // If this round already saved its share or a save failed, and disk allows,
                    // this segment is marked to save later instead of now.
                    if (saveLater && ExtendedBuffer.dailyDiskAvailable()) {
                        m.canSaveToExbLater = true;
                    } else {
                        m.saveToExtend(mM3u8Key);
                    }
                    if ((!UtWrapper.UtPublic.isMember() && m.canSaveToExbLater || m.tsFilePath != null || mFinishedTsFiles.size() >= 8)
                            && mMidPointsIdx != null && Arrays.binarySearch(mMidPointsIdx, m.mTsIndex) >= 0) {
                        PLg.d(TAG, "downloadTs: index(" + m.mTsIndex + ") will be kept for mid point");
                        m.mKeepForMidPoints = true;
                    }
                }
                if (!UtWrapper.UtPublic.isMember() && RuntimeConfig.FORCE_SAVE_MIDPOINT && !m.mKeepForMidPoints
                        && mMidPointsIdx != null && Arrays.binarySearch(mMidPointsIdx, m.mTsIndex) >= 0) {
                    PLg.d(TAG, "downloadTs: index(" + m.mTsIndex + ") will be kept for mid point222");
                    m.mKeepForMidPoints = true;
                }
                if ((isHotVid && isHotVideoIdBySavingTime || isHotShowId && isHotShowIdBySaving) && !readFromLocalCache && m != null && !isAdUrl && !mIsLive) {
                    m.mRealTsIndex = getRealPp2pVodIndexExcludeAd(m.mTsIndex);
                    if (m.tsFilePath == null && !m.canSaveToExbLater) {
                        P2PCacheMgr.getInstance().playingSave(mVid, mQua, m);
                    } else {
                        m.saveToP2pCacheLater = true;
                    }
                }
                if (mYkSource != HttpNetTool.SRC_TYPE.OTHER && downloadSpeed > 0) {
                    PLg.d(TAG, "downloadTs: current ts(" + m.mTsIndex + ") download speed=" + downloadSpeed + "; relate=" + CURRENT_RELATE_SPEED);
                    updateHistorySpeed(downloadSpeed, m.mDataFrom);
                }
                PLg.d(TAG, "0x" + Integer.toHexString(hashCode()) + ": downloadTs: index=" + m.mTsIndex + "; time=" + (downloadedTime - startTime) + "; duration=" + duration);
                if (mOnlyRequestP2pData) {
                    return;
                }

                info.put("req_start_time", String.valueOf(startTime));
                info.put("req_end_time", String.valueOf(connectedTime));
                info.put("downloaded_time", String.valueOf(downloadedTime));
                info.put("req_time", String.valueOf(downloadedTime - startTime));
                info.put("duration", String.valueOf(duration));
                info.put("retry_count", String.valueOf(m.mRetryCount));
                info.put("content_length", String.valueOf(m.mFileSize));
                info.put("99760", "ProxyConst.PROXY_EXTRA_TS_CACHE_MEMORY_SUCCESS");
                info.put("succ", "1");
                info.put("pk_extra", "99760");
                info.put("PROXY_KEY_P2P_VOD_UPLOAD_DEVICE_COUNT", String.valueOf(P2PUpload.getUploadDeviceCount()));
                info.put("PROXY_KEY_P2P_VOD_UPLOAD_REMOTE_LOCAL", String.valueOf(readFromLocalCache));
                if (ProxyInnerConfig.DEBUG) {
                    info.put("PROXY_KEY_P2P_VOD_BUFFER", String.valueOf(caculateRealPlayerBuffer()));
                    info.put("PROXY_KEY_P2P_TOTAL_PEER", P2pManager.getInstance().getValue("total_peer"));
                }
                LocalServerHelp.sendOnTsInfo(mM3u8Key, ErrorCode.PROXY_TS_REQ_OK, "99760", info);
                if (ProxyP2pTest.isTestM3u8(mM3u8Key)) {
                    ProxyP2pTest.updateBytesInfo(size, downloadedTime - startTime, m.mDataFrom, dataType, m.mSizeFromPp2p, m.mSizeFromPcdn);
                }
                if (usePps2pData || usePcdn || mYkSource != HttpNetTool.SRC_TYPE.YOUKU) {
                    return;
                }
                String cdnIp = m.cdnIp;
                String speedIp = TextUtils.isEmpty(cdnIp) ? HttpNetTool.getIP(wrapper) : cdnIp;
                try {
                    HttpNetTool.putHttpSpeedIP(Uri.parse(wrapper.getRequestUrl()).getHost(), speedIp, size * 8000.0F / (downloadedTime - startTime));
                } catch (Throwable e) {
                }
            } catch (Throwable throwable) {
                if (!mOnlyRequestP2pData) {
                    info.put("retry_count", String.valueOf(m.mRetryCount));
                    String errorCode;
                    String errorMsg;
                    if (throwable instanceof SocketTimeoutException) {
                        errorCode = "99762";
                        errorMsg = "ProxyConst.PROXY_EXTRA_TS_CACHE_MEMORY_TIMEOUT";
                    } else if (throwable instanceof SocketException) {
                        errorCode = "99763";
                        errorMsg = "ProxyConst.PROXY_EXTRA_TS_CACHE_MEMORY_SOCKET_ERROR";
                    } else if (throwable instanceof IOException) {
                        errorCode = "99764";
                        errorMsg = "ProxyConst.PROXY_EXTRA_TS_CACHE_MEMORY_IO_ERROR";
                    } else {
                        errorCode = "99761";
                        errorMsg = "ProxyConst.PROXY_EXTRA_TS_CACHE_MEMORY_ERROR";
                    }
                    String detail = errorMsg + " exception: " + Log.getStackTraceString(throwable);
                    try {
                        detail = detail + "; line=" + TsMemoryUtil.findLineNumber(throwable, TsMemoryThread.class.getName());
                        detail = detail + "; class=" + throwable.getClass().getSimpleName();
                    } catch (Throwable e) {
                    }
                    info.put(errorCode, errorMsg);
                    info.put("err_msg", "ProxyConst.PROXY_EXTRA_TS_MEMORY_EXCEPTION(" + errorCode + ")downloadTs_exception " + detail);
                    info.put("pk_extra", errorCode);
                    info.put("succ", "0");
                    if (m.mRetryCount >= RuntimeConfig.RETRY_COUNT_WHEN_ERROR) {
                        LocalServerHelp.sendOnTsInfo(mM3u8Key, ErrorCode.PROXY_NOTIFY_INFO, errorCode, info);
                    } else {
                        try {
                            LocalServerHelp.sendOnNotifyInfo(mM3u8Key, ErrorCode.PROXY_NOTIFY_INFO, errorCode, info);
                        } catch (Throwable e) {
                        }
                    }
                    m.mErrorCode = errorCode;
                    m.info = info;
                    PLg.e(TAG, "downloadTs exception, tsIndex=" + m.mTsIndex, throwable);
                }
            } finally {
                if (mOnlyRequestP2pData) {
                    ProxyUtils.safeClose(bis);
                    ProxyPreload.httpNetworking(false);
                    return;
                }

                long endTime = System.currentTimeMillis();
                // Download time leaves out the wait for writable memory, so a full pool is not
                // counted as a slow network.
                long downloadTime = endTime - startTime - fetchWaitTime;
                // Ratio of download time to playback time, scaled by the speed multiplier; 1.0
                // means the download took exactly one segment's length. With a zero duration it is
                // 1.0.
                float timerate = duration > 0L ? (downloadTime * 1000.0F / duration * RuntimeConfig.SPEED_MULTIPLIER) : 1.0F;
                long nexttimediff = mDurationSinceLastSeek - (endTime - mLastSeekTime);
                // Bytes from this attempt only; with a negative result the file size is used
                // instead.
                int currentLength = m.mDownloadedSize - rangeStart;
                if (currentLength < 0)
                    currentLength = m.mFileSize - rangeStart;
                int sizerate = currentLength >= 1 ? currentLength : 1;
                // Scales timerate by total size over bytes got, so a partial read counts as
                // slower. Example: timerate 0.5 with half the bytes gives 1.0.
                float speed = (size <= 0 ? mAvgTsSize : size) * timerate / sizerate;
                float slow = RuntimeConfig.SLOW_DOWNLOAD_SPEED;
                if (!mIsLive && RuntimeConfig.canGreedier() && usePps2pData && mRealLoadingCount >= RuntimeConfig.GREEDIER_PP2P_BY_LOADING_COUNT) {
                    // 使用p2p加载并且已经加载了一定数量的ts才可以越加越松懈
                    int tsCount = ExtendedBuffer.tsCount();
                    if (tsCount >= 0) {
                        long playerBuffer = caculatePlayerBuffer();
                        if (playerBuffer > 0L) {
                            // With greedy p2p, the slow limit grows with the player buffer, so a
                            // full buffer allows slower p2p.
                            slow += playerBuffer / RuntimeConfig.SPEED_MULTIPLIER / RuntimeConfig.GREEDIER_PP2P_ALLOW_SLOW;
                        }
                    }
                }
                PLg.d(TAG, "downloadTs: index=" + m.mTsIndex + ": speed=" + timerate + "; relate=" + speed + "; duration=" + duration + "; buffer=" + nexttimediff + "; cost=" + downloadTime + "; wait=" + fetchWaitTime
                        + "; slow=" + slow);
                // A segment is also slow when it is unfinished and the time left in the buffer
                // since the last seek is less than this attempt took.
                if (timerate > slow || (speed > slow)
                        || ((!m.isDownloaded()) && (nexttimediff < downloadTime)) // 如果播放器当前ts没下载完，还需考虑播放器buffer情况
                ) {
                    if (!m.mBackup) {
                        boolean rightStat = true;
                        // Each source reports a slow segment only once per index, so retries of
                        // the same segment do not report again.
                        if (usePps2pData && mLastPrivateP2pSlowTsIndex != m.mTsIndex) {
                            mLastPrivateP2pSlowTsIndex = m.mTsIndex;
                        } else if (usePcdn && mLastP2pSlowTsIndex != m.mTsIndex) {
                            mLastP2pSlowTsIndex = m.mTsIndex;
                        } else if (mLastSlowTsIndex != m.mTsIndex) {
                            mLastSlowTsIndex = m.mTsIndex;
                        } else {
                            rightStat = false;
                        }

                        if (rightStat) {
                            PLg.w(TAG, "downloadTs: download slowly. index=" + m.mTsIndex + "; duration=" + duration + "; speed=" + timerate);
                            Map<String, String> extramsginfo = new HashMap<>();
                            extramsginfo.putAll(info);
                            extramsginfo.remove("succ");
                            extramsginfo.remove("99760");
                            extramsginfo.put("99785", "ProxyConst.PROXY_EXTRA_TS_CACHE_SLOW_SPEED");
                            extramsginfo.put("pk_extra", "99785");
                            try {
                                LocalServerHelp.sendOnNotifyInfo(mM3u8Key, ErrorCode.PROXY_NOTIFY_INFO, "99785", extramsginfo);
                            } catch (Throwable e) {
                            }
                        }
                    }
                }

                ProxyUtils.safeClose(bis);
                HttpNetTool.cancel(wrapper);
                ProxyPreload.httpNetworking(false);
            }
        } catch (Throwable t) {
            throw rethrow$(t);
        }
    }
}
