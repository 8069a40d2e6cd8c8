/*
 * Gathers playback measurements and sends them as monitoring reports: vv begin and end statistics,
 * heartbeats, P2P download and upload reports, stall (impairment) reports, definition changes and
 * errors. One shared instance holds the state. onVideoToPlay resets the per-video part, player
 * callbacks fill it in, and the commit methods read it. Stall starts and ends run in order on a
 * handler thread. Ad-start, preparing-end and first-frame work runs as background tasks under the
 * class lock. Proxy ts updates feed the download counters and complete stalls parked in
 * impairmentList. Gates on isSendVVBegin and the first-frame flags tie each measurement to a stage
 * of playback.
 */
package com.yunos.tv.player.ut.vpm;

import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.motu.videoplayermonitor.model.MotuMediaType;
import com.alibaba.motu.videoplayermonitor.model.MotuVideoCode;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.calbetra.m3u8Proxy.PlayerProxyClient;
import com.calbetra.m3u8Proxy.SceneUtil;
import com.youku.aliplayercore.AliPlayerType;
import com.yunos.tv.common.network.NetworkManager;
import com.yunos.tv.common.utils.OTTBrand;
import com.yunos.tv.player.OTTPlayer;
import com.yunos.tv.player.config.OttSystemConfig;
import com.yunos.tv.player.data.TopAdDataManager;
import com.yunos.tv.player.log.SLog;
import com.yunos.tv.player.manager.OttAbilityManager;
import com.yunos.tv.player.tools.SystemProUtils;

import lib.player.core.common.system.SystemPropertyUtil;
import ott.common.lib.core.util.BackgroundTaskRunner;
import lib.player.core.common.task.SplitTimer;
import app.device.CloudPlayerConfig;
import app.player.proxy.TsProxyManager;
import app.tv.diagnostics.PlayerUtManager;
import app.tv.diagnostics.UtPublicParams;
import lib.player.core.media.stat.monitor.DefinitionChangeInfo;
import lib.player.core.media.stat.monitor.DefinitionChangeMediaInfo;
import lib.player.core.media.stat.monitor.DefinitionChangeStatistics;
import video.vpm.monitor.JsonStatisticsInfo;
import lib.player.core.media.stat.monitor.MonitorCommitter;
import video.vpm.monitor.MonitorConfig;
import video.vpm.monitor.PlaySceneInfo;
import video.vpm.monitor.VideoInfoImpl;
import video.vpm.monitor.VodStatistics;
import lib.player.core.media.stat.monitor.VpmCommitter;
import lib.video.monitor.info.PlayMediaInfo;
import lib.video.monitor.info.PlayStatisticsInfo;
import lib.video.monitor.info.base.PlayMediaBase;
import lib.video.monitor.info.error.PlayErrorInfo;
import lib.video.monitor.info.impairment.PlayImpairmentInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * Two monitors are in use. The class object guards the open impairment, impairmentList, the ad and
 * first-frame timings and the preparing flags. The instance lock guards lookups and inserts in
 * playScenes. Both are reentrant, so methods such as videoPlayBeforeStart can call onAdEnd while
 * already holding the class lock.
 */
public class VpmLogManager {

    /**
     * Created on first use by getInstance. Several methods call getInstance() instead of using
     * this, and both reach the same object once it exists.
     */
    public static VpmLogManager instance;

    /**
     * One hour in milliseconds (60 × 60 × 1000 = 3,600,000). cleanExpiredScenes compares each
     * scene's age on the elapsedRealtime clock against this value.
     */
    public static final int MAX_SCENE_AGE = 1 * 60 * 60 * 1000;// 场景的最大生存时长,超过这个时长的场景会被清除
    /**
     * 10,000 ms. setHeartBeat and setPp2pHeartBeat raise any positive interval below this floor to
     * it.
     */
    public static final long MIN_HEARTBEAT_INTERVAL = 10 * 1000; // 心跳统计信息的最小间隔
    /**
     * 180,000 ms, three minutes. In onPlayResume, a pause gap is added to the ad play duration
     * only when it is positive and shorter than this.
     */
    public static final long MAX_PAUSE_GAP = 30 * 1000 * 6;
    public static final String TAG = "VpmLogManager";

    /**
     * Set to the current elapsed time by onPlayResume, resetPauseTimes and onVideoToPlay.
     * onPlayResume uses it as the end of the gap it measures.
     */
    public long lastPauseTime;
    /**
     * Start mark for the gap that onPlayResume adds to ad_play_duration. It is moved to now after
     * each resume, by resetPauseTimes and by onVideoToPlay, so each gap runs from the previous
     * mark.
     */
    public long pausePlayStartTime;

    /**
     * Filled by getBrandName on first use and then reused for every report.
     */
    public OTTBrand ottBrand;
    /**
     * Filled by getDevModel. An empty value triggers a fresh system-property lookup on the next
     * call.
     */
    public String devModel;

    /**
     * Media info backed by a JSON object. Every getter falls back to a fixed default when its key
     * is absent, so a report can be built before the upper layer has filled anything in.
     */
    public class MediaInfo2 extends JsonStatisticsInfo implements IMediaInfo {

        /**
         * The checked Exception comes from the superclass constructor. onVideoToPlay creates one
         * of these for every video inside its try block.
         */
        public MediaInfo2() throws Exception {
            super();
        }

        /**
         * onVideoToPlay stores 1 for live and 0 otherwise. toMediaType turns the number into the
         * enum used by the reports.
         */
        @Override
        public int getMediaType() {
            return getJson().optInt("media_type", 0);//点播
        }

        @Override
        public String getSourceIdentity() {
            return getJson().optString("source_identity", "-1");
        }

        @Override
        public String getVideoFormat() {
            // The saved format is used only when the key is absent or JSON null. A stored value
            // always wins over savedVideoFormat.
            Object value = getJson().opt("v_format");
            if (value != null) {
                String s = value.toString();
                if (s != null) {
                    return s;
                }
            }
            // updateMediaInfo records the last non-null "v_format" in savedVideoFormat. Writing
            // that value back here restores the key for later reads, for example after
            // onVideoToPlay has replaced this object with an empty one.
            if (savedVideoFormat != null) {
                VpmLogManager.this.updateMediaInfo("v_format", (Object) savedVideoFormat);
                SLog.d(TAG, "getVideoFormat result -1, using saved value=" + savedVideoFormat);
                return savedVideoFormat;
            }

            // Reached only when neither the JSON nor savedVideoFormat has a format.
            // savedVideoFormat is not cleared by onVideoToPlay, so once any format has been seen
            // this fallback is not reached again.
            return "-1";
        }

        @Override
        public String getVideoProtocol() {
            // The default is used when the upper layer never stored v_protocol for this video.
            return getJson().optString("v_protocol", "HTTP");
        }

        @Override
        public int getVideoWidth() {
            return getJson().optInt("v_width", 0);
        }

        @Override
        public int getVideoHeight() {
            return getJson().optInt("v_height", 0);
        }

        /**
         * 5 is also the video code that commitHeartBeat, onVideoError and
         * commitImpairmentStatistic send when no media info exists at all.
         */
        @Override
        public int getVideoCode() {
            return getJson().optInt("v_code", 5);//上层统计信息提供
        }

        @Override
        public double getScreenSize() {
            return getJson().optDouble("screen_size", 0);//上层统计信息提供
        }

        @Override
        public String getBeforeDurationAdType() {
            return getJson().optString("ad_type", "-1");
        }

        @Override
        public String getPlayType() {
            return getJson().optString("play_type", "-1");
        }

        @Override
        public String getPlayerCore() {
            // The default is computed on every call: 0 for the Android core, 2 for the soft core,
            // 1 otherwise.
            return getJson().optString("play_core", "" + VpmLogManager.this.getPlayerCoreType());
        }

        @Override
        public String getPlayWay() {
            // Because the default is net, commitVideoPlayStatistics replaces the value only when
            // an empty string was stored explicitly.
            return getJson().optString("play_way", "net");
        }

        @Override
        public String getTraceTime() {
            return getJson().optString("traceTime", "-1");
        }

        @Override
        public String getPlayCdn() {
            // Returned as text. mapCdnType turns it into a report label, and anything that is not
            // a valid int becomes "def".
            return getJson().optString("isCDN", "0");
        }

        @Override
        public String getVVSourceInfo() {
            // onVvBegin writes vvSourceType here as text just before the begin report.
            // commitImpairmentStatistic and onVideoError also read it when the media info is this
            // class.
            return getJson().optString("vvSource", "0");
        }

        @Override
        public String getPreloadInfo() {
            // addPreloadInfo raises this count only when it is already stored and non-negative, so
            // the default -1 stays unchanged.
            return getJson().optString("preloadinfo", "-1");
        }
    }

    /**
     * A duration/interval holder whose sign of type selects the meaning. A negative type makes
     * getImpairmentDuration return type itself, and getImpairmentInterval return the end-start
     * span instead of interval. updateValue, hasValue and toMap are inert.
     */
    public class ImpairmentStatistics implements IImpairmentStatisticsInfo {
        public final String tag = ImpairmentStatistics.class.getSimpleName();
        public double startTime = 0;
        public double endTime = 0;
        public double interval = 0;
        public int type = 0;

        public ImpairmentStatistics(int type) {
            this.type = type;
        }

        @Override
        public double getImpairmentDuration() {
            // A negative type is passed through as the duration, so callers can tell a marker from
            // a real measurement. When end precedes start the result is clamped to 0 rather than
            // going negative.
            if (type < 0) {
                return type;
            } else if (endTime < startTime) {
                return 0;
            }

            return (endTime - startTime);
        }

        @Override
        public double getImpairmentInterval() {
            // For non-negative types the interval is whatever setImpairmentInterval stored. The
            // computed end-start span is used only for negative types.
            if (type >= 0) {
                return interval;
            } else if (endTime < startTime) {
                return 0;
            }

            return (endTime - startTime);
        }

        @Override
        public double getStartTime() {
            return startTime;
        }

        @Override
        public double getEndTime() {
            return endTime;
        }

        @Override
        public void setEndTime(double value) {
            endTime = value;
        }

        @Override
        public void setImpairmentInterval(double value) {
            interval = value;
        }

        @Override
        public void setStartTime(double value) {
            // Setting the start also moves the end to the same value, so the duration reads 0
            // until setEndTime is called.
            startTime = value;
            endTime = value;
        }

        @Override
        public void updateValue(String key, Object value) {
            SLog.d(tag, "updateValue: do nothing");
        }

        @Override
        public boolean hasValue(String key) {
            return false;
        }

        @Override
        public Map toMap() {
            return null;
        }
    }

    /**
     * Joins media info and error info for one error report. Either side may be null, and every
     * getter then returns a fixed default instead of failing.
     */
    public class VideoPlayErrorInfo implements IVideoPlayErrorInfo {
        public IMediaBase mediaInfo;
        public IMediaError errorInfo;

        /**
         * Both sides are kept by reference. onVideoError passes the current media info and an
         * anonymous error object built from the error code and sub code.
         */
        public VideoPlayErrorInfo(IMediaBase mediaInfo, IMediaError errorInfo) {
            this.mediaInfo = mediaInfo;
            this.errorInfo = errorInfo;
        }

        @Override
        public int getMediaType() {
            return mediaInfo == null ? 0 : mediaInfo.getMediaType();
        }

        @Override
        public String getSourceIdentity() {
            return mediaInfo == null ? "-1" : mediaInfo.getSourceIdentity();
        }

        @Override
        public String getVideoFormat() {
            return mediaInfo == null ? "-1" : mediaInfo.getVideoFormat();
        }

        @Override
        public String getErrorCode() {
            return errorInfo == null ? "" : errorInfo.getErrorCode();
        }

        @Override
        public String getErrorMsg() {
            return errorInfo == null ? "" : errorInfo.getErrorMsg();
        }

        @Override
        public String getBussinessType() {
            return errorInfo == null ? "" : errorInfo.getBussinessType();
        }

        @Override
        public String getPlayerCore() {
            // With no media info, the core is computed from the current player type, using the
            // same mapping as getPlayerCoreType.
            return mediaInfo == null ? ("" + VpmLogManager.this.getPlayerCoreType()) : mediaInfo.getPlayerCore();
        }
    }

    /**
     * Playback counters backed by JSON. A missing key reads as 0, so sums built from these values
     * never see NaN for absent data.
     */
    public class VideoPlayStatistics extends JsonStatisticsInfo implements
            IVideoPlayStatisticsInfo {

        public static final int TYPE_VIDEO = 0;

        /**
         * The superclass constructor declares the checked Exception. onVideoToPlay replaces the
         * statistics object with a fresh one for each video, so every once-only key can be written
         * again.
         */
        public VideoPlayStatistics() throws Exception {
            super();
        }

        @Override
        public double getSeekDuration() {
            // onSeekEnd adds each completed seek span to this value.
            return getJson().optDouble("seek_duration", 0);
        }

        @Override
        public double getSeekCount() {
            // onSeekStart stores the running seekCount here each time a new seek begins.
            return getJson().optDouble("seek_count", 0);
        }

        @Override
        public double getVideoPlayDuration() {
            // Used as one side of the min that commitVideoPlayStatistics reports as duration. When
            // the key is absent it reads 0, and the reported duration is then 0.
            return getJson().optDouble("video_play_duration", 0);
        }

        @Override
        public double getAdPlayDuration() {
            // Overwritten by commitAdPlayDuration with the span since ad start, and raised by
            // onPlayResume when a short pause gap is added.
            return getJson().optDouble("ad_play_duration", 0);
        }

        @Override
        public double getDuration() {
            // commitVideoPlayStatistics writes mDuration under this key just before reading it
            // back.
            return getJson().optDouble("duration", 0);

        }

        @Override
        public double getVideoFrameRate() {
            // No method here writes frame_rate. It is passed through unchanged into the vv report.
            return getJson().optDouble("frame_rate", 0);
        }

        @Override
        public double getAvgVideoBitrate() {
            // Read by commitVideoPlayStatistics only when calcBitrate gives 0 or less.
            return getJson().optDouble("bit_rate", 0);
        }

        @Override
        public double getAvgKeyFrameSize() {
            return getJson().optDouble("ak_frame_size", 0);
        }

        @Override
        public double getImpairmentFrequency() {
            // onImpairmentEndImpl stores impairmentCount here, the number of stalls longer than
            // 100 ms.
            return getJson().optDouble("im_frequency", 0);
        }

        @Override
        public double getImpairmentDuration() {
            // onImpairmentEndImpl stores impairmentDurationSum here, the total length of the
            // stalls longer than 100 ms.
            return getJson().optDouble("im_duration", 0);
        }

        @Override
        public double getImpairmentDegree() {
            // Set to 100 by onImpairmentEndImpl as soon as any stall longer than 100 ms ends.
            // Until then it reads 0.
            return getJson().optDouble("degree", 0);
        }

        @Override
        public double getBufferLatency() {
            // Written by the first-frame callbacks. The public callback writes it once, while the
            // private callback overwrites it.
            return getJson().optDouble("b_latency", 0);
        }

        @Override
        public double getVideoFirstFrameDuration() {
            // Written once per video by reportAdStart. calcFirstFrameDuration reads it back and
            // floors it at 1.
            return getJson().optDouble("ff_duration", 0);
        }

        @Override
        public double getAdUrlReqTime() {
            // Written once by onVideoPlayUrlReceive for the ad URL. getBeforeAdType treats 0 or
            // less as "no ad".
            return getJson().optDouble("ad_urt", 0);
        }

        @Override
        public double getVideoUrlReqTime() {
            // Written once by onVideoPlayUrlReceive for the video URL.
            return getJson().optDouble("url_req_time", 0);
        }

        @Override
        public double getAdPlayerPrepare() {
            // Written once by videoPlayBeforeEnd for the ad player.
            return getJson().optDouble("ad_prepare", 0);
        }

        @Override
        public double getVideoPlayerPrepare() {
            // Written once by videoPlayBeforeEnd for the video player.
            return getJson().optDouble("player_prepare", 0);
        }

        @Override
        public double getCdnUrlReqDuration() {
            // Written by the first-frame callbacks only when the derived CDN cost is positive.
            return getJson().optDouble("cdn_url_reqd", 0);
        }

        @Override
        public double getVideoLocalCacheSize() {
            return getJson().optDouble("cache_size", 0);
        }
    }

    /**
     * Read once at construction and refreshed in onVideoToPlay. The split timer and the debug-only
     * config overrides follow this flag.
     */
    public boolean debug = OTTPlayer.isDebug();
    /**
     * Set when onImpairmentStartImpl accepts a stall and cleared by onImpairmentEndImpl. Every
     * posted end task checks it before closing anything, so an end without an accepted start is
     * only logged.
     */
    public boolean impairmentStarted = false;
    /**
     * Gate for opening a new impairment. onImpairmentStartImpl clears it and the
     * buffering/impairment end callbacks set it again, so a second start without an end in between
     * is ignored while no impairment is open.
     */
    public boolean receive702 = true;
    /**
     * While false, the short onTsUpdate overload drops updates entirely. The flag also fills the
     * fourth field of the tsInfo prefix in the vv report. onVideoToPlay turns it back on.
     */
    public boolean tsInfoEnabled = true;

    /**
     * Set once the proxy has answered a ts query or a ts update has arrived. Several reports are
     * skipped or marked differently while it is false, for example commitP2pVod and the
     * impairmentTsProxyInfo value.
     */
    public boolean supportTsInfo = false;
    /**
     * The stall currently open, or null. onImpairmentEndImpl commits it, parks it in
     * impairmentList or drops it, and in each of these cases sets this field back to null.
     */
    public Impairment impairment = null;
    /**
     * The last stall that was committed at once. A stall that was parked in impairmentList sets
     * this to null, so the next stall's interval keeps its default of 0.
     */
    public Impairment lastImpairment = null;
    /**
     * Ended impairments whose ts details were still incomplete. They are committed and cleared
     * when the next ts update arrives, or flushed at vv end or on error. Access is under the class
     * lock.
     */
    public ArrayList<Impairment> impairmentList = new ArrayList<Impairment>();

    /**
     * impairmentCount/impairmentDurationSum count only impairments longer than 100 ms.
     * impairmentFrequency/impairmentDurationTotal count every ended one.
     */
    public int impairmentCount = 0;
    public int impairmentDurationSum = 0;
    public int impairmentFrequency = 0;
    public int impairmentDurationTotal = 0;
    /**
     * Raised in commitImpairmentStatistic for stalls over 100 ms that have a positive proxySource
     * and a non-negative endFrom. It is sent as impairmentUseTsCache in the vv report.
     */
    public int useTsCacheCount = 0;
    /**
     * The three ts counters are keyed by trafficType in onTsUpdate (1, 2, anything else). They
     * form the head of the tsInfo value in the vv report.
     */
    public int cdnTsCount = 0;
    public int p2pTsCount = 0;
    public int otherTsCount = 0;
    /**
     * Wall-clock time of the latest ts update. The fields from here down to lastTsUrl describe
     * that ts. Each new stall copies them as its prev values, and each stall still waiting for
     * details copies them as its current values.
     */
    public long tsTimestamp = 0;
    public int tsIndex = 0;
    public long tsFirstSend = 0;
    public long tsFirstBack = 0;
    public long tsLastBack = 0;
    public long tsBitRate = 0;
    public long tsDuration = 0;
    public long tsLength = 0;
    public String lastTsIp = "";
    public String lastTsInfo = "";
    /**
     * Holds the URL of the latest ts from onTsUpdate. commitHeartBeat and commitP2pVod take the
     * file id from its last path segment.
     */
    public String videoUrl = "";
    public String lastTs302Ip = "";
    public String lastTsUrl = "";

    /**
     * One entry per run of consecutive ts from the same IP, holding the latest index, header and
     * URL of that run. It is handed to impairmentListener and emptied only when the listener
     * returns true, or when a new video starts.
     */
    public ArrayList<TsInfo> tsInfoList = new ArrayList<TsInfo>();
    /**
     * Compact ts history of "index_ip_firstCost_lastCost_length;" or "index_ip;" entries, capped
     * near 10,240 characters by onTsUpdate.
     */
    public String tsInfoString = "";

    /**
     * Set by setVideoInfo. When it is empty, the report builders fill it from the play URL's vid
     * parameter, and the filled value is then kept for later reports.
     */
    public String vid = "";
    public String videoName = "";
    public int seekCount = 0;
    /**
     * Start of the current play interval on the elapsedRealtime clock. onPause, onSeekStart and
     * commitVideoPlayStatistics add the time since it to mDuration. onStart, onSeekEnd, onVvBegin
     * and onPause move it to now.
     */
    public long lastPlayTime = 0;
    /**
     * Set by setVVSourceType and onVideoToPlay. The first-frame callbacks store the time since it
     * in totalVvTime.
     */
    public long vvStartTime = 0;
    public long totalVvTime = 0;
    /**
     * 0 when no seek is being timed. onSeekEnd subtracts it from the end time to get the seek
     * span.
     */
    public long seekStartTime = 0;
    /**
     * Set at every onSeekEnd. Each stall start records the time since it as durationAfterSeek.
     */
    public long seekEndTime = 0;
    /**
     * Set by onChangeDefinitionEnd. Stall starts report the time since it as durationAfterTune.
     */
    public long definitionChangeEndTime = 0;
    /**
     * Set by userSwitchLanguage. Stall starts report the time since it as durationAfterLanguage.
     */
    public long languageSwitchTime = 0;
    /**
     * Only "playWay" is ever put here, and it is reset to "net" for every new video.
     */
    public Map<String, String> playParams = new HashMap<String, String>();
    /**
     * True from onSeekStart until a seek of valid length is closed by onSeekEnd. While it is true,
     * stall starts are suppressed.
     */
    public boolean seeking = false;
    /**
     * True between onChangeDefinitionStart and onChangeDefinitionEnd. It suppresses stall starts
     * and blocks a second change start.
     */
    public boolean changingDefinition = false;
    public int videoType = 0;
    /**
     * Derived by the first-frame callbacks and floored at 0. It is written as cdn_url_reqd only
     * when positive.
     */
    public long cdnUrlCost = 0;
    /**
     * For the ad path, a measured span since bufferingStartTime. For the no-ad path, a sum of
     * stage costs. It is written as b_latency.
     */
    public long bufferLatency = 0;
    /**
     * Set by reportAdStart to the ad start delay minus the ad prepare time. It is used only in log
     * output.
     */
    public long adUrlCdnCost = 0;
    /**
     * Set by reportAdStart, then overwritten by calcFirstFrameDuration each time a vv report is
     * built.
     */
    public double firstFrameDuration = 0;
    /**
     * Counts every onVideoError call, including those that send nothing. It is reset per video.
     */
    public int videoErrorCount = 0;
    /**
     * Called for impairments over 100 ms once ts info is supported. If it returns true, tsInfoList
     * is cleared.
     */
    public OnImpairmentListener impairmentListener = null;
    /**
     * True from onVvBegin until onPlayStop or the next onVideoToPlay. URL, merge and preparing
     * timings are taken only while it is false. Stalls, heartbeats, P2P reports and the end report
     * need it to be true.
     */
    public boolean isSendVVBegin = false;
    /**
     * Keeps onVideoVvEnd from sending a second end report for the same vv. onPlayStop sets it as
     * well.
     */
    public boolean vvEnded = false;
    /**
     * Accumulated play time in ms on the elapsedRealtime clock. It is the divisor in calcBitrate
     * and is written as the duration statistic in each vv report.
     */
    public double mDuration = 0;
    /**
     * Stored by setVVSourceType. It goes back to 0 after each end report.
     */
    public int vvSourceType = 0;
    public boolean isVip = false;

    /**
     * Only printed in the log lines that accompany the first two ts. It is reset per video.
     */
    public M3u8Begin m3u8Begin;
    /**
     * Captured from the ts with index 0, and secondTs from index 1, once each per video. Both
     * appear only in log output.
     */
    public TsInfo firstTs;
    public TsInfo secondTs;

    /**
     * Start marks for the URL request stage on the elapsedRealtime clock. onVideoToPlay sets them
     * to now, so a stage whose request callback never comes is measured from the start of the
     * video.
     */
    public long videoPlayUrlLoadingTimeStart;
    public long advertPlayUrlLoadingTimeStart;
    /**
     * Set when a URL request is timed. A receipt is measured only when the matching flag is set
     * and preparing for that side has not begun.
     */
    public boolean videoPlayUrlRequested;
    public boolean advertPlayUrlRequested;
    /**
     * The Before flags mark that preparing began, and the BeforeEnd flags that its duration was
     * taken. Each flag is only ever set until onVideoToPlay clears it.
     */
    public boolean advertPlayBefore = false;
    public boolean advertPlayBeforeEnd = false;
    public boolean videoPlayBefore = false;
    public boolean videoPlayBeforeEnd = false;
    public long advertPlayUrlLoadingTime;
    public long videoPlayUrlLoadingTime;
    /**
     * Preparing start marks, moved to now by videoPlayBeforeStart. They feed the prepare
     * durations, the CDN cost and startTimeVv.
     */
    public long adPlayerPreparingTimeStart;
    public long videoPlayerPreparingTimeStart;
    /**
     * Prepare durations taken by videoPlayBeforeEnd. They are 0 until then.
     */
    public long adPlayerPreparingTime;
    public long videoPlayerPreparingTime;
    /**
     * Reference point for b_latency when an ad played. It is set at ad start, moved to the ad's
     * end by commitAdPlayDuration, and moved to now by a forced video start.
     */
    public long bufferingStartTime;
    /**
     * Set by onAdStart and by any ad preparing start. It picks the ad branch in both first-frame
     * callbacks and allows commitAdPlayDuration to measure.
     */
    public boolean hadAd;
    /**
     * Elapsed time when the ad started. It is the start of ad_play_duration and part of the
     * ad-path CDN cost.
     */
    public long adPlayStartTime;
    /**
     * The public first frame. It gates heartbeats and P2P reports, and on the Android core (type
     * 0) it also gates stall starts.
     */
    public boolean isFirstFrameShow;
    public long firstFrameTime;
    /**
     * True from onAdStart until onAdEnd. It suppresses stall starts and lets commitAdPlayDuration
     * measure.
     */
    public boolean isAdStart;
    /**
     * The private first frame. It gates stall starts on any core other than Android.
     */
    public boolean isPrivateFirstFrameShow;
    /**
     * The four costs handed to onUpsOK. putUpsCosts copies them, together with adMergeUrlCost,
     * into the vv report's extra statistics.
     */
    public long ckeyCost;
    public long netCost;
    public long serverCost;
    public long jsonParserCost;
    /**
     * Set by onAdUrlMergeStart for merge type 7. onAdUrlMergeEnd measures from it.
     */
    public long adUrlStartTime;
    /**
     * Merge span for type 7. It is part of the ff_duration sum and is sent as adMergeUrlCost.
     */
    public long adMergeUrlCost;
    /**
     * Derived from the first ts URL that arrives after vv begin. Only the end report sends it.
     */
    public String streamFileId;
    /**
     * Set by setPlayMethod. One particular value makes onVideoError count the error and send
     * nothing.
     */
    public String playMethod;
    /**
     * The current m3u8 URL. It is the key into definitionScenes, the "m3u8" field of proxy
     * queries, the fallback source of vid and the URL sent in reports.
     */
    public String playUrl;
    /**
     * Current play-scene id. onVideoToPlay resets it to "", which turns every scene updater into a
     * no-op until setPsid is called again.
     */
    public String psid;
    /**
     * Mapped only in onVideoError before being sent.
     */
    public int movieType = 0;

    /**
     * 存储播放场景,主键是psid
     */
    public ConcurrentHashMap<String, PlaySceneInfo> playScenes = new ConcurrentHashMap<String, PlaySceneInfo>();
    /**
     * Keyed by play URL. onChangeDefinitionEnd looks the entry up by the current playUrl, so start
     * and end must see the same URL.
     */
    public ConcurrentHashMap<String, DefinitionChangeInfo> definitionScenes = new ConcurrentHashMap<String, DefinitionChangeInfo>();
    /**
     * Exists only in debug builds. It is created by createSplitTimer or supplied by setSplitTimer,
     * and replaced by resetSplitTimer.
     */
    public SplitTimer splitTimer = null;

    /**
     * elapsedRealtime of the last heartbeat that was sent. With 0, the first eligible call sends
     * as soon as the device has been up longer than the interval.
     */
    public long lastHeartbeatTime = 0;
    /**
     * Kept at 10,000 ms or more by setHeartBeat. 0 or a negative value becomes 60,000.
     */
    public long heartbeatInterval = 60000L;
    /**
     * Set by setHeartBeat. While false, commitHeartBeat does nothing at all, not even setting
     * statsCommitting.
     */
    public boolean heartbeatEnabled = true;
    /**
     * Throttle mark for commitP2pVod. An isEnd call ignores it but still moves it.
     */
    public long lastPp2pHeartbeatTime = 0;
    public long pp2pHeartbeatInterval = 60000L;
    public boolean pp2pHeartbeatEnabled = true;
    /**
     * Throttle mark for commitP2pUpload, compared with pp2pHeartbeatInterval.
     */
    public long lastP2pUploadTime = 0;

    //cdn下载统计比特数
    public long cdnDownloadSize = -1;
    //cdn下载统计时长
    public long cdnDownloadDuration = -1;
    //p2p下载统计比特数
    public long p2pDownloadSize = -1;
    //p2p下载统计时长
    public long p2pDownloadDuration = -1;
    //pcdn下载统计比特数
    public long pcdnDownloadSize = -1;
    //pcdn下载统计时长
    public long pcdnDownloadDuration = -1;
    //已下载ts的总字节数,用于计算码率
    public long videoFrameByteSize = 0;
    //用于上报的time到上一个time间的cdn数据
    public long cdnBytesInterval = -1;
    /**
     * The interval pairs follow the same -1 / zero / accumulate / reset cycle, but they are
     * drained by commitP2pVod instead of commitHeartBeat.
     */
    public long cdnDurationInterval = -1;
    //用于上报的time到上一个time间的p2p数据
    public long p2pBytesInterval = -1;
    public long p2pDurationInterval = -1;
    //用于上报的time到上一个time间的pcdn数据
    public long pcdnBytesInterval = -1;
    public long pcdnDurationInterval = -1;
    /**
     * Wall-clock time of the previous P2P report. onVideoToPlay does not reset it, so only the
     * first report in the process sends a download interval of 0.
     */
    public long lastDownloadTime = 0;

    /**
     * Starts at -1 so commitP2pUpload does nothing until addP2pUploadSize has made it positive.
     */
    public long p2pUploadSize = -1;
    /**
     * Sum of tsDuration / 1000 over every ts of the video. It is compared with playedDuration for
     * the current and unused buffer figures.
     */
    public long downloadedDuration = 0;
    /**
     * The last known playback position, used to add played time in steps. -1 means unknown. A step
     * taken from an unknown position adds -1 to playedDuration instead of a real difference.
     */
    public long seekPosition = -1;
    /**
     * -1 unless a seek target is pending. While one is pending, played time is counted from the
     * target rather than from the position where the seek started.
     */
    public long seekTargetPosition = -1;
    /**
     * Total played span in position units, built from steps in onSeekStart, commitHeartBeat and
     * onVideoVvEnd. It is reset per video.
     */
    public long playedDuration = 0;

    /**
     * True while startDolbyTime has begun timing and accumulateDolbyTime has not yet taken the
     * span.
     */
    public boolean pauseStarted = false;
    public long dolbyTime = 0;
    public long dolbyStartTime = 0;
    /**
     * Both marks feed loading2backtime in onVideoError. The start is set per video and the end by
     * onPlayStop.
     */
    public long loadingStartTime = 0;
    public long loadingEndTime = 0;

    /**
     * Chooses the stall source. With true, onImpairmentStart/End from the UI open and close
     * stalls. With false, player buffering events do. It is read from config for each video.
     */
    public boolean uiEventEnabled = false;
    /**
     * 0 to 2, taken from the low (ui) and high (ts) nibble of the checkui config. Values out of
     * range fall back to 1.
     */
    public int uiCheckLevel = 0;
    public int tsCheckLevel = 0;
    /**
     * The buffer-ahead threshold in position units. A stall with at least this much ahead of the
     * play position is not recorded. onVideoToPlay raises any configured value below 1000 to 1000.
     */
    public int impairmentRequireInterval = 800000;
    /**
     * Incremented by increaseSwitchCount, cleared by resetData and sent as switchCount in the vv
     * report. onVideoToPlay does not touch it.
     */
    public int switchCount = 0;
    /**
     * Last non-null v_format passed to updateMediaInfo. It survives onVideoToPlay, so it carries
     * over from one video to the next.
     */
    public String savedVideoFormat = null;
    /**
     * Set per video from the proxy's shuttle_limit_speed value, and set to true by a heartbeat
     * that sees the value on. It is reported in vv and stall statistics.
     */
    public boolean shuttleLimitSpeed = false;
    /**
     * Both ad flags are reported only as text inside extras_player_info.
     */
    public boolean carouselNeedAd = true;
    public boolean needAd = true;
    /**
     * True between a heartbeat and the next stop, vv end or error. While true, commitP2pUpload
     * does not send.
     */
    public boolean statsCommitting = false;

    /**
     * Holds the media, statistics and impairment info. onVideoToPlay replaces the media and
     * statistics parts with fresh objects.
     */
    public IVideoInfo videoInfo = new VideoInfoImpl();

    public HandlerThread handlerThread;
    public Handler handler;

    /**
     * Every impairment start and end callback is posted to this one handler thread, so they run in
     * the order the events were received.
     */
    public VpmLogManager() {
        // The thread is named and started here, and the handler is bound to its looper, so posts
        // work from the first call on.
        handlerThread = new HandlerThread("vpmthread");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }

    /**
     * Double-checked creation under the class lock. After the first call, every call returns the
     * same object.
     */
    public static final VpmLogManager getInstance() {
        // The first test avoids taking the lock once the instance exists. The second test, inside
        // the lock, stops two threads from each creating one.
        if (instance == null) {
            synchronized (VpmLogManager.class) {
                if (instance == null) {
                    instance = new VpmLogManager();
                }
            }
        }

        return instance;
    }

    // 清除超过最大生存时长的播放场景
    private void cleanExpiredScenes() {
        // Removing entries while iterating is allowed on a ConcurrentHashMap: the iterator is
        // weakly consistent and does not throw.
        synchronized (this) {
            for (Map.Entry<String, PlaySceneInfo> entry : playScenes.entrySet()) {
                if (entry == null) {
                    continue;
                }
                // Ages are measured on the elapsedRealtime clock. startTime must come from the
                // same clock for this difference to mean anything.
                long elapsedTime = SystemClock.elapsedRealtime() - entry.getValue().startTime;
                // MAX_SCENE_AGE is one hour. For example, a scene started 3,700,000 ms ago is
                // removed, while one started 3,500,000 ms ago is kept.
                if (elapsedTime > MAX_SCENE_AGE) {
                    playScenes.remove(entry.getKey());
                    if (entry.getKey() != null && entry.getValue() != null) {
                        SLog.d(TAG, "remove key : " + entry.getKey() + " psid : " + entry.getValue().psid
                            + " elapsedTime : " + elapsedTime);
                    }
                }
                // Each entry is logged, including one that was just removed, because the entry
                // object is still held by the loop.
                if (entry.getKey() != null && entry.getValue() != null) {
                    SLog.d(TAG, "key : " + entry.getKey() + " psid : " + entry.getValue().psid);
                }
            }
        }
    }

    /**
     * Commits every pending impairment that has ended but never received ts details, then empties
     * the list. It runs at vv end and on error, so none are lost when no further ts update will
     * arrive.
     */
    private void flushImpairmentList() {
        // Uses the class lock, which onTsUpdate and onImpairmentEndImpl also hold when they touch
        // impairmentList, so no entry is added or completed halfway through.
        synchronized (VpmLogManager.class) {
            for (int i = 0; i < impairmentList.size(); i++) {
                Impairment impairment2 = impairmentList.get(i);
                // state 1 with a set end time marks an ended impairment still waiting for ts
                // details. Open ones, with end time 0, are dropped by the clear below.
                if (impairment2 != null && impairment2.state == 1 && impairment2.endTime != 0) {
                    // state 2 is set before commitImpairmentStatistic runs. That lets the report
                    // use the stall's own order numbers, provided ts info is supported.
                    impairment2.state = 2;
                    commitImpairmentStatistic(impairment2);
                }
            }
            impairmentList.clear();
        }
    }

    /**
     * Only in debug. Finishes the current timer and starts a fresh one, so stage splits are
     * measured from this point.
     */
    private void resetSplitTimer() {
        if (!debug) {
            return;
        }
        // Copied into a local so a concurrent setSplitTimer cannot swap the timer between the null
        // check and finish.
        SplitTimer timer = splitTimer;
        if (timer == null) {
            return;
        }
        timer.finish();
        createSplitTimer();
    }

    // 按已下载字节数和播放时长估算码率
    private double calcBitrate() {
        // mDuration is in ms of play time. Zero means nothing has played yet.
        double duration = mDuration;
        double bitrate;
        if (duration != 0) {
            // Bytes become bits, scaled by 1000 so that dividing by ms gives bits per second. The
            // final division by 1000 gives kilobits per second. Example: 1,000,000 bytes over 8000
            // ms give 8,000,000,000 / 8000 / 1000 = 1000.
            double bits = videoFrameByteSize * 8L * 1000L;
            bitrate = bits / duration / 1000.0;
        } else {
            // -1 marks "no play time". Callers treat any result of 0 or less as unknown and fall
            // back to another bitrate.
            bitrate = -1;
        }
        return bitrate;
    }

    private String getDevModel() {
        // An empty cached model is looked up again on every call, and a non-empty one is reused.
        if (TextUtils.isEmpty(devModel)) {
            devModel = SystemPropertyUtil.getDeviceModel();
        }
        SLog.i(TAG, "getDevModel=" + devModel);
        return devModel;
    }

    /**
     * The semicolon-separated "key=value" string sent as extras_player_info. Video width and
     * height are present only when media info exists.
     */
    private String buildExtraInfo() {
        IVideoInfo videoInfo2 = videoInfo;
        IMediaInfo mediaInfo = videoInfo2 == null ? null : videoInfo2.getMediaInfo();

        // The start time is used only to log how long building the string took.
        long startTime = System.currentTimeMillis();
        StringBuilder ext = new StringBuilder();
        ext.append("pid=").append(OTTPlayer.getPid());
        ext.append(";standardBrand=").append(getBrandName());
        ext.append(";devModel=").append(getDevModel());
        ext.append(";pcdnVersion=").append(UtPublicParams.getInstance().p2pVersion);
        ext.append(";streamType=").append(UtPublicParams.getInstance().videoType);
        ext.append(";displayWidth=").append(UtPublicParams.getInstance().displayWidth);
        ext.append(";displayHeight=").append(UtPublicParams.getInstance().displayHeight);
        ext.append(";displayDensity=").append(UtPublicParams.getInstance().density);
        if (mediaInfo != null) {
            ext.append(";videoWidth=").append(mediaInfo.getVideoWidth());
            ext.append(";videoHeight=").append(mediaInfo.getVideoHeight());
        }
        ext.append(";mp4segs=").append(UtPublicParams.getInstance().retryCount);
        ext.append(";mac=").append(OttSystemConfig.getMacAddress(OttSystemConfig.walnmac));
        ext.append(";ethmac=").append(OttSystemConfig.getMacAddress(OttSystemConfig.ethmac));
        ext.append(";app_ver=").append(OTTPlayer.getCurAppInfo().versionName);
        ext.append(";uuid=").append(OttSystemConfig.getUUID());
        ext.append(";need_ad=").append(needAd);
        ext.append(";carousel_needad=").append(carouselNeedAd);

        SLog.d(TAG, "getExtraInfo,cost:" + (System.currentTimeMillis() - startTime));
        SLog.d(TAG, "getExtraInfo:" + ext.toString());
        return ext.toString();
    }

    /**
     * "2" and "3" come from the login type and take priority over the URL. Otherwise "1" marks a
     * URL starting with "rtmp" and "0" everything else, including a null URL.
     */
    private String getRtmpeFlag() {
        String rtmpe;
        // loginType 2 and 4 are checked before the URL, so the URL is ignored for them.
        if (UtPublicParams.getInstance().loginType == 2) {
            rtmpe = "2";
        } else if (UtPublicParams.getInstance().loginType == 4) {
            rtmpe = "3";
        } else {
            String url = playUrl;
            rtmpe = url != null && url.startsWith("rtmp") ? "1" : "0";
        }
        return rtmpe;
    }

    /**
     * The brand object is cached in ottBrand, and its name is read on every call.
     */
    private String getBrandName() {
        if (ottBrand == null) {
            ottBrand = SystemPropertyUtil.getOttBrand();
        }
        // ottBrand is cached after the first lookup, so later calls do not query system properties
        // again.
        String brandName = ottBrand.getName();
        SLog.i(TAG, "getOTTBrandName=" + brandName);
        return brandName;
    }

    /**
     * Runs only while an ad is playing and one has been seen. As a side effect it moves
     * bufferingStartTime to now, so later buffer latency is measured from the end of the ad.
     */
    private void commitAdPlayDuration() {
        // Called from onVvBegin, onAdEnd and a video preparing start after an ad. Because
        // ad_play_duration is overwritten rather than added to, the latest span since
        // adPlayStartTime is the one stored.
        if (isAdStart && hadAd) {
            long adPlayDuration = (bufferingStartTime = SystemClock.elapsedRealtime()) - adPlayStartTime;
            // A span of 0 or less is logged but not stored, so an earlier positive value stays.
            if (adPlayDuration > 0) {
                getInstance().updateVideoPlayStatisticsInfo("ad_play_duration", adPlayDuration);
            }
            SLog.d(TAG, "adPlayDuration = " + adPlayDuration);
        }
    }

    /**
     * Writes ff_duration only once per video. The sum covers URL loading, ad prepare, ad URL merge
     * and the CDN part derived from ad start. The reported value equals firstFrameDuration.
     */
    private void reportAdStart() {
        // Skipped once ff_duration exists. Only the first caller among onAdStart and the two
        // first-frame callbacks sets it for a video.
        if (!hasVideoPlayStatisticsInfo("ff_duration")) {
            // cdnCost is the ad start delay minus the prepare time. Example: the ad starts 900 ms
            // after prepare began and prepare took 600 ms, so 300 ms is credited to the CDN.
            long adCost = adPlayStartTime - adPlayerPreparingTimeStart;
            long adPrepare = adPlayerPreparingTime;
            long cdnCost = adCost - adPrepare;
            adUrlCdnCost = cdnCost;
            // 首帧耗时
            double duration = videoPlayUrlLoadingTime + adPrepare + advertPlayUrlLoadingTime + adMergeUrlCost + cdnCost;
            // Example: video URL 200, ad prepare 600, ad URL 150, merge 50 and CDN 300 give a
            // first-frame duration of 1300 ms.
            firstFrameDuration = duration;
            updateVideoPlayStatisticsInfo("ff_duration", duration);
            SLog.d(TAG,
                "onAdStart videoFirstFrameDuration:" + firstFrameDuration
                    + " videoPlayUrlLoadingTime : " + videoPlayUrlLoadingTime
                    + " advertPlayUrlLoadingTime : " + advertPlayUrlLoadingTime
                    + " advertPlayPreparingTime : " + adPlayerPreparingTime
                    + " advertMergeUrlCost : " + adMergeUrlCost
                    + " adUrlCDNCost : " + adUrlCdnCost);
        }
    }

    /**
     * Clears only switchCount. The rest of the per-video state is reset by onVideoToPlay.
     */
    public void resetData() {
        if (debug) {
            SLog.d(TAG, "resetData");
        }
        switchCount = 0;
    }

    /**
     * 创建分段计时器
     */
    public void createSplitTimer() {
        if (!debug) {
            return;
        }
        // A new timer replaces any previous one without finishing it. resetSplitTimer is the path
        // that finishes the old timer first.
        splitTimer = new SplitTimer(TAG, "vpm");
    }

    /**
     * Adds the last stretch of play to playedDuration, then commits the "end" report exactly once
     * per vv. vvEnded and isSendVVBegin keep a second call from reporting again.
     */
    public void onVideoVvEnd(int position) {
        long timeDiff;
        // When a seek target is pending, played time is counted from the target rather than from
        // where the seek began.
        if (seekPosition > 0) {
            // Example: last reference 30,000, pending target 50,000 and position 58,000 add 8000
            // to playedDuration. The seek span itself is not counted.
            if (seekTargetPosition > 0) {
                timeDiff = position - seekTargetPosition;
            } else {
                timeDiff = position - seekPosition;
            }
        } else {
            timeDiff = -1;
        }
        // The end position becomes the reference, and any pending target is used up.
        seekPosition = position;
        seekTargetPosition = -1;
        playedDuration += timeDiff;
        String msg = "onVideoVVEnd position=" + position + "; mPlayedDuration=" + playedDuration;

        if (isSendVVBegin && !vvEnded) {
            // Pending impairments are committed before the open one is closed with source 2, so
            // both reach the report ahead of the vv end statistics.
            flushImpairmentList();
            onImpairmentEndImpl(position, 2, SystemClock.elapsedRealtime(), System.currentTimeMillis());
            commitVideoPlayStatistics("end");
            // vvSourceType goes back to 0, so a later vv without setVVSourceType reports source 0.
            vvSourceType = 0;
            vvEnded = true;
            // Clearing statsCommitting lets commitP2pUpload send again.
            statsCommitting = false;
        }
    }

    public boolean isAdStart() {
        return isAdStart;
    }

    /**
     * Only the media type decides here. The report builders combine this with
     * UtPublicParams.isLive, so either one marks a live stream.
     */
    public boolean isLive() {
        IVideoInfo videoInfo2 = videoInfo;
        return videoInfo2 != null && videoInfo2.getMediaInfo() != null
            && toMediaType(videoInfo.getMediaInfo().getMediaType()) == MotuMediaType.LIVE;
    }

    public boolean isSeeking() {
        return seeking;
    }

    public void onAdEnd() {
        synchronized (VpmLogManager.class) {
            // commitAdPlayDuration runs before the flag is cleared, because it measures only while
            // isAdStart is true.
            if (isAdStart) {
                commitAdPlayDuration();
                isAdStart = false;
            }
        }
    }

    /**
     * The flag is set on the caller's thread so a repeated call returns at once. The measurements
     * themselves run later on a background thread under the class lock, stamped with the time
     * captured here.
     */
    public void onAdStart() {
        // In debug, the split is recorded and the timer restarted even on a repeated call, before
        // the early return below.
        if (debug) {
            splitTime("onAdStart");
            resetSplitTimer();
            SLog.d(TAG, "onAdStart isAdStart = " + isAdStart);
        }

        if (isAdStart) {
            return;
        }

        isAdStart = true;

        final long currentTime = SystemClock.elapsedRealtime();
        BackgroundTaskRunner.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (VpmLogManager.class) {
                    PlayStageTools.onFirstFrameOK(currentTime);
                    hadAd = true;
                    adPlayStartTime = currentTime;
                    // Buffer latency after an ad is measured from here, unless
                    // commitAdPlayDuration later moves the mark to the ad's end.
                    bufferingStartTime = currentTime;
                    reportAdStart();
                    // A value of -1 is written under ad_pre_video_time in the preload scene of the
                    // current psid. The update is a no-op when psid is empty.
                    updatePreloadPlaySceneValue("ad_pre_video_time", String.valueOf(-1));
                }
            }
        });
    }

    public void onBeforeSetDataSource() {
        SLog.d(TAG, "onBeforeSetDataSource");
        // Clearing both flags re-arms the first-frame callbacks. Until a frame shows again, stall
        // starts are blocked.
        isFirstFrameShow = false;
        isPrivateFirstFrameShow = false;
    }

    /**
     * Records the span since startDolbyTime. The value is overwritten, not accumulated, and only
     * once per start.
     */
    public void accumulateDolbyTime() {
        if (pauseStarted) {
            dolbyTime = SystemClock.elapsedRealtime() - dolbyStartTime;
            pauseStarted = false;
        }
    }

    public void startDolbyTime() {
        // A second start while timing is already running is ignored, so the earliest start mark is
        // kept.
        if (!pauseStarted) {
            dolbyStartTime = SystemClock.elapsedRealtime();
            pauseStarted = true;
        }
    }

    /**
     * Closes the current play interval into mDuration and marks an open impairment as ended by a
     * pause (action 7).
     */
    public void onPause() {
        SLog.d(TAG, "onPause");
        mDuration += SystemClock.elapsedRealtime() - lastPlayTime;
        lastPlayTime = SystemClock.elapsedRealtime();

        // The stall stays open. Only its recorded cause changes, and a stall that replaces it
        // inherits the action.
        synchronized (VpmLogManager.class) {
            if (impairment != null) {
                impairment.userAction = 7;
            }
        }
    }

    /**
     * Only a positive gap shorter than MAX_PAUSE_GAP is added to ad_play_duration. The start mark
     * is then reset to now.
     */
    public void onPlayResume() {
        lastPauseTime = SystemClock.elapsedRealtime();

        // Example: 40,000 ms since the last mark adds 40,000 to ad_play_duration, while a 200,000
        // ms gap adds nothing.
        long pausePlayTime = (lastPauseTime - pausePlayStartTime);
        SLog.d(TAG, " pausePlayTime = " + pausePlayTime);
        if (pausePlayTime > 0 && pausePlayTime < MAX_PAUSE_GAP) {
            double adPlayDuration = getInstance().getAdPlayDuration();
            getInstance().updateVideoPlayStatisticsInfo("ad_play_duration", adPlayDuration + pausePlayTime);
        }

        // The mark moves to now whether or not the gap was counted.
        pausePlayStartTime = SystemClock.elapsedRealtime();
    }

    public void resetPauseTimes() {
        // Both marks are set to the same moment, so an onPlayResume right after sees only a tiny
        // gap.
        lastPauseTime = SystemClock.elapsedRealtime();
        pausePlayStartTime = SystemClock.elapsedRealtime();
    }

    public void onStart() {
        if (debug) {
            splitTime("onStart");
        }

        SLog.d(TAG, "onStart");
        // Opens a play interval that onPause, onSeekStart or a vv report closes into mDuration.
        lastPlayTime = SystemClock.elapsedRealtime();
    }

    /**
     * Marks the vv as finished without committing anything. A later onVideoVvEnd therefore sends
     * no end report, because isSendVVBegin is now false.
     */
    public void onPlayStop() {
        try {
            isSendVVBegin = false;
            vvEnded = true;
            // This mark is the end of loading2backtime for an error that occurs before preparing
            // began.
            loadingEndTime = SystemClock.elapsedRealtime();
            // Clearing statsCommitting lets commitP2pUpload send again.
            statsCommitting = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sent once per vv. The ad duration is committed first, and the play clock starts before the
     * begin report, so the begin statistics see a fresh mDuration.
     */
    public void onVvBegin() {
        try {
            if (!isSendVVBegin) {
                mDuration = 0.0;
                commitAdPlayDuration();
                lastPlayTime = SystemClock.elapsedRealtime();
                // vvSource is written before the begin report so that the report carries the type
                // given to setVVSourceType.
                updateMediaInfo("vvSource", (Object) ("" + vvSourceType));
                commitVideoPlayStatistics("begin");
                isSendVVBegin = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds and commits one begin or end report. The play scene is looked up only for "end", and
     * it is removed after its commit on a background thread.
     */
    private void commitVideoPlayStatistics(String playType) {
        // If no vid was set, one is taken from the play URL's "vid=" parameter, up to the next
        // "&".
        if (TextUtils.isEmpty(vid) && !TextUtils.isEmpty(playUrl)) {
            vid = SceneUtil.findParam(playUrl, "vid=", "&", true);
        }
        IVideoInfo videoInfo2 = videoInfo;
        IVideoPlayStatisticsInfo statisticsInfo = null;
        IMediaInfo mediaInfo = videoInfo2 == null ? null : videoInfo2.getMediaInfo();
        PlaySceneInfo scene;
        // Read under the instance lock, which is the same lock addPlayScene holds for its check
        // and put.
        synchronized (this) {
            if ("end".equals(playType) && playScenes != null && !TextUtils.isEmpty(psid)) {
                scene = playScenes.get(psid);
            } else {
                scene = null;
            }
        }
        // Any running Dolby timer is stopped first, so DolbyTime in this report includes it.
        accumulateDolbyTime();
        IVideoInfo videoInfo3 = videoInfo;
        if (videoInfo3 != null) {
            statisticsInfo = videoInfo3.getVideoPlayStatisticsInfo();
        }
        PlayMediaInfo playMediaInfo = new PlayMediaInfo();
        if (mediaInfo != null) {
            // play_type is written into the media JSON before the getter reads it back, which
            // makes playType follow the argument.
            mediaInfo.updateValue("play_type", playType);
            playMediaInfo.videoFormat = mediaInfo.getVideoFormat();
            playMediaInfo.mediaType = toMediaType(mediaInfo.getMediaType());
            playMediaInfo.sourceIdentity = mediaInfo.getSourceIdentity();
            playMediaInfo.videoWidth = mediaInfo.getVideoWidth();
            playMediaInfo.videoHeight = mediaInfo.getVideoHeight();
            // toVideoCode maps unknown codes to OTHER, so the field is never null.
            playMediaInfo.videoCode = toVideoCode(mediaInfo.getVideoCode());
            playMediaInfo.screenSize = mediaInfo.getScreenSize();
            // This compares references, not contents, so only the very "-1" object returned as the
            // getter's default triggers the fallback.
            if ((playMediaInfo.beforeDurationAdType = mediaInfo.getBeforeDurationAdType()) == "-1") {
                playMediaInfo.beforeDurationAdType = getBeforeAdType(statisticsInfo, mediaInfo);
            }
            playMediaInfo.playType = mediaInfo.getPlayType();
            playMediaInfo.playerCore = mediaInfo.getPlayerCore();
            playMediaInfo.videoProtocol = mediaInfo.getVideoProtocol();
            // The getter's default is net, so only an explicitly stored empty string is replaced
            // here.
            if (TextUtils.isEmpty(playMediaInfo.playWay = mediaInfo.getPlayWay())) {
                playMediaInfo.playWay = "net";
            }
            Map<String, String> params = new HashMap<String, String>();
            // The raw CDN code is turned into its label. A value that is not a valid number
            // becomes "def".
            params.put("isCDN", mapCdnType(mediaInfo.getPlayCdn()));
            params.put("preloadinfo", mediaInfo.getPreloadInfo());
            params.put("vvSource", mediaInfo.getVVSourceInfo());
            // A null psid is sent as "-1", while an empty psid is sent as "".
            String str = psid;
            params.put("psid", str == null ? "-1" : str);
            // The live flag controls which public ids stand in for vid and showId. An empty vid
            // becomes the screen id for live and "" otherwise.
            boolean live = UtPublicParams.getInstance().isLive || isLive();
            if (TextUtils.isEmpty(vid)) {
                if (live) {
                    params.put("vid", UtPublicParams.getInstance().screenId);
                } else {
                    params.put("vid", "");
                }
            } else {
                params.put("vid", vid);
            }
            if (live) {
                params.put("showId", UtPublicParams.getInstance().videoId);
            } else {
                params.put("showId", UtPublicParams.getInstance().showId);
            }
            params.put("isVip", isVip ? "1" : "0");
            params.put("decodingType", String.valueOf(getDecodingType()));
            params.put("isRtmpe", getRtmpeFlag());
            params.put("decodingType", String.valueOf(getDecodingType()));
            params.put("traceTime", mediaInfo.getTraceTime());
            if (TextUtils.isEmpty(playUrl)) {
                params.put("playUrl", "");
                params.put("URL", "");
            } else {
                params.put("playUrl", playUrl);
                params.put("URL", playUrl);
            }
            String tsInfo = tsInfoString;
            // When the ts history is not empty it is prefixed with "cdn|p2p|other|enabled|".
            // Example: 3 CDN and 1 P2P ts with the feature enabled give "3|1|0|true|" followed by
            // the history.
            params.put("tsInfo", tsInfo != null && tsInfo.length() > 0
                ? String.valueOf(cdnTsCount) + "|" + p2pTsCount + "|" + otherTsCount + "|" + tsInfoEnabled + "|" + tsInfoString
                : tsInfo);
            // The begin report always sends an empty file id. The end report sends streamFileId,
            // which onTsUpdate derives only after vv begin.
            params.put("fileFormat", "1");//固定值:统计用,1
            if ("end".equals(playType)) {
                String fileId = streamFileId;
                params.put("streamFileid", fileId == null ? "" : fileId);
            } else {
                params.put("streamFileid", "");
            }
            // The device properties are read for every report, and each empty one is sent as "".
            params.put("isSupport4K", SystemProUtils.isSupport4KDevice() ? "1" : "0");
            String deviceChip = SystemProUtils.getSystemProperties("ro.hardware");
            params.put("deviceChip", TextUtils.isEmpty(deviceChip) ? "" : deviceChip);
            String boardPlatform = SystemProUtils.getSystemProperties("ro.board.platform");
            params.put("boardPlatform", TextUtils.isEmpty(boardPlatform) ? "" : boardPlatform);
            String fingerPrint = SystemProUtils.getSystemPropertyFingerprintf("ro.build.fingerprint");
            params.put("fingerPrint", TextUtils.isEmpty(fingerPrint) ? "" : fingerPrint);
            String productDevice = SystemProUtils.getSystemProperties("ro.product.device");
            params.put("productDevice", TextUtils.isEmpty(productDevice) ? "" : productDevice);
            String productBrand = SystemProUtils.getSystemProperties("ro.product.brand");
            params.put("productBrand", TextUtils.isEmpty(productBrand) ? "" : productBrand);
            params.put("extras_player_info", buildExtraInfo());
            // Debug builds add the elapsed time at which this report was built.
            if (debug) {
                params.put("aliyingshiTime", "" + SystemClock.elapsedRealtime());
            }
            params.put("ccode", OTTPlayer.getCCode());
            playMediaInfo.extInfoData = params;
            // The scene inherits format, vid, core, media type and code from this report, so the
            // scene committed afterwards agrees with it.
            if (scene != null) {
                scene.videoFormat = playMediaInfo.videoFormat;
                scene.vid = vid;
                scene.playerCore = playMediaInfo.playerCore;
                scene.mediaType = playMediaInfo.mediaType;
                scene.videoCode = playMediaInfo.videoCode;
            }
            if (debug) {
                SLog.d(TAG, "commitVideoPlayStatisticsInfo: videoFormat = " + playMediaInfo.videoFormat
                    + " mediaType = " + playMediaInfo.mediaType + " adtype = " + playMediaInfo.beforeDurationAdType
                    + " playType = " + playMediaInfo.playType);
            }
            // Without statistics info, the report keeps the defaults of a fresh PlayStatisticsInfo
            // and carries no extra statistics map.
            PlayStatisticsInfo playStatisticsInfo = new PlayStatisticsInfo();
            if (statisticsInfo != null) {
                // The current play interval is folded into mDuration before "duration" is written.
                // Because lastPlayTime is not reset here, a later call counts the same interval
                // again.
                mDuration = mDuration + (SystemClock.elapsedRealtime() - lastPlayTime);
                updateVideoPlayStatisticsInfo("duration", mDuration);
                playStatisticsInfo.videoFrameRate = statisticsInfo.getVideoFrameRate();
                // calcBitrate uses the mDuration that was just updated.
                double bitrate = playStatisticsInfo.avgVideoBitrate = calcBitrate();
                // A bitrate derived from downloaded bytes is preferred. The upper layer's
                // "bit_rate" is used only when that is 0 or less, for example with no play time
                // yet.
                if (bitrate <= 0.0) {
                    playStatisticsInfo.avgVideoBitrate = statisticsInfo.getAvgVideoBitrate();
                }
                playStatisticsInfo.avgKeyFrameSize = statisticsInfo.getAvgKeyFrameSize();
                playStatisticsInfo.impairmentFrequency = statisticsInfo.getImpairmentFrequency();
                playStatisticsInfo.impairmentDuration = statisticsInfo.getImpairmentDuration();
                playStatisticsInfo.impairmentDegree = statisticsInfo.getImpairmentDegree();
                // The ad and request times are clamped at 0. Frame rate, key frame size and the
                // impairment fields are passed through as stored.
                playStatisticsInfo.adPlayDuration = Math.max(0.0, statisticsInfo.getAdPlayDuration());
                // The reported duration is the smaller of the video play duration and the total
                // duration, and never below 0.
                playStatisticsInfo.duration = Math.max(0.0, Math.min(
                    playStatisticsInfo.videoPlayDuration = statisticsInfo.getVideoPlayDuration(),
                    statisticsInfo.getDuration()));
                playStatisticsInfo.adUrlReqTime = Math.max(0.0, statisticsInfo.getAdUrlReqTime());
                playStatisticsInfo.adPlayerPrepare = Math.max(0.0, statisticsInfo.getAdPlayerPrepare());
                playStatisticsInfo.videoUrlReqTime = Math.max(0.0, statisticsInfo.getVideoUrlReqTime());
                playStatisticsInfo.videoPlayerPrepare = Math.max(0.0, statisticsInfo.getVideoPlayerPrepare());
                playStatisticsInfo.seekDuration = statisticsInfo.getSeekDuration();
                playStatisticsInfo.seekCount = statisticsInfo.getSeekCount();
                playStatisticsInfo.cdnUrlReqDuration = Math.max(0.0, statisticsInfo.getCdnUrlReqDuration());
                playStatisticsInfo.videoLocalCacheSize = statisticsInfo.getVideoLocalCacheSize();
                // Both helpers floor their result at 1. calcFirstFrameDuration also overwrites the
                // firstFrameDuration field.
                playStatisticsInfo.bufferLatency = calcBufferLatency(statisticsInfo, playStatisticsInfo, playMediaInfo);
                playStatisticsInfo.videoFirstFrameDuration = calcFirstFrameDuration(statisticsInfo, playStatisticsInfo, playMediaInfo);
                SLog.d(TAG, "cost bufferLatency = " + playStatisticsInfo.bufferLatency
                    + " videoFirstFrameDuration = " + playStatisticsInfo.videoFirstFrameDuration
                    + " ckeyCost = " + ckeyCost + " netCost = " + netCost + " serverCost = " + serverCost
                    + " jsonCost = " + jsonParserCost);
                // A ConcurrentHashMap rejects null values. Every value put here is a boxed
                // primitive.
                Map<String, Double> map = new ConcurrentHashMap<String, Double>();
                // putUpsCosts adds the ckey, net, server, JSON parse and ad merge costs as ms.
                putUpsCosts(map);
                map.put("impairmentFrequencyTotal", (double) impairmentFrequency);
                map.put("impairmentDurationTotal", (double) impairmentDurationTotal);
                map.put("impairmentUseTsCache", (double) useTsCacheCount);
                map.put("DolbyTime", (double) dolbyTime);
                // Unused buffer means downloaded minus played. For live it is measured against the
                // reported duration instead. Example: 120,000 downloaded and 90,000 played give
                // 30,000. A negative result is reported as 0.
                if ("end".equals(playType)) {
                    double unused = downloadedDuration - playedDuration;
                    if (UtPublicParams.getInstance().isLive || isLive()) {
                        double downloaded = downloadedDuration;
                        unused = downloaded - playStatisticsInfo.duration;
                    }
                    double unusedBuffer = !(unused < 0.0) ? unused : 0.0;
                    map.put("totalDownloadBufferSize", (double) downloadedDuration);
                    map.put("unUsedBufferSize", unusedBuffer);
                } else {
                    map.put("totalDownloadBufferSize", 0.0);
                    map.put("unUsedBufferSize", 0.0);
                }
                map.put("shuttleLimitSpeed", (double) (shuttleLimitSpeed ? 1 : 0));
                // This uses the same flag as shuttleLimitSpeed, so the two values always match.
                map.put("isEnableTargetBufferAdaptive", (double) (shuttleLimitSpeed ? 1 : 0));
                map.put("switchCount", (double) switchCount);
                playStatisticsInfo.extStatisticsData = map;
            }
            SLog.d(TAG, "commitVideoPlayStatisticsInfo: impairmentFrequency = " + playStatisticsInfo.impairmentFrequency
                + " bufferLatency = " + playStatisticsInfo.bufferLatency
                + " videoFirstFrameDuration = " + playStatisticsInfo.videoFirstFrameDuration
                + " duration = " + playStatisticsInfo.duration
                + " seekDuration = " + playStatisticsInfo.seekDuration
                + " seekCount = " + playStatisticsInfo.seekCount);
            SLog.d(TAG, new StringBuilder("end".equals(playType) ? "VVEnd" : "VVBegin")
                .append(" \n MotuMediaInfo : ").append(playMediaInfo.toMap().toString())
                .append(" \n MotuStatisticsInfo : ").append(playStatisticsInfo.toMap().toString())
                .append(" playScene : ").append(scene == null ? "null" : scene.toMap().toString()).toString());
            // Nothing is sent unless the monitor status is 1. That includes the scene commit and
            // the expired-scene cleanup.
            if (MonitorConfig.status == 1) {
                SLog.d(TAG, "MotuVideoPlayerMonitor commitVideoPlayStatisticsInfo");
                // The vv statistics are committed on the caller's thread. Only the scene work
                // moves to a background task.
                MonitorCommitter.commitPlayStatistics(playMediaInfo, playStatisticsInfo);
                if ("end".equals(playType)) {
                    // The scene is captured in a final local, so the task commits this vv's scene
                    // even if psid changes before it runs.
                    final PlaySceneInfo endScene = scene;
                    BackgroundTaskRunner.execute(new Runnable() {
                        @Override
                        public void run() {
                            PlaySceneInfo current = endScene;
                            if (current != null) {
                                try {
                                    // Any failure while reading the root flag is ignored, so the
                                    // scene is still committed.
                                    updateShuttlePlaySceneValue(current.psid, "device_root", "" + SystemProUtils.isRooted());
                                } catch (Exception e) {
                                }
                                // The second scene argument is null for this commit.
                                commitPlayScene(endScene, null);
                                if (!TextUtils.isEmpty(endScene.psid)) {
                                    // Removal uses the scene's own psid, which addPlayScene set
                                    // equal to its key.
                                    playScenes.remove(endScene.psid);
                                }
                            }
                            // Cleanup runs even when there is no scene, dropping any scene older
                            // than an hour.
                            cleanExpiredScenes();
                        }
                    });
                }
            }
        }
    }

    /**
     * This path handles player buffering events and does nothing when UI loading events are
     * enabled. The two sources are mutually exclusive.
     */
    public void onPlayerEventBufferingEnd(final int position) {
        if (uiEventEnabled) {
            return;
        }
        // Both clocks are read on the caller's thread, so the posted task closes the stall at the
        // moment of the event.
        final long elapsed = SystemClock.elapsedRealtime();
        final long time = System.currentTimeMillis();
        handler.post(new Runnable() {
            @Override
            public void run() {
                // receive702 is set even when no stall is open, which re-arms the next start.
                receive702 = true;
                if (impairmentStarted) {
                    onImpairmentEndImpl(position, 0, elapsed, time);
                } else {
                    SLog.d(TAG, "onPlayerEventBufferingEnd: no loading start event");
                }
            }
        });
    }

    /**
     * 广告或正片解析结束,记录解析时长
     *
     * @param isAdvert
     */
    public void videoPlayBeforeEnd(final boolean isAdvert) {
        if (debug) {
            splitTime("videoPlayBeforeEnd." + isAdvert);
        }
        // Captured before the background task runs, so queueing delay does not lengthen the
        // prepare time.
        final long currentTime = SystemClock.elapsedRealtime();
        BackgroundTaskRunner.execute(new Runnable() {
            @Override
            public void run() {
                SLog.d(TAG, "videoPlayBeforeEnd isAdvert:" + isAdvert +
                    " ,advertPlayBefore : " + advertPlayBefore + " videoPlayBefore : " +
                    videoPlayBefore + " advertPlayBeforeEnd : " + advertPlayBeforeEnd +
                    " videoPlayBeforeEnd : " + videoPlayBeforeEnd);
                // Runs under the class lock, as videoPlayBeforeStart does, so the start marks read
                // here are not being written concurrently.
                synchronized (VpmLogManager.class) {
                    if (isAdvert) {
                        if (advertPlayBefore && !advertPlayBeforeEnd) {// 广告解析时长
                            if (!hasVideoPlayStatisticsInfo("ad_prepare")) {
                                adPlayerPreparingTime = currentTime - adPlayerPreparingTimeStart;
                                updateVideoPlayStatisticsInfo("ad_prepare", adPlayerPreparingTime);
                            }
                            // The end flag is set even when ad_prepare already exists, so a
                            // repeated end is ignored.
                            advertPlayBeforeEnd = true;
                        }
                    } else if (videoPlayBefore && !videoPlayBeforeEnd) {// 视频解析时长
                        if (!hasVideoPlayStatisticsInfo("player_prepare")) {
                            videoPlayerPreparingTime = currentTime - videoPlayerPreparingTimeStart;
                            updateVideoPlayStatisticsInfo("player_prepare", videoPlayerPreparingTime);
                            SLog.d(TAG, "videoPlayBeforeEnd videoPlayBeforePreparingTime:" + videoPlayerPreparingTime);
                        }
                        // Setting this flag is what lets onFirstFrameShow and
                        // onPrivateFirstFrameShow measure.
                        videoPlayBeforeEnd = true;
                    }
                }
            }
        });
    }

    /**
     * 更新视频时长,在seek操作或其他操作时调用这个方法
     *
     * @param position
     */
    public void onSeekEnd(int position) {
        SLog.d(TAG, "onSeekEnd position=" + position);

        // The end position becomes the new reference for played time, and any pending target is
        // dropped.
        seekPosition = position;
        seekTargetPosition = -1;

        seekEndTime = SystemClock.elapsedRealtime();

        // Only a seek opened by onSeekStart is timed.
        if (seeking) {
            double currentSeekDuration = getSeekDuration();
            double seekDuration = seekEndTime - seekStartTime;

            // A span that is negative or longer than 3,600,000 ms is not added to seek_duration.
            if (seekDuration < 0 || seekDuration > 3600 * 1000) {
                seekStartTime = 0;
                return;
            }

            // seek_duration accumulates across seeks. Example: 300 ms already stored plus a 450 ms
            // seek gives 750.
            getInstance().updateVideoPlayStatisticsInfo("seek_duration", currentSeekDuration + seekDuration);
            seekStartTime = 0;
            seeking = false;
        }

        // A new play interval starts at the end of the seek.
        lastPlayTime = SystemClock.elapsedRealtime();
    }

    /**
     * Increments only a preload count that is already present and non-negative. A missing count
     * (-1) stays missing.
     */
    public void addPreloadInfo(int count) {
        IVideoInfo videoInfo2 = videoInfo;
        IMediaInfo mediaInfo = videoInfo2 != null ? videoInfo2.getMediaInfo() : null;
        // Only MediaInfo2 exposes its JSON. Other media info types are left alone.
        if (mediaInfo instanceof MediaInfo2) {
            JsonStatisticsInfo info = (MediaInfo2) mediaInfo;
            try {
                JSONObject json = info.getJson();
                int preloadInfo = json.optInt("preloadinfo", -1);
                if (preloadInfo >= 0) {
                    // Any failure of the JSON write is swallowed, and the count stays as it was.
                    json.put("preloadinfo", preloadInfo + count);
                }
            } catch (Throwable e) {
            }
        }
    }

    /**
     * Maps the numeric CDN code to a report label. Text that is not a number, or cannot be parsed,
     * maps to "def".
     */
    private String mapCdnType(String type) {
        int t;
        // isDigitsOnly is true for an empty string. valueOf then throws and the value becomes 0.
        // Digit strings too long for an int take the same path.
        if (TextUtils.isDigitsOnly(type)) {
            try {
                t = Integer.valueOf(type);
            } catch (Exception e) {
                e.printStackTrace();
                t = 0;
            }
        } else {
            t = 0;
        }
        // p2p(1) kuai(2) cdn(3) m3u8(4) ups(5) shuttle(6) pcdn(7)
        switch (t) {
            case 1:
                return "p2p";
            case 2:
                return "k";
            case 3:
                return "cdn";
            case 4:
                return "m3u8";
            case 5:
                return "ups";
            case 6:
                return "shuttle";
            case 7:
                return "pcdn";
            default:
                return "def";
        }
    }

    public double getAdPlayDuration() {
        IVideoInfo videoInfo2 = videoInfo;
        // Without a statistics object the ad duration reads as 0, so onPlayResume starts from 0.
        if (videoInfo2 != null && videoInfo2.getVideoPlayStatisticsInfo() != null) {
            return videoInfo.getVideoPlayStatisticsInfo().getAdPlayDuration();
        }
        return 0.0;
    }

    /**
     * Marks an open impairment as ended by a language switch (action 12) and closes it on the
     * handler thread.
     */
    public void userSwitchLanguage(String from, String to) {
        synchronized (VpmLogManager.class) {
            // Recorded even without an open stall. Later stall starts report the time since it.
            languageSwitchTime = SystemClock.elapsedRealtime();
            if (impairment != null) {
                impairment.userAction = 12;
                final long elapsed = SystemClock.elapsedRealtime();
                final long time = System.currentTimeMillis();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (impairmentStarted) {
                            // The position is only logged by onImpairmentEndImpl, so -1 is passed.
                            onImpairmentEndImpl(-1, 12, elapsed, time);
                        } else {
                            SLog.d(TAG, "userSwitchLanguage: no loading start event");
                        }
                    }
                });
            }
        }
    }

    /**
     * Used as a once-only guard: many measurements are written only while their key is still
     * absent.
     */
    public boolean hasVideoPlayStatisticsInfo(String key) {
        return videoInfo.hasVideoPlayStatisticsInfo(key);
    }

    /**
     * The suspended flag on the open impairment is set even when UI events are disabled.
     * onImpairmentEndImpl reads it to decide whether a buffering-based impairment is kept.
     */
    public void onImpairmentStart(final int position) {
        // Read into a local once, so the check and the write act on the same object even if
        // another thread replaces the open stall.
        Impairment current = impairment;
        if (current != null) {
            current.impairmentSuspended = true;
        }

        // Buffering-based detection stops here. The mark above is all it needs from this event.
        if (!uiEventEnabled) {
            return;
        }
        int player = getPlayerCoreType();
        SLog.d(TAG, "onImpairmentStart isSendVVBegin = "
            + isSendVVBegin + " isFirstFrameShow = " + isFirstFrameShow
            + " isSeeking = " + seeking
            + " isChangeDefinition = " + changingDefinition
            + " player=" + player
            + " isPrivateFirstFrameShow=" + isPrivateFirstFrameShow
            + " isAdStart=" + isAdStart);
        // Android core (0) requires the public first frame, and any other core requires the
        // private one. Seeking, a definition change or an ad suppress the start.
        if (isSendVVBegin && (player != 0 || isFirstFrameShow) && (player == 0 || isPrivateFirstFrameShow)
            && !seeking && !changingDefinition && !isAdStart) {
            final long elapsed = SystemClock.elapsedRealtime();
            final long time = System.currentTimeMillis();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    onImpairmentStartImpl(position, 1, elapsed, time);
                }
            });
        }
    }

    /**
     * Maps a numeric code to its enum constant. Unknown values give OTHER, never null.
     */
    private MotuVideoCode toVideoCode(int videoCode) {
        MotuVideoCode result = MotuVideoCode.OTHER;
        MotuVideoCode[] values = MotuVideoCode.values();
        for (int i = 0; i < values.length; i++) {
            if (values[i].getValue() == videoCode) {
                result = values[i];
                break;
            }
        }

        return result;
    }

    /**
     * At most one listener is held. A later call replaces it, and null removes it.
     */
    public void setOnImpairmentListener(OnImpairmentListener listener) {
        impairmentListener = listener;
    }

    /**
     * Example: 5000 → 10,000, 0 → 60,000, 30,000 → 30,000.
     */
    public void setPp2pHeartBeat(boolean enabled, long interval) {
        pp2pHeartbeatEnabled = enabled;
        if (interval <= 0) {
            interval = 60000L;
        } else if (interval < MIN_HEARTBEAT_INTERVAL) {
            interval = MIN_HEARTBEAT_INTERVAL;
        }
        pp2pHeartbeatInterval = interval;
    }

    public void onImpairmentEnd(final int position) {
        // The mark is cleared before the UI-event check, so it also applies when buffering events
        // drive detection.
        int player = getPlayerCoreType();
        // The suspension is cleared only at check level 2. At level 1 an impairment stays marked
        // once a UI loading event was seen.
        if ((player == 0 && uiCheckLevel == 2) || (player != 0 && tsCheckLevel == 2)) {
            Impairment current = impairment;
            if (current != null) {
                current.impairmentSuspended = false;
            }
        }

        // With UI events on, the stall is closed here with source 1. Otherwise
        // onPlayerEventBufferingEnd closes it.
        if (!uiEventEnabled) {
            return;
        }
        final long elapsed = SystemClock.elapsedRealtime();
        final long time = System.currentTimeMillis();
        handler.post(new Runnable() {
            @Override
            public void run() {
                receive702 = true;
                if (impairmentStarted) {
                    onImpairmentEndImpl(position, 1, elapsed, time);
                } else {
                    SLog.d(TAG, "onImpairmentEnd: no loading start event");
                }
            }
        });
    }

    /**
     * Same clamping as setPp2pHeartBeat: 0 or less becomes 60,000, and 1 to 9,999 becomes 10,000.
     */
    public void setHeartBeat(boolean enabled, long interval) {
        heartbeatEnabled = enabled;
        if (interval <= 0) {
            interval = 60000L;
        } else if (interval < MIN_HEARTBEAT_INTERVAL) {
            interval = MIN_HEARTBEAT_INTERVAL;
        }
        heartbeatInterval = interval;
    }

    /**
     * Each URL request time is measured once per video, and only before vv begin. Receipts after
     * vv begin are ignored.
     */
    public void onVideoPlayUrlReceive(boolean isAdvert) {
        if (debug) {
            splitTime("onVidoPlayUrlReceive." + isAdvert);
        }
        SLog.d(TAG, "onVidoPlayUrlReceive isAdvert:" + isAdvert + " ,advertPlayBefore : " + advertPlayBefore
            + " videoPlayBefore : " + videoPlayBefore + " isSendVVBegin : " + isSendVVBegin);
        if (isSendVVBegin) {
            return;
        }
        // The ad side is measured only when its request was timed and ad preparing has not begun.
        // The field is recomputed on each such receipt, but ad_urt keeps the first value.
        if (isAdvert) {
            if (advertPlayUrlRequested && !advertPlayBefore) {
                advertPlayUrlLoadingTime = SystemClock.elapsedRealtime() - advertPlayUrlLoadingTimeStart;
                if (!hasVideoPlayStatisticsInfo("ad_urt")) {
                    updateVideoPlayStatisticsInfo("ad_urt", advertPlayUrlLoadingTime);
                }
                SLog.d(TAG, "onVidoPlayUrlReceive advertPlayUrlLoadingTime:" + advertPlayUrlLoadingTime);
            }
        } else if (videoPlayUrlRequested && !videoPlayBefore) {
            videoPlayUrlLoadingTime = SystemClock.elapsedRealtime() - videoPlayUrlLoadingTimeStart;
            if (!hasVideoPlayStatisticsInfo("url_req_time")) {
                updateVideoPlayStatisticsInfo("url_req_time", videoPlayUrlLoadingTime);
            }
            SLog.d(TAG, "onVidoPlayUrlReceive videoPlayUrlLoadingTime:" + videoPlayUrlLoadingTime);
        }
    }

    /**
     * Throttled by the P2P heartbeat interval and held off while a heartbeat is committing. The
     * accumulated upload size is sent and then reset to 0.
     */
    public void commitP2pUpload(boolean isEnd) {
        // isEnd does not affect this method. The interval check always applies.
        long elapsedRealtime = SystemClock.elapsedRealtime();
        if (p2pUploadSize > 0 && !statsCommitting && elapsedRealtime - lastP2pUploadTime > pp2pHeartbeatInterval) {
            lastP2pUploadTime = elapsedRealtime;
            HashMap<String, String> params = new HashMap<String, String>();
            HashMap<String, Double> values = new HashMap<String, Double>();
            params.put("playWay", "net");
            params.put("mediaType", "0");
            long uploadSize = p2pUploadSize;
            // Reset before sending. commitP2pVod drains the same counter, so a given upload amount
            // is sent by only one of the two.
            p2pUploadSize = 0;
            params.put("P2PUploadSize", String.valueOf(uploadSize));
            if (debug) {
                SLog.d(TAG, "commitpp2pVodUpload:" + params);
            }
            VodStatistics.commitVodPlay(params, values);
        }
    }

    /**
     * Also makes sure a scene exists for the new psid. An empty psid creates none.
     */
    public void setPsid(String psid) {
        this.psid = psid;
        addPlayScene(psid);
    }

    public void onPlayerEventBufferingStart(final int position) {
        // Ignored when UI events drive stall detection.
        if (uiEventEnabled) {
            return;
        }
        int player = getPlayerCoreType();
        SLog.d(TAG, "onPlayerEventBufferingStart isSendVVBegin = "
            + isSendVVBegin + " isFirstFrameShow = " + isFirstFrameShow
            + " isSeeking = " + seeking
            + " isChangeDefinition = " + changingDefinition
            + " player=" + player
            + " isPrivateFirstFrameShow=" + isPrivateFirstFrameShow
            + " isAdStart=" + isAdStart);
        // Same gate as onImpairmentStart, but fed by player buffering events with source 0.
        if (isSendVVBegin && (player != 0 || isFirstFrameShow) && (player == 0 || isPrivateFirstFrameShow)
            && !seeking && !changingDefinition && !isAdStart) {
            final long elapsed = SystemClock.elapsedRealtime();
            final long time = System.currentTimeMillis();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    onImpairmentStartImpl(position, 0, elapsed, time);
                }
            });
        }
    }

    public void setVVSourceType(int type) {
        this.vvSourceType = type;
        // Also restarts the vv clock that the first-frame callbacks measure totalVvTime from.
        vvStartTime = SystemClock.elapsedRealtime();
        SLog.d(TAG, "setVVSourceType type = " + type);
    }

    public void updatePlayerState(int state) {
        // An empty psid or an unknown scene makes this a no-op.
        if (TextUtils.isEmpty(psid)) {
            return;
        }
        PlaySceneInfo scene = getPlayScene(psid);
        if (scene == null) {
            return;
        }
        scene.playerState = state;
    }

    /**
     * Sent only for VOD after vv begin and the first frame, at most once per heartbeatInterval.
     * statsCommitting is set even when the interval has not yet passed.
     */
    public void commitHeartBeat(int position) {
        // Live streams get no heartbeat. Both the media type and UtPublicParams.isLive are
        // checked.
        if (isSendVVBegin && isFirstFrameShow && heartbeatEnabled && !isLive()) {
            statsCommitting = true;
            // vid is filled from the URL once and kept for later reports.
            if (TextUtils.isEmpty(vid) && !TextUtils.isEmpty(playUrl)) {
                vid = SceneUtil.findParam(playUrl, "vid=", "&", true);
            }
            long elapsedRealtime = SystemClock.elapsedRealtime();
            if (elapsedRealtime - lastHeartbeatTime > heartbeatInterval) {
                long timeDiff = -1;
                long lastPosition = seekPosition;
                // Played time advances by the step since the last known position, or since a
                // pending seek target. The target is then moved to the current position so the
                // same span is not counted twice.
                if (lastPosition > 0) {
                    long targetPosition = seekTargetPosition;
                    if (targetPosition > 0) {
                        long current = position;
                        timeDiff = current - targetPosition;
                        seekTargetPosition = current;
                    } else {
                        timeDiff = position - lastPosition;
                    }
                }
                seekPosition = position;
                long played = playedDuration += timeDiff;
                // The current buffer is downloaded minus played, floored at 0. The same number is
                // sent under both the bytes and the ms keys.
                double currentBuffer = downloadedDuration - played;
                if (currentBuffer < 0.0) {
                    currentBuffer = 0.0;
                }
                String msg = "commitHeartBeat position=" + position + "; mPlayedDuration=" + playedDuration;
                // The throttle mark moves only when a heartbeat is actually sent.
                lastHeartbeatTime = elapsedRealtime;
                HashMap<String, String> params = new HashMap<String, String>();
                HashMap<String, Double> values = new HashMap<String, Double>();
                params.put("vid", vid);
                params.put("playWay", "net");
                params.put("isRTMPE", getRtmpeFlag());
                params.put("isP2P", UtPublicParams.getInstance().isP2p ? "true" : "false");
                params.put("memberType", UtPublicParams.getInstance().isMember ? "vip" : "n/a");
                params.put("isLogin", UtPublicParams.getInstance().isLogin != 0 ? "true" : "false");
                params.put("fileFormat", "1");
                params.put("decodingType", String.valueOf(getDecodingType()));
                IVideoInfo videoInfo2 = videoInfo;
                // 5 is sent when there is no media info.
                int videoCode = 5;
                String videoFormat;
                if (videoInfo2 != null && videoInfo2.getMediaInfo() != null) {
                    videoFormat = videoInfo.getMediaInfo().getVideoFormat();
                    MotuVideoCode code = toVideoCode(videoInfo.getMediaInfo().getVideoCode());
                    if (code != null) {
                        videoCode = code.getValue();
                    }
                } else {
                    videoFormat = "-1";
                }
                params.put("format", videoFormat);
                params.put("videoCode", String.valueOf(videoCode));
                String path;
                try {
                    // The file id is the last path segment of the last ts URL. A null or
                    // unparsable URL gives "".
                    path = Uri.parse(videoUrl).getPath();
                    int lastIndexOf = path.lastIndexOf('/');
                    // A slash at index 0, as in a path of "/file.ts", keeps the path with its
                    // leading slash.
                    if (lastIndexOf > 0) {
                        path = path.substring(lastIndexOf + 1);
                    }
                } catch (Throwable e) {
                    path = "";
                }
                params.put("fileid", path);
                params.put("tsid", String.valueOf(tsIndex));
                long cdnBytes = cdnDownloadSize;
                long cdnDuration = cdnDownloadDuration;
                float pcdnSpeed = 0.0F;
                float cdnSpeed;
                // Speed is bytes × 1000 / ms / 128, roughly kilobits per second. Example: 256,000
                // bytes over 2000 ms give 1000. With no duration, the bytes are also reported as
                // 0.
                if (cdnDuration > 0) {
                    cdnSpeed = cdnBytes * 1000.0F / cdnDuration / 128.0F;
                } else {
                    cdnBytes = 0;
                    cdnSpeed = 0.0F;
                }
                // Counters are reset to 0, not -1, so the next ts update adds to them directly.
                cdnDownloadSize = 0;
                cdnDownloadDuration = 0;
                long p2pBytes = p2pDownloadSize;
                long p2pDuration = p2pDownloadDuration;
                float p2pSpeed;
                if (p2pDuration > 0) {
                    p2pSpeed = p2pBytes * 1000.0F / p2pDuration / 128.0F;
                } else {
                    p2pSpeed = 0.0F;
                    p2pBytes = 0;
                }
                p2pDownloadSize = 0;
                p2pDownloadDuration = 0;
                long pcdnBytes = pcdnDownloadSize;
                long pcdnDuration = pcdnDownloadDuration;
                if (pcdnDuration > 0) {
                    pcdnSpeed = pcdnBytes * 1000.0F / pcdnDuration / 128.0F;
                } else {
                    pcdnBytes = 0;
                }
                pcdnDownloadSize = 0;
                pcdnDownloadDuration = 0;
                params.put("netWorkSpeed", String.valueOf(cdnSpeed));
                params.put("netWorkIncome", String.valueOf(cdnBytes));
                params.put("pp2pSpeed", String.valueOf(p2pSpeed));
                params.put("pp2pIncome", String.valueOf(p2pBytes));
                params.put("pcdnSpeed", String.valueOf(pcdnSpeed));
                params.put("pcdnIncome", String.valueOf(pcdnBytes));
                values.put("currentBufferInBytes", currentBuffer);
                values.put("currentBufferInMs", currentBuffer);
                // The proxy is queried on every heartbeat. Only the exact text "true" counts as
                // on.
                int limitSpeed = "true".equals(
                    PlayerProxyClient.getPlayerProxyClient().getProxyValueFromKey("shuttle_limit_speed")) ? 1 : 0;
                values.put("shuttleLimitSpeed", (double) limitSpeed);
                params.put("AASC_Enabled", limitSpeed != 0 ? "1" : "0");
                // A heartbeat can only set shuttleLimitSpeed, never clear it. onVideoToPlay sets
                // it fresh per video.
                if (limitSpeed != 0) {
                    shuttleLimitSpeed = true;
                }
                if (debug) {
                    SLog.d(TAG, "heart beat info:" + params + "; value=" + values);
                }
                VodStatistics.commitHeartbeat(params, values);
            }
        }
    }

    public void setVip(boolean isVip) {
        this.isVip = isVip;
        SLog.d(TAG, "setVip isVip = " + isVip);
    }

    /**
     * Unknown values map to VOD, never null.
     */
    private MotuMediaType toMediaType(int mediaType) {
        MotuMediaType result = MotuMediaType.VOD;
        MotuMediaType[] values = MotuMediaType.values();
        for (int i = 0; i < values.length; i++) {
            if (values[i].getValue() == mediaType) {
                result = values[i];
                break;
            }
        }

        return result;
    }

    public int getMovieType() {
        return movieType;
    }

    /**
     * Case-insensitive: "H265" maps to HEVC and "h264" to H264. Any other text, an empty string or
     * null gives OTHER.
     */
    public MotuVideoCode toVideoCode(String videoCode) {
        if (!TextUtils.isEmpty(videoCode)) {
            if (videoCode.equalsIgnoreCase("h265")) {
                return MotuVideoCode.HEVC;
            }
            if (videoCode.equalsIgnoreCase("h264")) {
                return MotuVideoCode.H264;
            }
            return MotuVideoCode.OTHER;
        }
        return MotuVideoCode.OTHER;
    }

    public void setCarouselNeedAd(boolean needAd) {
        carouselNeedAd = needAd;
    }

    /**
     * Returns -2 for null or empty input, -1 for the literal "-1" and -3 for anything that is not
     * four dotted parts within 0–255. Example: parts 1, 2, 3 and 4 give 16,777,216 + 131,072 + 768
     * + 4 = 16,909,060.
     */
    public long ipToLong(String ipAddress) {
        if (TextUtils.isEmpty(ipAddress)) {
            return -2;
        }

        if ("-1".equals(ipAddress)) {
            return -1;
        }

        String ipValues[] = ipAddress.split("\\.");
        // split drops trailing empty strings, so an address ending in a dot has three parts and
        // gives -3.
        if (ipValues != null && ipValues.length == 4) {
            try {
                long w = Long.parseLong(ipValues[0]);
                long x = Long.parseLong(ipValues[1]);
                long y = Long.parseLong(ipValues[2]);
                long z = Long.parseLong(ipValues[3]);
                // parseLong accepts a sign, so negative parts can parse. This range check rejects
                // them.
                if (w >= 0 && x >= 0 && y >= 0 && z >= 0
                    && w <= 255 && x <= 255 && y <= 255 && z <= 255) {
                    return (w << 24) + (x << 16) + (y << 8) + z;
                }
            } catch (Throwable e) {
            }
        }

        return -3;
    }

    /**
     * This mapping differs from getPlayerCoreType. The soft core gives 1 here but 2 there.
     */
    public int getDecodingType() {
        AliPlayerType playerType = OttAbilityManager.getInstance().getAliPlayerType();
        if (playerType == AliPlayerType.AliPlayerType_Android) {
            return 0;
        }

        if (playerType == AliPlayerType.AliPlayerType_Soft) {
            return 1;
        }
        return 2;
    }

    public void setPlayMethod(String playMethod) {
        this.playMethod = playMethod;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    /**
     * 0 without a statistics object, so onSeekEnd then starts the sum from 0.
     */
    public double getSeekDuration() {
        IVideoInfo videoInfo2 = videoInfo;
        if (videoInfo2 != null && videoInfo2.getVideoPlayStatisticsInfo() != null) {
            return videoInfo.getVideoPlayStatisticsInfo().getSeekDuration();
        }
        return 0.0;
    }

    /**
     * Only in debug and only when a timer exists. Otherwise the label is dropped.
     */
    public void splitTime(String description) {
        if (!debug) {
            return;
        }
        if (splitTimer == null) {
            return;
        }
        SLog.d(TAG, "splitTime name = " + description);
        splitTimer.split(description);
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    /**
     * Starts each URL timer once per video, only before vv begin, and only if that preparation has
     * not begun.
     */
    public void onVideoPlayUrlRequest(boolean isAdvert) {
        if (debug) {
            splitTime("onVidoPlayUrlRequest." + isAdvert);
        }
        SLog.d(TAG, "onVidoPlayUrlRequest isAdvert:" + isAdvert + " ,advertPlayBefore : " + advertPlayBefore
            + " videoPlayBefore : " + videoPlayBefore + " isSendVVBegin : " + isSendVVBegin);
        if (isSendVVBegin) {
            return;
        }
        if (isAdvert) {
            if (!advertPlayUrlRequested && !advertPlayBefore) {
                advertPlayUrlRequested = true;
                advertPlayUrlLoadingTimeStart = SystemClock.elapsedRealtime();
                SLog.d(TAG, "videoPlayBeforeUrlStart advertPlayUrlLoadingTimeStart:" + advertPlayUrlLoadingTimeStart);
            }
        } else if (!videoPlayUrlRequested && !videoPlayBefore) {
            videoPlayUrlRequested = true;
            videoPlayUrlLoadingTimeStart = SystemClock.elapsedRealtime();
            SLog.d(TAG, "videoPlayBeforeUrlStart videoPlayUrlLoadingTimeStart:" + videoPlayUrlLoadingTimeStart);
        }
    }

    /**
     * Adds to the pending upload total that commitP2pUpload or commitP2pVod later sends and resets
     * to 0.
     */
    public void addP2pUploadSize(long size) {
        p2pUploadSize += size;
    }

    /**
     * Only merge type 7 is timed, and only before vv begin.
     */
    public void onAdUrlMergeEnd(int type) {
        if (debug) {
            splitTime("onAdUrlMergeEnd." + type);
        }
        if (type != 7) {
            return;
        }
        if (isSendVVBegin) {
            return;
        }
        // Measured from adUrlStartTime. onVideoToPlay sets that mark to now, so without a matching
        // start the cost runs from the beginning of the video.
        adMergeUrlCost = SystemClock.elapsedRealtime() - adUrlStartTime;
        SLog.d(TAG, "onAdUrlMergeStart advertMergeUrlCost:" + adMergeUrlCost);
    }

    public void setNeedAd(boolean needAd) {
        this.needAd = needAd;
    }

    public void onAdUrlMergeStart(int type) {
        if (debug) {
            splitTime("onAdUrlMergeStart." + type);
        }
        if (type != 7) {
            return;
        }
        SLog.d(TAG, "onAdUrlMergeStart advertMergeUrlTimeStart:" + adPlayerPreparingTimeStart
            + " isSendVVBegin : " + isSendVVBegin);
        if (isSendVVBegin) {
            return;
        }
        // Later type-7 starts move the mark again, so the end measures from the last start.
        adUrlStartTime = SystemClock.elapsedRealtime();
    }

    /**
     * 0 for the Android core, 2 for the soft core, 1 for any other type. Stall gating and the
     * reported player core use this mapping.
     */
    public int getPlayerCoreType() {
        AliPlayerType playerType = OttAbilityManager.getInstance().getAliPlayerType();
        if (playerType == AliPlayerType.AliPlayerType_Android) {
            return 0;
        }

        if (playerType == AliPlayerType.AliPlayerType_Soft) {
            return 2;
        }
        return 1;
    }

    /**
     * Due to Math.max the value is at least 1, so the fallback sum below never runs. The ad-type
     * test compares references.
     */
    private double calcFirstFrameDuration(IVideoPlayStatisticsInfo statisticsInfo, PlayStatisticsInfo info,
        PlayMediaInfo mediaInfo) {
        if (statisticsInfo != null && info != null && mediaInfo != null) {
            if ((firstFrameDuration = Math.max(1.0, statisticsInfo.getVideoFirstFrameDuration())) <= 0.0
                && mediaInfo.beforeDurationAdType != "\u65e0\u5e7f\u544a") {
                firstFrameDuration = info.adUrlReqTime + info.videoUrlReqTime + info.adPlayerPrepare + info.cdnUrlReqDuration;
            }
            // Written to the field, so each vv report overwrites the value that reportAdStart set.
            if (firstFrameDuration <= 0.0) {
                firstFrameDuration = 1.0;
            }
            return firstFrameDuration;
        }
        return 1.0;
    }

    /**
     * null and empty inputs both become "".
     */
    public void setVideoInfo(String vid, String videoName) {
        if (TextUtils.isEmpty(vid)) {
            this.vid = "";
        } else {
            this.vid = vid;
        }
        if (TextUtils.isEmpty(videoName)) {
            this.videoName = "";
        } else {
            this.videoName = videoName;
        }
        SLog.d(TAG, "video id = " + this.vid + " video name = " + this.videoName);
    }

    /**
     * The measurement happens once per video, and only after video preparation ended. An early
     * call is ignored, and no retry is made.
     */
    public void onFirstFrameShow(final int position) {
        if (debug) {
            splitTime("onFirstFrameShow");
            if (!hadAd) {
                resetSplitTimer();
            }
        }
        final long currentTime = SystemClock.elapsedRealtime();
        // The caller's thread id goes into the shuttle scene as player_first_threadid.
        final long threadId = Thread.currentThread().getId();
        BackgroundTaskRunner.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (VpmLogManager.class) {
                    SLog.d(TAG, "onFirstFrameShow isFirstFrameShow : " + isFirstFrameShow
                        + " videoPlayBeforeEnd : " + videoPlayBeforeEnd + " threadId : " + threadId);
                    // videoPlayBeforeEnd sets its flag from a background task under the same lock.
                    // If that task has not run yet, this frame is ignored.
                    if (!isFirstFrameShow && videoPlayBeforeEnd) {
                        // The first frame gives the starting position for played-time accounting
                        // if none is known yet.
                        if (seekPosition < 0) {
                            seekPosition = position;
                            String msg = "onFirstFrameShow position=" + position;
                        }
                        PlayStageTools.onFirstFrameOK(currentTime);
                        if (hadAd) {
                            // With an ad, the CDN cost is the ad start delay minus ad prepare
                            // time, floored at 0. Without one it is the first-frame delay minus
                            // video prepare time.
                            cdnUrlCost = adPlayStartTime - adPlayerPreparingTimeStart - adPlayerPreparingTime;
                            if (cdnUrlCost < 0) {
                                cdnUrlCost = 0;
                            }
                            // cdn_url_reqd is written once per video, and only when positive.
                            if (!hasVideoPlayStatisticsInfo("cdn_url_reqd") && cdnUrlCost > 0) {
                                getInstance().updateVideoPlayStatisticsInfo("cdn_url_reqd", cdnUrlCost);
                            }
                            reportAdStart();
                            SLog.d(TAG, "onFirstFrameShow hadAd = " + hadAd
                                + " onFirstFrameShow : " + (currentTime - bufferingStartTime));
                            // With an ad, b_latency is the span from bufferingStartTime: the ad's
                            // end if commitAdPlayDuration ran, otherwise the ad's start. Example:
                            // a mark at 50,000 and the first frame at 51,200 give 1200.
                            if (!hasVideoPlayStatisticsInfo("b_latency")) {
                                firstFrameTime = currentTime;
                                bufferLatency = currentTime - bufferingStartTime;
                                updateVideoPlayStatisticsInfo("b_latency", bufferLatency);
                            }
                            updateShuttlePlaySceneValue("has_ad", "1");
                            updateShuttlePlaySceneValue("player_first_threadid", "" + threadId);
                        } else {
                            cdnUrlCost = currentTime - videoPlayerPreparingTimeStart - videoPlayerPreparingTime;
                            if (cdnUrlCost < 0) {
                                cdnUrlCost = 0;
                            }
                            if (!hasVideoPlayStatisticsInfo("cdn_url_reqd") && cdnUrlCost > 0) {
                                getInstance().updateVideoPlayStatisticsInfo("cdn_url_reqd", cdnUrlCost);
                            }
                            SLog.d(TAG, "onFirstFrameShow hadAd = " + hadAd
                                + " onFirstFrameShow : " + (videoPlayUrlLoadingTime + advertPlayUrlLoadingTime
                                + videoPlayerPreparingTime + cdnUrlCost));
                            // Without an ad, b_latency is a sum of stage costs rather than a
                            // measured span: video URL, ad URL, video preparing and the CDN part.
                            if (!hasVideoPlayStatisticsInfo("b_latency")) {
                                firstFrameTime = currentTime;
                                bufferLatency = videoPlayUrlLoadingTime + advertPlayUrlLoadingTime
                                    + videoPlayerPreparingTime + cdnUrlCost;
                                updateVideoPlayStatisticsInfo("b_latency", bufferLatency);
                            }
                            updateShuttlePlaySceneValue("has_ad", "0");
                            updateShuttlePlaySceneValue("player_first_threadid", "" + threadId);
                        }
                        Log.e(TAG, "onFirstFrameShow hadAd = " + hadAd + " bufferLatency : " + bufferLatency
                            + " videoPlayUrlLoadingTime : " + videoPlayUrlLoadingTime
                            + " advertPlayUrlLoadingTime : " + advertPlayUrlLoadingTime
                            + " videoPlayPreparingTime : " + videoPlayerPreparingTime
                            + " cdnUrlCost : " + cdnUrlCost
                            + " totalVV : " + (currentTime - vvStartTime));
                        // Time from the vv start mark to this first frame.
                        totalVvTime = currentTime - vvStartTime;
                        isFirstFrameShow = true;
                    }
                }
            }
        });
    }

    /**
     * Stays off until the next onVideoToPlay turns it back on.
     */
    public void disableTsInfo() {
        tsInfoEnabled = false;
    }

    /**
     * The error category is errorCode / 10,000,000. Example: 100000300 → 10. For type 10, subCode
     * / 1000 selects a subtype (34901 → 34). Subtype 34 gives "m3u8", 31 gives "cdn", and 32–33
     * give "def".
     */
    private String getErrorCdnType(int errorCode, int subCode) {
        int type = errorCode / 10000000;
        String m3u8 = "m3u8";
        switch (type) {
            case 10: {
                // These three checks apply only to error code 100000300. They test the sub codes
                // listed in the helper methods below.
                if (errorCode == 100000300 && isUrlConnectionError(subCode)) {
                    return "cdn";
                }
                if (errorCode == 100000300 && isShuttleM3u8Error(subCode)) {
                    return m3u8;
                }
                if (errorCode == 100000300 && isNaturalDeath(subCode)) {
                    return "cdn";
                }
                int subType = subCode / 1000;
                // Example: error 100000300 with sub code 31500 gives subtype 31 and "cdn". A
                // subtype outside 31–34 also gives "cdn".
                if (subType >= 31 && subType <= 34) {
                    if (34 == subType) {
                        return m3u8;
                    }
                    if (31 == subType) {
                        return "cdn";
                    }
                    break;
                }
                return "cdn";
            }
            case 11:
                // Example: error 110000001 gives type 11, which yields "cdn" only for the codes in
                // isShuttleConnectionError and otherwise "def".
                if (isShuttleConnectionError(subCode)) {
                    return "cdn";
                }
                break;
            case 12:
                return "conf";
            default:
                // The nested switch handles every type other than 10, 11 and 12.
                switch (type) {
                    case 20:
                        return "ups";
                    case 21:
                        return "p2p";
                    case 22:
                        return "sdk";
                    case 23:
                        return "hl";
                    case 24:
                        return "dxva";
                    default:
                        return "def";
                }
        }
        return "def";
    }

    /**
     * An empty psid or an unknown scene makes this a no-op.
     */
    public void updateSceneState(String psid, int state) {
        if (TextUtils.isEmpty(psid)) {
            return;
        }
        PlaySceneInfo scene = getPlayScene(psid);
        if (scene == null) {
            return;
        }
        scene.sceneState = state;
    }

    /**
     * Takes the text after "Via:" up to the first newline, or up to the first ':' when there is no
     * newline. Without a header it asks TsProxyManager. Any failure or empty result gives "".
     */
    public String getVia(String httpHeader) {
        String empty = "";
        String via = "";
        try {
            if (!TextUtils.isEmpty(httpHeader) && httpHeader.contains("Via:")) {
                // Example: a header "Via: node1\nX: y" gives " node1", with the leading space
                // kept.
                via = httpHeader.substring(httpHeader.indexOf("Via:") + 4);
                if (!TextUtils.isEmpty(via) && via.contains("\n")) {
                    via = via.substring(0, via.indexOf("\n"));
                } else if (!TextUtils.isEmpty(via) && via.contains(":")) {
                    via = via.substring(0, via.indexOf(":"));
                }
            } else {
                // TsProxyManager is asked only when the header is empty or has no Via entry.
                via = TsProxyManager.getViaHeader();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return !TextUtils.isEmpty(via) ? via : empty;
    }

    public String getPsid() {
        return psid;
    }

    /**
     * Runs on the handler thread. The time deltas are measured from the event time captured by the
     * caller, not from when this runs.
     */
    private void onImpairmentStartImpl(int position, int from, long elapsed, long time) {
        // Example: an event at 80,000 with preparing started at 20,000 gives startTimeVv 60,000.
        long startTimeVv = elapsed - videoPlayerPreparingTimeStart;
        // Marks that are still 0 give the full elapsedRealtime, so these spans are large when no
        // seek, change or switch happened in this video.
        long durationAfterSeek = elapsed - seekEndTime;
        long durationAfterTune = elapsed - definitionChangeEndTime;
        long durationAfterLanguage = elapsed - languageSwitchTime;
        int player = getPlayerCoreType();
        SLog.d(TAG, "onImpairmentStartImpl isSendVVBegin = "
            + isSendVVBegin + " isFirstFrameShow = " + isFirstFrameShow
            + " isSeeking = " + seeking
            + " isChangeDefinition = " + changingDefinition
            + " from=" + from
            + " position=" + position
            + " time1=" + startTimeVv
            + " time2=" + durationAfterSeek
            + " time3=" + durationAfterTune
            + " time4=" + durationAfterLanguage
            + " impairment=" + impairment
            + " receive702=" + receive702
            + " isPrivateFirstFrameShow=" + isPrivateFirstFrameShow
            + " player=" + player
            + " isAdStart=" + isAdStart);
        if (isSendVVBegin && (player != 0 || isFirstFrameShow) && (player == 0 || isPrivateFirstFrameShow)
            && !changingDefinition && !seeking && !isAdStart) {
            // A new impairment needs a prior end event (receive702) unless one is already open. An
            // open one is replaced, and its user action carries over below.
            if (impairment == null && !receive702) {
                return;
            }
            receive702 = false;

            int requireIndex = -1;
            JSONObject jo = null;
            int currentBufferDuration = Integer.MIN_VALUE;
            long shuttleBuffer = Integer.MIN_VALUE;
            // The proxy is queried synchronously on the handler thread. Any answer marks ts info
            // as supported.
            try {
                JSONObject request = new JSONObject();
                request.put("m3u8", playUrl);
                // The wall-clock event time is sent as curDownTsInfo.
                request.put("curDownTsInfo", time);
                jo = (JSONObject) PlayerProxyClient.getPlayerProxyClient().getProxyProperty(request);

                if (jo != null) {
                    supportTsInfo = true;
                    long requirePosition = jo.optLong("requirepos", -1L);
                    requireIndex = jo.optInt("require", -1);
                    int downloadTsIndex = jo.optInt("download", -1);
                    SLog.d(TAG, "requirepos=" + requirePosition + "; videopos=" + position
                        + "; to discard=" + impairmentRequireInterval
                        + "; require=" + requireIndex + "/" + downloadTsIndex);
                    // Example: requirepos 1,500,000 and position 600,000 leave 900,000 ahead. That
                    // is at or above the default 800,000, so no stall is recorded.
                    long bufferAhead = requirePosition - position;
                    currentBufferDuration = (int) bufferAhead;
                    shuttleBuffer = jo.optLong("shuttle_buffer", -1L);
                    // 缓冲充足时不记为卡顿
                    if (bufferAhead >= impairmentRequireInterval) {
                        return;
                    }
                }
            } catch (Throwable e) {
            }
            // A failed or missing proxy answer does not stop the stall. It is recorded without
            // proxy details.
            impairmentStarted = true;

            // The new stall replaces any open one under the class lock, which other threads hold
            // while they set userAction.
            synchronized (VpmLogManager.class) {
                Impairment old = impairment;
                Impairment current = new Impairment();
                impairment = current;
                // vvOffset is the time since the current play interval began.
                current.vvOffset = elapsed - lastPlayTime;
                current.videoPosition = position;
                current.startTime = time;
                current.elapsedStart = elapsed;
                // state 1 means ts details are still missing. onTsUpdate or the proxy query at the
                // end moves it to 2.
                current.state = 1;

                current.prevTsReceivedTime = tsTimestamp;
                current.prevTsIndex = tsIndex;
                current.prevTsSendTime = tsFirstSend;
                current.prevTsBackTime = tsFirstBack;
                current.prevTsLastBackTime = tsLastBack;
                current.prevTsBitRate = tsBitRate;
                current.prevTsDuration = tsDuration;
                current.prevTsLength = tsLength;
                current.prevCdnIp = lastTsIp;
                current.prevTsHeader = lastTsInfo;
                current.prevTsUrl = videoUrl;
                current.prevTsIp302 = lastTs302Ip;
                current.prevTsUrl302 = lastTsUrl;

                current.startTimeVv = startTimeVv;
                current.durationAfterSeek = durationAfterSeek;
                current.durationAfterTune = durationAfterTune;
                current.durationAfterLanguage = durationAfterLanguage;
                current.currentBufferDuration = currentBufferDuration;
                current.shuttleBuffer = shuttleBuffer;

                // The gap since the previous impairment takes the smaller of the monotonic and
                // wall-clock differences, which limits the effect of a clock change.
                if (lastImpairment != null) {
                    long costTime = current.impairIntervalCost = elapsed - lastImpairment.elapsedEnd;
                    long realTime = time - lastImpairment.endTime;
                    if (costTime > realTime) {
                        current.impairIntervalCost = realTime;
                    }
                }

                try {
                    if (jo != null) {
                        // Written through the field, which at this point holds the new stall.
                        impairment.tsIndex = requireIndex;
                        impairment.tsLength = jo.optInt("length", 0);
                        impairment.cdnIp = jo.optString("cdnip", "");
                        impairment.tsHeader = jo.optString("header", "");
                        impairment.tsUrl = jo.optString("url", "");
                        impairment.tsIp302 = jo.optString("302ip", "");
                        impairment.tsUrl302 = jo.optString("302url", "");
                        impairment.fromCache = false;
                        impairment.proxySource = 2;
                        impairment.whenSharing = jo.optBoolean("isupload", false);

                        int impDuration = jo.optInt("duration", 0);
                        if (impDuration < 0) {
                            impDuration = 0;
                        }
                        // Example: a proxy duration of 4 becomes 4000. A negative value is stored
                        // as 0.
                        impairment.tsDuration = impDuration * 1000;//毫秒
                        if (impDuration > 0) {
                            // Example: a length of 500,000 with a duration of 4 gives 500,000 ×
                            // 8000 / 4 = 1,000,000,000. A duration of 0 leaves the bitrate unset.
                            impairment.tsBitRate = impairment.tsLength * 8000L / impDuration;
                        }
                        impairment.netSpeed = jo.optLong("real_time_speed");
                        impairment.avgNetSpeed = jo.optLong("avg_speed");
                    } else {
                        // With no proxy answer, fromCache is true and proxySource is 0, which
                        // commitImpairmentStatistic reports as "3" or "0".
                        impairment.fromCache = true;
                        impairment.proxySource = 0;
                    }
                } catch (Throwable e) {
                }

                if (old != null && old.userAction != 0) {
                    impairment.userAction = old.userAction;
                }
            }
        }
    }

    /**
     * Sent only for VOD after vv begin and the first frame, when P2P heartbeats are on and ts info
     * is supported. isEnd bypasses the interval check.
     */
    public void commitP2pVod(boolean isEnd) {
        if (isSendVVBegin && isFirstFrameShow && pp2pHeartbeatEnabled && !isLive()) {
            // No report is sent until ts info is supported, because the interval counters come
            // from ts updates.
            if (!supportTsInfo) {
                if (debug) {
                    SLog.d(TAG, "commitpp2pVod mSupportTsInfo :" + supportTsInfo);
                }
                return;
            }
            if (debug) {
                SLog.d(TAG, "mBmbVodPlayHeartBeatInterval : " + pp2pHeartbeatInterval + ", isEnd : " + isEnd);
            }
            if (TextUtils.isEmpty(vid) && !TextUtils.isEmpty(playUrl)) {
                vid = SceneUtil.findParam(playUrl, "vid=", "&", true);
            }
            long elapsedRealtime = SystemClock.elapsedRealtime();
            // isEnd bypasses the throttle but still moves the mark.
            if (elapsedRealtime - lastPp2pHeartbeatTime > pp2pHeartbeatInterval || isEnd) {
                lastPp2pHeartbeatTime = elapsedRealtime;
                HashMap<String, String> params = new HashMap<String, String>();
                HashMap<String, Double> values = new HashMap<String, Double>();
                params.put("vid", vid);
                params.put("playWay", "net");
                params.put("isRTMPE", getRtmpeFlag());
                params.put("isP2P", UtPublicParams.getInstance().isP2p ? "true" : "false");
                params.put("memberType", UtPublicParams.getInstance().isMember ? "vip" : "n/a");
                params.put("mediaType", "0");
                params.put("showId", UtPublicParams.getInstance().showId);
                IVideoInfo videoInfo2 = videoInfo;
                IMediaBase mediaBase = videoInfo2 == null ? null : videoInfo2.getMediaInfo();
                String fileId = "";
                params.put("videoFormat", mediaBase != null ? mediaBase.getVideoFormat() : "");
                params.put("streamType", VpmUtils.getVpmCode());
                IVideoInfo videoInfo3 = videoInfo;
                params.put("format", videoInfo3 != null && videoInfo3.getMediaInfo() != null
                    ? videoInfo.getMediaInfo().getVideoFormat() : "-1");
                try {
                    String path = Uri.parse(videoUrl).getPath();
                    int lastIndexOf = path.lastIndexOf('/');
                    // A null or unparsable URL leaves fileId as "". A path whose only slash is at
                    // index 0 is sent whole.
                    fileId = lastIndexOf > 0 ? path.substring(lastIndexOf + 1) : path;
                } catch (Throwable e) {
                }
                params.put("fileid", fileId);
                params.put("tsid", String.valueOf(tsIndex));
                // The interval counters start at -1 per video. Until a ts arrives, the duration
                // check sends 0 bytes and speed 0.
                long cdnBytes = cdnBytesInterval;
                long cdnDuration = cdnDurationInterval;
                float cdnSpeed;
                if (cdnDuration > 0) {
                    cdnSpeed = cdnBytes * 1000.0F / cdnDuration / 128.0F;
                } else {
                    cdnBytes = 0;
                    cdnSpeed = 0.0F;
                }
                // Each report adds its interval bytes to the session totals before the interval
                // counters are reset.
                UtPublicParams.getInstance().cdnDownloadTotal += cdnBytes;
                cdnBytesInterval = 0;
                cdnDurationInterval = 0;
                long p2pBytes = p2pBytesInterval;
                long p2pDuration = p2pDurationInterval;
                float p2pSpeed;
                if (p2pDuration > 0) {
                    p2pSpeed = p2pBytes * 1000.0F / p2pDuration / 128.0F;
                } else {
                    p2pBytes = 0;
                    p2pSpeed = 0.0F;
                }
                UtPublicParams.getInstance().p2pDownloadTotal += p2pBytes;
                p2pBytesInterval = 0;
                p2pDurationInterval = 0;
                long pcdnBytes = pcdnBytesInterval;
                long pcdnDuration = pcdnDurationInterval;
                float pcdnSpeed;
                if (pcdnDuration > 0) {
                    pcdnSpeed = pcdnBytes * 1000.0F / pcdnDuration / 128.0F;
                } else {
                    pcdnBytes = 0;
                    pcdnSpeed = 0.0F;
                }
                // PCDN bytes are reset here without being added to a session total.
                pcdnBytesInterval = 0;
                pcdnDurationInterval = 0;
                long downloadInterval;
                // The first report sends a download interval of 0 and only sets the start mark.
                if (lastDownloadTime == 0) {
                    lastDownloadTime = System.currentTimeMillis();
                    downloadInterval = 0;
                } else {
                    long currentTimeMillis = System.currentTimeMillis();
                    downloadInterval = currentTimeMillis - lastDownloadTime;
                    lastDownloadTime = currentTimeMillis;
                }
                params.put("CDNSpeed", String.valueOf(cdnSpeed));
                params.put("CDNDownloadSize", String.valueOf(cdnBytes));
                params.put("P2PSpeed", String.valueOf(p2pSpeed));
                params.put("P2PDownloadSize", String.valueOf(p2pBytes));
                params.put("PCDNSpeed", String.valueOf(pcdnSpeed));
                params.put("PCDNDownloadSize", String.valueOf(pcdnBytes));
                params.put("downloadInterval", String.valueOf(downloadInterval));
                long uploadSize = p2pUploadSize;
                p2pUploadSize = 0;
                params.put("P2PUploadSize", String.valueOf(uploadSize));
                if (debug) {
                    SLog.d(TAG, "commitpp2pVod:" + params);
                }
                VodStatistics.commitVodPlay(params, values);
            }
            return;
        }
        if (debug) {
            SLog.d(TAG, "commitpp2pVod isSendVVBegin :" + isSendVVBegin + ", isFirstFrameShow : " + isFirstFrameShow
                + " ,mBmbVodPlayUseHeartBeat : " + pp2pHeartbeatEnabled + " ,isLive() : " + isLive());
        }
    }

    public PlaySceneInfo getPlayScene(String psid) {
        // Reads under the instance lock. Because the lock is reentrant, addPlayScene can call this
        // while holding it.
        synchronized (this) {
            return playScenes.get(psid);
        }
    }

    /**
     * An empty psid or an unknown scene makes this a no-op.
     */
    public void updateShuttleState(String psid, int state) {
        if (TextUtils.isEmpty(psid)) {
            return;
        }
        PlaySceneInfo scene = getPlayScene(psid);
        if (scene == null) {
            return;
        }
        scene.isShuttle = state;
    }

    /**
     * Targets the scene of the current psid.
     */
    public void updateShuttlePlaySceneValue(String key, String value) {
        updateShuttlePlaySceneValue(psid, key, value);
    }

    /**
     * Logs every call, then writes into the scene's shuttle JSON. An empty psid, an unknown scene
     * or a missing shuttle JSON make it a no-op.
     */
    public void updateShuttlePlaySceneValue(String psid, String key, String value) {
        SLog.d(TAG, new StringBuilder().append("updateShuttlePlaySceneValue() called with: psid = [").append(psid)
            .append("] key = [").append(key == null ? "null" : key).append("], value = [")
            .append(value != null ? value : "null").append("]").toString());
        if (TextUtils.isEmpty(psid)) {
            return;
        }
        PlaySceneInfo scene = getPlayScene(psid);
        if (scene == null) {
            return;
        }
        JsonStatisticsInfo info = scene.getShuttleScene();
        if (info == null) {
            return;
        }
        info.updateValue(key, value);
    }

    public void setMovieType(int movieType) {
        this.movieType = movieType;
    }

    /**
     * Only the first start is recorded until onChangeDefinitionEnd. An empty URL records nothing
     * and does not set changingDefinition.
     */
    public void onChangeDefinitionStart(String playUrl, String fromDefinition, String sourceIdentity,
        String toDefinition) {
        SLog.d(TAG, "onChangeDefinitionStart ...");
        if (!changingDefinition) {
            if (TextUtils.isEmpty(playUrl)) {
                return;
            }
            // An open stall is marked with userAction 5 and closed on the handler thread with
            // source 5.
            synchronized (VpmLogManager.class) {
                if (impairment != null) {
                    impairment.userAction = 5;
                    final long elapsed = SystemClock.elapsedRealtime();
                    final long time = System.currentTimeMillis();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (impairmentStarted) {
                                onImpairmentEndImpl(-1, 5, elapsed, time);
                            } else {
                                SLog.d(TAG, "onChangeDefinitionStart: no loading start event");
                            }
                        }
                    });
                }
            }
            // A running Dolby timer is stopped first, so dolbyTime below is up to date.
            accumulateDolbyTime();
            DefinitionChangeInfo changeInfo = new DefinitionChangeInfo(playUrl);
            DefinitionChangeMediaInfo mediaInfo = changeInfo.getMediaInfo();
            IVideoInfo videoInfo2 = videoInfo;
            IMediaInfo info = videoInfo2 == null ? null : videoInfo2.getMediaInfo();
            // Without media info, type 0 is passed to toMediaType.
            mediaInfo.mediaType = toMediaType(info == null ? 0 : info.getMediaType());
            mediaInfo.playType = "begin";
            String playWay = info == null ? "net" : info.getPlayWay();
            mediaInfo.playWay = playWay;
            if (TextUtils.isEmpty(playWay)) {
                mediaInfo.playWay = "net";
            }
            mediaInfo.playerCore = String.valueOf(getPlayerCoreType());
            mediaInfo.fromDefinition = fromDefinition;
            mediaInfo.sourceIdentity = sourceIdentity;
            mediaInfo.toDefinition = toDefinition;
            // The Dolby time collected so far goes with this change, and the counter restarts at
            // 0.
            changeInfo.getStatistics().dolbyTime = Math.max(0.0F, dolbyTime);
            dolbyTime = 0;
            pauseStarted = false;
            definitionScenes.put(playUrl, changeInfo);
            // While true, stall starts are suppressed and further change starts are ignored.
            changingDefinition = true;
        }
    }

    /**
     * The derived bitrate wins. The caller's bitrate is used only when no play time has been
     * accumulated.
     */
    public void onChangeDefinitionEnd(String videoCode, float duration, float interval, float bitrate) {
        SLog.d(TAG, "onChangeDefinitionEnd ...");
        if (changingDefinition) {
            // The end time is recorded even when no matching entry exists. Later stalls report the
            // time since it.
            definitionChangeEndTime = SystemClock.elapsedRealtime();
            DefinitionChangeInfo changeInfo = definitionScenes.get(playUrl);
            // Without an entry for the current playUrl nothing is committed, but the change still
            // ends below.
            if (changeInfo != null) {
                DefinitionChangeMediaInfo mediaInfo = changeInfo.getMediaInfo();
                mediaInfo.videoCode = toVideoCode(videoCode);
                mediaInfo.decodingType = String.valueOf(getDecodingType());
                DefinitionChangeStatistics statistics = changeInfo.getStatistics();
                statistics.duration = duration;
                statistics.interval = interval;
                statistics.bitrate = calcBitrate();
                if (statistics.bitrate <= 0.0F) {
                    statistics.bitrate = bitrate;
                }
                VpmCommitter.commitDefinitionChange(mediaInfo, statistics);
                if (debug && mediaInfo != null && statistics != null) {
                    SLog.d(TAG, "onChangeDefinitionEnd \n MotuMediaInfo : " + mediaInfo.toMap().toString()
                        + " \n MotuStatisticsInfo : " + statistics.toMap().toString());
                }
            }
            // Cleared whether or not anything was committed, so the next change start is accepted.
            changingDefinition = false;
        }
    }

    /**
     * seek开始
     *
     * @param targetPosition  seek的目标位置
     * @param currentPosition seek时的当前播放位置
     */
    public void onSeekStart(int targetPosition, final int currentPosition) {
        // Example: reference 10,000 and current 25,000 add 15,000 to playedDuration. The target
        // then becomes where counting resumes.
        long lastPosition = seekPosition;
        long timeDiff = lastPosition > 0 ? currentPosition - lastPosition : -1;
        seekPosition = currentPosition;
        seekTargetPosition = targetPosition;
        playedDuration += timeDiff;

        SLog.d(TAG, "onSeekStart position=" + targetPosition + "/" + currentPosition
            + "; mPlayedDuration=" + playedDuration);

        // A seek while already seeking updates the positions but neither counts again nor restarts
        // the timer.
        if (!seeking) {
            seeking = true;
            seekCount++;
            seekStartTime = SystemClock.elapsedRealtime();
            updateVideoPlayStatisticsInfo("seek_count", (double) seekCount);
        }

        // The play interval up to the seek is added to mDuration.
        mDuration += SystemClock.elapsedRealtime() - lastPlayTime;
        lastPlayTime = SystemClock.elapsedRealtime();

        synchronized (VpmLogManager.class) {
            if (impairment != null) {
                // userAction 4 makes the stall report name its cause as seek.
                impairment.userAction = 4;
                final long elapsed = SystemClock.elapsedRealtime();
                final long time = System.currentTimeMillis();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (impairmentStarted) {
                            onImpairmentEndImpl(currentPosition, 4, elapsed, time);
                        } else {
                            SLog.d(TAG, "onSeekStart: no loading start event");
                        }
                    }
                });
            }
        }

        if (debug) {
            SLog.e(TAG, "onSeekStart mDuration : " + mDuration + " mVideoFrameByteSize : " + videoFrameByteSize);
        }
    }

    /**
     * The last non-null "v_format" is kept, so MediaInfo2 can restore it if the media info loses
     * the key.
     */
    public void updateMediaInfo(String key, Object value) {
        // Only non-null values are remembered. A null v_format still goes to the media info below.
        if (value != null && "v_format".equals(key)) {
            savedVideoFormat = String.valueOf(value);
        }
        videoInfo.updateMediaInfo(key, value);
    }

    /**
     * All statistics writes pass through here, and every value is stored as a double.
     */
    public void updateVideoPlayStatisticsInfo(String key, double value) {
        if (debug) {
            SLog.d(TAG, "updateVideoPlayStatisticsInfo key " + key + " value " + value);
        }
        videoInfo.updateVideoPlayStatisticsInfo(key, value);
    }

    /**
     * Resets all per-video state and replaces the media and statistics objects. Any exception is
     * only printed, so later fields may keep old values.
     */
    public void onVideoToPlay(boolean isLive, int type) {
        try {
            // debug is re-read first, so the rest of the method and the split timer at the end
            // follow the current setting.
            debug = OTTPlayer.isDebug();

            videoType = type;
            isSendVVBegin = false;
            vvEnded = false;

            if (playParams != null) {
                playParams.clear();
                playParams.put("playWay", "net");
            }

            // Fresh media and statistics objects replace the old ones, so every once-only key,
            // such as ff_duration, can be written again for this video.
            videoInfo.updateImpairmentInfo(null);
            videoInfo.initMediaInfo(new MediaInfo2());
            videoInfo.initVideoPlayStatisticsInfo(new VideoPlayStatistics());

            // Stall state is reset without committing anything. An open or parked stall from the
            // previous video is dropped.
            impairmentStarted = false;
            receive702 = true;
            impairment = null;
            lastImpairment = null;
            impairmentList.clear();
            impairmentCount = 0;
            impairmentDurationSum = 0;
            impairmentFrequency = 0;
            impairmentDurationTotal = 0;
            useTsCacheCount = 0;
            cdnTsCount = 0;
            p2pTsCount = 0;
            otherTsCount = 0;
            tsTimestamp = 0;
            tsIndex = 0;
            tsFirstSend = 0;
            tsFirstBack = 0;
            tsLastBack = 0;
            tsBitRate = 0;
            tsDuration = 0;
            tsLength = 0;
            lastTsIp = "";
            lastTsInfo = "";
            videoUrl = "";
            lastTs302Ip = "";
            lastTsUrl = "";
            tsInfoEnabled = true;
            supportTsInfo = false;
            tsInfoList.clear();
            tsInfoString = "";

            seekCount = 0;
            lastPlayTime = SystemClock.elapsedRealtime();
            seekStartTime = 0L;
            seekEndTime = 0L;
            definitionChangeEndTime = 0L;
            languageSwitchTime = 0L;

            seeking = false;
            changingDefinition = false;

            mDuration = 0.0;
            videoInfo.updateMediaInfo("media_type", isLive ? 1 : 0);
            dolbyTime = 0;
            pauseStarted = false;
            dolbyStartTime = SystemClock.elapsedRealtime();

            // Every start mark is set to now. A stage whose start callback never comes is
            // therefore measured from the beginning of the video.
            videoPlayUrlLoadingTimeStart = SystemClock.elapsedRealtime();
            advertPlayUrlLoadingTimeStart = SystemClock.elapsedRealtime();
            videoPlayUrlRequested = false;
            advertPlayUrlRequested = false;
            advertPlayBefore = false;
            advertPlayBeforeEnd = false;
            videoPlayBefore = false;
            videoPlayBeforeEnd = false;
            advertPlayUrlLoadingTime = 0;
            videoPlayUrlLoadingTime = 0;
            adPlayerPreparingTimeStart = SystemClock.elapsedRealtime();
            videoPlayerPreparingTimeStart = SystemClock.elapsedRealtime();
            adPlayerPreparingTime = 0;
            videoPlayerPreparingTime = 0;
            bufferingStartTime = SystemClock.elapsedRealtime();
            hadAd = false;
            adPlayStartTime = SystemClock.elapsedRealtime();
            lastPauseTime = SystemClock.elapsedRealtime();
            pausePlayStartTime = SystemClock.elapsedRealtime();
            firstFrameTime = SystemClock.elapsedRealtime();
            isFirstFrameShow = false;
            isAdStart = false;
            isPrivateFirstFrameShow = false;

            ckeyCost = 0;
            netCost = 0;
            serverCost = 0;
            jsonParserCost = 0;

            adUrlStartTime = SystemClock.elapsedRealtime();
            adMergeUrlCost = 0;
            playMethod = null;
            // playUrl and psid become empty, so setPlayUrl and setPsid must be called again for
            // this video.
            playUrl = "";
            streamFileId = "";
            psid = "";
            // -1 means "no ts seen yet". The first onTsUpdate turns each group of counters to 0
            // together.
            cdnDownloadSize = -1;
            cdnDownloadDuration = -1;
            p2pDownloadSize = -1;
            p2pDownloadDuration = -1;
            pcdnDownloadSize = -1;
            pcdnDownloadDuration = -1;
            videoFrameByteSize = 0;
            cdnBytesInterval = -1;
            cdnDurationInterval = -1;
            p2pBytesInterval = -1;
            p2pDurationInterval = -1;
            pcdnBytesInterval = -1;
            pcdnDurationInterval = -1;
            downloadedDuration = 0;
            // Played-time accounting restarts. The first frame or first seek sets the reference
            // position.
            seekPosition = -1;
            seekTargetPosition = -1;
            playedDuration = 0;
            movieType = 0;

            loadingStartTime = SystemClock.elapsedRealtime();
            loadingEndTime = 0;

            cdnUrlCost = 0;
            bufferLatency = 0;
            adUrlCdnCost = 0;
            firstFrameDuration = 0;
            videoErrorCount = 0;

            m3u8Begin = null;
            firstTs = null;
            secondTs = null;

            // A JVM system property is set to "false" for each new video.
            System.setProperty("ts.proxy.enoughdata", "false");

            if (OTTPlayer.thirdPartyApp) {
                // For third-party apps, the monitor's sampling is set to 10000 for each video.
                AppMonitor.setSampling(10000);
            }

            vvStartTime = SystemClock.elapsedRealtime();

            // In debug, system properties override the cloud config, and an empty property falls
            // back to it.
            if (debug) {
                String value = SystemProUtils.getSystemProperties("debug.vpm.im.ui");
                if (!TextUtils.isEmpty(value)) {
                    // A non-empty property enables UI events only when it is exactly "true".
                    uiEventEnabled = "true".equals(value);
                } else {
                    uiEventEnabled = CloudPlayerConfig.getInstance().isEnableIntValue("vpm.impairment.uievent", 0);
                }
                value = SystemProUtils.getSystemProperties("debug.vpm.im.require");
                if (TextUtils.isEmpty(value)) {
                    value = CloudPlayerConfig.getInstance().getConfigValueWithSpecial("vpm.impairment.require.interval", "800000");
                }
                try {
                    // A non-numeric value keeps the previous interval, which may come from an
                    // earlier video.
                    impairmentRequireInterval = Integer.parseInt(value);
                } catch (Throwable e) {
                }
                value = SystemProUtils.getSystemProperties("debug.vpm.im.checkui");
                if (TextUtils.isEmpty(value)) {
                    value = CloudPlayerConfig.getInstance().getConfigValueWithSpecial("vpm.impairment.checkui", "0");
                }
                try {
                    int checkui = Integer.parseInt(value);
                    // Example: checkui 33 (0x21) gives uiCheckLevel 1 and tsCheckLevel 2.
                    uiCheckLevel = checkui & 0x0f;
                    tsCheckLevel = (checkui >> 4) & 0x0f;
                } catch (Throwable e) {
                }

            } else {
                uiEventEnabled = CloudPlayerConfig.getInstance().isEnableIntValue("vpm.impairment.uievent", 0);
                String value = CloudPlayerConfig.getInstance().getConfigValueWithSpecial("vpm.impairment.require.interval", "800000");
                try {
                    impairmentRequireInterval = Integer.parseInt(value);
                } catch (Throwable e) {
                }
                value = CloudPlayerConfig.getInstance().getConfigValueWithSpecial("vpm.impairment.checkui", "0");
                try {
                    int checkui = Integer.parseInt(value);
                    uiCheckLevel = checkui & 0x0f;
                    tsCheckLevel = (checkui >> 4) & 0x0f;
                } catch (Throwable e) {
                }
            }
            if (impairmentRequireInterval < 1000) {
                impairmentRequireInterval = 1000;
            }
            if (uiCheckLevel < 0 || uiCheckLevel > 2) {
                uiCheckLevel = 1;
            }
            if (tsCheckLevel < 0 || tsCheckLevel > 2) {
                tsCheckLevel = 1;
            }

            SLog.d(TAG, "vpm im config=" + uiEventEnabled + "/" + impairmentRequireInterval + "/" + uiCheckLevel + "/" + tsCheckLevel);
            shuttleLimitSpeed = "true".equals(PlayerProxyClient.getPlayerProxyClient().getProxyValueFromKey("shuttle_limit_speed"));

            SLog.d(TAG, "onVideoToPlay statistic : " + videoInfo.getVideoPlayStatisticsInfo());

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs after the try block, so the timer is reset even when an exception cut the reset
        // short.
        if (debug) {
            resetSplitTimer();
            splitTime("onVideoToPlay");
        }
    }

    public void onUpsOK(long ckeyCost, long netCost, long serverCost, long jsonParserCost) {
        SLog.d(TAG, "onUpsOK: ckeyCost = " + ckeyCost + " netCost = " + netCost + " serverCost = " + serverCost
            + " jsonParserCost = " + jsonParserCost);
        if (debug) {
            splitTime("onUpsOK");
        }
        // Overwritten on each call. onVideoToPlay resets them to 0.
        this.ckeyCost = ckeyCost;
        this.netCost = netCost;
        this.serverCost = serverCost;
        this.jsonParserCost = jsonParserCost;
    }

    /**
     * The check and put are done under this object's lock, so concurrent callers cannot create two
     * scenes for one psid.
     */
    public void addPlayScene(String psid) {
        if (TextUtils.isEmpty(psid)) {
            return;
        }
        synchronized (this) {
            if (getPlayScene(psid) == null) {
                // The scene's psid is set equal to its map key. The end report relies on this when
                // it removes the scene.
                PlaySceneInfo scene = new PlaySceneInfo();
                scene.psid = psid;
                playScenes.put(psid, scene);
                SLog.d(TAG, "addPlayScene psid : " + psid);
            }
        }
    }

    /**
     * force restarts the preparing timer even if it has already started. It has no effect once
     * preparation has ended.
     */
    public void videoPlayBeforeStart(boolean isAdvert, boolean force) {
        if (debug) {
            splitTime("videoPlayBeforeStart." + isAdvert);
        }
        SLog.d(TAG, "videoPlayBeforeStart isAdvert:" + isAdvert + " ,advertPlayBefore : " + advertPlayBefore
            + " videoPlayBefore : " + videoPlayBefore + " advertPlayBeforeEnd : " + advertPlayBeforeEnd
            + " videoPlayBeforeEnd : " + videoPlayBeforeEnd);
        synchronized (VpmLogManager.class) {
            IMediaInfo mediaInfo = videoInfo == null ? null : videoInfo.getMediaInfo();
            if (isAdvert) {
                // Any ad preparing start marks the video as having had an ad, even after ad
                // preparing has ended.
                hadAd = true;
                if (advertPlayBeforeEnd) {
                    return;
                }
                // The ad type is filled from TopAdDataManager while the media info still shows the
                // default.
                if (mediaInfo == null || mediaInfo.getBeforeDurationAdType() == "-1") {
                    updateMediaInfo("ad_type", (Object) TopAdDataManager.getInstance().getBeforeAdType());
                }
                if (!advertPlayBefore || force) {
                    advertPlayBefore = true;
                    SLog.d(TAG, "videoPlayBeforeStart advertPlayPreparingTimeStart:" + adPlayerPreparingTimeStart);
                    adPlayerPreparingTimeStart = SystemClock.elapsedRealtime();
                }
            } else {
                if (videoPlayBeforeEnd) {
                    return;
                }
                if (!videoPlayBefore || force) {
                    videoPlayBefore = true;
                    SLog.d(TAG, "videoPlayBeforeStart videoPlayBeforePreparingTimeStart:" + videoPlayerPreparingTimeStart);
                    videoPlayerPreparingTimeStart = SystemClock.elapsedRealtime();
                    // A video start after an ad records the ad duration up to now.
                    if (hadAd) {
                        commitAdPlayDuration();
                    }
                }
                // A forced video start ends a running ad and restarts buffer timing from here.
                if (force && hadAd) {
                    // onAdEnd takes the class lock again. That does not block because Java
                    // monitors are reentrant.
                    onAdEnd();
                    bufferingStartTime = SystemClock.elapsedRealtime();
                }
            }
        }
    }

    /**
     * A time of 0 or less is replaced by the current elapsed time. Unlike onFirstFrameShow,
     * b_latency is overwritten here.
     */
    public void onPrivateFirstFrameShow(final long time) {
        if (debug) {
            splitTime("onPrivateFirstFrameShow");
        }
        // The caller's thread id goes into the shuttle scene as player_first_threadid.
        final long threadId = Thread.currentThread().getId();
        BackgroundTaskRunner.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (VpmLogManager.class) {
                    long showTime = time;
                    if (showTime <= 0) {
                        showTime = SystemClock.elapsedRealtime();
                    }
                    Log.e(TAG, "onPrivateFirstFrameShow isPrivateFirstFrameShow : " + isPrivateFirstFrameShow
                        + " videoPlayBeforeEnd : " + videoPlayBeforeEnd + " threadId : " + threadId
                        + " hadAd : " + hadAd);
                    // Same gate as onFirstFrameShow but on the private flag. The two flags are
                    // independent, so each callback measures once per video.
                    if (!isPrivateFirstFrameShow && videoPlayBeforeEnd) {
                        PlayStageTools.onFirstFrameOK(showTime);
                        if (hadAd) {
                            cdnUrlCost = adPlayStartTime - adPlayerPreparingTimeStart - adPlayerPreparingTime;
                            if (cdnUrlCost < 0) {
                                cdnUrlCost = 0;
                            }
                            if (!hasVideoPlayStatisticsInfo("cdn_url_reqd") && cdnUrlCost > 0) {
                                getInstance().updateVideoPlayStatisticsInfo("cdn_url_reqd", cdnUrlCost);
                            }
                            reportAdStart();
                            SLog.d(TAG, "onPrivateFirstFrameShow hadAd = " + hadAd
                                + " onFirstFrameShow : " + (showTime - bufferingStartTime));
                            firstFrameTime = showTime;
                            // Example: a buffering mark at 50,000 and a show time of 51,200 give
                            // 1200.
                            bufferLatency = showTime - bufferingStartTime;
                            updateVideoPlayStatisticsInfo("b_latency", bufferLatency);
                            updateShuttlePlaySceneValue("has_ad", "1");
                            updateShuttlePlaySceneValue("player_first_threadid", "" + threadId);
                        } else {
                            cdnUrlCost = showTime - videoPlayerPreparingTimeStart - videoPlayerPreparingTime;
                            if (cdnUrlCost < 0) {
                                cdnUrlCost = 0;
                            }
                            // cdn_url_reqd is written whenever positive here, replacing any
                            // earlier value.
                            if (cdnUrlCost > 0) {
                                getInstance().updateVideoPlayStatisticsInfo("cdn_url_reqd", cdnUrlCost);
                            }
                            SLog.d(TAG, "onPrivateFirstFrameShow hadAd = " + hadAd
                                + " onFirstFrameShow : " + (videoPlayUrlLoadingTime + advertPlayUrlLoadingTime
                                + videoPlayerPreparingTime));
                            firstFrameTime = showTime;
                            bufferLatency = videoPlayUrlLoadingTime + advertPlayUrlLoadingTime
                                + videoPlayerPreparingTime + cdnUrlCost;
                            updateVideoPlayStatisticsInfo("b_latency", bufferLatency);
                            updateShuttlePlaySceneValue("has_ad", "0");
                            updateShuttlePlaySceneValue("player_first_threadid", "" + threadId);
                        }
                        Log.e(TAG, "onPrivateFirstFrameShow hadAd = " + hadAd
                            + " bufferLatency : " + bufferLatency
                            + " videoPlayUrlLoadingTime : " + videoPlayUrlLoadingTime
                            + " advertPlayUrlLoadingTime : " + advertPlayUrlLoadingTime
                            + " videoPlayPreparingTime : " + videoPlayerPreparingTime
                            + " cdnUrlCost : " + cdnUrlCost
                            + " totalVV : " + (showTime - vvStartTime));
                        totalVvTime = showTime - vvStartTime;
                        // Setting this flag opens stall detection on cores other than Android.
                        isPrivateFirstFrameShow = true;
                    }
                }
            }
        });
    }

    /**
     * Adds five cost entries in ms to the report's extra statistics. A null map is ignored.
     */
    private void putUpsCosts(Map<String, Double> map) {
        if (map == null) {
            return;
        }
        double ckey = ckeyCost;
        map.put("ckeyCost", ckey * 1.0);
        double net = netCost;
        map.put("netCost", net * 1.0);
        double server = serverCost;
        map.put("serverCost", server * 1.0);
        double jsonParser = jsonParserCost;
        map.put("jsonParserCost", jsonParser * 1.0);
        double adMerge = adMergeUrlCost;
        map.put("adMergeUrlCost", adMerge * 1.0);
    }

    /**
     * The reference comparison with "-1" matches only the default object. With no ad URL time, a
     * fixed marker replaces the ad type.
     */
    private String getBeforeAdType(IVideoPlayStatisticsInfo statisticsInfo, IMediaInfo mediaInfo) {
        String adType;
        if (mediaInfo == null) {
            adType = "-1";
        } else {
            adType = mediaInfo.getBeforeDurationAdType();
        }
        if (adType == "-1") {
            // Without statistics info, the ad manager is asked instead of using the marker.
            if (statisticsInfo != null && statisticsInfo.getAdUrlReqTime() <= 0.0) {
                adType = "\u65e0\u5e7f\u544a";
            } else {
                adType = TopAdDataManager.getInstance().getBeforeAdType();
            }
        }
        return adType;
    }

    /**
     * Due to Math.max the latency is at least 1, so the fallback sum is never used.
     */
    private double calcBufferLatency(IVideoPlayStatisticsInfo statisticsInfo, PlayStatisticsInfo info,
        PlayMediaInfo mediaInfo) {
        double bufferLatency2 = 1.0;
        if (statisticsInfo != null && info != null && mediaInfo != null) {
            double max = Math.max(1.0, statisticsInfo.getBufferLatency());
            if (max <= 0.0 && mediaInfo.beforeDurationAdType == "\u65e0\u5e7f\u544a") {
                max = info.adUrlReqTime + info.videoUrlReqTime + info.videoPlayerPrepare + info.cdnUrlReqDuration;
            }
            if (!(max <= 0.0)) {
                bufferLatency2 = max;
            }
        }
        return bufferLatency2;
    }

    /**
     * 视频播放错误回调
     */
    public void onVideoError(final int errorCode, String tsErrorMsg, int subCode, String tsErrReason,
        String detail, String url, String tsUrl, String httpHeader) {
        // Errors from the "dlan_youku" method are counted but not reported.
        videoErrorCount++;
        boolean isLiveFlag = false;
        // Cleared before anything else, even for an error that is ignored below.
        statsCommitting = false;
        SLog.d(TAG, "mVideoErrorCount = " + videoErrorCount);
        String method = playMethod;
        if (method != null && method.equals("dlan_youku")) {
            SLog.d(TAG, "onVideoError ignore, because mPlayMethod is " + playMethod);
            return;
        }

        // Pending impairments are committed, and the open one is closed with source 3, before the
        // error report is built.
        flushImpairmentList();
        // The current video time is passed only for logging.
        onImpairmentEndImpl(PlayerUtManager.getInstance().videoTime, 3, SystemClock.elapsedRealtime(),
            System.currentTimeMillis());

        // An error counts as during playback once ad or video preparation has begun.
        boolean isPlay = advertPlayBefore || videoPlayBefore;

        // Only the sub code goes into the error message. The error code is sent separately.
        final String bussinessErrorMsg = "subCode:" + subCode;
        IVideoInfo videoInfo2 = videoInfo;
        IMediaInfo mediaInfo = videoInfo2 == null ? null : videoInfo2.getMediaInfo();
        final boolean playingFlag = isPlay;
        // The business type is one of two fixed strings, chosen by whether preparing had begun.
        IMediaError mediaError = new IMediaError() {
            @Override
            public String getErrorCode() {
                return "" + errorCode;
            }

            @Override
            public String getErrorMsg() {
                return bussinessErrorMsg;
            }

            @Override
            public String getBussinessType() {
                return playingFlag ? "\u64ad\u653e\u4e2d\u51fa\u9519" : "\u64ad\u653e\u524d\u51fa\u9519";
            }
        };

        VideoPlayErrorInfo errorInfo = new VideoPlayErrorInfo(mediaInfo, mediaError);

        PlayErrorInfo videoPlayErrorInfo = new PlayErrorInfo();
        videoPlayErrorInfo.videoFormat = errorInfo.getVideoFormat();
        videoPlayErrorInfo.mediaType = toMediaType(errorInfo.getMediaType());
        videoPlayErrorInfo.sourceIdentity = errorInfo.getSourceIdentity();
        videoPlayErrorInfo.isSuccess = false;
        videoPlayErrorInfo.errorMsg = errorInfo.getErrorMsg();
        videoPlayErrorInfo.errorCode = errorInfo.getErrorCode();
        videoPlayErrorInfo.bussinessType = errorInfo.getBussinessType();
        // An empty or null detail is sent as "-1".
        videoPlayErrorInfo.detail = TextUtils.isEmpty(detail) ? "-1" : detail;

        // The play way comes from playParams, with net when it is absent or empty.
        String playWay = playParams == null ? null : playParams.get("playWay");
        videoPlayErrorInfo.playWay = playWay;
        if (TextUtils.isEmpty(playWay)) {
            videoPlayErrorInfo.playWay = "net";
        }

        Map<String, String> params = new HashMap<String, String>();
        // Example: error 210000000 / 10,000,000 = 21 gives "p2p".
        params.put("isCDN", getErrorCdnType(errorCode, subCode));
        params.put("playerCore", errorInfo.getPlayerCore());
        params.put("decodingType", String.valueOf(getDecodingType()));
        params.put("videoType", String.valueOf(PlayerUtManager.getInstance().tsReportMode));
        params.put("via", getVia(httpHeader));
        params.put("userId", UtPublicParams.getInstance().userId);
        params.put("isVip", isVip ? "1" : "0");
        // brokenLink is 1 when the network is reported unavailable.
        params.put("brokenLink", String.valueOf(!NetworkManager.isNetworkAvailable(OTTPlayer.getAppContext()) ? 1 : 0));

        long loadingCost = 0;
        // The loading time is reported only for errors before playback, and only when both marks
        // and the difference are positive.
        if (!isPlay) {
            long endTime = loadingEndTime;
            long startTime = loadingStartTime;
            loadingCost = endTime - startTime;
            if (endTime > 0 && startTime > 0 && loadingCost > 0) {
                params.put("loading2backtime", String.valueOf(loadingCost));
            }
        }

        if (debug) {
            SLog.d(TAG, "loading2backtime mLoadingEndTime : " + loadingEndTime +
                " ,mLoadingStartTime : " + loadingStartTime + " ,diff : " + loadingCost +
                " ,isPlay : " + isPlay);
        }

        // movieType 4 → 3 and 2 → 2. Any other value → 0.
        int newMovieType = 2;
        if (movieType == 4) {
            newMovieType = 3;
        } else if (movieType != 2) {
            newMovieType = 0;
        }
        params.put("movieType", String.valueOf(newMovieType));

        // The URL argument takes priority, and playUrl is the fallback.
        if (TextUtils.isEmpty(url)) {
            if (TextUtils.isEmpty(playUrl)) {
                params.put("URL", "");
            } else {
                params.put("URL", playUrl);
            }
        } else {
            params.put("URL", url);
        }

        if (TextUtils.isEmpty(vid) && !TextUtils.isEmpty(playUrl)) {
            vid = SceneUtil.findParam(playUrl, "vid=", "&", true);
        }

        if (UtPublicParams.getInstance().isLive || isLive()) {
            isLiveFlag = true;
        }
        if (TextUtils.isEmpty(vid)) {
            if (isLiveFlag) {
                params.put("videoId", UtPublicParams.getInstance().screenId);
                params.put("vid", UtPublicParams.getInstance().screenId);
            } else {
                params.put("videoId", "");
                params.put("vid", "");
            }
        } else {
            params.put("videoId", vid);
            params.put("vid", vid);
        }
        if (isLiveFlag) {
            params.put("showId", UtPublicParams.getInstance().videoId);
        } else {
            params.put("showId", UtPublicParams.getInstance().showId);
        }

        params.put("isRtmpe", getRtmpeFlag());

        if (TextUtils.isEmpty(videoName)) {
            params.put("videoName", "");
        } else {
            params.put("videoName", videoName);
        }

        if (TextUtils.isEmpty(tsUrl)) {
            params.put("tsUrl", "");
        } else {
            params.put("tsUrl", tsUrl);
        }

        // vvSource is sent only when the media info is a MediaInfo2.
        if (mediaInfo instanceof MediaInfo2) {
            params.put("vvSource", ((MediaInfo2) mediaInfo).getVVSourceInfo());
        }

        String str = psid;
        params.put("psid", str != null ? str : "-1");

        if (TextUtils.isEmpty(tsErrorMsg)) {
            params.put("tsErrorMsg", "");
        } else {
            params.put("tsErrorMsg", tsErrorMsg);
        }

        if (TextUtils.isEmpty(tsErrReason)) {
            params.put("tsErrReason", "");
        } else {
            params.put("tsErrReason", tsErrReason);
        }

        if (TextUtils.isEmpty(httpHeader)) {
            params.put("httpHeader", "");
        } else {
            params.put("httpHeader", httpHeader);
        }

        // Reads the device properties through the SystemProUtils shortcut methods, and sends each
        // empty one as "".
        String deviceChip = SystemProUtils.getRoHardware();
        params.put("deviceChip", TextUtils.isEmpty(deviceChip) ? "" : deviceChip);//芯片编号
        String boardPlatform = SystemProUtils.getRoBoardPlatform();
        params.put("boardPlatform", TextUtils.isEmpty(boardPlatform) ? "" : boardPlatform);//平台版本
        String fingerPrint = SystemProUtils.getRoBuildFingerprint();
        params.put("fingerPrint", TextUtils.isEmpty(fingerPrint) ? "" : fingerPrint);
        String productDevice = SystemProUtils.getRoProductDevice();
        params.put("productDevice", TextUtils.isEmpty(productDevice) ? "" : productDevice);
        String productBrand = SystemProUtils.getRoProductBrand();
        params.put("productBrand", !TextUtils.isEmpty(productBrand) ? productBrand : "");
        params.put("fileFormat", "1");//固定值:统计用,1

        IVideoInfo videoInfo3 = videoInfo;
        IMediaInfo mediaInfo3 = videoInfo3 == null ? null : videoInfo3.getMediaInfo();
        MotuVideoCode videoCode;
        if (mediaInfo3 != null) {
            videoCode = toVideoCode(mediaInfo3.getVideoCode());
        } else {
            videoCode = null;
        }
        // toVideoCode never returns null, so 5 is sent only when there is no media info.
        params.put("videoCode", String.valueOf(videoCode != null ? videoCode.getValue() : 5));

        params.put("ccode", OTTPlayer.getCCode());
        params.put("extras_player_info", buildExtraInfo());
        videoPlayErrorInfo.extInfoData = params;
        SLog.d(TAG, "onVideoError \n VideoPlayErrorInfo : " + videoPlayErrorInfo.toMap().toString());
        // Sent only when the monitor status is 1. isPlay is passed along with the report.
        if (MonitorConfig.status == 1) {
            MonitorCommitter.commitPlayError(videoPlayErrorInfo, isPlay);
        }
    }

    /**
     * @param tsIndex      视频分段下标
     * @param tsFirstSend  视频分段的第一次发送到源服务器的时间戳
     * @param tsFirstBack  视频分段的第一次源服务器拿到返回的时间戳
     * @param tsLastBack   视频分段的最后一次源服务器拿到返回的时间戳
     * @param tsBitRate
     * @param tsDuration   视频分段的时长
     * @param tsLength     视频分段的长度
     * @param tsIp         视频分段的下载实际ip
     * @param tsHeader     视频分段的返回值
     * @param url          视频分段的下载链接
     */
    public void onTsUpdate(int tsIndex, long tsFirstSend, long tsFirstBack,
        long tsLastBack, long tsBitRate, long tsDuration, long tsLength,
        String tsIp, String tsHeader, String url) {
        // The defaults passed on are empty 302 data, a cache hit, trafficType 0 and sourceType 0,
        // which counts as CDN.
        if (tsInfoEnabled) {
            onTsUpdate(tsIndex, tsFirstSend, tsFirstBack, tsLastBack, tsBitRate, tsDuration, tsLength, tsIp, tsHeader,
                url, "", "", true, 0, 0);
        }
    }

    /**
     * @param tsIndex      视频分段下标
     * @param tsFirstSend  视频分段的第一次发送到源服务器的时间戳
     * @param tsFirstBack  视频分段的第一次源服务器拿到返回的时间戳
     * @param tsLastBack   视频分段的最后一次源服务器拿到返回的时间戳
     * @param tsBitRate
     * @param tsDuration   视频分段的时长
     * @param tsLength     视频分段的长度
     * @param tsIp         视频分段的下载实际ip
     * @param tsHeader     视频分段的返回值
     * @param url          视频分段的下载链接
     * @param tsIp302      视频分段的下载实际302ip
     * @param tsUrl302     视频分段的下载302实际地址
     * @param hits         缓存状态
     * @param trafficType  流量类型,分别计入不同的ts计数
     * @param sourceType   下载来源 2:p2p, 1:pcdn, 其他:cdn
     */
    public void onTsUpdate(int tsIndex, long tsFirstSend, long tsFirstBack,
        long tsLastBack, long tsBitRate, long tsDuration, long tsLength,
        String tsIp, String tsHeader, String url, String tsIp302, String tsUrl302, boolean hits, int trafficType,
        int sourceType) {
        // Every ts counts toward the bitrate bytes and marks ts info as supported, whether or not
        // vv has begun.
        long currentTime = System.currentTimeMillis();
        supportTsInfo = true;
        videoFrameByteSize += tsLength;
        try {
            // Taken from the first ts after vv begin. Example: path /a/abc.mp4.ts gives "abc.mp4",
            // and dropping the last dot part gives "abc".
            if (isSendVVBegin && TextUtils.isEmpty(streamFileId) && !TextUtils.isEmpty(url)) {
                String tsPath = Uri.parse(url).getPath();
                if (!TextUtils.isEmpty(tsPath)) {
                    int index1 = tsPath.lastIndexOf("/") + 1;
                    int index2 = tsPath.lastIndexOf(".");
                    if (index1 < index2 && !TextUtils.isEmpty(streamFileId = tsPath.substring(index1, index2))) {
                        int index3 = streamFileId.lastIndexOf(".");
                        // The second cut happens only when that dot is not the first character.
                        if (index3 - 1 >= 0) {
                            streamFileId = streamFileId.substring(0, index3);
                        }
                    }
                    Log.e(TAG, "stream_fileid " + streamFileId);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // downloadedDuration grows by tsDuration / 1000. Example: 4,000,000 adds 4000.
        downloadedDuration += tsDuration / 1000L;
        String msg = "onVideoTsUpdate downloaded duration=" + downloadedDuration;

        // Header line breaks become "; " so the header fits on one line. If any CRLF is present
        // only CRLF pairs are replaced, otherwise bare LF.
        String info = tsHeader;
        if (info != null) {
            if (info.indexOf("\r\n") >= 0) {
                info = info.replace("\r\n", "; ");
            } else {
                info = info.replace("\n", "; ");
            }
        }
        if (debug) {
            SLog.d(TAG, "TSINFO: tsIndex=" + tsIndex);
            SLog.d(TAG, "        tsFirstSend=" + tsFirstSend);
            SLog.d(TAG, "        tsFirstBack=" + tsFirstBack);
            SLog.d(TAG, "        tsLastBack=" + tsLastBack);
            SLog.d(TAG, "        tsBitRate=" + tsBitRate);
            SLog.d(TAG, "        tsDuration=" + tsDuration);
            SLog.d(TAG, "        tsLength=" + tsLength);
            SLog.d(TAG, "        tsIp=" + tsIp);
            SLog.d(TAG, "        ts302Ip=" + tsIp302);
            SLog.d(TAG, "        currentTime=" + currentTime);
            SLog.d(TAG, "        current-tsLastBack=" + (currentTime - tsLastBack));
        }
        // timeUsed is the whole span from first send to last back, the sum of the two parts.
        long firstBackCost = tsFirstBack - tsFirstSend;
        long lastBackCost = tsLastBack - tsFirstBack;
        long timeUsed = firstBackCost + lastBackCost;
        // A ts is logged in full when its download took longer than its playable length. Example:
        // tsDuration 4,000,000 versus 5000 ms of download gives 4,000,000 < 5,000,000. Otherwise
        // only a change of IP is logged.
        if (tsDuration < 1000L * timeUsed) {
            tsInfoString = tsInfoString + String.valueOf(tsIndex) + "_" + tsIp + "_" +
                firstBackCost + "_" + lastBackCost + "_" + tsLength + ";";
        } else if (tsIp == null && lastTsIp != null || tsIp != null && !tsIp.equals(lastTsIp)) {//cdn变化了
            tsInfoString = tsInfoString + String.valueOf(tsIndex) + "_" + tsIp + ";";
        }
        // Past 10,240 characters the oldest entry, up to the first ';', is dropped, so the string
        // stays near the cap.
        if (tsInfoString.length() > 10240) {
            int index = tsInfoString.indexOf(';');
            if (index > 0) {
                int start = index + 1;
                if (start < tsInfoString.length()) {
                    tsInfoString = tsInfoString.substring(start);
                }
            }
        }

        // The first ts after a reset turns all six heartbeat counters from -1 to 0 at once, so
        // they are either all unset or all counting.
        if (cdnDownloadSize < 0) {
            cdnDownloadSize = 0;
            cdnDownloadDuration = 0;
            p2pDownloadSize = 0;
            p2pDownloadDuration = 0;
            pcdnDownloadSize = 0;
            pcdnDownloadDuration = 0;
        }
        // The interval counters follow the same rule separately, because commitP2pVod drains them
        // on its own schedule.
        if (cdnBytesInterval < 0) {
            cdnBytesInterval = 0;
            cdnDurationInterval = 0;
            p2pBytesInterval = 0;
            p2pDurationInterval = 0;
            pcdnBytesInterval = 0;
            pcdnDurationInterval = 0;
        }

        // sourceType 2 is P2P, 1 is PCDN, anything else is CDN. Both the heartbeat and interval
        // counters are fed.
        if (sourceType == 2) {
            p2pDownloadSize += tsLength;
            p2pDownloadDuration += timeUsed;
            p2pBytesInterval += tsLength;
            p2pDurationInterval += timeUsed;
            // sessionTag follows the source of the latest ts.
            UtPublicParams.getInstance().sessionTag = 2;
        } else if (sourceType == 1) {
            pcdnDownloadSize += tsLength;
            pcdnDownloadDuration += timeUsed;
            pcdnBytesInterval += tsLength;
            pcdnDurationInterval += timeUsed;
            UtPublicParams.getInstance().sessionTag = 1;
        } else {
            cdnDownloadSize += tsLength;
            cdnDownloadDuration += timeUsed;
            cdnBytesInterval += tsLength;
            cdnDurationInterval += timeUsed;
            UtPublicParams.getInstance().sessionTag = 0;
        }

        // Stored before the stall update below, which copies these values into the stalls.
        tsTimestamp = currentTime;
        this.tsIndex = tsIndex;
        this.tsFirstSend = tsFirstSend;
        this.tsFirstBack = tsFirstBack;
        this.tsLastBack = tsLastBack;
        this.tsBitRate = tsBitRate;
        if (tsBitRate == 0 && tsDuration > 0) {
            // Example: 500,000 bytes with tsDuration 4,000,000 give 8,000,000 × 500,000 /
            // 4,000,000 = 1,000,000.
            this.tsBitRate = 8000000L * tsLength / tsDuration;//bit
        }
        this.tsDuration = tsDuration;
        this.tsLength = tsLength;
        lastTsIp = tsIp;
        lastTsInfo = info;
        videoUrl = url;
        lastTs302Ip = tsIp302;
        lastTsUrl = tsUrl302;
        // The open impairment gets this ts's details but stays open. Ended ones waiting in the
        // list are completed with the same details, committed and cleared.
        synchronized (VpmLogManager.class) {
            // Only a stall still in state 1 is filled, so a second ts during the same stall leaves
            // the first ts's details in place.
            if (impairment != null && impairment.state == 1) {
                impairment.state = 2;
                impairment.tsReceivedTime = tsTimestamp;
                impairment.tsIndex = this.tsIndex;
                impairment.tsSendTime = this.tsFirstSend;
                impairment.tsBackTime = this.tsFirstBack;
                impairment.tsLastBackTime = this.tsLastBack;
                impairment.tsBitRate = this.tsBitRate;
                impairment.tsDuration = this.tsDuration;
                impairment.tsLength = this.tsLength;
                impairment.cdnIp = lastTsIp;
                impairment.tsHeader = lastTsInfo;
                impairment.tsUrl = videoUrl;
                impairment.tsIp302 = lastTs302Ip;
                impairment.tsUrl302 = lastTsUrl;
                impairment.fromCache = hits;
                impairment.proxySource = trafficType;
            }
            int size = impairmentList.size();
            for (int i = 0; i < size; i++) {
                Impairment impairment2 = impairmentList.get(i);
                if (impairment2 != null && impairment2.state == 1 && impairment2.endTime != 0) {
                    impairment2.state = 2;
                    impairment2.tsReceivedTime = tsTimestamp;
                    impairment2.tsIndex = this.tsIndex;
                    impairment2.tsSendTime = this.tsFirstSend;
                    impairment2.tsBackTime = this.tsFirstBack;
                    impairment2.tsLastBackTime = this.tsLastBack;
                    impairment2.tsBitRate = this.tsBitRate;
                    impairment2.tsDuration = this.tsDuration;
                    impairment2.tsLength = this.tsLength;
                    impairment2.cdnIp = lastTsIp;
                    impairment2.tsHeader = lastTsInfo;
                    impairment2.tsUrl = videoUrl;
                    impairment2.tsIp302 = lastTs302Ip;
                    impairment2.tsUrl302 = lastTsUrl;
                    impairment2.fromCache = hits;
                    impairment2.proxySource = trafficType;
                    // Each completed pending stall is committed while the class lock is held.
                    commitImpairmentStatistic(impairment2);
                }
            }
            impairmentList.clear();
        }

        // trafficType here, not sourceType, picks which ts count grows: 1 cdn, 2 p2p, anything
        // else other.
        if (trafficType == 1) {
            cdnTsCount++;
        } else if (trafficType == 2) {
            p2pTsCount++;
        } else {
            otherTsCount++;
        }

        // The first and second ts are captured once per video.
        if (tsIndex == 0 && firstTs == null) {
            TsInfo tsInfo = new TsInfo();
            firstTs = tsInfo;
            // downloadCost spans from first send to last back.
            tsInfo.downloadCost = tsLastBack - tsFirstSend;
            tsInfo.duration = tsDuration;
            tsInfo.ip = tsIp;
            tsInfo.index = tsIndex;
            tsInfo.size = tsLength;

            SLog.e(TAG, "M3U8 Begin : " + m3u8Begin + " first ts : " + firstTs + " second ts : " + secondTs);
        }

        if (tsIndex == 1 && secondTs == null) {
            TsInfo tsInfo = new TsInfo();
            secondTs = tsInfo;
            tsInfo.downloadCost = tsLastBack - tsFirstSend;
            tsInfo.duration = tsDuration;
            tsInfo.ip = tsIp;
            tsInfo.index = tsIndex;
            tsInfo.size = tsLength;

            SLog.e(TAG, "M3U8 Begin : " + m3u8Begin + " first ts : " + firstTs + " second ts : " + secondTs);
        }

        // Only a ts with IP, header and URL all present enters tsInfoList.
        if (!TextUtils.isEmpty(tsIp) && !TextUtils.isEmpty(info) && !TextUtils.isEmpty(url)) {
            // Consecutive ts from the same IP share one entry. A new entry starts only when the IP
            // changes.
            if (tsInfoList.size() == 0) {
                TsInfo tsInfo = new TsInfo();
                tsInfo.index = tsIndex;
                tsInfo.ip = tsIp;
                tsInfo.header = info;
                tsInfo.url = url;
                tsInfoList.add(tsInfo);
            } else {
                TsInfo tsInfo = tsInfoList.get(tsInfoList.size() - 1);
                if (tsInfo != null && tsIp.equals(tsInfo.ip)) {
                    tsInfo.index = tsIndex;
                    tsInfo.header = info;
                    tsInfo.url = url;
                } else {
                    TsInfo newInfo = new TsInfo();
                    newInfo.index = tsIndex;
                    newInfo.ip = tsIp;
                    newInfo.header = info;
                    newInfo.url = url;
                    tsInfoList.add(newInfo);
                }
            }
        }
    }

    /**
     * endFrom becomes 2 for vv end, 3 for error, and 0 otherwise. An impairment that already has a
     * non-zero endFrom keeps it.
     */
    private void onImpairmentEndImpl(int position, int from, long elapsed, long time) {
        // The core type is read once and used for both the log and the check-level test.
        int player = getPlayerCoreType();
        SLog.d(TAG, "onImpairmentEndImpl isSendVVBegin = "
            + isSendVVBegin + " isImpairmentStart = " + impairmentStarted
            + " isFirstFrameShow = " + isFirstFrameShow
            + " isSeeking = " + seeking
            + " isChangeDefinition = " + changingDefinition
            + " from=" + from
            + "; video position=" + position
            + " impairment=" + impairment
            + " player=" + player
            + " check=" + uiCheckLevel + "/" + tsCheckLevel);
        // Without an accepted start, end events do nothing.
        if (!impairmentStarted) {
            return;
        }
        int endFrom = 3;
        if (from == 2) {
            endFrom = 2;
        } else if (from != 3) {
            endFrom = 0;
        }

        Impairment realImpairment;
        synchronized (VpmLogManager.class) {
            // A start flag with no stall object only resets the flag.
            if (impairment == null) {
                SLog.d(TAG, "onImpairmentEndImpl: no impairment event");
                impairmentStarted = false;
                return;
            }

            // With buffering-based detection and a check level above 0, an impairment with no UI
            // loading event seen is discarded unreported.
            if (!uiEventEnabled && ((player == 0 && uiCheckLevel > 0) || (player != 0 && tsCheckLevel > 0))
                && !impairment.impairmentSuspended) {
                impairment = null;
                impairmentStarted = false;
                SLog.d(TAG, "onImpairmentEndImpl: no ui loading event");
                return;
            }
            // Both clocks are recorded so the duration can use the smaller span.
            impairment.endTime = time;
            impairment.elapsedEnd = elapsed;
            impairment.impairDuration = impairment.endTime - impairment.startTime;

            // The duration uses the smaller of the wall-clock and monotonic spans, so a clock
            // change cannot inflate it.
            long diff = impairment.elapsedEnd - impairment.elapsedStart;
            if (impairment.impairDuration > diff) {
                impairment.impairDuration = diff;
            }

            // Every end counts toward impairmentFrequency. Example: a 60 ms stall adds to
            // frequency and total but not to impairmentCount.
            impairmentFrequency++;
            impairmentDurationTotal += impairment.impairDuration;
            if (impairment.impairDuration > 100) {
                impairmentCount++;
                impairmentDurationSum += impairment.impairDuration;
                updateVideoPlayStatisticsInfo("degree", 100.0);
            }
            // The stall's position among all ended stalls and among those over 100 ms. The report
            // uses these once ts info is complete.
            impairment.impairOrderReal = impairmentFrequency;
            impairment.impairOrder = impairmentCount;

            SLog.d(TAG, "onImpairmentEnd duration=" + impairment.impairDuration + "; real time duration=" + diff);

            if (impairment.endFrom == 0) {
                impairment.endFrom = endFrom;
            }

            // An impairment from the proxy with no ts yet asks the proxy for that ts's details.
            // Any answer, or an already known URL, completes it.
            if (impairment.tsIndex > 0 && impairment.state == 1) {
                try {
                    JSONObject request = new JSONObject();
                    request.put("m3u8", playUrl);
                    request.put("tsInfoOfIndex", impairment.tsIndex);
                    JSONObject jo = (JSONObject) PlayerProxyClient.getPlayerProxyClient().getProxyProperty(request);
                    if (jo != null) {
                        impairment.state = 2;
                        long impDuration = jo.optLong("duration", -1L);
                        long impSendTime = jo.optLong("time");
                        int impLength = jo.optInt("length");
                        String impCdnIp = jo.optString("ip");
                        String impHeader = jo.optString("header");
                        String impUrl = jo.optString("url");
                        String impTs302Ip = jo.optString("302ip");
                        String impTsUrl302 = jo.optString("302url");

                        SLog.d(TAG, "onImpairmentEndImpl ts(" + impairment.tsIndex + ") info=" + jo.toString(4));

                        impairment.tsDuration = impDuration;
                        // A positive proxy time is subtracted from the end time to give the send
                        // time, and the last-back time becomes the end time.
                        if (impSendTime > 0) {
                            impairment.tsSendTime = time - impSendTime;
                            impairment.tsLastBackTime = time;
                        }
                        impairment.tsLength = impLength;
                        // Fields already known from the start query are kept. The proxy fills only
                        // the empty ones.
                        if (TextUtils.isEmpty(impairment.cdnIp)) {
                            impairment.cdnIp = impCdnIp;
                        }
                        if (TextUtils.isEmpty(impairment.tsHeader)) {
                            impairment.tsHeader = impHeader;
                        }
                        if (TextUtils.isEmpty(impairment.tsUrl)) {
                            impairment.tsUrl = impUrl;
                        }
                        if (TextUtils.isEmpty(impairment.tsIp302)) {
                            impairment.tsIp302 = impTs302Ip;
                        }
                        if (TextUtils.isEmpty(impairment.tsUrl302)) {
                            impairment.tsUrl302 = impTsUrl302;
                        }
                    } else if (!TextUtils.isEmpty(impairment.tsUrl)) {
                        impairment.state = 2;
                    }
                } catch (Throwable e) {
                }
            }

            // The running totals are written on every end, including stalls that are only parked.
            updateVideoPlayStatisticsInfo("im_frequency", (double) impairmentCount);
            updateVideoPlayStatisticsInfo("im_duration", (double) impairmentDurationSum);

            //ts信息未补全时先存着,等收到ts信息再发送
            if (impairment.state != 2 && impairment.endFrom <= 0) {
                // A stall is parked only when details are missing and it ended normally (endFrom
                // 0). Stalls ended by vv end or an error are committed at once.
                impairmentList.add(impairment);
                realImpairment = null;
            } else {
                realImpairment = impairment;
            }
            impairment = null;
        }

        // The commit happens outside the class lock.
        if (realImpairment != null) {
            commitImpairmentStatistic(realImpairment);
        }

        // A parked stall leaves this null, so the next stall's interval stays 0.
        lastImpairment = realImpairment;
        impairmentStarted = false;
    }

    /**
     * realImpairment may be null, for example when an impairment ends before the first one. A
     * blank Impairment then supplies default fields, and the ImpairmentStatistics values may be
     * used instead.
     */
    private void commitImpairmentStatistic(Impairment realImpairment) {
        // Without videoInfo nothing is reported at all.
        if (videoInfo == null) {
            return;
        }

        if (TextUtils.isEmpty(vid) && !TextUtils.isEmpty(playUrl)) {
            vid = SceneUtil.findParam(playUrl, "vid=", "&", true);
        }

        IMediaInfo mediaInfo = videoInfo.getMediaInfo();

        PlayMediaBase mediaBaseInfo;
        Impairment impairment2;

        // Without media info no media base is built, and the report carries only statistics.
        if (mediaInfo != null) {
            mediaBaseInfo = new PlayMediaBase();

            mediaBaseInfo.videoFormat = mediaInfo.getVideoFormat();
            mediaBaseInfo.mediaType = toMediaType(mediaInfo.getMediaType());
            mediaBaseInfo.sourceIdentity = mediaInfo.getSourceIdentity();
            mediaBaseInfo.playerCore = mediaInfo.getPlayerCore();

            Map<String, String> params = new HashMap<String, String>();
            String playWay = playParams == null ? null : playParams.get("playWay");
            params.put("playWay", TextUtils.isEmpty(playWay) ? "net" : playWay);

            if (realImpairment == null) {
                impairment2 = new Impairment();
            } else {
                impairment2 = realImpairment;
            }

            params.put("videoType", String.valueOf(PlayerUtManager.getInstance().tsReportMode));
            params.put("decodingType", String.valueOf(getDecodingType()));

            boolean live = UtPublicParams.getInstance().isLive || isLive();
            if (TextUtils.isEmpty(vid)) {
                if (live) {
                    params.put("vid", UtPublicParams.getInstance().screenId);
                } else {
                    params.put("vid", "");
                }
            } else {
                params.put("vid", vid);
            }
            if (live) {
                params.put("showId", UtPublicParams.getInstance().videoId);
            } else {
                params.put("showId", UtPublicParams.getInstance().showId);
            }
            params.put("isRtmpe", getRtmpeFlag());
            params.put("isVip", isVip ? "1" : "0");

            if (TextUtils.isEmpty(playUrl)) {
                params.put("playUrl", "");
                params.put("URL", "");
            } else {
                params.put("playUrl", playUrl);
                params.put("URL", playUrl);
            }
            params.put("fileFormat", "1");//固定值:统计用,1

            MotuVideoCode videoCode = toVideoCode(mediaInfo.getVideoCode());
            params.put("videoCode", String.valueOf(videoCode != null ? videoCode.getValue() : 5));

            // The CDN IP comes from the proxy or the ts, and is "" when neither answered.
            params.put("cdnIP", impairment2.cdnIp);

            //有302时优先上报302的ip
            if (!TextUtils.isEmpty(impairment2.tsIp302)) {
                params.put("impairmentCurTsIp", impairment2.tsIp302);
            } else {
                params.put("impairmentCurTsIp", impairment2.cdnIp);
            }
            if (!TextUtils.isEmpty(impairment2.prevTsIp302)) {
                params.put("impairmentPrevTsIp", impairment2.prevTsIp302);
            } else {
                params.put("impairmentPrevTsIp", impairment2.prevCdnIp);
            }

            params.put("extras_player_info", buildExtraInfo());

            params.put("impairmentCurTsHeader", impairment2.tsHeader);
            params.put("impairmentCurTsUrl", impairment2.tsUrl);
            params.put("impairmentCurTs302Url", impairment2.tsUrl302);

            int proxySource = impairment2.proxySource;
            String tsProxy;
            // Source 1 is reported as "2" and any other positive source as "4". A stall over 100
            // ms from such a source counts toward useTsCacheCount.
            if (proxySource > 0) {
                tsProxy = proxySource == 1 ? "2" : "4";
                if (impairment2.endTime - impairment2.startTime > 100 && impairment2.endFrom >= 0) {
                    useTsCacheCount++;
                }
            } else {
                // Without a proxy source, "3" marks a positive stall while ts info is supported,
                // and "0" is used otherwise.
                tsProxy = supportTsInfo && impairment2.impairDuration > 0 ? "3" : "0";
            }
            params.put("impairmentTsProxyInfo", tsProxy);
            // Other media info types report the stored vvSourceType and a fixed "shuttle" label.
            if (mediaInfo instanceof MediaInfo2) {
                MediaInfo2 mediaInfo2 = (MediaInfo2) mediaInfo;
                params.put("vvSource", mediaInfo2.getVVSourceInfo());
                params.put("isCDN", mapCdnType(mediaInfo2.getPlayCdn()));
            } else {
                params.put("vvSource", "" + vvSourceType);
                params.put("isCDN", "shuttle");
            }

            // Two digits, VOD then live, each 1 when P2P is open for that kind. Example: VOD open
            // and live closed give "10".
            params.put("isP2pOpen", new StringBuilder().append(OTTPlayer.isP2POpen("vod") ? "1" : "0")
                .append(OTTPlayer.isP2POpen("live") ? "1" : "0").toString());

            params.put("pcdnMode", CloudPlayerConfig.getInstance().getPcdnWorkmode());
            String str = psid;
            params.put("psid", str == null ? "-1" : str);

            String userAction;
            if (impairment2 != null) {
                int endFrom = impairment2.endFrom;
                // The end source takes priority over the user action when naming the cause.
                if (endFrom == 2) {
                    userAction = "quit";
                } else if (endFrom == 3) {
                    userAction = "blocked";
                } else if (endFrom == 4) {
                    userAction = "shiftdown";
                } else {
                    // Example: a stall closed by onSeekStart has endFrom 0 and userAction 4, so it
                    // is named seek.
                    int action = impairment2.userAction;
                    if (action == 4) {
                        userAction = "seek";
                    } else if (action == 5) {
                        userAction = "shiftdown";
                    } else if (action == 7) {
                        userAction = "pause";
                    } else if (action == 12) {
                        userAction = "shiftlang";
                    } else {
                        userAction = "waiting";
                    }
                }
            } else {
                userAction = "waiting";
            }
            params.put("userAction", userAction);
            params.put("ccode", OTTPlayer.getCCode());
            mediaBaseInfo.extInfoData = params;
        } else {
            impairment2 = realImpairment;
            mediaBaseInfo = null;
        }

        IImpairmentStatisticsInfo info = videoInfo.getImpairmentStatisticsInfo();

        // These defaults, the current counters, go to the listener unless the stall's own order
        // applies.
        int actualImpairOrder = impairmentCount;
        int actualImpairOrderReal = impairmentFrequency;

        PlayImpairmentInfo impairmentInfo;
        // No statistics are built only when both the info object and the stall are missing.
        if (info == null && impairment2 == null) {
            impairmentInfo = null;
        } else {
            impairmentInfo = new PlayImpairmentInfo();
            // A stall with an end time supplies its own duration and interval. Otherwise the
            // values come from the impairment statistics info.
            if (impairment2 != null && impairment2.endTime > 0) {
                int endFrom = impairment2.endFrom;
                // A negative endFrom is reported as the duration itself, and the interval then
                // takes the real duration.
                impairmentInfo.impairmentDuration = endFrom < 0 ? (double) endFrom : impairment2.impairDuration;
                impairmentInfo.impairmentInterval = impairment2.endFrom < 0 ? impairment2.impairDuration
                    : impairment2.impairIntervalCost;
            } else {
                impairmentInfo.impairmentDuration = info.getImpairmentDuration();
                impairmentInfo.impairmentInterval = info.getImpairmentInterval();
            }

            HashMap<String, Double> map = new HashMap<String, Double>();
            // With ts info, the order numbers stored on the impairment are used instead of the
            // current counters.
            if (supportTsInfo && impairment2 != null && impairment2.state == 2) {
                map.put("impairmentOrder", (double) impairment2.impairOrder);
                map.put("impairmentOrderReal", (double) impairment2.impairOrderReal);
                actualImpairOrder = impairment2.impairOrder;
                // The real order passed to the listener stays the current frequency, while the
                // plain order comes from the stall.
                actualImpairOrderReal = impairmentFrequency;
            } else {
                map.put("impairmentOrder", (double) impairmentCount);
                map.put("impairmentOrderReal", (double) impairmentFrequency);
            }

            if (impairment2 == null) {
                impairment2 = new Impairment();
            }
            map.put("impairmentStartTimeVV", (double) impairment2.startTimeVv);
            map.put("impairmentVideoPosition", (double) impairment2.videoPosition);

            map.put("impairmentStartTime", (double) impairment2.startTime);
            map.put("impairmentEndTime", (double) impairment2.endTime);

            map.put("impairmentCurTsReceived", (double) impairment2.tsReceivedTime);
            map.put("impairmentCurTsIndex", (double) impairment2.tsIndex);
            map.put("impairmentCurTsSend", (double) impairment2.tsSendTime);
            map.put("impairmentCurTsBack", (double) impairment2.tsBackTime);
            map.put("impairmentCurTsLastBack", (double) impairment2.tsLastBackTime);
            map.put("impairmentCurTsBitRate", (double) impairment2.tsBitRate);
            map.put("impairmentCurTsDuration", (double) impairment2.tsDuration);
            map.put("impairmentCurTsLength", (double) impairment2.tsLength);

            map.put("impairmentPrevTsReceived", (double) impairment2.prevTsReceivedTime);
            map.put("impairmentPrevTsIndex", (double) impairment2.prevTsIndex);
            map.put("impairmentPrevTsSend", (double) impairment2.prevTsSendTime);
            map.put("impairmentPrevTsBack", (double) impairment2.prevTsBackTime);
            map.put("impairmentPrevTsLastBack", (double) impairment2.prevTsLastBackTime);
            map.put("impairmentPrevTsBitRate", (double) impairment2.prevTsBitRate);
            map.put("impairmentPrevTsDuration", (double) impairment2.prevTsDuration);
            map.put("impairmentPrevTsLength", (double) impairment2.prevTsLength);

            // A negative endFrom is sent as 0 here, even though it was used as the duration above.
            int endFrom;
            if (impairment2 == null || (endFrom = impairment2.endFrom) < 0) {
                endFrom = 0;
            }
            map.put("impairmentEndFrom", (double) endFrom);
            map.put("shuttleLimitSpeed", (double) (shuttleLimitSpeed ? 1 : 0));
            map.put("isEnableTargetBufferAdaptive", (double) (shuttleLimitSpeed ? 1 : 0));

            map.put("impairmentWhenSharing", (double) (impairment2.whenSharing ? 1 : 0));

            map.put("durationAfterTune", (double) impairment2.durationAfterTune);
            map.put("durationAfterSeek", (double) impairment2.durationAfterSeek);
            // impairmentAfterSwitch carries the same value as durationAfterTune.
            map.put("impairmentAfterSwitch", (double) impairment2.durationAfterTune);
            map.put("durationAfterLanguage", (double) impairment2.durationAfterLanguage);
            map.put("currentBufferDuration", (double) impairment2.currentBufferDuration);
            // The 302 IPs are sent as numbers from ipToLong. An empty one gives -2.
            map.put("impairmentCurTs302Ip", (double) ipToLong(impairment2.tsIp302));
            map.put("impairmentPrevTs302Ip", (double) ipToLong(impairment2.prevTsIp302));
            map.put("impairmentShuttleBuffer", (double) impairment2.shuttleBuffer);
            map.put("netSpeed", (double) impairment2.netSpeed);
            map.put("avgNetSpeed", (double) impairment2.avgNetSpeed);
            impairmentInfo.extStatisticsData = map;
        }

        // The listener sees only impairments over 100 ms. The ts list is kept unless the listener
        // returns true.
        if (impairmentInfo != null && impairmentInfo.impairmentDuration > 100.0) {
            OnImpairmentListener listener = impairmentListener;
            if (listener != null && supportTsInfo
                && listener.onImpairment(tsInfoList, impairment2, actualImpairOrder, actualImpairOrderReal, "5.1.2.18")) {
                tsInfoList.clear();
            }
        }

        SLog.d(TAG, "impairmentStatistic: imDuration = " + impairmentInfo.impairmentDuration
            + " imInterval = " + impairmentInfo.impairmentInterval);
        if (debug && mediaBaseInfo != null && impairmentInfo != null) {
            SLog.d(TAG, "impairmentStatistic \n MotuMediaBase :  " + mediaBaseInfo.toMap().toString()
                + " \n ImpairmentStatisticsInfo : " + impairmentInfo.toMap().toString());
        }
        // Nothing is sent unless the monitor status is 1.
        if (MonitorConfig.status == 1) {
            SLog.d(TAG, "MotuVideoPlayerMonitor impairmentStatistic");
            MonitorCommitter.commitImpairment(mediaBaseInfo, impairmentInfo);
        }
    }

    public void setSplitTimer(SplitTimer timer) {
        // Ignored outside debug, so release builds keep no timer.
        if (!debug) {
            return;
        }
        splitTimer = timer;
    }

    public void increaseSwitchCount() {
        switchCount++;
    }

    /**
     * Both scenes are passed straight to VpmCommitter, and the second may be null.
     */
    public void commitPlayScene(IPlaySceneInfo info, IPlaySceneInfo otherInfo) {
        VpmCommitter.commitPlayScene(info, otherInfo);
    }

    /**
     * An empty psid or an unknown scene makes this a no-op.
     */
    public void updatePreloadState(String psid, int state) {
        if (TextUtils.isEmpty(psid)) {
            return;
        }
        PlaySceneInfo scene = getPlayScene(psid);
        if (scene == null) {
            return;
        }
        scene.isPreload = state;
    }

    /**
     * Targets the preload scene of the current psid.
     */
    public void updatePreloadPlaySceneValue(String key, String value) {
        updatePreloadPlaySceneValue(psid, key, value);
    }

    /**
     * Logs every call, then writes into the scene's preload JSON. An empty psid, an unknown scene
     * or a missing preload JSON make it a no-op.
     */
    public void updatePreloadPlaySceneValue(String psid, String key, String value) {
        SLog.d(TAG, new StringBuilder().append("updatePreloadPlaySceneValue() called with: psid = [").append(psid)
            .append("] key = [").append(key == null ? "null" : key).append("], value = [")
            .append(value != null ? value : "null").append("]").toString());
        if (TextUtils.isEmpty(psid)) {
            return;
        }
        PlaySceneInfo scene = getPlayScene(psid);
        if (scene == null) {
            return;
        }
        JsonStatisticsInfo info = scene.getPreloadScene();
        if (info == null) {
            return;
        }
        info.updateValue(key, value);
    }

    /**
     * shuttle协议错误码
     */
    private boolean isUrlConnectionError(int errorCode) {
        // Tested only for error code 100000300 in getErrorCdnType. 30020 also appears in
        // isShuttleConnectionError, which type 11 uses.
        return errorCode == 30020 || errorCode == -11 || errorCode == 31901 || errorCode == 31902;
    }

    /**
     * shuttle m3u8代码错误
     */
    private boolean isShuttleM3u8Error(int errorCode) {
        return errorCode == 34900 || errorCode == 34901 || errorCode == 34902 || errorCode == 34903;
    }

    /**
     * shuttle与urlconnection区分的错误码
     */
    private boolean isShuttleConnectionError(int errorCode) {
        return errorCode == 701 || errorCode == -1003 || errorCode == -1017 || errorCode == 30020;
    }

    /**
     * 自然死
     */
    private boolean isNaturalDeath(int errorCode) {
        return errorCode == 11070;
    }

    public boolean isEnabled() {
        return false;
    }

    /**
     * Returning true makes the manager clear tsInfoList. Returning false keeps the history for the
     * next stall.
     */
    public interface OnImpairmentListener {
        boolean onImpairment(ArrayList<TsInfo> tsInfoList, Impairment impairment, int impairOrder,
            int impairOrderReal, String version);
    }

    /**
     * Serves two uses. The per-IP history fills index, ip, header and url. The first two ts fill
     * index, ip, duration, size and downloadCost.
     */
    public class TsInfo {
        public int index = 0;
        public String ip = "";
        public String header = "";
        public String url = "";
        public long size = 0;
        public long duration = 0;
        public long downloadCost = 0;

        @Override
        public String toString() {
            return "TsInfo mIndex : " + index + " duration : " + duration + " downloadCost : " + downloadCost + " size : " + size;
        }
    }

    /**
     * Only reset and printed in log lines here.
     */
    public static class M3u8Begin {
        public int index = 0;
        public long size = 0;
        public long downloadCost = 0;

        @Override
        public String toString() {
            return "M3U8 Begin : " + index + " downloadCost : " + downloadCost + " size : " + size;
        }
    }

    /**
     * One stall record. startTime/endTime come from wall-clock time and elapsedStart/elapsedEnd
     * from the monotonic clock. state is 1 while ts details are missing and 2 once they are filled
     * in. The prev fields are the ts seen before the stall began.
     */
    public class Impairment {
        public long vvOffset = 0;
        public int videoPosition = 0;
        public long impairDuration = 0;
        public long startTime = 0;
        public long endTime = 0;
        public long elapsedStart = 0;
        public long elapsedEnd = 0;
        public int state = 0;

        public long tsReceivedTime = 0;
        /**
         * -1 until the proxy supplies a required index. The detail query at the end runs only for
         * an index above 0.
         */
        public int tsIndex = -1;
        public long tsSendTime = 0;
        public long tsBackTime = 0;
        public long tsLastBackTime = 0;
        public long tsBitRate = 0;
        public long tsDuration = 0;
        public long tsLength = 0;
        public String cdnIp = "";
        public String tsHeader = "";
        public String tsUrl = "";
        public String tsIp302 = "";
        public String tsUrl302 = "";
        public boolean fromCache = false;
        /**
         * 0 when the proxy gave no answer, 2 from the start query, or the ts trafficType once a ts
         * arrives.
         */
        public int proxySource = 0;

        public long prevTsReceivedTime = 0;
        public int prevTsIndex = 0;
        public long prevTsSendTime = 0;
        public long prevTsBackTime = 0;
        public long prevTsLastBackTime = 0;
        public long prevTsBitRate = 0;
        public long prevTsDuration = 0;
        public long prevTsLength = 0;
        public String prevCdnIp = "";
        public String prevTsHeader = "";
        public String prevTsUrl = "";
        public String prevTsIp302 = "";
        public String prevTsUrl302 = "";

        public int impairOrder = 0;
        public int impairOrderReal = 0;
        /**
         * Time since the previous committed stall ended, taken as the smaller of the two clock
         * spans. It is 0 when there is none.
         */
        public long impairIntervalCost = 0;
        /**
         * 0 for a normal end, 2 for vv end and 3 for an error. Once set to non-zero it is kept.
         */
        public int endFrom = 0;
        /**
         * 4 for seek, 5 for a definition change, 7 for pause and 12 for a language switch. 0 means
         * none, which is reported as waiting.
         */
        public int userAction = 0;
        public boolean whenSharing = false;
        public long startTimeVv = 0;
        public long durationAfterSeek = 0;
        public long durationAfterTune = 0;
        public long durationAfterLanguage = 0;
        /**
         * Integer.MIN_VALUE means the proxy gave no buffer figure. shuttleBuffer uses the same
         * value as a long.
         */
        public int currentBufferDuration = Integer.MIN_VALUE;
        public long shuttleBuffer = -2147483648L;
        public long netSpeed = 0;
        public long avgNetSpeed = 0;
        // 是否收到上层界面的loading事件
        public boolean impairmentSuspended = false;

        @Override
        public String toString() {
            // Only the UI loading mark is printed, which is what the stall log lines show for an
            // impairment.
            return "[uiloading=" + impairmentSuspended + "]";
        }
    }
}
