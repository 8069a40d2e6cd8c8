/*
 * Runs a self-contained loopback test of the P2P proxy. A local HTTP server generates a live-style
 * playlist and fixed-size segments, and a background client plays them through the local URL that
 * LocalServerHelp gives for that playlist, sending heartbeats and stall events as it goes.
 * startTest records the test key and time window, builds the two segment byte patterns, and then
 * starts FakeServer and FakePlayer; neither starts a second thread if one already exists. The
 * client waits until START and fetches each new segment, estimating a player buffer from how fast
 * the download progresses. It stops when START+DURATION passes or when another playback is found
 * running. Byte and time counters filled by updateBytesInfo are drained into each heartbeat, and
 * the server deliberately slows two randomly chosen segment indices to cause buffering.
 */
package com.calbetra.m3u8Proxy;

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

import device.info.NetUtils;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.concurrent.Callable;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * All state is held in public static fields, so only one test can run per process. The player
 * thread, the server thread and the thread-pool tasks all read and write these fields.
 */
public class ProxyP2pTest {
    public static final String TAG = "p2ptest";
    public static String KEY = "";  //测试的播放码
    public static String FAKE_M3U8 = ""; //测试服务器的m3u8地址
    public static int FAKE_SERVER_PORT = 9800; //测试服务器的端口号
    public static boolean TESTING = false; //当前是否在测试
    public static long START = 0; //开始测试的时间
    public static long DURATION = 0; //持续时间
    public static boolean AS_SUPER_PEER; //是否测试超级对等节点
    /**
     * Checked together with AS_SUPER_PEER. When AS_SUPER_PEER is true and this is false, the
     * player fakes its segment reads and suppresses heartbeats, live events, impairment events and
     * counter updates.
     */
    public static boolean SUPER_PEER_REQUEST_CDN;
    /**
     * Records the test parameters under the class lock and then starts the server and the player.
     * A call that repeats the running test's key, start and duration falls through to the two
     * start methods, which do nothing new if their threads already exist.
     */
    public static void startTest(String key, long start, long duration, boolean asSuperPeer, boolean superPeerRequestCdn) {
        synchronized (ProxyP2pTest.class) {
            // While a test is running, a call with a different key, start or duration is ignored.
            // AS_SUPER_PEER is not part of this comparison.
            if(TESTING) {
                if(!KEY.equals(key) || start!=START || DURATION!=duration) {
                    return;
                }
            } else {
                TESTING = true;
                KEY = key;
                START = start;
                DURATION = duration;
                AS_SUPER_PEER = asSuperPeer;
                SUPER_PEER_REQUEST_CDN = superPeerRequestCdn;
                // Both patterns are built once and reused by later tests. sendTs writes them in
                // 3200-byte chunks, so each pattern must be exactly 3200 bytes long.
                if(TSCONTENT1==null || TSCONTENT2==null) { //初始化ts文件内容
                    StringBuilder builder1 = new StringBuilder();
                    StringBuilder builder2 = new StringBuilder();
                    // Each pass adds exactly 32 bytes. For i<10 the 30-character pair string, its
                    // trailing 0 and one digit make 32; for i>=10 the 30 characters and two digits
                    // make 32. One hundred passes give 3200 bytes per pattern. builder2 writes the
                    // number first and builder1 writes it last, so the two patterns differ.
                    for(int i=0; i<100; i++) {
                        builder2.append(i);
                        if(i<10) {
                            builder1.append("0A1B2C3D4E5F6G7H8I9J0K1L2M3N4O0");
                            builder2.append("0a1b2c3d4e5f6g7h8i9j0k1l2m3n4o0");
                        } else {
                            builder1.append("0A1B2C3D4E5F6G7H8I9J0K1L2M3N4O");
                            builder2.append("0a1b2c3d4e5f6g7h8i9j0k1l2m3n4o");
                        }
                        builder1.append(i);
                    }
                    TSCONTENT1 = builder1.toString().getBytes();
                    TSCONTENT2 = builder2.toString().getBytes();
                }
            }
        }

        // The server must start first, because startServer sets FAKE_M3U8, which the player thread
        // reads when it builds its playlist URL.
        FakeServer.startServer();
        FakePlayer.startPlay();
    }

    /**
     * Set by startDownload from the local playlist URL. It stays 0 until the first run, so
     * isTestM3u8(int) returns false for every key until then, and always returns false for key 0.
     */
    public static int M3U8KEY = 0;
    public static boolean isTestM3u8(int key) {
        return key>0 && key==M3U8KEY;
    }
    public static boolean isTestM3u8(String uri) {
        // Compares exactly against the URL that startServer last built, which includes the port
        // and KEY.
        return uri.equals(FAKE_M3U8);
    }

    public static String getTestKey() {
        return KEY;
    }

    /**
     * Clamps the stall modulus to 10..1000, so 5 becomes 10 and 2000 becomes 1000. The server uses
     * this value both to pick the stalled indices and to reduce each requested segment index.
     */
    public static void setCartonDivider(int divider) {
        if(divider<10) {
            divider = 10;
        } else if(divider>1000) {
            divider = 1000;
        }
        FakeServer.FAKE_CARTON_PERCENT_DIVIDER = divider;
    }

    public static int getCartonDivider() {
        return FakeServer.FAKE_CARTON_PERCENT_DIVIDER;
    }

    public static byte[] TSCONTENT1;
    public static byte[] TSCONTENT2;

    /**
     * A value of -1 means the counters are not yet in use. updateBytesInfo zeroes all six counters
     * on its first call after startFakeLiveHeartBeat has reset them to -1.
     */
    public static long FAKE_HEARTBEAT_PCDN_BYTES = -1;
    public static long FAKE_HEARTBEAT_PCDN_TIME = 0;
    public static long FAKE_HEARTBEAT_PP2P_BYTES = -1;
    public static long FAKE_HEARTBEAT_PP2P_TIME = 0;
    public static int FAKE_HEARTBEAT_DATA_SOURCE = 1;
    public static int FAKE_HEARTBEAT_DATA_SOURCE_CFG = 1;
    public static long FAKE_HEARTBEAT_CDN_BYTES = -1;
    public static long FAKE_HEARTBEAT_CDN_TIME = 0;
    /**
     * Splits each reported download into three buckets (pp2p, pcdn and plain CDN) and records
     * which source was used. Each heartbeat reads and resets the buckets through updateSpeedInfo.
     */
    public static void updateBytesInfo(long cdnBytes, long elapse, int dataSource, int dataSourceCfg, int p2pcdnBytes, int pcdnBytes) {
        // In super-peer mode without CDN requests no heartbeats are sent, so the counters are left
        // alone.
        if(AS_SUPER_PEER && !SUPER_PEER_REQUEST_CDN) {
            return;
        }
        if(FAKE_HEARTBEAT_CDN_BYTES<0) {
            FAKE_HEARTBEAT_CDN_BYTES = 0;
            FAKE_HEARTBEAT_PCDN_BYTES = 0;
            FAKE_HEARTBEAT_PP2P_BYTES = 0;
            FAKE_HEARTBEAT_CDN_TIME = 0;
            FAKE_HEARTBEAT_PCDN_TIME = 0;
            FAKE_HEARTBEAT_PP2P_TIME = 0;
        }
        // Maps the incoming config code to the reported code: 2 and 4 are kept, 1 becomes 3, and
        // any other value becomes 1.
        if(dataSourceCfg==2 || dataSourceCfg==4) {
            FAKE_HEARTBEAT_DATA_SOURCE_CFG = dataSourceCfg;
        } else if(dataSourceCfg==1) {
            FAKE_HEARTBEAT_DATA_SOURCE_CFG = 3;
        } else {
            FAKE_HEARTBEAT_DATA_SOURCE_CFG = 1;
        }
        // Source 2 counts all bytes and elapsed time as pp2p and reports 2. Source 1 counts them
        // as pcdn and reports 3. Any other source is split below and reports 1.
        if(dataSource == 2) {
            FAKE_HEARTBEAT_DATA_SOURCE = 2;
            FAKE_HEARTBEAT_PP2P_BYTES += cdnBytes;
            FAKE_HEARTBEAT_PP2P_TIME += elapse;
        } else if(dataSource == 1) {
            FAKE_HEARTBEAT_DATA_SOURCE = 3;
            FAKE_HEARTBEAT_PCDN_BYTES += cdnBytes;
            FAKE_HEARTBEAT_PCDN_TIME += elapse;
        } else {
            FAKE_HEARTBEAT_DATA_SOURCE = 1;
            if(p2pcdnBytes>0) {
                FAKE_HEARTBEAT_PP2P_BYTES += p2pcdnBytes; //p2pcdn实际上是pp2p
                cdnBytes -= p2pcdnBytes;
                if(ProxyInnerConfig.isDebug() && ShuttleLog.isPrintD()) {
                    PLg.i(TAG, "updateTsSpeedInfo: some data is from pp2p="+p2pcdnBytes);
                }
            }
            if(pcdnBytes>0) {
                FAKE_HEARTBEAT_PCDN_BYTES += pcdnBytes;
                cdnBytes -= pcdnBytes;
                if(ProxyInnerConfig.isDebug() && ShuttleLog.isPrintD()) {
                    PLg.i(TAG, "updateTsSpeedInfo: some data is from pcdn="+pcdnBytes);
                }
            }
            // If the sub-parts exceed the reported total, the CDN share is clamped to 0 so that
            // the counter never shrinks.
            if(cdnBytes<0) {
                cdnBytes = 0;
            }
            FAKE_HEARTBEAT_CDN_BYTES += cdnBytes;
            FAKE_HEARTBEAT_CDN_TIME += elapse;
        }
        if(ProxyInnerConfig.isDebug() && ShuttleLog.isPrintD()) {
            PLg.i(TAG, "updateTsSpeedInfo: "
                    + "bytesPp2p=("+FAKE_HEARTBEAT_PP2P_BYTES+","+FAKE_HEARTBEAT_PP2P_TIME+"); "
                    + "bytesPcdn=("+FAKE_HEARTBEAT_PCDN_BYTES+","+FAKE_HEARTBEAT_PCDN_TIME+"); "
                    + "bytesCdn=("+FAKE_HEARTBEAT_CDN_BYTES+","+FAKE_HEARTBEAT_CDN_TIME+")");
        }
    }

    /**
     * fake play
     */
    public static class FakePlayer {

        // 播放器启动时间
        public static long PLAYER_START_TIME = 0;
        /**
         * Simulated player clock, in milliseconds of wall time or media time. startDownload resets
         * these fields at each run. downloadTs moves them forward as bytes arrive, and
         * startDownload adds each fully downloaded segment's duration to the buffer length.
         */
        public static long PLAYER_BUFFERING_START_TIME = 0;
        /**
         * The buffer level, in media milliseconds, at the moment the current stall began. A stall
         * ends once the level rises more than 200 ms above this value.
         */
        public static long PLAYER_BUFFERING_START_BUFFER_LENGTH_TIME = 0;
        public static long PLAYER_BUFFERING_LAST_END_TIME = 0;
        public static long PLAYER_BUFFERING_TOTAL_TIME = 0;
        public static long PLAYER_BUFFER_LENGTH_TIME = 0; //单位ms

        /**
         * Collects the stalls detected while one segment downloads. startDownload fills in the
         * segment index and finish time, then runs the event on the thread pool, which sends one
         * impairment report per stall.
         */
        public static class FakeImpairment implements Runnable {
            public static class ImpairmentInfo {
                public int mSequence = 0;
                public long mInterval = 0;
                public long mStart  = 0;
                public long mEnd = 0;

                private ImpairmentInfo() {}
            }
            public ArrayList<ImpairmentInfo> mInfo = new ArrayList<ImpairmentInfo>();
            public int mTsIndex = 0;
            public long mSendTime = 0; //ut时间
            public long mFinishTime = 0;

            private FakeImpairment() {}

            @Override
            public void run() {
                if(AS_SUPER_PEER && !SUPER_PEER_REQUEST_CDN) {
                    return;
                }
                int size = mInfo.size();
                // Uses the same size formula as the server and startDownload. For example, index
                // 105 gives (13900 + 630%200)*188 = 13930*188 = 2,618,840 bytes.
                int tsSize = (13900 + (mTsIndex*6)%200)*188;
                for(int i=0; i<size; i++) {
                    ImpairmentInfo info = mInfo.get(i);
                    if(info==null) {
                        continue;
                    }
                    // Failures while sending are swallowed, so one bad report does not stop the
                    // remaining stalls from being sent.
                    try {
                        UtWrapper.VpmLogManager.sendFakeImpairment(
                                KEY, FAKE_M3U8, PLAYER_START_TIME,
                                0, info.mStart, info.mEnd,
                                mTsIndex, mSendTime, mSendTime, mFinishTime, 0, 8000, tsSize,
                                info.mSequence, info.mInterval);
                    } catch (Throwable t){}
                }
            }
        }
        /**
         * The stall event for the segment now being downloaded. It is created when the first stall
         * ends, then dispatched and cleared after that segment.
         */
        public static FakeImpairment FAKE_IMPAIRMENT_EVENT = null;
        public static int FAKE_IMPAIRMENT_SEQUENCE = 0; //irtd卡顿序列

        /**
         * Fetches and parses the playlist. Any failure, including a parse failure or a connect
         * timeout of over 6 s, returns null, and startDownload then waits 10 s and tries again.
         */
        public static HlsMediaPlaylist downloadM3u8(String url) {
            InputStream inputStream = null;
            try {
                URL loadUrl = new URL(url);
                HttpURLConnection mHttpConnection;
                mHttpConnection = (HttpURLConnection) loadUrl.openConnection();
                mHttpConnection.setConnectTimeout(6000);
                inputStream = mHttpConnection.getInputStream();
                HlsPlaylistParser hlsPlaylistParser = new HlsPlaylistParser();
                HlsMediaPlaylist mHlsMediaPlaylist = (HlsMediaPlaylist) hlsPlaylistParser.parse(Uri.parse(url), inputStream, null, -1, -1);
                return mHlsMediaPlaylist;
            } catch (Throwable e) {
                if(ShuttleLog.isPrintE()) {
                    PLg.e(TAG, "error download m3u8="+url, e);
                }
            }finally {
                ProxyUtils.safeClose(inputStream);
            }
            return null;
        }

        /**
         * Heartbeat spacing grows with the sequence number: sequences 1 and 2 wait 5 s, sequence 3
         * waits 10 s, and later ones wait 20 s. Starting from sequence 1, the beats fire at about
         * 5, 10, 20 and 40 s, and then every 20 s.
         */
        public static int getNextHeartBeatDelay() {
            int next;
            if(FAKE_HEARTBEAT_SEQUENCE<=2) {
                next = 5;
            } else if(FAKE_HEARTBEAT_SEQUENCE==3) {
                next = 10;
            } else {
                next = 20;
            }
            if(ShuttleLog.isPrintD()) {
                PLg.i(TAG, "getNextHeartBeatDelay delay="+next);
            }
            return next;
        }

        /**
         * Numbers the beats starting at 1, and 0 means stopped. It is sent as lognum.
         * FAKE_HEARTBEAT_INTERVAL holds the delay that came before the beat being sent, and that
         * delay is reported with it.
         */
        public static int FAKE_HEARTBEAT_SEQUENCE = 0;
        public static int FAKE_HEARTBEAT_INTERVAL = 0;
        public static ScheduledFuture<Void> FAKE_HEARTBEAT_PENDING;
        /**
         * Reschedules itself only while the sequence is positive. stopFakeLiveHeartBeat sets the
         * sequence to 0 and cancels the pending beat, which ends the chain after any send already
         * in progress.
         */
        public static Callable<Void> mCommitHeartBeatRunnable = new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                sendHeartBeatEvent();
                synchronized (FakePlayer.class) {
                    if(FAKE_HEARTBEAT_SEQUENCE>0) {
                        FAKE_HEARTBEAT_SEQUENCE++;
                        FAKE_HEARTBEAT_INTERVAL = getNextHeartBeatDelay();
                        FAKE_HEARTBEAT_PENDING = ThreadPool.schedule(mCommitHeartBeatRunnable, FAKE_HEARTBEAT_INTERVAL, TimeUnit.SECONDS);
                    }
                }
                return null;
            }
        };

        /**
         * Only the first call after a stop has any effect. It resets the source codes and marks
         * the byte counters as unused, schedules the first beat, and then sends the start live
         * event outside the lock.
         */
        public static void startFakeLiveHeartBeat() {
            if(ShuttleLog.isPrintD()) {
                PLg.i(TAG, "startFakeLiveHeartBeat");
            }
            boolean start = false;
            synchronized (FakePlayer.class) {
                if(FAKE_HEARTBEAT_SEQUENCE<=0) {
                    FAKE_HEARTBEAT_SEQUENCE = 1;
                    FAKE_HEARTBEAT_INTERVAL = getNextHeartBeatDelay();
                    FAKE_HEARTBEAT_DATA_SOURCE = 1;
                    FAKE_HEARTBEAT_DATA_SOURCE_CFG = 1;
                    FAKE_HEARTBEAT_CDN_BYTES = FAKE_HEARTBEAT_PCDN_BYTES = FAKE_HEARTBEAT_PP2P_BYTES = -1;
                    FAKE_HEARTBEAT_CDN_TIME = FAKE_HEARTBEAT_PCDN_TIME = FAKE_HEARTBEAT_PP2P_TIME = 0;
                    FAKE_HEARTBEAT_PENDING = ThreadPool.schedule(mCommitHeartBeatRunnable, FAKE_HEARTBEAT_INTERVAL, TimeUnit.SECONDS);
                    start = true;
                }
            }
            if(start) {
                sendLivePlayerEvent(false);
            }
        }

        /**
         * Cancels the pending beat without interrupting one that is already sending, then clears
         * the sequence. The end event is sent only if heartbeats were running, so a second stop
         * sends nothing.
         */
        public static void stopFakeLiveHeartBeat() {
            if(ShuttleLog.isPrintD()) {
                PLg.i(TAG, "stopFakeLiveHeartBeat");
            }
            boolean stop = false;
            synchronized (FakePlayer.class) {
                stop = FAKE_HEARTBEAT_SEQUENCE>0;
                if(stop) {
                    FAKE_HEARTBEAT_PENDING.cancel(false);
                }
                FAKE_HEARTBEAT_SEQUENCE = 0;
            }
            if(stop) {
                sendLivePlayerEvent(true);
            }
        }

        /**
         * Drains each bucket into the map and resets it, so each heartbeat reports only what
         * arrived since the previous one. Speed is bytes per second divided by 128, which is
         * bytes*8/1024 per second. For example, 1,280,000 bytes in 10,000 ms gives 1000.
         */
        public static void updateSpeedInfo(HashMap<String, String> videoInfo) {
            if(videoInfo==null) {
                return;
            }
            if(ProxyInnerConfig.isDebug() && ShuttleLog.isPrintD()) {
                PLg.i(TAG, "updateSpeedInfo: "
                        + "bytesPp2p=("+ FAKE_HEARTBEAT_PP2P_BYTES+","+FAKE_HEARTBEAT_PP2P_TIME+"); "
                        + "bytesPcdn=("+FAKE_HEARTBEAT_PCDN_BYTES+","+FAKE_HEARTBEAT_PCDN_TIME+"); "
                        + "bytesCdn=("+FAKE_HEARTBEAT_CDN_BYTES+","+FAKE_HEARTBEAT_CDN_TIME+")");
            }
            {
                long bytesCdn = FAKE_HEARTBEAT_CDN_BYTES;
                long timeCdn = FAKE_HEARTBEAT_CDN_TIME;
                float speedCdn = 0;
                // With no elapsed time, the bytes are reported as 0. This also covers the -1 value
                // the counters hold before the first update.
                if (timeCdn>0) {
                    speedCdn = (bytesCdn*1000f/timeCdn/128);
                } else {
                    bytesCdn = 0;
                }
                FAKE_HEARTBEAT_CDN_BYTES = 0;
                FAKE_HEARTBEAT_CDN_TIME = 0;
                videoInfo.put("cdn_bytes", String.valueOf(bytesCdn));
                videoInfo.put("cdn_time", String.valueOf(timeCdn));
                videoInfo.put("cdn_speed", String.valueOf(speedCdn));

                long bytesPcdn = FAKE_HEARTBEAT_PCDN_BYTES;
                long timePcdn = FAKE_HEARTBEAT_PCDN_TIME;
                float speedPcdn = 0;
                if (timePcdn>0) {
                    speedPcdn = (bytesPcdn*1000f/timePcdn/128);
                } else {
                    bytesPcdn = 0;
                }
                FAKE_HEARTBEAT_PCDN_BYTES = 0;
                FAKE_HEARTBEAT_PCDN_TIME = 0;
                videoInfo.put("pcdn_bytes", String.valueOf(bytesPcdn));
                videoInfo.put("pcdn_time", String.valueOf(timePcdn));
                videoInfo.put("pcdn_speed", String.valueOf(speedPcdn));

                long bytesPp2p = FAKE_HEARTBEAT_PP2P_BYTES;
                long timePp2p = FAKE_HEARTBEAT_PP2P_TIME;
                float speedPp2p = 0;
                if (timePp2p > 0) {
                    speedPp2p = (bytesPp2p * 1000f / timePp2p / 128);
                } else {
                    bytesPp2p = 0;
                }
                FAKE_HEARTBEAT_PP2P_BYTES = 0;
                FAKE_HEARTBEAT_PP2P_TIME = 0;
                videoInfo.put("pp2p_bytes", String.valueOf(bytesPp2p));
                videoInfo.put("pp2p_time", String.valueOf(timePp2p));
                videoInfo.put("pp2p_speed", String.valueOf(speedPp2p));
            }
        }

        /**
         * Speed info is read first because it empties the counters. The remaining fields are fixed
         * test values, and KEY fills every id slot.
         */
        public static void sendHeartBeatEvent() {
            if(AS_SUPER_PEER && !SUPER_PEER_REQUEST_CDN) {
                return;
            }
            if(ShuttleLog.isPrintD()) {
                PLg.i(TAG, "sendLiveHeartBeatEvent");
            }
            HashMap<String, String> videoInfo = new HashMap<>();
            updateSpeedInfo(videoInfo);
            videoInfo.put("lognum", String.valueOf(FAKE_HEARTBEAT_SEQUENCE));
            videoInfo.put("ut_send_time", String.valueOf(System.currentTimeMillis()));
            videoInfo.put("data_source", String.valueOf(FAKE_HEARTBEAT_DATA_SOURCE));
            videoInfo.put("data_source_cfg", String.valueOf(FAKE_HEARTBEAT_DATA_SOURCE_CFG));
            videoInfo.put("live_type", String.valueOf(1));
            videoInfo.put("video_format", String.valueOf(0));
            videoInfo.put("isFreeView", "1");
            videoInfo.put("categoryId", KEY);
            videoInfo.put("categoryName", "ott_live_test");
            videoInfo.put("play_type", "直播");
            videoInfo.put("end_type", "exit");
            videoInfo.put("intrIP", "0.0.0.0");
            videoInfo.put("drmType", "-1");
            videoInfo.put("screen_id", KEY);
            videoInfo.put("view", "ott_live_test");
            videoInfo.put("vid", KEY);
            videoInfo.put("ckey", KEY);
            videoInfo.put("psid", KEY);
            videoInfo.put("ccode", KEY);
            videoInfo.put("ver", "5.0.0.31");
            // Send failures are ignored so that they do not break the rescheduling in
            // mCommitHeartBeatRunnable.
            try {
                UtWrapper.UtManager.sendFakeHeartbeat(KEY, KEY, String.valueOf(FAKE_HEARTBEAT_INTERVAL), videoInfo);
            } catch (Throwable e){}
        }

        /**
         * Start and end events carry no byte counters, only the current source codes and the fixed
         * test ids.
         */
        public static void sendLivePlayerEvent(boolean end) {
            if(AS_SUPER_PEER && !SUPER_PEER_REQUEST_CDN) {
                return;
            }
            if(ShuttleLog.isPrintD()) {
                PLg.i(TAG, "sendLivePlayerEvent, isEndEvent="+end);
            }
            HashMap<String, String> videoInfo = new HashMap<>();
            videoInfo.put("ut_send_time", String.valueOf(System.currentTimeMillis()));
            videoInfo.put("data_source", String.valueOf(FAKE_HEARTBEAT_DATA_SOURCE));
            videoInfo.put("data_source_cfg", String.valueOf(FAKE_HEARTBEAT_DATA_SOURCE_CFG));
            videoInfo.put("live_type", String.valueOf(1));
            videoInfo.put("video_format", String.valueOf(0));
            videoInfo.put("isFreeView", "1");
            videoInfo.put("categoryId", KEY);
            videoInfo.put("categoryName", "ott_live_test");
            videoInfo.put("play_type", "直播");
            videoInfo.put("intrIP", "0.0.0.0");
            videoInfo.put("drmType", "-1");
            videoInfo.put("screen_id", KEY);
            videoInfo.put("view", "ott_live_test");
            videoInfo.put("vid", KEY);
            videoInfo.put("ckey", KEY);
            videoInfo.put("psid", KEY);
            videoInfo.put("ccode", KEY);
            videoInfo.put("ver", "5.0.0.31");
            try {
                UtWrapper.UtManager.sendFakeLiveEvent(end, KEY, KEY, videoInfo);
            }catch (Throwable t){}
        }

        /**
         * Downloads one segment and returns the number of bytes read, or 0 on any error. While
         * reading, it runs a stall model in which realSpeed converts bytes read into milliseconds
         * of media. The player is stalled when the wall time since the last stall ended is greater
         * than the media added since the last stall began.
         */
        public static int downloadTs(String url, float realSpeed, boolean checkStart) {
            long start = System.currentTimeMillis();
            InputStream inputStream = null;
            HttpURLConnection mHttpConnection;
            try {
                URL loadUrl = new URL(url);
                mHttpConnection = (HttpURLConnection) loadUrl.openConnection();
                mHttpConnection.setConnectTimeout(6000);
                mHttpConnection.setReadTimeout(6000);
                inputStream = mHttpConnection.getInputStream();

                int count = 0;
                int total = 0;
                byte[] TEMPBUF = new byte[8192];
                while ((count = inputStream.read(TEMPBUF)) >= 0) {
                    total += count;
                    long bufferTime = System.currentTimeMillis();
                    // With checkStart set, stall detection is held off for the first 800,000 bytes
                    // of the first segment. This keeps the initial load from being counted as a
                    // stall.
                    if(PLAYER_BUFFERING_START_TIME==0) {
                        //检测缓冲开始
                        if(!checkStart || total>800000) {
                            //状态量:   (bufferlength+read)
                            //条件量:   (bufferstart+start) (bufferend+end)
                            //buffer_time = (bufferlength+read) - ((bufferstart+start) - (bufferend+end))
                            if(((float)(bufferTime-PLAYER_BUFFERING_LAST_END_TIME))>(PLAYER_BUFFER_LENGTH_TIME+total*realSpeed-PLAYER_BUFFERING_START_BUFFER_LENGTH_TIME)) {
                                // Records when the stall began and how much media was buffered at
                                // that moment, which the end check compares against.
                                PLAYER_BUFFERING_START_TIME = bufferTime;
                                PLAYER_BUFFERING_START_BUFFER_LENGTH_TIME = (long)(PLAYER_BUFFER_LENGTH_TIME+total*realSpeed);
                                if(ShuttleLog.isPrintD()) {
                                    PLg.i(TAG, "downloadTs.buffering start="+bufferTime+", bufferlength="+PLAYER_BUFFER_LENGTH_TIME+", read="+total);
                                }
                            }
                        }
                    } else {
                        //检测缓冲结束, 超出200ms认为结束缓冲
                        if((PLAYER_BUFFER_LENGTH_TIME+total*realSpeed)-PLAYER_BUFFERING_START_BUFFER_LENGTH_TIME > 200f) {
                            long currentBuffering = bufferTime - PLAYER_BUFFERING_START_TIME;
                            PLAYER_BUFFERING_TOTAL_TIME += currentBuffering;
                            if(ShuttleLog.isPrintD()) {
                                PLg.i(TAG, "downloadTs.buffering end="+bufferTime+", bufferlength="+PLAYER_BUFFER_LENGTH_TIME
                                        +", read="+total+", buffering time="+currentBuffering+", sequence="+FAKE_IMPAIRMENT_SEQUENCE
                                        +", total buffering time="+PLAYER_BUFFERING_TOTAL_TIME);
                            }
                            PLAYER_BUFFERING_START_TIME = 0; //判定下载结束该变量会影响之前的变量导致错误的计算, 所以下载结束的时候首先重置
                            if(FAKE_IMPAIRMENT_EVENT==null) {
                                FAKE_IMPAIRMENT_EVENT = new FakeImpairment();
                                FAKE_IMPAIRMENT_EVENT.mSendTime = start;
                            }
                            FakeImpairment.ImpairmentInfo info = new FakeImpairment.ImpairmentInfo();
                            // mStart equals the stall's start time. mInterval is the gap since the
                            // previous stall ended, and it is 0 for the first stall because the
                            // last end time still equals PLAYER_START_TIME.
                            info.mStart = bufferTime - currentBuffering;
                            info.mEnd = bufferTime;
                            info.mSequence = FAKE_IMPAIRMENT_SEQUENCE++;
                            if(PLAYER_BUFFERING_LAST_END_TIME==PLAYER_START_TIME) {
                                info.mInterval = 0;
                            } else {
                                info.mInterval = info.mStart - PLAYER_BUFFERING_LAST_END_TIME;
                            }
                            // The next stall check measures elapsed wall time from this end time.
                            PLAYER_BUFFERING_LAST_END_TIME = bufferTime;
                            FAKE_IMPAIRMENT_EVENT.mInfo.add(info);
                        }
                    }
                }
                long elapsedRealtimeMs = System.currentTimeMillis() - start;
                if(ShuttleLog.isPrintD()) {
                    PLg.i(TAG, "tsurl="+url+"; readCount="+total+"; cost="+elapsedRealtimeMs+"ms");
                }
                return total;
            } catch (Throwable e) {
                if(ShuttleLog.isPrintE()) {
                    PLg.e(TAG, "error download ts="+url, e);
                }
            }finally {
                ProxyUtils.safeClose(inputStream);
            }
            return 0;
        }

        /**
         * Returns true when M3u8Data reports its playing key as running and that key is not the
         * test key. With key 0, any running key counts.
         */
        public static boolean isRealPlaying(int key) {
            int playingKey = M3u8Data.getPlayingKey();
            if( (key==0 || playingKey!=key) && M3u8Data.isRunning(playingKey)) {
                if(ShuttleLog.isPrintD()) {
                    PLg.i(TAG, "current is playing, info=" + M3u8Data.logString(playingKey) + "; try test later");
                }
                return true;
            }
            return false;
        }

        /**
         * One playback run. It returns 0 when another playback is running, and the caller retries
         * after 10 s. It returns 1 when the test window has ended. The run polls the local
         * playlist about once per segment duration and downloads every segment index it has not
         * yet seen.
         */
        public static int startDownload() {
            //检测当前是否播放
            if(isRealPlaying(0)) {
                return 0;
            }

            //开始播放
            String m3u8Url = LocalServerHelp.getLocalURL(FAKE_M3U8);
            // The playlist is fetched through the local URL for FAKE_M3U8. The key found for that
            // URL marks this as the test stream, both for isTestM3u8 and for the real-playback
            // checks below.
            final int fakeKey = M3U8KEY = LocalServerHelp.findM3u8KeyFromLocalUri(m3u8Url, true);
            if(AS_SUPER_PEER && !SUPER_PEER_REQUEST_CDN) {
                TsMemoryThread.M3U8KEY_AS_SUPER_PEER = fakeKey;
            }
            int lastSequence = 0;
            boolean EVENT_FIRST = true;
            // The simulated player clock restarts at each run, so earlier buffering does not carry
            // over.
            long currentTime = PLAYER_START_TIME = System.currentTimeMillis();
            PLAYER_BUFFERING_START_TIME = 0;
            PLAYER_BUFFERING_START_BUFFER_LENGTH_TIME = 0;
            PLAYER_BUFFERING_LAST_END_TIME = currentTime;
            PLAYER_BUFFERING_TOTAL_TIME = 0;
            PLAYER_BUFFER_LENGTH_TIME = 0;
            FAKE_IMPAIRMENT_SEQUENCE = 0;
            FAKE_IMPAIRMENT_EVENT = null;
            //假定超过测试时间无限循环播放
            while(START+DURATION>(currentTime=System.currentTimeMillis())) {
                if(isRealPlaying(fakeKey)) {
                    stopFakeLiveHeartBeat();
                    return 0;
                }
                //开始下载m3u8
                HlsMediaPlaylist playlist = downloadM3u8(m3u8Url);
                // A missing playlist does not end the run; the loop waits 10 s and polls again
                // until the window closes.
                if(playlist==null) {
                    try {
                        Thread.sleep(10000);
                    } catch (Throwable t2){}
                    continue; //失败再尝试
                }
                //第一个介入下载tsP2p测试的m3u8
                if(lastSequence==0) {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("testkey", KEY);
                    map.put("testm3u8", FAKE_M3U8);
                    ProxyP2pUtil.commitPp2pEvent("startTest", map);
                    startFakeLiveHeartBeat();
                }
                //第一个缓存ts相关播放
                if(lastSequence==0 && AS_SUPER_PEER && !SUPER_PEER_REQUEST_CDN) {
                    TsMemoryManager.getMemoryStream(fakeKey, playlist.mediaSequence, false);
                }
                int startSequence = playlist.mediaSequence;
                // Only the first non-null segment sets segmentDuration, which is then used as the
                // polling period.
                int count = playlist.segments!=null ? playlist.segments.size() : 0;
                long segmentDuration = 0;
                for(int i=0; i<count; i++) {
                    HlsMediaPlaylist.Segment segment = playlist.segments.get(i);
                    if(segmentDuration==0 && segment!=null) {
                        segmentDuration = (long) (segment.durationUs*1000);
                    }
                    int currentSequence = startSequence + i;
                    // Skips indices at or below the last playlist's final index, so segments that
                    // stay in the sliding window are not fetched again.
                    if(lastSequence<currentSequence) {
                        if(segment==null) {
                            continue;
                        }
                        // Expected byte size, using the server's formula. For example, index 100
                        // gives (13900 + 600%200)*188 = 2,613,200 bytes. Only a read of exactly
                        // this many bytes counts as success.
                        int segmentSize = (13900 + (currentSequence*6)%200)*188;
                        // Milliseconds of media per byte. Multiplied by the bytes read, it gives
                        // how much playable media has arrived.
                        float realSpeed = ((segment.durationUs) * 1000)/((float) (segmentSize));
                        //尝试下载当前ts文件
                        //下载3次仍然错误舍弃该片段
                        for(int j=0; j<3; j++) {
                            if(isRealPlaying(fakeKey)) {
                                stopFakeLiveHeartBeat();
                                return 0;
                            }
                            int read;
                            if(AS_SUPER_PEER && !SUPER_PEER_REQUEST_CDN) {
                                read = segmentSize; //fake
                            } else {
                                read = downloadTs(segment.getUrl(playlist.getRealUrl()), realSpeed, EVENT_FIRST);
                            }
                            if((segmentSize)==read) {
                                PLAYER_BUFFER_LENGTH_TIME += segment.durationUs*1000;
                                EVENT_FIRST = false;
                                break;
                            }
                        }
                        // Stalls seen while this segment downloaded are tied to its index and
                        // reported on the pool. The event is then cleared so that the next segment
                        // starts a new one.
                        if(FAKE_IMPAIRMENT_EVENT!=null) {
                            FAKE_IMPAIRMENT_EVENT.mTsIndex = currentSequence;
                            FAKE_IMPAIRMENT_EVENT.mFinishTime = System.currentTimeMillis();
                            ThreadPool.execute(FAKE_IMPAIRMENT_EVENT);
                            FAKE_IMPAIRMENT_EVENT = null;
                        }
                    }
                }

                //检测更新
                lastSequence = startSequence + count - 1;
                long nextUpdateTime = System.currentTimeMillis(); //当前时间
                // Only logged. The gap between the expected finish time and now estimates how much
                // buffer the simulated player has left.
                long playerFinish = PLAYER_START_TIME + PLAYER_BUFFERING_TOTAL_TIME + PLAYER_BUFFER_LENGTH_TIME; //理想状态下, 预期播放完毕该m3u8的时间
                long playFinish = nextUpdateTime; //当前实际播放完毕实验m3u8的时间
                long fakePlayerBuffer = playerFinish - playFinish; //当前预估的buffer
                if(ShuttleLog.isPrintD()) {
                    PLg.i(TAG, "fakeplayer.buffer="+fakePlayerBuffer);
                }
                // Sleeps for whatever remains of one segment duration, measured from the top of
                // this iteration. For example, with 8000 ms segments and 3000 ms of work, it
                // sleeps 5000 ms.
                if(nextUpdateTime-currentTime<segmentDuration) {
                    try {
                        Thread.sleep(segmentDuration-(nextUpdateTime-currentTime));
                    } catch (Throwable t){}
                }
            }
            LocalServerHelp.stop(m3u8Url); //回收m3u8相关数据
            stopFakeLiveHeartBeat();
            return 1;
        }
        public static Thread PLAYERTHREAD = null;
        /**
         * Starts at most one client thread. That thread waits for the window, spreads its start
         * across buckets, calls startDownload repeatedly, and finally clears TESTING so that a new
         * startTest can take effect.
         */
        public synchronized static void startPlay() {
            if(PLAYERTHREAD!=null) {
                return;
            }
            PLAYERTHREAD = new Thread("testp2p.client") {
                @Override
                public void run() {
                    while(true) {
                        // Checks every 10 s until START has passed and the player reports that it
                        // is initialized.
                        if(START>System.currentTimeMillis() || !ConstantWrapper.OTTPlayer.isInit()) {
                            try {
                                Thread.sleep(10000);
                            } catch (Throwable t){}
                            continue; //没到达执行时间, 不进行测试
                        }
                        break;
                    }

                    if(ProxyP2pUtil.isCloudTest()) {
                        // 按分桶随机等待, 每个桶5s
                        int randomSequence = CloudConfigWrapper.getConfigIntValue("proxy.pp2p.test.bucket", 60);
                        if(randomSequence<10) {
                            randomSequence = 10;
                        } else if(randomSequence>200) {
                            randomSequence = 200;
                        }
                        String hostIp = "";
                        try {
                            hostIp = NetUtils.getIpAddress2(ProxyConfig.sContext);
                        } catch (Throwable t){}
                        if(!TextUtils.isEmpty(hostIp)) {
                            randomSequence = hostIp.hashCode() % randomSequence;
                        } else {
                            randomSequence = new Random().nextInt(randomSequence);
                        }
                        while(--randomSequence>=0) {
                            try {
                                Thread.sleep(5000);
                            } catch (Throwable t){}
                        }
                    }

                    // A return of 0 means real playback got in the way, so it waits 10 s and tries
                    // again. A return of 1 means the window is over, so the loop ends.
                    while(START + DURATION > System.currentTimeMillis()) {
                        int r = startDownload();
                        if(r!=0) {
                            break;
                        }
                        //失败后尝试
                        try {
                            Thread.sleep(10000);
                        } catch (Throwable t){}
                    }
                    // Clearing PLAYERTHREAD and TESTING allows startTest and startPlay to launch a
                    // new test. The server thread is left running.
                    final Thread waitFinish = PLAYERTHREAD;
                    PLAYERTHREAD = null;
                    TESTING = false;
                    ThreadPool.execute(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                waitFinish.join(1000);
                            }catch (Throwable t){}
                        }
                    });
                }
            };
            PLAYERTHREAD.start();
        }
    }

    /**
     * fake server
     */
	public static class FakeServer {
		/**
		 * SERVER and SERVERTHREAD are cleared together when the accept loop ends, and that lets
		 * startServer bind a new socket.
		 */
		public static ServerSocket SERVER = null;
		public static Thread SERVERTHREAD = null;
		/**
		 * Binds on loopback, trying ports from FAKE_SERVER_PORT upward and wrapping back to 9800
		 * after 9999 until a bind succeeds. It then rebuilds FAKE_M3U8 from the port and the
		 * current KEY, and starts the accept thread if none exists.
		 */
		public static synchronized void startServer() {
		    int myPort = FAKE_SERVER_PORT;
		    while(SERVER==null) {
		        if(myPort>9999) {
		            myPort = 9800;
                }
                ServerSocket ss = null;
		        try {
                    ss = new ServerSocket();
                    ss.setReuseAddress(true);
                    InetSocketAddress sa = new InetSocketAddress("127.0.0.1", myPort);
                    ss.bind(sa);
                    if(ShuttleLog.isPrintI()) {
                        PLg.i(TAG, "bindServer end bind success host=127.0.0.1, myPort="+myPort);
                    }
                    if(ss.isBound()) {
                        FAKE_SERVER_PORT = myPort;
                        SERVER = ss;
                        break;
                    }
                } catch (Throwable t) {
                    // A failed bind closes the half-made socket before the next port is tried.
                    ProxyUtils.safeClose(ss);
                    if(ShuttleLog.isPrintE()) {
                        PLg.e(TAG, "error bind socket", t);
                    }
                }
		        myPort += 1;
            }
            // This URL is rebuilt on every call, even when the server is already running, so it
            // always matches the current KEY.
            FAKE_M3U8 = "http://127.0.0.1:"+FAKE_SERVER_PORT+"/fakem3u8/"+KEY+".m3u8";
			if (SERVERTHREAD != null) {
				return;
			}
			SERVERTHREAD = new Thread("testp2p.server") {
				@Override
				public void run() {
					FakeServer.accept();
				}
			};
			SERVERTHREAD.start();
		}

		/**
		 * Picks two different stall indices in 0..divider-1 and then serves connections until the
		 * socket closes. Each connection is handled on the thread pool with a 50 s read timeout
		 * and a 5 s linger on close.
		 */
		public static void accept() {
			FAKE_CARTON_TS_NO1 = new Random().nextInt(FAKE_CARTON_PERCENT_DIVIDER);
			while((FAKE_CARTON_TS_NO2 = new Random().nextInt(FAKE_CARTON_PERCENT_DIVIDER))==FAKE_CARTON_TS_NO1);
			if(ShuttleLog.isPrintD()) {
                PLg.i(TAG, "fake carton ts no1="+FAKE_CARTON_TS_NO1+"; no2="+FAKE_CARTON_TS_NO2);
            }
			try {
				do {
					// Errors on a single connection are logged and the loop goes on. Only a closed
					// or cleared SERVER ends it.
					try {
						if (SERVER.isBound() && !SERVER.isClosed()) {
							final Socket finalAccept = SERVER.accept();
							finalAccept.setSoTimeout(50 * 1000);
							finalAccept.setSoLinger(true, 5);
							ThreadPool.execute(new Runnable() {
								@Override
								public void run() {
									FakeServer.send(finalAccept);
								}
							});
						}
					} catch (Throwable t) {
						if(ShuttleLog.isPrintE()) {
                            PLg.e(TAG, "ServerSocket: error accept", t); //NOSONAR
                        }
					}
				} while (SERVER != null && !SERVER.isClosed());
			} catch (Throwable t) {
                if(ShuttleLog.isPrintE()) {
                    PLg.e(TAG, "server thread crash", t);
                }
			} finally {
				ProxyUtils.safeClose(SERVER);
				SERVER = null;
				SERVERTHREAD = null;
			}
		}

		/**
		 * Parses one request and routes it: the exact playlist path for KEY goes to sendM3u8, a
		 * segment query for KEY goes to sendTs, and everything else, including an unparseable
		 * request, gets a 404. The streams and socket are closed in every case.
		 */
		public static void send(Socket socket) {
            InputStream is = null;
            OutputStream os = null;
            try {
                is = socket.getInputStream();
                os = socket.getOutputStream();
                if (is == null || os == null) {
                    return;
                }
                Map<String, String> presetHeader = new HashMap<String, String>();
                HashMap<String, String> headers = new HashMap<String, String>();
                String uri = findUri(is, presetHeader, headers);
                HttpMethod method = HttpMethod.lookup(presetHeader.get("method"));
                if (method == null) {
                    method = HttpMethod.GET;
                }
                if (("/fakem3u8/"+KEY+".m3u8").equals(uri)) {
                    sendM3u8(os, headers);
                } else if (uri != null && uri.startsWith("/fakets?testkey="+KEY)) {
                    sendTs(os, uri, headers);
                } else {
                    sendError(os);
                }
            } catch (Throwable t) {
                if(ShuttleLog.isPrintE()) {
                    PLg.e(TAG, "error send stream", t);
                }
            } finally {
            	ProxyUtils.safeClose(is);
            	ProxyUtils.safeClose(os);
            	ProxyUtils.safeClose(socket);
            }
		}

        /**
         * Builds a sliding live playlist whose first index moves forward by one every 8 s after
         * START. For example, 20,000 ms in gives 100+2 = 102, and five 8-second segments numbered
         * 102 to 106 are listed.
         */
        public static void sendM3u8(OutputStream oos, Map<String, String> headers) {
            long playerTime = System.currentTimeMillis() - START;
            long mediaSequence = 100 + (playerTime/8000);
            int segSize = 5;
            int maxDuration = 10;
            StringBuilder tempSB = new StringBuilder();
            tempSB.append("#EXTM3U");
            tempSB.append("\r\n");
            tempSB.append("#EXT-X-MEDIA-SEQUENCE").append(":").append(mediaSequence).append("\r\n");
            tempSB.append("#EXT-X-TARGETDURATION").append(":").append(maxDuration).append("\r\n");
            tempSB.append("#EXT-X-VERSION").append(":").append("3").append("\r\n");
            for (int i = 0; i < segSize; i++) {
                tempSB.append("#EXTINF").append(":").append("8.000").append(",").append("\r\n");
                tempSB.append("http://127.0.0.1:").append(FAKE_SERVER_PORT).append("/fakets?testkey=").append(KEY).append("&ts=").append(i+mediaSequence).append("\r\n");
            }
            byte[] data = tempSB.toString().getBytes();

            HashMap<String, String> allHeaders = new HashMap<String, String>();
            // Echoes the request headers back, except for framing headers, because the body length
            // is set below.
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                if (key == null || value == null) {
                    continue;
                }
                if (key.contains("null")
                        && value.contains("HTTP/1.1")) {
                    continue;
                }
                if ("Content-Length".equalsIgnoreCase(key)) {
                    continue;
                }
                if ("Transfer-Encoding".equalsIgnoreCase(key)) {
                    continue;
                }
                allHeaders.put(key, value);
            }
            // Checks the request headers, not the copied set, so a client-sent Accept-Ranges is
            // kept as-is.
            if(TextUtils.isEmpty(headers.get("Accept-Ranges"))) {
                allHeaders.put("Accept-Ranges", "none");
            }
            allHeaders.put("Server", ProxyUtils.getProxyUA());
            allHeaders.put("Content-Length", String.valueOf(data.length));
            allHeaders.remove("Transfer-Encoding");
            allHeaders.remove("transfer-encoding");
            allHeaders.put("Connection", "close");
            allHeaders.put("Content-Type", ClientSocketHttpResponse.MIME_TYPES.get("m3u8"));
            SimpleDateFormat gmtFrmt = new SimpleDateFormat("E, d MMM yyyy HH:mm:ss 'GMT'", Locale.US);
            gmtFrmt.setTimeZone(TimeZone.getTimeZone("GMT"));
            allHeaders.put("Date", gmtFrmt.format(new Date()));
            ClientSocketHttpResponse.Status status = ClientSocketHttpResponse.Status.OK;
            StringBuilder sb = new StringBuilder();
            sb.append("HTTP/1.1 ");
            sb.append(status.getDescription());
            sb.append(" ");
            sb.append("\r\n");
            for (Map.Entry<String, String> entry : allHeaders.entrySet()) {
                printHeader(sb, entry.getKey(), entry.getValue());
            }
            sb.append("\r\n");
            byte[] bytes = sb.toString().getBytes();
            // The header block and the body are written and flushed separately. Write errors are
            // only logged.
            try {
                oos.write(bytes);
                oos.flush();
                oos.write(data);
                oos.flush();
            } catch (Throwable t) {
                if(ShuttleLog.isPrintE()) {
                    PLg.e(TAG, "error send m3u8", t);
                }
            }
        }

        public static void printHeader(StringBuilder pw, String key,
                                        String value) {
            pw.append(key).append(": ").append(value).append("\r\n");
        }

        /**
         * Serves one segment whose length is set by its index. Stall-selected indices are slowed
         * down by spreading a random pause across the body writes.
         */
        public static void sendTs(OutputStream oos, String uri, Map<String, String> headers) {
            long start = System.currentTimeMillis();
            String tsId = "nall";
            int tsIndex = 0;
            // If the &ts= value cannot be parsed, the index stays 0, and both the size and stall
            // choices are made for index 0.
            try {
                tsId = uri;
                tsIndex = Integer.parseInt(ProxyUtils.findParam(tsId, "&ts=", "&"));
            }catch (Throwable t){}
            boolean fakeCarton = false;
            // A match uses up its slot by setting it to -1. For example, with divider 100 and
            // NO1=30, index 130 stalls, and no later index stalls on that slot.
            if(FAKE_CARTON_TS_NO1>=0 && tsIndex%FAKE_CARTON_PERCENT_DIVIDER==FAKE_CARTON_TS_NO1) {
                FAKE_CARTON_TS_NO1 = -1;
                fakeCarton = true;
            }
            if(FAKE_CARTON_TS_NO2>=0 && tsIndex%FAKE_CARTON_PERCENT_DIVIDER==FAKE_CARTON_TS_NO2) {
                FAKE_CARTON_TS_NO2 = -1;
                fakeCarton = true;
            }
            // When both slots are used up, a new distinct pair is drawn, so stalls continue across
            // the test.
            if(FAKE_CARTON_TS_NO1<0 && FAKE_CARTON_TS_NO2<0) {
                FAKE_CARTON_TS_NO1 = new Random().nextInt(FAKE_CARTON_PERCENT_DIVIDER);
                while((FAKE_CARTON_TS_NO2 = new Random().nextInt(FAKE_CARTON_PERCENT_DIVIDER))==FAKE_CARTON_TS_NO1);
                if(ShuttleLog.isPrintD()) {
                    PLg.i(TAG, "new fake carton ts no1="+FAKE_CARTON_TS_NO1+"; no2="+FAKE_CARTON_TS_NO2);
                }
            }
            int cartonTime = 0;
            if(fakeCarton) {
                // 随机的卡顿总时长(ms)
                double eachChunkTotalSleep = 0;
                // Total stall time by range: 50% of draws give 10 to 20 s, 25% give 20 to 30 s,
                // 15% give 30 to 40 s, and 10% give 40 to 50 s. For example, r=0.8 gives
                // 0.8*10000/0.15 - 20000 ≈ 33,333 ms.
                double random = new Random().nextDouble();
                if(random<0.5) {
                    eachChunkTotalSleep = random * 10000d / 0.5d;
                    eachChunkTotalSleep += 10000d;
                } else if(random<0.75) {
                    eachChunkTotalSleep = random * 10000d / 0.25d;
                } else if(random<0.9) {
                    eachChunkTotalSleep = random * 10000d / 0.15d;
                    eachChunkTotalSleep -= 20000d;
                } else if(random<1.0) {
                    eachChunkTotalSleep = random * 10000d / 0.10d;
                    eachChunkTotalSleep -= 50000d;
                }
                cartonTime = (int)eachChunkTotalSleep;
            }
            // Must use the same formula as startDownload, because the client counts a segment as
            // complete only when the byte count matches exactly.
            final int TSSIZE = (13900 + (tsIndex*6)%200)*188;

            HashMap<String, String> allHeaders = new HashMap<String, String>();
            allHeaders.put("Content-Type", ClientSocketHttpResponse.MIME_TYPES.get("ts"));
            SimpleDateFormat gmtFrmt = new SimpleDateFormat("E, d MMM yyyy HH:mm:ss 'GMT'", Locale.US);
            gmtFrmt.setTimeZone(TimeZone.getTimeZone("GMT"));
            allHeaders.put("Date", gmtFrmt.format(new Date()));
            if(TextUtils.isEmpty(headers.get("Accept-Ranges"))) {
                allHeaders.put("Accept-Ranges", "none");
            }
            allHeaders.put("Server", ProxyUtils.getProxyUA());
            allHeaders.put("Connection", "close");
            allHeaders.put("Content-Length", String.valueOf(TSSIZE));
            allHeaders.put("Via", "TESTSERVER");
            if(ShuttleLog.isPrintD()) {
                PLg.i(TAG, "send fakets="+(PLg.ENABLE_URL_LOG?tsId:"nall")
                        +"; length="+TSSIZE);
            }
            ClientSocketHttpResponse.Status status = ClientSocketHttpResponse.Status.OK;
            StringBuilder sb = new StringBuilder();
            sb.append("HTTP/1.1 ");
            sb.append(status.getDescription());
            sb.append(" ");
            sb.append("\r\n");
            for (Map.Entry<String, String> entry : allHeaders.entrySet()) {
                printHeader(sb, entry.getKey(), entry.getValue());
            }
            sb.append("\r\n");
            byte[] bytes = sb.toString().getBytes();
            // Even indices get the first pattern and odd indices the second. Both must already be
            // built by startTest.
            byte[] data = tsIndex%2==0 ? TSCONTENT1 : TSCONTENT2;
            try {
                oos.write(bytes);
                oos.flush();
                oos.write(TSFLAG);
                byte[] idBytes = tsId.getBytes();
                oos.write(idBytes);
                // The body is one TSFLAG byte, then the request URI, then pattern bytes. The
                // lengths add up to exactly TSSIZE, which matches Content-Length.
                int sended = TSSIZE-1-idBytes.length;
                // Example: with TSSIZE 2,613,200 and a 40-byte id, 2,613,159 bytes remain, which
                // is 816 full 3200-byte chunks and a 1,959-byte tail. A 15,000 ms stall then
                // sleeps 18 ms after each chunk, about 14.7 s in total.
                int chunk = sended/3200;
                int last = sended%3200;
                int t = cartonTime;
                if(chunk>0) {
                    t = cartonTime/chunk;
                }
                for(int i=0; i<chunk; i++) {
                    oos.write(data);
                    // Flushing after each sleep sends the data out in small bursts, so the client
                    // sees slow progress rather than one late block.
                    if(fakeCarton && t>0) {
                        try {
                            Thread.sleep(t);
                        } catch (Throwable t0){}
                        oos.flush();
                    }
                }
                if(last>0) {
                    oos.write(data, 0, last);
                }
                oos.flush();
                long ellapse  = System.currentTimeMillis()-start;
                if(ShuttleLog.isPrintI()) {
                    PLg.i(TAG, "sendTs uri="+(PLg.ENABLE_URL_LOG?tsId:"nall")
                            +", cost="+ellapse+"ms, fakeCarton="+fakeCarton+", fakeCartonTime="+cartonTime);
                }
            } catch (Throwable tt) {
                if(ShuttleLog.isPrintE()) {
                    PLg.e(TAG, "error send ts="+(PLg.ENABLE_URL_LOG?tsId:"nall"), tt);
                }
            }
        }
        /**
         * Written as the first byte of every segment body, ahead of the request URI.
         */
        public static final byte[] TSFLAG = new byte[] { 0x47 };
        /**
         * The largest request size that findUri reads. Anything past this many bytes is not seen.
         */
        public static final int BUFSIZE = 8192;

        /**
         * Reads at most BUFSIZE bytes in a single call, stores the method and URI in pre, and
         * returns the URI. It returns null when nothing is read or the request line has fewer than
         * two tokens.
         */
        public static String findUri(InputStream is, Map<String, String> pre, Map<String, String> headers)
        {
            String uri = null;
            try {
                byte[] buf = new byte[BUFSIZE];
                int read = is.read(buf, 0, BUFSIZE);
                if (read <= 0) {
                    return null;
                }
                // The whole buffer is decoded, including unused zero bytes after the data read.
                // trim() removes those zero bytes from the last header line.
                String input = new String(buf, "UTF-8");
                int firstLine = input.indexOf("\r\n");
                String inLine = firstLine > 0 ?  input.substring(0, firstLine) : input;
                StringTokenizer st = new StringTokenizer(inLine);
                if (!st.hasMoreTokens()) {
                    return null;
                }
                String method = st.nextToken();
                pre.put("method", method);
                if (!st.hasMoreTokens()) {
                    return null;
                }
                uri = st.nextToken();
                pre.put("uri", uri);

                // Headers are parsed only when the request line has a third token. Each later
                // CRLF-separated line that contains ':' becomes one entry, and blank lines are
                // skipped.
                if(st.hasMoreTokens()) {
                    while (firstLine > 0) {
                        int rnrn = input.indexOf("\r\n", firstLine + 2);
                        String headerValue = rnrn > 0 ?  input.substring(firstLine+2, rnrn) : input.substring(firstLine+2);
                        if (headerValue != null && headerValue.trim().length() > 0) {
                            int p = headerValue.indexOf(':');
                            if (p >= 0) {
                                headers.put(headerValue.substring(0, p).trim(), headerValue.substring(p+1).trim());
                            }
                        }
                        firstLine = rnrn;
                    }
                }
            } catch (Throwable t) {
                if(ShuttleLog.isPrintE()) {
                    PLg.e(TAG, "error findUri", t);
                }
            }
            return uri;
        }

        /**
         * Sends a bare 404 with no body. send then closes the connection.
         */
        public static void sendError(OutputStream oos) {
            ClientSocketHttpResponse.Status status = ClientSocketHttpResponse.Status.NOT_FOUND;
            StringBuilder sb = new StringBuilder();
            sb.append("HTTP/1.1 ");
            sb.append(status.getDescription());
            sb.append(" ");
            sb.append("\r\n");
            printHeader(sb, "Content-Type", "text/plain");
            SimpleDateFormat gmtFrmt = new SimpleDateFormat("E, d MMM yyyy HH:mm:ss 'GMT'", Locale.US);
            gmtFrmt.setTimeZone(TimeZone.getTimeZone("GMT"));
            printHeader(sb, "Date", gmtFrmt.format(new Date()));
            printHeader(sb, "Connection", "close");
            sb.append("\r\n");
            byte[] bytes = sb.toString().getBytes();
            try {
                oos.write(bytes);
                oos.flush();
            } catch (Throwable t) {
                if(ShuttleLog.isPrintE()) {
                    PLg.e(TAG, "error send m3u8", t);
                }
            }
        }

        /**
         * accept and sendTs replace the initial stall indices with random picks in 0..divider-1.
         */
        public static int FAKE_CARTON_PERCENT_DIVIDER = 100; //卡顿ts序号的取模范围, random(0,FAKE_CARTON_PERCENT_DIVIDER)
        public static int FAKE_CARTON_TS_NO1 = 30; //触发卡顿的ts序号
        public static int FAKE_CARTON_TS_NO2 = 60; //触发卡顿的ts序号
    }
}
