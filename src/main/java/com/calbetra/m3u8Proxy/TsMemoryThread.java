/*
 * Caches the HLS segments of one playlist in pooled memory for a local proxy. A background thread
 * runs downloadAllTs, which fetches segments ahead of the player from the CDN, private P2P, PCDN,
 * a backup playlist or the local P2P cache. Player-facing calls such as getMemoryStream and
 * willDelaySending hand out TsMemoryStream objects and decide whether to hold back data.
 * downloadAllTs passes mCurrentToDownload through downloadTs and asyncDownloadTs, then moves it
 * into mFinishedTsFiles or records it as chunked or failed, and advances the index. Finished
 * segments, the seek target mTsIndexNext and the sending streams are changed under the instance
 * monitor, and wait/notify on that monitor lets seeks, requests and stopCache wake the loop.
 */
package com.calbetra.m3u8Proxy;

import android.net.Uri;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;

import app.ad.request.DeviceUtils;

import com.calbetra.drm.irdeto.DrmWrapper;
import com.calbetra.m3u8Proxy.PUtils.ProxyUtils;
import com.calbetra.m3u8Proxy.p2pvideocache.P2PCacheMgr;
import com.calbetra.m3u8Proxy.p2pvideocache.P2PHotShowIdMTop;
import com.calbetra.m3u8Proxy.p2pvideocache.P2PHotVidMTop;
import com.calbetra.m3u8Proxy.p2pvideocache.P2PUpload;
import com.calbetra.m3u8Proxy.videoclip.ProxyClipManager;
import com.calbetra.ottsdkwrapper.PLg;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;
import com.calbetra.m3u8Proxy.playlist.HlsMediaPlaylist;
import org.json.JSONObject;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import android.content.Context;
import android.content.SharedPreferences;
import com.calbetra.ottsdkwrapper.UtWrapper;
import java.io.File;
import android.util.Log;
import com.calbetra.m3u8Proxy.p2pvideocache.P2PProxyCacheUtils;
import com.pelronex.pcdn.PCDNManager;
import java.io.BufferedInputStream;
import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import com.calbetra.ottsdkwrapper.CloudConfigWrapper;

/**
 * One instance serves one playlist key. Construction starts the download thread at once, and a
 * live playlist also gets a refresher thread. stopCache ends both threads; downloadAllTs releases
 * the pooled memory on its way out.
 */
public class TsMemoryThread {

    private static final int PRE_DOWNLOAD_SEEK_COUNT = 2;
    /**
     * Static, yet the constructor reassigns it with the playlist key appended, so after several
     * constructions it holds the tag of the most recently constructed instance.
     */
    public static String TAG = "TsMemoryThread";
    // 作为超级节点使用的m3u8key，直播时该key的线程只拉取P2P数据
    public static int M3U8KEY_AS_SUPER_PEER = 0;
    /**
     * Bits per second of the current read, computed in readStreamToFile as bytes × 8e9 / elapsed
     * nanoseconds. Before waiting, the download loop stores -1 and restores the previous value if
     * no read wrote a fresh sample during the wait, so -1 only lasts while no sample has arrived.
     */
    public static long REAL_TIME_SPEED = -1l;
    /**
     * Wall-clock millis of the last persisted speed. updateHistorySpeed writes SharedPreferences
     * only when more than 300000 ms have passed since this value, and getTsInfo reports it under
     * the avg_speed key.
     */
    private static long HISTORY_SPEED_LAST_SAVED = 0;
    /**
     * Speed in bits per second of the last segment with mDataFrom 0. getHistorySpeed loads it
     * lazily: 0 means not loaded yet, and -1 marks a failed load so it is not retried.
     */
    private static int HISTORY_SPEED = 0;
    /**
     * Speed of the last segment that came from private P2P (mDataFrom 2). updateHistorySpeed saves
     * it under the history_speed key with suffix _2.
     */
    private static int HISTORY_SPEED_PP2P = 0;
    /**
     * Speed of the last segment that came from PCDN (mDataFrom 1), saved under the history_speed
     * key with suffix _1.
     */
    private static int HISTORY_SPEED_PCDN = 0;
    /**
     * Download speed divided by the segment's bytes × 8e6 / duration, set after each finished
     * mDataFrom-0 segment of a non-OTHER source. Example: 4,000,000 bit/s for a 1,000,000-byte
     * segment with duration 6,000,000 gives 4,000,000 / 1,333,333 ≈ 3.
     * RuntimeConfig.canCdnGreedier judges this ratio.
     */
    private static float CURRENT_RELATE_SPEED = 0f;

    /**
     * -1 until setFullScreenStatus is called, then 0 or 1. The download loop also writes 2 once an
     * unpublished live stream has played long enough; it is then treated like full screen (> 0)
     * and triggers publish.
     */
    private static int FULL_SCREEN = -1;
    /**
     * Process-wide counter behind mVideoIndex, read and written under the TsMemoryThread.class
     * lock in createVideoIndex and downloadAllTs.
     */
    private static int gVideoIndex = 0;

    /**
     * vid of the playlist whose download thread exited last; downloadAllTs sets it at exit under
     * the class lock.
     */
    private static String PREVIOUS_ERROR_VID = null;
    /**
     * Error info of that last thread; checkPreviousFailCdnIpWithSameVid returns its cdnIp when a
     * new playlist has the same vid.
     */
    private static TsMemoryFile PREVIOUS_ERROR_VID_INFO = null;

    ///////////////一些辅助变量//////////////////

    private SparseArray<TsMemoryFile> mFinishedTsFiles = new SparseArray<TsMemoryFile>(); // 已经下载完成的ts的内存分片集合
    /**
     * Download time in ms per finished index. Its size counts the segments fetched so far, and it
     * gates toDelayInit (more than 2), P2P start (at least 1) and P2P/PCDN use (more than 3).
     * Entries are cleared just at thread exit, so eviction does not lower the count.
     */
    private SparseIntArray mFinishedTsDownloadTime = new SparseIntArray();// 下载完成的ts，和下载的耗时
    /**
     * Holds mRetryCount + 1 for segments that needed retries; resetErrorAndRetryAfterLocked drops
     * the entries at and after a seek target.
     */
    private SparseIntArray mFinishedTsRetryCount = new SparseIntArray();// 下载完成的ts，和重试的次数
    /**
     * Content length per index, set once the response size is known. Eviction subtracts these
     * values from mTotalFinishedTsSize, and they also feed the speed sample and the hijack check.
     * Entries are cleared just at exit.
     */
    private SparseIntArray mTsSize = new SparseIntArray();//ts和大小的对应关系
    /**
     * Data source (mDataFrom) per finished index, so the speed sample in asyncDownloadTs averages
     * segments from the same source.
     */
    private SparseIntArray mHistoryData = new SparseIntArray();
    /**
     * Bytes of a segment already downloaded when willDelaySending first saw it during a loading
     * episode; cleared on a seek so the snapshot is taken again.
     */
    private SparseIntArray mTsSizeWhileLoading = new SparseIntArray();
    /**
     * Sum of the finished segments' sizes; divided by the finished count it gives mAvgTsSize, and
     * every add or eviction must adjust it.
     */
    private int mTotalFinishedTsSize = 0;
    private TsMemoryFile mCurrentToDownload = null; //当前准备要下载的ts
    /**
     * Index handed to TsMemoryFile.write and to TsMemoryPool.resetUsed at exit, so pool blocks can
     * be released per playback session.
     */
    private int mVideoIndex = 0;
    /**
     * Partly downloaded files set aside by a seek instead of being recycled at once.
     * getMemoryStream recycles them on the next request, and asyncDownloadTs frees them earlier
     * when memory is short.
     */
    private ArrayList<TsMemoryFile> mDelayRecycleForSeeked = new ArrayList<TsMemoryFile>();
    private int mTsIndexNext = -1; // 需要下载的下一个ts编号
    private boolean mSysPlayerLoading = false; // 播放器是否在loading中
    private TsMemoryStream mPreloadStream = null; // 线程启动前已发送的首个ts流
    /**
     * Start time of the current player stall; willDelaySending resets it when a stall outlasts
     * MAX_TOTAL_BLOCK_TIME_WHEN_LOADING on a new index.
     */
    private long mLoadingStartTime = 0;
    /**
     * Index last held back during a stall. A second stall past the time limit on the same index
     * stops the delay.
     */
    private int mPreviousLoadingTsIndex = -1;
    /**
     * -1 before the first stall, then the index sent in that stall, then -2 once that index has
     * been asked again; the first stall episodes skip delaying.
     */
    private int mFirstLoadingTsIndex = -1;
    /**
     * Index of the segment the player asked for most recently, or -1 before any request. It drives
     * eviction, the buffer estimates and the suspend checks.
     */
    private int mLastRequiredTsIndex = -1;
    /**
     * True when the last request jumped to an index other than the previous one or the next one;
     * it disables the speed limit and the real-buffer estimate until the player requests in order
     * again.
     */
    private boolean mUserSeeked = false;
    /**
     * Indexes just after a seek for which willDelaySending must send without delay and the
     * download loop must not slow down.
     */
    private SparseBooleanArray mDontDelayWhenSeek = new SparseBooleanArray();
    /**
     * Set by seekTo so the next getMemoryStream can tell the player's late requests for the old
     * position from the request for the new one.
     */
    private boolean mHasSeekNotify = false;
    /**
     * True when willDelaySending last held back data because the buffer was ample; reset when a
     * stall check runs.
     */
    private boolean mFastDownloaded = false;
    /**
     * Set by the slow check for a CDN read. willUseBackup sends the next segment of the same
     * discontinuity group to the backup playlist while this is set, and a finished CDN segment
     * clears it for static-TS sources.
     */
    private int mLastSlowTsIndex = -1; // 记录最近一个下载慢的ts
    /**
     * Set by the slow check when the read came over PCDN; willUsePcdn reads it to skip PCDN for
     * the next segment of the same discontinuity group, or clears it.
     */
    private int mLastP2pSlowTsIndex = -1; // 记录最近一个下载慢的ts,原始P2P中的下载一个ts得时间
    /**
     * Set by the slow check for a private P2P read; willUsePp2p then skips P2P once for the next
     * segment and clears it.
     */
    private int mLastPrivateP2pSlowTsIndex = -1; // 记录最近一个下载慢的ts,用于自己P2P中下载一个ts的时间
    /**
     * readStreamToFile broadcasts finished indexes to peers just once per segment by comparing
     * against this value.
     */
    private int mLastBroadcastPp2pTsIndex = -1; // 上一次广播的ts index
    /**
     * Integer average, 0 until the first segment finishes. It scales the loading delay in
     * willDelaySending and the memory check for the potential-seek prefetch.
     */
    private int mAvgTsSize = 0; // 平均每个ts的大小
    /**
     * Sorted indexes that asyncDownloadTs looks up with Arrays.binarySearch, so the array must
     * stay ascending.
     */
    private int[] mMidPointsIdx = null;
    /**
     * Copy of a mid-point segment kept past recycling, filled by onBeforeTsFileRecycled and reused
     * by asyncDownloadTs when that index is downloaded again.
     */
    TsMemoryFile mMidPointTsFile = null;
    /**
     * Base time of the buffer estimate: caculatePlayerBufferLocked subtracts playback since this
     * moment from mDurationSinceLastSeek.
     */
    private long mLastSeekTime = 0;
    /**
     * Media duration downloaded since mLastSeekTime, in the same ms scale as mDurationMS; every
     * finished segment adds its length.
     */
    private long mDurationSinceLastSeek = 0;
    private long mLastTsRequestTime = 0; // 请求ts时间点的时间戳
    /**
     * Time the player position was last polled; 0 forces a fresh poll after a seek.
     */
    private long mLastGetPositionTime = 0;
    /**
     * Position returned by that poll, extrapolated by wall time in getCurrentPosLocked.
     */
    private long mLastPosition = 0;
    /**
     * Source of the player position; without it the real-buffer estimate is unavailable.
     */
    private PlayerProxyPlugin.PlayerInfoCallback mInfoCallback = null;
    private int mTsIndexShouldSlowForLimitSpeed = -1; // 该ts加载完成应该开始限速
    /**
     * Bytes read over every source for this playlist, reported at exit.
     */
    private long mTotalBytes = 0; //总数
    /**
     * Bytes served to peers through TsData.getData, added under the instance monitor.
     */
    private long mTotalBytesUpload = 0;
    /**
     * Bytes read from private P2P, reported at exit.
     */
    private long mTotalBytesFromPp2p = 0;
    private long mTotalBytesForAd = 0;
    private String mPcdnDetailBytes = "";
    /**
     * mTotalBytes at the last change of data source, so source-switch events report the bytes
     * fetched from the previous source.
     */
    private long mTotalBytesBeforeSwitchSource = 0;
    /**
     * mDataFrom of the previous finished segment: 0 CDN or backup, 1 PCDN, 2 private P2P.
     */
    private int mPreTsDataFrom = 0;
    /**
     * Error copy of the last segment given up on; it becomes PREVIOUS_ERROR_VID_INFO at exit and
     * drives getLastFailCdnIp.
     */
    TsMemoryFile mLastErrorInfo = null;
    /**
     * Error copies of failed indexes. A request for one of them reports the failure instead of
     * creating a stream, and the SUSPEND_DOWNLOAD_WHEN_REQUEST_ERROR_TS checks pause downloading
     * while the player asks for one.
     */
    private SparseArray<TsMemoryFile> mErrorTsIndex = new SparseArray<TsMemoryFile>();
    /**
     * Indexes whose response used chunked transfer encoding; they are skipped like failed ones and
     * reset the same way by a seek.
     */
    private ArrayList<Integer> mChunkedTsIndex = new ArrayList<Integer>();
    /**
     * Streams handed to the player that may still be reading; guarded by the instance monitor and
     * cleared on seek and exit.
     */
    private ArrayList<TsMemoryStream> mCurrentSending = new ArrayList<TsMemoryStream>();
    /**
     * Holds just the failed sends (value false): success deletes the entry, so get(i, true) reads
     * as success when there is no entry.
     */
    private SparseBooleanArray mSendStreamResult = new SparseBooleanArray();
    /**
     * Sorted segment indexes the player may jump to, built by onlySee; entries left 0 sort to the
     * front.
     */
    private int[] mPotentialSeekTs = null;
    /**
     * Slot i prefetches potential seek index + i, kept apart from the normal cache until the
     * player asks for it.
     */
    private final TsMemoryFile[] mNextWillSeek = new TsMemoryFile[2]; // 长度必须和PRE_DOWNLOAD_SEEK_COUNT一致
    /**
     * Set by stopCache or a fatal memory check; loops and waits test it to finish.
     */
    private boolean mExitThread = false;
    /**
     * Ratio of segments that must be ahead of the one sent before a stall is released; shrunk in
     * asyncDownloadTs when the pool holds few segments.
     */
    private float mDownloadTsCountWhenLoading = RuntimeConfig.DOWNLOAD_TS_COUNT_WHEN_LOADING;
    /**
     * Runs downloadAllTs; stopCache joins it for up to 1 s.
     */
    private Thread mDownloadThread = null;
    /**
     * Runs updateLiveStream for live playlists only, so it stays null for VOD.
     */
    private Thread mLiveM3u8UpdateThread = null;
    private int mTailTsIndex = -1; // 片尾的ts起始编号

    //////////////// pp2p相关 ////////////////
    private boolean mUsePp2p = false;
    /**
     * Whether P2P data is fetched, as opposed to P2P just running. checkStopFetchPp2pDataIfCarton
     * turns it off after repeated stalls.
     */
    private boolean mFetchPp2pData = false;
    /**
     * Set when the remote switch turned P2P data off; it blocks the scheduled automatic restart of
     * fetching.
     */
    private boolean mStopPp2pDataByAccs = false;
    /**
     * Whether PCDN may be used, from toDelayInit and later pcdnStatusChanged calls.
     */
    private boolean mUsePcdn = false;
    private boolean mIsStaticTs = false; // 源站是否使用静态ts
    /**
     * Set before startLoad is called and cleared again when a VOD start is postponed or fails, so
     * pp2pStartLoad is retried on a later loop pass.
     */
    private boolean mPp2pHasStartLoad = false;
    /**
     * Playlist size at the last start or update sent to P2P; updatePp2pLiveTsList sends a new list
     * once the playlist grows past it.
     */
    private int mPp2pLastStartLoadCount = 0;
    /**
     * Guards initPcdnPlayList so the PCDN playlist fetch is queued once.
     */
    private boolean mPcdnPlayListInit = false;
    /**
     * Whether this live stream has been published to peers; restartPp2pByAccs clears it.
     */
    private boolean mPp2pHasPublish = false;
    private long mPp2pVodStartLoadTime = RuntimeConfig.TIME_TO_STARTLOAD_FOR_VOD; //点播pp2p起播时间
    private SparseIntArray mPp2pVodIndexExcludeAd = new SparseIntArray(); //过滤掉广告后的实际视频P2p
    /**
     * Private P2P attempts allowed per segment; toDelayInit lowers it per device bucket for live
     * streams.
     */
    private int mPp2pMaxRetryCount = RuntimeConfig.RETRY_COUNT_OF_PP2P;
    /**
     * Pause before retrying private P2P when the buffer is ample; toDelayInit randomises it
     * between 171 and 200 ms for live streams.
     */
    private int mPp2pRetryWaitTime = 200;
    /**
     * True when a clip configuration exists for this URL; clipped videos are never delayed by
     * willDelaySending.
     */
    private boolean mClipVideo = false;

    /**
     * Whether the current stall started with less than 500 of buffer; just such stalls count
     * toward stopping P2P data.
     */
    private boolean mLoadingByNoData = false;
    /**
     * Start times of stalls that began without data, used and guarded as a lock by
     * checkStopFetchPp2pDataIfCarton.
     */
    private ArrayList<Long> mAllLoadingStartTime = new ArrayList<Long>();
    /**
     * Stalls that started with less than 500 of buffer; the greedier P2P rules need at least
     * GREEDIER_PP2P_BY_LOADING_COUNT of them.
     */
    private int mRealLoadingCount = 0;
    /**
     * Set once the pool was enlarged, so it is enlarged just once and restored to mMemoryPoolSize
     * at exit.
     */
    private boolean mMemoryPoolResized = false;
    /**
     * Makes toDelayInit run once.
     */
    private boolean mHasInit = false;
    /**
     * First index the thread is prepared for; getMemoryStream skips requests outside a small
     * window around it until enough matching requests arrived, then sets it to -1.
     */
    private int mInitStartTsIndex = -1;
    /**
     * Requests seen outside that window; the first SKIP_COUNT_IF_NOT_INIT_TS of them get null.
     */
    private int mCountOfNotStart = 0;
    /**
     * Requests seen inside the window; it widens the window by one per request.
     */
    private int mCountOfStart = 0;
    /**
     * Buffer level above which VOD downloading and sending slow down. The download loop raises it
     * every 60 s up to about 120000 or ten times the configured value.
     */
    private int mVodEnoughPlayerBuffer = RuntimeConfig.PLAYER_BUFFER_VOD_AS_ENOUGH;
    /**
     * Popularity flags set in toDelayInit for VOD; the pairs decide whether segments are stored in
     * the local P2P cache and whether P2P loading may start early.
     */
    private boolean isHotVid = false;
    private boolean isHotShowIdBySaving = false;
    private boolean isHotVideoIdBySavingTime = false;
    private boolean isHotShowId = false;
    /**
     * vid and type parameters of the playlist URL, used as keys of the local P2P cache.
     */
    private String mVid, mQua;
    /**
     * Remote switch for starting VOD P2P loading when the video is not hot.
     */
    private boolean mIsStartLoadPP2PVod = true;
    /**
     * Whether peers may pull segments through mPrivateP2pUpload; switched on and off by the memory
     * check in asyncDownloadTs.
     */
    private boolean mPrivateP2pUploadEnabled = false;

    /**
     * Wrapper of the segment being downloaded while a peer reads it; asyncDownloadTs wakes the
     * waiting peer once the size becomes known.
     */
    private TsData mCurrentDownloadAndUpload = null;
    /**
     * Time of the last upload read for live streams, which getTsInfo uses for its isupload flag.
     */
    private long mLastUploadingTime = 0;

    /**
     * Called by the P2P manager when a peer asks for a segment. It returns a finished segment, or
     * the one being downloaded unless the asking peer is the very device it is being downloaded
     * from, or null.
     */
    private IP2p.IUploadCallback mPrivateP2pUpload = new IP2p.IUploadCallback() {
        @Override
        public IP2p.ITsData getTsData(int tsIndex, String requestUrl, String deviceId, int port) {
            // Stopped threads and disabled uploads answer null without touching shared state.
            if (mExitThread || !mPrivateP2pUploadEnabled) {
                PLg.v(TAG, "upload.getTsData: download exit:" + mExitThread + "; enabled:" + mPrivateP2pUploadEnabled);
                return null;
            }
            try {
                // An index missing from the playlist is refused before the instance monitor is
                // taken.
                if (M3u8Data.getTsInfo(mM3u8Key, tsIndex) == null) {
                    PLg.v(TAG, "upload.getTsData: invalid tsIndex:" + tsIndex + "/" + M3u8Data.logString(mM3u8Key));
                    return null;
                }
                // The lookup must hold the instance monitor so the download loop cannot replace
                // mCurrentToDownload or evict the file in between.
                synchronized (TsMemoryThread.this) {
                    TsMemoryFile ts = mFinishedTsFiles.get(tsIndex);
                    if (ts != null && ts.isDownloaded()) {
                        PLg.v(TAG, "upload.getTsData: required tsIndex:" + tsIndex + " is found");
                        return new TsData(ts);
                    }
                    // The segment still downloading can be streamed to the peer; TsData.getData
                    // waits for bytes that have not arrived yet.
                    if (mCurrentToDownload != null
                            && mCurrentToDownload.mTsIndex == tsIndex
                            && M3u8Data.getTsInfo(mM3u8Key, tsIndex) != null) {
                        PLg.v(TAG, "upload.getTsData: required tsIndex:" + tsIndex + " is downloading, download from=" + mCurrentToDownload.mFromDeviceId + ", upload to=" + deviceId);

                        // Serving a segment back to the device it is coming from is refused; an
                        // empty source id means CDN or unknown and is allowed.
                        if (TextUtils.isEmpty(mCurrentToDownload.mFromDeviceId)
                                || !mCurrentToDownload.mFromDeviceId.equals(deviceId)) {
                            // Kept so asyncDownloadTs can wake this peer when the segment size
                            // becomes known, and cleared when the segment finishes.
                            mCurrentDownloadAndUpload = new TsData(mCurrentToDownload);
                            return mCurrentDownloadAndUpload;
                        }
                    }
                }
                // Reached when the index is neither finished nor being downloaded.
                PLg.v(TAG, "upload.getTsData: required tsIndex:" + tsIndex + " is not existed");
            } catch (Throwable e) {
                PLg.e(TAG, "upload.getTsData: error", e);
            }
            return null;
        }

    };

    // 统一广播已完成的ts
    private Runnable mBroadcastFinishedTs = new Runnable() {
        @Override
        public void run() {
            // The list is built under the monitor and broadcast outside it, so the P2P call does
            // not hold the download thread's lock.
            ArrayList<Integer> canUpload = new ArrayList<Integer>();
            synchronized (TsMemoryThread.this) {
                // 存储已经下载完成的ts编号
                int finSize = mFinishedTsFiles.size();
                if (!mExitThread && finSize > 0) {
                    for (int i = 0; i < finSize; i++) {
                        canUpload.add(mFinishedTsFiles.keyAt(i));
                    }
                }
                // 存储正在下载的ts编号
                if (!mExitThread && mCurrentToDownload != null && mCurrentToDownload.mFileSize > 0) {
                    canUpload.add(mCurrentToDownload.mTsIndex);
                    mLastBroadcastPp2pTsIndex = mCurrentToDownload.mTsIndex;
                }
            }
            if (ProxyInnerConfig.DEBUG) PLg.d(TAG, "private p2p canUpload=" + canUpload);

            P2pManager.getInstance().broadcastFinishedTs(canUpload);
        }
    };

    /**
     * Key of the playlist in M3u8Data; every playlist lookup in this class uses it.
     */
    private final int mM3u8Key;
    /**
     * Live when the media playlist has no end tag.
     */
    private final boolean mIsLive;
    private final String mM3u8Url;
    /**
     * Resolved playlist URL that segment URIs are made absolute against.
     */
    private final String mRedirectM3u8;
    private final boolean mIsDrmIrdetod;
    private final boolean mOnlyRequestP2pData; // 只用于拉取超级节点的网络数据
    /**
     * Pool capability at construction; clearLargeMemory restores it at exit if the pool was
     * enlarged.
     */
    private final int mMemoryPoolSize;
    /**
     * Recognised source type when RuntimeConfig knows a next playlist domain for the host, or for
     * live when the host is a known live domain; otherwise OTHER. Pacing, P2P, asynchronous
     * download and speed statistics apply just to recognised sources.
     */
    private final HttpNetTool.SRC_TYPE mYkSource;
    /**
     * Playback start time; stalls in the first 10 s are not delayed, and VOD P2P loading starts
     * after mPp2pVodStartLoadTime from it.
     */
    private final long mVVStartTime;
    /**
     * True when RuntimeConfig has a next static-TS domain for the first segment's host. The
     * download timeouts are enforced, and range requests forced, just for such hosts.
     */
    private final boolean mHostSupportRange;

    /**
     * 构造函数
     * @param m3u8Key 播放器传过来的视频唯一标识
     * @param indexOfRequest 播放器请求的ts编号
     */
    public TsMemoryThread(int m3u8Key, int indexOfRequest) {
        // Reads playlist facts, picks the start index and starts the download thread. The thread
        // starts before the constructor ends, so every field it reads is assigned above it.
        mM3u8Key = m3u8Key;
        // A missing end tag means a live playlist; M3u8Data must already hold the parsed playlist
        // for the key.
        mIsLive = !M3u8Data.getHlsMediaPlaylist(m3u8Key).hasEndTag;
        mM3u8Url = M3u8Data.getOriginalUri(m3u8Key);
        mRedirectM3u8 = M3u8Data.getHlsMediaPlaylist(m3u8Key).getRealUrl();
        // The field name is used as is; it tells downloads whether ECM data replaces the
        // first-byte check.
        mIsDrmIrdetod = DrmWrapper.DRM_IRDETOD.equals(M3u8Data.getDrmType(m3u8Key));
        mInitStartTsIndex = indexOfRequest;

        // Overwrites the shared static tag; see TAG.
        TAG = "TsMemoryThread_" + String.valueOf(mM3u8Key);

        // Global flag read elsewhere in the process; it starts as false until enough data is
        // buffered.
        System.setProperty("ts.proxy.enoughdata", "false");

        // For live streams VOD P2P start loading is off.
        mIsStartLoadPP2PVod = !mIsLive ? ProxyP2pUtil.isStartLoadPP2PVod() : false;

        // The live stream whose key equals M3U8KEY_AS_SUPER_PEER only pulls P2P data and keeps no
        // consumer.
        mOnlyRequestP2pData = mIsLive && m3u8Key == M3U8KEY_AS_SUPER_PEER;
        // Remembered so the enlarged pool can be shrunk back at exit.
        mMemoryPoolSize = TsMemoryPool.finalCapability();
        int allTsSize = M3u8Data.getPlaylistSize(m3u8Key);
        String currentHost = null;
        String originalHost = null;
        int preloadIndex = -1;
        // Parse failures leave both hosts null; the source then becomes OTHER unless the config
        // knows the null host.
        try {
            currentHost = Uri.parse(mM3u8Url).getHost();
            originalHost = Uri.parse(M3u8Data.getHlsMediaPlaylist(m3u8Key).segments.get(0).getUrl(mRedirectM3u8)).getHost();
        } catch (Throwable e) {
        }
        // Example: a host with a configured next playlist domain becomes the recognised source; a
        // live host listed by isLiveYkDomain does too; anything else is OTHER.
        mYkSource = !TextUtils.isEmpty(RuntimeConfig.getNextM3u8Domain(currentHost)) ? HttpNetTool.SRC_TYPE.YOUKU :
                ((mIsLive && RuntimeConfig.isLiveYkDomain(currentHost)) ? HttpNetTool.SRC_TYPE.YOUKU : HttpNetTool.SRC_TYPE.OTHER);

        // 记录IP
        if (mYkSource == HttpNetTool.SRC_TYPE.YOUKU && HttpNetTool.isIP(originalHost)) {
            // A raw IP as the segment host is recorded in RuntimeConfig for the recognised source.
            RuntimeConfig.putAliIp(originalHost);
        }

        // If the first segment was preloaded, downloading starts right after it: preloaded index 0
        // gives start index 1.
        preloadIndex = M3u8Data.getPreloadedIndex(m3u8Key);
        PLg.d(TAG, "init: is youku source=" + mYkSource + "; ts host=" + originalHost + "; start idx=" + mInitStartTsIndex + "; preloaded=" + preloadIndex);
        if (preloadIndex >= 0) {
            mInitStartTsIndex = preloadIndex + 1;
        }

        mLastTsRequestTime = System.currentTimeMillis();
        mVVStartTime = mLastTsRequestTime;
        // No next static-TS domain for the segment host means no range support.
        mHostSupportRange = TextUtils.isEmpty(RuntimeConfig.getNextStaticTsDomain(originalHost)) ? false : true;

        // Segments after the tail index are downloaded just when the player gets close; see
        // getMemoryStream.
        mTailTsIndex = M3u8Data.getTailSegNo(m3u8Key);
        mMidPointsIdx = M3u8Data.getMidPointsIndex(m3u8Key);
        PLg.d(TAG, "init: mTailTsIndex=" + mTailTsIndex + "; total ts count=" + allTsSize + "; mid points=" + Arrays.toString(mMidPointsIdx));

        // mCurrentToDownload is non-null from here until downloadAllTs exits.
        mCurrentToDownload = new TsMemoryFile(this, mInitStartTsIndex);

        // Thread named TsMemoryThread; it runs downloadAllTs until mExitThread is set.
        mDownloadThread = new Thread(new Runnable() {
            @Override
            public void run() {
                downloadAllTs();
            }
        }, "TsMemoryThread");
        mDownloadThread.start();

        // The refresher watches the live playlist starting from the requested index.
        if (mIsLive) {
            mLiveM3u8UpdateThread = new Thread(new Runnable() {

                @Override
                public void run() {
                    updateLiveStream(indexOfRequest);
                }
            }, "LiveM3u8");
            mLiveM3u8UpdateThread.start();
        }
    }

    /**
     * Called from downloadTs once more than two segments have download times, so the P2P, PCDN,
     * hotness and static-TS settings are read after playback has started. Runs at most once; OTHER
     * sources keep P2P and PCDN off.
     */
    private void toDelayInit() {
        if (mHasInit) {
            return;
        }
        mHasInit = true;
        if (mYkSource == HttpNetTool.SRC_TYPE.OTHER) {
            PLg.d(TAG, "skip toDelayInit, source type=" + mYkSource);
            return;
        }
        // Live and VOD have separate remote switches for running P2P and for fetching its data.
        mUsePp2p = mIsLive ? ProxyP2pUtil.isPp2pEnable() : ProxyP2pUtil.isVodPp2pEnable();
        mFetchPp2pData = mIsLive ? ProxyP2pUtil.isPp2pDataEnable() : ProxyP2pUtil.isVodPp2pDataEnable();
        mUsePcdn = ProxyP2pUtil.isPcdnEnable(mIsLive ? "live" : "vod");
        // Clipped videos are exempt from send delays in willDelaySending.
        mClipVideo = (ProxyClipManager.getInstance().getParams(ProxyUtils.getMd5ValueFromVid(mM3u8Url)) != null);

        mVid = ProxyUtils.findParam(mM3u8Url, "vid=", "&", true);
        mQua = ProxyUtils.findParam(mM3u8Url, "type=", "&", true);

        // Hotness lookups apply to VOD; live leaves the four flags false.
        isHotVid = !mIsLive ? P2PHotVidMTop.findHotVideo(mVid, mQua) : false;
        isHotShowId = !mIsLive ? P2PHotShowIdMTop.findHotShowId(P2PHotShowIdMTop.mShowId) : false;
        isHotVideoIdBySavingTime = !mIsLive ? P2PHotVidMTop.findHotVideoBySavingTime() : false;
        isHotShowIdBySaving = !mIsLive ? P2PHotShowIdMTop.findHotShowIdBySaving(P2PHotShowIdMTop.mShowId) : false;
        PLg.d(TAG, "toDelayInit isHotVid : " + isHotVid + " isHotShowId : "
                + isHotShowId + " ,isHotShowIdBySaving : " + isHotShowIdBySaving
                + " ,isHotVideoIdBySavingTime : " + isHotVideoIdBySavingTime);
        // Either pair of flags makes the local P2P cache record this VOD playback.
        if ((isHotVid && isHotVideoIdBySavingTime) || (isHotShowId && isHotShowIdBySaving)) {
            if (!mIsLive) { // 直播不做下载
                P2PCacheMgr.getInstance().playingStart(mVid, mQua, mM3u8Url, M3u8Data.getPlaylistSize(mM3u8Key));
            }
        }
        // Tells the upload side whether this playback is live; clearPP2PCache resets it to false.
        P2PUpload.setLive(mIsLive);

        // Spreads live devices over buckets that get fewer P2P attempts, when the bucket count is
        // above 1 and the thread is not the super peer.
        if (mIsLive && !mOnlyRequestP2pData && RuntimeConfig.RETRY_COUNT_OF_PP2P_BUCKET > 1) {
            String imei = "";
            try {
                imei = DeviceUtils.getImei(ProxyConfig.sContext);
            } catch (Throwable e) {
                imei = "";
            }

            // hashCode % bucketCount can be negative, hence Math.abs below. Example:
            // RETRY_COUNT_OF_PP2P 5, 3 buckets, hash -7 gives -7 % 3 = -1, so the device gets 5 -
            // 1 = 4 attempts.
            int bucket = 0;
            if (!TextUtils.isEmpty(imei)) {
                bucket = imei.hashCode() % RuntimeConfig.RETRY_COUNT_OF_PP2P_BUCKET;
            } else {
                bucket = (new Random()).nextInt(RuntimeConfig.RETRY_COUNT_OF_PP2P_BUCKET);
            }
            // A bucket larger than the configured count would go below zero, which the clamp below
            // prevents.
            mPp2pMaxRetryCount = RuntimeConfig.RETRY_COUNT_OF_PP2P - Math.abs(bucket);
            if (mPp2pMaxRetryCount < 0) { // 保障不会是负值
                mPp2pMaxRetryCount = 0;
            }
            // nextInt(30) gives 0..29, so the wait lands between 171 and 200 ms.
            mPp2pRetryWaitTime = 200 - (new Random()).nextInt(30);
            PLg.d(TAG, "init: pp2p max retry count=" + mPp2pMaxRetryCount + "; wait=" + mPp2pRetryWaitTime);
        }

        // For VOD, the first segment's host decides whether the source serves static TS files,
        // which changes how willUsePcdn and the slow-check reset behave.
        if (!mIsLive) {
            String ts0Url = M3u8Data.getOriginalTsUri(mM3u8Key, 0);
            try {
                Uri host = Uri.parse(ts0Url);
                mIsStaticTs = TextUtils.isEmpty(RuntimeConfig.getNextStaticTsDomain(host.getHost())) ? false : true;
            } catch (Throwable e) {
            }
        }
    }

    /**
     * Shares the counter and lock with downloadAllTs, so indexes stay unique across threads.
     */
    public static int createVideoIndex() {
        synchronized (TsMemoryThread.class) {
            return ++gVideoIndex;
        }
    }

    /**
     * Remote P2P switch for live streams; VOD instances ignore it.
     */
    public void p2pStatusChanged(boolean usePp2p) {
        if (mIsLive) {
            mUsePp2p = usePp2p;
        }
    }

    public void vodP2pStatusChanged(boolean usePp2p) {
        if (!mIsLive) {
            mUsePp2p = usePp2p;
        }
    }

    /**
     * Turning data off here also blocks the automatic restart scheduled after stalls; turning it
     * on clears that block.
     */
    public void fetchP2pDataChanged(boolean fetchData) {
        if (mIsLive) {
            mFetchPp2pData = fetchData;
            mStopPp2pDataByAccs = !fetchData;
        }
    }

    public void fetchVodP2pDataChanged(boolean fetchData) {
        if (!mIsLive) {
            mFetchPp2pData = fetchData;
            mStopPp2pDataByAccs = !fetchData;
        }
    }

    /**
     * Forces a new startLoad and publish on the next download loop pass for live streams.
     */
    public void restartPp2pByAccs() {
        if (mIsLive) {
            PLg.d(TAG, "before restart pp2p, use pp2p=" + mUsePp2p + "; start load=" + mPp2pHasStartLoad + "; publish="
                    + mPp2pHasPublish);
            mUsePp2p = true;
            mPp2pHasStartLoad = false;
            mPp2pHasPublish = false;
        }
    }

    /**
     * Applies to both live and VOD; the next willUsePcdn call sees it.
     */
    public void pcdnStatusChanged(boolean usePcdn) {
        mUsePcdn = usePcdn;
    }

    /**
     * Holds the same lock as notifyLoadingFinished, because checkStopFetchPp2pDataIfCarton reads
     * and clears that list.
     */
    public void p2pCartonInfoChanged() {
        if (mUsePp2p && mFetchPp2pData) {
            synchronized (mAllLoadingStartTime) {
                checkStopFetchPp2pDataIfCarton();
            }
        }
    }

    /**
     * Rebases the buffer estimate when the playback speed changes: playback since mLastSeekTime is
     * charged at the old rate, then the base moves to now. Example: 4000 ms elapsed at 1.5
     * consumes 6000, so 10000 becomes 4000.
     */
    public void speedMultiplierChanged(float oldMultiplier) {
        synchronized (this) {
            if (mLastSeekTime != 0) {
                long current = System.currentTimeMillis();
                // Elapsed wall time times the old multiplier gives the media time consumed at the
                // old speed.
                long duration = (long) ((current - mLastSeekTime) * oldMultiplier);
                mLastSeekTime = current;
                mDurationSinceLastSeek -= duration;
                if (mDurationSinceLastSeek < 0) {
                    mDurationSinceLastSeek = 0;
                }
                try {
                    // Wakes a download loop waiting out the speed limit so it recomputes with the
                    // new multiplier.
                    notify();
                } catch (Throwable e) {
                }
            }
        }
    }

    /**
     * Lazily reads the saved CDN speed. A read failure stores -1, so later calls return 0 without
     * retrying.
     */
    public static int getHistorySpeed() {
        if (HISTORY_SPEED == 0) {
            try {
                HISTORY_SPEED = ProxyConfig.sContext.getSharedPreferences("tsmemory_history_speed", 0).getInt(
                        "history_speed", 0);
            } catch (Throwable e) {
                HISTORY_SPEED = -1;
            }
        }
        // Both 0 (nothing saved) and -1 (failed read) come back as 0.
        return HISTORY_SPEED > 0 ? HISTORY_SPEED : 0;
    }

    /**
     * Last relative speed of any instance, since the field is static.
     */
    public static float getRelateSpeed() {
        return CURRENT_RELATE_SPEED;
    }

    /**
     * 停止缓存下载
     */
    public void stopCache() {
        // Set before the monitor is taken so loops that check it without the lock also see it
        // soon.
        mExitThread = true;

        synchronized (this) {
            // Wakes the download loop out of any wait on the instance monitor.
            notifyAll();
        }

        FirstTsDownloader.clear(mM3u8Key, 0, 0);

        PLg.w(TAG, "stop called! exit download thread! key=" + mM3u8Key + "; this=0x" + Integer.toHexString(hashCode()));

        // Joins off the caller's thread, up to 1 s each; the threads are not interrupted, and the
        // joins' results are ignored.
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    mDownloadThread.join(1 * 1000);
                } catch (Throwable e) {
                }
                if (mIsLive) {
                    try {
                        mLiveM3u8UpdateThread.join(1 * 1000);
                    } catch (Throwable e) {
                    }
                }
            }
        });
    }

    /**
     * Run at the end of downloadAllTs. For VOD it ends the hot-cache recording started in
     * toDelayInit and removes the segment data stored locally for this vid and type.
     */
    private void clearPP2PCache() {

        if (!mIsLive) {
            if (isHotVid && isHotVideoIdBySavingTime) {
                P2PCacheMgr.getInstance().playingClear(mVid, mQua);
            } else if (isHotShowId && isHotShowIdBySaving) {
                P2PCacheMgr.getInstance().playingClear(mVid, mQua);
            }
            // Runs for every VOD exit, hot or not.
            P2PCacheMgr.getInstance().removeTsDataFromLocal(mVid, mQua);
        }
        P2PUpload.setLive(false);
    }

    /**
     * Ad stalls are ignored. For content, it records the stall start and counts stalls that began
     * with less than 500 of estimated buffer.
     */
    public void notifyLoadingStarted(boolean ad) {
        if (ad == false) {
            mLoadingStartTime = System.currentTimeMillis();
            mSysPlayerLoading = true;
            long bufferSize = caculatePlayerBuffer();
            // Just such low-buffer stalls count toward stopping P2P data in notifyLoadingFinished.
            if (mUsePp2p && mFetchPp2pData) {
                mLoadingByNoData = bufferSize < 500L ? true : false;
            }
            // mRealLoadingCount gates the greedier P2P rules.
            if (bufferSize < 500L) {
                mRealLoadingCount++;
            }
            PLg.v(TAG, "notifyLoadingStarted, buffer=" + bufferSize + "/" + caculateRealPlayerBuffer());
        }
    }

    /**
     * Records a qualifying stall, clears the loading state and wakes the streams that are sending.
     */
    public void notifyLoadingFinished(boolean ad) {
        if (ad == false) {
            // The stall's start time is added and the threshold checked under the list's lock,
            // shared with p2pCartonInfoChanged.
            if (mUsePp2p && mFetchPp2pData && mLoadingByNoData) {
                synchronized (mAllLoadingStartTime) {
                    mAllLoadingStartTime.add(mLoadingStartTime);
                    checkStopFetchPp2pDataIfCarton();
                }
            }
            mLoadingStartTime = 0;
            mSysPlayerLoading = false;

            // The streams are copied under the instance monitor and notified outside it, so no
            // stream monitor is taken while the instance monitor is held.
            ArrayList<TsMemoryStream> streams = new ArrayList<TsMemoryStream>();
            synchronized (this) {
                streams.addAll(mCurrentSending);
            }
            for (TsMemoryStream stream : streams) {
                try {
                    synchronized (stream) {
                        stream.notify();
                    }
                } catch (Throwable e) {
                }
            }
            PLg.v(TAG, "notifyLoadingFinished");
        }
    }

    /**
     * Turns play positions into segment indexes the player may jump to, so the download loop can
     * prefetch them. Null, empty or cleared input drops the plan; finished prefetches then join
     * the normal cache and unfinished ones are recycled.
     */
    public void onlySee(int[] positions, int[] durations) {
        if (mIsLive) {
            PLg.e(TAG, "onlySee: live stream does not support only see XXX");
            return;
        }
        PLg.d(TAG, "onlySee: positions=" + Arrays.toString(positions) + "; " + "durations="
                + Arrays.toString(durations));
        // Clearing path: slots with complete data move into mFinishedTsFiles with the size totals
        // updated, so they stay usable as normal cache.
        if (positions == null || durations == null || positions.length == 0) {
            synchronized (this) {
                mPotentialSeekTs = null;
                PLg.d(TAG, "onlySee: clear");
                for (int i = 0; i < 2; i++) {
                    if (mNextWillSeek[i] != null) {
                        if (!mNextWillSeek[i].isDownloaded()) {
                            mNextWillSeek[i].recycle();
                        } else if (mFinishedTsFiles.get(mNextWillSeek[i].mTsIndex) == null) {
                            mFinishedTsFiles.put(mNextWillSeek[i].mTsIndex, mNextWillSeek[i]);
                            mTotalFinishedTsSize += mNextWillSeek[i].mFileSize;
                            mAvgTsSize = mTotalFinishedTsSize / mFinishedTsFiles.size();
                        }
                        mNextWillSeek[i] = null;
                    }
                }
            }
            return;
        } else if (positions.length != durations.length) {
            PLg.e(TAG, "onlySee: invalid argument");
            return;
        }
        // Each position maps to the non-ad segment whose time span contains it; a position that
        // matches no segment keeps index 0.
        int size = positions.length;
        int total = M3u8Data.getPlaylistSize(mM3u8Key);
        int[] array = new int[size];
        // Example: segment 0 is an ad and is skipped; segments 1, 2, 3 last 10000 each, so
        // position 25000 falls in [20000, 30000) and maps to index 3.
        for (int i = 0, duration = 0; i < total; i++) {
            HlsMediaPlaylist.Segment seg = M3u8Data.getTsInfo(mM3u8Key, i);
            // Segments missing from the playlist or without a URL are skipped and add no time.
            if (seg == null || seg.getUrl(mRedirectM3u8) == null) {
                continue;
            }
            String url = seg.getUrl(mRedirectM3u8).toLowerCase();
            // URLs with either marker count as ads and add no time to the content clock.
            if (url.indexOf("ccode=0902&") > 0 || url.indexOf("/ad/") > 0) {
                continue; // 广告，跳过
            }
            // durationUs × 1000 is the scale positions are given in here, the same scale as
            // mDurationMS.
            int newDuration = (int) (duration + seg.durationUs * 1000f);
            for (int j = 0; j < size; j++) {
                int position = positions[j];
                int length = durations[j];
                if (position >= 0 && length > 0) {
                    // Entries with a negative position or non-positive duration stay 0.
                    if (position >= duration && position < newDuration) {
                        array[j] = i;
                    }
                }
            }
            // The scan stops once the last requested position is found; earlier entries that are
            // still 0 were not matched before that point.
            if (array[size - 1] != 0) {
                break;
            }
            duration = newDuration;
        }
        // The sorted array is published under the monitor because the download loop reads it
        // there.
        synchronized (this) {
            try {
                Arrays.sort(array);
                mPotentialSeekTs = array;
                PLg.d(TAG, "onlySee: potential seek position=" + Arrays.toString(array));
            } catch (Throwable e) {
            }
        }
    }

    /**
     * Runs the seek on TsThreadPool so the caller is not blocked by the monitor. VOD only: it
     * finds the segment containing the position, records it as the pending seek target, closes the
     * streams in flight and wakes the download loop.
     */
    public void seekTo(final int position) {
        PLg.d(TAG, "before handling seek, position=" + position);
        TsThreadPool.execute(new Runnable() {

            @Override
            public void run() {
                // handle seek
                ArrayList<TsMemoryStream> streams = new ArrayList<TsMemoryStream>();
                // Live streams ignore seeks here; getMemoryStream handles their requests.
                synchronized (TsMemoryThread.this) {
                    if (mIsLive) {
                        return;
                    }
                    int tsIndex = -1;
                    int size = M3u8Data.getPlaylistSize(mM3u8Key);
                    for (int i = 0; i < size; i++) {
                        HlsMediaPlaylist.Segment seg = M3u8Data.getTsInfo(mM3u8Key, i);
                        // The first segment whose end lies after the position is chosen; a
                        // position past the last segment leaves -1.
                        if (seg != null && position < (seg.relativeStartTimeUs + seg.durationUs) * 1000) {
                            tsIndex = i;
                            break;
                        }
                    }
                    PLg.d(TAG, "find seekTo index=" + tsIndex);
                    // Nothing changes if the target is being downloaded now or is already complete
                    // in memory.
                    if (mCurrentToDownload != null && mCurrentToDownload.mTsIndex == tsIndex
                            && !mCurrentToDownload.mRecycled) {
                        return;
                    }
                    TsMemoryFile current = mFinishedTsFiles.get(tsIndex);
                    if (current != null && current.isDownloaded()) {
                        PLg.d(TAG, "find seekTo TsFile=" + current);
                        return;
                    }
                    // With tsIndex -1, mTsIndexNext stays -1 (no pending target) while the other
                    // seek state below is still reset.
                    mTsIndexNext = tsIndex;
                    // Failures at and after the target are forgotten so those segments are fetched
                    // again.
                    resetErrorAndRetryAfterLocked(mTsIndexNext);
                    mUserSeeked = true;
                    mLastGetPositionTime = 0;
                    mLastPosition = 0;
                    mHasSeekNotify = true;
                    mLastSeekTime = System.currentTimeMillis();
                    mDurationSinceLastSeek = 0;
                    mInitStartTsIndex = -1;
                    mTsIndexShouldSlowForLimitSpeed = -1;

                    // discard the streams being sent
                    streams.addAll(mCurrentSending);
                    mCurrentSending.clear();
                    // Closing makes readers of the old position fail fast; complete streams
                    // survive unless CLOSE_FINISHED_TS_WHEN_SEEK is set.
                    if (RuntimeConfig.CLOSE_TS_WHEN_SEEK) {

                        for (TsMemoryStream stream : streams) {
                            PLg.d(TAG, "current sending and downloading fileAA" + stream + " will be closed");

                            try {
                                if (stream.isDownloaded() && !RuntimeConfig.CLOSE_FINISHED_TS_WHEN_SEEK) {
                                    continue;
                                }
                                stream.markError("user seekedA", null);
                                stream.close();
                            } catch (Throwable e) {
                            }
                        }
                    }

                    // Wakes the download loop so it sees mTsIndexNext and switches segments.
                    TsMemoryThread.this.notify();
                }
                // wake up threads waiting on the discarded streams
                for (TsMemoryStream stream : streams) {
                    // Readers wait on the stream's own monitor, so each closed stream is notified
                    // after the instance monitor is released.
                    if (stream != null) {
                        synchronized (stream) {
                            stream.notifyAll();
                        }
                    }
                }
            }
        });
    }

    /**
     * Not synchronized; getCurrentPosLocked copies the field once before using it.
     */
    public void setInfoCallback(PlayerProxyPlugin.PlayerInfoCallback cb) {
        mInfoCallback = cb;
    }

    /**
     * Diagnostics for the player: the failing required segment, or else the one downloading, with
     * CDN data, position, buffers and upload state. Returns null once the thread is exiting or if
     * building the JSON throws.
     */
    public JSONObject getTsInfo(long currentBlock) {
        synchronized (this) {
            if (mExitThread) {
                return null;
            }
            // A failed required segment is reported in preference to the current download.
            TsMemoryFile tsFile = mErrorTsIndex.get(mLastRequiredTsIndex);
            if (tsFile == null) {
                tsFile = mCurrentToDownload;
            }
            try {
                JSONObject json = new JSONObject();
                json.put("download", tsFile.mTsIndex);
                json.put("cdnip", tsFile.cdnIp);
                json.put("length", tsFile.mFileSize);
                json.put("duration", tsFile.mDurationMS);
                json.put("pos", mIsLive ? -1L : getCurrentPosLocked());
                json.put("buffer", mIsLive ? -1L : caculateRealPlayerBufferLocked());
                json.put("require", mLastRequiredTsIndex);
                json.put("requirepos", mIsLive ? -1L
                        : M3u8Data.getTsRelativeStartTimeMs(mM3u8Key, mLastRequiredTsIndex));
                // Live uses this instance's upload time and VOD the shared one from P2PUpload;
                // uploading means a read within PP2P_IS_UPLOADING ms.
                long lastUploadTime = mIsLive ? mLastUploadingTime : P2PUpload.LAST_UPLOADING_TIME;
                boolean isUploading = lastUploadTime > 0 ? System.currentTimeMillis() - lastUploadTime < RuntimeConfig.PP2P_IS_UPLOADING
                        : false;
                json.put("isupload", isUploading);
                json.put("header", ProxyUtils.convertHeaderInfoToStr(tsFile.headerFields));
                json.put("url", tsFile.tsUrl);
                if (!TextUtils.isEmpty(tsFile.cdn302Ip)) {
                    json.put("302ip", tsFile.cdn302Ip);
                }
                if (!TextUtils.isEmpty(tsFile.tsUrl302)) {
                    json.put("302url", tsFile.tsUrl302);
                }

                // Upper bound for the scan below: at most as many segments as are finished,
                // counted from the required index.
                int total = mLastRequiredTsIndex + mFinishedTsFiles.size();
                long playedTime = 0;
                long remainDuration = 0;
                int i = mLastRequiredTsIndex;
                TsMemoryStream current = findSendingStream(mLastRequiredTsIndex);
                // A required segment already fully sent, or one whose send failed, adds no
                // remaining time, so counting starts at the next index.
                if (current != null && current.isSent() || mSendStreamResult.get(mLastRequiredTsIndex, false)) {
                    i++;
                } else if (current != null) {
                    // Partly sent: the sent fraction of the segment's duration counts as played.
                    // Example: 500000 of 1000000 bytes of a 6000 segment gives 3000.
                    int lenSent = current.getSentCount();
                    int tsSize = mTsSize.get(mLastRequiredTsIndex, -1);
                    HlsMediaPlaylist.Segment seg = M3u8Data.getTsInfo(mM3u8Key, mLastRequiredTsIndex);
                    if (tsSize > 0 && seg != null) {
                        playedTime = (long) (lenSent * seg.durationUs * 1000f / tsSize);
                    }
                }
                // Adds the durations of consecutive finished segments and stops at the first gap.
                // Example: required 5 unsent with 3000 played, finished 5, 6, 7 of 6000 each:
                // 18000 - 3000 = 15000.
                for (; i < total; i++) {
                    TsMemoryFile file = mFinishedTsFiles.get(i);
                    if (file == null) {
                        break;
                    }
                    remainDuration += file.mDurationMS;
                }
                remainDuration -= playedTime;
                json.put("shuttle_buffer", remainDuration);
                json.put("real_time_speed", REAL_TIME_SPEED);
                json.put("avg_speed", HISTORY_SPEED_LAST_SAVED);
                PLg.d(TAG, "current download tsinfo=" + json.toString(4) + "\nfailed ts=" + mSendStreamResult);
                return json;
            } catch (Throwable e) {
            }
            return null;
        }
    }

    /**
     * Just failures are kept, so a later success for the same index erases the failure.
     */
    public void sendStreamResult(int index, boolean success) {
        synchronized (this) {
            if (success) {
                mSendStreamResult.delete(index);
            } else {
                mSendStreamResult.put(index, success);
            }
        }
    }

    /**
     * Reports the CDN IP of the last segment given up on, or a fixed sentinel string.
     */
    public String getLastFailCdnIp(long currentBlock) {
        synchronized (this) {
            String ip = "255.255.255.253"; // 没发生任何cdn错误
            if (mLastErrorInfo != null) {
                if (TextUtils.isEmpty(mLastErrorInfo.cdnIp)) {
                    // Sentinel for an error whose CDN IP was never learned.
                    ip = "255.255.255.254";
                } else {
                    ip = mLastErrorInfo.cdnIp;
                }
            }
            return ip;
        }
    }

    /**
     * Returns the CDN IP of the previous thread's error when it played the same vid, null when it
     * does not match, and an empty string when the key has no URL.
     */
    public static String checkPreviousFailCdnIpWithSameVid(int m3u8Key) {
        String originalUrl = M3u8Data.getOriginalUri(m3u8Key);
        if (TextUtils.isEmpty(originalUrl)) {
            return "";
        }
        String vid = ProxyUtils.findParam(originalUrl, "vid=", "&", true);
        synchronized (TsMemoryThread.class) {
            if ((PREVIOUS_ERROR_VID != null) && (PREVIOUS_ERROR_VID.equals(vid)) && PREVIOUS_ERROR_VID_INFO != null
                    && !TextUtils.isEmpty(PREVIOUS_ERROR_VID_INFO.cdnIp)) {
                return PREVIOUS_ERROR_VID_INFO.cdnIp;
            }
        }
        return null;
    }

    /**
     * Per-index diagnostics: duration and download time, plus size, progress and CDN details when
     * the file is finished or currently downloading. Returns null if the index is missing from the
     * playlist, since the lookup then throws inside the try.
     */
    public JSONObject getTsInfoWithIndex(int index) {
        synchronized (this) {
            TsMemoryFile tsFile = mFinishedTsFiles.get(index);
            if (tsFile == null) {
                if (mCurrentToDownload != null && index == mCurrentToDownload.mTsIndex) {
                    tsFile = mCurrentToDownload;
                }
            }
            JSONObject json = null;
            try {
                json = new JSONObject();
                json.put("duration", (long) M3u8Data.getTsInfo(mM3u8Key, index).durationUs * 1000 * 1000);
                // -1 means no completed download time was recorded for the index.
                long time = mFinishedTsDownloadTime.get(index, -1);
                if (time > 0) {
                    json.put("time", time);
                }
                if (tsFile != null) {
                    json.put("length", tsFile.mFileSize);
                    json.put("download", tsFile.mDownloadedSize); // 当前片段下载大小
                    json.put("ip", tsFile.cdnIp);
                    if (tsFile.headerFields != null) {
                        json.put("header", ProxyUtils.convertHeaderInfoToStr(tsFile.headerFields));
                    }
                    json.put("url", tsFile.tsUrl);
                    if (!TextUtils.isEmpty(tsFile.cdn302Ip)) {
                        json.put("302ip", tsFile.cdn302Ip);
                    }
                    if (!TextUtils.isEmpty(tsFile.tsUrl302)) {
                        json.put("302url", tsFile.tsUrl302);
                    }
                }
            } catch (Throwable e) {
                json = null;
            }
            return json;
        }
    }

    /**
     * 1 or 0; the live download loop and refresher read it to decide publishing and whether to
     * stop without requests.
     */
    public static void setFullScreenStatus(boolean full_screen) {
        FULL_SCREEN = ((full_screen) ? 1 : 0);
    }

    /**
     * Asked by a stream while sending segment tsIndex, with hasSendByteCount bytes of it sent.
     * While playing, it holds back data if the buffer beyond this segment is above
     * mVodEnoughPlayerBuffer. While the player stalls, it holds back until enough following
     * segments are downloaded, so the stall ends with a larger buffer.
     */
    public boolean willDelaySending(int tsIndex, int hasSendByteCount) {
        // Index 0 is sent at once.
        if (tsIndex < 1)
            return false;
        // 直播、截取视频或其它来源的视频不延迟发送
        if (mIsLive || mClipVideo || mYkSource == HttpNetTool.SRC_TYPE.OTHER)
            return false;
        // Playing phase: data is held just when the speed limit applies to this index and the
        // buffer is large.
        if (!mSysPlayerLoading && !mExitThread) {// 如果是播放状态，确定第n片信息buffer是否足够发送数据
            long curBuffer = 0;
            synchronized (this) {
                if (ProxyInnerConfig.DEBUG) {
                    PLg.d(TAG, "willDelaySending: seek=" + mUserSeeked + "; send=" +
                            tsIndex + "; limit=" + mTsIndexShouldSlowForLimitSpeed
                            + "; seed idx=" + mDontDelayWhenSeek);
                }

                // Old rule: slow down from the index recorded when the download loop started
                // limiting.
                boolean shouldSlow = (!mUserSeeked && mTsIndexShouldSlowForLimitSpeed > 0 && tsIndex >= mTsIndexShouldSlowForLimitSpeed);
                if (RuntimeConfig.LIMIT_SPEED_NEW) { // 新的限速方案
                    // New rule: limit on every index not seeked to, while the VOD limit switch is
                    // on.
                    shouldSlow = (!mUserSeeked && !mDontDelayWhenSeek.get(tsIndex, false) && RuntimeConfig.isLimitSpeedOnVodEnable());
                }
                if (shouldSlow) {
                    // The player's position gives the most exact buffer; -Integer.MAX_VALUE means
                    // it is unavailable.
                    long bufferAA = caculateRealPlayerBufferLocked();// 获取真实的播放器的buffer
                    long buffBB = 0;

                    // Fallback: the download-time estimate, minus the media already queued after
                    // this segment, computed below.
                    if (bufferAA == -1 * Integer.MAX_VALUE) { // 取不到真实buffer时使用估算值
                        bufferAA = caculatePlayerBufferLocked();

                        long curBufferBD = 0;

                        try {
                            int bufferTmpIndex = 1;
                            // Sums the durations of consecutive finished segments after the one
                            // being sent.
                            while (mFinishedTsFiles.get(tsIndex + bufferTmpIndex) != null) {
                                buffBB += M3u8Data.getTsInfo(mM3u8Key, tsIndex + bufferTmpIndex).durationUs * 1000.0f;// 累加全部后续下载完毕的片
                                bufferTmpIndex++;
                            }
                            // 加上当前正在读取片的百分比
                            TsMemoryFile tmpFile = mFinishedTsFiles.get(tsIndex);
                            final int durationInMs = (int) (M3u8Data.getTsInfo(mM3u8Key, tsIndex).durationUs * 1000.0f);
                            if (tmpFile != null && tmpFile.mFileSize > 0) {
                                //该片可预测的最大buffer - 已读取量，即为后续buffer
                                buffBB = (long) (buffBB + (tmpFile.mFileSize - hasSendByteCount) * 1.0f / tmpFile.mFileSize * durationInMs);
                                if (ProxyInnerConfig.DEBUG) {
                                    PLg.d(TAG, "player buffer is enough, sending data(" + tsIndex + ") bufferAA=" + bufferAA
                                            + "; after this=" + buffBB);
                                }
                            } else if (tsIndex == mCurrentToDownload.mTsIndex
                                    && mCurrentToDownload.mFileSize > 0) {
                                // When the segment is still downloading, the sent fraction is
                                // added to the estimate instead.
                                curBufferBD =
                                        (long) (bufferAA + durationInMs * (hasSendByteCount * 1.0f / mCurrentToDownload.mFileSize));
                                if (ProxyInnerConfig.DEBUG) {
                                    PLg.d(TAG, "player buffer is enough, sending data(" + tsIndex + ") bufferBB=" + bufferAA + "/" + curBufferBD
                                            + "; after this=" + buffBB);
                                }

                                bufferAA = curBufferBD;
                            }
                        } catch (Throwable throwable) {
                        }
                    }
                    curBuffer = bufferAA;
                    // Buffer minus what is already queued here, converted to real time. Example:
                    // 40000 buffer, 10000 queued, multiplier 1 gives 30000, above a limit of
                    // 25000, so sending waits.
                    long realBuffer = (long) ((curBuffer - buffBB) / RuntimeConfig.SPEED_MULTIPLIER);
                    if (ProxyInnerConfig.DEBUG) {
                        PLg.d(TAG, "willDelaySending(" + tsIndex + "): buffer=" + curBuffer
                                + "; after=" + buffBB + "; real=" + realBuffer + "; limit=" + mVodEnoughPlayerBuffer);
                    }

                    // Recording this index makes the later stall logic count segments from here
                    // and marks the download as fast.
                    if (realBuffer > mVodEnoughPlayerBuffer) {
                        mTsIndexShouldSlowForLimitSpeed = tsIndex;
                        mFastDownloaded = true;
                        return true;
                    }
                }
            }
        }
        // Loading phase, skipped when the playlist disables slow sending.
        if (mSysPlayerLoading && !mExitThread
                && !M3u8Data.getDisableSlowSend(mM3u8Key)) {// 如果为loading状态，确定后续ts数据是否下载完成
            synchronized (this) {
                // 起播10秒内不延迟发送
                long vvDuration = System.currentTimeMillis() - mVVStartTime;
                // Stalls in the first 10 s of playback are not held.
                if (vvDuration < 10 * 1000) {
                    PLg.v(TAG, "loading of vvbegin3");
                    mSysPlayerLoading = false;
                    return false;
                } else if (mFirstLoadingTsIndex == -1) {
                    mFirstLoadingTsIndex = tsIndex;
                    PLg.v(TAG, "loading of vvbegin1");
                    mSysPlayerLoading = false;
                    return false;
                } else if (mFirstLoadingTsIndex == tsIndex) {
                    mFirstLoadingTsIndex = -2;
                    PLg.v(TAG, "loading of vvbegin2");
                    mSysPlayerLoading = false;
                    return false;
                }
                // Methods for stalls that the speed limit caused. 1 and 3 release the stall and
                // move the limit two indexes on; 2 and the default just send; 1 and the default
                // need the index at the limit to be finished or downloading.
                switch (RuntimeConfig.LIMIT_METHOD_WHEN_LOADING) {
                    case 1:
                        if (mTsIndexShouldSlowForLimitSpeed == tsIndex
                                && (mFinishedTsFiles.get(tsIndex) != null
                                || mCurrentToDownload.mTsIndex == tsIndex)) {
                            PLg.d(TAG, "loading1 due to limit speed");
                            mTsIndexShouldSlowForLimitSpeed = tsIndex + 2;
                            mSysPlayerLoading = false;
                            notify();
                            return false;
                        }
                        break;
                    case 2:
                        if (mTsIndexShouldSlowForLimitSpeed > 0 && mTsIndexShouldSlowForLimitSpeed <= tsIndex) {
                            PLg.d(TAG, "loading2 due to limit speed");
                            return false;
                        }
                        break;
                    case 3:
                        if (mTsIndexShouldSlowForLimitSpeed > 0 && mTsIndexShouldSlowForLimitSpeed <= tsIndex) {
                            PLg.d(TAG, "loading3 due to limit speed");
                            mTsIndexShouldSlowForLimitSpeed = tsIndex + 2;
                            mSysPlayerLoading = false;
                            notify();
                            return false;
                        }
                        break;
                    default:
                        if (mTsIndexShouldSlowForLimitSpeed == tsIndex
                                && (mFinishedTsFiles.get(tsIndex) != null
                                || mCurrentToDownload.mTsIndex == tsIndex)) {
                            PLg.d(TAG, "loading due to limit speed");
                            return false;
                        }
                        break;
                }

                // A stall held beyond MAX_TOTAL_BLOCK_TIME_WHEN_LOADING on the same index gives up
                // holding; a new index restarts the clock.
                if (System.currentTimeMillis() - mLoadingStartTime > RuntimeConfig.MAX_TOTAL_BLOCK_TIME_WHEN_LOADING) {
                    if (mPreviousLoadingTsIndex == tsIndex) {
                        PLg.d(TAG, "loading time exceeds " + RuntimeConfig.MAX_TOTAL_BLOCK_TIME_WHEN_LOADING + "ms");
                        return false;
                    } else {
                        mLoadingStartTime = System.currentTimeMillis();
                    }
                }

                mPreviousLoadingTsIndex = tsIndex;

                // Indexes just after a seek are sent at once.
                if (mDontDelayWhenSeek.get(tsIndex, false)) {// 如果用户seek了，发送数据
                    if (ProxyInnerConfig.DEBUGSEND) {
                        PLg.d(TAG, "delaySending: user seeked=" + mDontDelayWhenSeek);
                    }
                    return false;
                }
                // Segments that must be ahead, scaled by what was already downloaded at stall
                // start. Example: ratio 2.0, avg 1,000,000, 500,000 done gives 2.5: tsIndex and
                // tsIndex+1 must be finished, and tsIndex+2 must have 500,000 bytes.
                float download_index_add = mDownloadTsCountWhenLoading;
                mFastDownloaded = false;
                if (mAvgTsSize > 0) {
                    int hasDownload = mTsSizeWhileLoading.get(tsIndex, -1);
                    // The snapshot is taken once per index per loading episode, so progress during
                    // the stall does not shrink the requirement.
                    if (hasDownload < 0) {
                        hasDownload = (tsIndex == mCurrentToDownload.mTsIndex) ?
                                mCurrentToDownload.mDownloadedSize : 0;
                        mTsSizeWhileLoading.put(tsIndex, hasDownload);
                    }
                    download_index_add = download_index_add + hasDownload * 1.0f / mAvgTsSize;
                }
                final int download_index_add_int = (int) download_index_add;
                int playListSize = M3u8Data.getPlaylistSize(mM3u8Key);
                // Any missing segment in the whole-number part keeps the delay; the loop stops at
                // the end of the playlist.
                for (int i = 0; i < download_index_add_int && tsIndex + i < playListSize; i++) {
                    if (mFinishedTsFiles.get(tsIndex + i) == null) {
                        PLg.v(TAG, "delaySending: ts(" + i + "/sending=" + tsIndex + ") is downloading");
                        return true;
                    }
                }
                // The fractional part applies to the segment currently downloading.
                if (tsIndex + download_index_add_int < playListSize
                        && mFinishedTsFiles.get(tsIndex + download_index_add_int) == null
                        && (tsIndex + download_index_add_int) == mCurrentToDownload.mTsIndex
                        && mCurrentToDownload.mDownloadedSize < (download_index_add - download_index_add_int) * mAvgTsSize) {
                    PLg.v(TAG, "delaySending: ts(" + download_index_add_int + "/sending=" + tsIndex + ") is downloading");
                    return true;
                }
            }
            // Enough data: the stall is treated as over, so the next call runs the playing-phase
            // rules.
            PLg.v(TAG, "delaySending: enough data to stop loading(sending ts=" + tsIndex + ")");
            mSysPlayerLoading = false;
        }
        return false;
    }

    public boolean isFastDownloaded() {
        return mFastDownloaded;
    }

    public boolean isExit() {
        return mExitThread;
    }
	/**
	 * Returns the stream the player reads segment tsIndex from, or null when this cache should not
	 * serve it. Along the way it detects seeks, resets the buffer estimate, closes old streams,
	 * evicts cache around the new position and redirects the download loop to the requested index.
	 * hasPreload means tsIndex was already served by the preloader, so the next index is prepared;
	 * fillTsDataOnly prepares without creating a stream.
	 */
	public TsMemoryStream getMemoryStream(int tsIndex, boolean hasPreload, boolean fillTsDataOnly) {
		// The start-window check below runs just while mInitStartTsIndex is set and the call is a
		// normal one.
		if (mInitStartTsIndex < 0 || fillTsDataOnly || mExitThread) {
		} else {
			synchronized(this) {
				PLg.d(TAG, "current=" + mCurrentToDownload + "; finished=" + mFinishedTsFiles);
				// Example with start 5 and SKIP_COUNT_IF_NOT_INIT_TS 2: requests 5 and 6 widen the
				// window to [5,7], then the next in-window request sets the start to -1 and the
				// check ends.
				if ((tsIndex < mInitStartTsIndex || tsIndex > mInitStartTsIndex + mCountOfStart)
						&& tsIndex != mCurrentToDownload.mTsIndex && mFinishedTsFiles.get(tsIndex) == null) {
					// Requests outside the window get null for the first SKIP_COUNT_IF_NOT_INIT_TS
					// times, then they are served anyway.
					mCountOfNotStart++;
					if (mCountOfNotStart <= RuntimeConfig.SKIP_COUNT_IF_NOT_INIT_TS) {
						PLg.d(TAG, "Initialized ts index=" + mInitStartTsIndex + ", but required=" + tsIndex + ", skip using TsMemory");
						return null;
					}
					PLg.d(TAG, "Initialized ts index=" + mInitStartTsIndex + ", but required=" + tsIndex);
				} else {
					if (mCountOfStart >= RuntimeConfig.SKIP_COUNT_IF_NOT_INIT_TS) {
						mInitStartTsIndex = -1;
					} else {
						PLg.d(TAG, "Initialized ts index=" + mInitStartTsIndex + "/" + mCountOfStart + ", and required=" + tsIndex);
						mCountOfStart++;
					}
				}
			}
		}

		// The preloader already delivered tsIndex, so the thread prepares the next segment.
		if(hasPreload) {
			PLg.d(TAG, "ts index(" + tsIndex + ") is already preloaded");
			tsIndex += 1;
		}

		// The live refresher stops the stream when no request arrives for a while; see
		// updateLiveStream.
		mLastTsRequestTime = System.currentTimeMillis();
		// mCurrentToDownload is null just after downloadAllTs has exited.
		if (mCurrentToDownload == null) {
			// NPE exception
			PLg.e(TAG, "getMemoryStream: uninitialized");
			return null;
		}
		if (M3u8Data.getTsInfo(mM3u8Key, tsIndex) == null) {
			PLg.d(TAG, "invalid ts index(" + tsIndex + ")");
			return null;
		}

		TsMemoryStream stream = null;
		ArrayList<TsMemoryStream> lstToClose = new ArrayList<TsMemoryStream>();
		boolean notify = false;
		synchronized(this) {
			int itmp = 0;
			int k = 0;
			// Files held back by an earlier seek are no longer wanted once the player asks for a
			// new segment.
			int delayCount = mDelayRecycleForSeeked.size();
			for (itmp = 0; itmp < delayCount; ++itmp) {
				TsMemoryFile delayedFile = mDelayRecycleForSeeked.get(itmp);
				PLg.d(TAG, "release unused TS (kept by seek) for player requires new TS. unused=" + delayedFile);
				if (delayedFile != null) {
					delayedFile.recycle();
				}
			}
			mDelayRecycleForSeeked.clear();

			// First request after seekTo: the player may still ask for the old position, and such
			// requests are dropped by returning null.
			if(mHasSeekNotify) {
				if(mTsIndexNext >= 0) {
					if(mTsIndexNext == tsIndex) {
						PLg.d(TAG,"getMemoryStream: already seeked to indexA(" + tsIndex + ")");
					} else if(mLastRequiredTsIndex + 1 == tsIndex || mLastRequiredTsIndex == tsIndex) {
						PLg.d(TAG,"getMemoryStream: will seek to indexA(" + mTsIndexNext + "); discard the garbage request index(" + tsIndex + ")");
						return stream;
					} else {
						PLg.d(TAG,"getMemoryStream: error caculate seek posA");
					}
				} else {
					// The download loop already took the target, so requests for the current
					// download or a finished index are accepted.
					if(tsIndex == mCurrentToDownload.mTsIndex || mFinishedTsFiles.get(tsIndex) != null) {
						PLg.d(TAG,"getMemoryStream: already seeked to indexB(" + tsIndex + ")");
					} else if(mLastRequiredTsIndex + 1 == tsIndex || mLastRequiredTsIndex == tsIndex) {
						PLg.d(TAG,"getMemoryStream: will seek to indexB(" + mCurrentToDownload.mTsIndex + "); discard the garbage request index(" + tsIndex + ")");
						return stream;
					} else {
						PLg.d(TAG,"getMemoryStream: error caculate seek posB");
					}
				}
				// Cleared once a request that is not from the old position arrives.
				mHasSeekNotify = false;
			}

			// Kept to see below whether the player moved away from a failed index.
			int tsIndexRequired = mLastRequiredTsIndex;

			// With a preload, the index the player really asked for is tsIndex - 1.
			if(hasPreload) {
				//for preloadMemoryFile
				mUserSeeked = (mLastRequiredTsIndex > 0 && mLastRequiredTsIndex + 1 != tsIndex - 1
								&& mLastRequiredTsIndex != tsIndex - 1);
				mLastRequiredTsIndex = tsIndex - 1;
			} else {
				// A seek is a jump to anything but the same or the next index; index 0 as last
				// request does not count. Example: last 7, request 12 is a seek, request 8 is not.
				mUserSeeked = (mLastRequiredTsIndex > 0 && mLastRequiredTsIndex + 1 != tsIndex && mLastRequiredTsIndex != tsIndex);
				mLastRequiredTsIndex = tsIndex;
			}

			// After a seek the new index and at least the one after it are sent without delay;
			// DONT_DELAY_COUNT_AFTER_SEEK extends the run. Example: count 4 marks last, last+1,
			// last+2, last+3.
			if(mUserSeeked) {
				mDontDelayWhenSeek.clear();
				mDontDelayWhenSeek.put(mLastRequiredTsIndex, true);
				mDontDelayWhenSeek.put(mLastRequiredTsIndex + 1, true);
				for (itmp = 2; itmp < RuntimeConfig.DONT_DELAY_COUNT_AFTER_SEEK; ++itmp) {
					mDontDelayWhenSeek.put(mLastRequiredTsIndex + itmp, true);
				}
			}
			// The player moved away from a failed or chunked segment, so the suspended download
			// loop is woken.
			if(RuntimeConfig.SUSPEND_DOWNLOAD_WHEN_REQUEST_ERROR_TS) {
				if(tsIndexRequired != mLastRequiredTsIndex && (mErrorTsIndex.get(tsIndexRequired) != null
																|| mChunkedTsIndex.contains(tsIndexRequired))) {
					//try to notify download thread
					try {
						this.notify();
					} catch (Throwable th) {
					}
				}
			}

			// Peers are told the new position as the sum of the preceding segments' durations.
			if(mUserSeeked && mPrivateP2pUploadEnabled && !mIsLive) {
				int itmp_positionMS = 0;
				for (k = 0; k < tsIndex; k++) {
					itmp_positionMS += M3u8Data.getTsInfo(mM3u8Key, k).durationUs * 1000.0F;
				}
				P2pManager.getInstance().seekTo(itmp_positionMS, tsIndex);
			}

			// Rebases the buffer estimate on the new position: consecutive finished segments from
			// tsIndex, plus the preloaded one, count as downloaded.
			if(mUserSeeked || mLastSeekTime == 0) {
				mLastSeekTime = System.currentTimeMillis();
				mDurationSinceLastSeek = 0;
				if(hasPreload && tsIndex - 1 >= 0) {
					mDurationSinceLastSeek += M3u8Data.getTsInfo(mM3u8Key, tsIndex - 1).durationUs * 1000.0F;
				}
				k = tsIndex;
				while (mFinishedTsFiles.get(k) != null) {
					mDurationSinceLastSeek += M3u8Data.getTsInfo(mM3u8Key, k).durationUs * 1000.0F;
					k++;
				}
				mTsIndexShouldSlowForLimitSpeed = -1;
			}

			// Publishes whether enough data is buffered: both current and next finished, or either
			// buffer estimate above the threshold scaled by the playback speed.
			TsMemoryFile currentPlayingFile = mFinishedTsFiles.get(mLastRequiredTsIndex);
			TsMemoryFile nextPlayingFile = mFinishedTsFiles.get(mLastRequiredTsIndex + 1);
			if (hasPreload && nextPlayingFile != null && nextPlayingFile.isDownloaded()) {
				//PreloadThread to play the next ts
				System.setProperty("ts.proxy.enoughdata", "true");
			} else if (currentPlayingFile!=null && nextPlayingFile!=null
					&& currentPlayingFile.isDownloaded() && nextPlayingFile.isDownloaded()) {
				System.setProperty("ts.proxy.enoughdata", "true");
			} else if(caculateRealPlayerBufferLocked() >= (mIsLive ? RuntimeConfig.PLAYER_BUFFER_LIVE_AS_ENOUGH : mVodEnoughPlayerBuffer) * RuntimeConfig.SPEED_MULTIPLIER) {
				System.setProperty("ts.proxy.enoughdata", "true");
			} else if(caculatePlayerBufferLocked() >= (mIsLive ? RuntimeConfig.PLAYER_BUFFER_LIVE_AS_ENOUGH : mVodEnoughPlayerBuffer) * RuntimeConfig.SPEED_MULTIPLIER) {
				System.setProperty("ts.proxy.enoughdata", "true");
			} else {
				System.setProperty("ts.proxy.enoughdata", "false");
			}

			try {
				// Closes streams that have ended or that serve the same index again; skipped for
				// preload and fill-only calls.
				for (itmp = mCurrentSending.size() - 1; itmp >= 0 && !hasPreload && !fillTsDataOnly; --itmp) {
					TsMemoryStream sendingStream = mCurrentSending.get(itmp);
					PLg.v(TAG, "getMemoryStream remove TsMemoryStream "+ sendingStream);

					if (sendingStream == null) {
						mCurrentSending.remove(itmp);
					} else if (sendingStream.isEnd() || (sendingStream.getTsIndex() == tsIndex)) {
						PLg.v(TAG, "sending ts index(" + sendingStream.getTsIndex() + ") closed");
						// A fully sent stream may clear its memory on close, but only when no
						// other open stream serves the same index.
						if(RuntimeConfig.CLEAR_MEMORY_ON_STREAM_CLOSED) {
							boolean hasSameIndex = false;
							for (k = 0; k < mCurrentSending.size(); k++) {
								if (k == itmp) {
									continue;
								}
								TsMemoryStream streamB = mCurrentSending.get(k);
								if (streamB != null && streamB.getTsIndex() == sendingStream.getTsIndex()) {
									hasSameIndex = true;
								}
							}
							if (!hasSameIndex) {
								if (sendingStream.isSent()) {
									sendingStream.markClearOnClose();
								}
							}
						}
						sendingStream.close();
						mCurrentSending.remove(itmp);
					}
				}
			} catch (Throwable th) {
			}

			// Near the tail the limit moves on, so downloading continues past it: one more index
			// per ordinary request, or 5 past the request after a seek or beyond the tail.
			if (mTailTsIndex > 0 && tsIndex + 2 >= mTailTsIndex) {
				if(!mIsLive) {
					k = mTailTsIndex;
					if(mUserSeeked || tsIndex >= mTailTsIndex) {
						mTailTsIndex = tsIndex + 5;
					} else {
						mTailTsIndex++;
					}
					PLg.d(TAG, "try get ts index(" + tsIndex + ") near by tail(" + k + "), new tail=" + mTailTsIndex);
					this.notify();
				}
			}

			PLg.d(TAG, "try get tsindex="+tsIndex + "; mNextWillSeek="+ Arrays.toString(mNextWillSeek));
			// The player reached a prefetched potential-seek segment: it joins the normal cache,
			// later complete slots join too, and the download loop jumps past them.
			for(k = 0; k < 2; k++) {
				if(mNextWillSeek[k] != null) {
					if(mNextWillSeek[k].isDownloaded() && tsIndex == mNextWillSeek[k].mTsIndex) {
						if(mFinishedTsFiles.get(mNextWillSeek[k].mTsIndex) == null) {
							mFinishedTsFiles.put(mNextWillSeek[k].mTsIndex, mNextWillSeek[k]);
							mTotalFinishedTsSize += mNextWillSeek[k].mFileSize;
							mAvgTsSize = mTotalFinishedTsSize / mFinishedTsFiles.size();
						}
						PLg.d(TAG,"required potential ts="+mNextWillSeek[k] + "; current download="+mCurrentToDownload);
						mNextWillSeek[k] = null;
						k++;
						itmp = 0;
						// An incomplete later slot is recycled and ends the merge, since its
						// download would be redone anyway.
						while (k < 2) {
							if(mNextWillSeek[k] == null) {
								k++;
							} else if(!mNextWillSeek[k].isDownloaded()) {
								mNextWillSeek[k].recycle();
								mNextWillSeek[k] = null;
								break;
							} else {
								itmp++;
								if(mFinishedTsFiles.get(mNextWillSeek[k].mTsIndex) == null) {
									mFinishedTsFiles.put(mNextWillSeek[k].mTsIndex, mNextWillSeek[k]);
									mTotalFinishedTsSize += mNextWillSeek[k].mFileSize;
									mAvgTsSize = mTotalFinishedTsSize / mFinishedTsFiles.size();
								}
								mNextWillSeek[k] = null;
								k++;
							}
						}
						// Example: request 40 meets complete slot 0 (index 40) and complete slot 1
						// (41), so itmp is 1 and downloading moves to 42 unless it is already
						// there.
						if(mCurrentToDownload.mTsIndex != tsIndex + 1 + itmp) {
							PLg.d(TAG, "will seek2222 to potential ts index(" + String.valueOf(tsIndex + 1 + itmp) + ")");
							mTsIndexNext = tsIndex + 1 + itmp;
							mTsSizeWhileLoading.clear();
							this.notify();
						}
						break;
					}
				}
			}
			// A request past the second slot's index means the prefetch missed, so both slots are
			// freed.
			k = 1;
			if(mNextWillSeek[k] != null && tsIndex > mNextWillSeek[k].mTsIndex) {
				PLg.d(TAG, "seek after potential ts=" + mNextWillSeek[k]);
				for(k = 0; k < 2; k++) {
					if(mNextWillSeek[k] != null) {
						mNextWillSeek[k].recycle();
					}
					mNextWillSeek[k] = null;
				}
			}

			// itmp becomes the count of finished segments below tsIndex when found; the cached
			// path uses it.
			itmp = mFinishedTsFiles.indexOfKey(tsIndex);
			TsMemoryFile tsFile = mFinishedTsFiles.get(tsIndex);

			PLg.d(TAG, "try get ts=" + tsFile);
			// Not cached, or cached but incomplete: report a known failure, or evict around the
			// new position and point the download loop at it.
			if(itmp < 0 || tsFile == null || !tsFile.isDownloaded()) {
				// report the failed or chunked segment instead of serving it
				if(mErrorTsIndex.get(tsIndex) != null || mChunkedTsIndex.contains(tsIndex)) {
					Map<String, String> extra = new HashMap<String, String>();
					HlsMediaPlaylist.Segment mSegment = M3u8Data.getTsInfo(mM3u8Key, tsIndex);
					if(mSegment != null) {
						extra.put("url", mSegment.getUrl(mRedirectM3u8));
					} else {
						extra.put("url", "invalid live stream url");
					}
					if(mErrorTsIndex.get(tsIndex) != null) {
						extra.put("reason", "error");
					} else {
						extra.put("reason", "chunked");
					}
					extra.put("seg_no", String.valueOf(tsIndex));
					extra.put("99765", "ProxyConst.PROXY_EXTRA_TS_CACHE_MEMORY_SEND_ERROR");
					extra.put("pk_extra", "99765");
					LocalServerHelp.sendOnNotifyInfo(mM3u8Key, ErrorCode.PROXY_NOTIFY_INFO, "99765", extra);
				} else if(!fillTsDataOnly) {
					// An incomplete file in the finished list is dropped before the request is
					// served.
					if(tsFile != null && !tsFile.isDownloaded()) {
						//Error TsFile discard
						PLg.e(TAG, "invalid finished ts=" + tsFile);
						removeFinishedTs(tsFile.mTsIndex);
						tsFile.recycle();
					}
					boolean hasBgRemove = false;
					int icount = mFinishedTsFiles.size();
					if(icount > 0) {
						int itmpFinishIndex;
						PLg.v(TAG, "finished=" + mFinishedTsFiles);
						CheckANR anr = null;
						if(ProxyInnerConfig.DEBUGSEND) {
							anr = new CheckANR();
							ThreadPool.execute(anr);
						}
						// The request's place relative to the cached range chooses what to evict:
						// after a backward jump the newest part goes, after a forward jump the
						// oldest part goes.
						int index_past = mFinishedTsFiles.keyAt(0);
						int index_nxt = mFinishedTsFiles.keyAt(icount - 1);
						if(tsIndex < index_past) {
							//seek backward: release the latter part of the cache
							itmp = (icount + 1) / 2;
							if(RuntimeConfig.NEW_GET_UNCACHED_TS && ExtendedBuffer.available()) {
								k = ExtendedBuffer.tsCount();
								itmpFinishIndex = icount - k;
								if (itmpFinishIndex > 0) {
									hasBgRemove = false;
									tsFile = mFinishedTsFiles.valueAt(icount - 1);
									if (tsFile != null && tsFile.mSmall != null && tsFile.mSmall.size() > 0) {
										hasBgRemove = true;
										itmp = itmp > itmpFinishIndex ? itmpFinishIndex : itmp;
									} else if(itmp > 3) {
										itmp = 3;
									}
								} else if(itmp > 3) {
									itmp = 3;
								}
								PLg.d(TAG, "getMemoryStream: seek backward, try to release=" + icount + "/" + k
										+ "/" + itmpFinishIndex + "/" + itmp + "/" + hasBgRemove);
							}
							// -1 sets no index bound, so up to itmp files are removed from the
							// newest end.
							hasBgRemove = removeAfter(itmp, -1, true);
						} else if(tsIndex > index_nxt) {
							//seek to tail
							itmp = (icount + 1) / 2;
							if((mUserSeeked && icount > 2) || TsMemoryPool.available()) {
							} else {
								itmp = icount;
							}
							// Upload enabled: more is kept so peers can still read recent
							// segments. Example: 4 cached, gap 3, KEEP_TS_COUNT_IF_PRIVATE_P2P 5
							// gives 4 + 3 - 5 = 2 removed.
							if(mPrivateP2pUploadEnabled && itmp > icount + (tsIndex - index_nxt) - RuntimeConfig.KEEP_TS_COUNT_IF_PRIVATE_P2P) {
								itmp = icount + (tsIndex - index_nxt) - RuntimeConfig.KEEP_TS_COUNT_IF_PRIVATE_P2P;
								if(itmp < 0) {
									itmp = 0;
								}
							}
							if(RuntimeConfig.NEW_GET_UNCACHED_TS && ExtendedBuffer.available()) {
								hasBgRemove = false;
								tsFile = mFinishedTsFiles.valueAt(0);
								if (tsFile != null && tsFile.mSmall != null && tsFile.mSmall.size() > 0) {
									hasBgRemove = true;
								} else if(itmp > 3) {
									itmp = 3;
								}
								PLg.d(TAG, "getMemoryStream: seek forward, try to release="
										+ icount + "/" + itmp + "/" + hasBgRemove);
							}
							// The oldest end is trimmed with no index bound.
							hasBgRemove = removeBefore(itmp, -1, true);
						} else if(RuntimeConfig.NEW_GET_UNCACHED_TS && !mUserSeeked
								&& ExtendedBuffer.available()
								&& ExtendedBuffer.dailyDiskAvailable()) {
							// nothing is released here while the extended buffer is usable
						} else {
							// Inside the cached range: everything below tsIndex goes (below
							// tsIndex - 1 after a seek), then half of what remains from the newest
							// end down to tsIndex + 2.
							hasBgRemove = removeBefore(icount, tsIndex - (mUserSeeked ? 1 : 0), true);
							if(removeAfter(mFinishedTsFiles.size() / 2, tsIndex + 1, true)) {
								hasBgRemove = true;
							}
						}
						if(anr != null) {
							anr.mFinished = true;
						}
					}
					// Any eviction wakes the download loop and, with uploads enabled, triggers a
					// broadcast after the lock is released.
					notify = hasBgRemove;
					boolean needNotify = hasBgRemove;

					PLg.v(TAG, "0x" + Integer.toHexString(hashCode()) + ", try get uncached ts(" + tsIndex + ")");
					int tsSize = mTsSize.get(tsIndex, -1);
					// -2 cannot equal tsIndex or tsIndex - 1, so no stream is treated as sending.
					int sendingIndex = -2;
					if(mCurrentSending.size() > 0 && !hasPreload) {
						TsMemoryStream lastSending = mCurrentSending.get(mCurrentSending.size() - 1);
						if(lastSending != null && !lastSending.isEnd()) {
							sendingIndex = lastSending.getTsIndex();
							if(!fillTsDataOnly) {
								// An active stream is reused as the result unless a new stream is
								// created below.
								stream = lastSending;
							}
							if(sendingIndex == tsIndex) {
								// The same index asked again restarts the running stream from its
								// beginning.
								lastSending.seekToStart();
							}
						}
					}
					// The last stream already serves this index, so no new stream is created.
					if(sendingIndex == tsIndex) {
						PLg.e(TAG, "ERROR: Current ts("+sendingIndex + ") is already sending!!!!");
					} else if(sendingIndex + 1 == tsIndex && RuntimeConfig.SYSPLAYER_TS_REQUEST_SUPPORT_MULTITHREAD) {
						PLg.d(TAG, "Current ts(" + sendingIndex + ") is sending, and the next is required");
					} else if(mCurrentToDownload.mTsIndex + 1 == tsIndex && mCurrentToDownload.isDownloaded()) {
						PLg.d(TAG, "Previous ts" + mCurrentToDownload + " is adding to finished list");
					} else if(mCurrentToDownload.mTsIndex != tsIndex) {
						PLg.v(TAG, "will seek to ts index(" + tsIndex + ")");
						mTsIndexNext = tsIndex;
						resetErrorAndRetryAfterLocked(mTsIndexNext);
						System.setProperty("ts.proxy.enoughdata", "false");
						mTsSizeWhileLoading.clear();
						lstToClose.addAll(mCurrentSending);
						mCurrentSending.clear();
						for (TsMemoryStream objtmp : lstToClose) {
							PLg.d(TAG, "current sending and downloading fileBB" + objtmp + " will be closed");
							try {
								// Complete streams are left open; incomplete ones fail with a seek
								// error.
								if (!objtmp.isDownloaded()) {
									objtmp.markError("user seekedB", null);
									objtmp.close();
								}
							} catch (Throwable th) {
							}
						}
						needNotify = true;
					} else {
						PLg.d(TAG, "Required ts(" + tsIndex + ") is downloading");
					}

					PLg.v(TAG, "notify="+needNotify + "; should slow=" + mTsIndexShouldSlowForLimitSpeed);
					// The loop is also woken when the request matches the slow-down index or the
					// segment in progress.
					if(needNotify || (!hasPreload && tsIndex == mTsIndexShouldSlowForLimitSpeed)
							|| tsIndex == mCurrentToDownload.mTsIndex) {
						this.notify();
					}

					// The new stream reads from the preloader's file, or the current download, or
					// nothing yet; asyncDownloadTs attaches the file later through initFile.
					if(sendingIndex != tsIndex && !hasPreload && !fillTsDataOnly) {
						tsFile = FirstTsDownloader.getTsFile();
						if(tsFile == null || tsFile.mTsIndex != tsIndex) {
							tsFile = mCurrentToDownload.mTsIndex == tsIndex ? mCurrentToDownload : null;
						}
						stream = new TsMemoryStream(this, tsIndex, tsSize, tsFile);
						PLg.v(TAG, "getMemoryStream new TsMemoryStream "+ stream.toString());
						mCurrentSending.add(stream);
					}
				}
			} else {
				// Cached path: half of the finished segments below the request, rounded up, are
				// evicted. Example: finished 3..7, request 7: itmp 4, so 2 go (3 and 4).
				int tsIcount = (itmp + 1) / 2;
				// With uploads enabled, KEEP_TS_COUNT_IF_PRIVATE_P2P segments below are kept.
				// Example: KEEP 3 with itmp 4 leaves 1 to remove.
				if(mPrivateP2pUploadEnabled && tsIcount > itmp - RuntimeConfig.KEEP_TS_COUNT_IF_PRIVATE_P2P) {
					if(itmp > RuntimeConfig.KEEP_TS_COUNT_IF_PRIVATE_P2P) {
						tsIcount = itmp - RuntimeConfig.KEEP_TS_COUNT_IF_PRIVATE_P2P;
					} else {
						tsIcount = 0;
					}
				}
				// The bound stops removal before tsIndex itself.
				notify = removeBefore(tsIcount, tsIndex, false);
				if(notify) {
					this.notify();
				}
				PLg.v(TAG, "0x" + Integer.toHexString(hashCode()) + ", try get cached ts("+tsIndex+"), finishedIndex="+itmp+", to delete="+tsIcount);
				if(!hasPreload && !fillTsDataOnly) {
					try {
						stream = new TsMemoryStream(this, tsIndex, tsFile.mFileSize, tsFile);
						mCurrentSending.add(stream);
					} catch (Throwable th) {
						PLg.e(TAG, "error getMemoryStream", th);
					}
				}
			}
		}

		// Peers learn about changed holdings after the monitor is released.
		if(notify && mPrivateP2pUploadEnabled) {
			ThreadPool.execute(mBroadcastFinishedTs);
		}
		// Closed streams are woken outside the instance monitor.
		Iterator<TsMemoryStream> itrator = lstToClose.iterator();
		while (itrator != null && itrator.hasNext()) {
			TsMemoryStream itm = itrator.next();
			if(itm != null) {
				// wake up threads waiting on the closed stream
				synchronized (itm) {
					itm.notifyAll();
				}
			}
		}
		return stream;
	}

    /**
     * Debug watchdog used by getMemoryStream when DEBUGSEND is set: if mFinished is not set within
     * the timeout, it sends SIGQUIT to its own process, which makes the runtime dump thread
     * traces.
     */
    private static class CheckANR implements Runnable
    {
	    /**
	     * Taken when the watchdog is created, not when it starts running.
	     */
	    long mStartTime = System.currentTimeMillis();
	    /**
	     * Written by another thread without synchronization; the poll loop sees it within about
	     * 200 ms.
	     */
	    boolean mFinished = false;
	    @Override
	    public void run()
	    {
		    long mTimeout = 1000;
		    try {
			    // Timeout from the system property, 3500 ms by default, at least 1000 ms; a parse
			    // error also falls back to 3500.
			    mTimeout = Long.parseLong(SysProp.get("debug.check.anr.time", "3500"));
			    if (mTimeout < 1000) {
				    mTimeout = 1000;
			    }
		    } catch (Throwable th) {
			    mTimeout = 3500;
		    }
		    while (!mFinished) {
			    if (System.currentTimeMillis() - mStartTime > mTimeout) {
				    PLg.e(TAG, "ANR DETECTED");
				    try {
					    android.os.Process.sendSignal(android.os.Process.myPid(), android.os.Process.SIGNAL_QUIT);
				    } catch (Throwable th) {
				    }
				    PLg.e(TAG, "TRACES GENERATED");
				    break;
			    } else {
				    try {
					    Thread.sleep(200L);
				    } catch (Throwable th) {
				    }
			    }
		    }
	    }
    }

    /**
     * Tries to free cache memory: grows the pool once for live streams, recycles the oldest
     * finished TS file, or moves a finished TS file to the extended buffer.
     */
    public boolean findMoreAvailableMemory() {
        // Returns true when memory was or may have been freed. The branches are tried in order:
        // enlarge the pool once for live, drop the oldest segment already played, or move one
        // segment to the extended buffer.
        synchronized (this) {
            // Live: the pool is enlarged once by EXTRA_MEM_SIZE_FOR_LIVE, keeping the block size.
            if (!mExitThread && mIsLive && !mMemoryPoolResized && RuntimeConfig.EXTRA_MEM_SIZE_FOR_LIVE > 0 &&
                    !TsMemoryPool.available()) {
                //直播，内存不足，尝试使用额外的内存
                PLg.d(TAG, "findMoreAvailableMemory: reached max cache size:" + mTotalFinishedTsSize + "/" + TsMemoryPool.finalCapability() + "; try to use extra live memory=" + RuntimeConfig.EXTRA_MEM_SIZE_FOR_LIVE);
                mMemoryPoolResized = true;
                TsMemoryPool.init(TsMemoryPool.finalCapability() + RuntimeConfig.EXTRA_MEM_SIZE_FOR_LIVE, TsMemoryPool.fileSize(), false);
                return true;
            } else if (!mExitThread && !TsMemoryPool.available() && mLastRequiredTsIndex == mCurrentToDownload.mTsIndex && mFinishedTsFiles.size() > 0) {
                // 已经达到内存限制, 尝试回收一些已读完的内存, lastRequired = currentDownload 表明缓存满了
                PLg.d(TAG, "findMoreAvailableMemory: reached max cache size" + mTotalFinishedTsSize + "/" + TsMemoryPool.finalCapability() + "; try to remove unused files, finished=" + mFinishedTsFiles);
                // The required index equals the one downloading, so every finished segment is a
                // leftover; the oldest goes when it lies before the required one.
                final int tsIndex = mFinishedTsFiles.keyAt(0);
                if (tsIndex < mLastRequiredTsIndex) {
                    // 尝试释放最小序列
                    final int tsSize = mTsSize.get(tsIndex, 0);
                    final TsMemoryFile removed = mFinishedTsFiles.valueAt(0);
                    mFinishedTsFiles.removeAt(0);
                    if (removed != null) {
                        removed.recycle();
                        mTotalFinishedTsSize -= tsSize;
                    }
                    return true;
                }
            } else if (!mExitThread && !TsMemoryPool.available() && ExtendedBuffer.tsCount() >= 0 && ExtendedBuffer.available() && ExtendedBuffer.dailyDiskAvailable() && mFinishedTsFiles.size() > ExtendedBuffer.tsCount()) {
                // 获取已完成的ts序列尝试保存到其它介质
                final int tsCount = ExtendedBuffer.tsCount();
                final int finishedTsFilesSize = mFinishedTsFiles.size();
                boolean foundFile = false;
                boolean foundUnsaved = false;
                // Files past the first ExtendedBuffer.tsCount() are tried first. The result is
                // true just if the first candidate really got a file path.
                for (int i = tsCount; i < finishedTsFilesSize; i++) {
                    final TsMemoryFile file = mFinishedTsFiles.valueAt(i);
                    if (file != null && file.tsFilePath == null && file.canSaveToExbLater) {
                        PLg.d(TAG, "findMoreAvailableMemory: reached max cache size:" + mTotalFinishedTsSize + "/" + TsMemoryPool.finalCapability() + "; try to release finished to exb=" + file);
                        file.saveToExtend(mM3u8Key, tsCount <= 2);
                        foundUnsaved = file.tsFilePath != null;
                        foundFile = true;
                        break;
                    }
                }
                // Falls back to the first tsCount files; saveToExtend gets true for them, and for
                // the first pass when tsCount is at most 2.
                if (!foundFile) {
                    // 后面没有可保存的ts文件, 尝试前面的
                    for (int i = 0; i < tsCount && i < finishedTsFilesSize; i++) {
                        final TsMemoryFile file = mFinishedTsFiles.valueAt(i);
                        if (file != null && file.tsFilePath == null && file.canSaveToExbLater) {
                            PLg.d(TAG, "findMoreAvailableMemory: reached max cache size2:" + mTotalFinishedTsSize + "/" + TsMemoryPool.finalCapability() + "; try to release finished to exb=" + file);
                            file.saveToExtend(mM3u8Key, true);
                            return file.tsFilePath != null;
                        }
                    }
                    return false;
                }
                return foundUnsaved;
            }
            return false;
        }
    }

    /**
     * Body of the download thread. Each pass starts P2P and PCDN if due, then either waits or
     * evicts when the list end, the tail or a full pool is reached. Otherwise it may slow down for
     * the VOD limit, downloads mCurrentToDownload, prefetches potential seek targets and settles
     * the result. Settling means finish and advance, skip a chunked or failed segment, give up
     * after retries, or retry with the next source.
     */
    private void downloadAllTs() {
        try {
            FirstTsDownloader fd = FirstTsDownloader.hasPreload();
            synchronized (TsMemoryThread.class) { // 获取session级别的videoIndex
                try {
                    // A preloader for this key lends its index, so its pool blocks count for this
                    // session; a null preloader throws into the catch below and a new index is
                    // taken.
                    if (mM3u8Key == fd.getM3u8Key()) {
                        mVideoIndex = fd.getVideoIndex(); // 被预加载
                    } else {
                        ++gVideoIndex;
                        mVideoIndex = gVideoIndex; // >=1
                    }
                } catch (Throwable e) {
                    ++gVideoIndex;
                    mVideoIndex = gVideoIndex;
                }
            }

            // VOD: shorter videos start P2P loading sooner. Example: TIME_TO_STARTLOAD_FOR_VOD
            // 60000 and a total below 600 but not below 300 gives 30000.
            if (!mIsLive) { //VOD
                try {
                    int playListSize = M3u8Data.getPlaylistSize(mM3u8Key);
                    HlsMediaPlaylist.Segment ts = M3u8Data.getTsInfo(mM3u8Key, playListSize - 1);
                    // The last segment's start plus its length is the playlist's total length in
                    // durationUs units.
                    float duration = ts.relativeStartTimeUs + ts.durationUs;
                    long timeToStartP2P = RuntimeConfig.TIME_TO_STARTLOAD_FOR_VOD;
                    if (duration < 300) {
                        timeToStartP2P /= 3;
                    } else if (duration < 600) {
                        timeToStartP2P /= 2;
                    } else if (duration < 900) {
                        timeToStartP2P = timeToStartP2P * 2 / 3;
                    }
                    mPp2pVodStartLoadTime = timeToStartP2P;
                } catch (Throwable t) {

                }
            }
            long last = System.currentTimeMillis();
            // Back-off for idle waits: VOD waits 1, 2, 3 … up to 30 s while there is nothing to
            // download; live waits 1 s; a successful pass resets it to 1.
            int waitSeconds = 1; // 等待下载时的等待秒数
            while (!mExitThread) {
                if (mCurrentToDownload == null) {
                    PLg.d(TAG, "downloadAllTs: uninitialized");
                    break; //未初始化
                }

                int finishCount = 0;
                synchronized (this) {
                    finishCount = mFinishedTsDownloadTime.size();
                }
                //start pp2p
                if (mUsePp2p && finishCount > 0) {
                    // P2P starts after the first segment is finished, then loading and the live
                    // list update follow; each call does nothing once done.
                    ProxyP2pUtil.startPp2p(true);
                    pp2pStartLoad();
                    updatePp2pLiveTsList();
                    // Live streams are published to peers in full screen or in test mode.
                    if (mIsLive && mPp2pHasStartLoad && (FULL_SCREEN > 0 || ProxyP2pTest.isTestM3u8(mM3u8Key)) && !mPp2pHasPublish) {
                        try {
                            P2pManager.getInstance().publish();
                            mPp2pHasPublish = true;
                        } catch (Throwable e) {
                        }
                    }
                    // Not full screen: after TIME_TO_PUBLISH_AFTER_LIVE_STARTED of downloaded
                    // media (current duration × segments fetched) FULL_SCREEN becomes 2, and the
                    // next pass publishes.
                    if (mIsLive && mPp2pHasStartLoad && FULL_SCREEN < 1 && !mPp2pHasPublish) {
                        int durationMs = 0;
                        try {
                            int downloadSize = mFinishedTsDownloadTime.size();
                            durationMs = (int) (M3u8Data.getTsInfo(mM3u8Key, mCurrentToDownload.mTsIndex).durationUs * 1000.0f) * downloadSize;
                        } catch (Throwable t) {
                        }
                        if (durationMs > RuntimeConfig.TIME_TO_PUBLISH_AFTER_LIVE_STARTED && FULL_SCREEN < 1) {
                            FULL_SCREEN = 2;
                        }
                    }
                }
                if (mUsePcdn) {
                    ProxyP2pUtil.startPcdn(mIsLive);
                    initPcdnPlayList();
                }

                synchronized (this) {
                    boolean needToWaitBeforeDownload = false;

                    int finishedTsCount = mFinishedTsFiles.size();
                    // Half of the finished segments, rounded up, is the eviction batch for the
                    // seek cases below.
                    int cacheAvailableTsCount = (finishedTsCount + 1) / 2;

                    int tsCount = M3u8Data.getPlaylistSize(mM3u8Key);
                    int startIndex = M3u8Data.getStartMediaSequence(mM3u8Key);
                    // VOD playlists are indexed from 0, whatever the playlist says.
                    if (!mIsLive && startIndex != 0) {
                        PLg.e(TAG, "downloadAllTs: invalid start sequence for vod=" + startIndex);
                        startIndex = 0;
                    }
                    // Past the end: the loop waits, and live streams wait for the refresher to add
                    // segments.
                    if (mCurrentToDownload.mTsIndex - startIndex >= tsCount) {
                        PLg.d(TAG, "downloadAllTs: " + (mIsLive ? "current live stream reached end" : "finished")
                                + ", start=" + startIndex + ", count=" + tsCount + ", download index=" + mCurrentToDownload.mTsIndex);
                        needToWaitBeforeDownload = true;

                    } else if (mTailTsIndex > 0 && mCurrentToDownload.mTsIndex > mTailTsIndex) { //CDN端，已经下载到最后一片了，只进行P2P
                        PLg.d(TAG, "downloadAllTs: save cdn flow, tail=" + mTailTsIndex
                                + "; to download=" + mCurrentToDownload.mTsIndex);
                        needToWaitBeforeDownload = true;

                    } else if (mIsLive && !mMemoryPoolResized && (RuntimeConfig.EXTRA_MEM_SIZE_FOR_LIVE > 0) && !TsMemoryPool.available()) {
                        PLg.d(TAG, "downloadAllTs: reached max cache size:" + mTotalFinishedTsSize
                                + "/" + TsMemoryPool.finalCapability() + "; try to use extra live memory=" + RuntimeConfig.EXTRA_MEM_SIZE_FOR_LIVE);
                        mMemoryPoolResized = true;
                        //直播下额外申请内存
                        TsMemoryPool.init(TsMemoryPool.finalCapability() + RuntimeConfig.EXTRA_MEM_SIZE_FOR_LIVE,
                                TsMemoryPool.fileSize(), false);

                    } else if (!TsMemoryPool.available()) {
                        PLg.d(TAG, "downloadAllTs: reached max cache size:" + mTotalFinishedTsSize
                                + "/" + TsMemoryPool.finalCapability() + "; try to remove unused files, finished=" + mFinishedTsFiles);
                        // A full pool with nothing fetched yet means the blocks belong to other
                        // sessions, so their use marks are reset.
                        if (mFinishedTsDownloadTime.size() == 0) {
                            PLg.e(TAG, "ts memory for previous download thread is not released");
                            TsMemoryPool.resetUsedExclude(mVideoIndex); // 一般不会走进去
                        }
                        int lastTs = finishedTsCount > 0 ? mFinishedTsFiles.keyAt(finishedTsCount - 1) : 0;
                        int startTs = finishedTsCount > 0 ? mFinishedTsFiles.keyAt(0) : 0;
                        // Cache contiguous with the current download: remove the oldest segment
                        // for live streams and the super peer, move one to the extended buffer for
                        // VOD, or else wait for space.
                        if (lastTs + 1 == mCurrentToDownload.mTsIndex) { //last已经下载
                            if (mOnlyRequestP2pData && finishedTsCount > 0) {
                                PLg.d(TAG, "downloadAllTs: no consumer for super peer, remove first finished");
                                int size = mTsSize.get(startTs, 0);
                                TsMemoryFile deletedTs = mFinishedTsFiles.valueAt(0);
                                mFinishedTsFiles.removeAt(0);
                                if (deletedTs != null) {
                                    deletedTs.recycle();
                                    mTotalFinishedTsSize -= size;
                                }
                                continue;
                            }
                            // The oldest live segment goes unless the player is reading it now.
                            if (mIsLive && finishedTsCount > 0 && mLastRequiredTsIndex != startTs) {
                                PLg.d(TAG, "downloadAllTs: remove first live ts(" + startTs
                                        + ") due to no memory");
                                removeFinishedTs(startTs).recycle();
                                continue;
                            }
                            // VOD with a usable extended buffer: one segment is moved out of the
                            // pool and the download proceeds.
                            if (!mIsLive && ExtendedBuffer.available() &&
                                    ExtendedBuffer.tsCountAvailable() &&
                                    ExtendedBuffer.dailyDiskAvailable()
                                    && finishedTsCount > ExtendedBuffer.tsCount()) {
                                PLg.d(TAG, "downloadAllTs: try to release finished to exb");
                                boolean found = false;
                                for (int i = ExtendedBuffer.tsCount(); i < finishedTsCount; ++i) {
                                    TsMemoryFile ts = mFinishedTsFiles.valueAt(i);
                                    if (ts != null && ts.tsFilePath == null
                                            && ts.canSaveToExbLater) {
                                        PLg.d(TAG, "downloadAllTs: try to release finished to exb=" + ts);
                                        ts.saveToExtend(mM3u8Key);
                                        found = true;
                                        break;
                                    }
                                }
                                if (!found) {
                                    for (int i = 0; i < finishedTsCount && i < ExtendedBuffer.tsCount(); ++i) {
                                        TsMemoryFile ts = mFinishedTsFiles.valueAt(i);
                                        if (ts != null && ts.tsFilePath == null
                                                && ts.canSaveToExbLater) {
                                            PLg.d(TAG, "downloadAllTs: try to release finished to exb2=" + ts);
                                            ts.saveToExtend(mM3u8Key);
                                            break;
                                        }
                                    }
                                }
                            } else {
                                // No way to make room: the loop waits, and other readers are told
                                // the buffer is full.
                                needToWaitBeforeDownload = true;
                                PLg.v(TAG, "downloadAllTs: waiting for cache available");
                                System.setProperty("ts.proxy.enoughdata", "true");
                            }

                        } else if (lastTs + 1 < mCurrentToDownload.mTsIndex) { // 用户拖动进度条
                            PLg.v(TAG, "downloadAllTs: seek forward, current=" + mCurrentToDownload.mTsIndex
                                    + "; finished=" + mFinishedTsFiles);
                            if (RuntimeConfig.NEW_GET_UNCACHED_TS && ExtendedBuffer.available()) {
                                boolean nts = false;
                                TsMemoryFile ts = mFinishedTsFiles.valueAt(0);
                                if (ts != null && ts.mSmall != null && ts.mSmall.size() > 0) {
                                    nts = true;
                                } else {
                                    if (cacheAvailableTsCount > 3) {
                                        cacheAvailableTsCount = 3;
                                    }
                                }
                                PLg.d(TAG, "downloadAllTs: seek forward, try to release=" + finishedTsCount
                                        + "/" + cacheAvailableTsCount + "/" + nts);
                            }
                            removeBefore(cacheAvailableTsCount, mCurrentToDownload.mTsIndex, true);
                            continue;

                        } else if (startTs > mCurrentToDownload.mTsIndex) { // 拖动到之前没下载的片
                            PLg.v(TAG, "downloadAllTs: seek backward, current=" + mCurrentToDownload.mTsIndex
                                    + "; finished=" + mFinishedTsFiles);
                            int backTs = cacheAvailableTsCount + 1; //mCurrentToDownload.mTsIndex之后保留的
                            if (RuntimeConfig.NEW_GET_UNCACHED_TS && ExtendedBuffer.available()) {
                                boolean nts = false;
                                int ext_count = ExtendedBuffer.tsCount();
                                int start_idx = finishedTsCount - ext_count;
                                if (start_idx > 0) {
                                    TsMemoryFile ts = mFinishedTsFiles.valueAt(finishedTsCount - 1);
                                    if (ts != null && ts.mSmall != null && ts.mSmall.size() > 0) {
                                        nts = true;
                                        if (backTs > start_idx) {
                                            backTs = start_idx;
                                        }
                                    } else {
                                        if (backTs > 3) {
                                            backTs = 3;
                                        }
                                    }
                                } else {
                                    if (backTs > 3) {
                                        backTs = 3;
                                    }
                                }
                                PLg.d(TAG, "downloadAllTs: seek backward, try to release=" + finishedTsCount
                                        + "/" + ext_count + "/" + start_idx + "/" + backTs + "/" + nts);
                            }
                            removeAfter(backTs, mCurrentToDownload.mTsIndex, true);
                            continue;

                        } else { //删除超出容量的index大于current的记录; 比如current=4，startTs=2，lastTs=6，那么删除index 5和6两个文件
                            int delFrom = 0;
                            int laterCount = 0;
                            for (int i = finishedTsCount - 1; i >= 0; --i) {
                                int ts = mFinishedTsFiles.keyAt(i);
                                if (ts <= mCurrentToDownload.mTsIndex) {
                                    break;
                                }
                                laterCount += 1;
                                delFrom = ts;
                            }
                            int delCount = delFrom - mCurrentToDownload.mTsIndex;
                            // A bad or too large count falls back to the number of later segments.
                            if (delCount >= laterCount || delCount <= 0) {
                                delCount = laterCount;
                            }
                            boolean nts = true;
                            if (RuntimeConfig.NEW_GET_UNCACHED_TS && ExtendedBuffer.available()) {
                                int ext_count = ExtendedBuffer.tsCount();
                                int start_idx = finishedTsCount - ext_count;
                                TsMemoryFile ts;
                                if (start_idx > 0 && (ts = mFinishedTsFiles.valueAt(finishedTsCount - 1)) != null
                                        && ts.mSmall != null && ts.mSmall.size() > 0) {
                                    nts = true;
                                    if (delCount > start_idx) {
                                        delCount = start_idx;
                                    }
                                } else {
                                    nts = false;
                                }
                                PLg.d(TAG, "downloadAllTs: seek backward222, try to release=" + finishedTsCount
                                        + "/" + ext_count + "/" + start_idx + "/" + delCount + "/" + nts);
                            }
                            // With the extended buffer in use but the newest segment empty,
                            // nothing is removed and the download proceeds.
                            if (nts) {
                                PLg.v(TAG, "downloadAllTs: seek backward, current=" + mCurrentToDownload.mTsIndex
                                        + "; delete count=" + delCount + "; finished=" + mFinishedTsFiles);
                                removeAfter(delCount, mCurrentToDownload.mTsIndex, true);
                                continue;
                            }
                        }
                    }

                    // The wait is on the instance monitor, so seekTo, getMemoryStream and
                    // stopCache can end it early.
                    if (needToWaitBeforeDownload) {
                        long before = REAL_TIME_SPEED;
                        try {
                            REAL_TIME_SPEED = -1;
                            wait(waitSeconds * 1000);
                        } catch (Throwable e) {
                        }
                        if (REAL_TIME_SPEED < 0) {
                            REAL_TIME_SPEED = before;
                        }
                        if (mIsLive) {
                            waitSeconds = 1;
                        } else {
                            int next = waitSeconds + 1;
                            waitSeconds = next > 30 ? 30 : next;
                        }

                        // A seek that arrived while waiting: the half-done current download is
                        // dropped unless the target is already complete in memory.
                        if (mTsIndexNext >= 0) { //用户seek了
                            TsMemoryFile seeked = mFinishedTsFiles.get(mTsIndexNext);
                            if (seeked != null && seeked.isDownloaded()) {
                                //内存中已经被seek过了，不需要删除当前只下载一半的ts了
                                PLg.d(TAG, "downloadAllTs: user seeked to downloaded TsAAA=" + seeked);

                            } else {
                                PLg.d(TAG, "downloadAllTs: user seeked to ts index" + "AAA(" + mTsIndexNext + "), will release=" + mCurrentToDownload);
                                removeFinishedTs(mCurrentToDownload.mTsIndex);
                                if (RuntimeConfig.CLOSE_TS_WHEN_SEEK) {
                                    mCurrentToDownload.recycle();

                                } else {
                                    mDelayRecycleForSeeked.add(mCurrentToDownload);
                                }
                                resetErrorAndRetryAfterLocked(mTsIndexNext);
                                // The seek target starts from the CDN with P2P and PCDN off.
                                mCurrentToDownload = new TsMemoryFile(TsMemoryThread.this, mTsIndexNext);
                                mCurrentToDownload.mP2pOff = true;
                                mCurrentToDownload.mPcdnOff = true;
                            }
                            mTsIndexNext = -1;
                        }
                        continue;
                    } //end wait
                } //--synchronized block end --//

                boolean slowingDown = false; // 本片是否因限速而等待

                // VOD pacing for recognised sources, skipped after a seek and for indexes marked
                // after it.
                if (mYkSource != HttpNetTool.SRC_TYPE.OTHER && !mIsLive && !mUserSeeked && !mDontDelayWhenSeek.get(mCurrentToDownload.mTsIndex, false) && RuntimeConfig.isLimitSpeedOnVodEnable()) {
                    synchronized (this) {
                        long playerBuffer = caculatePlayerBufferLocked();
                        long writeTime = 0;
                        // 点播，如果缓冲时间大于预定的一个时间点，则阻塞写
                        // writeTime为0时，直接下载，写完后检查，
                        if (playerBuffer > mVodEnoughPlayerBuffer * RuntimeConfig.SPEED_MULTIPLIER) {
                            // Wait 95% of the excess buffer. Example: buffer 40000, limit 30000,
                            // multiplier 1 gives 9500.
                            writeTime = (long) ((playerBuffer / RuntimeConfig.SPEED_MULTIPLIER - mVodEnoughPlayerBuffer) * 0.95);
                            if (RuntimeConfig.canCdnGreedier(CURRENT_RELATE_SPEED)) {
                                writeTime *= RuntimeConfig.CDN_GREEDIER_BUFFER;
                            }
                            // With greedy P2P, the wait is spent downloading over P2P instead.
                            // mGreedyPp2pBufferTime lets the attempt keep retrying P2P without
                            // using up its attempts, but just while the required segment is
                            // already finished.
                            if (RuntimeConfig.GREEDY_PP2P_WHEN_LIMIT_SPEED && writeTime >= 200 && mUsePp2p && mFetchPp2pData && !mCurrentToDownload.mP2pOff && mPp2pHasStartLoad) {
                                if (mFinishedTsFiles.get(mLastRequiredTsIndex) != null) {
                                    mCurrentToDownload.mGreedyPp2pBufferTime = writeTime;
                                    if (ProxyInnerConfig.DEBUGDLOAD) {
                                        PLg.d(TAG, "downloadAllTs: skip limit speed(idx=" + mCurrentToDownload.mTsIndex + ") for using pp2p");
                                    }
                                } else {
                                    mCurrentToDownload.mGreedyPp2pBufferTime = 0;
                                    if (ProxyInnerConfig.DEBUGDLOAD) {
                                        PLg.d(TAG, "downloadAllTs: skip limit speed(idx=" + mCurrentToDownload.mTsIndex + ") for requiring it");
                                    }
                                }
                                writeTime = 0;
                            } else {
                                mCurrentToDownload.mGreedyPp2pBufferTime = 0;
                            }
                        } else {
                            mCurrentToDownload.mGreedyPp2pBufferTime = 0;
                        }

                        if (writeTime > 0) {
                            slowingDown = true;
                            // The first slowed pass marks the previous index; willDelaySending's
                            // old rule uses it.
                            if (mTsIndexShouldSlowForLimitSpeed < 0) {
                                mTsIndexShouldSlowForLimitSpeed = mCurrentToDownload.mTsIndex - 1;
                            }
                            PLg.d(TAG, "downloadAllTs: player buffer=" + playerBuffer + ", waiting time=" + writeTime
                                    + "; speed multiplier=" + RuntimeConfig.SPEED_MULTIPLIER
                                    + "; waiting index=" + mTsIndexShouldSlowForLimitSpeed + "; required=" + mLastRequiredTsIndex
                                    + "; to download=" + mCurrentToDownload.mTsIndex);
                            // The loop does not wait while the player asks for the very segment
                            // about to be downloaded.
                            if (mTsIndexShouldSlowForLimitSpeed < mCurrentToDownload.mTsIndex && mLastRequiredTsIndex != mCurrentToDownload.mTsIndex) {
                                //延迟执行下载
                                long time = System.currentTimeMillis();
                                long oldSpeed = REAL_TIME_SPEED;
                                try {
                                    REAL_TIME_SPEED = -1;
                                    wait(writeTime);
                                } catch (Throwable t) {
                                }
                                if (REAL_TIME_SPEED < 0) {
                                    REAL_TIME_SPEED = oldSpeed;
                                }
                                time = System.currentTimeMillis() - time;
                                // Woken more than 100 ms early while the required segment exists:
                                // the limit is computed again from the top of the loop.
                                if (time <= writeTime - 100) {
                                    //通过请求ts是否存在，判断是否提前结束
                                    TsMemoryFile reqTs = mFinishedTsFiles.get(mLastRequiredTsIndex);
                                    if (reqTs != null) { //请求的ts已经存在,继续下载
                                        PLg.v(TAG, "downloadAllTs: real waiting time=" + time
                                                + "; notified by requiring existed ts(" + mLastRequiredTsIndex + ")");
                                        waitSeconds = 1;
                                        continue;
                                    }
                                }
                                PLg.d(TAG, "downloadAllTs: real waiting time=" + time + "; new waiting index=" + mTsIndexShouldSlowForLimitSpeed);
                            }

                            // Same seek handling as after an idle wait: drop the unfinished
                            // current download unless the target is complete, then switch to the
                            // target.
                            if (mTsIndexNext >= 0) { //用户seek了
                                TsMemoryFile seeked = mFinishedTsFiles.get(mTsIndexNext);
                                if (seeked != null && seeked.isDownloaded()) {
                                    //内存中已经被seek过了，不需要删除当前只下载一半的ts了
                                    PLg.d(TAG, "downloadAllTs: user seeked to downloaded TsCCC=" + seeked);

                                } else {
                                    PLg.d(TAG, "downloadAllTs: user seeked to ts index" + "CCC(" + mTsIndexNext + "), will release=" + mCurrentToDownload);

                                    removeFinishedTs(mCurrentToDownload.mTsIndex);
                                    if (RuntimeConfig.CLOSE_TS_WHEN_SEEK) {
                                        mCurrentToDownload.recycle();

                                    } else {
                                        mDelayRecycleForSeeked.add(mCurrentToDownload);
                                    }
                                    resetErrorAndRetryAfterLocked(mTsIndexNext);
                                    mCurrentToDownload = new TsMemoryFile(TsMemoryThread.this, mTsIndexNext);
                                    mCurrentToDownload.mP2pOff = true;
                                    mCurrentToDownload.mPcdnOff = true;
                                }

                                mTsIndexNext = -1;
                                slowingDown = false;
                            } //end seek
                        }
                    } // end synchronized block
                } else {
                    mCurrentToDownload.mGreedyPp2pBufferTime = 0; //设为0表示该片不进行加速
                }

                if (!slowingDown) {
                    mTsIndexShouldSlowForLimitSpeed = -1;
                }

                // The player wants a failed or chunked segment: downloading pauses 200 ms at a
                // time until it asks for something else.
                if (RuntimeConfig.SUSPEND_DOWNLOAD_WHEN_REQUEST_ERROR_TS && mLastRequiredTsIndex != mCurrentToDownload.mTsIndex &&
                        (mErrorTsIndex.get(mLastRequiredTsIndex) != null ||
                                mChunkedTsIndex.contains(mLastRequiredTsIndex))) {

                    PLg.d(TAG, "downloadTs: download3 ts(idx=" + mCurrentToDownload.mTsIndex
                            + ") is suspended due to player request an error ts(idx=" + mLastRequiredTsIndex + ")");
                    try {
                        synchronized (this) {
                            wait(200);
                            waitSeconds = 1;
                            continue;
                        }
                    } catch (Throwable e) {
                    }
                }

                //p2p设置pre Count和try count值
                if (mIsLive && RuntimeConfig.PP2P_CONSULT_OPEN && !mCurrentToDownload.haveCheck) {
                    mCurrentToDownload.haveCheck = true;
                    int tsSize = mFinishedTsFiles.size();
                    if (tsSize > 0 && mFinishedTsFiles.valueAt(tsSize - 1) != null &&
                            mFinishedTsFiles.valueAt(tsSize - 1).isPp2pUploading) {
                        // The branch depends on whether the newest finished segment was fully
                        // uploaded to peers and whether it came from CDN/PCDN (mDataFrom below 2)
                        // or from P2P.
                        if (mFinishedTsFiles.valueAt(tsSize - 1).isPp2pUpload && mFinishedTsFiles.valueAt(tsSize - 1).mDataFrom < 2) {
                            mCurrentToDownload.mTryPp2pCount = mPp2pMaxRetryCount - RuntimeConfig.PP2P_RETRY_FROMCDN;
                        } else if (mFinishedTsFiles.valueAt(tsSize - 1).mDataFrom < 2) {
                            mCurrentToDownload.mTryPp2pCount = mPp2pMaxRetryCount - RuntimeConfig.PP2P_RETRY_CDNING;
                        } else {
                            mCurrentToDownload.mTryPp2pCount = mPp2pMaxRetryCount - RuntimeConfig.PP2P_RETRY_FROMP2P;
                        }
                    } else if (tsSize > 1 && mFinishedTsFiles.valueAt(tsSize - 2) != null &&
                            mFinishedTsFiles.valueAt(tsSize - 2).isPp2pUploading) {
                        mCurrentToDownload.mTryPp2pCount = mPp2pMaxRetryCount - RuntimeConfig.PP2P_PRE_RETRY;
                    }
                    // A configured count above the maximum would go negative; 0 allows every
                    // attempt.
                    if (mCurrentToDownload.mTryPp2pCount < 0) {
                        mCurrentToDownload.mTryPp2pCount = 0;
                    }
                    PLg.d(TAG, "current download tsIndex = " + mCurrentToDownload.mTsIndex + ", mTryPp2pCount=" + mCurrentToDownload.mTryPp2pCount + ", mPp2pMaxRetryCount=" + mPp2pMaxRetryCount + ", cdn_p2p_Retry_ing=" + RuntimeConfig.PP2P_RETRY_FROMCDN + "," + RuntimeConfig.PP2P_RETRY_FROMP2P + "," + RuntimeConfig.PP2P_PRE_RETRY + "," + RuntimeConfig.PP2P_RETRY_CDNING);
                    // Without the live PCDN switch the counter is set to its limit, so willUsePcdn
                    // rejects PCDN for this segment.
                    if (!RuntimeConfig.PCDN_LIVE_SWITCH) {
                        mCurrentToDownload.mTryPcdnCount = RuntimeConfig.RETRY_COUNT_OF_PCDN;
                    }
                }

                // Returns once the attempt ended, timed out or was cancelled; the settling below
                // reads its outcome.
                downloadTs(mCurrentToDownload);

                if (!mIsLive) {
                    long now = System.currentTimeMillis();
                    // Every 60 s of VOD the pacing threshold grows by one step, until it reaches
                    // ten times the configured value or 120000.
                    if (now - last > 60000 && mVodEnoughPlayerBuffer < RuntimeConfig.PLAYER_BUFFER_VOD_AS_ENOUGH * 10
                            && mVodEnoughPlayerBuffer < 1000 * 120) {
                        last = now;
                        if (RuntimeConfig.LIMIT_SPEED_NEW) {
                            mVodEnoughPlayerBuffer += RuntimeConfig.PLAYER_BUFFER_VOD_STEP;
                        } else {
                            mVodEnoughPlayerBuffer += 5000;
                        }
                    }
                }

                int seekIndex = -1;
                synchronized (this) {
                    PLg.d(TAG, "finished ts=" + mFinishedTsFiles);

                    // Prefetch for onlySee, when enough segments are finished ahead of the player,
                    // the current download is complete and no seek happened.
                    if (mPotentialSeekTs != null && mPotentialSeekTs.length > 0 && mNextWillSeek[0] == null
                            && mFinishedTsFiles.size() > RuntimeConfig.FINISHED_TS_COUNT_TO_SUPPORT_ONLY_SEE
                            && mCurrentToDownload.isDownloaded() && mCurrentToDownload.mTsIndex
                            >= mLastRequiredTsIndex + RuntimeConfig.FINISHED_TS_COUNT_TO_SUPPORT_ONLY_SEE
                            && !mUserSeeked) {
                        int nextSeek = -1;
                        for (int i = 0; i < mPotentialSeekTs.length; ++i) {
                            // The first potential target more than one index past the current
                            // download is chosen.
                            if (mPotentialSeekTs[i] > mCurrentToDownload.mTsIndex + 1) {
                                nextSeek = mPotentialSeekTs[i];
                                break;
                            }
                        }
                        if (nextSeek > 0) {
                            PLg.d(TAG, "find next will seek=" + nextSeek + "; available=" + TsMemoryPool.availableSize() + "; avg=" + mAvgTsSize);
                            // Bytes of earlier slots count as memory that dropping them would
                            // free.
                            int left = 0; //前面mNextWillSeek已下载的大小
                            for (int i = 0; i < 2; ++i) {
                                for (int j = 0; j < i; ++j) {
                                    if (mNextWillSeek[j] == null) continue;
                                    left += mNextWillSeek[j].mDownloadedSize;
                                }
                                if (mNextWillSeek[i] != null) {
                                    if (mNextWillSeek[i].mTsIndex != nextSeek + i || !mNextWillSeek[i].isDownloaded()) {
                                        mNextWillSeek[i].recycle(); //删除，尝试重新下载
                                        mNextWillSeek[i] = null;
                                    } else {
                                        continue;
                                    }
                                }
                                // Slot i needs room for (1.2 + i) average segments. Example: avg
                                // 1,000,000 needs 1,200,000 for slot 0 and 2,200,000 for slot 1.
                                if (TsMemoryPool.availableSize() + left > mAvgTsSize * (1.2f + i)) {
                                    mNextWillSeek[i] = new TsMemoryFile(TsMemoryThread.this, nextSeek + i);

                                } else if (mCurrentToDownload.mTsIndex > mLastRequiredTsIndex
                                        + RuntimeConfig.FINISHED_TS_COUNT_TO_SUPPORT_ONLY_SEE + i) {
                                    // Short of memory, a downloaded segment far enough ahead of
                                    // the player is recycled to make room.
                                    PLg.d(TAG, "release downloaded=" + mCurrentToDownload + " to support only see XXX");
                                    mCurrentToDownload.recycle();
                                    mNextWillSeek[i] = new TsMemoryFile(TsMemoryThread.this, nextSeek + i);
                                }
                            }
                        }
                    }

                    //如果没有删除之前的一个片，需要找出此次需要下载的片
                    for (int i = 0; i < 2; ++i) {
                        if (mNextWillSeek[i] != null && !mNextWillSeek[i].isDownloaded()) {
                            seekIndex = i;
                            break;
                        }
                    }
                }

                if (seekIndex >= 0) {
                    // A prefetch downloads like an ordinary segment, with the longer timeout
                    // downloadTs gives non-current files.
                    downloadTs(mNextWillSeek[seekIndex]);
                    synchronized (this) {
                        // asyncDownloadTs put the prefetch among the finished files, so it is
                        // taken out again and kept just in its slot until the player asks for it.
                        if (mNextWillSeek[seekIndex] != null && mNextWillSeek[seekIndex].isDownloaded()
                                && mFinishedTsFiles.get(mNextWillSeek[seekIndex].mTsIndex) != null) {
                            //需要删除已经下载的
                            mFinishedTsFiles.delete(mNextWillSeek[seekIndex].mTsIndex);
                            mTotalFinishedTsSize -= mNextWillSeek[seekIndex].mFileSize;
                            if (mFinishedTsFiles.size() > 0) {
                                mAvgTsSize = mTotalFinishedTsSize / mFinishedTsFiles.size();
                            }
                        }
                    }
                }


                boolean finished = false;
                int failedTsIndex = mCurrentToDownload.mTsIndex;

                // Settles the attempt under the monitor; each branch leaves a valid
                // mCurrentToDownload behind.
                synchronized (this) {
                    // A seek arrived during the download: keep a complete segment in the cache,
                    // set the incomplete one aside, then switch to the target unless it is already
                    // complete.
                    if (mTsIndexNext >= 0) {
                        //下载当前片时有seek请求
                        if (mCurrentToDownload.isDownloaded()) {
                            if (mFinishedTsFiles.get(mCurrentToDownload.mTsIndex) == null) {
                                mFinishedTsFiles.put(mCurrentToDownload.mTsIndex, mCurrentToDownload);
                                mTotalFinishedTsSize += mCurrentToDownload.mFileSize;
                                mAvgTsSize = mTotalFinishedTsSize / mFinishedTsFiles.size();
                                finished = true;
                            }
                        } else {
                            if (RuntimeConfig.CLOSE_TS_WHEN_SEEK) {
                                mCurrentToDownload.recycle();

                            } else {
                                mDelayRecycleForSeeked.add(mCurrentToDownload);
                            }
                        }

                        TsMemoryFile seeked = mFinishedTsFiles.get(mTsIndexNext);
                        if (seeked != null && seeked.isDownloaded()) {
                            //内存中已经被seek过了，不需要删除当前只下载一半的ts了
                            PLg.d(TAG, "downloadAllTs: user seeked to downloaded TsBBB=" + seeked);

                        } else {
                            PLg.d(TAG, "downloadAllTs: user seeked to ts index" + "BBB(" + mTsIndexNext + "), will release=" + mCurrentToDownload);
                            resetErrorAndRetryAfterLocked(mTsIndexNext);
                            mCurrentToDownload = new TsMemoryFile(TsMemoryThread.this, mTsIndexNext);
                            mCurrentToDownload.mP2pOff = true;
                            mCurrentToDownload.mPcdnOff = true;
                        }

                        mTsIndexNext = -1;

                    } else if (mFinishedTsFiles.get(mCurrentToDownload.mTsIndex) != null) {
                        //此次提前写入了该ts,不需要创建了
                        finished = true;
                        PLg.v(TAG, "downloadAllTs: finish current=" + mCurrentToDownload.mTsIndex
                                + "; retry count=" + mCurrentToDownload.mRetryCount);
                        // Two or more segments ahead of the player counts as enough data.
                        if (mLastRequiredTsIndex >= 0 && mCurrentToDownload.mTsIndex - mLastRequiredTsIndex >= 2) {
                            System.setProperty("ts.proxy.enoughdata", "true");
                        }
                        int index = mCurrentToDownload.mTsIndex + 1;
                        mCurrentToDownload = new TsMemoryFile(TsMemoryThread.this, index);

                    } else if (mChunkedTsIndex.contains(mCurrentToDownload.mTsIndex)) {
                        //无法确认文件大小
                        PLg.e(TAG, "downloadAllTs: no content length for current ts index=" + mCurrentToDownload.mTsIndex);
                        TsMemoryStream stream = findSendingStream(mCurrentToDownload.mTsIndex);
                        if (stream != null) {
                            stream.markExitAndContinueCDN();
                        }
                        mCurrentToDownload.recycle();
                        int index = mCurrentToDownload.mTsIndex + 1;
                        mCurrentToDownload = new TsMemoryFile(TsMemoryThread.this, index);

                    } else if (mErrorTsIndex.get(mCurrentToDownload.mTsIndex) != null) {
                        //重复下载错误的
                        PLg.e(TAG, "downloadAllTs: error download111=" + mCurrentToDownload.mTsIndex
                                + "; retry count=" + mCurrentToDownload.mRetryCount);
                        TsMemoryStream stream = findSendingStream(mCurrentToDownload.mTsIndex);
                        if (stream != null) {
                            stream.markExitAndContinueCDN();
                        }
                        mCurrentToDownload.recycle();
                        int index = mCurrentToDownload.mTsIndex + 1;
                        mCurrentToDownload = new TsMemoryFile(TsMemoryThread.this, index);

                    } else if (mCurrentToDownload.isDownloaded()) { // 理论上不会进入此分支
                        PLg.e(TAG, "downloadAllTs: ERROR!!!! should not go here!!! current=" + mCurrentToDownload.mTsIndex);
                        if (mFinishedTsFiles.get(mCurrentToDownload.mTsIndex) == null) {
                            mFinishedTsFiles.put(mCurrentToDownload.mTsIndex, mCurrentToDownload);
                            mTotalFinishedTsSize += mCurrentToDownload.mFileSize;
                            mAvgTsSize = mTotalFinishedTsSize / mFinishedTsFiles.size();
                            finished = true;
                        }
                        if (mLastRequiredTsIndex >= 0 && mCurrentToDownload.mTsIndex - mLastRequiredTsIndex >= 2) {
                            System.setProperty("ts.proxy.enoughdata", "true");
                        }
                        int index = mCurrentToDownload.mTsIndex + 1;
                        mCurrentToDownload = new TsMemoryFile(TsMemoryThread.this, index);

                    } else if (mCurrentToDownload.mRetryCount + 1 >= RuntimeConfig.RETRY_COUNT_WHEN_ERROR) {
                        mCurrentToDownload.mRetryCount++;
                        PLg.e(TAG, "downloadAllTs: error download222="
                                + mCurrentToDownload.mTsIndex + "; retry count=" + mCurrentToDownload.mRetryCount);
                        TsMemoryFile error = createError(mCurrentToDownload); // 生成错误ts,进入errorTsIndex对应里面
                        mLastErrorInfo = error;
                        mErrorTsIndex.put(error.mTsIndex, error);
                        TsMemoryStream stream = findSendingStream(mCurrentToDownload.mTsIndex);
                        if (stream != null) {
                            stream.markError(mCurrentToDownload.mErrorCode, mCurrentToDownload.info);
                        }
                        mCurrentToDownload.recycle();
                        int index = mCurrentToDownload.mTsIndex + 1;
                        mCurrentToDownload = new TsMemoryFile(TsMemoryThread.this, index);
                    } else { // mCurrentToDownload.mRetryCount < retry_count ，那么继续重试
                        // Retry: the failed attempt is charged to the source it used. P2P is
                        // charged unless it is greedy, PCDN next, otherwise the main retry count,
                        // which switches VOD to the backup URL at RETRY_COUNT_OF_MAIN_URL.
                        boolean usePp2p = mUsePp2p && mFetchPp2pData && ProxyP2pUtil.isPp2pStarted() && !mCurrentToDownload.mP2pOff &&
                                (mCurrentToDownload.mTryPp2pCount < mPp2pMaxRetryCount || mCurrentToDownload.mGreedyPp2pBufferTime >= 200);

                        boolean usePcdn = mUsePcdn && ProxyP2pUtil.isPcdnStarted(mIsLive) && !mCurrentToDownload.mPcdnOff &&
                                mCurrentToDownload.mTryPcdnCount < RuntimeConfig.RETRY_COUNT_OF_PCDN;

                        PLg.v(TAG, "downloadAllTs: current=" + mCurrentToDownload.mTsIndex
                                + "; retry count=" + mCurrentToDownload.mRetryCount
                                + "; private p2p=" + usePp2p
                                + "; private p2p retry count=" + mCurrentToDownload.mTryPp2pCount
                                + "; greedy pp2p buffer=" + mCurrentToDownload.mGreedyPp2pBufferTime
                                + "; pcdn=" + usePcdn
                                + "; pcdn retry count=" + mCurrentToDownload.mTryPcdnCount);
                        if (usePp2p) {
                            if (mCurrentToDownload.mGreedyPp2pBufferTime < 200) {
                                mCurrentToDownload.mTryPp2pCount++;
                            }

                        } else if (usePcdn) {
                            mCurrentToDownload.mTryPcdnCount++;

                        } else {
                            mCurrentToDownload.mRetryCount++;
                            if (mCurrentToDownload.mRetryCount >= RuntimeConfig.RETRY_COUNT_OF_MAIN_URL && !mIsLive) {
                                mCurrentToDownload.mBackup = true;
                            }
                        }
                    }
                    // A peer waiting on this segment no longer needs the wake-up once it is
                    // finished.
                    if (finished && mCurrentDownloadAndUpload != null && mCurrentDownloadAndUpload.getTsIndex() == failedTsIndex) {
                        mCurrentDownloadAndUpload = null;
                    }

                    //再判断是否应该使用下一个特定的seek
                    for (int i = 0; i < 2; ++i) {
                        if (mNextWillSeek[i] != null && mCurrentToDownload.mTsIndex == mNextWillSeek[i].mTsIndex) {
                            PLg.d(TAG, "download to potential ts=" + mNextWillSeek[i]);
                            if (!mNextWillSeek[i].isDownloaded()) {
                                mNextWillSeek[i].recycle(); //删除，尝试重新下载
                                mNextWillSeek[i] = null;
                                break;
                            } else {
                                mCurrentToDownload = mNextWillSeek[i];
                                mNextWillSeek[i] = null;
                                if (mFinishedTsFiles.get(mCurrentToDownload.mTsIndex) == null) {
                                    mFinishedTsFiles.put(mCurrentToDownload.mTsIndex, mCurrentToDownload);
                                    mTotalFinishedTsSize += mCurrentToDownload.mFileSize;
                                    mAvgTsSize = mTotalFinishedTsSize / mFinishedTsFiles.size();
                                    finished = true;
                                }
                                if (mLastRequiredTsIndex >= 0 && mCurrentToDownload.mTsIndex - mLastRequiredTsIndex >= 2) {
                                    System.setProperty("ts.proxy.enoughdata", "true");
                                }
                                int index = mCurrentToDownload.mTsIndex + 1;
                                mCurrentToDownload = new TsMemoryFile(TsMemoryThread.this, index);
                            }
                        }
                    }
                }

                // Peers learn about the new segment after the monitor is released.
                if (finished && mPrivateP2pUploadEnabled) {
                    ThreadPool.execute(mBroadcastFinishedTs);
                }
                waitSeconds = 1;
            } //--while loop download loop body end --//
        } catch (Throwable t) {
            PLg.e(TAG, "downloadAllTs error", t);
        }
        PLg.d(TAG, "downloadAllTs: exit=" + mExitThread + "; mCurrent=" + mCurrentToDownload + "; mTsIndexNext=" + mTsIndexNext);
        // Remembers the error for the next playback of the same vid; an error-free exit keeps the
        // previous error when the vid is unchanged.
        synchronized (TsMemoryThread.class) {
            if (PREVIOUS_ERROR_VID == null || !PREVIOUS_ERROR_VID.equals(mVid) || mLastErrorInfo != null)
                PREVIOUS_ERROR_VID_INFO = mLastErrorInfo;
            PREVIOUS_ERROR_VID = mVid;
        }

        // Stop serving peers before the cache is released.
        if (mPrivateP2pUploadEnabled) {
            mPrivateP2pUploadEnabled = false;
            P2pManager.getInstance().setUploadCallback(null);
        }
        if (mUsePp2p && ProxyP2pUtil.isPp2pStarted()) {
            P2pManager.getInstance().stopLoad();
        }
        try {
            try {
                // 增加P2P数据统计项目
                HashMap<String, String> statics = new HashMap<>();
                // Byte totals for the playback; the PCDN total is reported as 0.
                statics.put("pk_p2p_b_total", String.valueOf(mTotalBytes)); //总下载量
                statics.put("pk_p2p_b_pcdn", "0"); //PCDN下载量
                statics.put("pk_p2p_b_pp2p", String.valueOf(mTotalBytesFromPp2p)); //P2P下载量
                statics.put("pk_p2p_b_ad", String.valueOf(mTotalBytesForAd)); //广告下载量
                statics.put("pk_p2p_b_upload", String.valueOf(mTotalBytesUpload)); //上传量
                statics.put("pk_extra", "99802");
                statics.put("99802", "ProxyConst.PROXY_EXTRA_P2P_SHARED_BYTES");

                String vid = "";
                String type = "";
                // The statistics vid is the test key, the last path segment of a live URL, or the
                // vid parameter for VOD.
                if (ProxyP2pTest.isTestM3u8(mM3u8Key)) {
                    vid = ProxyP2pTest.getTestKey();
                } else if (mIsLive) {
                    Uri uri = Uri.parse(mM3u8Url);
                    String path = uri.getPath();
                    int index = path.lastIndexOf('/');
                    if (index >= 0) {
                        path = path.substring(index + 1);
                    }
                    vid = path;
                } else {
                    vid = ProxyUtils.findParam(mM3u8Url, "vid=", "&", true);
                    type = ProxyUtils.findParam(mM3u8Url, "type=", "&", true);
                }
                if (TextUtils.isEmpty(vid)) {
                    vid = "null";
                }
                if (TextUtils.isEmpty(type)) {
                    type = "null";
                }
                statics.put("pk_p2p_v", vid); //视频id,vid
                statics.put("pk_p2p_f", type);

                UtWrapper.UtManager.sendCustomerEvent("ott_player_ts_proxy_statics", statics);

                // Closes the last source-switch record with the bytes fetched since the last
                // switch.
                long detalDownload = mTotalBytes - mTotalBytesBeforeSwitchSource;
                HashMap<String, String> lastSource = new HashMap<>();
                lastSource.put("source_cur", String.valueOf(mPreTsDataFrom));
                lastSource.put("source_to", "-1");
                lastSource.put("downloadsize", String.valueOf(detalDownload));
                lastSource.put("reason", "end_" + mPreTsDataFrom);

                lastSource.put("pk_extra", "100005");
                PLg.d(TAG, "downloadAllTs exit, last source detail=" + lastSource);
                UtWrapper.UtManager.sendCustomerEvent("ott_player_ts_proxy_statics", lastSource);

                // After more than 20971520 bytes, the device counts as a super peer when its
                // uploads reach AS_SUPER_SHARED_PEER × downloads. The flag is stored when it turns
                // on, or when it turns off under a ratio raised by more than 0.01.
                if (mTotalBytes > 20971520 && RuntimeConfig.AS_SUPER_SHARED_PEER > 0) { //需要大于20M
                    boolean isSuperPeer = false;
                    if (mTotalBytesUpload >= mTotalBytes * RuntimeConfig.AS_SUPER_SHARED_PEER) {
                        isSuperPeer = true;
                    }
                    boolean lastSuperValue = ProxyConfig.sContext.getSharedPreferences("super_peer", Context.MODE_PRIVATE).getBoolean("is_super", false);
                    float lastSuperRatio = ProxyConfig.sContext.getSharedPreferences("super_peer", Context.MODE_PRIVATE).getFloat("value", 100f);
                    if ((isSuperPeer && !lastSuperValue) ||
                            (!isSuperPeer && lastSuperValue && RuntimeConfig.AS_SUPER_SHARED_PEER > lastSuperRatio + 0.01f)) {
                        SharedPreferences pref = ProxyConfig.sContext.getSharedPreferences("super_peer", Context.MODE_PRIVATE);
                        pref.edit()
                                .putBoolean("is_super", isSuperPeer)
                                .putFloat("value", RuntimeConfig.AS_SUPER_SHARED_PEER)
                                .commit();
                    }
                }
            } catch (Throwable t) {
            }

            // Streams still open are told to clear their memory when closed.
            int sendingSize = mCurrentSending.size();
            for (int i = 0; i < sendingSize; ++i) {
                TsMemoryStream ms = mCurrentSending.get(i);
                if (ms != null) {
                    ms.markClearOnClose();

                    ms.close();
                }
            }
            mCurrentSending.clear();
        } catch (Throwable t) {
        }

        // Maps are cleared and files collected under the monitor; the files are recycled after it
        // is released.
        ArrayList<TsMemoryFile> allFiles = new ArrayList<>();
        synchronized (this) {
            mFinishedTsDownloadTime.clear();
            mFinishedTsRetryCount.clear();
            mTsSize.clear();
            mTsSizeWhileLoading.clear();
            mTotalFinishedTsSize = 0;

            if (mCurrentToDownload != null) {
                mCurrentToDownload.recycle();
            }
            mCurrentToDownload = null;
            mTsIndexNext = -1;
            // The mid-point copy loses its keep and recycled flags before it joins the files
            // recycled below.
            if (mMidPointTsFile != null) {
                mMidPointTsFile.mKeepForMidPoints = false;
                mMidPointTsFile.mRecycled = false;
                allFiles.add(mMidPointTsFile);
                mMidPointTsFile = null;
            }
            for (int i = 0, size = mFinishedTsFiles.size(); i < size; ++i) {
                allFiles.add(mFinishedTsFiles.valueAt(i));
            }
            mFinishedTsFiles.clear();
            //错误信息
            mChunkedTsIndex.clear();
            mErrorTsIndex.clear();
            // Prefetch slots are recycled inside the monitor.
            for (int i = 0; i < 2; ++i) {
                if (mNextWillSeek[i] != null) {
                    mNextWillSeek[i].recycle();
                }
                mNextWillSeek[i] = null;
            }
        }

        for (int i = 0; i < allFiles.size(); ++i) {
            TsMemoryFile tsFile = allFiles.get(i);
            if (tsFile != null)
                tsFile.recycle();
        }
        allFiles.clear();


        // Pool blocks tagged with this session's index are marked unused, and this key's
        // extended-buffer files are released.
        TsMemoryPool.resetUsed(mVideoIndex);
        ExtendedBuffer.release(mM3u8Key);
        // An enlarged pool is cut back to the size seen at construction.
        if (mMemoryPoolResized) {
            //释放内存,恢复原来的设置
            int before = TsMemoryPool.finalCapability();
            TsMemoryPool.clearLargeMemory(mMemoryPoolSize);
            int after = TsMemoryPool.finalCapability();
            PLg.d(TAG, "0x" + Integer.toHexString(hashCode()) + ", download exit, memory size started=" + mMemoryPoolSize
                    + ", memory size finished=" + before + "/" + after
                    + ", memory size released=" + (before - after));
        }

        clearPP2PCache();
    }

    // State shared between downloadTs and the pooled download task
    private static class AsyncDownloader {
        /**
         * Set by the pool task when asyncDownloadTs returns; downloadTs waits on this object's
         * monitor for it.
         */
        private boolean mFinished = false;
        /**
         * Set once the attempt reads from private P2P, which grants the extra wait time in
         * downloadTs.
         */
        private boolean mUsingP2p = false;
    }

    /**
     * True while the thread runs, no seek points elsewhere, and no timeout has cancelled this
     * attempt. downloadTs cancels an attempt by raising mTimeoutIndex.
     */
    public boolean shouldContinue(TsMemoryFile tsFile, int timeoutIdx) {
        synchronized (this) {
            return !mExitThread
                    && (mTsIndexNext < 0 || mTsIndexNext == tsFile.mTsIndex)
                    && timeoutIdx == tsFile.mTimeoutIndex;
        }
    }

    /**
     * Same test without the attempt check, for callers not holding the monitor.
     */
    public boolean shouldContinue(int tsIndex) {
        synchronized (this) {
            return shouldContinueLocked(tsIndex);
        }
    }

    /**
     * Runs for a file about to be recycled. A mid-point file is saved or kept in mMidPointTsFile,
     * which takes over its blocks. Any other file's local P2P cache copy, extended-buffer file or
     * forced file is released.
     */
    public void onBeforeTsFileRecycled(TsMemoryFile tsFile) {
        // check save to extend buffer
        if (mMidPointTsFile != null && !mMidPointTsFile.mKeepForMidPoints) {
            PLg.d(TAG, "try release old ts file for mid point1=" + mMidPointTsFile);
            TsMemoryFile old = mMidPointTsFile;
            mMidPointTsFile = null;
            old.recycle();
        }
        // Mid-point file that can be saved: save it to the extended buffer if needed, then keep a
        // copy if saved or if the pool holds at least 8 such files. Example: 16,000,000 capacity /
        // 1,500,000 bytes = 10, so it is kept.
        if (tsFile.mKeepForMidPoints && (tsFile.canSaveToExbLater || tsFile.tsFilePath != null)) {
            TsMemoryFile old = mMidPointTsFile;
            mMidPointTsFile = null;
            // 已经保存过
            if (old != null && old != tsFile) {
                PLg.d(TAG, "try release old ts file for mid point2=" + old);
                old.mKeepForMidPoints = false;
                old.recycle();
            }
            if ((RuntimeConfig.FORCE_TO_EXB_FOR_MIDPOINT || tsFile.canSaveToExbLater) && tsFile.tsFilePath == null) {
                tsFile.saveToExtend(mM3u8Key, true);
            }
            if (tsFile.tsFilePath != null
                    || (TsMemoryPool.finalCapability() / tsFile.mFileSize) >= 8) {
                PLg.d(TAG, "kept for midpoint=" + tsFile);
                mMidPointTsFile = new TsMemoryFile(this, tsFile.mTsIndex);
                mMidPointTsFile.mKeepForMidPoints = true;
                copyAndClear(tsFile, mMidPointTsFile);
            }
        } else {
            if (tsFile.mKeepForMidPoints) {
                TsMemoryFile old = mMidPointTsFile;
                mMidPointTsFile = null;
                //已经保存过，需要释放老的缓存文件
                if (old != null && old != tsFile) {
                    PLg.d(TAG, "try release old ts file for mid point3=" + old);
                    old.mKeepForMidPoints = false;
                    old.recycle();
                }
                // Single-pass block; break skips the forced save when FORCE_SAVE_MIDPOINT is off
                // or the save fails.
                do {
                    if (!RuntimeConfig.FORCE_SAVE_MIDPOINT){
                        break;
                    }
                    tsFile.forceSaveAfterMidPoint(mM3u8Key);
                    PLg.d(TAG, "kept for midpoint=" + tsFile+"; path="+tsFile.forceSavePath);
                    if (tsFile.forceSavePath == null) {
                        break;
                    }
                    mMidPointTsFile = new TsMemoryFile(this, tsFile.mTsIndex);
                    mMidPointTsFile.mKeepForMidPoints = true;
                    copyAndClear(tsFile, mMidPointTsFile);
                    return;
                } while (false);
            }
            // Segments marked for the local P2P cache are stored from the extended buffer when it
            // is not on internal storage.
            if (tsFile.saveToP2pCacheLater && !ExtendedBuffer.isInternalStorage()) {
                if (ProxyInnerConfig.DEBUGSEND) PLg.d(TAG, "before save exb to p2pcache");
                boolean result = P2PCacheMgr.getInstance().playingSave(mVid, mQua, tsFile);
                PLg.d(TAG, "save exb to p2pcache result=" + result + "; " + "ts=" + tsFile + "; path="+tsFile.tsFilePath);
            }
            // An extended-buffer copy is released and the method stops here.
            if (tsFile.tsFilePath != null) {
                if (ProxyInnerConfig.DEBUGSEND) PLg.d(TAG, "before release exb:" + tsFile);
                // 如果已经保存下来
                ExtendedBuffer.release(mM3u8Key, tsFile, tsFile.mFileSize);
                if (ProxyInnerConfig.DEBUGSEND) PLg.d(TAG, "after release exb:" + tsFile);
                return;
            }
            // A forced copy of a segment after the mid point is deleted from disk; delete failures
            // are ignored.
            if (tsFile.forceSavePath != null) {
                do {
                    PLg.d(TAG, "try to release cached ts after mid point ad");
                    try {
                        File removeFile = new File(tsFile.forceSavePath);
                        removeFile.delete();
                    } catch (Throwable t) {
                    }
                    PLg.d(TAG, "release cached ts after mid point ad");
                } while (false);
            }
        }
    }

    public void onAfterTsFileRecycled(TsMemoryFile tsFile) {

    }

    /**
     * Caller must hold the instance monitor.
     */
    private boolean shouldContinueLocked(int tsIndex) {
        return !mExitThread
                && (mTsIndexNext < 0 || mTsIndexNext == tsIndex);
    }

    //生成一个新的TsMemoryFile，其中已下载信息，缓存文件之类的都不要，只保留错误相关信息
    private TsMemoryFile createError(TsMemoryFile src) {
        // The null owner keeps this copy outside the thread's bookkeeping; just the download and
        // error details of src are kept.
        TsMemoryFile err = new TsMemoryFile(null, src.mTsIndex);
        err.mFileSize = src.mFileSize;
        err.mDownloadTime = src.mDownloadTime;
        err.mDownloadedSize = src.mDownloadedSize;
        err.mErrorCode = src.mErrorCode;
        err.info.putAll(src.info);
        err.headerFields = src.headerFields;
        err.cdnIp = src.cdnIp;
        err.tsUrl = src.tsUrl;
        err.cdn302Ip = src.cdn302Ip;
        err.tsUrl302 = src.tsUrl302;
        err.mDurationMS = src.mDurationMS;
        return err;
    }

    /**
     * Moves src's data to dst when both have the same index: fields are copied, the block list is
     * moved and src's list emptied, so one set of blocks has one owner.
     */
    private void copyAndClear(TsMemoryFile src, TsMemoryFile dst) {
        if (src.mTsIndex != dst.mTsIndex) {
            return;
        }
        dst.tsUrl = src.tsUrl;
        dst.mFileSize = src.mFileSize;
        dst.mDownloadTime = src.mDownloadTime;
        dst.mDownloadedSize = src.mDownloadedSize;
        dst.mDataFrom = src.mDataFrom;
        dst.tsFilePath = src.tsFilePath;
        dst.forceSavePath = src.forceSavePath;
        dst.canSaveToExbLater = src.canSaveToExbLater;
        dst.saveToP2pCacheLater = src.saveToP2pCacheLater;
        dst.mSmall.addAll(src.mSmall);
        src.mSmall.clear();
        dst.info.putAll(src.info);
        dst.headerFields = src.headerFields;
        dst.cdnIp = src.cdnIp;
        dst.cdn302Ip = src.cdn302Ip;
        dst.tsUrl302 = src.tsUrl302;
        dst.mDurationMS = src.mDurationMS;
        dst.mRealTsIndex = src.mRealTsIndex;
    }

    /**
     * Runs one attempt for tsFile. Without asynchronous download it runs inline. Otherwise it runs
     * on TsThreadPool while this thread waits with a timeout derived from the segment length and
     * buffer. On timeout or a stuck transfer it cancels the attempt and switches the file to its
     * next source.
     */
    private void downloadTs(final TsMemoryFile tsFile) {
        boolean delayInit = false;
        synchronized (this) {
            if (mFinishedTsDownloadTime.size() > 2) {
                delayInit = true;
            }
        }
        // Delayed init runs outside the monitor because it calls configuration and cache services.
        if (delayInit) {
            toDelayInit();
        }
        // Without async download enabled for the current mode, or for a non-Youku source, download directly
        if ((!mIsLive && !RuntimeConfig.USE_ASYNC_DOWNLOAD_TS) ||
                (mIsLive && !RuntimeConfig.LIVE_USE_ASYNC_DOWNLOAD_TS) ||
                mYkSource != HttpNetTool.SRC_TYPE.YOUKU) {
            asyncDownloadTs(tsFile, null);
            return;
        }
        if (tsFile == null || !shouldContinue(tsFile.mTsIndex)) {
            return;
        }
        HlsMediaPlaylist.Segment segment = M3u8Data.getTsInfo(mM3u8Key, tsFile.mTsIndex);
        AsyncDownloader asyncDownloader;
        synchronized (this) {
            if (segment == null) {
                PLg.e(TAG, "downloadTs: invalid argument");
                TsMemoryFile err = createError(tsFile);
                mLastErrorInfo = err;
                mErrorTsIndex.put(err.mTsIndex, err);
                return;
            }
            if (mFinishedTsFiles.get(tsFile.mTsIndex) != null || tsFile.isDownloaded()) {
                PLg.d(TAG, "downloadTs: already finished(" + tsFile.mTsIndex + ")");
                return;
            }
            // A fresh handshake object per attempt, so a late-finishing earlier task cannot signal
            // this one.
            asyncDownloader = new AsyncDownloader();
        }
        final AsyncDownloader downloader = asyncDownloader;
        final long timeStart = System.currentTimeMillis();
        final long startSize = tsFile.mDownloadedSize;
        PLg.d(TAG, "before enter downloadTs index=" + tsFile.mTsIndex);
        TsThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    asyncDownloadTs(tsFile, downloader);
                } catch (Throwable th) {
                }
                synchronized (downloader) {
                    // Signals the waiting loop even if the download threw.
                    downloader.mFinished = true;
                    downloader.notify();
                }
            }
        });
        // The base timeout is the segment's length in the mDurationMS scale.
        long timeout = (long) (segment.durationUs * 1000f);
        long pp2pExtraTime = 0;
        synchronized (this) {
            // Live: a buffer between one and two segment lengths becomes the timeout.
            if (mIsLive) {
                long playerBuffer = caculatePlayerBufferLocked();
                if (playerBuffer > timeout && playerBuffer < 2 * timeout) {
                    timeout = playerBuffer;
                }
            } else if (tsFile.mTsIndex != mCurrentToDownload.mTsIndex) {
                timeout *= 1.2;
            } else if (mHasSeekNotify || mUserSeeked) {
                timeout *= 1.3;
            } else {
                long playerBuffer = caculatePlayerBufferLocked();
                if (playerBuffer > 0) {
                    // Greedy VOD with stalls behind it: P2P reads get an extra wait of the buffer
                    // minus two segment lengths. Example: buffer 30000, length 6000: 24000 - 6000
                    // = 18000.
                    if (RuntimeConfig.canGreedier()
                            && mRealLoadingCount >= RuntimeConfig.GREEDIER_PP2P_BY_LOADING_COUNT
                            && ExtendedBuffer.tsCount() >= 0) {
                        pp2pExtraTime = (long) (playerBuffer / RuntimeConfig.SPEED_MULTIPLIER) - timeout;
                        if (pp2pExtraTime > timeout) {
                            pp2pExtraTime -= timeout;
                        } else {
                            pp2pExtraTime = 0;
                        }
                    } else if (playerBuffer > 2 * timeout) {
                        timeout *= 1.8;
                    } else if (playerBuffer > timeout) {
                        timeout = (long) (playerBuffer * 0.8);
                    }
                }
            }
        }
        synchronized (downloader) {
            // Example: timeout 6000 with a switch ratio of 0.5 gives 3000, raised to
            // LEAST_TIME_TO_SWITCH_IF_NO_BYTES if below it.
            long timeToSwitch = (long) (timeout * RuntimeConfig.TIME_TO_SWITCH_IF_NO_BYTES);
            if (timeToSwitch < RuntimeConfig.LEAST_TIME_TO_SWITCH_IF_NO_BYTES) {
                timeToSwitch = RuntimeConfig.LEAST_TIME_TO_SWITCH_IF_NO_BYTES;
            }
            TsMemoryFile headTsFile = FirstTsDownloader.getTsFile();
            int headTsIndex = headTsFile != null ? headTsFile.mTsIndex : -1;
            boolean maybeStuck = false;
            long timePass;
            // Polls every 100 ms. Time waiting for pool memory extends the timeout; a pending seek
            // or the task's end breaks the loop. The timeout is enforced just for hosts with range
            // support.
            while (true) {
                timePass = System.currentTimeMillis() - timeStart;
                long waitForWriteTime = (!TsMemoryPool.available() ? 1000 : 0);
                if ((timePass >= ((timeout + tsFile.mWaitTimeForWrite + waitForWriteTime) + (downloader.mUsingP2p ? pp2pExtraTime : 0)) && mHostSupportRange)
                        || downloader.mFinished || mTsIndexNext >= 0) {
                    break;
                }
                try {
                    downloader.wait(100);
                } catch (Throwable th) {
                }
                // Stuck: not the preloaded segment, past the switch time, and under 0x2800 new
                // bytes.
                if (tsFile.mTsIndex != headTsIndex // 下载的点播文件已经没有已下载的头部文件
                        && timePass - tsFile.mWaitTimeForWrite > timeToSwitch // 下载时间超过了切换的下限时间
                        && tsFile.mDownloadedSize - startSize < 0x2800) { // 下载的数据小于10K
                    maybeStuck = true;
                    break;
                }
            }
            // Timed out, stuck, or already off P2P with little progress: the attempt is cancelled
            // and the next source is switched on, in the order P2P off, PCDN off, backup URL, next
            // CDN.
            if (timePass >= (timeout + tsFile.mWaitTimeForWrite) + (downloader.mUsingP2p ? pp2pExtraTime : 0) || maybeStuck
                    || (tsFile.mP2pOff && !tsFile.isDownloaded() && tsFile.mDownloadedSize - startSize < 0x2800)) {

                // The running read sees the changed index through shouldContinue and stops.
                tsFile.mTimeoutIndex += 1;
                if (!tsFile.mP2pOff) {
                    tsFile.mP2pOff = true;
                } else if (!tsFile.mPcdnOff) {
                    tsFile.mPcdnOff = true;
                } else if (!tsFile.mBackup) {
                    tsFile.mBackup = true;
                } else {
                    tsFile.mSwitchCdn += 1;
                }
                try {
                    HashMap<String, String> map = new HashMap<>();
                    if (tsFile.info != null) {
                        map.putAll(tsFile.info);
                    }
                    map.put("pk_extra", "100004");
                    map.put("100004", "ProxyInnerConfig.PROXY_EXTRA_TS_TIMEOUT");
                    map.put("timeout_idx", String.valueOf(tsFile.mTimeoutIndex));
                    map.put("timeout_pp2p", String.valueOf(tsFile.mP2pOff));
                    map.put("timeout_pcdn", String.valueOf(tsFile.mPcdnOff));
                    map.put("timeout_backup", String.valueOf(tsFile.mBackup));
                    map.put("timeout_switchcdn", String.valueOf(tsFile.mSwitchCdn));
                    String ip = map.get("ip");
                    // The loopback or missing IP in the report is replaced by the CDN IP learned
                    // during the request.
                    if ((TextUtils.isEmpty(ip) || "127.0.0.1".equals(ip)) && !TextUtils.isEmpty(tsFile.cdnIp)) {
                        map.put("ip", tsFile.cdnIp);
                    }
                    map.put("timeout_start_size", String.valueOf(startSize));
                    map.put("timeout_end_size", String.valueOf(tsFile.mDownloadedSize));
                    map.put("timeout_file_size", String.valueOf(tsFile.mFileSize));
                    map.put("timeout_usepp2p", String.valueOf(mUsePp2p));
                    map.put("timeout_usepcdn", String.valueOf(mUsePcdn));
                    map.put("timeout_url", tsFile.tsUrl);
                    UtWrapper.UtManager.sendCustomerEvent("ott_player_ts_proxy_statics", map);
                } catch (Throwable th) {
                }
            }
            PLg.d(TAG, "downloadTs: async download index(" + tsFile.mTsIndex + ") status=" + downloader.mFinished + "; waiting=" + timeout + "; cost=" + timePass + "; wait for available memory=" + tsFile.mWaitTimeForWrite);
        }
    }

    // 读取ts数据流的结果
    private static class StreamResult {
        /**
         * Set when the first bytes do not look like a TS file; the VOD attempt then ends with the
         * backup URL switched on.
         */
        boolean mNotTs = false;
        /**
         * Set when the read was judged slow; P2P attempts pass it back to the peer data source.
         */
        boolean mSlow = false;
        /**
         * Time the write spent waiting for pool memory, excluded from the speed figures.
         */
        long mWaitTime = 0L;
    }

    /**
     * Downloads one attempt of segment m into pooled memory. It tries the preloader, the local P2P
     * cache, remote private P2P, PCDN, the backup URL and the CDN in that order of preference. On
     * success it records the segment as finished, updates speeds and cache saving, and reports
     * statistics. Failures only mark m, and the caller settles retries.
     */
    private void asyncDownloadTs(final TsMemoryFile m, final AsyncDownloader downloader) {
        try {
            if (m == null) {
                return;
            }
            m.mWaitTimeForWrite = 0L;

            // Snapshot used to tell whether downloadTs cancelled this attempt.
            final int currentTimeOutIndex = m.mTimeoutIndex;

            HlsMediaPlaylist.Segment tsInfo = M3u8Data.getTsInfo(mM3u8Key, m.mTsIndex);

            synchronized (TsMemoryThread.this) {
                if (tsInfo == null) {
                    PLg.e(TAG, "downloadTs: invalid argument");
                    TsMemoryFile error = createError(m);
                    mLastErrorInfo = error;
                    mErrorTsIndex.put(error.mTsIndex, error);
                    return;
                }

                // Duration in the ms scale used across the class, set even when the attempt
                // returns early.
                m.mDurationMS = (int) (tsInfo.durationUs * 1000.0F);

                if (mFinishedTsFiles.get(m.mTsIndex) != null || m.isDownloaded()) {
                    PLg.d(TAG, "downloadTs: already finished(" + m.mTsIndex + ")");
                    return;
                }

                // The kept mid-point copy has this segment complete, so its blocks move into m
                // without any network request.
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
            // Test playlists never use range requests; otherwise the live or VOD setting applies,
            // and later P2P or range-capable hosts may turn it on.
            boolean isRangeRequest = mIsInTestMode ? false : (mIsLive ? RuntimeConfig.LIVE_SUPPORT_HEADER_RANGE : RuntimeConfig.SUPPORT_HEADER_RANGE);

            // durationUs × 1e6; divided by 1000 it gives the ms scale of mDurationMS.
            long duration = (long) (tsInfo.durationUs * 1E06F);

            // Some devices have private P2P turned off for live streams, uploads included.
            if (mIsLive && mUsePp2p && P2PProxyCacheUtils.checkP2PCacheCloseByUtdid()) {
                // 直播直接关闭私有p2p
                mUsePp2p = false;
                if (mPrivateP2pUploadEnabled) {
                    mPrivateP2pUploadEnabled = false;
                    P2pManager.getInstance().setUploadCallback(null);
                }
                PLg.w(TAG, "disable pp2p for special utdid");
            }

            // The super peer always asks P2P; others use willUsePp2p, which may switch P2P off for
            // the file.
            boolean usePp2p = mOnlyRequestP2pData ? true : willUsePp2p(m, tsInfo.relativeDiscontinuitySequence);

            boolean isAdUrl = (downloadTsUrl != null && ((downloadTsUrl.indexOf("ccode=0902&") > 0) || (downloadTsUrl.indexOf("/ad/") > 0)));
            if (!mOnlyRequestP2pData && (isAdUrl))
                usePp2p = false;

            boolean usePcdn = false;
            // PCDN is considered only without P2P, and the backup URL only without either.
            if (!usePp2p && willUsePcdn(m, tsInfo.relativeDiscontinuitySequence)) {
                usePcdn = true;
            }

            String backupUrl = null;
            if (!usePp2p && !usePcdn) {
                backupUrl = willUseBackup(m, tsInfo.relativeDiscontinuitySequence);
            }

            // The first segment may be downloading in the preloader; this attempt mirrors its
            // progress instead of opening a second connection.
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
                            // Mirrors the preloader's blocks and sizes every 50 ms until it
                            // finishes, this attempt is cancelled, or a seek arrives.
                            while (!preload.isFinished() && currentTimeOutIndex == m.mTimeoutIndex && mTsIndexNext < 0) {
                                synchronized (m) {
                                    m.mWaitTimeForWrite = fromPreloadFile.mWaitTimeForWrite;
                                    m.mSmall.clear();
                                    m.mSmall.addAll(fromPreloadFile.mSmall);
                                    m.mDownloadedSize = fromPreloadFile.mDownloadedSize;
                                    m.mFileSize = fromPreloadFile.mFileSize;
                                }

                                // Waiting past the segment's length gives up on the preloader, but
                                // only for hosts with range support.
                                if (System.currentTimeMillis() - startTime > duration / 1000L && mHostSupportRange) {
                                    break;
                                }

                                try {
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
                            if (!m.mRecycled) {
                                m.mWaitTimeForWrite = fromPreloadFile.mWaitTimeForWrite;
                                m.mSmall.clear();
                                m.mSmall.addAll(fromPreloadFile.mSmall);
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
                FirstTsDownloader.clear(mM3u8Key, 0, preLen);

                // Done by the preloader, cancelled, or seeked away: nothing more to download here.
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
                // The first VOD attempt looks in the local P2P cache first, unless the file is an
                // ad, this is the super peer, or a remote switch closes the cache.
                if (!isAdUrl && currentTimeOutIndex == 0 && !mIsLive && mUsePp2p && mFetchPp2pData && !mOnlyRequestP2pData && !ProxyP2pUtil.checkP2PCacheCloseByOrange() && !P2PProxyCacheUtils.checkP2PCacheCloseByUtdid() && !P2PProxyCacheUtils.checkP2PCacheCloseByModel()) {
                    int realPp2pModleVodIndexExceptAd = getRealPp2pVodIndexExcludeAd(m.mTsIndex);

                    // Cache key: vid, quality, MD5 of the file id and the index counted without
                    // ads, so ad changes do not move the keys.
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
            // VOD asks remote peers from the fourth fetched segment on, when the local cache had
            // nothing.
            if (!isAdUrl && !mIsLive && usePp2p && mFinishedTsDownloadTime.size() > 3 && !mOnlyRequestP2pData) {

                notClose = !ProxyP2pUtil.checkP2PCacheCloseByOrange() && !P2PProxyCacheUtils.checkP2PCacheCloseByUtdid() && !P2PProxyCacheUtils.checkP2PCacheCloseByModel();

                if (privateP2pTsData == null && notClose) {
                    int realPp2pModleVodIndexExceptAd = getRealPp2pVodIndexExcludeAd(m.mTsIndex);
                    tsUrl = mVid + "_" + mQua + "_" + ProxyUtils.getMd5Value(P2PProxyCacheUtils.getFileId(downloadTsUrl)) + "_" + realPp2pModleVodIndexExceptAd;
                    PLg.v(TAG, "downloadTs: realVodIndex(" + realPp2pModleVodIndexExceptAd + ") local pp2p cache is null, used remote p2p");
                    privateP2pTsData = P2pManager.getInstance().getTsData(realPp2pModleVodIndexExceptAd, tsUrl);
                }

                // No peer data: with an ample buffer the attempt waits 200 ms and returns, so the
                // loop retries P2P; otherwise P2P is switched off for this file.
                if (privateP2pTsData == null && notClose && (!RuntimeConfig.GREEDY_PP2P_WHEN_LIMIT_SPEED || m.mGreedyPp2pBufferTime > 0L)) {
                    // 播放器buffer充足时等待后重试私有p2p
                    long playerBufferTime = caculatePlayerBuffer();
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

                // Live with no peer data: the super peer retries after a wait. Example: length
                // 6000, 3 + 5 = 8 tries gives 750; with a 500 short timeout, 750 > 700, so it
                // waits 250.
                if (privateP2pTsData == null) {
                    // get null data, just retry
                    m.mFromDeviceId = "";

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

                    // Others retry P2P after a short pause when the buffer is ample, otherwise
                    // fall through to PCDN, backup or CDN.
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

            if (!shouldContinue(m, currentTimeOutIndex)) {
                return;
            }

            // A greedy VOD attempt keeps retrying P2P; an ad file turns P2P off so its next
            // attempt goes elsewhere.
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
            // Labels which configuration served playback, once more than three segments are
            // fetched; the test statistics use the number.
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
            // The backup URL wins when m is switched to backup and a URL exists; PCDN needs a PCDN
            // URI for the segment, else it falls back to the CDN.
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
                // P2P reads and range-capable static hosts with STATIC_TS_SUPPORT_RANGE use
                // ranges, so a retry resumes after the bytes already written.
                isRangeRequest = privateP2pTsData != null ? true : ((mHostSupportRange && RuntimeConfig.STATIC_TS_SUPPORT_RANGE) ? true : isRangeRequest);
                if (m.mDownloadedSize > 0 && isRangeRequest) {
                    requestHeader.put("Range", "bytes=" + m.mDownloadedSize + "-");
                }

                if (privateP2pTsData != null) {
                    // 使用p2p数据
                    size = getContentLengthFromPp2p(m, privateP2pTsData, duration);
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
                    // With CDN sniffing, several requests may be made and the first wrapper is
                    // used; the listener cancels them once this attempt's timeout index changes.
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
                                    public void onHttpDnsIp(String ip) {
                                        m.httpDnsIp = ip;
                                        info.put("httpdnsip", ip);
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
                                    public void onHttpDnsIp(String ip) {
                                        m.httpDnsIp = ip;
                                        info.put("httpdnsip", ip);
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
                    // Turns the HTTP status and Via header into the error code reported if the
                    // request failed.
                    extraCode = String.valueOf(ProxyConst.convertCode(2, ProxyConst.convertCodeByVia(responseCode, headerInfo.get("Via"))));
                    m.headerFields = headerFields;
                    if (wrapper != null && !TextUtils.isEmpty(wrapper.getRedirectUrl())) {
                        m.tsUrl302 = wrapper.getRedirectUrl();
                        info.put("302url", m.tsUrl302);
                    }
                } else {
                    headerinfoStr = "";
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
                    info.put("ip", "255.255.255.255");
                }

                if (m != null) {
                    m.info = info;
                }

                if (headerFields != null) {
                    // Chunked responses are recorded, and the download loop then skips the index.
                    List typeLists = (List) headerFields.get("Transfer-Encoding");
                    if (typeLists != null && typeLists.contains("chunked")) {
                        mChunkedTsIndex.add(m.mTsIndex);

                        info.put("succ", "0");
                        info.put("pk_extra", "100003");

                        LocalServerHelp.sendOnTsInfo(mM3u8Key, ErrorCode.PROXY_TS_REQ_RES_NO_OK, "100003", info);
                        return;
                    }
                }

                // Failed requests report a notify event until the retries are used up, then a TS
                // failure event.
                if (!usePps2pData && !HttpNetTool.connIsSuccessful(wrapper)) {
                    if (m != null) {
                        m.mErrorCode = extraCode;
                        m.info = info;
                    }

                    info.put("succ", "0");
                    info.put("pk_extra", extraCode);
                    info.put("99768", String.valueOf(TsMemoryUtil.isNetworkAvailable()));
                    info.put("99770", "ProxyConst.PROXY_EXTRA_TS_CACHE_MEMORY_NOT_CONNECT");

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

                // With ranges the response holds just the remaining bytes, so the total is the
                // bytes written plus the response length.
                int expectedTotalSize = (!usePps2pData && isRangeRequest) ? m.mDownloadedSize + size : size;
                if (!checkContentLengthValid(expectedTotalSize, info, m.mFileSize)) {
                    return;
                }

                // A 302 that sends this segment to a URL whose length matches another segment of
                // its discontinuity group marks it hijacked; the next attempt uses the backup URL.
                if (!usePps2pData && !m.mBackup && RuntimeConfig.CHECK_WRONG_HIJACK && !mIsLive && checkIsWrongHijick(m.mTsIndex, size, responseCode, headerinfoStr)) {
                    // 疑似被劫持, 改用备用url
                    m.mBackup = true;
                    return;
                }

                if (RuntimeConfig.SUSPEND_DOWNLOAD_WHEN_REQUEST_ERROR_TS && (mErrorTsIndex.get(mLastRequiredTsIndex) != null || mChunkedTsIndex.contains(mLastRequiredTsIndex))) {
                    PLg.d(TAG, "downloadTs: download1 ts(idx=" + m.mTsIndex + ") is suspended due to player request an error ts(idx=" + mLastRequiredTsIndex + ")");
                    return;
                }

                PLg.v(TAG, "downloadTs: tsIndex(" + m.mTsIndex + "), content length=" + size);
                // When the pool holds fewer segments than the stall ratio needs, the ratio drops
                // to one decimal below that count minus 2, at least 0.05. Example: capacity
                // 8,000,000 / 2,000,000 = 4.0 gives 2.0.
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
                    // A peer may be waiting for the size of this segment in TsData.getTsSize; it
                    // is woken after the monitor is released.
                    if (m.mFileSize < 0 && mCurrentDownloadAndUpload != null && mCurrentDownloadAndUpload.getTsIndex() == m.mTsIndex) {
                        notifyWriter = true;
                    }
                    // The first known size is fixed; retries keep it.
                    if (size > 0 && m.mFileSize < 0) {
                        m.mFileSize = size;
                        mTsSize.put(m.mTsIndex, size);
                    }
                    TsMemoryStream sendingStream = findSendingStream(m.mTsIndex);
                    if (sendingStream != null) {
                        sendingStream.initFile(m);
                    }
                    // Live uploads need room for KEEP_TS_COUNT_IF_PRIVATE_P2P + 3 segments.
                    // Example: 1,000,000-byte segments with KEEP 5 need 8,000,000; uploads switch
                    // off above capacity plus the unused extra live memory.
                    if (mUsePp2p && mIsLive && !mExitThread && ProxyP2pUtil.isPp2pStarted()) {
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

                // Reads the body into m; the result holds the memory wait time and whether the
                // data looked like TS.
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
                // End of the download minus the memory wait, so speed figures leave out time
                // blocked on the pool.
                long downloadedTime = System.currentTimeMillis() - result.mWaitTime;
                ProxyUtils.safeClose(bis);
                bis = null;

                // Bytes this attempt added, which go into the totals per source.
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

                // Incomplete files return here; the finally block still runs the slow check.
                if (size <= 0 || !m.isDownloaded()) {
                    return;
                }

                M3u8Data.timeLogAddSplit(mM3u8Key, "firstTsDownloadFinished2_" + m.mTsIndex);

                int downloadSpeed;
                // Records the finished segment under the monitor; mDurationSinceLastSeek grows by
                // its length, raising the buffer estimate.
                synchronized (this) {
                    m.mDownloadTime = (int) (downloadedTime - startTime);
                    mFinishedTsFiles.put(m.mTsIndex, m);
                    mFinishedTsDownloadTime.put(m.mTsIndex, (int) (downloadedTime - startTime));
                    if (m.mRetryCount > 0) {
                        mFinishedTsRetryCount.put(m.mTsIndex, m.mRetryCount + 1);
                    }
                    mTotalFinishedTsSize += m.mFileSize;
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

                    // A change of data source sends an event with the bytes from the previous
                    // source and a reason code.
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
                    // A finished CDN segment of a static-TS source clears the CDN slow mark, so
                    // the backup URL is not used for the next one.
                    if (m.mDataFrom == 0 && mLastSlowTsIndex >= 0 && mIsStaticTs) {
                        mLastSlowTsIndex = -1;
                    }
                }

                boolean cdnGreedier = false;
                if (mYkSource != HttpNetTool.SRC_TYPE.OTHER && m.mDataFrom == 0) {
                    CURRENT_RELATE_SPEED = downloadSpeed / (m.mFileSize * 8E06F / duration);
                    cdnGreedier = RuntimeConfig.canCdnGreedier(CURRENT_RELATE_SPEED);
                }

                // Greedy VOD mode: up to two older finished segments go to the extended buffer per
                // finished segment, after which this one is saved now or marked to save later.
                if (mYkSource != HttpNetTool.SRC_TYPE.OTHER && !mIsLive && !readFromLocalCache && RuntimeConfig.GREEDIER_PP2P
                        && mRealLoadingCount >= RuntimeConfig.GREEDIER_PP2P_BY_LOADING_COUNT && (RuntimeConfig.canGreedier() || cdnGreedier)) {
                    int finishedCount = mFinishedTsFiles.size();
                    int tsCount = ExtendedBuffer.tsCount();
                    // 本轮已保存过或保存失败时, 当前ts稍后再保存
                    boolean saveLater = false;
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
                    if (saveLater && ExtendedBuffer.dailyDiskAvailable()) {
                        m.canSaveToExbLater = true;
                    } else {
                        m.saveToExtend(mM3u8Key);
                    }
                    // Mid-point indexes are kept past eviction when the segment was or will be
                    // saved, or when eight or more segments are cached.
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
                // Hot videos store the segment in the local P2P cache now if it stays in memory,
                // or when it is recycled if it goes to disk.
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
                // The super peer neither reports nor records CDN speed.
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
                // CDN speed per IP is recorded just for direct downloads from the recognised
                // source.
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
                // Exceptions are classified as timeout, socket, I/O or other, reported, and stored
                // on m so an error copy can carry them.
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

                // Slow check. timerate is the download time relative to the segment length; speed
                // extends it to the whole file when part was read. Example: 3000 ms for a 6000
                // segment at multiplier 1 gives 0.5; half the file gives 1.0.
                long endTime = System.currentTimeMillis();
                long downloadTime = endTime - startTime - fetchWaitTime;
                float timerate = duration > 0L ? (downloadTime * 1000.0F / duration * RuntimeConfig.SPEED_MULTIPLIER) : 1.0F;
                long nexttimediff = mDurationSinceLastSeek - (endTime - mLastSeekTime);
                int currentLength = m.mDownloadedSize - rangeStart;
                if (currentLength < 0)
                    currentLength = m.mFileSize - rangeStart;
                int sizerate = currentLength >= 1 ? currentLength : 1;
                float speed = (size <= 0 ? mAvgTsSize : size) * timerate / sizerate;
                float slow = RuntimeConfig.SLOW_DOWNLOAD_SPEED;
                // Greedy P2P downloads tolerate more slowness the larger the buffer is.
                if (!mIsLive && RuntimeConfig.canGreedier() && usePps2pData && mRealLoadingCount >= RuntimeConfig.GREEDIER_PP2P_BY_LOADING_COUNT) {
                    // 使用p2p加载并且已经加载了一定数量的ts才可以越加越松懈
                    int tsCount = ExtendedBuffer.tsCount();
                    if (tsCount >= 0) {
                        long playerBuffer = caculatePlayerBuffer();
                        if (playerBuffer > 0L) {
                            slow += playerBuffer / RuntimeConfig.SPEED_MULTIPLIER / RuntimeConfig.GREEDIER_PP2P_ALLOW_SLOW;
                        }
                    }
                }
                PLg.d(TAG, "downloadTs: index=" + m.mTsIndex + ": speed=" + timerate + "; relate=" + speed + "; duration=" + duration + "; buffer=" + nexttimediff + "; cost=" + downloadTime + "; wait=" + fetchWaitTime
                        + "; slow=" + slow);
                // Also slow: the segment is unfinished and the buffer left (nexttimediff) is
                // shorter than the time spent.
                if (timerate > slow || (speed > slow)
                        || ((!m.isDownloaded()) && (nexttimediff < downloadTime)) // 如果播放器当前ts没下载完，还需考虑播放器buffer情况
                ) {
                    // Each slow index is recorded once per source, which makes the next segment
                    // avoid that source.
                    if (!m.mBackup) {
                        boolean rightStat = true;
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

                // Stream, connection and networking flag are released whatever the outcome.
                ProxyUtils.safeClose(bis);
                HttpNetTool.cancel(wrapper);
                ProxyPreload.httpNetworking(false);
            }
        } catch (Throwable t) {
            if (t instanceof Error) throw (Error) t;
            throw t instanceof RuntimeException ? (RuntimeException) t : new RuntimeException(t);
        }
    }

    /**
     * Private P2P is used when it is enabled, fetching, started, loading, still on for this file,
     * and under the attempt limit. A pending P2P slow mark makes one segment skip P2P and clears
     * the mark. When the answer is false, P2P is switched off for this file.
     */
    private boolean willUsePp2p(TsMemoryFile tsFile, int nextDiscontinuitySeq) {
        boolean usePrivateP2p = (mUsePp2p && mFetchPp2pData
                && ProxyP2pUtil.isPp2pStarted()
                && !tsFile.mP2pOff
                && mPp2pHasStartLoad
                && tsFile.mTryPp2pCount < mPp2pMaxRetryCount);

        if (ProxyInnerConfig.DEBUG) {
            PLg.d(TAG, "willUsePp2p: privateP2p : " + usePrivateP2p + " ,mUsePp2p : " + mUsePp2p
                    + " ,mFetchPp2pData : " + mFetchPp2pData + " ,ProxyP2pUtil.isPp2pStarted() : " + ProxyP2pUtil.isPp2pStarted()
                    + " ,tsFile.mTryPp2pCount : " + tsFile.mTryPp2pCount + " ,mPp2pMaxRetryCount: " + mPp2pMaxRetryCount
                    + " ,mLastPrivateP2pSlowTsIndex : " + mLastPrivateP2pSlowTsIndex + " ,tsFile.mP2pOff : " + tsFile.mP2pOff
                    + " ,mPp2pHasStartLoad : " + mPp2pHasStartLoad);
        }

        if (usePrivateP2p && (mLastPrivateP2pSlowTsIndex >= 0)) {
            mLastPrivateP2pSlowTsIndex = -1;
            usePrivateP2p = false;
        }

        if (!usePrivateP2p) {
            tsFile.mP2pOff = true;
        }

        return usePrivateP2p;
    }


    /**
     * Index of the segment counted without ads, used as the peer and cache key for VOD. The map is
     * built up to index on demand and cached. Example: segments 0, 1 content and 2 an ad map to 0,
     * 1, 1, and segment 3 to 2. Live returns the index unchanged.
     */
    private int getRealPp2pVodIndexExcludeAd(int index) {
        int realIndexPp2pVodIndexExcludeAd = index;
        if (!mIsLive) {
            synchronized (mPp2pVodIndexExcludeAd) {
                if ((realIndexPp2pVodIndexExcludeAd = mPp2pVodIndexExcludeAd.get(index, -1)) >= 0) {
                    realIndexPp2pVodIndexExcludeAd = mPp2pVodIndexExcludeAd.get(index);
                } else {
                    int idx = mPp2pVodIndexExcludeAd.size() > 0 ? mPp2pVodIndexExcludeAd.keyAt(mPp2pVodIndexExcludeAd.size() - 1) + 1 : 0;
                    for (; idx <= index; idx++) {
                        String ad = M3u8Data.getOriginalTsUri(mM3u8Key, idx);
                        int vi;
                        if (ad == null || (ad.indexOf("ccode=0902&") <= 0 && ad.indexOf("/ad/") <= 0)) {
                            vi = idx == 0 ? 0 : mPp2pVodIndexExcludeAd.get(idx - 1, idx - 1) + 1;
                        } else {
                            vi = idx == 0 ? 0 : mPp2pVodIndexExcludeAd.get(idx - 1, idx - 1);
                        }
                        mPp2pVodIndexExcludeAd.put(idx, vi);
                    }
                    if (ProxyInnerConfig.DEBUG) {
                        PLg.d(TAG, "build real pp2p index=" + mPp2pVodIndexExcludeAd);
                    }
                    realIndexPp2pVodIndexExcludeAd = mPp2pVodIndexExcludeAd.get(index, index);
                }
            }
        }
        return realIndexPp2pVodIndexExcludeAd;
    }
    /**
     * PCDN is used when enabled, started, still on for this file and under its attempt limit. A
     * PCDN slow mark blocks PCDN for the rest of the same discontinuity group; a new group, live
     * or static-TS sources clear the mark. False switches PCDN off for the file.
     */
    private boolean willUsePcdn(TsMemoryFile tsFile, int nextDiscontinuitySeq) {
        boolean usePcdn = (mUsePcdn && ProxyP2pUtil.isPcdnStarted(mIsLive)
                && !tsFile.mPcdnOff
                && tsFile.mTryPcdnCount < RuntimeConfig.RETRY_COUNT_OF_PCDN);

        if (usePcdn && (mLastP2pSlowTsIndex >= 0)) {
            if (!mIsLive && !mIsStaticTs) {
                try {
                    if (nextDiscontinuitySeq != M3u8Data.getTsInfo(mM3u8Key, mLastP2pSlowTsIndex).relativeDiscontinuitySequence) {
                        mLastP2pSlowTsIndex = -1;
                        usePcdn = true;
                    } else {
                        usePcdn = false;
                    }
                } catch (Throwable e) {
                }
            } else {
                mLastP2pSlowTsIndex = -1;
                usePcdn = false;
            }
        }

        if (!usePcdn) {
            tsFile.mPcdnOff = true;
        }

        return usePcdn;
    }

    /**
     * Returns the backup URL when the next segment continues a slow CDN run in the same
     * discontinuity group, or when the file is already on backup; otherwise null. An empty backup
     * URL raises the CDN switch count.
     */
    private String willUseBackup(TsMemoryFile tsFile, int nextDiscontinuitySeq) {
        String backupUrl = null;
        if (!tsFile.mBackup && mLastSlowTsIndex >= 0 && !mIsLive) {
            try {
                if (nextDiscontinuitySeq == M3u8Data.getTsInfo(mM3u8Key, mLastSlowTsIndex).relativeDiscontinuitySequence) {
                    backupUrl = ClientSocketHttpResponse.getTsRequestUrlFormBackupM3U8(mM3u8Key, tsFile.mTsIndex);

                    if (backupUrl != null) {
                        tsFile.mBackup = true;
                    }
                } else {
                    mLastSlowTsIndex = -1;
                }
            } catch (Throwable e) {
            }
        } else if (tsFile.mBackup && !mIsLive) {
            backupUrl = ClientSocketHttpResponse.getTsRequestUrlFormBackupM3U8(mM3u8Key, tsFile.mTsIndex);
            if (TextUtils.isEmpty(backupUrl)) {
                tsFile.mSwitchCdn++;
            }
        }
        return backupUrl;
    }

    /**
     * Asks the peer source for the size with a timeout that depends on role and buffer, and
     * returns it, or 0 or less when P2P should not be used now. No data with a low buffer uses up
     * the file's P2P attempts so the next attempt goes elsewhere.
     */
    private int getContentLengthFromPp2p(TsMemoryFile tsFile, IP2p.ITsData tsData, long tsDuration) {
        int timeoutOfLoadData = RuntimeConfig.SHORT_TIMEOUT_OF_PRIVATE_P2P;
        // 优化私有p2p超时时间
        if (mOnlyRequestP2pData) {
            int times = mPp2pMaxRetryCount + RuntimeConfig.RETRY_COUNT_WHEN_ERROR;
            timeoutOfLoadData = (int) (tsDuration / 1000 / times) - 200;
            if (timeoutOfLoadData <= 200) {
                timeoutOfLoadData = 200;
            }
            else if (timeoutOfLoadData >= RuntimeConfig.SHORT_TIMEOUT_OF_PRIVATE_P2P) {
                timeoutOfLoadData = RuntimeConfig.SHORT_TIMEOUT_OF_PRIVATE_P2P;
            }
        } else {
            // Segments ahead of the player may wait longer; the wait stays 300 below the buffer,
            // and a buffer of 500 or less leaves 200.
            timeoutOfLoadData = tsFile.mTsIndex > mLastRequiredTsIndex ?
                    RuntimeConfig.LONG_TIMEOUT_OF_PRIVATE_P2P :
                    RuntimeConfig.SHORT_TIMEOUT_OF_PRIVATE_P2P;
            long bufferedDuration = caculatePlayerBuffer();
            if (bufferedDuration > 500 && timeoutOfLoadData > bufferedDuration - 300) {
                timeoutOfLoadData = (int) (bufferedDuration - 300);
            } else if (bufferedDuration <= 500) {
                timeoutOfLoadData = 200;
            }
        }
        PLg.d(TAG, "downloadTs: private p2p getTsSize timtout=" + timeoutOfLoadData);
        int contentLength = tsData.getTsSize(timeoutOfLoadData);
        // >0代表能够获取到p2p数据
        if (contentLength <= 0) {
            if (!mOnlyRequestP2pData) {
                long bufferedDuration = caculatePlayerBuffer();
                long freeSpaceDuration = mIsLive ? RuntimeConfig.PLAYER_BUFFER_LIVE_AS_ENOUGH : mVodEnoughPlayerBuffer;
                if (bufferedDuration > freeSpaceDuration) {
                    synchronized (TsMemoryThread.this) {
                        try {
                            TsMemoryThread.this.wait(mPp2pRetryWaitTime);
                        } catch (Throwable e) {}
                    }
                    PLg.v(TAG, "downloadTs: tsIndex(" + tsFile.mTsIndex + ") has no private p2p data, try again.");
                    contentLength = 0;
                } else {
                    tsFile.mTryPp2pCount = mPp2pMaxRetryCount;
                    PLg.v(TAG, "downloadTs: tsIndex(" + tsFile.mTsIndex + ") has no private p2p data");
                }
            }
        }
        return contentLength;
    }

    /**
     * Checks that realReadCount can be a TS file (a multiple of 188, unless DRM) and matches the
     * known size. It also checks that the pool can hold one and a half such files; if not, the
     * pool is enlarged. Returns false, after reporting, when either check fails.
     */
    private boolean checkContentLengthValid(int realReadCount, Map<String, String> downloadTsUtMap, int contentLength) {
        boolean isDrm = M3u8Data.isNeedDecrypt(mM3u8Key);
        boolean succ = true;
        do {
            if ((mIsDrmIrdetod || isDrm || realReadCount % 188 == 0)) {
                // If real ts file size is know, check the ts file size.
                if (contentLength <= 0 || realReadCount == contentLength) {
                    // Example: a 4,000,000-byte file needs 6,000,000 of capacity; the pool is set
                    // to 16,000,000. If the pool still cannot grow, the thread stops and the
                    // memory cache is cleared.
                    if (realReadCount * 3 / 2 > TsMemoryPool.finalCapability()) {
                        PLg.e(TAG, "available memory size should be " + (realReadCount * 3 / 2) + " at least. try to realloc memory.");
                        mMemoryPoolResized = true;
                        TsMemoryPool.init(realReadCount * 4, TsMemoryPool.fileSize(), true);
                        if (realReadCount * 3 / 2 > TsMemoryPool.capability()) {
                            RuntimeConfig.USING_NEW_CACHE_MEMORY_LOGIC = false;
                            succ = false;
                            mExitThread = true;

                            Map<String, String> utMap = new HashMap<String, String>(
                                    downloadTsUtMap);
                            utMap.put("99787",
                                    "ProxyConst.PROXY_EXTRA_TS_CACHE_MEMORY_LOW_MEMORY");
                            utMap.put("pk_extra",
                                    "99787");

                            try {
                                LocalServerHelp.sendOnNotifyInfo(mM3u8Key,
                                        ErrorCode.PROXY_NOTIFY_INFO,
                                        "99787",
                                        utMap);
                            } catch (Throwable e) {
                            }
                            ThreadPool.execute(new Runnable() {
                                @Override
                                public void run() {
                                    TsMemoryManager.stop(mM3u8Key);
                                    TsMemoryManager.clearMemoryCache();
                                }
                            });
                            break;
                        } else {
                            PLg.e(TAG, "total allocated memory size=" + TsMemoryPool.capability());
                        }
                    }
                    break;
                }
            }

            // Reached when the size is not a multiple of 188 or differs from the known size.
            PLg.w(TAG, "invalid content length=" + realReadCount);
            Map<String, String> utMap = new HashMap<String, String>(
                    downloadTsUtMap);
            utMap.put("pk_invalid_size_ori", String.valueOf(contentLength));
            utMap.put("pk_invalid_size_read", String.valueOf(realReadCount));
            utMap.put("99786",
                    "ProxyConst.PROXY_EXTRA_TS_CACHE_INVALID_SIZE");
            utMap.put("pk_extra",
                    "99786");
            try {
                LocalServerHelp.sendOnNotifyInfo(mM3u8Key,
                        ErrorCode.PROXY_NOTIFY_INFO,
                        "99786",
                        utMap);
            } catch (Throwable e) {
            }
            succ = false;
        } while (false);
        return succ;
    }

    /**
     * Copies the response into tsFile in chunks of at least 20K until the file is complete, the
     * attempt is cancelled, memory runs out or the read is judged slow. Without ranges the body
     * restarts at byte 0, and bytes already written are skipped rather than written twice.
     */
    private StreamResult readStreamToFile(TsMemoryFile tsFile, BufferedInputStream in, boolean useRange,
                                          boolean broadcast, final boolean usePrivateP2p, boolean usePcdn, long tsDuration,
                                          int tsTimeoutIndex) throws IOException {
        byte[] temp = new byte[ProxyConfig.IO_BUFFER_SIZE];
        int readCount = 0;
        int contentLength = tsFile.mFileSize;
        int beginPos = 0;
        if (useRange && tsFile.mDownloadedSize > 0) {
            beginPos = tsFile.mDownloadedSize;
            PLg.d(TAG, "downloadTs: support header range, range start=" + beginPos);
        }
        StreamResult sr = new StreamResult();
        long start = System.nanoTime();
        boolean checkSlow = (mYkSource != HttpNetTool.SRC_TYPE.OTHER);
        float slow = RuntimeConfig.SLOW_DOWNLOAD_SPEED;
        if (!mIsLive && RuntimeConfig.canGreedier() && usePrivateP2p &&
                mRealLoadingCount >= RuntimeConfig.GREEDIER_PP2P_BY_LOADING_COUNT &&
                ExtendedBuffer.tsCount() >= 0) {
            long buf = caculatePlayerBuffer();
            if (buf > 0) {
                slow += buf / RuntimeConfig.SPEED_MULTIPLIER / RuntimeConfig.GREEDIER_PP2P_ALLOW_SLOW; //buf ms + slow s;
            }
            PLg.d(TAG, "downloadTs: buf=" + buf + "; slow speed to break download=" + slow +"/" + RuntimeConfig.SLOW_DOWNLOAD_SPEED);
        }

        boolean firstRead = true;
        int hasReadCount = 0;
        int timeoutCount = 0;
        readCount = beginPos;
        int speedInterval = 1;
        while (shouldContinue(tsFile, tsTimeoutIndex)) {
            int count = 0;
            try {
                // Reads append to temp until 20K are buffered or the stream ends.
                count = in.read(temp, hasReadCount, ProxyConfig.IO_BUFFER_SIZE - hasReadCount);
                if (RuntimeConfig.SUSPEND_DOWNLOAD_WHEN_REQUEST_ERROR_TS &&
                        (mErrorTsIndex.get(mLastRequiredTsIndex) != null ||
                                mChunkedTsIndex.contains(mLastRequiredTsIndex))) {
                    PLg.d(TAG, "downloadTs: download2 ts(idx=" + tsFile.mTsIndex +
                            ") is suspended due to player request an error ts(idx=" +
                            mLastRequiredTsIndex + ")");
                    break;
                }
                if (count >= 0) {
                    hasReadCount += count;
                    // 缓冲的数据不足20K时继续读取
                    if (hasReadCount < 20 * 1024 && count > 0) {
                        if (ProxyInnerConfig.DEBUGDLOAD) {
                            PLg.d(TAG, "buffer offset=" + hasReadCount);
                        }
                        continue;
                    }
                    count = hasReadCount;
                    hasReadCount = 0;
                }
                else if (hasReadCount > 0) {
                    count = hasReadCount;
                    hasReadCount = 0;
                }
                if (ProxyInnerConfig.DEBUGDLOAD) {
                    PLg.d(TAG, "read count=" + count + "; total read=" + readCount);
                }
                // 判断是否是ts文件  第一次才判断，直播也只做一次判断
                // 第一个字节不是0x47则不是ts文件
                if (count > 0 && firstRead && useRange == false) {
                    boolean ecmIsEmpty = true;
                    if (mIsDrmIrdetod) {

                        ecmIsEmpty = TextUtils.isEmpty(M3u8Data.getEcmDataWithSegNo(mM3u8Key,
                                tsFile.mTsIndex));
                    }
                    boolean isDrm = M3u8Data.isNeedDecrypt(mM3u8Key);
                    firstRead = false;
                    if (temp[0] != 0x47 && ecmIsEmpty && !isDrm) {
                        PLg.e(TAG, "downloadTs readStream[tsIndex:" + tsFile.mTsIndex + "] download file no no no ts file");
                        if (!mIsLive) {
                            tsFile.mBackup = true;
                            sr.mNotTs = true;
                            return sr;
                        } else {
                            PLg.e(TAG, "downloadTs: invalid ts file for live stream!!!!");
                        }
                    }
                }
                if (count > 0) {
                    if (mPrivateP2pUploadEnabled && mLastBroadcastPp2pTsIndex != tsFile.mTsIndex) {
                        ThreadPool.execute(mBroadcastFinishedTs);
                        mLastBroadcastPp2pTsIndex = tsFile.mTsIndex;
                    }
                    // 不支持range时，重新下载需要丢弃已经下载的部分
                    if (useRange || readCount + count > tsFile.mDownloadedSize) {
                        // readCount < tsFile.mDownloadedSize beginOffset>0
                        int beginOffset = 0;
                        if (!useRange && tsFile.mDownloadedSize > readCount) {
                            beginOffset = tsFile.mDownloadedSize - readCount;
                        }

                        // 剩余内存不够用
                        if (mLastRequiredTsIndex >= 0 && count - beginOffset > TsMemoryPool.availableSize()) {
                            releaseNotUseBlockForLowMemory(tsFile);
                        }

                        int writeCount = tsFile.write(mVideoIndex, temp, beginOffset, count - beginOffset, tsTimeoutIndex, tsFile.mDownloadedSize);
                        sr.mWaitTime = tsFile.mWaitTimeForWrite;
                        // A short write means the pool had no room; the attempt stops and is
                        // settled by the caller.
                        if (writeCount != count - beginOffset) {
                            PLg.d(TAG, "NO MEMORY222");
                            // 空间不足，要停止下载
                            break;
                        }

                        // 写入到共享内存 通知正在使用共享内存的线程
                        if (broadcast) {
                            synchronized (tsFile) {
                                tsFile.notify();
                            }
                        }
                    }
                    readCount += count;
                    // 写到内存之后判断是否已经读取完毕
                    if (readCount == tsFile.mFileSize) {
                        break;
                    }
                } else if (count < 0) {
                    break;
                }
                // 计算当前速度
                long tick = System.nanoTime();
                long runTime = (tick - start - sr.mWaitTime * 1000000);
                // Speed is sampled after 100 ms of reading, 200K of data, or completion, leaving
                // out memory waits.
                if (runTime > 100000000 || readCount - beginPos > 200 * 1024
                        || readCount == contentLength) {
                    REAL_TIME_SPEED = ((long) (readCount - beginPos)) * 8000000000L / runTime;
                }
                // Logs about once per tenth of the file.
                if ((readCount - beginPos) * 10 > speedInterval * contentLength) {
                    speedInterval = ((readCount - beginPos) * 10 / contentLength) + 1; //+1 为了减少速度计算次数，每下载十分一计算一次
                    PLg.d(TAG, "real time speed2=" + REAL_TIME_SPEED);
                }

                // Live CDN reads are judged just when a read returned nothing; P2P is judged every
                // time.
                if (checkSlow && !tsFile.mBackup && tsDuration > 0 && (!mIsLive || count == 0 || usePrivateP2p)) {
                    // speed1 is elapsed time relative to the segment length; speed2 extends it to
                    // the whole file. Example: 1500 of 6000 with half read gives 0.25 and 0.5.
                    float speed1 = RuntimeConfig.SPEED_MULTIPLIER
                            * ((tick / 1000000f - sr.mWaitTime - start / 1000000f) * 1000 / tsDuration);
                    int downloaded = (readCount - beginPos) > 0 ? (readCount - beginPos) : 1;
                    float speed2 = (contentLength * speed1 / downloaded);
                    // Below a tenth of the file, the extension uses ten times speed1.
                    if (downloaded * 10 < contentLength) {
                        if (speed1 < 0.7 && mOnlyRequestP2pData ) {
                            speed2 = speed1;
                        } else {
                            speed2 = 10 * speed1;
                        }
                    } else {
                        if (speed1 < 0.7 && mOnlyRequestP2pData ) {
                            speed2 = speed1;
                        }
                    }

                    if (speed1 > slow || speed2 > slow) {
                        PLg.v(TAG, "downloadTs: index=" + tsFile.mTsIndex + ": speed1=" + speed1 + "; speed2=" + speed2);
                        sr.mSlow = true;
                        // A slow P2P or PCDN read ends the attempt, and the retry may pick another
                        // source.
                        if (usePrivateP2p || usePcdn) {
                            break;
                        }
                        // A slow CDN read on a range host stops if a backup URL exists; otherwise
                        // the check is turned off for this read.
                        if (mHostSupportRange) {
                            String backupUrl = ClientSocketHttpResponse.getTsRequestUrlFormBackupM3U8(mM3u8Key, tsFile.mTsIndex);
                            boolean tryBackup = (backupUrl != null && backupUrl.length() != 0);
                            if (tryBackup) {
                                break;
                            }
                            // 没有备用地址，不再检测速度
                            checkSlow = false;
                        }
                    }
                }
            } catch (SocketTimeoutException e) {
                timeoutCount++;
                PLg.v(TAG, "downloadTs: tsIndex(" + tsFile.mTsIndex + "); read count=" + readCount + "; timeout count=" + timeoutCount);
                // Read timeouts are retried until RETRY_COUNT_WHEN_TIMEOUT, then thrown to the
                // caller's classification.
                if (timeoutCount >= RuntimeConfig.RETRY_COUNT_WHEN_TIMEOUT) {
                    throw e;
                }
            }
        }
        PLg.v(TAG, "downloadTs: tsIndex(" + tsFile.mTsIndex + ") readCount=" + readCount + "; contentLength=" + contentLength);
        return sr;
    }


    /**
     * 释放当前可释放的assist_buffer
     */
    private void releaseNotUseBlockForLowMemory(TsMemoryFile ts) {
        // Frees memory for a write that does not fit. If the file is the one the player wants, the
        // oldest finished segment before it goes, else the newest after it. Otherwise one segment
        // is moved to the extended buffer, or the super peer drops its oldest.
        synchronized(this) {
            int finishedCount = mFinishedTsFiles.size();
            int exbCount = ExtendedBuffer.tsCount();
            PLg.d(TAG, "releaseNotUseBlockForLowMemory finishedCount: " + finishedCount + "; exbCount=" + exbCount);

            if (finishedCount > 0 && ts.mTsIndex == mLastRequiredTsIndex) {
                int minIndex = mFinishedTsFiles.keyAt(0);
                int maxIndex = mFinishedTsFiles.keyAt(finishedCount - 1);

                if (minIndex < mLastRequiredTsIndex) {
                    int tsSize = mTsSize.get(minIndex, 0);
                    TsMemoryFile canReleaseTAsset = mFinishedTsFiles.valueAt(0);
                    mFinishedTsFiles.removeAt(0);
                    if (canReleaseTAsset != null) {
                        canReleaseTAsset.recycle();
                        mTotalFinishedTsSize -= tsSize;
                    }
                } else if (maxIndex > mLastRequiredTsIndex) {
                    int tsSize = mTsSize.get(maxIndex, 0);
                    TsMemoryFile canReleaseTAsset = mFinishedTsFiles.valueAt(finishedCount - 1);
                    mFinishedTsFiles.removeAt(finishedCount - 1);
                    if (canReleaseTAsset != null) {
                        canReleaseTAsset.recycle();
                        mTotalFinishedTsSize -= tsSize;
                    }
                }
            } else {
                if (finishedCount > exbCount && exbCount >= 0 && ExtendedBuffer.available() && ExtendedBuffer.dailyDiskAvailable()) {
                    // 先从exbCount之后找一个可转存到ExtendedBuffer的ts，没有再从头找
                    boolean hasTempMoveToExtendBlock = false;
                    for (int i = exbCount; i < finishedCount; i++) {
                        TsMemoryFile canRelease = mFinishedTsFiles.valueAt(i);
                        if (canRelease != null && canRelease.tsFilePath == null && canRelease.canSaveToExbLater) {
                            hasTempMoveToExtendBlock = true;
                            canRelease.saveToExtend(mM3u8Key);
                            break;
                        }
                    }

                    if (!hasTempMoveToExtendBlock) {
                        for (int i = 0; i < exbCount; i++) {
                            TsMemoryFile canRelease = mFinishedTsFiles.valueAt(i);
                            if (canRelease != null && canRelease.tsFilePath == null && canRelease.canSaveToExbLater) {
                                canRelease.saveToExtend(mM3u8Key);
                                break;
                            }
                        }
                    }
                } else if (finishedCount > 0 && mOnlyRequestP2pData) {
                    int minIndex = mFinishedTsFiles.keyAt(0);
                    int tsSize = mTsSize.get(minIndex, 0);
                    TsMemoryFile canReleaseTAsset = mFinishedTsFiles.valueAt(0);
                    mFinishedTsFiles.removeAt(0);
                    if (canReleaseTAsset != null) {
                        canReleaseTAsset.recycle();
                        mTotalFinishedTsSize -= tsSize;
                    }
                }
            }
        }
    }

    /**
     * Removes up to size finished files from the oldest end, stopping at the first index >= index
     * (index < 0 sets no bound), and adjusts the total. Example: finished {3,4,5,6},
     * removeBefore(3, 5) removes 3 and 4. Files on disk are recycled 300 ms later under the
     * monitor.
     */
    private boolean removeBefore(int size, final int index, boolean forceSync) {
        final ArrayList<TsMemoryFile> toRecycle = new ArrayList<TsMemoryFile>();
        boolean hasReleased = false;

        for (int i = 0; i < size; i++) {
            if (mFinishedTsFiles.size() <= 0) {
                break;
            }

            int minIndex = mFinishedTsFiles.keyAt(0);
            if (index >= 0 && minIndex >= index) {
                break;
            }

            int tsSize = mTsSize.get(minIndex, 0);
            TsMemoryFile canReleaseTAsset = mFinishedTsFiles.valueAt(0);
            mFinishedTsFiles.removeAt(0);
            if (canReleaseTAsset != null) {
                hasReleased = true;
                if (canReleaseTAsset.tsFilePath != null) {
                    toRecycle.add(canReleaseTAsset);
                } else {
                    // The first in-memory file under forceSync is recycled directly; the rest also
                    // drop a pending local-cache save.
                    if (forceSync) {
                        forceSync = false;
                        canReleaseTAsset.recycle();
                    } else {
                        if (canReleaseTAsset.saveToP2pCacheLater) {
                            canReleaseTAsset.saveToP2pCacheLater = false;
                            PLg.w(TAG, "ts content is in memory1, skip saving to local cache=" + canReleaseTAsset);
                            canReleaseTAsset.recycle();
                        } else {
                            canReleaseTAsset.recycle();
                        }
                    }
                }
                mTotalFinishedTsSize -= tsSize;
            }

        }

        if (toRecycle.size() > 0) {
            PLg.d(TAG, "releaseBefore=" + toRecycle);
            ThreadPool.schedule(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    int releaseCount = toRecycle.size();
                    for (int i = 0; i < releaseCount; i++) {
                        TsMemoryFile ts = toRecycle.get(i);
                        synchronized (TsMemoryThread.this) {
                            ts.recycle();
                        }
                    }
                    toRecycle.clear();
                    return null;
                }
            }, 300, TimeUnit.MILLISECONDS);
        }

        return hasReleased;
    }

    /**
     * Mirror of removeBefore from the newest end, stopping at the first index <= index.
     */
    private boolean removeAfter(int size, final int index, boolean forceSync) {
        final ArrayList<TsMemoryFile> toRecycle = new ArrayList<TsMemoryFile>();
        boolean hasReleased = false;
        int tmp = mFinishedTsFiles.size();

        for (int i = 0; i < size; i++, tmp = mFinishedTsFiles.size()) {
            if (tmp <= 0) {
                break;
            }

            int maxIndex = mFinishedTsFiles.keyAt(tmp - 1);
            if (index >= 0 && maxIndex <= index) {
                break;
            }

            int tsSize = mTsSize.get(maxIndex, 0);
            TsMemoryFile canReleaseTAsset = mFinishedTsFiles.valueAt(tmp - 1);
            mFinishedTsFiles.removeAt(tmp - 1);
            if (canReleaseTAsset != null) {
                hasReleased = true;
                if (canReleaseTAsset.tsFilePath != null) {
                    toRecycle.add(canReleaseTAsset);
                } else {
                    if (forceSync) {
                        forceSync = false;
                        canReleaseTAsset.recycle();
                    } else {
                        if (canReleaseTAsset.saveToP2pCacheLater) {
                            canReleaseTAsset.saveToP2pCacheLater = false;
                            PLg.w(TAG, "ts content is in memory2, skip saving to local cache=" + canReleaseTAsset);
                            canReleaseTAsset.recycle();
                        } else {
                            canReleaseTAsset.recycle();
                        }
                    }
                }
                mTotalFinishedTsSize -= tsSize;
            }
        }

        if (toRecycle.size() > 0) {
            PLg.d(TAG, "releaseAfter=" + toRecycle);
            ThreadPool.schedule(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    int releaseCount = toRecycle.size();
                    for (int i = 0; i < releaseCount; i++) {
                        TsMemoryFile ts = toRecycle.get(i);
                        synchronized (TsMemoryThread.this) {
                            ts.recycle();
                        }
                    }
                    toRecycle.clear();
                    return null;
                }
            }, 300, TimeUnit.MILLISECONDS);
        }

        return hasReleased;
    }

    /**
     * Session index used for pool ownership; 0 until the download thread set it.
     */
    public int getVideoIndex() {
        return mVideoIndex;
    }

    /** Stage of the player for the proxy's protocol info: 3 while it waits for data, 2 while it plays. */
    public int getState() {
        // Also changes when willDelaySending ends a stall on its own.
        return mSysPlayerLoading ? 3 : 2;
    }

    /** The first segment's stream that was sent before this thread started. */
    public void setPreloadStream(TsMemoryStream stream) {
        mPreloadStream = stream;
    }

    /** A finished segment for the debug setting that simulates wrong data. */
    public synchronized TsMemoryFile findErrorTsForTest(int tsIndex) {
        // Returns the finished file, or null, under the monitor.
        return mFinishedTsFiles.get(tsIndex);
    }

    /**
     * A segment found with wrong bytes leaves the finished ones and is fetched again with P2P
     * off, so the next copy comes from the CDN.
     */
    public synchronized void forceCDNForErrorByte(int tsIndex, boolean fromPlayer) {
        // The file loses its place in the finished list without being recycled.
        TsMemoryFile file = mFinishedTsFiles.get(tsIndex);
        if (file != null) {
            file.mP2pOff = true;
            removeFinishedTs(tsIndex);
        }
        PLg.w(TAG, "forceCDNForErrorByte: index=" + tsIndex + "; fromPlayer=" + fromPlayer);
        // Wakes the download loop, which finds the index missing and downloads it again.
        notifyAll();
    }

    /**
     * 从已完成列表中移除ts并返回, 不回收
     */
    private TsMemoryFile removeFinishedTs(int ts) {
        // Callers recycle or reuse the result; the total shrinks just when the index was present.
        int tsSize = mTsSize.get(ts, 0);
        TsMemoryFile result = mFinishedTsFiles.get(ts);
        mFinishedTsFiles.delete(ts);
        if (result != null) {
            mTotalFinishedTsSize -= tsSize;
        }
        return result;
    }

    /**
     * Adds headers that ask caches for a fresh copy and close the connection, then returns the
     * same map.
     */
    private Map<String, String> getRequestHeader(Map<String, String> headers) {
        headers.put("Cache-Control", "no-cache,no-store");
        headers.put("Pragma", "no-cache");
        headers.put("Connection", "close");

        return headers;
    }

    /**
     * 返回index对应的仍在发送中的流
     */
    private TsMemoryStream findSendingStream(int ts) {
        // Searches from the newest stream so the latest open stream for the index wins.
        for (int i = mCurrentSending.size() - 1; i >= 0; i--) {
            TsMemoryStream stream = mCurrentSending.get(i);
            if (stream != null && !stream.isEnd() && stream.getTsIndex() == ts) {
                return stream;
            }
        }
        return null;
    }

    /**
     * 检测是否错误劫持
     */
    private boolean checkIsWrongHijick(int tsIndex, int contentLength, int statusCode, String header) {
        // A 302 for VOD whose backup URL differs from the segment URL is hijacked when the
        // response length equals a known length of another segment in the same discontinuity
        // group. Neighbours are searched forward, then backward, up to the group's edges.
        try {
            // 检测直播不处理
            if (mIsLive || header == null || header.length() == 0) {
                return false;
            }

            if (!(header.toLowerCase().contains("302 found") || statusCode == 302)) {
                return false;
            }
            String orgUrl = ClientSocketHttpResponse.getTsRequestUrlFormBackupM3U8(mM3u8Key, tsIndex);
            if (orgUrl == null) {
                return false;
            }
            HlsMediaPlaylist.Segment info = M3u8Data.getTsInfo(mM3u8Key, tsIndex);
            String tsUrl = info.getUrl(mRedirectM3u8);
            if (orgUrl.equalsIgnoreCase(tsUrl)) {
                return false;
            }

            // 到这里去查找劫持的ts
            int groupIndex = -1;
            int currentGroup = info.relativeDiscontinuitySequence;
            int size = M3u8Data.getPlaylistSize(mM3u8Key);
            for (int i = tsIndex + 1; i < size && groupIndex < 0; i++) {
                HlsMediaPlaylist.Segment next = M3u8Data.getTsInfo(mM3u8Key, i);
                if (next == null) {
                    continue;
                }

                if (next.relativeDiscontinuitySequence != currentGroup) {
                    break;
                }
                int nextContentLength = mTsSize.get(i, -1);
                if (nextContentLength == contentLength) {
                    groupIndex = i;
                    break;
                }

            }
            for (int i = tsIndex - 1; i >= 0 && groupIndex < 0; i--) {
                HlsMediaPlaylist.Segment next = M3u8Data.getTsInfo(mM3u8Key, i);
                if (next == null) {
                    continue;
                }

                if (next.relativeDiscontinuitySequence != currentGroup) {
                    break;
                }
                int nextContentLength = mTsSize.get(i, -1);
                if (nextContentLength == contentLength) {
                    groupIndex = i;
                    break;
                }
            }

            PLg.d(TAG, "checkIsWrongHijick: tsIndex=" + tsIndex + "; hijicked to index=" + groupIndex);
            if (groupIndex >= 0) {
                Map<String, String> extra = new HashMap<String, String>();
                extra.put("url", tsUrl);
                extra.put("seg_no", String.valueOf(tsIndex));
                extra.put("pk_ts_hijicked_no", String.valueOf(groupIndex));
                extra.put("header_str", header);
                extra.put("res_code", String.valueOf(statusCode));
                extra.put("99766", "ProxyConst.PROXY_EXTRA_TS_CACHE_HIJICK");
                extra.put("pk_extra", "99766");

                try {
                    LocalServerHelp.sendOnNotifyInfo(mM3u8Key, ErrorCode.PROXY_NOTIFY_INFO, "99766", extra);
                } catch (Throwable e) {
                }
                return true;
            }
        } catch (Throwable e) {
        }
        return false;
    }

    /**
     * Forgets chunked marks, errors and retry counts at and after seq, so a seek fetches those
     * segments again. Caller holds the monitor.
     */
    private void resetErrorAndRetryAfterLocked(int seq) {
        for (int i = mChunkedTsIndex.size() - 1; i >= 0; i--) {
            int index = mChunkedTsIndex.get(i);
            if (index >= seq) {
                mChunkedTsIndex.remove(i);
            }
        }
        for (int i = mErrorTsIndex.size() - 1; i >= 0; i--) {
            int index = mErrorTsIndex.keyAt(i);
            if (index >= seq) {
                mErrorTsIndex.removeAt(i);
            }
        }
        for (int i = mFinishedTsRetryCount.size() - 1; i >= 0; i--) {
            int index = mFinishedTsRetryCount.keyAt(i);
            if (index >= seq) {
                mFinishedTsRetryCount.removeAt(i);
            }
        }
    }

    /**
     * Locked wrapper of the estimate below.
     */
    private long caculatePlayerBuffer() {
        synchronized (this) {
            return caculatePlayerBufferLocked();
        }
    }

    /**
     * Buffer estimated from downloads: media downloaded since the base time minus playback since
     * then. Example: 30000 downloaded, 10 s elapsed at multiplier 1 gives 20000. A negative result
     * is returned once and the base is moved to now.
     */
    long caculatePlayerBufferLocked() {
        long nowTime = System.currentTimeMillis();
        long playableDuration = (long) (mDurationSinceLastSeek + (mLastSeekTime - nowTime) * RuntimeConfig.SPEED_MULTIPLIER);
        if (ProxyInnerConfig.DEBUG)
            PLg.d(TAG, "downloadTs: total duration=" + mDurationSinceLastSeek + "; buffer=" + playableDuration);

        if (playableDuration < 0) {
            mLastSeekTime = nowTime;
            mDurationSinceLastSeek = 0;
        }

        return playableDuration;
    }

    /**
     * 得到真正缓存播放器的时间
     */
    long caculateRealPlayerBuffer() {
        // Locked wrapper of the position-based estimate.
        synchronized (this) {
            return caculateRealPlayerBufferLocked();
        }
    }

    /**
     * Buffer from the player position: start time of the first unsent segment minus the position,
     * pulled back over earlier segments whose send failed. -Integer.MAX_VALUE means unknown (live,
     * after a seek, no request, no position).
     */
    private long caculateRealPlayerBufferLocked() {
        try {
            // 直播、已seek或尚未请求过ts时无法计算
            if (mIsLive || mUserSeeked || mLastRequiredTsIndex < 0) {
                return -Integer.MAX_VALUE;
            }
            long position = getCurrentPosLocked();
            if (position < 0) {
                return -Integer.MAX_VALUE;
            }

            int finished = mLastRequiredTsIndex;
            // A required segment fully sent moves the reference to the next one.
            if (mCurrentSending.size() > 0) {
                TsMemoryStream stream = mCurrentSending.get(mCurrentSending.size() - 1);
                if (stream.isSent() && finished == stream.getTsIndex()) {
                    finished++;
                }
            }

            // 只根据分段时间来计算，可能会有些偏差
            HlsMediaPlaylist.Segment temp = M3u8Data.getTsInfo(mM3u8Key, finished);
            if (temp != null) {
                long end = (long) (temp.relativeStartTimeUs * 1000.0F - position);

                // Example: finished 6 starting at 36000, position 30000 gives 6000; if segment 5
                // failed, its start 30000 gives 0 and the loop stops.
                for (int i = finished - 1; i >= 0 && end > 0; i--) {
                    boolean sendResult = mSendStreamResult.get(i, true);
                    if (sendResult) {
                        if (i != finished - 1) {
                            PLg.d(TAG, "real player buffer=" + end + "; send fail=" + mSendStreamResult);
                        }
                        break;
                    }

                    end = (long) M3u8Data.getTsRelativeStartTimeMs(mM3u8Key, i) - position;
                }

                if (ProxyInnerConfig.DEBUG)
                    PLg.d(TAG, "real player buffer=" + end + "; required=" + mLastRequiredTsIndex + "; finished=" + finished);
                return end;
            }
        } catch (Throwable e) {
        }

        return -Integer.MAX_VALUE;
    }

    /**
     * Player position, polled at most every INTERVAL_OF_GET_POSITION and extrapolated by wall
     * time. Example: 12000 polled 300 ms ago gives 12300. Returns -1 without callback or with a
     * negative position.
     */
    private long getCurrentPosLocked() {
        PlayerProxyPlugin.PlayerInfoCallback callback = mInfoCallback;
        if (callback != null) {
            long now = System.currentTimeMillis();
            if (now - mLastGetPositionTime > RuntimeConfig.INTERVAL_OF_GET_POSITION) {
                mLastPosition = callback.getPosition();
                mLastGetPositionTime = now;
            }
            if (mLastPosition >= 0) {
                return now - mLastGetPositionTime + mLastPosition;
            }
        }

        return -1;
    }

    /**
     * Stops fetching P2P data when at least CARTON_COUNT_TO_STOP_PP2P stalls began within the last
     * 180 s, and schedules a restart unless the remote switch stopped it. Example: threshold 3,
     * stalls 200, 100, 50 and 10 s ago: three are recent, so fetching stops. No recent stall
     * clears the list. Caller holds the list's lock.
     */
    private void checkStopFetchPp2pDataIfCarton() {
        if (RuntimeConfig.STOP_FETCH_PP2P_IF_CARTON) {
            try {
                int allCartons = mAllLoadingStartTime.size();
                if (allCartons >= RuntimeConfig.CARTON_COUNT_TO_STOP_PP2P) {
                    long threshold = System.currentTimeMillis() - 180 * 1000;
                    for (int i = 0; i < allCartons; i++) {
                        long time = mAllLoadingStartTime.get(i);
                        if (time >= threshold) {
                            int cartonsInOneMinute = allCartons - i;
                            if (cartonsInOneMinute >= RuntimeConfig.CARTON_COUNT_TO_STOP_PP2P) {
                                mAllLoadingStartTime.clear();
                                mFetchPp2pData = false;
                                if (RuntimeConfig.TIME_TO_RESTART_PP2P_DATA > 0) {
                                    ThreadPool.schedule(new Callable<Void>() {
                                        @Override
                                        public Void call() {
                                            if (!mStopPp2pDataByAccs) {
                                                mFetchPp2pData = true;
                                                PLg.w(TAG, "restart fetching pp2p data after " + RuntimeConfig.TIME_TO_RESTART_PP2P_DATA
                                                        + " seconds");
                                            }
                                            return null;
                                        }
                                    }, RuntimeConfig.TIME_TO_RESTART_PP2P_DATA, TimeUnit.SECONDS);
                                }
                            }
                            PLg.w(TAG, "carton count in 3 minutes=" + cartonsInOneMinute + "; threshold="
                                    + RuntimeConfig.CARTON_COUNT_TO_STOP_PP2P);
                            return;
                        }
                    }
                    mAllLoadingStartTime.clear();
                    PLg.w(TAG, "no valid carton; threshold=" + RuntimeConfig.CARTON_COUNT_TO_STOP_PP2P);
                }
            } catch (Throwable e) {
                PLg.e(TAG, "error checkStopFetchPp2pDataIfCarton", e);
            }
        }
    }

    /**
     * Starts P2P loading once with the cloud configuration and the segment list. Live uses the
     * URLs from the start sequence; VOD waits until mPp2pVodStartLoadTime after start and needs a
     * hot video or the remote switch, then sends ad-free keys. A failure clears the flag for a
     * retry.
     */
    private void pp2pStartLoad() {
        boolean isPp2pStarted = ProxyP2pUtil.isPp2pStarted();
        if (isPp2pStarted && !mPp2pHasStartLoad) {
            try {
                mPp2pHasStartLoad = true;
                // Set configs.
                HashMap<String, String> config = new HashMap<String, String>();
                CloudConfigWrapper.getConfigValues(config);
                P2pManager.getInstance().setConfigs(config);
                ArrayList<String> list = new ArrayList<String>();
                int startMs = 0;
                int startNo = 0;
                int count = M3u8Data.getPlaylistSize(mM3u8Key);
                ProxyP2pUtil.tsCount = 0;
                if (mIsLive) {
                    startNo = M3u8Data.getStartMediaSequence(mM3u8Key);
                    for (int i = startNo; i < count; i++) {
                        HlsMediaPlaylist.Segment seg = M3u8Data.getTsInfo(mM3u8Key, i);
                        if (seg != null) {
                            String tsUrl = seg.getUrl(mRedirectM3u8);
                            list.add(tsUrl);
                        }
                    }
                    mPp2pLastStartLoadCount = count;
                } else {
                    //增加判断条件，延迟请求
                    if (System.currentTimeMillis() - mVVStartTime <= mPp2pVodStartLoadTime
                            || !isHotVid && !isHotShowIdBySaving && !isHotShowId && !mIsStartLoadPP2PVod) {
                        PLg.d(TAG, "delay to start load for vod");
                        mPp2pHasStartLoad = false;
                        return;
                    }
                    startMs = M3u8Data.getStartMiliSecond(mM3u8Key);
                    startNo = M3u8Data.getStartSegNo(mM3u8Key);

                    String vid = ProxyUtils.findParam(mM3u8Url, "vid=", "&", true);
                    String typeId = ProxyUtils.findParam(mM3u8Url, "type=", "&", true);
                    ProxyP2pUtil.tsCount = count;
                    if (!TextUtils.isEmpty(vid) && !TextUtils.isEmpty(typeId)) {
                        //正常的m3u8文件列表
                        for (int i = 0; i < count; i++) {
                            String tsUrl = M3u8Data.getOriginalTsUri(mM3u8Key, i);
                            if (tsUrl != null) {
                                //过滤广告部分
                                if (tsUrl.indexOf("ccode=0902&") >= 0 || tsUrl.indexOf("/ad/") >= 0) {
                                    //广告片头片尾都忽略
                                } else {
                                    tsUrl = vid + "_" + typeId + "_" + ProxyUtils.getMd5Value(P2PProxyCacheUtils.getFileId(tsUrl)) + "_" + getRealPp2pVodIndexExcludeAd(i); // 排除广告后的ts名称规则
                                    if (ProxyInnerConfig.DEBUG && i < 3) PLg.d(TAG, "vod tsUrl : " + tsUrl);
                                    list.add(tsUrl);
                                }
                            }
                        }
                    }
                }

                String peerid = mM3u8Url;
                if (mIsLive) {
                    if (ProxyP2pTest.isTestM3u8(mM3u8Url)) {// 原始链接
                        peerid = ProxyP2pTest.getTestKey();
                    }
                }
                
                
                PLg.d(TAG, "P2pManager.getInstance().startLoad mPp2pHasStartLoad : " + mPp2pHasStartLoad);
                P2pManager.getInstance().startLoad(peerid, list, startMs, startNo, UtWrapper.UtPublic.isMember(), mIsLive);
                if (mIsLive && (FULL_SCREEN == 1 || ProxyP2pTest.isTestM3u8(mM3u8Key))) {
                    P2pManager.getInstance().publish();
                    mPp2pHasPublish = true;
                }
            } catch (Throwable th) {
                mPp2pHasStartLoad = false;
                PLg.e(TAG, "error startLoad", th);
            }
            //提交数据
            ProxyP2pUtil.commitPp2pEvent("startLoad", null);
        }
    }

    private void updatePp2pLiveTsList() {
        // Sends the whole live segment list with its media sequence whenever the playlist has
        // grown since the last start or update.
        if (mIsLive && mPp2pHasStartLoad) {// #EXTINF:2,(a2y1u0m0a2j0b.ts)
            int count = M3u8Data.getPlaylistSize(mM3u8Key);
            if (count > mPp2pLastStartLoadCount) {
                mPp2pLastStartLoadCount = count;
                HlsMediaPlaylist pl = M3u8Data.getHlsMediaPlaylist(mM3u8Key);
                try {
                	int size = 0;
                    if (pl != null && pl.segments != null) {
                    	size = pl.segments.size();
                    }
                	if (size <= 0) {
                		return;
                	}
                	
                    ArrayList<String> list = new ArrayList<String>();
                    for (int i = 0; i < pl.segments.size(); i++) {
                        list.add(pl.segments.get(i).getUrl(mRedirectM3u8));
                    }
                    P2pManager.getInstance().updateLiveTsList(list, pl.mediaSequence);
                } catch (Throwable th) {
                    PLg.e(TAG, "error updateLiveTsList", th);
                }
            }
        }
    }

    /**
     * Queues the PCDN playlist fetch once PCDN has started.
     */
    private void initPcdnPlayList() {
        if (ProxyP2pUtil.isPcdnStarted(mIsLive) && !mPcdnPlayListInit) {
            mPcdnPlayListInit = true;
            ThreadPool.execute(M3u8Fetcher.createPcdn(mM3u8Key, 0, 4));
        }
    }

    /**
     * Live playlist refresher. It sleeps in steps of at most 200 ms until one segment length after
     * the last update, then refetches. It stops the stream when no segment was requested for too
     * long outside full screen.
     */
    private void updateLiveStream(int tsIndex) {
        if (!mIsLive) {
            return;
        }
        long startTime = M3u8Data.getLastUpdate(mM3u8Key);
        while (!mExitThread) {
            // 4000 is the default refresh interval until the playlist gives a segment length.
            long timeToUpdate = 4000L;
            HlsMediaPlaylist pl = M3u8Data.getHlsMediaPlaylist(mM3u8Key);
            if (pl != null) {
                int start = tsIndex - pl.mediaSequence;
                if (start < 0) {
                    start = 0;
                }
                if (pl.segments != null && start < pl.segments.size()) {
                    timeToUpdate = (long) (pl.segments.get(start).durationUs * 1000.0F);
                }
            }
            PLg.d(TAG, "updateLiveStream: startTime=" + startTime + "; timeToUpdate=" + timeToUpdate);
            while (!mExitThread) {
                long sleep = startTime + timeToUpdate - System.currentTimeMillis();
                if (sleep <= 0) {
                    break;
                }
                sleep = sleep > 200 ? 200 : sleep;
                try {
                    Thread.sleep(sleep);
                } catch (Throwable t) {
                }
            }
            if (mExitThread) {
                break;
            }

            long finishVariant = System.currentTimeMillis();
            if (FULL_SCREEN != 1) { //判断是否全屏
                if (finishVariant - mLastTsRequestTime > RuntimeConfig.TIME_TO_UNPUBLISH_AFTER_NO_LIVE_TS_REQUEST) {
                    PLg.d(TAG, "NO TS REQUEST after "
                            + RuntimeConfig.TIME_TO_UNPUBLISH_AFTER_NO_LIVE_TS_REQUEST + "ms");
                    TsMemoryManager.stop(mM3u8Key);
                    break;
                }
            }

            M3u8Fetcher.create(mM3u8Key, -1, true).run();
            if (mUsePcdn && mPcdnPlayListInit) {
                M3u8Fetcher.createPcdn(mM3u8Key, 0, 0).run();
            }
            final long start = finishVariant;
            finishVariant = M3u8Data.getLastUpdate(mM3u8Key);
            // Sequence plus count before the fetch; no growth means unchanged.
            int plsHead = pl != null ? pl.mediaSequence + pl.getPlayListTsCount() : 0;
            pl = M3u8Data.getHlsMediaPlaylist(mM3u8Key);
            // A failed fetch retries after 1000 more, an unchanged playlist after half a length;
            // otherwise the next refresh is timed from this fetch.
            if (pl == null) {
                startTime += 1000;
                PLg.d(TAG, "updateLiveStream: fail to fetch m3u8");
            } else if (plsHead >= pl.mediaSequence + pl.getPlayListTsCount()) {
                startTime += timeToUpdate / 2;
                PLg.d(TAG, "updateLiveStream: m3u8 unchanged");
            } else {
                if (start >= finishVariant) {
                    PLg.d(TAG, "updateLiveStream: error running playlist fetcher");
                } else {
                    startTime = start;
                }
            }
        }
    }

    /**
     * Keeps the latest speed per source (2 P2P, 1 PCDN, other CDN) and saves one of them at most
     * every 300000 ms; P2P and PCDN keys get a suffix.
     */
    private static void updateHistorySpeed(int speed, int type) {
        if (type == 2) {
            HISTORY_SPEED_PP2P = speed;
        } else if (type == 1) {
            HISTORY_SPEED_PCDN = speed;
        } else {
            HISTORY_SPEED = speed;
        }
        long now = System.currentTimeMillis();
        if (now - HISTORY_SPEED_LAST_SAVED > 300000L) {
            try {
                String key = "history_speed";
                if (type == 2 || type == 1) {
                    key = key + "_" + type;
                }
                ProxyConfig.sContext.getSharedPreferences("tsmemory_history_speed", 0)
                        .edit().putInt(key, speed).commit();
                HISTORY_SPEED_LAST_SAVED = now;
            } catch (Throwable th) {
            }
        }
    }

    /**
     * View of a cached segment served to a peer. The file is pinned with delayRecycle(true) and
     * unpinned when the last byte is served or the arguments are rejected.
     */
    private class TsData implements IP2p.ITsData {
        private TsMemoryFile mTsFile;

        public TsData(TsMemoryFile f) {
            f.delayRecycle(true);
            mTsFile = f;
        }

        /**
         * Index of the wrapped file.
         */
        public int getTsIndex() {
            return mTsFile.mTsIndex;
        }

        /**
         * Waits in 50 ms steps for the size to become known, up to timeout ms; returns -1 style
         * negative size if it does not arrive.
         */
        public int getTsSize(int timeout) {
            final long started = System.currentTimeMillis();
            boolean blocked = false;
            while (mTsFile.mFileSize < 0) {
                blocked = true;
                synchronized (mTsFile) {
                    try {
                        mTsFile.wait(50);
                    } catch (Throwable th) {
                    }
                }

                if ((System.currentTimeMillis() - started) >= timeout) {
                    break;
                }
            }
            if (blocked) {
                long now = System.currentTimeMillis();
                long time = now - started;
                PLg.d(TAG, "upload.getTsData.getTsSize wait " + time + "ms");
            }
            return mTsFile.mFileSize;
        }

        /**
         * Original playlist URI of the segment.
         */
        public String getTsUrl() {
            return M3u8Data.getOriginalTsUri(mM3u8Key, mTsFile.mTsIndex);
        }

        /**
         * Null: the data comes from this device, not another peer.
         */
        public String getDeviceId() {
            return null;
        }

        public String getValue(String key) {
            return null;
        }

        public void predicateLowSpeed(boolean bLowSpeed) {

        }

        /**
         * Copies bytes starting at fileSeek from one pool block into buffer. Returns the count, 0
         * when nothing has arrived yet, or -1 at the end or when the block is missing. The request
         * is cut at the block end and file end. Example: block size 65536, fileSeek 70000 gives
         * block 1, offset 4464, at most 61072 bytes.
         */
        public int getData(byte[] buffer, int offset, int count, int fileSeek, int timeout) {
            int ret = -1;
            if (mTsFile == null) {
                PLg.v(TAG, "upload.getTsData.getData: invalid tsFile");
                return -1;
            }
            // offset + count must stay strictly below buffer.length.
            if (fileSeek < 0 || offset < 0 || offset + count >= buffer.length) {
                mTsFile.delayRecycle(false);
                throw new IllegalArgumentException("buffer(" + offset + "," + count + "," + buffer.length + ")");
            }
            if (fileSeek >= mTsFile.mFileSize) {
                PLg.v(TAG, "upload.getTsData.getData: ts=" + mTsFile + " reach end");
                return -1;
            }
            mLastUploadingTime = System.currentTimeMillis();
            boolean blocked = false;
            int fileIdx = fileSeek / TsMemoryPool.fileSize();
            int offsetInFile = fileSeek % TsMemoryPool.fileSize();
            int maxOfsz = TsMemoryPool.fileSize() - offsetInFile;
            synchronized (mTsFile) {
                if (count > maxOfsz) {//超出一个文件的数据区
                    count = maxOfsz;
                }
                if (fileSeek + count > mTsFile.mFileSize) {//防御:超出文件结尾
                    count = mTsFile.mFileSize - fileSeek;
                }
                if (mTsFile.isDownloaded()) {
                    byte[] zip = null;
                    TsMemoryBlock block = mTsFile.mSmall.get(fileIdx);
                    if(block != null) {
                        zip = block.getData();
                    }
                    if (zip != null) {
                        System.arraycopy(zip, offsetInFile, buffer, offset, count);
                        ret = count;
                    }
                } else if (mTsFile.mTsIndex == mCurrentToDownload.mTsIndex) {
                    if ((fileSeek >= mTsFile.mDownloadedSize && fileSeek < mTsFile.mFileSize)) {
                        final long started = System.currentTimeMillis();
                        // 等待正在下载的数据到达
                        while (fileSeek >= mTsFile.mDownloadedSize && fileSeek < mTsFile.mFileSize) {
                            blocked = true;
                            try {
                                mTsFile.wait(50);
                            } catch (Throwable th) {
                            }
                            if ((System.currentTimeMillis() - started) >= timeout) {
                                break;
                            }
                        }
                        if (blocked) {
                            long now = System.currentTimeMillis();
                            long time = now - started;
                            PLg.d(TAG, "upload.getTsData.getData wait " + time + "ms");
                        }
                    }

                    // Just the bytes already written are copied.
                    if (fileSeek < mTsFile.mDownloadedSize) {
                        if (fileSeek + count > mTsFile.mDownloadedSize) {
                            count = mTsFile.mDownloadedSize - fileSeek;
                        }

                        byte[] zip = null;
                        TsMemoryBlock block = mTsFile.mSmall.get(fileIdx);
                        if (block != null) {
                            zip = block.getData();
                        }
                        if (zip != null) {
                            System.arraycopy(zip, offsetInFile, buffer, offset, count);
                            ret = count;
                        }
                    } else {
                        ret = 0;
                    }
                }
            }
            mTsFile.isPp2pUploading = true;

            // Reaching the end marks the upload done and unpins the file.
            if ((fileSeek + count) >= mTsFile.mFileSize) {
                PLg.v(TAG, "upload.getTsData.getData: ts=" + mTsFile + " finished");
                mTsFile.isPp2pUpload = true;
                mTsFile.delayRecycle(false);
            }
            if (ret > 0) {
                synchronized (TsMemoryThread.this) {
                    mTotalBytesUpload += ret;
                }
            }

            return ret;
        }
    }


}
