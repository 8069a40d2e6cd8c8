package com.calbetra.m3u8Proxy;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;
import com.calbetra.m3u8Proxy.playlist.HlsMediaPlaylist;
import com.calbetra.ottsdkwrapper.PLg;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

public class TsMemoryThread {

    public static String TAG = "TsMemoryThread";

    private final boolean mIsLive;
    private final int mM3u8Key;

    private PlayerProxyPlugin.PlayerInfoCallback mInfoCallback;

    private ArrayList<Integer> mChunkedTsIndex;

    /**
     * key为m3u8里TS文件的index, 值为下载完成的TS文件.
     */
    private SparseArray<TsMemoryFile> mFinishedTsFiles;

    /**
     * 正在发送给播放器或PP2P的缓存对象
     */
    private ArrayList<TsMemoryStream> mCurrentSending;

    /**
     * 记录finished字典里各ts的重试次数.
     */
    private SparseIntArray mFinishedTsRetryCount;

    /**
     * 记录各ts发送的结果
     */
    private SparseBooleanArray mSendStreamResult;

    /**
     * 记录发生error的TsMemoryFiles, 供后期检查使用.
     */
    private SparseArray<TsMemoryFile> mErrorTsIndex;

    /**
     * 记录ts大小.
     */
    private SparseIntArray mTsSize;

    /**
     * 已经下载好的文件的总大小.
     */
    private int mTotalFinishedTsSize;

    private boolean mFetchPp2pData;
    private boolean mStopPp2pDataByAccs;

    /**
     * 最近几分钟的发生卡顿的时间列表.
     */
    private ArrayList<Long> mAllLoadingStartTime;
    /**
     * 最新请求发送给播放器的ts index
     */
    private int mLastRequiredTsIndex;
    /**
     * 是否有seeking操作
     */
    private boolean mUserSeeked;

    private long mLastSeekTime;
    private long mDurationSinceLastSeek;

    private long mLastGetPositionTime;
    private long mLastPosition;

    private final boolean mOnlyRequestP2pData;

    private final String mRedirectM3u8;


    /**
     * 释放当前可释放的assist_buffer
     */
    private void releaseNotUseBlockForLowMemory(TsMemoryFile ts) {
        synchronized(this) {
            int finishedCount = mFinishedTsFiles.size();
            int exbCount = ExtendedBuffer.tsCount();
            PLg.d(TAG, "releaseNotUseBlockForLowMemory finishedCount: " + finishedCount + "; exbCount=" + exbCount);

            // When the segment being released is the one the player last asked for, evict a single
            // finished segment: the lowest index if it lies before the requested one, else the
            // highest index if it lies after, so the requested segment itself is kept.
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
                // Otherwise, if finished segments outnumber those already moved to ExtendedBuffer
                // and disk space allows, move one memory-only segment out to ExtendedBuffer
                // instead of dropping it.
                if (finishedCount > exbCount && exbCount >= 0 && ExtendedBuffer.available() && ExtendedBuffer.dailyDiskAvailable()) {
                    // 先从exbCount之后找一个可转存到ExtendedBuffer的ts，没有再从头找
                    boolean hasTempMoveToExtendBlock = false;
                    // Entries past exbCount are tried first, then the earlier ones; at most one
                    // segment is moved per call.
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
     * Removes up to size finished segments from the low end, stopping at the first index at or
     * above index; a negative index means no limit. Returns whether any non-null entry was
     * removed.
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
                // Segments backed by a file are recycled 300 ms later on the pool while holding
                // this object's lock; memory-only segments are recycled at once.
                if (canReleaseTAsset.tsFilePath != null) {
                    toRecycle.add(canReleaseTAsset);
                } else {
                    // forceSync only marks the first memory-only segment; after it the flag is
                    // cleared.
                    if (forceSync) {
                        forceSync = false;
                        canReleaseTAsset.recycle();
                    } else {
                        // A pending save to the P2P cache is cancelled because the content is
                        // about to be recycled from memory.
                        if (canReleaseTAsset.saveToP2pCacheLater) {
                            canReleaseTAsset.saveToP2pCacheLater = false;
                            PLg.w(TAG, "ts content is in memory1, skip saving to local cache=" + canReleaseTAsset);
                            canReleaseTAsset.recycle();
                        } else {
                            canReleaseTAsset.recycle();
                        }
                    }
                }
                // The running total is only reduced for non-null entries, using the size recorded
                // in mTsSize, or 0 if none was recorded.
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
     * Mirror of removeBefore: removes up to size finished segments from the high end, stopping at
     * the first index at or below index.
     */
    private boolean removeAfter(int size, final int index, boolean forceSync) {
        final ArrayList<TsMemoryFile> toRecycle = new ArrayList<TsMemoryFile>();
        boolean hasReleased = false;
        int tmp = mFinishedTsFiles.size();

        // tmp is read again after every removal so keyAt and valueAt always address the current
        // last entry.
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
     * 从已完成列表中移除ts并返回, 不回收
     */
    private TsMemoryFile removeFinishedTs(int ts) {
        int tsSize = mTsSize.get(ts, 0);
        TsMemoryFile result = mFinishedTsFiles.get(ts);
        // The total is reduced only when an entry existed, so deleting an absent index leaves it
        // unchanged.
        mFinishedTsFiles.delete(ts);
        if (result != null) {
            mTotalFinishedTsSize -= tsSize;
        }
        return result;
    }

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
        // Searched newest first so the most recent live stream for the index is returned; ended
        // streams are skipped.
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
        try {
            // 检测直播不处理
            if (mIsLive || header == null || header.length() == 0) {
                return false;
            }

            // Only 302 redirects are examined; any other response is not treated as hijacked.
            if (!(header.toLowerCase().contains("302 found") || statusCode == 302)) {
                return false;
            }
            String orgUrl = ClientSocketHttpResponse.getTsRequestUrlFormBackupM3U8(mM3u8Key, tsIndex);
            if (orgUrl == null) {
                return false;
            }
            HlsMediaPlaylist.Segment info = M3u8Data.getTsInfo(mM3u8Key, tsIndex);
            String tsUrl = info.getUrl(mRedirectM3u8);
            // If the backup playlist gives the same URL as the current one there is nothing to
            // compare, so it is not reported.
            if (orgUrl.equalsIgnoreCase(tsUrl)) {
                return false;
            }

            // 到这里去查找劫持的ts
            int groupIndex = -1;
            int currentGroup = info.relativeDiscontinuitySequence;
            int size = M3u8Data.getPlaylistSize(mM3u8Key);
            // A redirect is judged a hijack when another segment in the same discontinuity group
            // has exactly the same recorded size; search goes forward first, then backward,
            // stopping at a group boundary.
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
     * Clears chunked, error and retry state for every index at or after seq, so those segments are
     * handled as new after a seek; iteration runs backwards so removal does not skip entries.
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

    private long caculatePlayerBuffer() {
        synchronized (this) {
            return caculatePlayerBufferLocked();
        }
    }

    private long caculatePlayerBufferLocked() {
        long nowTime = System.currentTimeMillis();
        // Estimated buffer is media pushed since the last seek minus wall time spent playing it,
        // scaled by SPEED_MULTIPLIER; e.g. 20000 ms pushed, 5000 ms elapsed, multiplier 1 gives
        // 15000.
        long playableDuration = (long) (mDurationSinceLastSeek + (mLastSeekTime - nowTime) * RuntimeConfig.SPEED_MULTIPLIER);
        if (ProxyInnerConfig.DEBUG)
            PLg.d(TAG, "downloadTs: total duration=" + mDurationSinceLastSeek + "; buffer=" + playableDuration);

        // A negative estimate means playback has overtaken the pushed data, so the baseline is
        // reset to now with zero duration; the negative value is still returned this time.
        if (playableDuration < 0) {
            mLastSeekTime = nowTime;
            mDurationSinceLastSeek = 0;
        }

        return playableDuration;
    }

    /**
     * 得到真正缓存播放器的时间
     */
    private long caculateRealPlayerBuffer() {
        synchronized (this) {
            return caculateRealPlayerBufferLocked();
        }
    }

    private long caculateRealPlayerBufferLocked() {
        try {
            // 直播、已seek或尚未请求过ts时无法计算
            if (mIsLive || mUserSeeked || mLastRequiredTsIndex < 0) {
                // -Integer.MAX_VALUE is the "unknown" marker; callers must tell it apart from a
                // real negative buffer.
                return -Integer.MAX_VALUE;
            }
            long position = getCurrentPosLocked();
            if (position < 0) {
                return -Integer.MAX_VALUE;
            }

            int finished = mLastRequiredTsIndex;
            if (mCurrentSending.size() > 0) {
                // The last stream counts as delivered only when it is fully sent and is the most
                // recently requested index; then the buffer reaches to the start of the next
                // segment.
                TsMemoryStream stream = mCurrentSending.get(mCurrentSending.size() - 1);
                if (stream.isSent() && finished == stream.getTsIndex()) {
                    finished++;
                }
            }

            // 只根据分段时间来计算，可能会有些偏差
            HlsMediaPlaylist.Segment temp = M3u8Data.getTsInfo(mM3u8Key, finished);
            if (temp != null) {
                // relativeStartTimeUs is multiplied by 1000 here while position is in the units
                // from getCurrentPosLocked; e.g. start 10 and position 4000 gives end 6000.
                long end = (long) (temp.relativeStartTimeUs * 1000.0F - position);

                // Walk back over segments whose send failed (mSendStreamResult false) and pull the
                // buffer end back to each one's start, stopping at the first segment recorded as
                // sent or with no record (default true), or once the end is no longer ahead of the
                // position.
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

    private long getCurrentPosLocked() {
        PlayerProxyPlugin.PlayerInfoCallback callback = mInfoCallback;
        if (callback != null) {
            long now = System.currentTimeMillis();
            // The player is polled at most once per INTERVAL_OF_GET_POSITION; between polls the
            // position is extrapolated from wall time since the last poll.
            if (now - mLastGetPositionTime > RuntimeConfig.INTERVAL_OF_GET_POSITION) {
                mLastPosition = callback.getPosition();
                mLastGetPositionTime = now;
            }
            // A negative reported position is passed on as -1, meaning unknown.
            if (mLastPosition >= 0) {
                return now - mLastGetPositionTime + mLastPosition;
            }
        }

        return -1;
    }

    private void checkStopFetchPp2pDataIfCarton() {
        if (RuntimeConfig.STOP_FETCH_PP2P_IF_CARTON) {
            try {
                int allCartons = mAllLoadingStartTime.size();
                // Only checked once the list holds at least CARTON_COUNT_TO_STOP_PP2P stalls; the
                // list is sorted oldest first, so the first entry inside the last 180 seconds
                // gives the recent count as the remaining entries.
                if (allCartons >= RuntimeConfig.CARTON_COUNT_TO_STOP_PP2P) {
                    long threshold = System.currentTimeMillis() - 180 * 1000;
                    for (int i = 0; i < allCartons; i++) {
                        long time = mAllLoadingStartTime.get(i);
                        if (time >= threshold) {
                            int cartonsInOneMinute = allCartons - i;
                            if (cartonsInOneMinute >= RuntimeConfig.CARTON_COUNT_TO_STOP_PP2P) {
                                // Too many stalls in three minutes stops PP2P fetching; the
                                // history is cleared so the same stalls do not trigger again.
                                mAllLoadingStartTime.clear();
                                mFetchPp2pData = false;
                                if (RuntimeConfig.TIME_TO_RESTART_PP2P_DATA > 0) {
                                    ThreadPool.schedule(new Callable<Void>() {
                                        @Override
                                        public Void call() {
                                            // The timed restart does not override a stop requested
                                            // through mStopPp2pDataByAccs.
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
                    // None of the stalls fall inside the window, so the stale history is
                    // discarded.
                    mAllLoadingStartTime.clear();
                    PLg.w(TAG, "no valid carton; threshold=" + RuntimeConfig.CARTON_COUNT_TO_STOP_PP2P);
                }
            } catch (Throwable e) {
                PLg.e(TAG, "error checkStopFetchPp2pDataIfCarton", e);
            }
        }
    }
}
