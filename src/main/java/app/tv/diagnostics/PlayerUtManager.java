/*
 * Collects playback statistics for one play session at a time from player callbacks and reports
 * them as UT custom hits, passing each parameter map to registered listeners first. onVideoPlay
 * opens a session: it clears every field and the shared UtPublicParams singleton, then stamps ids,
 * definition and play type there. Seek, buffering, definition, TS-request and error callbacks add
 * timestamps, counters and position trails to plain fields. onComplete, onError, or onStopPlay
 * with nothing remaining close the session with play-start (if still pending), play-end,
 * statistics and A/V sync hits. Heartbeats reschedule themselves on OTTPlayer's handler, and
 * main-thread sends move onto a private HandlerThread.
 */
package app.tv.diagnostics;

import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import com.calbetra.m3u8Proxy.PlayerProxyClient;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;
import com.ut.mini.internal.UTOriginalCustomHitBuilder;
import com.youku.aliplayercore.media.extend.InfoExtend;
import com.yunos.tv.common.network.NetworkManager;
import com.yunos.tv.player.OTTPlayer;
import com.yunos.tv.player.ad.VideoEvent;
import com.yunos.tv.player.config.OttSystemConfig;
import com.yunos.tv.player.data.IMediaMTopInfo;
import com.yunos.tv.player.data.TopAdDataManager;
import com.yunos.tv.player.entity.OttVideoInfo;
import com.yunos.tv.player.error.ErrorType;
import com.yunos.tv.player.error.IMediaError;
import com.yunos.tv.player.listener.OnPlayerUTListener;
import com.yunos.tv.player.log.SLog;
import com.yunos.tv.player.media.IBaseVideo;
import com.yunos.tv.player.media.IVideo;
import com.yunos.tv.player.media.MediaPlayer;
import com.yunos.tv.player.media.model.IVideoView;
import com.yunos.tv.player.media.view.OTTVideoView;
import com.yunos.tv.player.tools.SystemProUtils;
import com.yunos.tv.player.top.PlaybackInfo;
import com.yunos.tv.player.ut.vpm.VpmLogManager;

import app.util4.AppLog;
import app.player.error.MediaEnvInfo;
import app.player.option.PlayOption;
import app.ott.ad.util.MTopConfig;
import app.util5.DigestUtil;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Hits fall into two groups. Numbered session events (12002, 12003, 12006, 12008, 12010, 12030)
 * pass the video id and session id to UTOriginalCustomHitBuilder. Events with id 19999 pass an
 * event name such as "ott_player_ad_block" in the video id position and keep the session id.
 */
public class PlayerUtManager {
    /**
     * Values handed to reportATCEvent end up in its log_type field. onStopPlay passes 2 when an ad
     * stops on a live stream, and onStartPlay passes 1 or 3.
     */
    public static final int EVENT_ATC_AD_END = 2;
    public static final int EVENT_ATC_AD_START = 1;
    public static final int EVENT_ATC_VIDEO_START = 3;
    public static final String TAG = "UtManager";
    /**
     * Created lazily by getInstance. The constructor also starts a HandlerThread, so every
     * instance built owns its own sending thread.
     */
    public static PlayerUtManager sInstance;
    public static final boolean DEBUG = OTTPlayer.isDebug();
    /**
     * When true, sendHitBuilderWithKey writes the page, event id, first two args and every built
     * parameter to the debug log before each send.
     */
    public static boolean logHitBuilders = false;
    /**
     * Milliseconds credited per resolution tier. Each counts from the onDefinitionStart stamp for
     * that tier to the next non-ad onRenderStart, and sendPlayStatistics reports them.
     */
    public int playSdDuration;
    public int playHdDuration;
    public int playHd2Duration;
    public String httpHeader;
    public String videoCodec;
    /**
     * True from onSeekStart until onSeekComplete, the next non-ad render start or a stop. While it
     * is set, onBufferingStart does not count a stall.
     */
    public boolean seeking;
    public long seekStartTime;
    public int seekDuration;
    public boolean playComplete;
    public int bufferTimeLen;
    public int videoTime;
    /**
     * Only the value 2 is acted on. With it, onRequestTs sends a per-segment event for every TS
     * request it accepts.
     */
    public int tsReportMode;
    public String pageName;
    public long sessionStartTime;
    /**
     * Session stamps from System.currentTimeMillis, where 0 means not yet recorded. The
     * end-of-session senders fill playStartTime and playEndTime with the current time when they
     * are still 0, so reported start and end times are never zero.
     */
    public long viewStartTime;
    public long videoInfoTime;
    public long adStartTime;
    public long preparedTime;
    public long firstPlayTime;
    public long playStartTime;
    public long playEndTime;
    /**
     * Started by initUtThread and never quit in this class. utHandler posts UT sends onto it when
     * sendHitBuilderWithKey is called on the main thread.
     */
    public HandlerThread utThread;
    public int draftTimeLen;
    public int draftCount;
    public int pauseTimeLen;
    public int pauseCount;
    public int catonTimeLen;
    public int catonCount;
    public OnPlayerUTListener playerUtListener;
    /**
     * Semicolon-separated five-minute position buckets, one per counted stall. For example, stalls
     * at minute 3 and minute 12 give "0;2".
     */
    public String catonArea;
    public int playSdTimes;
    public int playHdTimes;
    public int playHd2Times;
    /**
     * Window-state trail built by updateWindowState. It starts with the first state, and each
     * later change appends "&elapsedMs|state".
     */
    public String playerInfo;
    /**
     * Pipe-separated "a&b" pairs in call order. onSeekStart adds the current position and
     * seekFrom, and onPause adds the pause position twice.
     */
    public String seekInfo;
    /**
     * Set to the session start in onVideoPlay and reset to the current time after each ad stop in
     * onStopPlay.
     */
    public long startTime = 0L;
    public boolean paused = false;
    public long pauseStartTime = 0L;
    public boolean buffering = false;
    public long catonStartTime = 0L;
    public long sdStartTime = 0L;
    public long hdStartTime = 0L;
    public long hd2StartTime = 0L;
    /**
     * Sent once as retry_times by sendPlayStart, which then sets it back to zero.
     */
    public int retryTimes = 0;
    /**
     * Gates the end-of-session reports. onComplete and the non-ad branch of onStopPlay report only
     * while it is true and clear it afterwards, so these paths yield at most one play-end per
     * session.
     */
    public boolean sessionActive = true;
    /**
     * Set by onVideoPlay and cleared by sendPlayStart. The play-start hit therefore goes out at
     * most once per session: at the first non-ad render start, or just before the play-end if
     * rendering never started.
     */
    public boolean needSendPlayStart = true;
    /**
     * Definition code taken from PlaybackInfo. Code 5 is reported as play mode "auto" and every
     * other code as "fix", and getDefinitionLabel turns the code into the bitrate label.
     */
    public int definition = 0;
    /**
     * Set when onDefinitionChanged receives a different code. onRenderStart consumes it only while
     * it is closing a stall interval, and then reports the end of the change to VpmLogManager.
     */
    public boolean definitionChanged = false;
    public boolean firstPlayStarted = false;
    public boolean hasOnPrepared = false;
    public boolean hasOnError = false;
    /**
     * Armed by onVideoPlay and cleared by reportStopPlayback, so the stop-playback hit is sent at
     * most once per onVideoPlay.
     */
    public boolean stopPlaybackPending = false;
    /**
     * -1 is a sentinel meaning no segment has been counted yet. The first updateTsSpeedInfo call
     * replaces it and the five related counters with 0 before adding.
     */
    public long cdnBytes = -1L;
    public long pcdnBytes = -1L;
    public long pp2pBytes = -1L;
    public long cdnTime = 0L;
    public long pcdnTime = 0L;
    public long pp2pTime = 0L;
    /**
     * Copied from onProxyInfo only when the proxy event carries the expected ts_proxy_extra
     * marker. resetState sets them back to empty.
     */
    public String p2pCacheDiskUsedSize = "";
    public String pp2pCacheDiskFree = "";
    public Handler utHandler = null;
    /**
     * 0 means updateWindowState has not recorded a state yet. Its values 1, 2 and 3 mean windowed,
     * hardware decode and dnaSeReboot, in that order of precedence.
     */
    public int windowState = 0;
    /**
     * A/V sync detections counted by onAvSyncDetected. sendAvSyncDetect sends nothing while the
     * count is 0.
     */
    public int avSyncCount = 0;
    public String avSyncPos = "";
    public String avSyncInfo = null;
    /**
     * Shared by the live and lunbo heartbeat tasks. startLiveHeartBeat and startLunboHeartBeat
     * only schedule when it is 0 or less, and the two stop methods reset it to 0. While one
     * heartbeat runs, starting the other schedules nothing.
     */
    public int heartBeatCount = 0;
    public int heartBeatDelay = 0;

    /**
     * vod heartbeat: calls onVodHeartBeat and re-posts itself every 300000 ms (five minutes) on
     * OTTPlayer's handler until stopVodHeartBeat removes it. It stops rescheduling if that handler
     * is null.
     */
    public Runnable vodHeartBeatTask = new Runnable() {
        @Override
        public void run() {
            onVodHeartBeat();
            if (OTTPlayer.getHandler() != null) {
                OTTPlayer.getHandler().postDelayed(vodHeartBeatTask, 300000L);
            }
        }
    };

    /**
     * The live beat sends first, then increments the count and schedules the next run. Started
     * from a count of 0, beats go out at 5, 10, 20 and 40 seconds with lognum 1 to 4, then every
     * 20 seconds. Each hit carries the delay that preceded it.
     */
    public Runnable liveHeartBeatTask = new Runnable() {
        @Override
        public void run() {
            sendLiveHeartBeatEvent();
            PlayerUtManager.this.heartBeatCount++;
            if (OTTPlayer.getHandler() != null) {
                PlayerUtManager.this.heartBeatDelay = computeHeartBeatDelay();
                OTTPlayer.getHandler().postDelayed(liveHeartBeatTask, PlayerUtManager.this.heartBeatDelay * 1000);
            }
        }
    };

    /**
     * Same schedule as the live task, but each beat goes through sendLunboHeartBeatEvent.
     */
    public Runnable lunboHeartBeatTask = new Runnable() {
        @Override
        public void run() {
            sendLunboHeartBeatEvent();
            PlayerUtManager.this.heartBeatCount++;
            if (OTTPlayer.getHandler() != null) {
                PlayerUtManager.this.heartBeatDelay = computeHeartBeatDelay();
                OTTPlayer.getHandler().postDelayed(lunboHeartBeatTask, PlayerUtManager.this.heartBeatDelay * 1000);
            }
        }
    };

    /**
     * Extra listeners held weakly, so registering does not keep a listener alive. Cleared
     * references are skipped by dispatchToListeners but stay in the set.
     */
    public Set<WeakReference<OnPlayerUTListener>> playerUtListeners = new HashSet<>();
    /**
     * Both are reset at the start of every session by resetState. adStatistics supplies the
     * ad-block fields and tsSegmentInfo the last accepted segment.
     */
    public AdStatistics adStatistics = new AdStatistics();
    public TsSegmentInfo tsSegmentInfo = new TsSegmentInfo();

    /**
     * Starts the UT sending thread immediately, so utHandler is available before any hit is sent.
     */
    public PlayerUtManager() {
        initUtThread();
    }

    /**
     * Reached only through onVideoEvent with event 1. It just stamps the ad start time.
     */
    private void onAdStart(IVideo video) {
        this.adStartTime = System.currentTimeMillis();
    }

    /**
     * Hashes the device UUID concatenated with the current millisecond time through
     * DigestUtil.toBase36Digest. onVideoPlay calls it once per session.
     */
    public static String generateSessionId() {
        return DigestUtil.toBase36Digest(OttSystemConfig.getUUID() + System.currentTimeMillis());
    }

    /**
     * Picks the next beat delay in seconds from the count already incremented for the coming beat.
     * Counts up to 2 give 5 s, 3 gives 10 s, and anything higher gives 20 s. For example, counts
     * 1, 2, 3 and 4 give 5, 5, 10 and 20.
     */
    private int computeHeartBeatDelay() {
        int heartBeatCount = this.heartBeatCount;
        int delay;
        if (heartBeatCount <= 2) {
            delay = 5;
        } else if (heartBeatCount == 3) {
            delay = 10;
        } else {
            delay = 20;
        }

        SLog.i("UtManager", "getNextHeartBeatDelay delay=" + delay);
        return delay;
    }

    /**
     * HandlerThread.getLooper waits until the started thread has prepared its looper, so utHandler
     * is bound to a live looper when this returns.
     */
    private void initUtThread() {
        this.utThread = new HandlerThread("YingshiUTThread");
        this.utThread.start();
        this.utHandler = new Handler(this.utThread.getLooper());
    }

    /**
     * Lazily builds the shared instance on the first call. Every caller in this class reaches
     * session state through this one object.
     */
    public static PlayerUtManager getInstance() {
        if (sInstance == null) {
            sInstance = new PlayerUtManager();
        }

        return sInstance;
    }

    /**
     * Clears every per-session field plus the shared UtPublicParams, ad and segment records. It
     * leaves sessionActive and needSendPlayStart false, so onVideoPlay must set both again after
     * calling it. pageName, tsReportMode, definition, the listeners and the heartbeat counters
     * keep their values. videoCodec falls back to "h264", which feeds the bitrate label.
     */
    private void resetState() {
        UtPublicParams.getInstance().reset();
        this.adStatistics.reset();
        this.tsSegmentInfo.reset();
        this.sessionStartTime = 0L;
        this.viewStartTime = 0L;
        this.videoInfoTime = 0L;
        this.adStartTime = 0L;
        this.preparedTime = 0L;
        this.firstPlayTime = 0L;
        this.playStartTime = 0L;
        this.playEndTime = 0L;
        this.draftTimeLen = 0;
        this.draftCount = 0;
        this.paused = false;
        this.pauseStartTime = 0L;
        this.pauseTimeLen = 0;
        this.pauseCount = 0;
        this.buffering = false;
        this.catonStartTime = 0L;
        this.catonTimeLen = 0;
        this.catonCount = 0;
        this.catonArea = "";
        this.playSdTimes = 0;
        this.playHdTimes = 0;
        this.playHd2Times = 0;
        this.playerInfo = "";
        this.windowState = 0;
        this.seekInfo = "";
        this.playSdDuration = 0;
        this.playHdDuration = 0;
        this.playHd2Duration = 0;
        this.seeking = false;
        this.seekStartTime = 0L;
        this.seekDuration = 0;
        this.playComplete = false;
        this.bufferTimeLen = 0;
        this.videoTime = 0;
        this.sessionActive = false;
        this.needSendPlayStart = false;
        this.sdStartTime = 0L;
        this.hdStartTime = 0L;
        this.hd2StartTime = 0L;
        this.httpHeader = "";
        this.videoCodec = "h264";
        this.firstPlayStarted = false;
        this.hasOnPrepared = false;
        this.hasOnError = false;
        this.stopPlaybackPending = false;
        this.avSyncCount = 0;
        this.avSyncPos = "";
        this.avSyncInfo = null;
        this.cdnBytes = -1L;
        this.pcdnBytes = -1L;
        this.pp2pBytes = -1L;
        this.cdnTime = 0L;
        this.pcdnTime = 0L;
        this.pp2pTime = 0L;
        this.retryTimes = 0;
        this.p2pCacheDiskUsedSize = "";
        this.pp2pCacheDiskFree = "";
    }

    /**
     * Sends the segment recorded by onRequestTs. It adds the tsSegmentInfo fields to the common
     * parameters and uses event id 12006.
     */
    private void sendDownTsEvent() {
        SLog.d("UtManager", "sendDownTsEvent");
        HashMap<String, String> hashMap = new HashMap<>();
        UtPublicParams.getInstance().fillParams("3005", hashMap);
        this.tsSegmentInfo.fillParams(hashMap);

        try {
            this.dispatchToListeners(12006, hashMap);
            this.sendHitBuilder(new UTOriginalCustomHitBuilder(this.pageName, 12006, UtPublicParams.getInstance().videoId, UtPublicParams.getInstance().sessionId, null, hashMap));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports one live heartbeat, but only while a session is active. appendSpeedInfo consumes the
     * byte and time counters, so each beat reports only what was downloaded since the previous
     * beat.
     */
    private void sendLiveHeartBeatEvent() {
        SLog.i("UtManager", "sendLiveHeartBeatEvent");
        if (!this.sessionActive) {
            SLog.i("UtManager", "sendLiveHeartBeatEvent isInPlaySession false");
            return;
        }
        HashMap<String, String> hashMap = new HashMap<>();
        UtPublicParams.getInstance().fillParams("3005", hashMap);
        this.appendSpeedInfo(hashMap);
        hashMap.put("lognum", String.valueOf(this.heartBeatCount));
        hashMap.put("ut_send_time", String.valueOf(System.currentTimeMillis()));
        hashMap.put("data_speed", String.valueOf(UtPublicParams.getInstance().downloadSpeed));

        try {
            this.dispatchToListeners(12030, hashMap);
            // app_key is added only after the listeners have run, so they see the map without it.
            // The hit goes out under the alternate key only, with the preceding delay as its third
            // argument.
            hashMap.put("app_key", MTopConfig.appKeyAlt);
            this.sendHitBuilderWithKey(new UTOriginalCustomHitBuilder(this.pageName, 12030, UtPublicParams.getInstance().videoId, UtPublicParams.getInstance().sessionId, String.valueOf(this.heartBeatDelay), hashMap), MTopConfig.appKeyAlt);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lunbo beat. Unlike the live beat, it neither checks sessionActive nor adds speed info, and
     * it is sent under the backup app key.
     */
    private void sendLunboHeartBeatEvent() {
        SLog.i("UtManager", "sendLiveHeartBeatEvent");
        HashMap<String, String> hashMap = new HashMap<>();
        UtPublicParams.getInstance().fillParams("3005", hashMap);
        hashMap.put("lognum", String.valueOf(this.heartBeatCount));
        hashMap.put("ut_send_time", String.valueOf(System.currentTimeMillis()));

        try {
            this.dispatchToListeners(12030, hashMap);
            this.sendHitBuilderWithKey(new UTOriginalCustomHitBuilder(this.pageName, 12030, UtPublicParams.getInstance().videoId, UtPublicParams.getInstance().sessionId, String.valueOf(this.heartBeatDelay), hashMap), MTopConfig.appKeyBackup);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the play-end report from the accumulated counters. It closes any open pause first so
     * time paused up to now is counted.
     */
    private void sendPlayEnd() {
        if (this.playStartTime <= 0L) {
            this.playStartTime = System.currentTimeMillis();
        }

        if (this.playEndTime <= 0L) {
            this.playEndTime = System.currentTimeMillis();
        }

        // Adds an open pause to the total. For example, a pause begun at 10000 and closed at 13500
        // adds 3500 ms.
        if (this.paused && this.pauseStartTime > 0L) {
            this.pauseTimeLen = (int) (this.pauseTimeLen + (System.currentTimeMillis() - this.pauseStartTime));
            this.pauseStartTime = 0L;
        }

        this.paused = false;
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("buffer_time_len", String.valueOf(this.bufferTimeLen));
        hashMap.put("ping_rtt", "");
        hashMap.put("ping_loss", "");
        hashMap.put("http_header", this.httpHeader);
        hashMap.put("total_caton_dur", String.valueOf(this.catonTimeLen));
        hashMap.put("play_start_time", String.valueOf(this.playStartTime / 1000L));
        hashMap.put("play_end_time", String.valueOf(this.playEndTime / 1000L));
        hashMap.put("draft_time_len", String.valueOf(this.draftTimeLen));
        hashMap.put("draft_cnt", String.valueOf(this.draftCount));
        hashMap.put("pause_time_len", String.valueOf(this.pauseTimeLen));
        hashMap.put("pause_cnt", String.valueOf(this.pauseCount));
        hashMap.put("video_time", String.valueOf(this.videoTime));
        hashMap.put("caton_cnt", String.valueOf(this.catonCount));
        hashMap.put("caton_area", this.catonArea);
        hashMap.put("complete", this.playComplete ? "1" : "0");
        hashMap.put("has_onprepared", this.hasOnPrepared ? "1" : "0");
        hashMap.put("has_onerror", this.hasOnError ? "1" : "0");
        hashMap.put("isSupport4K", !SystemProUtils.isSupport4KDevice() ? "0" : "1");
        hashMap.put("CDNDownloadTotalSize", String.valueOf(UtPublicParams.getInstance().lastPlayEndTime));
        hashMap.put("P2PDownloadTotalSize", String.valueOf(UtPublicParams.getInstance().lastPlayStartTime));
        UtPublicParams.getInstance().fillParams("2008", hashMap);
        hashMap.put("ut_send_time", String.valueOf(System.currentTimeMillis()));

        try {
            this.dispatchToListeners(12003, hashMap);
            // The cast to int happens before dividing by 1000. For example, a start of 1000000 and
            // an end of 1095000 give 95 seconds as the hit's third argument.
            int playTime = (int) (this.playEndTime - this.playStartTime) / 1000;
            this.sendHitBuilder(new UTOriginalCustomHitBuilder(this.pageName, 12003, UtPublicParams.getInstance().videoId, UtPublicParams.getInstance().sessionId, String.valueOf(playTime), hashMap));
            SLog.i("UtManager", "sendPlayEnd isLive=" + UtPublicParams.getInstance().isLive);
            // Live sessions send the same event a second time under the alternate key, with
            // app_key added to the map.
            if (UtPublicParams.getInstance().isLive) {
                hashMap.put("app_key", MTopConfig.appKeyAlt);
                this.sendHitBuilderWithKey(new UTOriginalCustomHitBuilder(this.pageName, 12003, UtPublicParams.getInstance().videoId, UtPublicParams.getInstance().sessionId, String.valueOf(playTime), hashMap), MTopConfig.appKeyAlt);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears needSendPlayStart on entry, so the hit is sent at most once per session.
     */
    private void sendPlayStart() {
        this.needSendPlayStart = false;
        // The bitrate label is rebuilt from the current definition, so a definition change made
        // before playback started is reflected.
        UtPublicParams.getInstance().bitrate = this.getDefinitionLabel(this.definition);
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("cost", String.valueOf(this.bufferTimeLen));
        hashMap.put("video_time", String.valueOf(this.videoTime));
        hashMap.put("isSupport4K", SystemProUtils.isSupport4KDevice() ? "1" : "0");
        hashMap.put("isSupportH265", !SystemProUtils.isSupportH265Device() ? "0" : "1");
        UtPublicParams.getInstance().fillParams("2001", hashMap);
        SLog.i("UtManager", "sendPlayStart psid=" + UtPublicParams.getInstance().psid + " bitrate: " + UtPublicParams.getInstance().bitrate);
        hashMap.put("ut_send_time", String.valueOf(System.currentTimeMillis()));
        hashMap.put("retry_times", String.valueOf(this.retryTimes));
        // retry_times is copied into the map before the counter is cleared, so each value is
        // reported once.
        this.retryTimes = 0;

        try {
            this.dispatchToListeners(12002, hashMap);
            this.sendHitBuilder(new UTOriginalCustomHitBuilder(this.pageName, 12002, UtPublicParams.getInstance().videoId, UtPublicParams.getInstance().sessionId, null, hashMap));
            SLog.i("UtManager", "sendPlayStart isLive=" + UtPublicParams.getInstance().isLive);
            if (UtPublicParams.getInstance().isLive) {
                hashMap.put("app_key", MTopConfig.appKeyAlt);
                this.sendHitBuilderWithKey(new UTOriginalCustomHitBuilder(this.pageName, 12002, UtPublicParams.getInstance().videoId, UtPublicParams.getInstance().sessionId, null, hashMap), MTopConfig.appKeyAlt);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stop-playback report. It fills missing start and end times the same way sendPlayEnd does,
     * but does not close an open pause.
     */
    private void sendStopPlayback() {
        HashMap<String, String> hashMap = new HashMap<>();
        UtPublicParams.getInstance().fillParams("19999", hashMap);
        if (this.playStartTime <= 0L) {
            this.playStartTime = System.currentTimeMillis();
        }

        if (this.playEndTime <= 0L) {
            this.playEndTime = System.currentTimeMillis();
        }

        hashMap.put("play_start_time", String.valueOf(this.playStartTime / 1000L));
        hashMap.put("play_end_time", String.valueOf(this.playEndTime / 1000L));
        hashMap.put("video_time", String.valueOf(this.videoTime));
        hashMap.put("complete", this.playComplete ? "1" : "0");
        hashMap.put("has_onprepared", this.hasOnPrepared ? "1" : "0");
        hashMap.put("has_onerror", !this.hasOnError ? "0" : "1");

        try {
            this.dispatchToListeners(19999, hashMap);
            // The third argument is the event name "ott_player_stopplayback" rather than the video
            // id, as with the other 19999 events.
            this.sendHitBuilder(new UTOriginalCustomHitBuilder(this.pageName, 19999, "ott_player_stopplayback", UtPublicParams.getInstance().sessionId, null, hashMap));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the resolution counts and durations, the window-state trail and the seek/pause trail
     * as one event with id 12008.
     */
    private void sendPlayStatistics() {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("play_sd_times", String.valueOf(this.playSdTimes));
        hashMap.put("play_hd_times", String.valueOf(this.playHdTimes));
        hashMap.put("play_hd2_times", String.valueOf(this.playHd2Times));
        SLog.d("UtManager", "playerinfo=" + this.playerInfo);
        hashMap.put("playerinfo", this.playerInfo);
        hashMap.put("seekinfo", this.seekInfo);
        hashMap.put("play_sd_duration", String.valueOf(this.playSdDuration));
        hashMap.put("play_hd_duration", String.valueOf(this.playHdDuration));
        hashMap.put("play_hd2_duration", String.valueOf(this.playHd2Duration));
        hashMap.put("seek_duration", String.valueOf(this.seekDuration));
        UtPublicParams.getInstance().fillParams("2007", hashMap);

        try {
            this.dispatchToListeners(12008, hashMap);
            this.sendHitBuilder(new UTOriginalCustomHitBuilder(this.pageName, 12008, UtPublicParams.getInstance().videoId, UtPublicParams.getInstance().sessionId, null, hashMap));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stamps preparedTime and derives the startup buffer time only once. For example, a session
     * start of 5000 and prepared at 7300 give a bufferTimeLen of 2300. A later prepare keeps the
     * first value because it is already positive.
     */
    private void onPrepared(IVideo video) {
        long now = this.preparedTime = System.currentTimeMillis();
        if (this.bufferTimeLen <= 0) {
            long sessionStartTime = this.sessionStartTime;
            if (sessionStartTime > 0L) {
                this.bufferTimeLen = (int) (now - sessionStartTime);
            }
        }
        this.hasOnPrepared = true;
        this.onFirstFrame();
    }

    /**
     * Counts the pause and opens a pause interval that onRenderStart, or the end-of-session
     * senders, close. A pause at 30000 appends "30000&30000" to seekInfo.
     */
    private void onPause(IVideo video) {
        ++this.pauseCount;
        this.pauseStartTime = System.currentTimeMillis();
        this.paused = true;
        int progress = video.getCurrentPosition();
        if (TextUtils.isEmpty(this.seekInfo)) {
            this.seekInfo = progress + "&" + progress;
        } else {
            this.seekInfo = this.seekInfo + "|" + progress + "&" + progress;
        }
    }

    /**
     * Rendering (re)started. For main content, it closes open pause and stall intervals, credits
     * time to the active resolution tier and sends the pending play-start hit. Ad renders only
     * record duration and the ad flag.
     */
    private void onRenderStart(IVideo video) {
        long now = System.currentTimeMillis();
        UtPublicParams.getInstance().videoAllTime = video.getDuration();
        if (video.isAdPlaying()) {
            this.adStatistics.duration = "" + video.getDuration();
        }

        // The player type is recorded as playStatus: 2, 4 and 5 for the three listed types and 0
        // for any other.
        MediaPlayer.Type type = video.getMediaPlayerType();
        if (type == MediaPlayer.Type.ADO_PLAYER) {
            UtPublicParams.getInstance().playStatus = 2;
        } else if (type == MediaPlayer.Type.DNA_PLAYER) {
            UtPublicParams.getInstance().playStatus = 4;
        } else if (type == MediaPlayer.Type.SOFT_PLAYER) {
            UtPublicParams.getInstance().playStatus = 5;
        } else {
            UtPublicParams.getInstance().playStatus = 0;
        }

        if (video.isAdPlaying()) {
            UtPublicParams.getInstance().isAdPlay = true;
        } else {
            UtPublicParams.getInstance().isAdPlay = false;
            // The first non-ad render fixes the play start if onStartPlay had not already set it.
            if (this.playStartTime <= 0L) {
                this.playStartTime = now;
            }

            if (this.paused) {
                if (this.pauseStartTime > 0L) {
                    this.pauseTimeLen = (int) (this.pauseTimeLen + (now - this.pauseStartTime));
                    this.pauseStartTime = 0L;
                }
            }

            this.paused = false;
            // Closes a stall that onBufferingStart opened. The change-end report for a definition
            // switch is sent only here, while a stall interval is being closed.
            if (this.buffering) {
                if (this.catonStartTime > 0L) {
                    this.catonTimeLen = (int) (this.catonTimeLen + (now - this.catonStartTime));
                    this.catonStartTime = 0L;
                    if (this.definitionChanged) {
                        if (video != null) {
                            VpmLogManager.getInstance().onChangeDefinitionEnd(video.getCodecInfo(), video.getDuration(), 0.0F, video.getSourceBitrate());
                        }

                        this.definitionChanged = false;
                    }
                }
            }

            this.buffering = false;
            this.seeking = false;
            // Only the first nonzero tier stamp is credited, checked in the order sd, hd, hd2. All
            // three stamps are then cleared, so one onDefinitionStart is credited at most once.
            // Example: sdStartTime 4000 with a render at 6500 adds 2500 to playSdDuration.
            if (this.sdStartTime > 0L) {
                this.playSdDuration = (int) (this.playSdDuration + (now - this.sdStartTime));
            } else if (this.hdStartTime > 0L) {
                this.playHdDuration = (int) (this.playHdDuration + (now - this.hdStartTime));
            } else if (this.hd2StartTime > 0L) {
                this.playHd2Duration = (int) (this.playHd2Duration + (now - this.hd2StartTime));
            }

            this.sdStartTime = 0L;
            this.hdStartTime = 0L;
            this.hd2StartTime = 0L;
            // videoTime records the position of the first non-ad render start and is not
            // overwritten afterwards.
            if (this.videoTime <= 0) {
                this.videoTime = video.getCurrentPosition();
            }

            if (this.needSendPlayStart) {
                this.sendPlayStart();
            }
        }

        // Fires onFirstPlayStart once per session. An ad render can trigger it, since this check
        // sits outside the ad branch.
        if (!this.firstPlayStarted) {
            this.firstPlayStarted = true;
            this.onFirstPlayStart();
        }
    }

    /**
     * Maps a definition code to a label with the codec appended. For example, 2 with codec "h264"
     * gives "HD_h264". Code 5 and any unlisted code fall through to "HLS_".
     */
    private String getDefinitionLabel(int mode) {
        String label;
        if (mode == 0) {
            label = "LD_" + this.videoCodec;
        } else if (mode == 1) {
            label = "SD_" + this.videoCodec;
        } else if (mode == 2) {
            label = "HD_" + this.videoCodec;
        } else if (mode == 3) {
            label = "UD_" + this.videoCodec;
        } else if (mode == 4) {
            label = "4K_" + this.videoCodec;
        } else if (mode == 7) {
            label = "HDR_1080_" + this.videoCodec;
        } else if (mode == 8) {
            label = "HDR_4K_" + this.videoCodec;
        } else if (mode == 6) {
            label = "DOLBY_" + this.videoCodec;
        } else if (mode == 9) {
            label = "X_" + this.videoCodec;
        } else {
            label = "HLS_" + this.videoCodec;
        }

        return label;
    }

    /**
     * Opens a new session. It resets all counters, stamps the session start, generates a new
     * session id and fills UtPublicParams from the PlaybackInfo.
     */
    public void onVideoPlay(IVideo video, PlaybackInfo info) {
        this.resetState();
        // These three flags are set after resetState, because resetState leaves the last two
        // false.
        this.stopPlaybackPending = true;
        this.sessionActive = true;
        this.needSendPlayStart = true;
        this.startTime = this.sessionStartTime = System.currentTimeMillis();
        this.definition = info.getDefinition();
        UtPublicParams.getInstance().definition = this.definition;
        UtPublicParams.getInstance().sessionId = generateSessionId();
        // Falls back to the numeric "videoId" in the info's JSON when no filed id is present.
        String videoId = info.getFiledId();
        if (TextUtils.isEmpty(videoId) && info.getJSONObject() != null) {
            videoId = String.valueOf(info.getJSONObject().getLong("videoId"));
        }

        UtPublicParams.getInstance().videoId = videoId;
        // videoFormat is the definition code plus one. For example, definition 2 gives play mode
        // "fix", label "HD_h264" and videoFormat 3.
        UtPublicParams.getInstance().playMode = this.definition == 5 ? "auto" : "fix";
        UtPublicParams.getInstance().bitrate = this.getDefinitionLabel(this.definition);
        UtPublicParams.getInstance().videoFormat = this.definition + 1;
        UtPublicParams.getInstance().playCodes = 200;
        UtPublicParams.getInstance().vt = info.getVideoType();
        // Treated as logged in when any one of the three tokens is non-empty.
        if (TextUtils.isEmpty(info.getYktk()) && TextUtils.isEmpty(info.getAToken()) && TextUtils.isEmpty(info.getPToken())) {
            UtPublicParams.getInstance().isLogin = 0;
        } else {
            UtPublicParams.getInstance().isLogin = 1;
        }

        UtPublicParams.getInstance().isLive = info.isLive();
        UtPublicParams.getInstance().playReason = info.getPlayReason();
        // Video type 1 leaves playType at whatever reset gave it. Type 2 forces live and takes the
        // filed id and URI. Type 3 sets 2 with the URI, type 5 sets 4, and any other type sets 3.
        if (info.getVideoType() != 1) {
            if (info.getVideoType() == 2) {
                UtPublicParams.getInstance().isLive = true;
                UtPublicParams.getInstance().videoId = info.getFiledId();
                UtPublicParams.getInstance().playUrl = info.getVideoUri();
            } else if (info.getVideoType() == 3) {
                UtPublicParams.getInstance().playType = 2;
                UtPublicParams.getInstance().playUrl = info.getVideoUri();
            } else if (info.getVideoType() == 5) {
                UtPublicParams.getInstance().playType = 4;
            } else {
                UtPublicParams.getInstance().playType = 3;
            }
        }

        // Live sessions always end with playType 1, overriding the branch above.
        if (UtPublicParams.getInstance().isLive) {
            UtPublicParams.getInstance().playType = 1;
        }

        this.onPlaybackInit();
    }

    /**
     * Counts a stall only once playback has started and outside a seek. It also records the HTTP
     * header at the moment of the stall.
     */
    public void onBufferingStart(IVideo video) {
        if (this.playStartTime > 0L && !this.seeking) {
            this.buffering = true;
            ++this.catonCount;
            // position bucketed into 5-minute slots
            int area = video.getCurrentPosition() / 1000 / 60 / 5;
            // Example: a stall at position 780000 ms falls in bucket 780000/1000/60/5 = 2.
            if (TextUtils.isEmpty(this.catonArea)) {
                this.catonArea = "" + area;
            } else {
                this.catonArea = this.catonArea + ";" + area;
            }

            this.catonStartTime = System.currentTimeMillis();
            this.httpHeader = video.getHttpHeader();
            if (SLog.isEnable()) {
                SLog.i("UtManager", "http_header=" + this.httpHeader);
            }
        }
    }

    /**
     * Adds the seek time only when onSeekStart opened one. For example, a seek stamped at 20000
     * that completes at 20750 adds 750 ms.
     */
    public void onSeekComplete(IVideo video) {
        if (this.seeking && this.seekStartTime > 0L) {
            this.seekDuration = (int) (this.seekDuration + (System.currentTimeMillis() - this.seekStartTime));
        }

        if (VpmLogManager.getInstance().isSeeking()) {
            VpmLogManager.getInstance().onSeekEnd(video.getCurrentPosition());
        }

        this.seeking = false;
    }

    /**
     * Sends the stop-playback hit only once after each onVideoPlay. Later calls do nothing until
     * the next session arms it again.
     */
    public void reportStopPlayback(IVideo video) {
        if (this.stopPlaybackPending) {
            this.sendStopPlayback();
            this.stopPlaybackPending = false;
        }
    }

    /**
     * The given id goes to UtPublicParams.fillParams, and the map is sent as event 12008.
     * onDrmEvent is its caller.
     */
    private void sendSimpleEvent(String eventId) {
        HashMap<String, String> hashMap = new HashMap<>();
        UtPublicParams.getInstance().fillParams(eventId, hashMap);

        try {
            this.dispatchToListeners(12008, hashMap);
            this.sendHitBuilder(new UTOriginalCustomHitBuilder(this.pageName, 12008, UtPublicParams.getInstance().videoId, UtPublicParams.getInstance().sessionId, null, hashMap));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles a stop. Stopping an ad on a live stream only reports ATC event 2. Stopping main
     * content with remainCount zero or less closes the session with the same reports as
     * onComplete.
     */
    public void onStopPlay(IVideo video, boolean isAd, int remainCount) {
        if (this.sessionActive) {
            if (isAd) {
                if (UtPublicParams.getInstance().isLive) {
                    this.reportATCEvent(2);
                }
            } else {
                UtPublicParams.getInstance().isAdPlay = false;
                // With a positive remainCount the session stays open, so the play-end is not yet
                // sent.
                if (remainCount <= 0) {
                    this.sessionActive = false;
                    if (this.playStartTime <= 0L) {
                        this.playStartTime = System.currentTimeMillis();
                    }

                    if (this.playEndTime <= 0L) {
                        this.playEndTime = System.currentTimeMillis();
                    }

                    if (this.videoTime <= 0) {
                        this.videoTime = video.getCurrentPosition();
                    }

                    if (this.needSendPlayStart) {
                        this.sendPlayStart();
                    }

                    this.sendPlayEnd();
                    this.sendPlayStatistics();
                    this.sendAvSyncDetect((IBaseVideo) video);
                    this.stopVodHeartBeat();
                }
            }
        }

        // The live heartbeat stops on every stop of a live session, ad or not, even when no
        // session is active.
        if (UtPublicParams.getInstance().isLive) {
            this.stopLiveHeartBeat();
        }

        this.paused = false;
        this.buffering = false;
        this.seeking = false;
        // After an ad, startTime restarts so later timing is measured from the end of the ad.
        if (isAd) {
            this.startTime = System.currentTimeMillis();
        }
    }

    /**
     * Schedules the first vod beat five minutes from now. The task then keeps re-posting itself.
     */
    public void startVodHeartBeat() {
        SLog.i("UtManager", "startVodHeartBeat");
        if (OTTPlayer.getHandler() != null) {
            OTTPlayer.getHandler().postDelayed(this.vodHeartBeatTask, 300000L);
        }
    }

    /**
     * Zeroing the counters lets the next startLiveHeartBeat schedule again, starting from a 5 s
     * delay.
     */
    public void stopLiveHeartBeat() {
        SLog.i("UtManager", "stopLiveHeartBeat");
        this.heartBeatCount = 0;
        this.heartBeatDelay = 0;
        if (OTTPlayer.getHandler() != null) {
            OTTPlayer.getHandler().removeCallbacks(this.liveHeartBeatTask);
        }
    }

    /**
     * Sends the argument under timeout_times as a 19999 event named "ott_player_release_timeout".
     */
    public void sendReleaseTimeout(int errorCode) {
        HashMap<String, String> hashMap = new HashMap<>();
        UtPublicParams.getInstance().fillParams("19999", hashMap);
        hashMap.put("timeout_times", String.valueOf(errorCode));

        try {
            this.sendHitBuilder(new UTOriginalCustomHitBuilder(this.pageName, 19999, "ott_player_release_timeout", UtPublicParams.getInstance().sessionId, null, hashMap));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the lunbo beat only when no heartbeat count is running. The first beat comes after 5
     * s.
     */
    public void startLunboHeartBeat() {
        SLog.i("UtManager", "startLunboHeartBeat");
        int heartBeatCount = this.heartBeatCount;
        if (heartBeatCount <= 0) {
            heartBeatCount++;
            this.heartBeatCount = heartBeatCount;
            if (OTTPlayer.getHandler() != null) {
                this.heartBeatDelay = this.computeHeartBeatDelay();
                OTTPlayer.getHandler().postDelayed(this.lunboHeartBeatTask, this.heartBeatDelay * 1000);
            }
        }
    }

    /**
     * Removes any pending vod beat, which also ends its self-rescheduling.
     */
    public void stopVodHeartBeat() {
        SLog.i("UtManager", "stopVodHeartBeat");
        if (OTTPlayer.getHandler() != null) {
            OTTPlayer.getHandler().removeCallbacks(this.vodHeartBeatTask);
        }
    }

    // Extracts the address from a "Via ... PCDN[ip]" header entry; returns "" when absent or malformed.
    private String parsePcdnIp(String header) {
        if (!TextUtils.isEmpty(header)) {
            int viaIndex = header.indexOf("Via");
            int pcdnIndex;
            if (viaIndex >= 0) {
                pcdnIndex = header.indexOf("PCDN[", viaIndex);
            } else {
                pcdnIndex = -1;
            }
            if (viaIndex >= 0 && pcdnIndex > 0) {
                int endIndex = header.indexOf("]", pcdnIndex);
                pcdnIndex += 5;
                String ip = header.substring(pcdnIndex, endIndex);
                if (Pattern.matches("((25[0-5]|2[0-4]\\d|((1\\d{2})|([1-9]?\\d)))\\.){4}", ip + ".")) {
                    return ip;
                }
            }
        }
        return "";
    }

    /**
     * Sends the argument under accCmdType as a 19999 event named "receive_accs_cmd".
     */
    public void sendReceiveAccsCmd(int errorCode) {
        HashMap<String, String> hashMap = new HashMap<>();
        UtPublicParams.getInstance().fillParams("19999", hashMap);
        hashMap.put("accCmdType", String.valueOf(errorCode));

        try {
            this.sendHitBuilder(new UTOriginalCustomHitBuilder(this.pageName, 19999, "receive_accs_cmd", UtPublicParams.getInstance().sessionId, null, hashMap));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Codes 201001000..201004999 and code 32 are not reported.
    private boolean shouldSendError(int error, int subError) {
        // Example: 201002345 gives 201002345/10000 = 20100 and 201002345 % 201000000 = 2345, which
        // lies in the range, so it is not sent. 201006000 leaves 6000 and is sent, and 32 is never
        // sent.
        boolean shouldSend;
        int subCode;
        if (error / 10000 == 20100 && (subCode = error % 201000000) >= 1000 && subCode < 5000) {
            shouldSend = false;
        } else {
            shouldSend = true;
        }
        return error != 32 ? shouldSend : false;
    }

    /**
     * Routes the player's numeric events: 1 ad start, 2 prepared, 3 render start, 4 pause, 6
     * buffering start. Any other code is ignored.
     */
    public void onVideoEvent(IVideo video, int event) {
        if (event == 1) {
            this.onAdStart(video);
        } else if (event == 2) {
            this.onPrepared(video);
        } else if (event == 3) {
            this.onRenderStart(video);
        } else if (event == 4) {
            this.onPause(video);
        } else if (event == 6) {
            this.onBufferingStart(video);
        }
    }

    /**
     * Marks the session active and stamps the first play time once. Main content also fixes
     * playStartTime and starts the live or vod heartbeat. On live streams it reports ATC event 1
     * for content and 3 for an ad.
     */
    public void onStartPlay(IVideo video, boolean isAd, int playMode) {
        this.sessionActive = true;
        UtPublicParams.getInstance().isAdPlay = isAd;
        if (this.firstPlayTime <= 0L) {
            this.firstPlayTime = System.currentTimeMillis();
        }

        if (!isAd) {
            if (this.playStartTime <= 0L) {
                this.playStartTime = System.currentTimeMillis();
            }

            if (UtPublicParams.getInstance().isLive) {
                this.startLiveHeartBeat();
                this.reportATCEvent(1);
            } else {
                this.startVodHeartBeat();
            }
        } else if (UtPublicParams.getInstance().isLive) {
            this.reportATCEvent(3);
        }
    }

    private String trimPcdnIp(String ip) {
        if (!TextUtils.isEmpty(ip)) {
            if (!ip.contains("PCDN")) {
                return ip;
            }
            if (ip.contains(",")) {
                ip = ip.substring(0, ip.indexOf(","));
                return ip;
            }
        }
        ip = "";
        return ip;
    }

    /**
     * Only the first call while the count is 0 schedules a beat. Repeated calls from onStartPlay
     * do not stack beats, and the first beat comes after 5 s.
     */
    public void startLiveHeartBeat() {
        SLog.i("UtManager", "startLiveHeartBeat");
        int heartBeatCount = this.heartBeatCount;
        if (heartBeatCount <= 0) {
            heartBeatCount++;
            this.heartBeatCount = heartBeatCount;
            if (OTTPlayer.getHandler() != null) {
                this.heartBeatDelay = this.computeHeartBeatDelay();
                OTTPlayer.getHandler().postDelayed(this.liveHeartBeatTask, this.heartBeatDelay * 1000);
            }
        }
    }

    /**
     * Reports an ad-block skip as 19999 event "ott_player_ad_block_skip". adStatistics supplies
     * fields for the ad sites TopAdDataManager currently reports.
     */
    public void sendAdBlockSkip() {
        HashMap<String, String> params = new HashMap<>();
        UtPublicParams.getInstance().fillParams("19999", params);
        int curSites = TopAdDataManager.getInstance().getCurrentAdSites();
        this.adStatistics.fillParams(curSites, params);

        try {
            this.dispatchToListeners(19999, params);
            this.sendHitBuilder(new UTOriginalCustomHitBuilder(this.pageName, 19999, "ott_player_ad_block_skip", UtPublicParams.getInstance().sessionId, null, params));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Computes speed for each source as bytes*1000/time/128. For example, 256000 bytes over 2000
     * gives 1000.0. With a time of 0, both bytes and speed are reported as 0, so the -1 sentinel
     * never appears in a hit.
     */
    private void appendSpeedInfo(HashMap<String, String> hashMap) {
        if (hashMap == null) {
            return;
        }
        if (DEBUG) {
            SLog.d("UtManager", "updateSpeedInfo: bytesPp2p=(" + this.pp2pBytes + "," + this.pp2pTime + "); bytesPcdn=(" + this.pcdnBytes + "," + this.pcdnTime + "); bytesCdn=(" + this.cdnBytes + "," + this.cdnTime + ")");
        }

        long cdnBytes = this.cdnBytes;
        long cdnTime = this.cdnTime;
        float pp2pSpeed = 0.0F;
        float cdnSpeed;
        if (cdnTime > 0L) {
            cdnSpeed = cdnBytes * 1000.0F / cdnTime / 128.0F;
        } else {
            cdnBytes = 0L;
            cdnSpeed = 0.0F;
        }

        // Counters are zeroed after each read, so the next heartbeat reports only new downloads.
        this.cdnBytes = 0L;
        this.cdnTime = 0L;
        hashMap.put("cdn_bytes", String.valueOf(cdnBytes));
        hashMap.put("cdn_time", String.valueOf(cdnTime));
        hashMap.put("cdn_speed", String.valueOf(cdnSpeed));
        long pcdnBytes = this.pcdnBytes;
        long pcdnTime = this.pcdnTime;
        float pcdnSpeed;
        if (pcdnTime > 0L) {
            pcdnSpeed = pcdnBytes * 1000.0F / pcdnTime / 128.0F;
        } else {
            pcdnBytes = 0L;
            pcdnSpeed = 0.0F;
        }

        this.pcdnBytes = 0L;
        this.pcdnTime = 0L;
        hashMap.put("pcdn_bytes", String.valueOf(pcdnBytes));
        hashMap.put("pcdn_time", String.valueOf(pcdnTime));
        hashMap.put("pcdn_speed", String.valueOf(pcdnSpeed));
        long pp2pBytes = this.pp2pBytes;
        long pp2pTime = this.pp2pTime;
        if (pp2pTime > 0L) {
            pp2pSpeed = pp2pBytes * 1000.0F / pp2pTime / 128.0F;
        } else {
            pp2pBytes = 0L;
        }

        this.pp2pBytes = 0L;
        this.pp2pTime = 0L;
        hashMap.put("pp2p_bytes", String.valueOf(pp2pBytes));
        hashMap.put("pp2p_time", String.valueOf(pp2pTime));
        hashMap.put("pp2p_speed", String.valueOf(pp2pSpeed));
    }

    /**
     * Stamps when the video view was set up. It is cleared at each session start.
     */
    public void onVideoViewInit(IVideoView videoView) {
        this.viewStartTime = System.currentTimeMillis();
    }

    /**
     * Copies show and user details into UtPublicParams. The album id prefers the program id and
     * falls back to the show id, and both userId and ytId receive the same user id.
     */
    public void onVideoInfoReady(IVideo video, OttVideoInfo videoInfo) {
        this.videoInfoTime = System.currentTimeMillis();
        if (!TextUtils.isEmpty(videoInfo.getProgramId())) {
            UtPublicParams.getInstance().albumId = videoInfo.getProgramId();
        } else {
            UtPublicParams.getInstance().albumId = videoInfo.getShowId();
        }

        UtPublicParams.getInstance().showId = videoInfo.getShowId();
        UtPublicParams.getInstance().isFeeView = !videoInfo.isFree();
        UtPublicParams.getInstance().isTrial = videoInfo.isPreview();
        UtPublicParams.getInstance().freeTime = videoInfo.getPreviewTime();
        UtPublicParams.getInstance().userId = videoInfo.getUserId();
        UtPublicParams.getInstance().ytId = videoInfo.getUserId();
        UtPublicParams.getInstance().isMember = videoInfo.isVip();
    }

    /**
     * Sends the argument under accCmdType as a 19999 event named "accs_cmd_execute".
     */
    public void sendAccsCmdExecute(int completeTime) {
        HashMap<String, String> params = new HashMap<>();
        UtPublicParams.getInstance().fillParams("19999", params);
        params.put("accCmdType", String.valueOf(completeTime));

        try {
            this.sendHitBuilder(new UTOriginalCustomHitBuilder(this.pageName, 19999, "accs_cmd_execute", UtPublicParams.getInstance().sessionId, null, params));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sent outside any session. It uses the page "SDKInit" with null video and session ids and
     * carries the init cost.
     */
    public void sendSdkInit(int completeTime) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("init_cost", String.valueOf(completeTime));
        UtPublicParams.getInstance().fillParams("1010", hashMap);

        try {
            this.dispatchToListeners(12008, hashMap);
            this.sendHitBuilder(new UTOriginalCustomHitBuilder("SDKInit", 12008, null, null, null, hashMap));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Counts a drag, opens a seek interval and appends to the seek trail. For example, at position
     * 40000 with seekFrom 40000 it appends "40000&40000". VpmLogManager gets the target and the
     * current position.
     */
    public void onSeekStart(IVideo video, int seekFrom, int seekTo) {
        ++this.draftCount;
        this.seeking = true;
        this.seekStartTime = System.currentTimeMillis();
        int curTime = video.getCurrentPosition();
        if (TextUtils.isEmpty(this.seekInfo)) {
            this.seekInfo = curTime + "&" + seekFrom;
        } else {
            this.seekInfo = this.seekInfo + "|" + curTime + "&" + seekFrom;
        }

        VpmLogManager.getInstance().onSeekStart(seekTo, curTime);
    }

    /**
     * Matches by identity and returns right after the removal, so the loop never continues on a
     * set it has modified.
     */
    public void removePlayerUtListener(OnPlayerUTListener playerUtLis) {
        if (playerUtLis != null) {
            Iterator<WeakReference<OnPlayerUTListener>> iterator = this.playerUtListeners.iterator();

            while (iterator.hasNext()) {
                WeakReference<OnPlayerUTListener> listenerWeakReference = iterator.next();
                if (listenerWeakReference.get() == playerUtLis) {
                    this.playerUtListeners.remove(listenerWeakReference);
                    return;
                }
            }
        }
    }

    /**
     * Removes any pending lunbo beat and zeroes the shared counters, so either heartbeat can be
     * started again.
     */
    public void stopLunboHeartBeat() {
        SLog.i("UtManager", "stopLunboHeartBeat");
        this.heartBeatCount = 0;
        this.heartBeatDelay = 0;
        if (OTTPlayer.getHandler() != null) {
            OTTPlayer.getHandler().removeCallbacks(this.lunboHeartBeatTask);
        }
    }

    /**
     * The single primary listener is called first, then every weakly held listener that is still
     * reachable. All of them receive the same map object that is then sent.
     */
    public void dispatchToListeners(int argId, HashMap<String, String> args) {
        OnPlayerUTListener listener = this.playerUtListener;
        if (listener != null) {
            listener.onPlayerEvent(argId, args);
        }

        for (WeakReference<OnPlayerUTListener> weakReference : this.playerUtListeners) {
            if (weakReference.get() != null) {
                weakReference.get().onPlayerEvent(argId, args);
            }
        }
    }

    /**
     * Natural end of a session. It fills any missing timing fields, sends the pending play start,
     * play end, statistics and A/V sync reports, and stops the vod heartbeat.
     */
    public void onComplete(IVideo video) {
        if (!this.sessionActive) {
            return;
        }
        this.playComplete = true;
        if (this.playStartTime <= 0L) {
            this.playStartTime = System.currentTimeMillis();
        }

        if (this.playEndTime <= 0L) {
            this.playEndTime = System.currentTimeMillis();
        }

        if (this.videoTime <= 0) {
            this.videoTime = video.getCurrentPosition();
        }

        this.seeking = false;
        this.buffering = false;
        this.seeking = false;
        if (this.needSendPlayStart) {
            this.sendPlayStart();
        }

        this.sendPlayEnd();
        this.sendPlayStatistics();
        this.sendAvSyncDetect((IBaseVideo) video);
        this.stopVodHeartBeat();
        // Cleared last, so a following onStopPlay for the same session finds it inactive and does
        // not report again.
        this.sessionActive = false;
    }

    public void setPlayerUtListener(OnPlayerUTListener playerUtListener) {
        this.playerUtListener = playerUtListener;
    }

    /**
     * Records the error and, while a session is active, reports it in two ways. One is the
     * DRM-specific or mapped error code plus the error-info hit. The other is the VpmLogManager
     * error call, with the best CDN address found.
     */
    public void onError(IVideo video, IMediaError errorCode) {
        this.hasOnError = true;
        if (this.playStartTime <= 0L) {
            this.playStartTime = System.currentTimeMillis();
        }

        if (this.playEndTime <= 0L) {
            this.playEndTime = System.currentTimeMillis();
        }

        if (this.videoTime <= 0 && video != null) {
            this.videoTime = video.getCurrentPosition();
        }

        if (this.sessionActive) {
            if (errorCode != null) {
                ErrorType errorType = errorCode.getErrorType();
                // DRM errors go out as their own events through sendErrorCode. Other errors only
                // map their code into UtPublicParams.
                if (errorType == ErrorType.DRM_MAKE_URL_ERROR) {
                    this.sendErrorCode("drmMakeUrlError", errorCode.getCode());
                } else if (errorType == ErrorType.DRM_PLAY_ERROR) {
                    this.sendErrorCode("drmPlayError", errorCode.getCode());
                } else {
                    UtPublicParams.getInstance().mapErrorCode(errorCode.getCode());
                }
            }

            // The play-start hit is sent before the error details, so the error follows it in the
            // report stream.
            if (this.needSendPlayStart) {
                this.sendPlayStart();
            }

            this.sendErrorInfo(errorCode);
            String netSourceURL;
            if (video != null) {
                netSourceURL = video.getNetSourceURL();
            } else {
                netSourceURL = null;
            }

            if (errorCode != null) {
                int code = errorCode.getCode();
                int extra = errorCode.getExtra();
                String cdnIp = "-1";
                String playUrl = "";
                String header = "";
                String errorReason = "";
                String errorMsg = "";
                if (video != null) {
                    try {
                        if (video instanceof OTTVideoView) {
                            playUrl = ((OTTVideoView) video).getCurrentPlayUrl();
                        } else {
                            playUrl = "";
                        }
                        String envHeader = "";
                        MediaEnvInfo envInfo = errorCode.getMediaEnvInfo();
                        // Env type 1 carries segment download details. They become the JSON error
                        // message, the env URL becomes the reason, and the env name becomes the
                        // first CDN address candidate.
                        if (envInfo != null && envInfo.getEnvType() == 1) {
                            StringBuilder sb = new StringBuilder();
                            if (!TextUtils.isEmpty("")) {
                                sb.append("{\"msg\":\"" + video.getErrorMsg() + "\",");
                            } else {
                                sb.append("{");
                            }
                            if (!TextUtils.isEmpty(playUrl)) {
                                sb.append("\"p_u\":\"" + playUrl + "\",");
                            }
                            sb.append("\"ts_d_info_type\":\"" + envInfo.getEnvType() + "\",")
                                    .append("\"ts_d_error_code\":\"" + envInfo.getLevel() + "\",")
                                    .append("\"ts_d_error_index\":\"" + envInfo.getState() + "\",")
                                    .append("\"ts_d_retry_count\":\"" + envInfo.getFlags() + "\",")
                                    .append("\"ts_d_ip\":\"" + envInfo.getName() + "\",")
                                    .append("\"ts_d_error_bw\":\"" + envInfo.getTimestamp() + "\"")
                                    .append("}");
                            cdnIp = envInfo.getName();
                            errorMsg = sb.toString();
                            errorReason = envInfo.getUrl();
                            envHeader = envInfo.getTag();
                            if (TextUtils.isEmpty(netSourceURL)) {
                                netSourceURL = envInfo.getExtra("proxy_ts_url");
                            }
                            if (TextUtils.isEmpty(cdnIp) || "127.0.0.1".equals(cdnIp) || "-1".equals(cdnIp)) {
                                String pcdnIp = this.parsePcdnIp(envHeader);
                                if (!TextUtils.isEmpty(pcdnIp)) {
                                    SLog.i("UtManager", "get error cdnip from header1=" + pcdnIp);
                                    cdnIp = pcdnIp;
                                }
                            }
                        }

                        // Without env details, the message is built from the player's error text.
                        // For example, "timeout" with an empty play URL gives {"msg":"timeout"}.
                        if (TextUtils.isEmpty(errorMsg)) {
                            StringBuilder msgBuilder = new StringBuilder().append("{\"msg\":\"").append(video.getErrorMsg());
                            String tail = "\"}";
                            if (!TextUtils.isEmpty(playUrl)) {
                                tail = new StringBuilder().append("\", \"p_u\":\"").append(playUrl).append("\"}").toString();
                            }
                            errorMsg = msgBuilder.append(tail).toString();
                        }
                        if (!TextUtils.isEmpty(video.getErrorReason())) {
                            errorReason = video.getErrorReason();
                        }

                        // The player's own HTTP header takes precedence over the env tag as the
                        // reported header.
                        String videoHeader = video.getHttpHeader();
                        if (!TextUtils.isEmpty(videoHeader)) {
                            header = videoHeader;
                        } else {
                            header = envHeader;
                        }
                        // Second fallback: parse the Via entry of the player's own header.
                        if (TextUtils.isEmpty(cdnIp) || "127.0.0.1".equals(cdnIp) || "-1".equals(cdnIp)) {
                            String pcdnIp = this.parsePcdnIp(videoHeader);
                            if (!TextUtils.isEmpty(pcdnIp)) {
                                SLog.i("UtManager", "get error cdnip from header2=" + pcdnIp);
                                cdnIp = pcdnIp;
                            }
                        }

                        // Fall back to the proxy's record of the last failed CDN address.
                        if (TextUtils.isEmpty(cdnIp) || "127.0.0.1".equals(cdnIp) || "-1".equals(cdnIp)) {
                            try {
                                JSONObject object = new JSONObject();
                                object.put("m3u8", playUrl);
                                object.put("lastFailCdnIp", System.currentTimeMillis());
                                String proxyIp = (String) PlayerProxyClient.getPlayerProxyClient().getProxyProperty(object);
                                SLog.i("UtManager", "try to get error cdnip from shuttle=" + cdnIp);
                                if (!TextUtils.isEmpty(proxyIp)) {
                                    cdnIp = proxyIp;
                                }
                            } catch (Throwable ignored) {
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Codes filtered out by shouldSendError skip VpmLogManager but still count toward
                // the other reports.
                if (this.shouldSendError(code, extra)) {
                    VpmLogManager.getInstance().onVideoError(code, errorMsg, extra, errorReason, cdnIp, playUrl, netSourceURL, header);
                }
            }
        }

        // These steps run whether or not a session was active, so both heartbeats stop on every
        // error.
        this.sendPlayEnd();
        this.sendAvSyncDetect((IBaseVideo) video);
        this.stopLiveHeartBeat();
        this.stopVodHeartBeat();
        this.sessionActive = false;
    }

    /**
     * Counts a start for tier 1, 2 or 3 and stamps it. onRenderStart later credits the elapsed
     * time. Any other progressType is ignored.
     */
    public void onDefinitionStart(IVideo video, int progressType) {
        long now = System.currentTimeMillis();
        if (progressType == 1) {
            ++this.playSdTimes;
            this.sdStartTime = now;
        } else if (progressType == 2) {
            ++this.playHdTimes;
            this.hdStartTime = now;
        } else if (progressType == 3) {
            ++this.playHd2Times;
            this.hd2StartTime = now;
        }
    }

    /**
     * Updates the definition and every value derived from it. Switching from 2 to 4 sets
     * definitionChanged, the label "4K_" plus the codec, and videoFormat 5.
     */
    public void onDefinitionChanged(IVideo video, boolean switchSuc, int definition) {
        this.definitionChanged = this.definition != definition;
        this.definition = definition;
        UtPublicParams.getInstance().definition = this.definition;
        UtPublicParams.getInstance().playMode = this.definition == 5 ? "auto" : "fix";
        UtPublicParams.getInstance().bitrate = this.getDefinitionLabel(definition);
        UtPublicParams.getInstance().videoFormat = definition + 1;
    }

    /**
     * DRM URL and DRM play events become simple events, with ids "4002" and "4003" passed to
     * fillParams.
     */
    public void onDrmEvent(IVideo video, IMediaMTopInfo mtopInfo, VideoEvent event) {
        if (event == VideoEvent.DRM_MAKE_URL) {
            this.sendSimpleEvent("4002");
        } else if (event == VideoEvent.DRM_PLAY) {
            this.sendSimpleEvent("4003");
        }
    }

    /**
     * Accepts only InfoExtend payloads. It records the segment's CDN address and, when the bitrate
     * word carries no error, its timings and size.
     */
    public void onRequestTs(IVideo video, Object extraObj) {
        boolean isInfoExtend = extraObj instanceof InfoExtend;
        if (!isInfoExtend) {
            return;
        }
        String traceId = "";
        long bw;
        long fs;
        long fb;
        long lb;
        long dur;
        long size;
        if (isInfoExtend) {
            InfoExtend info = (InfoExtend) extraObj;
            bw = info.getTsBitRate();
            fs = info.getTsFirstSendTime();
            fb = info.getTsFirstBackTime();
            lb = info.getTsLastBackTime();
            dur = info.getTsDuration();
            size = info.getTsLength();
            String ip = info.getTsIp();
            if (SLog.isEnable()) {
                SLog.i("UtManager", "onRequestTs tsIp=" + ip);
            }

            // A PCDN-marked address is trimmed to its part before the comma, or emptied, by
            // trimPcdnIp.
            UtPublicParams.getInstance().cdnIp = this.trimPcdnIp(ip);
        } else {
            InfoExtend info = (InfoExtend) extraObj;
            bw = info.getTsBitRate();
            fs = info.getTsFirstSendTime();
            fb = info.getTsFirstBackTime();
            lb = info.getTsLastBackTime();
            dur = info.getTsDuration();
            size = info.getTsLength();
            traceId = info.getTraceId();
            String url = video.getNetSourceURL();
            String cdnIp = null;
            if (url != null && !url.equals("") && url.contains("IP:")) {
                cdnIp = url.substring(url.indexOf("IP:") + 3, url.indexOf(","));
            } else {
                SLog.e("UtManager", "onRequestTs:getNetSourceURL null===");
            }

            if (!TextUtils.isEmpty(cdnIp)) {
                UtPublicParams.getInstance().cdnIp = cdnIp;
            }
        }

        if (SLog.isEnable()) {
            SLog.i("UtManager", "onRequestTs cdnIp=" + UtPublicParams.getInstance().cdnIp);
        }

        // the top byte carries an error number, the lower 56 bits the bitrate
        long len = bw << 8 >> 8;
        // Example: a word whose top byte is 0 and lower bits are 1500000 is stored with bitRate
        // 1500000. Any nonzero top byte drops the segment entirely.
        if ((int) (bw >> 56) == 0) {
            TsSegmentInfo segmentInfo = this.tsSegmentInfo;
            segmentInfo.bitRate = len;
            segmentInfo.firstBtime = fb;
            segmentInfo.lastBtime = lb;
            segmentInfo.sendTime = fs;
            segmentInfo.duration = dur;
            segmentInfo.length = size;
            segmentInfo.traceId = traceId;
            // The per-session segment count and total length grow only for accepted segments.
            UtPublicParams.getInstance().tsCount += 1L;
            UtPublicParams.getInstance().tsLength += size;
            if (this.tsReportMode == 2) {
                this.sendDownTsEvent();
            }
        }
    }

    /**
     * Adds the common parameters into the caller's map and sends it as 19999 event "u_load_time".
     * No listeners are called.
     */
    public void sendLoadTime(HashMap<String, String> hashMap) {
        UtPublicParams.getInstance().fillParams("19999", hashMap);

        try {
            this.sendHitBuilder(new UTOriginalCustomHitBuilder(this.pageName, 19999, "u_load_time", UtPublicParams.getInstance().sessionId, null, hashMap));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null error still sends event 12010, carrying only the common parameters.
     */
    private void sendErrorInfo(IMediaError error) {
        HashMap<String, String> hashMap = new HashMap<>();
        if (error != null) {
            hashMap.put("error_code", String.valueOf(error.getCode()));
            hashMap.put("error_msg", error.getErrorMsg());
            hashMap.put("error_reason", error.getErrorReason());
            hashMap.put("error_type", String.valueOf(error.getErrorType()));
            hashMap.put("error_extra", String.valueOf(error.getExtra()));
            hashMap.put("network_available", NetworkManager.isNetworkAvailable(OTTPlayer.getAppContext()) ? "1" : "0");
            hashMap.put("has_onprepared", !this.hasOnPrepared ? "0" : "1");
        }

        UtPublicParams.getInstance().fillParams("4001", hashMap);

        try {
            this.dispatchToListeners(12010, hashMap);
            this.sendHitBuilder(new UTOriginalCustomHitBuilder(this.pageName, 12010, UtPublicParams.getInstance().videoId, UtPublicParams.getInstance().sessionId, null, hashMap));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Example: the first call with no flags records "1". A later call with hardwareDecode at 4000
     * ms after firstPlayTime makes it "1&4000|2". A call repeating the current state changes
     * nothing.
     */
    public void updateWindowState(boolean hardwareDecode, boolean dnaSeReboot) {
        int state;
        if (hardwareDecode) {
            state = 2;
        } else if (dnaSeReboot) {
            state = 3;
        } else {
            state = 1;
        }
        int windowState = this.windowState;
        if (windowState <= 0) {
            this.windowState = state;
            this.playerInfo = String.valueOf(state);
        } else if (state != windowState) {
            this.windowState = state;
            // Elapsed time is measured from firstPlayTime and is 0 if playback has not started
            // yet.
            int elapsed = this.firstPlayTime > 0L ? (int) (System.currentTimeMillis() - this.firstPlayTime) : 0;
            this.playerInfo = this.playerInfo + "&" + elapsed + "|" + this.windowState;
        }

        SLog.d("UtManager", "updateWindowState isFullscreen=" + hardwareDecode + " isFloat=" + dnaSeReboot + " playerinfo=" + this.playerInfo);
    }

    /**
     * Stores the proxy's cache disk sizes only from events whose ts_proxy_extra equals the marker
     * checked below. A null map is ignored.
     */
    public void onProxyInfo(String errorCode, Map<String, String> eventMap) {
        if (eventMap == null) {
            return;
        }
        if (eventMap.containsKey("ts_proxy_extra") && "99862".equals(eventMap.get("ts_proxy_extra"))) {
            this.p2pCacheDiskUsedSize = eventMap.get("p2p_cache_disk_used_size");
            this.pp2pCacheDiskFree = eventMap.get("pp2p_cache_disk_free");
        }
    }

    /**
     * Credits a downloaded segment to a source. Source 2 is pp2p and 1 is pcdn. Any other source
     * is split: flag bytes go to pp2p, mergeSlice bytes to pcdn, and the rest to cdn, which alone
     * receives costTime.
     */
    public void updateTsSpeedInfo(long size, long costTime, int source, int flag, int mergeSlice) {
        if (this.cdnBytes < 0L) {
            this.cdnBytes = 0L;
            this.pcdnBytes = 0L;
            this.pp2pBytes = 0L;
            this.cdnTime = 0L;
            this.pcdnTime = 0L;
            this.pp2pTime = 0L;
        }

        if (source == 2) {
            this.pp2pBytes += size;
            this.pp2pTime += costTime;
        } else if (source == 1) {
            this.pcdnBytes += size;
            this.pcdnTime += costTime;
        } else {
            if (flag > 0) {
                this.pp2pBytes += flag;
                size -= flag;
                if (DEBUG) {
                    SLog.d("UtManager", "updateTsSpeedInfo: some data is from pp2p=" + flag);
                }
            }

            if (mergeSlice > 0) {
                this.pcdnBytes += mergeSlice;
                size -= mergeSlice;
                if (DEBUG) {
                    SLog.d("UtManager", "updateTsSpeedInfo: some data is from pcdn=" + mergeSlice);
                }
            }

            // Example: size 1000, flag 300 and mergeSlice 200 leave 500 for cdn. Size 100 with
            // flag 300 goes negative and is clamped to 0.
            long dataSize = size >= 0L ? size : 0L;
            this.cdnBytes += dataSize;
            this.cdnTime += costTime;
        }

        if (DEBUG) {
            SLog.d("UtManager", "updateTsSpeedInfo: bytesPp2p=(" + this.pp2pBytes + "," + this.pp2pTime + "); bytesPcdn=(" + this.pcdnBytes + "," + this.pcdnTime + "); bytesCdn=(" + this.cdnBytes + "," + this.cdnTime + ")");
        }
    }

    /**
     * The key becomes the event id passed to fillParams, and the code is sent under errorCode as
     * event 12008.
     */
    private void sendErrorCode(String key, int code) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("errorCode", String.valueOf(code));
        UtPublicParams.getInstance().fillParams(key, hashMap);

        try {
            this.dispatchToListeners(12008, hashMap);
            this.sendHitBuilder(new UTOriginalCustomHitBuilder(this.pageName, 12008, UtPublicParams.getInstance().videoId, UtPublicParams.getInstance().sessionId, null, hashMap));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the device id and the three codes into the map as shown and sends it as event 12008
     * with the common "4004" parameters.
     */
    public void sendDeviceStatus(String deviceId, int code, int errorCode, int extra) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("deviceId", deviceId);
        hashMap.put("statusId", String.valueOf(code));
        hashMap.put("extra", String.valueOf(errorCode));
        hashMap.put("errorCode", String.valueOf(extra));
        UtPublicParams.getInstance().fillParams("4004", hashMap);

        try {
            this.dispatchToListeners(12008, hashMap);
            this.sendHitBuilder(new UTOriginalCustomHitBuilder(this.pageName, 12008, UtPublicParams.getInstance().videoId, UtPublicParams.getInstance().sessionId, null, hashMap));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports an ad block with its block time, plus the adStatistics fields for the current ad
     * sites.
     */
    public void sendAdBlock(long blockTime) {
        HashMap<String, String> params = new HashMap<>();
        UtPublicParams.getInstance().fillParams("19999", params);
        params.put("block_time", String.valueOf(blockTime));
        int curSites = TopAdDataManager.getInstance().getCurrentAdSites();
        this.adStatistics.fillParams(curSites, params);

        try {
            this.dispatchToListeners(19999, params);
            this.sendHitBuilder(new UTOriginalCustomHitBuilder(this.pageName, 19999, "ott_player_ad_block", UtPublicParams.getInstance().sessionId, null, params));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the failed segment's env details into the map when present and sends 19999 event
     * "ott_player_skip_ts_error".
     */
    public void sendSkipTsError(MediaEnvInfo envInfo) {
        SLog.d("UtManager", "sendSkipTsError");
        HashMap<String, String> hashMap = new HashMap<>();
        UtPublicParams.getInstance().fillParams("19999", hashMap);
        if (envInfo != null) {
            hashMap.put("ts_d_info_type", String.valueOf(envInfo.getEnvType()));
            hashMap.put("ts_d_error_code", String.valueOf(envInfo.getLevel()));
            hashMap.put("ts_d_error_index", String.valueOf(envInfo.getState()));
            hashMap.put("ts_d_retry_count", String.valueOf(envInfo.getFlags()));
            hashMap.put("ts_d_ip", String.valueOf(envInfo.getName()));
            hashMap.put("ts_d_error_bw", String.valueOf(envInfo.getTimestamp()));
        }

        try {
            this.dispatchToListeners(19999, hashMap);
            this.sendHitBuilder(new UTOriginalCustomHitBuilder(this.pageName, 19999, "ott_player_skip_ts_error", UtPublicParams.getInstance().sessionId, null, hashMap));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds the common parameters into the caller's map and sends it under the given event name. No
     * listeners are called.
     */
    public void sendCustomEvent(String errorName, HashMap<String, String> errorMsg) {
        UtPublicParams.getInstance().fillParams("19999", errorMsg);

        try {
            this.sendHitBuilder(new UTOriginalCustomHitBuilder(this.pageName, 19999, errorName, UtPublicParams.getInstance().sessionId, null, errorMsg));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends only if onAvSyncDetected recorded at least one detection. It carries the count, the
     * position trail, the last detail string and the current URL and player type.
     */
    public void sendAvSyncDetect(IBaseVideo video) {
        if (this.avSyncCount > 0) {
            SLog.d("UtManager", "sendAvSyncDetect");
            HashMap<String, String> hashMap = new HashMap<>();
            UtPublicParams.getInstance().fillParams("19999", hashMap);
            hashMap.put("av_sync_cnt", String.valueOf(this.avSyncCount));
            hashMap.put("av_sync_pos", this.avSyncPos);
            String avSyncInfo = this.avSyncInfo;
            if (avSyncInfo != null) {
                hashMap.put("av_sync_info", avSyncInfo);
            }

            hashMap.put("video_url", video.getCurrentPlayUrl());
            hashMap.put("player_type", "" + video.getMediaPlayerType());

            try {
                this.sendHitBuilder(new UTOriginalCustomHitBuilder(this.pageName, 19999, "ott_player_av_sync_detect", UtPublicParams.getInstance().sessionId, null, hashMap));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Appends each position with a trailing "|". For example, detections at 12000 and 45000 give
     * "12000|45000|". Only the latest non-null extra is kept.
     */
    public void onAvSyncDetected(IBaseVideo video, TsSegmentInfo info, Object extra) {
        this.avSyncCount++;
        this.avSyncPos = this.avSyncPos + String.valueOf(video.getCurrentPosition()) + "|";
        if (extra != null) {
            this.avSyncInfo = extra.toString();
        }
    }

    /**
     * Sends the URL under video_id, the error code, and isError as use_proxy.
     */
    public void sendProxySwitchError(String url, int errorCode, boolean isError) {
        HashMap<String, String> hashMap = new HashMap<>();
        UtPublicParams.getInstance().fillParams("19999", hashMap);
        hashMap.put("video_id", url);
        hashMap.put("error_code", String.valueOf(errorCode));
        hashMap.put("use_proxy", isError ? "1" : "0");

        try {
            this.sendHitBuilder(new UTOriginalCustomHitBuilder(this.pageName, 19999, "ott_player_proxy_switch_error", UtPublicParams.getInstance().sessionId, null, hashMap));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the config error's code and message pair as 19999 event
     * "ott_player_cloud_config_error".
     */
    public void sendCloudConfigError(String code, String msg, String subCode, String subMsg) {
        HashMap<String, String> hashMap = new HashMap<>();
        UtPublicParams.getInstance().fillParams("19999", hashMap);
        hashMap.put("code", code);
        hashMap.put("msg", msg);
        hashMap.put("sub_code", subCode);
        hashMap.put("sub_msg", subMsg);
        hashMap.put("sub_msg", subMsg);
        hashMap.put("sub_msg", subMsg);

        try {
            this.sendHitBuilder(new UTOriginalCustomHitBuilder(this.pageName, 19999, "ott_player_cloud_config_error", UtPublicParams.getInstance().sessionId, null, hashMap));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the response code and the command type as 19999 event "receive_accs_response".
     */
    public void sendReceiveAccsResponse(int completeTime, int errorCode) {
        HashMap<String, String> hashMap = new HashMap<>();
        UtPublicParams.getInstance().fillParams("19999", hashMap);
        hashMap.put("accsResponseCode", String.valueOf(errorCode));
        hashMap.put("accsCmdType", String.valueOf(completeTime));

        try {
            this.sendHitBuilder(new UTOriginalCustomHitBuilder(this.pageName, 19999, "receive_accs_response", UtPublicParams.getInstance().sessionId, null, hashMap));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the first argument under channel_id and the session's videoTime under vid.
     */
    public void sendPlaybackVodLive(long videoAllTime, String videoDuration) {
        HashMap<String, String> hashMap = new HashMap<>();
        UtPublicParams.getInstance().fillParams("19999", hashMap);
        hashMap.put("channel_id", String.valueOf(videoAllTime));
        hashMap.put("vid", String.valueOf(this.videoTime));

        try {
            this.sendHitBuilder(new UTOriginalCustomHitBuilder(this.pageName, 19999, "playback_vod_live", UtPublicParams.getInstance().sessionId, null, hashMap));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the argument under decode_error as 19999 event "h265_decode".
     */
    public void sendH265DecodeError(String completeTime) {
        HashMap<String, String> hashMap = new HashMap<>();
        UtPublicParams.getInstance().fillParams("19999", hashMap);
        hashMap.put("decode_error", completeTime);

        try {
            this.sendHitBuilder(new UTOriginalCustomHitBuilder(this.pageName, 19999, "h265_decode", UtPublicParams.getInstance().sessionId, null, hashMap));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * ATC events always use the page "PAGE_ATC" and the name "EVENT_ATC_LOG". They add the player
     * user agent, device type "TV" and Build.BRAND to the common parameters.
     */
    public void reportATCEvent(int errorCode) {
        SLog.d("UtManager", "reportATCEvent eventType=" + errorCode);
        HashMap<String, String> hashMap = new HashMap<>();
        UtPublicParams.getInstance().fillParams("19999", hashMap);
        hashMap.put("log_type", String.valueOf(errorCode));
        hashMap.put("ua", OTTPlayer.getUserAgent());
        hashMap.put("dev_type", "TV");
        hashMap.put("brand", Build.BRAND);

        try {
            this.dispatchToListeners(19999, hashMap);
            this.sendHitBuilder(new UTOriginalCustomHitBuilder("PAGE_ATC", 19999, "EVENT_ATC_LOG", UtPublicParams.getInstance().sessionId, null, hashMap));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null map is ignored. The given key becomes the page name and eventType is used both as the
     * listener id and as the hit event id.
     */
    public void sendEvent(String key, int eventType, String name, HashMap<String, String> keyMap) {
        if (keyMap == null) {
            return;
        }
        UtPublicParams.getInstance().fillParams("19999", keyMap);

        try {
            this.dispatchToListeners(eventType, keyMap);
            this.sendHitBuilder(new UTOriginalCustomHitBuilder(key, eventType, name, null, null, keyMap));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends under the player's default UT app key.
     */
    private void sendHitBuilder(UTHitBuilders.UTHitBuilder builder) {
        this.sendHitBuilderWithKey(builder, OTTPlayer.getUTAppKey());
    }

    /**
     * Builds the parameter map, stamps app version and package when app info is available, then
     * sends it under the given key.
     */
    private void sendHitBuilderWithKey(UTHitBuilders.UTHitBuilder builder, final String appKey) {
        final Map<String, String> paramsMap = builder.build();
        if (paramsMap != null && OTTPlayer.getCurAppInfo() != null) {
            paramsMap.put("version_code", String.valueOf(OTTPlayer.getCurAppInfo().versionCode));
            paramsMap.put("package_name", OTTPlayer.getCurAppInfo().packageName);
        }

        if (logHitBuilders) {
            StringBuilder sb = new StringBuilder();
            String page = paramsMap.get("PAGE");
            String eventId = paramsMap.get("EVENTID");
            String videoId = paramsMap.get("ARG1");
            String sessionId = paramsMap.get("ARG2");
            sb.append("pageName=");
            sb.append(page);
            sb.append("|");
            sb.append("eventId=");
            sb.append(eventId);
            sb.append("|");
            sb.append("videoId=");
            sb.append(videoId);
            sb.append("|");
            sb.append("session_id=");
            sb.append(sessionId);
            sb.append("|");

            for (String key : paramsMap.keySet()) {
                sb.append(key);
                sb.append("=");
                sb.append(paramsMap.get(key));
                sb.append("|");
            }

            AppLog.debug("UtManager", "sendUTBuilder:" + sb.toString());
        }

        // UT sending is moved off the main thread when possible
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            // On the main thread the send is posted to the UT thread. Without a handler it is sent
            // inline, and other threads send inline.
            AppLog.debug("UtManager", "current thread is uithread");
            Handler utHandler = this.utHandler;
            if (utHandler != null) {
                utHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        AppLog.debug("UtManager", "execute runnnable ut send");
                        // appKey and paramsMap are final, so the posted runnable sends exactly the
                        // map built above.
                        UTAnalytics.getInstance().getTrackerByAppkey(appKey).send(paramsMap);
                    }
                });
            } else {
                AppLog.debug("UtManager", "mUtHandler is null");
                UTAnalytics.getInstance().getTrackerByAppkey(appKey).send(paramsMap);
            }
        } else {
            UTAnalytics.getInstance().getTrackerByAppkey(appKey).send(paramsMap);
        }
    }

    public OnPlayerUTListener getPlayerUtListener() {
        return this.playerUtListener;
    }

    /**
     * Adds the listener only if no held reference already points to the same object, compared by
     * identity.
     */
    public void addPlayerUtListener(OnPlayerUTListener playerUtLis) {
        if (playerUtLis != null) {
            boolean has = false;
            for (WeakReference<OnPlayerUTListener> listenerWeakReference : this.playerUtListeners) {
                if (listenerWeakReference.get() == playerUtLis) {
                    has = true;
                    break;
                }
            }

            if (!has) {
                this.playerUtListeners.add(new WeakReference<>(playerUtLis));
            }
        }
    }

    /**
     * Called from onRenderStart the first time rendering starts in a session.
     */
    private void onFirstPlayStart() {
    }

    /**
     * Called from onPrepared each time the player reports prepared.
     */
    private void onFirstFrame() {
    }

    /**
     * Called as the last step of onVideoPlay.
     */
    private void onPlaybackInit() {
    }

    /**
     * Called by every vod heartbeat tick before it reschedules.
     */
    private void onVodHeartBeat() {
    }

    public void updateSendingQueue(int sendingQueueSize, HashMap<String, String> hashMap) {
    }

    public void updatePlayOption(PlayOption option) {
    }

    public void sendProxyState(String url, int errorCode, boolean useProxy, boolean isError) {
    }

    public void updateArgs(HashMap<String, String> args) {
    }

    public void updateDuration(int duration) {
    }

    public void updateCompleteTime(int completeTime) {
    }
}
