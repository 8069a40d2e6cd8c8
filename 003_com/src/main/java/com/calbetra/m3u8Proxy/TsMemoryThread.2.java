package com.calbetra.m3u8Proxy;

import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;
import com.calbetra.m3u8Proxy.PUtils.ProxyUtils;
import com.calbetra.m3u8Proxy.p2pvideocache.P2PCacheMgr;
import com.calbetra.m3u8Proxy.p2pvideocache.P2PUpload;
import com.calbetra.m3u8Proxy.playlist.HlsMediaPlaylist;
import com.calbetra.ottsdkwrapper.PLg;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;

public class TsMemoryThread {
    public static String TAG = "TsMemoryThread";

    /**
     * 实时速度
     */
    public static long REAL_TIME_SPEED = -1;

    private static long HISTORY_SPEED_LAST_SAVED = 0;

    private static int HISTORY_SPEED = 0;

    private static float CURRENT_RELATE_SPEED = 0f;

    private static int gVideoIndex = 0;

    private static String PREVIOUS_ERROR_VID = null;
    private static TsMemoryFile PREVIOUS_ERROR_VID_INFO = null;

    private final int mM3u8Key;
    private final String mRedirectM3u8;

    private final boolean mIsLive;
    private String mVid;
    private String mQua;
    private boolean mUsePp2p;

    private boolean mFetchPp2pData;

    private boolean mStopPp2pDataByAccs;

    private boolean mUsePcdn;

    private boolean mPp2pHasStartLoad;
    private boolean mPp2pHasPublish;

    private boolean mLoadingByNoData;

    private ArrayList<Long> mAllLoadingStartTime;

    private PlayerProxyPlugin.PlayerInfoCallback mInfoCallback;

    private int mAvgTsSize;

    private TsMemoryFile mCurrentToDownload;

    private SparseArray<TsMemoryFile> mFinishedTsFiles;

    private int mTsIndexNext;
    private int mTsIndexShouldSlowForLimitSpeed;
    private int mTotalFinishedTsSize;

    private boolean mSysPlayerLoading;
    private long mLoadingStartTime;

    private boolean mUserSeeked;
    private boolean mHasSeekNotify;
    private long mLastSeekTime;
    private long mDurationSinceLastSeek;

    private long mLastGetPositionTime;
    private long mLastPosition;

    private int mLastRequiredTsIndex;

    private SparseBooleanArray mSendStreamResult;
    private SparseArray<TsMemoryFile> mErrorTsIndex;
    TsMemoryFile mLastErrorInfo;

    private ArrayList<TsMemoryStream> mCurrentSending;

    private SparseIntArray mFinishedTsDownloadTime;

    private SparseIntArray mTsSize;

    private final TsMemoryFile[] mNextWillSeek;

    private int[] mPotentialSeekTs;

    private boolean mExitThread;

    private Thread mDownloadThread;

    private int mRealLoadingCount;

    private int mInitStartTsIndex;

    private boolean isHotVid;

    private boolean isHotShowId;

    private boolean isHotShowIdBySaving;

    private boolean isHotVideoIdBySavingTime;

    private Thread mLiveM3u8UpdateThread;

    private long mLastUploadingTime;

    public static int createVideoIndex() {
        synchronized (TsMemoryThread.class) {
            // Pre-increment under the class lock gives unique indexes starting at 1 across
            // threads.
            return ++gVideoIndex;
        }
    }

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

    public void restartPp2pByAccs() {
        if (mIsLive) {
            PLg.d(TAG, "before restart pp2p, use pp2p=" + mUsePp2p + "; start load=" + mPp2pHasStartLoad + "; publish="
                    + mPp2pHasPublish);
            mUsePp2p = true;
            mPp2pHasStartLoad = false;
            mPp2pHasPublish = false;
        }
    }

    public void pcdnStatusChanged(boolean usePcdn) {
        mUsePcdn = usePcdn;
    }

    public void p2pCartonInfoChanged() {
        if (mUsePp2p && mFetchPp2pData) {
            synchronized (mAllLoadingStartTime) {
                checkStopFetchPp2pDataIfCarton();
            }
        }
    }

    public void speedMultiplierChanged(float oldMultiplier) {
        synchronized (this) {
            if (mLastSeekTime != 0) {
                long current = System.currentTimeMillis();
                // The interval since the last seek is wall-clock time scaled by the old playback
                // multiplier, so it is subtracted from mDurationSinceLastSeek before the new
                // multiplier applies; e.g. 4000 ms at 1.5x removes 6000 ms of media time. The base
                // time is reset to now so the same span is not counted twice.
                long duration = (long) ((current - mLastSeekTime) * oldMultiplier);
                mLastSeekTime = current;
                mDurationSinceLastSeek -= duration;
                // A multiplier rise can push the remaining duration below zero; it is clamped so
                // waits based on it never go negative.
                if (mDurationSinceLastSeek < 0) {
                    mDurationSinceLastSeek = 0;
                }
                try {
                    // Wakes the download thread waiting on this monitor so it re-evaluates its
                    // pacing with the adjusted duration.
                    notify();
                } catch (Throwable e) {
                }
            }
        }
    }

    public static int getHistorySpeed() {
        // A value of 0 means not loaded yet; a failed read stores -1 so the preferences are not
        // queried again, and both 0 and -1 are reported as 0.
        if (HISTORY_SPEED == 0) {
            try {
                HISTORY_SPEED = ProxyConfig.sContext.getSharedPreferences("tsmemory_history_speed", 0).getInt(
                        "history_speed", 0);
            } catch (Throwable e) {
                HISTORY_SPEED = -1;
            }
        }
        return HISTORY_SPEED > 0 ? HISTORY_SPEED : 0;
    }

    public static float getRelateSpeed() {
        return CURRENT_RELATE_SPEED;
    }

    /**
     * 停止缓存下载
     */
    public void stopCache() {
        // The flag is set before waking waiters so any thread woken by notifyAll sees the exit
        // request.
        mExitThread = true;

        synchronized (this) {
            notifyAll();
        }

        FirstTsDownloader.clear(mM3u8Key, 0);

        PLg.w(TAG, "stop called! exit download thread! key=" + mM3u8Key + "; this=0x" + Integer.toHexString(hashCode()));

        // Joining is done on a pool thread so stopCache never blocks the caller for up to one
        // second per thread.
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

    private void clearPP2PCache() {

        if (!mIsLive) {
            if (isHotVid && isHotVideoIdBySavingTime) {
                P2PCacheMgr.getInstance().playingClear(mVid, mQua);
            } else if (isHotShowId && isHotShowIdBySaving) {
                P2PCacheMgr.getInstance().playingClear(mVid, mQua);
            }
            P2PCacheMgr.getInstance().removeTsDataFromLocal(mVid, mQua);
        }
        P2PUpload.setLive(false);
    }

    public void notifyLoadingStarted(boolean ad) {
        if (ad == false) {
            mLoadingStartTime = System.currentTimeMillis();
            mSysPlayerLoading = true;
            long bufferSize = caculatePlayerBuffer();
            if (mUsePp2p && mFetchPp2pData) {
                // A buffer under 500 ms counts as stalling for lack of data; only such stalls are
                // later recorded against P2P data fetching.
                mLoadingByNoData = bufferSize < 500L ? true : false;
            }
            if (bufferSize < 500L) {
                mRealLoadingCount++;
            }
            PLg.v(TAG, "notifyLoadingStarted, buffer=" + bufferSize + "/" + caculateRealPlayerBuffer());
        }
    }

    public void notifyLoadingFinished(boolean ad) {
        if (ad == false) {
            if (mUsePp2p && mFetchPp2pData && mLoadingByNoData) {
                synchronized (mAllLoadingStartTime) {
                    mAllLoadingStartTime.add(mLoadingStartTime);
                    checkStopFetchPp2pDataIfCarton();
                }
            }
            mLoadingStartTime = 0;
            mSysPlayerLoading = false;

            ArrayList<TsMemoryStream> streams = new ArrayList<TsMemoryStream>();
            synchronized (this) {
                streams.addAll(mCurrentSending);
            }
            // Waking streams outside this monitor lets threads throttled while the player was
            // loading resume sending.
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

    public void onlySee(int[] positions, int[] durations) {
        if (mIsLive) {
            PLg.e(TAG, "onlySee: live stream does not support only see XXX");
            return;
        }
        PLg.d(TAG, "onlySee: positions=" + Arrays.toString(positions) + "; " + "durations="
                + Arrays.toString(durations));
        // Null or empty input clears the prediction: undownloaded pre-seek files are recycled, and
        // downloaded ones are kept as finished files if their index is not already stored,
        // updating the running size and average.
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
                            // The average is recomputed after each insert, so the map is never
                            // empty here and the division is safe from zero.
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
        int size = positions.length;
        int total = M3u8Data.getPlaylistSize(mM3u8Key);
        int[] array = new int[size];
        for (int i = 0, duration = 0; i < total; i++) {
            HlsMediaPlaylist.Segment seg = M3u8Data.getTsInfo(mM3u8Key, i);
            if (seg == null || seg.getUrl(mRedirectM3u8) == null) {
                continue;
            }
            String url = seg.getUrl(mRedirectM3u8).toLowerCase();
            if (url.indexOf("ccode=0902&") > 0 || url.indexOf("/ad/") > 0) {
                continue; // 广告，跳过
            }
            // Cumulative media time is built only from non-ad segments, so positions are matched
            // against content time with ads excluded.
            int newDuration = (int) (duration + seg.durationUs * 1000f);
            for (int j = 0; j < size; j++) {
                int position = positions[j];
                int length = durations[j];
                if (position >= 0 && length > 0) {
                    // A position matches the segment whose half-open range [duration, newDuration)
                    // contains it; entries with negative position or non-positive length stay 0.
                    if (position >= duration && position < newDuration) {
                        array[j] = i;
                    }
                }
            }
            // The scan stops once the last requested position has a segment; an index of 0 cannot
            // be told apart from "not found", so such a last entry keeps scanning to the end.
            if (array[size - 1] != 0) {
                break;
            }
            duration = newDuration;
        }
        synchronized (this) {
            try {
                // Sorting puts the candidate segment indexes in ascending order, and unmatched
                // entries (0) go first.
                Arrays.sort(array);
                mPotentialSeekTs = array;
                PLg.d(TAG, "onlySee: potential seek position=" + Arrays.toString(array));
            } catch (Throwable e) {
            }
        }
    }

    public void seekTo(final int position) {
        PLg.d(TAG, "before handling seek, position=" + position);
        TsThreadPool.execute(new Runnable() {

            @Override
            public void run() {
                // handle seek
                ArrayList<TsMemoryStream> streams = new ArrayList<TsMemoryStream>();
                synchronized (TsMemoryThread.this) {
                    if (mIsLive) {
                        return;
                    }
                    int tsIndex = -1;
                    int size = M3u8Data.getPlaylistSize(mM3u8Key);
                    for (int i = 0; i < size; i++) {
                        HlsMediaPlaylist.Segment seg = M3u8Data.getTsInfo(mM3u8Key, i);
                        // Picks the first segment whose end time lies after the position; if none
                        // does, tsIndex stays -1.
                        if (seg != null && position < (seg.relativeStartTimeUs + seg.durationUs) * 1000) {
                            tsIndex = i;
                            break;
                        }
                    }
                    PLg.d(TAG, "find seekTo index=" + tsIndex);
                    // If the target segment is already being downloaded or already finished, the
                    // seek changes nothing and in-flight streams are left alone.
                    if (mCurrentToDownload != null && mCurrentToDownload.mTsIndex == tsIndex
                            && !mCurrentToDownload.mRecycled) {
                        return;
                    }
                    TsMemoryFile current = mFinishedTsFiles.get(tsIndex);
                    if (current != null && current.isDownloaded()) {
                        PLg.d(TAG, "find seekTo TsFile=" + current);
                        return;
                    }
                    mTsIndexNext = tsIndex;
                    // Seek state is reset as one step under the lock so the download thread never
                    // sees a new next index with stale error, timing or limit values.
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
                    if (RuntimeConfig.CLOSE_TS_WHEN_SEEK) {

                        for (TsMemoryStream stream : streams) {
                            PLg.d(TAG, "current sending and downloading fileAA" + stream + " will be closed");

                            try {
                                // Already finished streams are kept unless the config also asks to
                                // close finished ones.
                                if (stream.isDownloaded() && !RuntimeConfig.CLOSE_FINISHED_TS_WHEN_SEEK) {
                                    continue;
                                }
                                stream.markError("user seekedA", null);
                                stream.close();
                            } catch (Throwable e) {
                            }
                        }
                    }

                    TsMemoryThread.this.notify();
                }
                // wake up threads waiting on the discarded streams
                for (TsMemoryStream stream : streams) {
                    if (stream != null) {
                        synchronized (stream) {
                            stream.notifyAll();
                        }
                    }
                }
            }
        });
    }

    public void setInfoCallback(PlayerProxyPlugin.PlayerInfoCallback cb) {
        mInfoCallback = cb;
    }

    public JSONObject getTsInfo(long currentBlock) {
        synchronized (this) {
            if (mExitThread) {
                return null;
            }
            // A failed segment for the last requested index is reported before the current
            // download, so the info describes what the player is actually waiting on.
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

                // Finished segments are counted contiguously from the requested index; the first
                // gap ends the sum.
                int total = mLastRequiredTsIndex + mFinishedTsFiles.size();
                long playedTime = 0;
                long remainDuration = 0;
                int i = mLastRequiredTsIndex;
                TsMemoryStream current = findSendingStream(mLastRequiredTsIndex);
                // A fully sent or failed requested segment is skipped; otherwise the part already
                // sent is subtracted in time, e.g. 500000 of 1000000 bytes of a 6000 ms segment
                // gives 3000 ms played.
                if (current != null && current.isSent() || mSendStreamResult.get(mLastRequiredTsIndex, false)) {
                    i++;
                } else if (current != null) {
                    int lenSent = current.getSentCount();
                    int tsSize = mTsSize.get(mLastRequiredTsIndex, -1);
                    HlsMediaPlaylist.Segment seg = M3u8Data.getTsInfo(mM3u8Key, mLastRequiredTsIndex);
                    if (tsSize > 0 && seg != null) {
                        playedTime = (long) (lenSent * seg.durationUs * 1000f / tsSize);
                    }
                }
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

    public void sendStreamResult(int index, boolean success) {
        synchronized (this) {
            // Only failures are stored; a later success removes the entry so the map holds just
            // segments that currently failed.
            if (success) {
                mSendStreamResult.delete(index);
            } else {
                mSendStreamResult.put(index, success);
            }
        }
    }

    public String getLastFailCdnIp(long currentBlock) {
        synchronized (this) {
            // These fixed addresses are markers: the first means no error has been recorded, the
            // second means an error with no known CDN address.
            String ip = "255.255.255.253"; // 没发生任何cdn错误
            if (mLastErrorInfo != null) {
                if (TextUtils.isEmpty(mLastErrorInfo.cdnIp)) {
                    ip = "255.255.255.254";
                } else {
                    ip = mLastErrorInfo.cdnIp;
                }
            }
            return ip;
        }
    }

    public static String checkPreviousFailCdnIpWithSameVid(int m3u8Key) {
        String originalUrl = M3u8Data.getOriginalUri(m3u8Key);
        if (TextUtils.isEmpty(originalUrl)) {
            return "";
        }
        String vid = ProxyUtils.findParam(originalUrl, "vid=", "&", true);
        synchronized (TsMemoryThread.class) {
            // Compared under the class lock because the previous-error fields are shared by all
            // instances.
            if ((PREVIOUS_ERROR_VID != null) && (PREVIOUS_ERROR_VID.equals(vid)) && PREVIOUS_ERROR_VID_INFO != null
                    && !TextUtils.isEmpty(PREVIOUS_ERROR_VID_INFO.cdnIp)) {
                return PREVIOUS_ERROR_VID_INFO.cdnIp;
            }
        }
        // An empty original URL yields "", while no matching earlier failure yields null; callers
        // may need to handle both.
        return null;
    }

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
                // The playlist segment must exist; otherwise the exception makes this method
                // return null instead of partial JSON.
                json.put("duration", (long) M3u8Data.getTsInfo(mM3u8Key, index).durationUs * 1000 * 1000);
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

}
