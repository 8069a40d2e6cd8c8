package com.calbetra.m3u8Proxy;

import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseIntArray;
import com.calbetra.ottsdkwrapper.PLg;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class TsMemoryThread {
    public static String TAG = "TsMemoryThread";
    public static long REAL_TIME_SPEED = -1;//bit/s

    private int mVideoIndex;
    // 最近一次需要播放的ts index
    private int mLastRequiredTsIndex;
    private int mLastSlowTsIndex;
    //record p2p download slow ts index
    private int mLastP2pSlowTsIndex;
    //record private p2p download slow ts index
    private int mLastPrivateP2pSlowTsIndex;
    //record last broadcast p2p ts index to whole p2p group, private p2p mode only
    private int mLastBroadcastPp2pTsIndex;
    private SparseArray<TsMemoryFile> mErrorTsIndex;
    private ArrayList<Integer> mChunkedTsIndex;
    private boolean mExitThread;

    private boolean mUsePp2p;
    private boolean mFetchPp2pData;
    private boolean mUsePcdn;
    private boolean mIsStaticTs;
    private boolean mPp2pHasStartLoad; // private p2pCDN 当前会话是否进行过下载
    // 点播的p2p ts索引转换关系, 剔除广告时间点的index
    private SparseIntArray mPp2pVodIndexExcludeAd;
    private int mPp2pMaxRetryCount;
    private int mPp2pRetryWaitTime;
    private int mRealLoadingCount;
    private boolean mMemoryPoolResized;
    private int mVodEnoughPlayerBuffer;
    private boolean mPrivateP2pUploadEnabled;
    private static class StreamResult {
        boolean mNotTs = false;
        boolean mSlow = false;
        long mWaitTime = 0; //写入数据花费的时间，不属于下载时间
    }

    private final int mM3u8Key;
    private final boolean mIsLive;
    // 是否是只获取private p2p数据
    private final boolean mOnlyRequestP2pData;
    // used to brocast ts finished
    private Runnable mBroadcastFinishedTs;
    private final HttpNetTool.SRC_TYPE mYkSource;
    private final boolean mHostSupportRange;
    // DRM IRDETO stream
    private final boolean mIsDrmIrdetod;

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

        // A recorded private p2p slow index turns off private p2p for exactly one decision and
        // then clears, so the next segment may try it again.
        if (usePrivateP2p && (mLastPrivateP2pSlowTsIndex >= 0)) {
            mLastPrivateP2pSlowTsIndex = -1;
            usePrivateP2p = false;
        }

        // Once refused, the segment keeps mP2pOff and willUsePp2p returns false for it from then
        // on.
        if (!usePrivateP2p) {
            tsFile.mP2pOff = true;
        }

        return usePrivateP2p;
    }


    private int getRealPp2pVodIndexExcludeAd(int index) {
        int realIndexPp2pVodIndexExcludeAd = index;
        if (!mIsLive) {
            synchronized (mPp2pVodIndexExcludeAd) {
                // A mapped value of -1 means not yet built; any cached value of 0 or more is
                // returned directly.
                if ((realIndexPp2pVodIndexExcludeAd = mPp2pVodIndexExcludeAd.get(index, -1)) >= 0) {
                    realIndexPp2pVodIndexExcludeAd = mPp2pVodIndexExcludeAd.get(index);
                } else {
                    // Mapping is filled lazily and only forward: start one past the highest key
                    // already present (or at 0 when empty) and extend up to the requested index,
                    // so each segment is scanned once.
                    int idx = mPp2pVodIndexExcludeAd.size() > 0 ? mPp2pVodIndexExcludeAd.keyAt(mPp2pVodIndexExcludeAd.size() - 1) + 1 : 0;
                    for (; idx <= index; idx++) {
                        String ad = M3u8Data.getOriginalTsUri(mM3u8Key, idx);
                        int vi;
                        // A segment counts as an ad when its original URI holds "ccode=0902&" or
                        // "/ad/" past position 0; a null URI is treated as content. Ad segments
                        // reuse the previous mapped index, content segments add one. Example:
                        // content, ad, content at 0..2 map to 0, 0, 1.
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
    private boolean willUsePcdn(TsMemoryFile tsFile, int nextDiscontinuitySeq) {
        boolean usePcdn = (mUsePcdn && ProxyP2pUtil.isPcdnStarted(mIsLive)
                && !tsFile.mPcdnOff
                && tsFile.mTryPcdnCount < RuntimeConfig.RETRY_COUNT_OF_PCDN);

        // After a slow p2p segment, VOD non-static streams resume pcdn only once the discontinuity
        // sequence changes; live or static streams skip pcdn for this one segment and clear the
        // mark.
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

    private String willUseBackup(TsMemoryFile tsFile, int nextDiscontinuitySeq) {
        String backupUrl = null;
        // Backup is chosen only for VOD after a slow segment within the same discontinuity
        // sequence; crossing into a new sequence clears the slow mark instead.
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
            // An empty backup URL for a segment already marked backup counts one CDN switch.
            if (TextUtils.isEmpty(backupUrl)) {
                tsFile.mSwitchCdn++;
            }
        }
        return backupUrl;
    }

    private int getContentLengthFromPp2p(TsMemoryFile tsFile, IP2p.ITsData tsData, long tsDuration) {
        int timeoutOfLoadData = RuntimeConfig.SHORT_TIMEOUT_OF_PRIVATE_P2P;
        // 优化私有p2p超时时间
        if (mOnlyRequestP2pData) {
            int times = mPp2pMaxRetryCount + RuntimeConfig.RETRY_COUNT_WHEN_ERROR;
            // Spreads the segment duration over all allowed attempts and keeps 200 ms of margin,
            // clamped to [200, SHORT_TIMEOUT_OF_PRIVATE_P2P]. Example: tsDuration/1000 = 6000 with
            // 4 attempts gives 1300 before clamping.
            timeoutOfLoadData = (int) (tsDuration / 1000 / times) - 200;
            if (timeoutOfLoadData <= 200) {
                timeoutOfLoadData = 200;
            }
            else if (timeoutOfLoadData >= RuntimeConfig.SHORT_TIMEOUT_OF_PRIVATE_P2P) {
                timeoutOfLoadData = RuntimeConfig.SHORT_TIMEOUT_OF_PRIVATE_P2P;
            }
        } else {
            timeoutOfLoadData = tsFile.mTsIndex > mLastRequiredTsIndex ?
                    RuntimeConfig.LONG_TIMEOUT_OF_PRIVATE_P2P :
                    RuntimeConfig.SHORT_TIMEOUT_OF_PRIVATE_P2P;
            long bufferedDuration = caculatePlayerBuffer();
            // The wait must end about 300 ms before the player runs dry; with 500 ms or less
            // buffered only a 200 ms probe is allowed.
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
                // With enough buffer, wait and return 0 so private p2p is retried later; otherwise
                // set the retry count to the maximum so this segment stops trying private p2p.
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

    private boolean checkContentLengthValid(int realReadCount, Map<String, String> downloadTsUtMap, int contentLength) {
        boolean isDrm = M3u8Data.isNeedDecrypt(mM3u8Key);
        boolean succ = true;
        // do/while(false) lets each break skip the invalid-size report below; only paths that do
        // not break report it.
        do {
            // Length is only checked when the read size is a multiple of the 188-byte TS packet,
            // or for DRM streams where that does not hold. A mismatch with a known contentLength
            // falls through to the invalid-size report.
            if ((mIsDrmIrdetod || isDrm || realReadCount % 188 == 0)) {
                // If real ts file size is know, check the ts file size.
                if (contentLength <= 0 || realReadCount == contentLength) {
                    // Pool must hold at least 1.5 times the segment; it is regrown to 4 times, and
                    // if still short the thread exits and memory caching is turned off.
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
        // When VOD private p2p has stalled often enough, the slow threshold is raised in
        // proportion to the player buffer, so a fuller buffer tolerates slower downloads before
        // aborting.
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
        // With range, counting starts at the already downloaded offset; without range the stream
        // restarts at 0 and the bytes before mDownloadedSize are skipped when written.
        readCount = beginPos;
        int speedInterval = 1;
        while (shouldContinue(tsFile, tsTimeoutIndex)) {
            int count = 0;
            try {
                count = in.read(temp, hasReadCount, ProxyConfig.IO_BUFFER_SIZE - hasReadCount);
                // Stops prefetching when the segment the player last asked for has failed or is
                // chunked, so bandwidth goes to that segment.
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
                        // Example: 50000 bytes kept, readCount 40000, count 20000 gives
                        // beginOffset 10000, so only the last 10000 bytes are written.
                        if (!useRange && tsFile.mDownloadedSize > readCount) {
                            beginOffset = tsFile.mDownloadedSize - readCount;
                        }

                        // 剩余内存不够用
                        if (mLastRequiredTsIndex >= 0 && count - beginOffset > TsMemoryPool.availableSize()) {
                            releaseNotUseBlockForLowMemory(tsFile);
                        }

                        int writeCount = tsFile.write(mVideoIndex, temp, beginOffset, count - beginOffset, tsTimeoutIndex);
                        sr.mWaitTime = tsFile.mWaitTimeForWrite;
                        // A short write means the memory pool is full, so the download stops
                        // instead of leaving a gap.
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
                // Time spent waiting inside write is excluded, so the speed reflects network time
                // only.
                long runTime = (tick - start - sr.mWaitTime * 1000000);
                if (runTime > 100000000 || readCount - beginPos > 200 * 1024
                        || readCount == contentLength) {
                    // Bits per second: bytes × 8 × 1e9 / ns. Updated only after 100 ms, 200 KB or
                    // completion, so early tiny samples do not skew it.
                    REAL_TIME_SPEED = ((long) (readCount - beginPos)) * 8000000000L / runTime;
                }
                if ((readCount - beginPos) * 10 > speedInterval * contentLength) {
                    // Speed is logged about once per tenth of the segment. Example: 35% done gives
                    // speedInterval 4, so the next log comes after 40%.
                    speedInterval = ((readCount - beginPos) * 10 / contentLength) + 1; //+1 为了减少速度计算次数，每下载十分一计算一次
                    PLg.d(TAG, "real time speed2=" + REAL_TIME_SPEED);
                }

                if (checkSlow && !tsFile.mBackup && tsDuration > 0 && (!mIsLive || count == 0 || usePrivateP2p)) {
                    // speed1 is elapsed time over segment duration times SPEED_MULTIPLIER; below 1
                    // means faster than real time.
                    float speed1 = RuntimeConfig.SPEED_MULTIPLIER
                            * ((tick / 1000000f - sr.mWaitTime - start / 1000000f) * 1000 / tsDuration);
                    int downloaded = (readCount - beginPos) > 0 ? (readCount - beginPos) : 1;
                    // speed2 projects total time from the fraction done. Under 10% downloaded the
                    // projection is unreliable, so 10 × speed1 is used instead, unless
                    // private-p2p-only is already fast (speed1 < 0.7).
                    float speed2 = (contentLength * speed1 / downloaded);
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
                        // Private p2p and pcdn abort at once so the caller can fall back; direct
                        // CDN aborts only if a backup URL exists for a range-capable host.
                        if (usePrivateP2p || usePcdn) {
                            break;
                        }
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
                // Socket timeouts are retried within the loop; the exception is rethrown only
                // after RETRY_COUNT_WHEN_TIMEOUT of them.
                if (timeoutCount >= RuntimeConfig.RETRY_COUNT_WHEN_TIMEOUT) {
                    throw e;
                }
            }
        }
        PLg.v(TAG, "downloadTs: tsIndex(" + tsFile.mTsIndex + ") readCount=" + readCount + "; contentLength=" + contentLength);
        return sr;
    }
}
