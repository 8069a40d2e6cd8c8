package com.calbetra.m3u8Proxy;

import android.net.Uri;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;

import anet.channel.util.m;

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

public class TsMemoryThread {

    private static final int PRE_DOWNLOAD_SEEK_COUNT = 2;
    public static String TAG = "TsMemoryThread";
    // 作为超级节点使用的m3u8key，直播时该key的线程只拉取P2P数据
    public static int M3U8KEY_AS_SUPER_PEER = 0;
    public static long REAL_TIME_SPEED = -1l;
    private static long HISTORY_SPEED_LAST_SAVED = 0;
    private static int HISTORY_SPEED = 0;
    private static int HISTORY_SPEED_PP2P = 0;
    private static int HISTORY_SPEED_PCDN = 0;
    private static float CURRENT_RELATE_SPEED = 0f;

    private static int FULL_SCREEN = -1;
    private static int gVideoIndex = 0;

    private static String PREVIOUS_ERROR_VID = null;
    private static TsMemoryFile PREVIOUS_ERROR_VID_INFO = null;

    ///////////////一些辅助变量//////////////////

    private SparseArray<TsMemoryFile> mFinishedTsFiles = new SparseArray<TsMemoryFile>(); // 已经下载完成的ts的内存分片集合
    private SparseIntArray mFinishedTsDownloadTime = new SparseIntArray();// 下载完成的ts，和下载的耗时
    private SparseIntArray mFinishedTsRetryCount = new SparseIntArray();// 下载完成的ts，和重试的次数
    private SparseIntArray mTsSize = new SparseIntArray();//ts和大小的对应关系
    private SparseIntArray mHistoryData = new SparseIntArray();
    private SparseIntArray mTsSizeWhileLoading = new SparseIntArray();
    private int mTotalFinishedTsSize = 0;
    private TsMemoryFile mCurrentToDownload = null; //当前准备要下载的ts
    private int mVideoIndex = 0;
    private ArrayList<TsMemoryFile> mDelayRecycleForSeeked = new ArrayList<TsMemoryFile>();
    private int mTsIndexNext = -1; // 需要下载的下一个ts编号
    private boolean mSysPlayerLoading = false; // 播放器是否在loading中
    private long mLoadingStartTime = 0;
    private int mPreviousLoadingTsIndex = -1;
    private int mFirstLoadingTsIndex = -1;
    private int mLastRequiredTsIndex = -1;
    private boolean mUserSeeked = false;
    private SparseBooleanArray mDontDelayWhenSeek = new SparseBooleanArray();
    private boolean mHasSeekNotify = false;
    private boolean mFastDownloaded = false;
    private int mLastSlowTsIndex = -1; // 记录最近一个下载慢的ts
    private int mLastP2pSlowTsIndex = -1; // 记录最近一个下载慢的ts,原始P2P中的下载一个ts得时间
    private int mLastPrivateP2pSlowTsIndex = -1; // 记录最近一个下载慢的ts,用于自己P2P中下载一个ts的时间
    private int mLastBroadcastPp2pTsIndex = -1; // 上一次广播的ts index
    private int mAvgTsSize = 0; // 平均每个ts的大小
    private int[] mMidPointsIdx = null;
    TsMemoryFile mMidPointTsFile = null;
    private long mLastSeekTime = 0;
    private long mDurationSinceLastSeek = 0;
    private long mLastTsRequestTime = 0; // 请求ts时间点的时间戳
    private long mLastGetPositionTime = 0;
    private long mLastPosition = 0;
    private PlayerProxyPlugin.PlayerInfoCallback mInfoCallback = null;
    private int mTsIndexShouldSlowForLimitSpeed = -1; // 该ts加载完成应该开始限速
    private long mTotalBytes = 0; //总数
    private long mTotalBytesUpload = 0;
    private long mTotalBytesFromPp2p = 0;
    private long mTotalBytesForAd = 0;
    private String mPcdnDetailBytes = "";
    private long mTotalBytesBeforeSwitchSource = 0;
    private int mPreTsDataFrom = 0;
    TsMemoryFile mLastErrorInfo = null;
    private SparseArray<TsMemoryFile> mErrorTsIndex = new SparseArray<TsMemoryFile>();
    private ArrayList<Integer> mChunkedTsIndex = new ArrayList<Integer>();
    private ArrayList<TsMemoryStream> mCurrentSending = new ArrayList<TsMemoryStream>();
    private SparseBooleanArray mSendStreamResult = new SparseBooleanArray();
    private int[] mPotentialSeekTs = null;
    private final TsMemoryFile[] mNextWillSeek = new TsMemoryFile[2]; // 长度必须和PRE_DOWNLOAD_SEEK_COUNT一致
    private boolean mExitThread = false;
    private float mDownloadTsCountWhenLoading = RuntimeConfig.DOWNLOAD_TS_COUNT_WHEN_LOADING;
    private Thread mDownloadThread = null;
    private Thread mLiveM3u8UpdateThread = null;
    private int mTailTsIndex = -1; // 片尾的ts起始编号

    //////////////// pp2p相关 ////////////////
    private boolean mUsePp2p = false;
    private boolean mFetchPp2pData = false;
    private boolean mStopPp2pDataByAccs = false;
    private boolean mUsePcdn = false;
    private boolean mIsStaticTs = false; // 源站是否使用静态ts
    private boolean mPp2pHasStartLoad = false;
    private int mPp2pLastStartLoadCount = 0;
    private boolean mPcdnPlayListInit = false;
    private boolean mPp2pHasPublish = false;
    private long mPp2pVodStartLoadTime = RuntimeConfig.TIME_TO_STARTLOAD_FOR_VOD; //点播pp2p起播时间
    private SparseIntArray mPp2pVodIndexExcludeAd = new SparseIntArray(); //过滤掉广告后的实际视频P2p
    private int mPp2pMaxRetryCount = RuntimeConfig.RETRY_COUNT_OF_PP2P;
    private int mPp2pRetryWaitTime = 200;
    private boolean mClipVideo = false;

    private boolean mLoadingByNoData = false;
    private ArrayList<Long> mAllLoadingStartTime = new ArrayList<Long>();
    private int mRealLoadingCount = 0;
    private boolean mMemoryPoolResized = false;
    private boolean mHasInit = false;
    private int mInitStartTsIndex = -1;
    private int mCountOfNotStart = 0;
    private int mCountOfStart = 0;
    private int mVodEnoughPlayerBuffer = RuntimeConfig.PLAYER_BUFFER_VOD_AS_ENOUGH;
    private boolean isHotVid = false;
    private boolean isHotShowIdBySaving = false;
    private boolean isHotVideoIdBySavingTime = false;
    private boolean isHotShowId = false;
    private String mVid, mQua;
    private boolean mIsStartLoadPP2PVod = true;
    private boolean mPrivateP2pUploadEnabled = false;

    private TsData mCurrentDownloadAndUpload = null;
    private long mLastUploadingTime = 0;

    private IP2p.IUploadCallback mPrivateP2pUpload = new IP2p.IUploadCallback() {
        @Override
        public IP2p.ITsData getTsData(int tsIndex, String requestUrl, String deviceId, int port) {
            // Returning null means nothing can be served: the thread is exiting, upload is off, or
            // the index is not in the playlist.
            if (mExitThread || !mPrivateP2pUploadEnabled) {
                PLg.v(TAG, "upload.getTsData: download exit:" + mExitThread + "; enabled:" + mPrivateP2pUploadEnabled);
                return null;
            }
            try {
                if (M3u8Data.getTsInfo(mM3u8Key, tsIndex) == null) {
                    PLg.v(TAG, "upload.getTsData: invalid tsIndex:" + tsIndex + "/" + M3u8Data.logString(mM3u8Key));
                    return null;
                }
                // The lookup is synchronized on the outer instance so the finished map and the
                // current download cannot change between the check and the wrap.
                synchronized (TsMemoryThread.this) {
                    TsMemoryFile ts = mFinishedTsFiles.get(tsIndex);
                    if (ts != null && ts.isDownloaded()) {
                        PLg.v(TAG, "upload.getTsData: required tsIndex:" + tsIndex + " is found");
                        return new TsData(ts);
                    }
                    // The playlist check is repeated inside the lock, because the playlist can
                    // change after the check made before entering it.
                    if (mCurrentToDownload != null
                            && mCurrentToDownload.mTsIndex == tsIndex
                            && M3u8Data.getTsInfo(mM3u8Key, tsIndex) != null) {
                        PLg.v(TAG, "upload.getTsData: required tsIndex:" + tsIndex + " is downloading, download from=" + mCurrentToDownload.mFromDeviceId + ", upload to=" + deviceId);

                        // A segment still downloading is offered only if it is not coming from the
                        // requesting device, so two peers never feed the same segment back to each
                        // other. An empty source id counts as a different device.
                        if (TextUtils.isEmpty(mCurrentToDownload.mFromDeviceId)
                                || !mCurrentToDownload.mFromDeviceId.equals(deviceId)) {
                            // The wrapper is kept in mCurrentDownloadAndUpload so the in-progress
                            // upload can be found again. A later call for another index replaces
                            // it.
                            mCurrentDownloadAndUpload = new TsData(mCurrentToDownload);
                            return mCurrentDownloadAndUpload;
                        }
                    }
                }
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
            // The list is filled under the lock and broadcast after it is released, so the network
            // call never blocks the download thread.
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

    private final int mM3u8Key;
    private final boolean mIsLive;
    private final String mM3u8Url;
    private final String mRedirectM3u8;
    private final boolean mIsDrmIrdetod;
    private final boolean mOnlyRequestP2pData; // 只用于拉取超级节点的网络数据
    private final int mMemoryPoolSize;
    private final HttpNetTool.SRC_TYPE mYkSource;
    private final long mVVStartTime;
    private final boolean mHostSupportRange;

    /**
     * 构造函数
     * @param m3u8Key 播放器传过来的视频唯一标识
     * @param indexOfRequest 播放器请求的ts编号
     */
    public TsMemoryThread(int m3u8Key, int indexOfRequest) {
        mM3u8Key = m3u8Key;
        mIsLive = !M3u8Data.getHlsMediaPlaylist(m3u8Key).hasEndTag;
        mM3u8Url = M3u8Data.getOriginalUri(m3u8Key);
        mRedirectM3u8 = M3u8Data.getHlsMediaPlaylist(m3u8Key).getRealUrl();
        mIsDrmIrdetod = DrmWrapper.DRM_IRDETOD.equals(M3u8Data.getDrmType(m3u8Key));
        mInitStartTsIndex = indexOfRequest;

        // TAG is static, so the newest instance renames the log tag for every instance in the
        // process.
        TAG = "TsMemoryThread_" + String.valueOf(mM3u8Key);

        System.setProperty("ts.proxy.enoughdata", "false");

        // The VOD start-load flag is always false for live streams.
        mIsStartLoadPP2PVod = !mIsLive ? ProxyP2pUtil.isStartLoadPP2PVod() : false;

        // Only a live stream whose key equals M3U8KEY_AS_SUPER_PEER is restricted to P2P data.
        // Because that field defaults to 0, a live stream with key 0 matches unless the field is
        // changed.
        mOnlyRequestP2pData = mIsLive && m3u8Key == M3U8KEY_AS_SUPER_PEER;
        mMemoryPoolSize = TsMemoryPool.finalCapability();
        int allTsSize = M3u8Data.getPlaylistSize(m3u8Key);
        String currentHost = null;
        String originalHost = null;
        int preloadIndex = -1;
        try {
            currentHost = Uri.parse(mM3u8Url).getHost();
            // Uses the host of the first segment, resolved against the redirected playlist URL. On
            // an empty segment list or a parse error, both hosts stay null.
            originalHost = Uri.parse(M3u8Data.getHlsMediaPlaylist(m3u8Key).segments.get(0).getUrl(mRedirectM3u8)).getHost();
        } catch (Throwable e) {
        }
        // A stream counts as the YOUKU source if its playlist host has a fallback domain
        // configured, or if it is live on a known live domain. Otherwise it is OTHER, and
        // toDelayInit then skips all P2P and PCDN setup.
        mYkSource = !TextUtils.isEmpty(RuntimeConfig.getNextM3u8Domain(currentHost)) ? HttpNetTool.SRC_TYPE.YOUKU :
                ((mIsLive && RuntimeConfig.isLiveYkDomain(currentHost)) ? HttpNetTool.SRC_TYPE.YOUKU : HttpNetTool.SRC_TYPE.OTHER);

        // 记录IP
        if (mYkSource == HttpNetTool.SRC_TYPE.YOUKU && HttpNetTool.isIP(originalHost)) {
            RuntimeConfig.putAliIp(originalHost);
        }

        preloadIndex = M3u8Data.getPreloadedIndex(m3u8Key);
        PLg.d(TAG, "init: is youku source=" + mYkSource + "; ts host=" + originalHost + "; start idx=" + mInitStartTsIndex + "; preloaded=" + preloadIndex);
        // If segments were preloaded, download starts right after the last one. For example, a
        // preloaded index of 4 starts at 5 whatever index was requested.
        if (preloadIndex >= 0) {
            mInitStartTsIndex = preloadIndex + 1;
        }

        mLastTsRequestTime = System.currentTimeMillis();
        mVVStartTime = mLastTsRequestTime;
        // Range support is inferred from whether a fallback static-ts domain is configured for the
        // segment host.
        mHostSupportRange = TextUtils.isEmpty(RuntimeConfig.getNextStaticTsDomain(originalHost)) ? false : true;

        mTailTsIndex = M3u8Data.getTailSegNo(m3u8Key);
        mMidPointsIdx = M3u8Data.getMidPointsIndex(m3u8Key);
        PLg.d(TAG, "init: mTailTsIndex=" + mTailTsIndex + "; total ts count=" + allTsSize + "; mid points=" + Arrays.toString(mMidPointsIdx));

        // The first download target must exist before the download thread starts, because
        // downloadAllTs works from mCurrentToDownload.
        mCurrentToDownload = new TsMemoryFile(this, mInitStartTsIndex);

        mDownloadThread = new Thread(new Runnable() {
            @Override
            public void run() {
                downloadAllTs();
            }
        }, "TsMemoryThread");
        mDownloadThread.start();

        if (mIsLive) {
            mLiveM3u8UpdateThread = new Thread(new Runnable() {

                @Override
                public void run() {
                    // indexOfRequest is passed as the raw requested index, not the
                    // preload-adjusted start.
                    updateLiveStream(indexOfRequest);
                }
            }, "LiveM3u8");
            mLiveM3u8UpdateThread.start();
        }
    }

    /**
     * Runs its body at most once. mHasInit is set before the source check, so an OTHER source is
     * also marked done and never retried.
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
        mUsePp2p = mIsLive ? ProxyP2pUtil.isPp2pEnable() : ProxyP2pUtil.isVodPp2pEnable();
        mFetchPp2pData = mIsLive ? ProxyP2pUtil.isPp2pDataEnable() : ProxyP2pUtil.isVodPp2pDataEnable();
        mUsePcdn = ProxyP2pUtil.isPcdnEnable();
        mClipVideo = (ProxyClipManager.getInstance().getParams(ProxyUtils.getMd5ValueFromVid(mM3u8Url)) != null);

        mVid = ProxyUtils.findParam(mM3u8Url, "vid=", "&", true);
        mQua = ProxyUtils.findParam(mM3u8Url, "type=", "&", true);

        isHotVid = !mIsLive ? P2PHotVidMTop.findHotVideo(mVid, mQua) : false;
        isHotShowId = !mIsLive ? P2PHotShowIdMTop.findHotShowId(P2PHotShowIdMTop.mShowId) : false;
        isHotVideoIdBySavingTime = !mIsLive ? P2PHotVidMTop.findHotVideoBySavingTime() : false;
        isHotShowIdBySaving = !mIsLive ? P2PHotShowIdMTop.findHotShowIdBySaving(P2PHotShowIdMTop.mShowId) : false;
        PLg.d(TAG, "toDelayInit isHotVid : " + isHotVid + " isHotShowId : "
                + isHotShowId + " ,isHotShowIdBySaving : " + isHotShowIdBySaving
                + " ,isHotVideoIdBySavingTime : " + isHotVideoIdBySavingTime);
        // P2P caching starts only when both hot checks agree, either for the video or for the
        // show, and never for live streams.
        if ((isHotVid && isHotVideoIdBySavingTime) || (isHotShowId && isHotShowIdBySaving)) {
            if (!mIsLive) { // 直播不做下载
                P2PCacheMgr.getInstance().playingStart(mVid, mQua, mM3u8Url, M3u8Data.getPlaylistSize(mM3u8Key));
            }
        }
        P2PUpload.setLive(mIsLive);

        // Live viewers are spread into buckets so that retry limits differ across devices.
        if (mIsLive && !mOnlyRequestP2pData && RuntimeConfig.RETRY_COUNT_OF_PP2P_BUCKET > 1) {
            String imei = "";
            try {
                imei = m.a(ProxyConfig.sContext);
            } catch (Throwable e) {
                imei = "";
            }

            int bucket = 0;
            if (!TextUtils.isEmpty(imei)) {
                // hashCode can be negative, so the remainder ranges from -(BUCKET-1) to BUCKET-1,
                // and Math.abs below folds it back. For example, with RETRY_COUNT_OF_PP2P=3 and
                // BUCKET=3, a hash of -7 gives -1, so the limit becomes 3-1=2.
                bucket = imei.hashCode() % RuntimeConfig.RETRY_COUNT_OF_PP2P_BUCKET;
            } else {
                // Without a device id, a random bucket in [0, BUCKET) is used instead, so the
                // limit is not stable across sessions.
                bucket = (new Random()).nextInt(RuntimeConfig.RETRY_COUNT_OF_PP2P_BUCKET);
            }
            mPp2pMaxRetryCount = RuntimeConfig.RETRY_COUNT_OF_PP2P - Math.abs(bucket);
            if (mPp2pMaxRetryCount < 0) { // 保障不会是负值
                mPp2pMaxRetryCount = 0;
            }
            // The wait is randomized between 171 and 200 ms so that retries from many clients do
            // not line up.
            mPp2pRetryWaitTime = 200 - (new Random()).nextInt(30);
            PLg.d(TAG, "init: pp2p max retry count=" + mPp2pMaxRetryCount + "; wait=" + mPp2pRetryWaitTime);
        }

        if (!mIsLive) {
            // For VOD, whether segments are static is judged only from the host of segment 0.
            String ts0Url = M3u8Data.getOriginalTsUri(mM3u8Key, 0);
            try {
                Uri host = Uri.parse(ts0Url);
                mIsStaticTs = TextUtils.isEmpty(RuntimeConfig.getNextStaticTsDomain(host.getHost())) ? false : true;
            } catch (Throwable e) {
            }
        }
    }


}
