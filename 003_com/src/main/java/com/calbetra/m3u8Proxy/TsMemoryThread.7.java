package com.calbetra.m3u8Proxy;

import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseIntArray;
import com.calbetra.m3u8Proxy.p2pvideocache.P2PCacheMgr;
import com.calbetra.m3u8Proxy.playlist.HlsMediaPlaylist;
import com.calbetra.ottsdkwrapper.PLg;
import com.calbetra.ottsdkwrapper.UtWrapper;
import java.io.File;
import java.util.HashMap;

public class TsMemoryThread {
    public static String TAG = "TsMemoryThread";
    private String mQua;
    private String mVid;
    private SparseArray<TsMemoryFile> mFinishedTsFiles;     // finished ts files
    private SparseIntArray mFinishedTsDownloadTime;
    private TsMemoryFile mCurrentToDownload;
    private int mTsIndexNext;
    private boolean mUserSeeked;
    private boolean mHasSeekNotify;
    TsMemoryFile mMidPointTsFile;
    TsMemoryFile mLastErrorInfo;
    private SparseArray<TsMemoryFile> mErrorTsIndex;
    private boolean mExitThread;
    private boolean mUsePp2p;
    private boolean mUsePcdn;
    private int mRealLoadingCount;
    private final int mM3u8Key;
    private final boolean mIsLive;
    private final HttpNetTool.SRC_TYPE mYkSource;
    private final boolean mHostSupportRange;

    // State shared between downloadTs and the pooled download task
    private static class AsyncDownloader {
        private boolean mFinished = false;
        private boolean mUsingP2p = false;
    }

    public boolean shouldContinue(TsMemoryFile tsFile, int timeoutIdx) {
        // A running download keeps going only while the thread is alive, no seek has picked a
        // different segment, and no timeout has replaced its attempt.
        synchronized (this) {
            return !mExitThread
                    && (mTsIndexNext < 0 || mTsIndexNext == tsFile.mTsIndex)
                    && timeoutIdx == tsFile.mTimeoutIndex;
        }
    }

    public boolean shouldContinue(int tsIndex) {
        synchronized (this) {
            return shouldContinueLocked(tsIndex);
        }
    }

    public void onBeforeTsFileRecycled(TsMemoryFile tsFile) {
        // check save to extend buffer
        if (mMidPointTsFile != null && !mMidPointTsFile.mKeepForMidPoints) {
            PLg.d(TAG, "try release old ts file for mid point1=" + mMidPointTsFile);
            TsMemoryFile old = mMidPointTsFile;
            mMidPointTsFile = null;
            old.recycle();
        }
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
            // A copy is kept in memory only if it was saved to disk, or if the pool could hold at
            // least 8 files of this size.
            if (tsFile.tsFilePath != null
                    || (TsMemoryPool.finalCapability() / tsFile.mFileSize) >= 8) {
                PLg.d(TAG, "kept for midpoint=" + tsFile);
                mMidPointTsFile = new TsMemoryFile(this, tsFile.mTsIndex);
                mMidPointTsFile.mKeepForMidPoints = true;
                // The data moves into a new owner, so recycling tsFile does not free the kept
                // segments.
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
                // This do/while(false) lets each failed step break out to the normal release path
                // below.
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
            // The P2P cache copy is taken from external storage only.
            if (tsFile.saveToP2pCacheLater && !ExtendedBuffer.isInternalStorage()) {
                if (ProxyInnerConfig.DEBUGSEND) PLg.d(TAG, "before save exb to p2pcache");
                boolean result = P2PCacheMgr.getInstance().playingSave(mVid, mQua, tsFile);
                PLg.d(TAG, "save exb to p2pcache result=" + result + "; " + "ts=" + tsFile + "; path="+tsFile.tsFilePath);
            }
            if (tsFile.tsFilePath != null) {
                if (ProxyInnerConfig.DEBUGSEND) PLg.d(TAG, "before release exb:" + tsFile);
                // 如果已经保存下来
                ExtendedBuffer.release(mM3u8Key, tsFile.mRealTsIndex, tsFile.mFileSize);
                if (ProxyInnerConfig.DEBUGSEND) PLg.d(TAG, "after release exb:" + tsFile);
                // Released through ExtendedBuffer, so the forced-save file below is skipped.
                return;
            }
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

    private boolean shouldContinueLocked(int tsIndex) {
        return !mExitThread
                && (mTsIndexNext < 0 || mTsIndexNext == tsIndex);
    }

    //生成一个新的TsMemoryFile，其中已下载信息，缓存文件之类的都不要，只保留错误相关信息
    private TsMemoryFile createError(TsMemoryFile src) {
        // A null owner keeps this error record separate from the thread's download bookkeeping.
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

    private void copyAndClear(TsMemoryFile src, TsMemoryFile dst) {
        // A mismatched index is refused without copying anything.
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
        // Clearing the source hands the segment list over to one owner only.
        src.mSmall.clear();
        dst.info.putAll(src.info);
        dst.headerFields = src.headerFields;
        dst.cdnIp = src.cdnIp;
        dst.cdn302Ip = src.cdn302Ip;
        dst.tsUrl302 = src.tsUrl302;
        dst.mDurationMS = src.mDurationMS;
        dst.mRealTsIndex = src.mRealTsIndex;
    }

    private void downloadTs(final TsMemoryFile tsFile) {
        boolean delayInit = false;
        synchronized (this) {
            // Deferred initialisation runs once more than two download times have been recorded.
            if (mFinishedTsDownloadTime.size() > 2) {
                delayInit = true;
            }
        }
        if (delayInit) {
            toDelayInit();
        }
        // Without async download enabled for the current mode, or for a non-Youku source, download directly
        if ((!mIsLive && !RuntimeConfig.USE_ASYNC_DOWNLOAD_TS) ||
                (mIsLive && !RuntimeConfig.LIVE_USE_ASYNC_DOWNLOAD_TS) ||
                mYkSource != HttpNetTool.SRC_TYPE.YOUKU) {
            // In this path the download runs synchronously on the caller's thread, with no timeout
            // supervision.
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
                // A segment missing from the playlist is recorded as an error and is not
                // downloaded.
                mErrorTsIndex.put(err.mTsIndex, err);
                return;
            }
            if (mFinishedTsFiles.get(tsFile.mTsIndex) != null || tsFile.isDownloaded()) {
                PLg.d(TAG, "downloadTs: already finished(" + tsFile.mTsIndex + ")");
                return;
            }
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
                // The flag is set even if the download threw an exception, so the waiter is never
                // left waiting for the full timeout.
                synchronized (downloader) {
                    downloader.mFinished = true;
                    downloader.notify();
                }
            }
        });
        // The base wait is the segment duration; durationUs * 1000f gives milliseconds only if
        // durationUs is really in seconds. The live and seek branches below only ever lengthen it,
        // or set it to the player buffer.
        long timeout = (long) (segment.durationUs * 1000f);
        long pp2pExtraTime = 0;
        synchronized (this) {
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
                    if (RuntimeConfig.canGreedier()
                            && mRealLoadingCount >= RuntimeConfig.GREEDIER_PP2P_BY_LOADING_COUNT
                            && ExtendedBuffer.tsCount() >= 0) {
                        // In greedy mode the base timeout stays the same. Only a P2P download gets
                        // extra time, equal to the buffer scaled by SPEED_MULTIPLIER, minus twice
                        // the timeout, and never negative. For example, with a buffer of 30000, a
                        // multiplier of 2 and a timeout of 4000, that is 15000 - 4000 - 4000 =
                        // 7000.
                        pp2pExtraTime = (long) (playerBuffer / RuntimeConfig.SPEED_MULTIPLIER) - timeout;
                        if (pp2pExtraTime > timeout) {
                            pp2pExtraTime -= timeout;
                        } else {
                            pp2pExtraTime = 0;
                        }
                    } else if (playerBuffer > 2 * timeout) {
                        timeout *= 1.8;
                    } else if (playerBuffer > timeout) {
                        // The buffer here lies between one and two timeouts, so waiting 80% of it
                        // leaves some time before the player stalls. For example, a buffer of 6000
                        // against a timeout of 4000 gives 4800.
                        timeout = (long) (playerBuffer * 0.8);
                    }
                }
            }
        }
        synchronized (downloader) {
            long timeToSwitch = (long) (timeout * RuntimeConfig.TIME_TO_SWITCH_IF_NO_BYTES);
            if (timeToSwitch < RuntimeConfig.LEAST_TIME_TO_SWITCH_IF_NO_BYTES) {
                timeToSwitch = RuntimeConfig.LEAST_TIME_TO_SWITCH_IF_NO_BYTES;
            }
            TsMemoryFile headTsFile = FirstTsDownloader.getTsFile();
            int headTsIndex = headTsFile != null ? headTsFile.mTsIndex : -1;
            boolean maybeStuck = false;
            long timePass;
            while (true) {
                timePass = System.currentTimeMillis() - timeStart;
                // While the memory pool has no space, the writer cannot progress, so one extra
                // second is allowed before the wait counts as a timeout.
                long waitForWriteTime = (!TsMemoryPool.available() ? 1000 : 0);
                // The timeout branch can only end the wait when the host supports range requests,
                // because a retry then resumes instead of restarting. Finishing, or a new target
                // index set by a seek, ends it regardless.
                if ((timePass >= ((timeout + tsFile.mWaitTimeForWrite + waitForWriteTime) + (downloader.mUsingP2p ? pp2pExtraTime : 0)) && mHostSupportRange)
                        || downloader.mFinished || mTsIndexNext >= 0) {
                    break;
                }
                try {
                    downloader.wait(100);
                } catch (Throwable th) {
                }
                // A stall is declared for a segment that is not the prefetched head file, once the
                // time spent not waiting for memory passes timeToSwitch and fewer than 10 KB have
                // arrived since the start.
                if (tsFile.mTsIndex != headTsIndex // 下载的点播文件已经没有已下载的头部文件
                        && timePass - tsFile.mWaitTimeForWrite > timeToSwitch // 下载时间超过了切换的下限时间
                        && tsFile.mDownloadedSize - startSize < 0x2800) { // 下载的数据小于10K
                    maybeStuck = true;
                    break;
                }
            }
            // The same check is repeated after the loop to tell a timeout apart from a normal
            // finish. A segment that already had P2P turned off and still made almost no progress
            // also counts as a failure.
            if (timePass >= (timeout + tsFile.mWaitTimeForWrite) + (downloader.mUsingP2p ? pp2pExtraTime : 0) || maybeStuck
                    || (tsFile.mP2pOff && !tsFile.isDownloaded() && tsFile.mDownloadedSize - startSize < 0x2800)) {

                // Increasing mTimeoutIndex makes shouldContinue(tsFile, idx) return false for the
                // download still running, so it gives up. Each timeout then moves one step down
                // the source ladder: P2P off, then PCDN off, then the backup source, then a CDN
                // switch for every timeout after that.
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
                    // When the reported ip is empty or loopback, the request went through a local
                    // relay, so the real CDN address is reported instead.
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
}
