package com.calbetra.m3u8Proxy;

import android.text.TextUtils;
import com.calbetra.m3u8Proxy.PUtils.ProxyUtils;
import com.calbetra.m3u8Proxy.p2pvideocache.P2PProxyCacheUtils;
import com.calbetra.m3u8Proxy.playlist.HlsMediaPlaylist;
import com.calbetra.ottsdkwrapper.CloudConfigWrapper;
import com.calbetra.ottsdkwrapper.PLg;
import com.calbetra.ottsdkwrapper.UtWrapper;
import java.util.ArrayList;
import java.util.HashMap;

public class TsMemoryThread {
    public static String TAG = "TsMemoryThread";
    private static long HISTORY_SPEED_LAST_SAVED = 0;
    private static int HISTORY_SPEED = 0;
    private static int HISTORY_SPEED_PP2P = 0;
    private static int HISTORY_SPEED_PCDN = 0;
    private static int FULL_SCREEN = -1;

    private static class StreamResult {
        // 是否有非ts文件
        boolean mNotTs = false;
        // 是否有超时或者下载慢
        boolean mSlow = false;
        // 等待时长
        long mWaitTime = 0;
    }

    private static class AsyncDownloader {
        // 是否结束
        private boolean mFinished = false;
        // 是否走的p2p
        private boolean mUsingP2p = false;
    }
    /**
     * Watchdog started before a possibly blocking call. If mFinished is not set within the limit,
     * it sends SIGQUIT to this process so the system dumps thread traces, then exits. It fires at
     * most once.
     */
    private static class CheckANR implements Runnable {
        // 检测ANR的线程
        long mStartTime = System.currentTimeMillis();
        boolean mFinished = false;

        @Override
        public void run() {
            long time = 3500;
            try { // 从系统属性读取
                // The limit comes from a system property with a floor of 1000ms. A value that does
                // not parse falls back to 3500ms.
                time = Long.parseLong(SysProp.get("debug.check.anr.time", "3500"));
                if (time < 1000) {
                    time = 1000L;
                }
            } catch (Throwable th) {
                time = 3500;
            }
            while (!mFinished) {
                if (System.currentTimeMillis() - mStartTime > time) {
                    PLg.e(TAG, "ANR DETECTED");
                    try {
                        android.os.Process.sendSignal(android.os.Process.myPid(), android.os.Process.SIGNAL_QUIT);
                    } catch (Throwable t) {
                    }
                    PLg.e(TAG, "TRACES GENERATED");
                    return;
                }
                try {
                    Thread.sleep(200);
                } catch (Throwable t) {
                }
            }
        }
    }

    private final String mM3u8Url;// 原始M3u8Url
    private final String mRedirectM3u8;// 跳转后的链接
    private final long mVVStartTime;
    private final int mM3u8Key;
    // 是否是live
    private final boolean mIsLive;// 是否是直播.
    private boolean mExitThread = false;
    // 当前下载的
    private TsMemoryFile mCurrentToDownload;

    // 记录请求的时间
    private long mLastTsRequestTime;

    // 最近一次上传的时间
    private long mLastUploadingTime;

    private boolean isHotShowIdBySaving = false;
    private boolean isHotVid = false;
    private boolean isHotShowId = false;

    //=========P2P===========
    private boolean mPp2pHasStartLoad = false;
    private boolean mIsStartLoadPP2PVod = false;// vod
    private int mPp2pLastStartLoadCount = 0;
    private long mTotalBytesUpload = 0;
    private boolean mPp2pHasPublish = false;
    private boolean mPcdnPlayListInit = false;
    private boolean mUsePcdn;

    private long mPp2pVodStartLoadTime = 0;

    /**
     * Only runs once per instance: the flag is set before any work so that repeated calls skip
     * this block. It is cleared again on a deferred VOD start or on failure so that a later call
     * retries.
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
                    // Remembers the playlist size sent here so updatePp2pLiveTsList only pushes a
                    // new list once the playlist has grown past it.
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
                    // Without both vid and type no segment names can be built, so an empty list is
                    // sent.
                    if (!TextUtils.isEmpty(vid) && !TextUtils.isEmpty(typeId)) {
                        //正常的m3u8文件列表
                        for (int i = 0; i < count; i++) {
                            String tsUrl = M3u8Data.getOriginalTsUri(mM3u8Key, i);
                            if (tsUrl != null) {
                                //过滤广告部分
                                if (tsUrl.indexOf("ccode=0902&") >= 0 || tsUrl.indexOf("/ad/") >= 0) {
                                    //广告片头片尾都忽略
                                } else {
                                    // The name is vid_type_md5(fileId)_index, with the index
                                    // counted after ad segments are skipped. Peers must build the
                                    // same name to share a segment.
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
                // Publishing only happens for live streams, and only in full screen or for the
                // test playlist.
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
        // Sends the whole current playlist together with its first media sequence, not just the
        // new segments.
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

    private void initPcdnPlayList() {
        // The PCDN playlist fetch is started at most once per instance.
        if (ProxyP2pUtil.isPcdnStarted(mIsLive) && !mPcdnPlayListInit) {
            mPcdnPlayListInit = true;
            ThreadPool.execute(M3u8Fetcher.createPcdn(mM3u8Key, 4));
        }
    }

    private void updateLiveStream(int tsIndex) {
        if (!mIsLive) {
            return;
        }
        long startTime = M3u8Data.getLastUpdate(mM3u8Key);
        // Each round waits about one segment duration after the last playlist update, fetches the
        // playlist again and then moves startTime to schedule the next round.
        while (!mExitThread) {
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
                // Sleeps in slices of at most 200ms so that mExitThread is noticed within 200ms.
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
            // Outside full screen, the stream is stopped once no TS request has arrived for the
            // configured timeout. In full screen it keeps refreshing.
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
                M3u8Fetcher.createPcdn(mM3u8Key, 0).run();
            }
            final long start = finishVariant;
            finishVariant = M3u8Data.getLastUpdate(mM3u8Key);
            // This is the sequence number just past the last segment before the fetch. For
            // example, mediaSequence 100 with 5 segments gives 105. The new playlist counts as
            // changed only if it reaches past 105.
            int plsHead = pl != null ? pl.mediaSequence + pl.getPlayListTsCount() : 0;
            pl = M3u8Data.getHlsMediaPlaylist(mM3u8Key);
            if (pl == null) {
                // The fetch failed, so the next attempt comes 1s after the previous base time.
                startTime += 1000;
                PLg.d(TAG, "updateLiveStream: fail to fetch m3u8");
            } else if (plsHead >= pl.mediaSequence + pl.getPlayListTsCount()) {
                // The playlist is unchanged, so the next attempt comes after half a segment
                // interval.
                startTime += timeToUpdate / 2;
                PLg.d(TAG, "updateLiveStream: m3u8 unchanged");
            } else {
                // If the recorded update time did not move past the time the fetch began, the
                // fetch did not store a new playlist, so startTime is kept.
                if (start >= finishVariant) {
                    PLg.d(TAG, "updateLiveStream: error running playlist fetcher");
                } else {
                    startTime = start;
                }
            }
        }
    }

    private static void updateHistorySpeed(int speed, int type) {
        // Type 2 is PP2P, type 1 is PCDN and anything else is the plain speed. The in-memory value
        // is always updated.
        if (type == 2) {
            HISTORY_SPEED_PP2P = speed;
        } else if (type == 1) {
            HISTORY_SPEED_PCDN = speed;
        } else {
            HISTORY_SPEED = speed;
        }
        long now = System.currentTimeMillis();
        // Writes to preferences at most once every 300000ms (5 minutes). The throttle timestamp is
        // shared by all types, so a save of one type also delays saves of the others.
        if (now - HISTORY_SPEED_LAST_SAVED > 300000L) {
            try {
                String key = "history_speed";
                if (type == 2 || type == 1) {
                    // For example, type 2 is stored under "history_speed_2".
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
     * Exposes one TS file to the P2P uploader. The file is kept from recycling from construction
     * until its last byte is served or the arguments are rejected.
     */
    private class TsData implements IP2p.ITsData {
        private TsMemoryFile mTsFile;

        public TsData(TsMemoryFile f) {
            f.delayRecycle(true);
            mTsFile = f;
        }

        public int getTsIndex() {
            return mTsFile.mTsIndex;
        }

        /**
         * Waits in 50ms steps until the size is known or the timeout expires. It may still return
         * a negative size.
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

        public String getTsUrl() {
            return M3u8Data.getOriginalTsUri(mM3u8Key, mTsFile.mTsIndex);
        }

        public String getDeviceId() {
            return null;
        }

        public String getValue(String key) {
            return null;
        }

        public void predicateLowSpeed(boolean bLowSpeed) {

        }

        /**
         * Returns -1 when there is no file, the read is past the end, or the block is missing. It
         * returns 0 when the segment being downloaded has not reached fileSeek yet, and otherwise
         * the number of bytes copied.
         */
        public int getData(byte[] buffer, int offset, int count, int fileSeek, int timeout) {
            int ret = -1;
            if (mTsFile == null) {
                PLg.v(TAG, "upload.getTsData.getData: invalid tsFile");
                return -1;
            }
            // offset + count must be strictly less than buffer.length.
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
            // A read never spans two memory blocks. For example, with a block size of 1000, a
            // fileSeek of 2500 reads block 2 from offset 500, at most 500 bytes.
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
                                // wait() releases the file's monitor so the downloader can append
                                // data and notify.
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

                    if (fileSeek < mTsFile.mDownloadedSize) {
                        // Trims the read to the bytes already downloaded.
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

            // Once the read reaches the end of the file, the file is marked uploaded and recycling
            // is allowed again.
            if ((fileSeek + count) >= mTsFile.mFileSize) {
                PLg.v(TAG, "upload.getTsData.getData: ts=" + mTsFile + " finished");
                mTsFile.isPp2pUpload = true;
                mTsFile.delayRecycle(false);
            }
            if (ret > 0) {
                // Locks the outer instance because several upload calls can add to the total at
                // the same time.
                synchronized (TsMemoryThread.this) {
                    mTotalBytesUpload += ret;
                }
            }

            return ret;
        }
    }
}
