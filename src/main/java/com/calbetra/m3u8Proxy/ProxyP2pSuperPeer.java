/*
 * Runs a simulated live playback on devices flagged as super peers: it pulls an HLS stream through
 * the local proxy and reports start, heartbeat and end events. simulateLive checks a stored flag,
 * claims the shared PLAYING guard and asks for the stream URL. On success it fills the static
 * START, DURATION, LIVE_* and UT_INFO fields and calls FakePlayer.startPlay. Its thread waits for
 * the start time, then polls the playlist and fetches new segments until START + DURATION passes,
 * backing off while another playback holds the proxy. Byte counters fed by updateBytesInfo are
 * drained into each heartbeat, which reschedules itself on the thread pool with growing delays
 * until stopped.
 */
package com.calbetra.m3u8Proxy;

import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import com.calbetra.m3u8Proxy.PUtils.ProxyUtils;
import com.calbetra.m3u8Proxy.PUtils.ShuttleLog;
import com.calbetra.m3u8Proxy.playlist.HlsMediaPlaylist;
import com.calbetra.m3u8Proxy.playlist.HlsPlaylistParser;
import com.calbetra.ottsdkwrapper.CloudConfigWrapper;
import com.calbetra.ottsdkwrapper.ConstantWrapper;
import com.calbetra.ottsdkwrapper.PLg;
import com.calbetra.ottsdkwrapper.UtWrapper;
import com.youku.ott.live.LiveVideoView;

import com.ut.device.UTDevice;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class ProxyP2pSuperPeer {
    public static final String TAG = "SuperPeer";

    public static long START;  //直播开始时间
    public static long DURATION;   //播放总时长
    public static String LIVE_ID = "";  //直播id
    public static String LIVE_M3U8 = "";
    public static boolean PLAYING; //是否正在播放
    public static boolean AS_SUPER_PEER;
    /**
     * When AS_SUPER_PEER is set and this is false, segments are not fetched, bytes are not counted
     * and no player or heartbeat events are sent. updateBytesInfo, startDownload and both send
     * methods each repeat this same test.
     */
    public static boolean SUPER_PEER_REQUEST_CDN;
    public static HashMap<String, String> UT_INFO; //直播汇报相关信息

    /**
     * Moving DURATION shifts the end time START + DURATION, which startPlay, the player thread and
     * startDownload each check on every pass.
     */
    public static void changeDuration(long duration) {
        DURATION = duration;
    }

    /**
     * Starts a simulation only if the stored super-peer flag is true and none is already running.
     * The URL lookup reports back through the callback, whose success branch sets the shared
     * fields and launches the player.
     */
    public static void simulateLive(final String liveId, final int cid, final boolean superPeerRequestCdn) {
        //检查是否需要启动
        try {
            // Any failure reading the stored flag ends the call, the same as a false flag.
            SharedPreferences sp = ProxyConfig.sContext.getSharedPreferences("super_peer", 0);
            if (!sp.getBoolean("is_super", false)) {
                if (ShuttleLog.isPrintI()) {
                    PLg.i(TAG, "not a super peer");
                }
                return;
            }

        } catch (Throwable thr) {
            if (ShuttleLog.isPrintE()) {
                PLg.e(TAG, "not a super peer", thr);
            }
            return;
        }

        //模拟直播
        synchronized (ProxyP2pSuperPeer.class) {
            if (PLAYING) {
                return;
            }
            PLAYING = true;
        }
        LiveVideoView.LiveUrlResult liveUrlResult = new LiveVideoView.LiveUrlResult() {
            @Override
            public void onFail(String s) {
                if (ShuttleLog.isPrintI()) {
                    PLg.i(TAG, "fail to get live url for " + liveId + "; reason=" + s);
                }
                synchronized (ProxyP2pSuperPeer.class) {
                    // Clearing the guard lets a later simulateLive call try again.
                    PLAYING = false;
                }
            }

            @Override
            public void onSuccess(String url, HashMap<String, String> info, long start, long vid) {
                if (ShuttleLog.isPrintD()) {
                    PLg.i(TAG, "liveId=" + liveId + "; url=" + url
                            + "; info=" + info + "; start=" + start + "; end=" + vid);
                }
                LIVE_M3U8 = url;
                START = start;
                if (ProxyP2pUtil.isCloudTest()) {
                    // In cloud tests the end is the fourth callback value, since START + DURATION
                    // equals it.
                    DURATION = vid - start;
                } else {
                    //非云测时从当前起再播两小时
                    DURATION = System.currentTimeMillis() - start + 2 * 3600 * 1000;
                }
                AS_SUPER_PEER = true;
                SUPER_PEER_REQUEST_CDN = superPeerRequestCdn;
                LIVE_ID = liveId;
                // A copy is kept, so each event map built from UT_INFO starts from these values.
                UT_INFO = new HashMap<>(info);
                // The fields above must be set first, because startPlay and its thread read START,
                // DURATION and LIVE_M3U8 directly.
                FakePlayer.startPlay();
            }
        };
        LiveVideoView.requestLiveUrl(liveId, null, cid, ProxyConfig.sContext, liveUrlResult);
    }

    /**
     * -1 marks the counters as not started; the first updateBytesInfo call after
     * startFakeLiveHeartBeat zeroes all six before adding.
     */
    public static long FAKE_HEARTBEAT_CDN_BYTES = -1L;
    public static long FAKE_HEARTBEAT_CDN_TIME = 0L;

    public static long FAKE_HEARTBEAT_PP2P_BYTES = -1L;
    public static long FAKE_HEARTBEAT_PP2P_TIME = 0L;

    public static long FAKE_HEARTBEAT_PCDN_BYTES = -1L;
    public static long FAKE_HEARTBEAT_PCDN_TIME = 0L;

    /**
     * Both values are overwritten by each updateBytesInfo call, so a heartbeat reports the type of
     * the latest update, not a mix.
     */
    public static int FAKE_HEARTBEAT_DATA_SOURCE = 1;
    public static int FAKE_HEARTBEAT_DATA_SOURCE_CFG = 1;

    /**
     * Adds one transfer to the per-source byte and time totals that the next heartbeat drains
     * through updateSpeedInfo. It is skipped entirely for a super peer that does not request the
     * CDN.
     */
    public static void updateBytesInfo(long bytes, long time, int dataPutType, int dataSourceCfg, int pp2pBytes, int pcdnBytes) {
        if (AS_SUPER_PEER && !SUPER_PEER_REQUEST_CDN) {
            return;
        }

        if (FAKE_HEARTBEAT_CDN_BYTES < 0) {
            FAKE_HEARTBEAT_CDN_BYTES = 0L;
            FAKE_HEARTBEAT_PCDN_BYTES = 0L;
            FAKE_HEARTBEAT_PP2P_BYTES = 0L;

            FAKE_HEARTBEAT_CDN_TIME = 0L;
            FAKE_HEARTBEAT_PCDN_TIME = 0L;
            FAKE_HEARTBEAT_PP2P_TIME = 0L;
        }

        // The mapping traced: 2 stays 2, 4 stays 4, 1 becomes 3, and every other value becomes 1.
        if (dataSourceCfg == 2 || dataSourceCfg == 4) {
            FAKE_HEARTBEAT_DATA_SOURCE_CFG = dataSourceCfg;
        } else if (dataSourceCfg == 1) {
            FAKE_HEARTBEAT_DATA_SOURCE_CFG = 3;
        } else {
            FAKE_HEARTBEAT_DATA_SOURCE_CFG = 1;
        }

        // Type 2 goes wholly to the pp2p totals, type 1 to the pcdn totals, and anything else to
        // the CDN totals after the split below.
        if (dataPutType == 2) {
            FAKE_HEARTBEAT_DATA_SOURCE = 2;
            FAKE_HEARTBEAT_PP2P_BYTES += bytes;
            FAKE_HEARTBEAT_PP2P_TIME += time;
        } else if (dataPutType == 1) {
            FAKE_HEARTBEAT_DATA_SOURCE = 3;
            FAKE_HEARTBEAT_PCDN_BYTES += bytes;
            FAKE_HEARTBEAT_PCDN_TIME += time;
        } else {
            FAKE_HEARTBEAT_DATA_SOURCE = 1;

            // The reported parts are carved out of the total: bytes 1000 with pp2p 300 and pcdn
            // 200 leaves 500 for the CDN.
            if (pp2pBytes > 0) {
                FAKE_HEARTBEAT_PP2P_BYTES += pp2pBytes;
                bytes -= pp2pBytes;
                if (ProxyInnerConfig.isDebug() && ShuttleLog.isPrintD()) {
                    PLg.i(TAG, "updateTsSpeedInfo: some data is from pp2p=" + pp2pBytes);
                }
            }
            if (pcdnBytes > 0) {
                FAKE_HEARTBEAT_PCDN_BYTES += pcdnBytes;
                bytes -= pcdnBytes;
                if (ProxyInnerConfig.isDebug() && ShuttleLog.isPrintD()) {
                    PLg.i(TAG, "updateTsSpeedInfo: some data is from pcdn=" + pcdnBytes);
                }
            }

            // If the parts exceed the total, for example pp2p 800 and pcdn 400 out of 1000 giving
            // -200, the CDN share is floored at zero.
            if (bytes < 0) {
                bytes = 0;
            }
            FAKE_HEARTBEAT_CDN_BYTES += bytes;
            // In this branch the whole time is booked to the CDN, while the pp2p and pcdn parts
            // add bytes but no time.
            FAKE_HEARTBEAT_CDN_TIME += time;
        }

        if (ProxyInnerConfig.isDebug() && ShuttleLog.isPrintD()) {
            PLg.i(TAG, "updateTsSpeedInfo: bytesPp2p=(" + FAKE_HEARTBEAT_PP2P_BYTES + "," + FAKE_HEARTBEAT_PP2P_TIME + ")"
                    + "; bytesPcdn=(" + FAKE_HEARTBEAT_PCDN_BYTES + "," + FAKE_HEARTBEAT_PCDN_TIME + ")"
                    + "; bytesCdn=(" + FAKE_HEARTBEAT_CDN_BYTES + "," + FAKE_HEARTBEAT_CDN_TIME + ")");
        }
    }

    /**
     * All state here is static, so a process runs at most one simulated player thread and one
     * heartbeat chain.
     */
    public static class FakePlayer {
        public static Thread PLAYERTHREAD;

        /**
         * Synchronized on FakePlayer.class, the same lock the heartbeat methods use. If the stream
         * has already ended it clears PLAYING; otherwise it starts the thread unless one is still
         * set.
         */
        public static synchronized void startPlay() {
            if (START + DURATION <= System.currentTimeMillis()) {
                PLAYING = false;
                if (ShuttleLog.isPrintI()) {
                    PLg.i(TAG, "live stream is finished");
                }
                return;
            }
            if (PLAYERTHREAD != null) {
                return;
            }
            PLAYERTHREAD = new Thread("sp.client") {
                @Override
                public void run() {
                    //sleep等到直播开始
                    while (true) {
                        // Polls every 10 seconds until both the start time has passed and the
                        // player reports it is initialised.
                        boolean timeOut = START <= System.currentTimeMillis();
                        if (timeOut && ConstantWrapper.OTTPlayer.isInit()) {
                            break;
                        }
                        try {
                            Thread.sleep(10 * 1000);
                        } catch (Throwable thr) {

                        }
                    }
                    //防止请求并发，自身休眠一会
                    if (ProxyP2pUtil.isCloudTest()) {
                        // The configured bucket is clamped to 10..200, so a setting of 5 becomes
                        // 10 and 500 becomes 200.
                        int bucket = CloudConfigWrapper.getConfigIntValue("proxy.pp2p.test.bucket", 60);
                        if (bucket < 10) {
                            bucket = 10;
                        } else if (bucket > 200) {
                            bucket = 200;
                        }
                        String pseudoDeviceId = "";
                        try {
                            pseudoDeviceId = UTDevice.getUtdid(ProxyConfig.sContext);
                        } catch (Throwable th) {}

                        int k;
                        if (!TextUtils.isEmpty(pseudoDeviceId)) {
                            // Using the device id makes the pause repeatable per device; without
                            // an id a random value in 0..bucket-1 is used.
                            k = (pseudoDeviceId.hashCode() % bucket);
                        } else {
                            k = (new Random().nextInt(bucket));
                        }
                        // The loop runs k times at 5 seconds each, so k = 7 waits 35 seconds
                        // before the first request.
                        while (--k >= 0) {
                            try {
                                Thread.sleep(5000);
                            } catch (Throwable th) {
                            }
                        }
                    }
                    // startDownload returns 0 when it had to yield or stop early, and then the
                    // thread retries after 10 seconds. It returns 1 once the live end time has
                    // passed.
                    while (true) {
                        if (START + DURATION <= System.currentTimeMillis()) {
                            break;
                        }

                        if (startDownload() == 0) {
                            try {
                                Thread.sleep(10 * 1000);
                            } catch (Throwable thr) {

                            }
                        } else {
                            break;
                        }
                    }
                    // Clearing PLAYERTHREAD and PLAYING lets a later simulateLive start a fresh
                    // thread. The join runs on the pool because a thread cannot usefully wait for
                    // itself.
                    final Thread waitFinish = PLAYERTHREAD;
                    PLAYERTHREAD = null;
                    PLAYING = false;
                    ThreadPool.execute(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                waitFinish.join(1000);
                            } catch (Throwable thr) {
                            }
                        }
                    });
                }
            };
            PLAYERTHREAD.start();
        }

        /**
         * Returns true when another playback owns the proxy and the simulation should yield. A
         * current key equal to the caller's own non-zero key is the simulation itself, so it does
         * not count; key 0 never matches.
         */
        public static boolean isRealPlaying(int key4self) {
            int cuKey = M3u8Data.getPlayingKey();
            if (key4self != 0 && cuKey == key4self) {
                return false;
            }
            if (M3u8Data.isRunning(cuKey)) {
                if (ShuttleLog.isPrintD()) {
                    PLg.i(TAG, "current is playing, info=" + M3u8Data.logString(cuKey) + "; try later");
                }
                return true;
            }
            return false;
        }

        public static long PLAYER_BUFFER_LENGTH_TIME;
        public static int startDownload() {
            int myKey;
            // Checked with key 0 before the simulation has a key of its own, so any running
            // playback makes the call return 0.
            if (isRealPlaying(myKey = 0)) {
                return 0;
            }
            String localUrl = LocalServerHelp.getLocalURL(LIVE_M3U8);
            myKey = LocalServerHelp.findM3u8KeyFromLocalUri(localUrl, true);
            // In the no-CDN super-peer mode the key is registered so segment memory can be tied to
            // this playlist.
            if (AS_SUPER_PEER && !SUPER_PEER_REQUEST_CDN) {
                TsMemoryThread.M3U8KEY_AS_SUPER_PEER = myKey;
            }
            long start_time = System.currentTimeMillis();
            PLAYER_BUFFER_LENGTH_TIME = 0L;

            //开始播放
            int lastseq = 0;
            while (true) {
                long loop_start_time = System.currentTimeMillis();
                // At the end time the local proxy URL and the heartbeat are both stopped, and 1
                // tells the thread to exit.
                if (START + DURATION <= loop_start_time) {
                    LocalServerHelp.stop(localUrl);
                    stopFakeLiveHeartBeat();
                    return 1;
                }

                // Yielding stops the heartbeat; the thread's retry starts a new one with a fresh
                // sequence once the playlist is fetched again.
                if (isRealPlaying(myKey)) {
                    stopFakeLiveHeartBeat();
                    return 0;
                }

                //下载m3u8失败则等待后重试
                HlsMediaPlaylist mediaPlaylist = downloadM3u8(localUrl);
                if (mediaPlaylist == null) {
                    try {
                        Thread.sleep(10 * 1000);
                    } catch (Throwable thr){}
                    continue;
                }

                //首次拿到播放列表时上报并启动心跳
                if (lastseq == 0) {
                    final HashMap<String, String> map = new HashMap<>();
                    map.put("liveId", LIVE_ID);
                    map.put("liveUrl", LIVE_M3U8);
                    map.put("requestCdn", String.valueOf(SUPER_PEER_REQUEST_CDN));
                    map.putAll(UT_INFO);
                    ProxyP2pUtil.commitPp2pEvent("startSuperPeer", map);
                    // Calling this again is harmless, since it does nothing while the heartbeat
                    // sequence is above 0.
                    startFakeLiveHeartBeat();
                }

                if (lastseq == 0 && AS_SUPER_PEER && !SUPER_PEER_REQUEST_CDN) {
                    // Done once, on the first playlist, with that playlist's starting sequence
                    // number.
                    TsMemoryManager.getMemoryStream(myKey, mediaPlaylist.mediaSequence, false);
                }
                long duration_time = 0L;
                int firstseq = mediaPlaylist.mediaSequence;
                int totalseq = (mediaPlaylist.segments == null) ? 0 : mediaPlaylist.segments.size();
                seq_loop: for (int i = 0; i < totalseq; ++i) {
                    //依次下载ts
                    HlsMediaPlaylist.Segment seg = mediaPlaylist.segments.get(i);
                    // The first non-null segment's duration sets this round's pacing target.
                    if (duration_time == 0 && seg != null) {
                        duration_time = (long)(seg.durationUs * 1000.0F);
                    }

                    // Segment i has sequence firstseq + i and is skipped if already handled: with
                    // lastseq 105 and segments 103..107, only 106 and 107 are fetched.
                    if (lastseq >= firstseq + i || seg == null) {
                        continue;
                    }

                    // j counts attempts, so j = 0, 1 and 2 give three tries. At j = 3 the segment
                    // is skipped without adding its duration to the buffer length.
                    for (int j = 0; ; ++j) {
                        //三次下载失败则跳过该分片
                        if (j >= 3) {
                            continue seq_loop;
                        }
                        //不请求cdn的超级节点不下载ts
                        if (AS_SUPER_PEER && !SUPER_PEER_REQUEST_CDN) {
                            // This mode counts the segment's duration without fetching anything.
                            break;
                        }
                        if (downloadTs(seg.getUrl(mediaPlaylist.getRealUrl()))) {
                            break;
                        }
                    }
                    PLAYER_BUFFER_LENGTH_TIME = (long)(PLAYER_BUFFER_LENGTH_TIME + seg.durationUs * 1000.0F);
                }
                // Records the last sequence in this playlist so the next round fetches only newer
                // segments.
                lastseq = firstseq + totalseq - 1;

                long tmpMs = System.currentTimeMillis();
                // Segment time gathered so far minus wall time since start; it is only logged.
                long player_buffered_time = PLAYER_BUFFER_LENGTH_TIME + (start_time - tmpMs);
                if (ShuttleLog.isPrintD()) {
                    PLg.i(TAG, "fakeplayer.buffer=" + player_buffered_time);
                }

                //本轮耗时不足一个分片时长则等待剩余时间
                long cost_time = tmpMs - loop_start_time;
                // A round that took 1500 against a duration_time of 4000 sleeps the remaining 2500
                // before polling again.
                if (cost_time < duration_time) {
                    try {
                        Thread.sleep(duration_time - cost_time);
                    } catch (Throwable thr) {}
                }
            }
        }

        /**
         * Fetches and parses one playlist. Any exception, including a failed cast when the parser
         * returns another playlist type, gives null, which the caller treats as retry later.
         */
        public static HlsMediaPlaylist downloadM3u8(String url) {
            InputStream is = null;
            HlsMediaPlaylist playlist;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(6 * 1000);
                is = connection.getInputStream();

                HlsPlaylistParser parser = new HlsPlaylistParser();
                playlist = (HlsMediaPlaylist) parser.parse(Uri.parse(url), is, null, -1, -1);
            } catch (Throwable thr) {
                if (ShuttleLog.isPrintE()) {
                    PLg.e(TAG, "error download m3u8=" + url, thr);
                }
                playlist = null;
            } finally {
                ProxyUtils.safeClose(is);
            }
            return playlist;
        }

        /**
         * Reads the whole segment body and throws it away. Success means the bytes read equal the
         * Content-Length header, with 6-second connect and read timeouts.
         */
        public static boolean downloadTs(String url) {
            long begin = System.currentTimeMillis();
            boolean ok;
            InputStream is = null;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(6 * 1000);
                connection.setReadTimeout(6 * 1000);
                is = connection.getInputStream();
                int totalsize = connection.getContentLength();
                // With no declared length the read counts as failed; the finally block still
                // closes the stream.
                if (totalsize < 0) {
                    return false;
                }
                int readsize = 0, count;
                byte[] buffer = new byte[8192];
                while ((count = is.read(buffer)) >= 0) {
                    readsize += count;
                }
                // A connection that ends early gives fewer bytes than declared and so counts as a
                // failed attempt.
                ok = (readsize == totalsize);
                long cost = System.currentTimeMillis() - begin;
                if (ShuttleLog.isPrintD()) {
                    PLg.i(TAG, "tsurl=" + url + "; readCount=" + readsize + "/" + totalsize + "; cost=" + cost + "ms");
                }
            } catch (Throwable thr) {
                if (ShuttleLog.isPrintE()) {
                    PLg.e(TAG, "error download ts=" + url, thr);
                }
                ok = false;
            } finally {
                ProxyUtils.safeClose(is);
            }
            return ok;
        }

        //******** live heartbeat **************************
        public static int FAKE_HEARTBEAT_INTERVAL;
        /**
         * 0 means stopped; from 1 upwards it numbers the heartbeats and is sent as lognum.
         */
        public static int FAKE_HEARTBEAT_SEQUENCE;
        /**
         * Kept so stopFakeLiveHeartBeat can cancel the beat that has not run yet.
         */
        public static ScheduledFuture<Void> FAKE_HEARTBEAT_PENDING;
        /**
         * Starts the heartbeat only when none is running. It resets the byte counters to the
         * not-started sentinel, schedules the first beat after 5 seconds, and then sends the start
         * event outside the lock.
         */
        public static void startFakeLiveHeartBeat() {
            if (ShuttleLog.isPrintD()) {
                PLg.i(TAG, "startFakeLiveHeartBeat");
            }
            boolean commit = false;
            synchronized (FakePlayer.class) {
                if (FAKE_HEARTBEAT_SEQUENCE <= 0) {
                    FAKE_HEARTBEAT_SEQUENCE = 1;
                    FAKE_HEARTBEAT_INTERVAL = getNextHeartBeatDelay();
                    //init bytes stat.
                    FAKE_HEARTBEAT_DATA_SOURCE = 1;
                    FAKE_HEARTBEAT_DATA_SOURCE_CFG = 1;

                    FAKE_HEARTBEAT_CDN_BYTES = -1L;
                    FAKE_HEARTBEAT_PCDN_BYTES = -1L;
                    FAKE_HEARTBEAT_PP2P_BYTES = -1L;

                    FAKE_HEARTBEAT_CDN_TIME = 0L;
                    FAKE_HEARTBEAT_PCDN_TIME = 0L;
                    FAKE_HEARTBEAT_PP2P_TIME = 0L;
                    commit = true;
                    FAKE_HEARTBEAT_PENDING = ThreadPool.schedule(mCommitHeartBeatRunnable, FAKE_HEARTBEAT_INTERVAL, TimeUnit.SECONDS);
                }
            }
            if (commit) {
                sendLivePlayerEvent(false);
            }
        }
        /**
         * Sends the end event only if a heartbeat was running, and does so after releasing the
         * lock, as the start method does.
         */
        public static void stopFakeLiveHeartBeat() {
            if (ShuttleLog.isPrintD()) {
                PLg.i(TAG, "stopFakeLiveHeartBeat");
            }
            boolean commit = false;
            synchronized (FakePlayer.class) {
                // Setting the sequence number to 0 also ends the scheduled chain, because
                // mCommitHeartBeatRunnable reschedules only while it is above 0; the pending beat
                // is cancelled, so a restart before it fires does not run a second chain.
                if (FAKE_HEARTBEAT_SEQUENCE > 0) {
                    commit = true;
                    FAKE_HEARTBEAT_PENDING.cancel(false);
                }
                FAKE_HEARTBEAT_SEQUENCE = 0;
            }
            if (commit) {
                sendLivePlayerEvent(true);
            }
        }

        /**
         * Traced through the chain: after start and after beats 1 and 2 the delay is 5 seconds,
         * after beat 3 it is 10, and from beat 4 on it is 20. So beats fire at 5, 10, 20, 40 and
         * 60 seconds.
         */
        public static int getNextHeartBeatDelay() {
            int delay = 0;
            if (FAKE_HEARTBEAT_SEQUENCE <= 2) {
                delay = 5;
            } else if (FAKE_HEARTBEAT_SEQUENCE == 3){
                delay = 10;
            } else {
                delay = 20;
            }
            if (ShuttleLog.isPrintD()) {
                PLg.i(TAG, "getNextHeartBeatDelay delay=" + delay);
            }
            return delay;
        }

        public static Callable<Void> mCommitHeartBeatRunnable = new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                // The beat is sent before the sequence moves on, so its lognum and interval are
                // those of the beat that was due, for example 1 and 5 for the first beat.
                sendHeartBeatEvent();
                synchronized (FakePlayer.class) {
                    // A stop that ran during the send has set the sequence to 0, so nothing is
                    // rescheduled.
                    if (FAKE_HEARTBEAT_SEQUENCE > 0) {
                        ++FAKE_HEARTBEAT_SEQUENCE;

                        FAKE_HEARTBEAT_INTERVAL = getNextHeartBeatDelay();
                        FAKE_HEARTBEAT_PENDING = ThreadPool.schedule(mCommitHeartBeatRunnable, FAKE_HEARTBEAT_INTERVAL, TimeUnit.SECONDS);
                    }
                }
                return null;
            }
        };

        /**
         * Sends the start or end player event with the stored info, the send time and the latest
         * data-source values. Failures in the send are ignored.
         */
        public static void sendLivePlayerEvent(boolean isEndEvent) {
            if (AS_SUPER_PEER && !SUPER_PEER_REQUEST_CDN) {
                return;
            }

            if (ShuttleLog.isPrintD()) {
                PLg.i(TAG, "sendLivePlayerEvent, isEndEvent=" + isEndEvent);
            }
            // A fresh map per event, so the keys added below never change UT_INFO itself.
            HashMap<String, String> extInfo = new HashMap<>(UT_INFO);
            extInfo.put("ut_send_time", String.valueOf(System.currentTimeMillis()));
            extInfo.put("data_source", String.valueOf(FAKE_HEARTBEAT_DATA_SOURCE));
            extInfo.put("data_source_cfg", String.valueOf(FAKE_HEARTBEAT_DATA_SOURCE_CFG));
            extInfo.put("proxyver", "5.0.0.31");

            try {
                UtWrapper.UtManager.sendFakeLiveEvent(isEndEvent, LIVE_ID, LIVE_ID, extInfo);
            } catch (Throwable thr) {
            }
        }

        /**
         * Sends one heartbeat carrying the byte totals gathered since the previous one.
         */
        public static void sendHeartBeatEvent() {
            if (AS_SUPER_PEER && !SUPER_PEER_REQUEST_CDN) {
                return;
            }
            if (ShuttleLog.isPrintD()) {
                PLg.i(TAG, "sendLiveHeartBeatEvent");
            }
            HashMap<String, String> extInfo = new HashMap<>(UT_INFO);
            // Drains and zeroes the counters, so each heartbeat covers only the time since the
            // previous one.
            updateSpeedInfo(extInfo);

            extInfo.put("lognum", String.valueOf(FAKE_HEARTBEAT_SEQUENCE));
            extInfo.put("ut_send_time", String.valueOf(System.currentTimeMillis()));
            extInfo.put("data_source", String.valueOf(FAKE_HEARTBEAT_DATA_SOURCE));
            extInfo.put("data_source_cfg", String.valueOf(FAKE_HEARTBEAT_DATA_SOURCE_CFG));
            extInfo.put("proxyver", "5.0.0.31");

            try {
                UtWrapper.UtManager.sendFakeHeartbeat(LIVE_ID, LIVE_ID, String.valueOf(FAKE_HEARTBEAT_INTERVAL), extInfo);
            } catch (Throwable thr) {}
        }
        /**
         * Writes bytes, time and speed for each of the CDN, pcdn and pp2p sources into the map,
         * then zeroes that source's counters.
         */
        public static void updateSpeedInfo(HashMap<String, String> extInfo) {
            if (extInfo == null) {
                return;
            }

            if(ProxyInnerConfig.isDebug() && ShuttleLog.isPrintD()) {
                PLg.i(TAG, "updateSpeedInfo: bytesPp2p=(" + FAKE_HEARTBEAT_PP2P_BYTES + "," + FAKE_HEARTBEAT_PP2P_TIME + ")"
                        + "; bytesPcdn=(" + FAKE_HEARTBEAT_PCDN_BYTES + "," + FAKE_HEARTBEAT_PCDN_TIME + ")"
                        + "; bytesCdn=(" + FAKE_HEARTBEAT_CDN_BYTES + "," + FAKE_HEARTBEAT_CDN_TIME + ")");
            }

            long bytes;
            long time;
            float bitRate;

            bytes = FAKE_HEARTBEAT_CDN_BYTES;
            time = FAKE_HEARTBEAT_CDN_TIME;
            if (time > 0L) {
                // With bytes 256000 and time 2000 this gives 256000 × 1000 / 2000 / 128 = 1000.
                bitRate = bytes * 1000.0F / time / 128.0F;
            } else {
                bitRate = 0f;
                // A zero time forces zero bytes, which also keeps the -1 not-started sentinel from
                // being reported.
                bytes = 0L;
            }
            // Zeroing after each read makes the next report start from nothing; the pcdn and pp2p
            // blocks below follow the same rule.
            FAKE_HEARTBEAT_CDN_BYTES = 0L;
            FAKE_HEARTBEAT_CDN_TIME = 0L;
            extInfo.put("cdn_bytes", String.valueOf(bytes));
            extInfo.put("cdn_time", String.valueOf(time));
            extInfo.put("cdn_speed", String.valueOf(bitRate));

            bytes = FAKE_HEARTBEAT_PCDN_BYTES;
            time = FAKE_HEARTBEAT_PCDN_TIME;
            if (time > 0L) {
                bitRate = bytes * 1000.0F / time / 128.0F;
            } else {
                bitRate = 0f;
                bytes = 0L;
            }
            FAKE_HEARTBEAT_PCDN_BYTES = 0L;
            FAKE_HEARTBEAT_PCDN_TIME = 0L;
            extInfo.put("pcdn_bytes", String.valueOf(bytes));
            extInfo.put("pcdn_time", String.valueOf(time));
            extInfo.put("pcdn_speed", String.valueOf(bitRate));

            bytes = FAKE_HEARTBEAT_PP2P_BYTES;
            time = FAKE_HEARTBEAT_PP2P_TIME;
            if (time > 0L) {
                bitRate = bytes * 1000.0F / time / 128.0F;
            } else {
                bitRate = 0f;
                bytes = 0L;
            }
            FAKE_HEARTBEAT_PP2P_BYTES = 0L;
            FAKE_HEARTBEAT_PP2P_TIME = 0L;
            extInfo.put("pp2p_bytes", String.valueOf(bytes));
            extInfo.put("pp2p_time", String.valueOf(time));
            extInfo.put("pp2p_speed", String.valueOf(bitRate));
        }
    }
}
