package com.calbetra.m3u8Proxy;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;
import com.calbetra.m3u8Proxy.PUtils.ProxyUtils;
import com.calbetra.m3u8Proxy.playlist.HlsMediaPlaylist;
import com.calbetra.ottsdkwrapper.PLg;
import com.calbetra.ottsdkwrapper.UtWrapper;
import java.util.ArrayList;
import java.util.HashMap;

public class TsMemoryThread {

    public static String TAG = "TsMemoryThread";

    public static long REAL_TIME_SPEED = -1;
    private static float CURRENT_RELATE_SPEED; //当前时间片内缓存/播放
    private static int FULL_SCREEN = -1; //全屏选项
    private static int gVideoIndex = 0;
    private static String PREVIOUS_ERROR_VID = null;
    private static TsMemoryFile PREVIOUS_ERROR_VID_INFO = null;

    private String mVid;
    private int mVideoIndex; // session级别的index
    private int mAvgTsSize;

    private SparseArray<TsMemoryFile> mFinishedTsFiles;
    private SparseIntArray mFinishedTsDownloadTime;
    private SparseIntArray mFinishedTsRetryCount;
    private SparseIntArray mTsSize;
    private SparseIntArray mTsSizeWhileLoading;

    private int mTotalFinishedTsSize;
    private TsMemoryFile mCurrentToDownload; //当前正下载的Ts

    private ArrayList<TsMemoryFile> mDelayRecycleForSeeked;
    private int mTsIndexNext; //每当终端seek时设置此值，在下载下一个Ts时清除
    private int mLastRequiredTsIndex;
    private boolean mUserSeeked;
    private SparseBooleanArray mDontDelayWhenSeek;
    TsMemoryFile mMidPointTsFile;
    private int mTsIndexShouldSlowForLimitSpeed;

    private long mTotalBytes;
    private long mTotalBytesUpload;
    private long mTotalBytesFromPp2p;
    private long mTotalBytesForAd;
    private long mTotalBytesBeforeSwitchSource; //切换到新拉流方法时，之前的下载量
    private int mPreTsDataFrom; // 上一次的拉流位置

    //错误信息
    TsMemoryFile mLastErrorInfo;
    private SparseArray<TsMemoryFile> mErrorTsIndex;
    private ArrayList<Integer> mChunkedTsIndex;

    private ArrayList<TsMemoryStream> mCurrentSending;
    private int[] mPotentialSeekTs;
    private final TsMemoryFile[] mNextWillSeek;
    private boolean mExitThread;
    private int mTailTsIndex;

    private boolean mUsePp2p;
    private boolean mFetchPp2pData;
    private boolean mUsePcdn;
    private boolean mPp2pHasStartLoad;
    private boolean mPp2pHasPublish;
    private long mPp2pVodStartLoadTime; //点播点p2p启动时间
    private int mPp2pMaxRetryCount;
    private boolean mMemoryPoolResized;
    private int mVodEnoughPlayerBuffer;
    private boolean mPrivateP2pUploadEnabled;
    private TsData mCurrentDownloadAndUpload;
    private Runnable mBroadcastFinishedTs;

    private final int mM3u8Key; // 每个url对应的唯一m3u8Key
    private final boolean mIsLive; // 是否是直播
    private final String mM3u8Url; // m3u8 url
    private final boolean mOnlyRequestP2pData;
    private final int mMemoryPoolSize; // session级别的内存池大小
    private final HttpNetTool.SRC_TYPE mYkSource;

    /**
     * Download loop for one session. It picks the next ts, applies memory eviction, seek,
     * speed-limit and error rules, then downloads. After exit or any throwable it reports
     * statistics and releases every file, stream and pool slot held by this session.
     */
    private void downloadAllTs() {
        try {
            FirstTsDownloader fd = FirstTsDownloader.hasPreload();
            // gVideoIndex is static and shared by all sessions, so it is read and bumped under the
            // class lock.
            synchronized (TsMemoryThread.class) { // 获取session级别的videoIndex
                try {
                    // A preloaded stream reuses the preloader's index so its pool memory stays
                    // owned. Any throw from the preload lookup falls back to a fresh index.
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

            if (!mIsLive) { //VOD
                try {
                    int playListSize = M3u8Data.getPlaylistSize(mM3u8Key);
                    HlsMediaPlaylist.Segment ts = M3u8Data.getTsInfo(mM3u8Key, playListSize - 1);
                    // The end of the last segment gives the total length. Shorter content starts
                    // P2P sooner: the delay becomes 1/3 below 300, 1/2 below 600 and 2/3 below
                    // 900. A configured 30000 with a total under 300 becomes 10000.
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
                    ProxyP2pUtil.startPp2p(true);
                    pp2pStartLoad();
                    updatePp2pLiveTsList();
                    if (mIsLive && mPp2pHasStartLoad && (FULL_SCREEN > 0 || ProxyP2pTest.isTestM3u8(mM3u8Key)) && !mPp2pHasPublish) {
                        try {
                            P2pManager.getInstance().publish();
                            mPp2pHasPublish = true;
                        } catch (Throwable e) {
                        }
                    }
                    if (mIsLive && mPp2pHasStartLoad && FULL_SCREEN < 1 && !mPp2pHasPublish) {
                        int durationMs = 0;
                        try {
                            int downloadSize = mFinishedTsDownloadTime.size();
                            // This estimates the live time already buffered as the current ts
                            // duration times the number of finished ts.
                            durationMs = (int) (M3u8Data.getTsInfo(mM3u8Key, mCurrentToDownload.mTsIndex).durationUs * 1000.0f) * downloadSize;
                        } catch (Throwable t) {
                        }
                        if (durationMs > RuntimeConfig.TIME_TO_PUBLISH_AFTER_LIVE_STARTED && FULL_SCREEN < 1) {
                            // FULL_SCREEN is static. Setting it above 0 lets the publish check
                            // above succeed on a later pass, for every session.
                            FULL_SCREEN = 2;
                        }
                    }
                }
                if (mUsePcdn) {
                    ProxyP2pUtil.startPcdn(mIsLive);
                    initPcdnPlayList();
                }

                // Eviction and seek decisions read and change the finished map, which the player
                // side also uses. They all stay under this lock.
                synchronized (this) {
                    boolean needToWaitBeforeDownload = false;

                    int finishedTsCount = mFinishedTsFiles.size();
                    // Half the finished count, rounded up. For example 5 finished gives 3, 0 gives
                    // 0.
                    int cacheAvailableTsCount = (finishedTsCount + 1) / 2;

                    int tsCount = M3u8Data.getPlaylistSize(mM3u8Key);
                    int startIndex = M3u8Data.getStartMediaSequence(mM3u8Key);
                    // VOD indexes always count from 0. A nonzero start is logged and ignored.
                    if (!mIsLive && startIndex != 0) {
                        PLg.e(TAG, "downloadAllTs: invalid start sequence for vod=" + startIndex);
                        startIndex = 0;
                    }
                    // The index is past the playlist end. VOD is done; live waits for the playlist
                    // to grow.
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
                        // The pool is full but this session has finished nothing, so the memory
                        // belongs to others. Everything not tagged with this session's index is
                        // reset.
                        if (mFinishedTsDownloadTime.size() == 0) {
                            PLg.e(TAG, "ts memory for previous download thread is not released");
                            TsMemoryPool.resetUsedExclude(mVideoIndex); // 一般不会走进去
                        }
                        // SparseArray keys are sorted ascending, so keyAt(0) is the oldest
                        // finished index and the last key is the newest.
                        int lastTs = finishedTsCount > 0 ? mFinishedTsFiles.keyAt(finishedTsCount - 1) : 0;
                        int startTs = finishedTsCount > 0 ? mFinishedTsFiles.keyAt(0) : 0;
                        // Downloading is sequential right after the newest finished ts, so space
                        // must come from evicting or spilling.
                        if (lastTs + 1 == mCurrentToDownload.mTsIndex) { //last已经下载
                            if (mOnlyRequestP2pData && finishedTsCount > 0) {
                                PLg.d(TAG, "downloadAllTs: no consumer for super peer, remove first finished");
                                // The size is read before removal because removeAt drops the
                                // entry.
                                int size = mTsSize.get(startTs, 0);
                                TsMemoryFile deletedTs = mFinishedTsFiles.valueAt(0);
                                mFinishedTsFiles.removeAt(0);
                                if (deletedTs != null) {
                                    deletedTs.recycle();
                                    mTotalFinishedTsSize -= size;
                                }
                                // continue re-runs the pool check, so eviction repeats one ts at a
                                // time until memory is available.
                                continue;
                            }
                            // Live drops its oldest ts unless that is the ts the player is asking
                            // for.
                            if (mIsLive && finishedTsCount > 0 && mLastRequiredTsIndex != startTs) {
                                PLg.d(TAG, "downloadAllTs: remove first live ts(" + startTs
                                        + ") due to no memory");
                                removeFinishedTs(startTs).recycle();
                                continue;
                            }
                            // VOD spills one finished ts to the extended buffer. It first tries
                            // entries past the first tsCount positions, then the first ones. No
                            // wait is set, so the loop re-checks the pool right away.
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
                                needToWaitBeforeDownload = true;
                                PLg.v(TAG, "downloadAllTs: waiting for cache available");
                                // A full cache in sequential order means enough is buffered. The
                                // property signals this outside the proxy.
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
                                    // Without small-part data on the first file, at most 3 files
                                    // are kept.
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
                                // If the finished count does not exceed the extended buffer count,
                                // start_idx is 0 or less and the cap of 3 applies.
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
                            // delFrom ends as the smallest finished key above current. delCount is
                            // the gap from current to that key. It is replaced by laterCount when
                            // it falls outside 1..laterCount-1. With no later files both are 0.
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
                            // When nts is false nothing is removed and the wait flag stays false,
                            // so the download goes ahead without freeing memory.
                            if (nts) {
                                PLg.v(TAG, "downloadAllTs: seek backward, current=" + mCurrentToDownload.mTsIndex
                                        + "; delete count=" + delCount + "; finished=" + mFinishedTsFiles);
                                removeAfter(delCount, mCurrentToDownload.mTsIndex, true);
                                continue;
                            }
                        }
                    }

                    if (needToWaitBeforeDownload) {
                        // REAL_TIME_SPEED is set to -1 so an update during the wait can be
                        // detected. If none arrives, the old value is put back.
                        long before = REAL_TIME_SPEED;
                        try {
                            REAL_TIME_SPEED = -1;
                            // notify on this object ends the wait early. The timeout is only an
                            // upper bound.
                            wait(waitSeconds * 1000);
                        } catch (Throwable e) {
                        }
                        if (REAL_TIME_SPEED < 0) {
                            REAL_TIME_SPEED = before;
                        }
                        if (mIsLive) {
                            waitSeconds = 1;
                        } else {
                            // Idle VOD backs off 1 second per pass up to 30; live always polls
                            // every second. The value is reset to 1 after each download.
                            int next = waitSeconds + 1;
                            waitSeconds = next > 30 ? 30 : next;
                        }

                        // A seek arrived while waiting. If the target is already in memory the
                        // current ts is kept. Otherwise the partial ts is dropped and the target
                        // starts with P2P and PCDN off, so it comes from the main source.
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
                                    // Without CLOSE_TS_WHEN_SEEK the dropped file is only queued,
                                    // so a reader still on it is not cut off.
                                    mDelayRecycleForSeeked.add(mCurrentToDownload);
                                }
                                resetErrorAndRetryAfterLocked(mTsIndexNext);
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

                // Speed limiting applies only to VOD from a known source, with no user seek and no
                // per-index exemption.
                if (mYkSource != HttpNetTool.SRC_TYPE.OTHER && !mIsLive && !mUserSeeked && !mDontDelayWhenSeek.get(mCurrentToDownload.mTsIndex, false) && RuntimeConfig.isLimitSpeedOnVodEnable()) {
                    synchronized (this) {
                        long playerBuffer = caculatePlayerBufferLocked();
                        long writeTime = 0;
                        // 点播，如果缓冲时间大于预定的一个时间点，则阻塞写
                        // writeTime为0时，直接下载，写完后检查，
                        if (playerBuffer > mVodEnoughPlayerBuffer * RuntimeConfig.SPEED_MULTIPLIER) {
                            // Example: buffer 40000, multiplier 2, enough 15000 gives (20000 -
                            // 15000) * 0.95 = 4750 ms of wait.
                            writeTime = (long) ((playerBuffer / RuntimeConfig.SPEED_MULTIPLIER - mVodEnoughPlayerBuffer) * 0.95);
                            if (RuntimeConfig.canCdnGreedier(CURRENT_RELATE_SPEED)) {
                                writeTime *= RuntimeConfig.CDN_GREEDIER_BUFFER;
                            }
                            // If the wait is at least 200 ms and P2P is running, the wait becomes
                            // P2P download time instead of idle time. mGreedyPp2pBufferTime marks
                            // this.
                            if (RuntimeConfig.GREEDY_PP2P_WHEN_LIMIT_SPEED && writeTime >= 200 && mUsePp2p && mFetchPp2pData && !mCurrentToDownload.mP2pOff && mPp2pHasStartLoad) {
                                // If the ts the player wants is not in memory, greedy time is set
                                // to 0, so the next ts is not slowed by P2P.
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
                            // This records the index just before the first slowed ts and keeps it
                            // while slowing continues.
                            if (mTsIndexShouldSlowForLimitSpeed < 0) {
                                mTsIndexShouldSlowForLimitSpeed = mCurrentToDownload.mTsIndex - 1;
                            }
                            PLg.d(TAG, "downloadAllTs: player buffer=" + playerBuffer + ", waiting time=" + writeTime
                                    + "; speed multiplier=" + RuntimeConfig.SPEED_MULTIPLIER
                                    + "; waiting index=" + mTsIndexShouldSlowForLimitSpeed + "; required=" + mLastRequiredTsIndex
                                    + "; to download=" + mCurrentToDownload.mTsIndex);
                            // Never delay the ts the player is requesting right now.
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
                                // Waking 100 ms or more early means a notify came. If the
                                // requested ts now exists, the loop restarts instead of
                                // downloading.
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

                            // A seek during the speed-limit wait is handled the same way as after
                            // the idle wait.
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

                // Any pass that does not slow resets the marker, so the next slowdown starts from
                // a new index.
                if (!slowingDown) {
                    mTsIndexShouldSlowForLimitSpeed = -1;
                }

                // While the player is stuck on an error or chunked ts, other downloads pause in
                // 200 ms steps so they do not compete with it.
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
                    // The P2P retry budget is set once per ts. The more the previous ts relied on
                    // the CDN, the more P2P tries are used up in advance.
                    mCurrentToDownload.haveCheck = true;
                    int tsSize = mFinishedTsFiles.size();
                    if (tsSize > 0 && mFinishedTsFiles.valueAt(tsSize - 1) != null &&
                            mFinishedTsFiles.valueAt(tsSize - 1).isPp2pUploading) {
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
                    // The subtraction can go below zero, so it is clamped.
                    if (mCurrentToDownload.mTryPp2pCount < 0) {
                        mCurrentToDownload.mTryPp2pCount = 0;
                    }
                    PLg.d(TAG, "current download tsIndex = " + mCurrentToDownload.mTsIndex + ", mTryPp2pCount=" + mCurrentToDownload.mTryPp2pCount + ", mPp2pMaxRetryCount=" + mPp2pMaxRetryCount + ", cdn_p2p_Retry_ing=" + RuntimeConfig.PP2P_RETRY_FROMCDN + "," + RuntimeConfig.PP2P_RETRY_FROMP2P + "," + RuntimeConfig.PP2P_PRE_RETRY + "," + RuntimeConfig.PP2P_RETRY_CDNING);
                    if (!RuntimeConfig.PCDN_LIVE_SWITCH) {
                        mCurrentToDownload.mTryPcdnCount = RuntimeConfig.RETRY_COUNT_OF_PCDN;
                    }
                }

                downloadTs(mCurrentToDownload);

                if (!mIsLive) {
                    long now = System.currentTimeMillis();
                    // Once a minute, VOD raises the "enough buffer" target by one step. It stops
                    // below 10 times the base value and below 120000.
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

                    // This prefetches the two ts after the next likely seek point. It runs only
                    // when enough is buffered ahead of the player and no user seek is pending.
                    if (mPotentialSeekTs != null && mPotentialSeekTs.length > 0 && mNextWillSeek[0] == null
                            && mFinishedTsFiles.size() > RuntimeConfig.FINISHED_TS_COUNT_TO_SUPPORT_ONLY_SEE
                            && mCurrentToDownload.isDownloaded() && mCurrentToDownload.mTsIndex
                            >= mLastRequiredTsIndex + RuntimeConfig.FINISHED_TS_COUNT_TO_SUPPORT_ONLY_SEE
                            && !mUserSeeked) {
                        int nextSeek = -1;
                        for (int i = 0; i < mPotentialSeekTs.length; ++i) {
                            if (mPotentialSeekTs[i] > mCurrentToDownload.mTsIndex + 1) {
                                nextSeek = mPotentialSeekTs[i];
                                break;
                            }
                        }
                        if (nextSeek > 0) {
                            PLg.d(TAG, "find next will seek=" + nextSeek + "; available=" + TsMemoryPool.availableSize() + "; avg=" + mAvgTsSize);
                            int left = 0; //前面mNextWillSeek已下载的大小
                            // Slots i=0,1 hold nextSeek and nextSeek+1. left adds bytes already
                            // held by earlier slots, since those count toward the room needed.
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
                                // The threshold is 1.2 average ts sizes for slot 0 and 2.2 for
                                // slot 1.
                                if (TsMemoryPool.availableSize() + left > mAvgTsSize * (1.2f + i)) {
                                    mNextWillSeek[i] = new TsMemoryFile(TsMemoryThread.this, nextSeek + i);

                                } else if (mCurrentToDownload.mTsIndex > mLastRequiredTsIndex
                                        + RuntimeConfig.FINISHED_TS_COUNT_TO_SUPPORT_ONLY_SEE + i) {
                                    // With too little memory, the just-downloaded ts is given up
                                    // to make room. This is allowed only when it is far enough
                                    // ahead of the player.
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
                    downloadTs(mNextWillSeek[seekIndex]);
                    synchronized (this) {
                        // A prefetched ts must not stay in the finished map. It is removed, and
                        // the average is recomputed only when the map is not empty, which avoids
                        // dividing by zero.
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
                // The index is kept because mCurrentToDownload is replaced below, and the upload
                // tracker must be matched to the old one.
                int failedTsIndex = mCurrentToDownload.mTsIndex;

                synchronized (this) {
                    // The order matters: a pending seek wins, then already finished, chunked,
                    // recorded error, downloaded, retries used up, and finally retry.
                    if (mTsIndexNext >= 0) {
                        //下载当前片时有seek请求
                        if (mCurrentToDownload.isDownloaded()) {
                            // A ts finished just as the seek arrived is still kept in the finished
                            // map.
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
                        // A ts two or more ahead of the player's request means enough data.
                        if (mLastRequiredTsIndex >= 0 && mCurrentToDownload.mTsIndex - mLastRequiredTsIndex >= 2) {
                            System.setProperty("ts.proxy.enoughdata", "true");
                        }
                        int index = mCurrentToDownload.mTsIndex + 1;
                        mCurrentToDownload = new TsMemoryFile(TsMemoryThread.this, index);

                    } else if (mChunkedTsIndex.contains(mCurrentToDownload.mTsIndex)) {
                        //无法确认文件大小
                        PLg.e(TAG, "downloadAllTs: no content length for current ts index=" + mCurrentToDownload.mTsIndex);
                        // Without a content length the ts is skipped. A stream reading it is told
                        // to go to the CDN itself.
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
                        // Retry source order is P2P, then PCDN, then the main URL. Only main URL
                        // attempts count toward mRetryCount.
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
                            // Greedy P2P attempts do not use up the P2P retry budget.
                            if (mCurrentToDownload.mGreedyPp2pBufferTime < 200) {
                                mCurrentToDownload.mTryPp2pCount++;
                            }

                        } else if (usePcdn) {
                            mCurrentToDownload.mTryPcdnCount++;

                        } else {
                            mCurrentToDownload.mRetryCount++;
                            // After enough main URL failures, VOD switches to the backup source.
                            if (mCurrentToDownload.mRetryCount >= RuntimeConfig.RETRY_COUNT_OF_MAIN_URL && !mIsLive) {
                                mCurrentToDownload.mBackup = true;
                            }
                        }
                    }
                    // Upload tracking of the finished ts ends here.
                    if (finished && mCurrentDownloadAndUpload != null && mCurrentDownloadAndUpload.getTsIndex() == failedTsIndex) {
                        mCurrentDownloadAndUpload = null;
                    }

                    //再判断是否应该使用下一个特定的seek
                    for (int i = 0; i < 2; ++i) {
                        // If the next index was already prefetched, it is adopted as finished
                        // rather than downloaded again. A partial prefetch is dropped.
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

                // Finished ts are announced for upload off this thread.
                if (finished && mPrivateP2pUploadEnabled) {
                    ThreadPool.execute(mBroadcastFinishedTs);
                }
                waitSeconds = 1;
            } //--while loop download loop body end --//
        } catch (Throwable t) {
            PLg.e(TAG, "downloadAllTs error", t);
        }
        PLg.d(TAG, "downloadAllTs: exit=" + mExitThread + "; mCurrent=" + mCurrentToDownload + "; mTsIndexNext=" + mTsIndexNext);
        // The last error is kept across sessions by the class-level lock. It is overwritten for a
        // new vid, or when this session had an error.
        synchronized (TsMemoryThread.class) {
            if (PREVIOUS_ERROR_VID == null || !PREVIOUS_ERROR_VID.equals(mVid) || mLastErrorInfo != null)
                PREVIOUS_ERROR_VID_INFO = mLastErrorInfo;
            PREVIOUS_ERROR_VID = mVid;
        }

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
                statics.put("pk_p2p_b_total", String.valueOf(mTotalBytes)); //总下载量
                statics.put("pk_p2p_b_pcdn", "0"); //PCDN下载量
                statics.put("pk_p2p_b_pp2p", String.valueOf(mTotalBytesFromPp2p)); //P2P下载量
                statics.put("pk_p2p_b_ad", String.valueOf(mTotalBytesForAd)); //广告下载量
                statics.put("pk_p2p_b_upload", String.valueOf(mTotalBytesUpload)); //上传量
                statics.put("pk_extra", "99802");
                statics.put("99802", "ProxyConst.PROXY_EXTRA_P2P_SHARED_BYTES");

                String vid = "";
                String type = "";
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

                long detalDownload = mTotalBytes - mTotalBytesBeforeSwitchSource;
                HashMap<String, String> lastSource = new HashMap<>();
                lastSource.put("source_cur", String.valueOf(mPreTsDataFrom));
                lastSource.put("source_to", "-1");
                lastSource.put("downloadsize", String.valueOf(detalDownload));
                lastSource.put("reason", "end_" + mPreTsDataFrom);

                lastSource.put("pk_extra", "100005");
                PLg.d(TAG, "downloadAllTs exit, last source detail=" + lastSource);
                UtWrapper.UtManager.sendCustomerEvent("ott_player_ts_proxy_statics", lastSource);

                // 20971520 bytes is 20 MiB. The peer is "super" when uploads reach
                // AS_SUPER_SHARED_PEER times downloads.
                if (mTotalBytes > 20971520 && RuntimeConfig.AS_SUPER_SHARED_PEER > 0) { //需要大于20M
                    boolean isSuperPeer = false;
                    if (mTotalBytesUpload >= mTotalBytes * RuntimeConfig.AS_SUPER_SHARED_PEER) {
                        isSuperPeer = true;
                    }
                    boolean lastSuperValue = ProxyConfig.sContext.getSharedPreferences("super_peer", Context.MODE_PRIVATE).getBoolean("is_super", false);
                    float lastSuperRatio = ProxyConfig.sContext.getSharedPreferences("super_peer", Context.MODE_PRIVATE).getFloat("value", 100f);
                    // Preferences are written only when the flag turns on, or turns off under a
                    // higher ratio than before.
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

            // Open player streams are closed so no reader waits on files that are about to be
            // recycled.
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

        // Files are collected under the lock and recycled after it is released.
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
            if (mMidPointTsFile != null) {
                // These flags are reset so the mid-point file is recycled along with the others.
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


        // This returns all pool memory tagged with this session's index.
        TsMemoryPool.resetUsed(mVideoIndex);
        ExtendedBuffer.release(mM3u8Key);
        // Undo the live pool enlargement made above.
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
}
