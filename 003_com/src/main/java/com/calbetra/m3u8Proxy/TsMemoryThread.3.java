package com.calbetra.m3u8Proxy;

import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;
import com.calbetra.ottsdkwrapper.PLg;

public class TsMemoryThread {
    public static String TAG = "TsMemoryThread";
    private static int FULL_SCREEN = -1;
    private int mAvgTsSize;
    private SparseArray<TsMemoryFile> mFinishedTsFiles;
    private SparseIntArray mTsSizeWhileLoading;
    private TsMemoryFile mCurrentToDownload;
    private boolean mSysPlayerLoading;
    private long mLoadingStartTime;
    private int mPreviousLoadingTsIndex;
    private int mFirstLoadingTsIndex;
    private boolean mUserSeeked;
    private SparseBooleanArray mDontDelayWhenSeek;
    private boolean mFastDownloaded;

    // 从该ts序号开始限速发送
    private int mTsIndexShouldSlowForLimitSpeed;
    private boolean mExitThread;
    private float mDownloadTsCountWhenLoading;
    private boolean mClipVideo;
    private int mVodEnoughPlayerBuffer;

    private final int mM3u8Key;
    private final boolean mIsLive;
    private final HttpNetTool.SRC_TYPE mYkSource;
    private final long mVVStartTime;

    public static void setFullScreenStatus(boolean full_screen) {
        FULL_SCREEN = ((full_screen) ? 1 : 0);
    }

    /**
     * Decides whether the proxy should hold back sending bytes of segment tsIndex; true means
     * delay. Index 0 and below are never delayed.
     */
    public boolean willDelaySending(int tsIndex, int hasSendByteCount) {
        if (tsIndex < 1)
            return false;
        // 直播、截取视频或其它来源的视频不延迟发送
        if (mIsLive || mClipVideo || mYkSource == HttpNetTool.SRC_TYPE.OTHER)
            return false;
        if (!mSysPlayerLoading && !mExitThread) {// 如果是播放状态，确定第n片信息buffer是否足够发送数据
            long curBuffer = 0;
            synchronized (this) {
                if (ProxyInnerConfig.DEBUG) {
                    PLg.d(TAG, "willDelaySending: seek=" + mUserSeeked + "; send=" +
                            tsIndex + "; limit=" + mTsIndexShouldSlowForLimitSpeed
                            + "; seed idx=" + mDontDelayWhenSeek);
                }

                // The older rule throttles from mTsIndexShouldSlowForLimitSpeed onward; the new
                // rule throttles any index not marked by a seek, if enabled. Either rule is off
                // after a user seek.
                boolean shouldSlow = (!mUserSeeked && mTsIndexShouldSlowForLimitSpeed > 0 && tsIndex >= mTsIndexShouldSlowForLimitSpeed);
                if (RuntimeConfig.LIMIT_SPEED_NEW) { // 新的限速方案
                    shouldSlow = (!mUserSeeked && !mDontDelayWhenSeek.get(tsIndex, false) && RuntimeConfig.isLimitSpeedOnVodEnable());
                }
                if (shouldSlow) {
                    long bufferAA = caculateRealPlayerBufferLocked();// 获取真实的播放器的buffer
                    long buffBB = 0;

                    // -Integer.MAX_VALUE is the marker for a real player buffer that cannot be
                    // read; the estimate is used instead.
                    if (bufferAA == -1 * Integer.MAX_VALUE) { // 取不到真实buffer时使用估算值
                        bufferAA = caculatePlayerBufferLocked();

                        long curBufferBD = 0;

                        try {
                            int bufferTmpIndex = 1;
                            // Sums durations of consecutive finished segments after tsIndex,
                            // stopping at the first gap. durationUs * 1000 is treated as
                            // milliseconds here.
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
                    // Buffer beyond the data still queued, scaled by SPEED_MULTIPLIER; delay only
                    // when it exceeds mVodEnoughPlayerBuffer.
                    long realBuffer = (long) ((curBuffer - buffBB) / RuntimeConfig.SPEED_MULTIPLIER);
                    if (ProxyInnerConfig.DEBUG) {
                        PLg.d(TAG, "willDelaySending(" + tsIndex + "): buffer=" + curBuffer
                                + "; after=" + buffBB + "; real=" + realBuffer + "; limit=" + mVodEnoughPlayerBuffer);
                    }

                    if (realBuffer > mVodEnoughPlayerBuffer) {
                        // Records where throttling started; the loading branch later moves this
                        // mark forward.
                        mTsIndexShouldSlowForLimitSpeed = tsIndex;
                        mFastDownloaded = true;
                        return true;
                    }
                }
            }
        }
        // Loading branch: while the player is loading, delay only until enough following segments
        // are downloaded, so the player leaves loading with a full buffer.
        if (mSysPlayerLoading && !mExitThread
                && !M3u8Data.getDisableSlowSend(mM3u8Key)) {// 如果为loading状态，确定后续ts数据是否下载完成
            synchronized (this) {
                // 起播10秒内不延迟发送
                long vvDuration = System.currentTimeMillis() - mVVStartTime;
                // The first 10 seconds after playback start (mVVStartTime) never delay, and clear
                // the loading flag.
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
                switch (RuntimeConfig.LIMIT_METHOD_WHEN_LOADING) {
                    case 1:
                        if (mTsIndexShouldSlowForLimitSpeed == tsIndex
                                && (mFinishedTsFiles.get(tsIndex) != null
                                || mCurrentToDownload.mTsIndex == tsIndex)) {
                            PLg.d(TAG, "loading1 due to limit speed");
                            // Pushes the throttle start two segments ahead and wakes a thread
                            // waiting on this object, so sending continues while loading.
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

                // Once the total block time is exceeded, the same index is let through; a new
                // index restarts the timer.
                if (System.currentTimeMillis() - mLoadingStartTime > RuntimeConfig.MAX_TOTAL_BLOCK_TIME_WHEN_LOADING) {
                    if (mPreviousLoadingTsIndex == tsIndex) {
                        PLg.d(TAG, "loading time exceeds " + RuntimeConfig.MAX_TOTAL_BLOCK_TIME_WHEN_LOADING + "ms");
                        return false;
                    } else {
                        mLoadingStartTime = System.currentTimeMillis();
                    }
                }

                mPreviousLoadingTsIndex = tsIndex;

                // Segments marked after a seek are always sent without delay.
                if (mDontDelayWhenSeek.get(tsIndex, false)) {// 如果用户seek了，发送数据
                    if (ProxyInnerConfig.DEBUGSEND) {
                        PLg.d(TAG, "delaySending: user seeked=" + mDontDelayWhenSeek);
                    }
                    return false;
                }
                // Number of segments ahead that must be ready. Bytes already downloaded for this
                // segment add a fraction of the average size, e.g. 1.0 + 500,000 / 1,000,000 gives
                // 1.5.
                float download_index_add = mDownloadTsCountWhenLoading;
                mFastDownloaded = false;
                if (mAvgTsSize > 0) {
                    // The downloaded amount is captured once per index on first sight and then
                    // reused, so the requirement does not shift as the download goes on.
                    int hasDownload = mTsSizeWhileLoading.get(tsIndex, -1);
                    if (hasDownload < 0) {
                        hasDownload = (tsIndex == mCurrentToDownload.mTsIndex) ?
                                mCurrentToDownload.mDownloadedSize : 0;
                        mTsSizeWhileLoading.put(tsIndex, hasDownload);
                    }
                    download_index_add = download_index_add + hasDownload * 1.0f / mAvgTsSize;
                }
                final int download_index_add_int = (int) download_index_add;
                int playListSize = M3u8Data.getPlaylistSize(mM3u8Key);
                for (int i = 0; i < download_index_add_int && tsIndex + i < playListSize; i++) {
                    if (mFinishedTsFiles.get(tsIndex + i) == null) {
                        PLg.v(TAG, "delaySending: ts(" + i + "/sending=" + tsIndex + ") is downloading");
                        return true;
                    }
                }
                // Fractional part: if the next segment is the one downloading, delay until its
                // downloaded bytes reach the fraction times the average size, e.g. 0.5 * 1,000,000
                // = 500,000 bytes.
                if (tsIndex + download_index_add_int < playListSize
                        && mFinishedTsFiles.get(tsIndex + download_index_add_int) == null
                        && (tsIndex + download_index_add_int) == mCurrentToDownload.mTsIndex
                        && mCurrentToDownload.mDownloadedSize < (download_index_add - download_index_add_int) * mAvgTsSize) {
                    PLg.v(TAG, "delaySending: ts(" + download_index_add_int + "/sending=" + tsIndex + ") is downloading");
                    return true;
                }
            }
            // Reached when no wait is needed; leaving loading returns the next calls to the
            // playing branch.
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

}
