/*
 * Keeps a process-wide registry of per-playlist download threads keyed by m3u8 key and routes
 * player and network events to them. A thread is created lazily in getMemoryStream the first time
 * a stream is requested for a non-fake playlist. Callbacks and preload streams that arrive before
 * a thread exists are parked in CB and FIRST_DOWNLOAD_STREAM, then handed to the thread when it is
 * created. All three maps are read and written under the TsMemoryManager class lock, while most
 * calls into a thread are made after that lock is released. It also builds the comma-separated
 * proto-info string that ends in a CRC32 checksum.
 */
package com.calbetra.m3u8Proxy;

import android.text.TextUtils;
import android.util.SparseArray;

import com.calbetra.m3u8Proxy.PUtils.NetworkStateUtils;
import com.calbetra.m3u8Proxy.PUtils.ShuttleLog;
import com.calbetra.m3u8Proxy.playlist.HlsMasterPlaylist;
import com.calbetra.ottsdkwrapper.CloudConfigWrapper;
import com.calbetra.ottsdkwrapper.PLg;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.zip.CRC32;

import org.json.JSONObject;

/**
 * 内存缓存ts管理类
 */
public class TsMemoryManager {
    public static final String TAG = "TsMemoryManager";
    /**
     * Download threads by m3u8 key. New entries are added only in getMemoryStream, which first
     * stops and clears every other thread, so at most one entry exists at a time.
     */
    public static SparseArray<TsMemoryThread> THREADS = new SparseArray<TsMemoryThread>();
    /**
     * Callbacks registered before their thread exists. getMemoryStream removes the entry and
     * attaches it once the thread starts, and stop drops it.
     */
    public static SparseArray<PlayerProxyPlugin.PlayerInfoCallback> CB = new SparseArray<PlayerProxyPlugin.PlayerInfoCallback>();
    /**
     * Preload streams handed out for fake playlists before any thread exists, at most one per key.
     * When a thread is created, the entry for its key is passed to the thread and every other
     * entry is closed.
     */
    public static SparseArray<TsMemoryStream> FIRST_DOWNLOAD_STREAM = new SparseArray<TsMemoryStream>();

    /**
     * Ignored when no thread is registered for the key, as are the other delegating calls below.
     */
    public static void seekTo(int m3u8Key, int startTs) {
        TsMemoryThread thread = find(m3u8Key);
        if (thread == null) return;
        thread.seekTo(startTs);
    }

    /**
     * find and findTsThread do the same locked lookup and return null when no thread is
     * registered.
     */
    public static TsMemoryThread find(int m3u8Key) {
        synchronized (TsMemoryManager.class) {
            return THREADS.get(m3u8Key);
        }
    }

    public static TsMemoryThread findTsThread(int m3u8Key) {
        synchronized (TsMemoryManager.class) {
            return THREADS.get(m3u8Key);
        }
    }

    public static void sendStreamResult(int m3u8Key, int tsIndex, boolean success) {
        TsMemoryThread thread = find(m3u8Key);
        if (thread == null) return;
        thread.sendStreamResult(tsIndex, success);
    }

    /**
     * Acts only when exactly one thread is registered. If that thread belongs to a test playlist,
     * the call is dropped. When reset is true it is retried once after 10 seconds with reset
     * false, so the retry cannot schedule another.
     */
    public static void onlySee(final int[] positions, final int[] durations, boolean reset) {
        TsMemoryThread onlySeeThread = null;
        synchronized (TsMemoryManager.class) {
            if (THREADS.size() == 1) {
                int key = THREADS.keyAt(0);
                if (ProxyP2pTest.isTestM3u8(key)) {
                    if (reset) {
                        ThreadPool.schedule(new Callable<Void>() {
                            @Override
                            public Void call() throws Exception {
                                onlySee(positions, durations, false);
                                return null;
                            }
                        }, 10, TimeUnit.SECONDS);
                    }
                    return;
                } else {
                    onlySeeThread = THREADS.valueAt(0);
                }
            }
        }
        if (onlySeeThread == null) return;
        // Called after the lock is released, so the thread's work does not hold the manager lock.
        onlySeeThread.onlySee(positions, durations);
    }

    /**
     * Removes the parked callback and the thread under the lock, then stops the thread outside it.
     * For an unknown key it only clears the first-ts downloader state for that key.
     */
    public static void stop(int m3u8Key) {
        TsMemoryThread thread;
        synchronized (TsMemoryManager.class) {
            CB.remove(m3u8Key);
            thread = THREADS.get(m3u8Key);
            if (thread == null) {
                if (ShuttleLog.isPrintW())
                    PLg.w(TAG, "invalid m3u8key for stop, key=" + m3u8Key);
                FirstTsDownloader.clear(m3u8Key, -1, 0);
                return;
            }
            THREADS.remove(m3u8Key);
        }
        thread.stopCache();
    }

    /**
     * When no thread exists for the given key, the key may be replaced by the one resolved from
     * the local URL of the last variant in its master playlist. This lets a callback passed with a
     * master key reach the video download thread. Only a positive resolved key replaces the
     * original.
     */
    public static void setInfoCallback(int m3u8Key, PlayerProxyPlugin.PlayerInfoCallback cb) {
        if (find(m3u8Key) == null) {
            if (ShuttleLog.isPrintD()) PLg.i(TAG, "download thread is not started for key=" + m3u8Key);
            //check video m3u8Key
            HlsMasterPlaylist playlist = M3u8Data.getMasterPlaylist(m3u8Key);
            if (playlist != null && playlist.variants != null && playlist.variants.size() > 0) {
                List<HlsMasterPlaylist.HlsUrl> variants = playlist.variants;
                HlsMasterPlaylist.HlsUrl url = variants.get(variants.size() - 1);
                int keyForData = LocalServerHelp.findM3u8KeyFromLocalUri(url.localUrl, true);
                if (keyForData > 0) {
                    if (ShuttleLog.isPrintD()) PLg.i(TAG, "find video download thread[key=" + keyForData + "]");
                    m3u8Key = keyForData;
                }
            }
        }
        TsMemoryThread thread = find(m3u8Key);
        // With still no thread, the callback is parked and later attached by getMemoryStream. A
        // second call for the same key replaces the parked one.
        if (thread == null) {
            synchronized (TsMemoryManager.class) {
                CB.put(m3u8Key, cb);
            }
        } else {
            thread.setInfoCallback(cb);
        }
    }

    /**
     * Without a thread, returns the previously failed address recorded for the same video, which
     * may be empty. With a thread, its address is used unless it is empty or one of the two fixed
     * addresses below. In that case a non-empty previous address replaces it; otherwise the
     * thread's value is returned as is.
     */
    public static String getLastFailCdnIp(int m3u8Key, long curByteRangeEndIndex) {
        final String errIp1 = "255.255.255.253";
        final String errIp2 = "255.255.255.254";
        TsMemoryThread thread = find(m3u8Key);
        if (thread == null) {
            String errIp = TsMemoryThread.checkPreviousFailCdnIpWithSameVid(m3u8Key);
            if (!TextUtils.isEmpty(errIp) && ShuttleLog.isPrintD()) PLg.i(TAG, "find previous error cdnip=" + errIp);
            return errIp;
        }
        String errIp = thread.getLastFailCdnIp(curByteRangeEndIndex);
        //if the ip is empty or one of the placeholder addresses, use the previous failed ip
        if (TextUtils.isEmpty(errIp) || errIp.equals(errIp1) || errIp.equals(errIp2)) {
            String prevIp = TsMemoryThread.checkPreviousFailCdnIpWithSameVid(m3u8Key);
            if (!TextUtils.isEmpty(prevIp)) {
                if (ShuttleLog.isPrintD()) PLg.i(TAG, "find previous error cdnip2=" + prevIp);
                errIp = prevIp;
            }
        }
        return errIp;
    }

    public static long getPlayerBuffer(int m3u8Key) {
        TsMemoryThread thread = find(m3u8Key);
        if (thread == null) return 0L;
        return thread.caculateRealPlayerBuffer();
    }

    public static int getPlayerStage(int m3u8Key) {
        TsMemoryThread thread = find(m3u8Key);
        // Stage 3 is returned when no thread is registered, just as the buffer above falls back to
        // 0.
        if (thread == null) return 3;
        return thread.getState();
    }

    public static void restartPp2pByAccs(int m3u8Key) {
        TsMemoryThread thread = find(m3u8Key);
        if (thread == null) return;
        thread.restartPp2pByAccs();
    }

    /**
     * These event handlers act on the thread of the currently playing key from M3u8Data, not on a
     * key passed by the caller.
     */
    public static void speedMultiplierChanged(float multiplier) {
        TsMemoryThread thread = find(M3u8Data.getPlayingKey());
        if (thread == null) return;
        thread.speedMultiplierChanged(multiplier);
    }

    //补偿cdn
    public static void forceCDNForErrorByte(int m3u8key, int errByte) {
        TsMemoryThread thread = find(m3u8key);
        if (thread == null) return;
        thread.forceCDNForErrorByte(errByte, true);
    }

    public static JSONObject getTsInfo(int m3u8Key, long tsKey) {
        TsMemoryThread thread = find(m3u8Key);
        if (thread == null) return null;
        return thread.getTsInfo(tsKey);
    }

    public static JSONObject getTsInfoWithIndex(int m3u8Key, int tsIndex) {
        TsMemoryThread thread = find(m3u8Key);
        if (thread == null) return null;
        return thread.getTsInfoWithIndex(tsIndex);
    }

    public static void p2pCartonInfoChanged(final boolean isP2pStart, final int useP2pMethod) {
        TsMemoryThread thread = find(M3u8Data.getPlayingKey());
        if (thread == null) return;
        thread.p2pCartonInfoChanged();
    }

    public static void pcdnStatusChanged(boolean turnOn) {
        TsMemoryThread thread = find(M3u8Data.getPlayingKey());
        if (thread == null) return;
        thread.pcdnStatusChanged(turnOn);
    }

    public static void p2pStatusChanged(final boolean trun) {
        TsMemoryThread thread = find(M3u8Data.getPlayingKey());
        if (thread == null) return;
        thread.p2pStatusChanged(trun);
    }

    public static void fetchP2pDataChanged(boolean isStart) {
        TsMemoryThread thread = find(M3u8Data.getPlayingKey());
        if (thread == null) return;
        thread.fetchP2pDataChanged(isStart);
    }

    public static void vodP2pStatusChanged(final boolean trun) {
        TsMemoryThread thread = find(M3u8Data.getPlayingKey());
        if (thread == null) return;
        thread.vodP2pStatusChanged(trun);
    }

    public static void fetchVodP2pDataChanged(final boolean isFetch) {
        TsMemoryThread thread = find(M3u8Data.getPlayingKey());
        if (thread == null) return;
        thread.fetchVodP2pDataChanged(isFetch);
    }


    /**
     * Checksum of the text encoded with the platform default charset. The 32-bit value is returned
     * as a non-negative long, so it is appended as an unsigned decimal.
     */
    public static long getCrc32(String text) {
        CRC32 crc32 = new CRC32();
        crc32.update(text.getBytes());
        return crc32.getValue();
    }

    public static int getHistorySpeed() {
        return TsMemoryThread.getHistorySpeed();
    }

    public static boolean netSpeedSupport4K() {
        return getHistorySpeed() >= RuntimeConfig.NET_SPEED_FOR_4K;
    }

    /**
     * Rebuilds a parsed proto-info array with a fresh checksum by joining the elements before the
     * last with commas, then appending a comma and the CRC32 of that text. For example,
     * ["a","b","c"] gives "a,b,", and its checksum is appended after it, so the old last element
     * "c" is replaced.
     */
    public static String getFun_X_Proto_Info(String[] infoArray) {
        if (infoArray == null)
            return null;
        StringBuilder sb0 = new StringBuilder();
        for (int i = 0; i < infoArray.length - 1; i++) {
            if (i == infoArray.length - 2 && (infoArray.length - 2) > 0) {
                sb0.append(infoArray[i]);
            } else {
                sb0.append(infoArray[i]);
                sb0.append(",");
            }
        }
        sb0.append(",");
        String ret = sb0.toString();
        long crcL = getCrc32(ret);
        ret += crcL;
        return ret;
    }

    /**
     * A null input yields an array of 11 null elements, matching the ten fields plus checksum
     * built below.
     */
    public static String[] getFun_X_Proto_InfoArray(String xprotoInfo) {
        if (xprotoInfo == null)
            return new String[11];
        return xprotoInfo.split(",");
    }

    /**
     * Builds ten comma-separated fields followed by a checksum. In order they are: p2p used (1 if
     * loadedP2pNum is positive), a constant 2, a network code, real-time speed divided by 1000 and
     * clamped at 0, a constant 1024000, the player buffer, the player stage, a buffer-low flag and
     * two constant zeros.
     */
    public static String getFun_X_Proto_Info(int m3u8Key, int loadedP2pNum) {
        StringBuilder sb0 = new StringBuilder();
        sb0.append(String.valueOf((loadedP2pNum > 0 ? 1 : 0)));
        sb0.append(",");
        sb0.append("2");
        sb0.append(",");
        int networkType = NetworkStateUtils.getNetWorkType();
        // Network type 9 maps to "6", 1 maps to "5", and every other type maps to "7".
        sb0.append(networkType == 9 ? "6" : (networkType == 1 ? "5" : "7"));
        sb0.append(",");
        long realTimeSpeed = (TsMemoryThread.REAL_TIME_SPEED / 1000L);
        sb0.append(realTimeSpeed < 0L ? 0L : realTimeSpeed);
        sb0.append(",");
        sb0.append(1024000);
        sb0.append(",");
        long playerBuffer = getPlayerBuffer(m3u8Key);
        sb0.append(String.valueOf(playerBuffer));
        sb0.append(",");
        sb0.append(String.valueOf(getPlayerStage(m3u8Key)));
        sb0.append(",");
        long configBuffer = CloudConfigWrapper.getConfigIntValue("shuttle.player.buffer.low", 10000);
        // The buffer counts as low when it is below the cloud-configured threshold, which defaults
        // to 10000. With no thread the buffer is 0, so the flag is 1 whenever the threshold is
        // positive.
        boolean bufferLow = playerBuffer < configBuffer;
        if (ShuttleLog.isPrintD()) PLg.i(TAG, "configBuffer : " + configBuffer + " playerBuffer : " + playerBuffer + " bufferLow : " + bufferLow);
        sb0.append(bufferLow ? "1" : "0");
        sb0.append(",");
        sb0.append("0");
        sb0.append(",");
        sb0.append("0");
        String ret = sb0.toString();
        // The checksum covers the fields plus a fixed suffix, but the returned string holds only
        // the fields, a comma and the checksum. Verifying it therefore requires knowing the
        // suffix.
        ret += "CRC_SALT_PLACEHOLDER";
        long crcL = getCrc32(ret);
        ret = sb0.toString();
        ret += ",";
        ret += crcL;
        return ret;
    }

    public static TsMemoryStream getMemoryStream(int m3u8Key, int tsIndex, boolean isM3u8SchedRedir) {
        return getMemoryStream(m3u8Key, tsIndex, isM3u8SchedRedir, false);
    }

    /**
     * Returns null when memory caching is off for the playlist's definition or no media playlist
     * is loaded. An existing thread serves the request directly. Otherwise fake playlists get a
     * standalone preload stream, and other playlists start a new download thread.
     */
    public static TsMemoryStream getMemoryStream(int m3u8Key, int tsIndex, boolean isM3u8SchedRedir, boolean startDownTsThread) {
        if (!RuntimeConfig.usingTsMemory(M3u8Data.getDefinition(m3u8Key))) {
            if (ProxyInnerConfig.isDebugSend() && ShuttleLog.isPrintD()) PLg.i(TAG, "disable using ts memory for key=" + m3u8Key);
            return null;
        }
        TsMemoryThread thread = find(m3u8Key);
        if (ShuttleLog.isPrintD()) PLg.i(TAG, "fakeM3u8Debug getMemoryStream thread:" + (thread == null) + " fake:" + M3u8Data.getIsFake(m3u8Key) + " justStartDownload:" + startDownTsThread + " tsIndex:" + tsIndex);
        if (thread == null) {
            //1. check playlist
            if (M3u8Data.getHlsMediaPlaylist(m3u8Key) == null) {
                return null;
            }
            if (M3u8Data.getIsFake(m3u8Key)) {
                // Fake playlists never start a thread here.
                if (startDownTsThread) { //skip when the call only starts the download thread
                    return null;
                }
                TsMemoryStream preloadStream = null;
                TsMemoryFile file = FirstTsDownloader.getTsFile();
                // The preloaded first-ts file is reused only when it holds the requested index;
                // otherwise an empty stream with size -1 and no file is returned.
                if (file != null && tsIndex == file.mTsIndex) {
                    preloadStream = new TsMemoryStream(null, tsIndex, file.mFileSize, file);
                    if (ShuttleLog.isPrintI()) PLg.i(TAG, "fakeM3u8Debug getMemoryStream return preload ts! tsIndex:" + tsIndex);
                } else {
                    preloadStream = new TsMemoryStream(null, tsIndex, -1, null);
                    if (ShuttleLog.isPrintI()) PLg.i(TAG, "fakeM3u8Debug getMemoryStream return empty! tsIndex:" + tsIndex + " file.mTsIndex:" + (file != null ? "" + file.mTsIndex : "null"));
                }
                synchronized (TsMemoryManager.class) {
                    // Closes the stream previously handed out for this key. Its file is recycled
                    // only when it holds a different index, because the new stream may share a
                    // file of the same index.
                    TsMemoryStream firstStream = FIRST_DOWNLOAD_STREAM.get(m3u8Key);
                    if (firstStream != null) {
                        TsMemoryFile file2 = firstStream.getFile();
                        if (ShuttleLog.isPrintI()) PLg.i(TAG, "try release previous preload=" + file2);
                        try {
                            firstStream.close();
                        } catch (Throwable ignore) {
                        }
                        if (file2 != null && file2.mTsIndex != tsIndex) {
                            file2.recycle();
                        }
                    }
                    FIRST_DOWNLOAD_STREAM.put(m3u8Key, preloadStream);
                }
                return preloadStream;
            }
            PlayerProxyPlugin.PlayerInfoCallback cb = null;
            TsMemoryStream preloadStream = null;
            synchronized (TsMemoryManager.class) {
                // Looked up again under the lock, so a thread created by a concurrent caller after
                // find is reused and a second one is not started.
                thread = THREADS.get(m3u8Key, null);
                if (thread == null) {
                    // Only one download thread is kept. Any thread left running for another key is
                    // stopped and dropped, and its data is cleared later when
                    // CLEAR_DATA_IF_FORGET_STOP is set.
                    int size = THREADS.size();
                    if (size > 0) {
                        for (int i = 0; i < size; i++) {
                            int key = THREADS.keyAt(i);
                            if (ShuttleLog.isPrintE()) PLg.e(TAG, "ERROR!! FORGET to stop downloading thread[" + i + "/" + size + "], info=" + M3u8Data.logString(key));
                            THREADS.valueAt(i).stopCache();
                            if (RuntimeConfig.CLEAR_DATA_IF_FORGET_STOP) {
                                LocalServerHelp.delayClear(key);
                            }
                        }
                        THREADS.clear();
                    }
                    // The parked callback and preload stream for this key are taken out here, so
                    // they go to the new thread below and escape the cleanup loop.
                    cb = CB.get(m3u8Key, null);
                    CB.delete(m3u8Key);
                    preloadStream = FIRST_DOWNLOAD_STREAM.get(m3u8Key, null);
                    FIRST_DOWNLOAD_STREAM.remove(m3u8Key);

                    // When only starting the download, the start index can move past the ts
                    // already served by preload. Example: with tsIndex 4 and a recycled preloaded
                    // file for index 4, the start is 5. With a preload stream at index 5 it is
                    // also 5, and with a preload stream at any other index it stays 4.
                    int newStartIndex = tsIndex;
                    TsMemoryFile file = FirstTsDownloader.getTsFile();
                    if (startDownTsThread && file != null && tsIndex == file.mTsIndex && file.mRecycled) { //the preload file of this index is recycled, start download from the next index
                        newStartIndex++;
                        if (ShuttleLog.isPrintD()) PLg.i(TAG, "finish sending preload stream, start download from index=" + newStartIndex);
                    } else if (startDownTsThread && preloadStream != null) {
                        newStartIndex++;
                        if (newStartIndex == preloadStream.getTsIndex()) {
                            if (ShuttleLog.isPrintD()) PLg.i(TAG, "finish sending preload stream, start download from index2=" + newStartIndex);
                        } else {
                            newStartIndex = tsIndex;
                        }
                    }
                    PLg.i(TAG, "TsMemoryThread,m3u8key:" + m3u8Key + ",startTsIndex:" + newStartIndex);
                    thread = new TsMemoryThread(m3u8Key, newStartIndex);
                    THREADS.put(m3u8Key, thread);
                    if (ProxyInnerConfig.isDebugSend() && ShuttleLog.isPrintD()) PLg.i(TAG, "start init TsMemoryThread, download=" + startDownTsThread + "; key=" + m3u8Key + "; start=" + tsIndex + "/" + newStartIndex + "; cb=" + cb + "; preload=" + preloadStream, new Exception());
                    // Preload streams of other keys still in the map are closed with
                    // clear-on-close set, and the map is emptied.
                    size = FIRST_DOWNLOAD_STREAM.size();
                    if (size > 0) {
                        for (int i = 0; i < size; i++) {
                            int key = FIRST_DOWNLOAD_STREAM.keyAt(i);
                            TsMemoryStream stream = FIRST_DOWNLOAD_STREAM.valueAt(i);
                            if (ShuttleLog.isPrintW()) PLg.w(TAG, "reset unused preload stream, key=" + key + "; stream=" + stream);
                            try {
                                stream.markClearOnClose();
                                stream.close();
                            } catch (Throwable ignore) {
                            }
                        }
                        FIRST_DOWNLOAD_STREAM.clear();
                    }
                    // The returned stream then starts from the adjusted index.
                    tsIndex = newStartIndex;
                }
            }
            // Done outside the lock. The preload stream and the thread are linked in both
            // directions.
            if (cb != null) {
                if (ShuttleLog.isPrintD()) PLg.i(TAG, "reset PlayerInfoCallback after download thread is started");
                thread.setInfoCallback(cb);
            }
            if (preloadStream != null) {
                if (ShuttleLog.isPrintI()) PLg.i(TAG, "reset preload memory stream after download thread is started");
                thread.setPreloadStream(preloadStream);
                preloadStream.setThread(thread);
            }
        }
        return thread.getMemoryStream(tsIndex, isM3u8SchedRedir, startDownTsThread);
    }

    //只在没有下载线程时清理内存池，有线程时只打印警告
    public static void releaseMemory() {
        synchronized (TsMemoryManager.class) {
            int size = THREADS.size();
            if (size > 0) {
                for (int i = 0; i < size; i++) {
                    int key = THREADS.keyAt(i);
                    if (ShuttleLog.isPrintW())
                        PLg.w(TAG, "Before release memory, should exit downloading thread[" + i + "/" + size + "], info=" + M3u8Data.logString(key));
                }
                return;
            }
        }
        TsMemoryPool.clear();
    }

    //清理全局内存
    public static void clearMemoryCache() {
        TsMemoryPool.clear();
    }

    /**
     * Returns at once because the pool is initialised later on ThreadPool, so a capability() call
     * made right after may run before init.
     */
    public static void initMemoryPool(int capability, int tsFileSize) {
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                TsMemoryPool.init(capability, tsFileSize);
            }
        });
    }

    public static int capability() {
        return TsMemoryPool.capability();
    }

    /**
     * 是否使用302Scheduler
     *
     * @return use302Schedular
     */
    public static boolean use302SchedulerIfNeed() {
        return RuntimeConfig.SHUTTLE_BUFFERLOW_302_SCHEDULER;
    }

    public static void notifyLoadingFinished(int key, boolean loadingFinished) {
        TsMemoryThread thread = find(key);
        if (thread == null) return;
        thread.notifyLoadingFinished(loadingFinished);
    }

    public static void notifyLoadingStarted(int key, boolean loadingStarted) {
        TsMemoryThread thread = find(key);
        if (thread == null) return;
        thread.notifyLoadingStarted(loadingStarted);
    }
}
