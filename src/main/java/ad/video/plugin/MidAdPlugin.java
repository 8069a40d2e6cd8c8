/*
 * Decides when a standard mid-roll ad is requested, handed to the host and played, driven by the
 * main video's position updates. Each update ticks a cooldown counted in changed seconds and finds
 * the mid point whose window holds the position. It then either requests the ad up to three
 * minutes ahead, passes the cached ad to the host within ten seconds ahead, or asks the host to
 * play it in the thirty seconds from its start. Per-start maps keyed by start in milliseconds
 * share the state: cached ads, handled flags and failure counts. An ad beginning restarts the
 * cooldown, and its end clears the pending point.
 */
package ad.video.plugin;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alimm.xadsdk.base.model.AdvInfo;
import com.alimm.xadsdk.base.net.NetRequestCallback;
import com.alimm.xadsdk.base.utils.LogUtils;
import com.alimm.xadsdk.request.builder.PasterAdRequestInfo;
import com.zalmefen.ad.api.IAdMediaPlayer;
import com.zalmefen.ad.event.IAdListener;
import com.zalmefen.ad.event.IAdPlayerListener;
import com.zalmefen.ad.model.MidPoint;
import com.zalmefen.ad.model.VideoInfo;

import adsdk.core.net.request.AdNetRequestManager;
import ad.sdk.GlobalInfoHolder;
import ad.net.AdRequestInfoFiller;
import ad.track.constants.AdErrorUtils;
import ad.track.constants.AdRequestUtils;
import app.ad.util.AdUtils;
import app.ad.flag.NamedFlag;
import app.ad.model.AdRequestBuilder;
import app.ad.stats.VipTipsTracker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 中插。
 */
public class MidAdPlugin extends BasePluginVideo {
    public static final String TAG = "PluginMid";
    public static final String MID_TYPE_STANDARD = "standard"; // 中插类型-标准
    // 冷却秒数
    public static int defaultMidCount = 180;
    /**
     * Window sizes in milliseconds, compared with player positions. Requests may start 180000 ms
     * before a mid point, the ad is handed over in the last 10000 ms before it, and play may be
     * confirmed up to 30000 ms after it.
     */
    public static final int MAX_LEAD_MS = 180000;
    public static final int PREFETCH_WINDOW_MS = 10000;
    public static final int PLAY_WINDOW_MS = 30000;
    /**
     * A start whose request has failed this many times is marked handled and is not requested
     * again.
     */
    public static final int MAX_REQUEST_FAILS = 3;

    // 冷却剩余秒数
    public int remainingMidCount = defaultMidCount;
    // 为 true 时处于冷却期，不检测中插点
    public boolean midAdAllowed = true;
    // 是否正在请求中插
    public boolean requesting = false;
    // 当前需要处理的中插起点，-1 表示当前没有待处理中插。
    public int pendingMidStart = -1;
    // 最近一次触发预取展示的中插点，避免在同一播放窗口内重复触发。
    public int lastTriggeredStart = -1;
    // 最近一次上报受限错误的请求索引。
    public int lastRequestIndex = -1;
    // 标记中插是否已经真正开始播放。
    public boolean midAdShowing = false;
    // 最近一次处理的播放秒数
    public int lastReportedSecond;
    public IAdPlayerListener playerListener = new IAdPlayerListener() {
        @Override
        public void onAdBegin(int adType, int pos) {
            LogUtils.d(TAG, "onAdBegin---type==" + adType + ";index==" + pos);
            // Called for every ad type, before the check that the begun ad is this plugin's.
            selectFirstAdItem();
            if (getAdType() == adType) {
                playState = getAdType();
                // Setting midAdAllowed back to true stops mid point detection until handleSecond
                // ends the cooldown again; onAdEnded refills the count.
                midAdAllowed = true;
                midAdShowing = true;
                if (adListener != null) {
                    adListener.onAdRenderSucessed(getAdType(), 0);
                }
                VipTipsTracker.reportExposureBecomeVip(
                        "",
                        videoInfo,
                        vipTips);
            }
        }

        /**
         * 视频播放位置变化
         */
        @Override
        public void onCurrentPositionChanged(int pos) {
            // Positions arrive in milliseconds; only the whole second feeds the cooldown.
            int second = pos / 1000;
            handleSecond(second);
            // findMidPointIndex also stores the matched start in pendingMidStart, which the checks
            // below read.
            int index = findMidPointIndex(pos);
            if (index >= 0) {
                // The checks run in this order, so one update does at most one step. With a point
                // at 600000 ms: at 420000 the lead is 180000 and a request goes out; at 595000,
                // once the ad is cached, it is handed to the host; at 600000 play is confirmed.
                // While a request is in flight, the first check fails and the later ones are
                // tried.
                if (canRequestMidAd(pos, pendingMidStart)) {
                    requestMidAd(index, pendingMidStart);
                } else if (isPrefetchDue(pos, pendingMidStart)) {
                    showMidAdUrl(pendingMidStart);
                } else if (isMidAdDue(pos, pendingMidStart)) {
                    confirmPlayMidAd(pendingMidStart);
                }
            }
        }

        /**
         * 视频播放结束
         */
        @Override
        public void onComplete() {
            // do nothing
        }

        @Override
        public void onAdEnd(int adType, int index) {
            LogUtils.d(TAG, "onAdEnd---adType==" + adType + "；index==" + index);
            // Only the end of a type-8 ad runs onAdEnded; other types are just logged.
            if (getAdType() == adType) {
                LogUtils.d(TAG, "onAdEnd==" + index);
                onAdEnded();
            }
        }

        /**
         * 视频出错
         */
        @Override
        public void onError(int what, String extra) {
            // 上报错误信息
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("error_code", String.valueOf(what));
            map.put("extra", extra);
            // Player errors are reported as ad event "4" with the code and extra text.
            reportAdEvent("4", map);
        }

        @Override
        public void onLoaded() {
            // do nothing
        }

        /**
         * 视频缓冲中
         */
        @Override
        public void onLoading() {
            // do nothing
        }

        @Override
        public void onAdCountUpdate(int count) {
            // Count updates are applied only while this plugin's ad is the one playing.
            if (playState == getAdType()) {
                updateProgress(count);
            }
        }

        /**
         * 视频加载完成
         */
        @Override
        public void onPrepared() {
            // do nothing
        }

        @Override
        public void onRequestVideo(String url) {
            // do nothing
        }

        /**
         * 横屏竖屏切换
         */
        @Override
        public void onOrientationChanged(boolean isPortrait) {
            // do nothing
        }

        /**
         * 视频尺寸变化
         *
         * @param isFullScreen 是否全屏
         * @param width        分辨率
         * @param height       分辨率
         */
        @Override
        public void onPlayerSizeChange(boolean isFullScreen, int width, int height) {
            // Going full screen hides the small-screen views; any other size hides the ad views.
            if (isFullScreen) {
                hideSmallScreen();
            } else {
                hideAdViews();
            }
        }

        @Override
        public void onVideoInfoGetted(VideoInfo videoInfo, List<AdRequestBuilder> list, String s, int i) {
            // A VIP video is reported as event "3" before the state is reset.
            if (videoInfo != null && TextUtils.equals(videoInfo.vip, "1")) {
                reportAdEvent("3", null);
            }
            // Resetting before storing the new info discards mid points and cached ads from the
            // previous video, including any points added before this call.
            resetState();
            MidAdPlugin.this.videoInfo = videoInfo;
            LogUtils.a(TAG, "PluginMid:  onVideoInfoGetted : " + JSON.toJSONString(videoInfo));
        }

        @Override
        public void onRealVideoStart() {
            // The main video starting counts as event "0", and finishAd then closes any ad still
            // shown.
            reportAdEvent("0", null);
            finishAd();
        }

        @Override
        public void onVideoPause() {
            // do nothing
        }

        @Override
        public void onSeekComplete() {
            // do nothing
        }

        @Override
        public void onControllerBarVisibleChanged(boolean visible) {
            // do nothing
        }

        @Override
        public void onVideoQualityChanged() {
            // do nothing
        }

        @Override
        public void onVideoStart() {
            // Turns the flag on once; later starts find it enabled and leave it alone.
            if (!tracker.isEnabled()) {
                tracker.setEnabled(true);
            }
        }

        @Override
        public boolean dispatchKeyEvent(KeyEvent keyEvent) {
            return handleKeyEvent(keyEvent);
        }

        public NamedFlag tracker = new NamedFlag(String.valueOf(107),
                true);
    };
    // 标准类型的中插点
    public ArrayList<MidPoint> midPoints = new ArrayList<>();
    /**
     * Ads fetched for each start. Only responses with at least one item are stored, and the entry
     * is removed when the ad ends.
     */
    public Map<Integer, AdvInfo> adInfoCache = Collections.synchronizedMap(new HashMap<Integer, AdvInfo>());
    // 中插点是否已处理（请求成功或失败次数达到上限）
    public Map<Integer, Boolean> playedFlags = Collections.synchronizedMap(new HashMap<Integer, Boolean>());
    // 请求失败次数
    public Map<Integer, Integer> failureCounts = Collections.synchronizedMap(new HashMap<Integer, Integer>());

    public MidAdPlugin(Context context, IAdMediaPlayer iAdMediaPlayer, ViewGroup containerView, IAdListener listener, int index) {
        super(context, iAdMediaPlayer, containerView, listener, index);
    }

    @Override
    public void stop() {
        super.stop();
    }

    @Override
    public int getAdType() {
        // 8 is the type the manager clears its rendered marker for on dismissal, and the key used
        // in requests and reports below.
        return 8;
    }

    @Override
    public boolean isAdPlaying() {
        return playState == 8;
    }

    @Override
    public void release() {
        super.release();
        LogUtils.d(TAG, "release()");
        // Runs after super.release. Only the point list and per-start maps are reset, not the
        // cooldown and pending fields.
        resetState();
        // Wrapped so an exception while removing the view is printed instead of propagating;
        // fields after a throwing line keep their values.
        try {
            adListener = null;
            mediaPlayer = null;
            parentView.removeView(container);
            container = null;
            playerListener = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void resetState() {
        LogUtils.d(TAG, "reset()");
        // Fresh collections replace the old ones, while remainingMidCount, pendingMidStart and the
        // other flags keep their values.
        midPoints = new ArrayList<>();
        adInfoCache = Collections.synchronizedMap(new HashMap<Integer, AdvInfo>());
        playedFlags = Collections.synchronizedMap(new HashMap<Integer, Boolean>());
        failureCounts = Collections.synchronizedMap(new HashMap<Integer, Integer>());
    }

    // 每进入新的一秒递减冷却计数，归零后结束冷却
    private void handleSecond(int pos) {
        // Ticks once per change of second in either direction, so a seek counts as one tick.
        // Starting from 180, seconds 1 to 180 bring the count to 0, and the next change sets
        // midAdAllowed to false, which opens detection.
        if (lastReportedSecond != pos) {
            lastReportedSecond = pos;
            if (remainingMidCount > 0) {
                remainingMidCount -= 1;
            } else {
                midAdAllowed = false;
            }
        }
    }

    @Override
    public void onAdEnded() {
        // Uses pendingMidStart before it is reset below. Removing the cached ad for that start
        // stops both prefetch and play from firing for it again.
        playedFlags.put(pendingMidStart, false);
        adInfoCache.remove(pendingMidStart);
        // Refills the cooldown and re-enters it, so the next mid point is considered only after
        // another 180 second changes.
        remainingMidCount = defaultMidCount;
        midAdAllowed = true;
        requesting = false;
        pendingMidStart = -1;
        lastTriggeredStart = -1;
        midAdShowing = false;
        finishAd();
    }

    @Override
    public IAdPlayerListener getPlayerListener() {
        return playerListener;
    }

    @Override
    public void addMidPoints(List<MidPoint> midPoints) {
        // Keeps only points of type standard and gives each a handled flag of false, which
        // canRequestMidAd depends on. Points are appended, so repeated calls accumulate until
        // resetState.
        for (int i = 0; i < midPoints.size(); i++) {
            LogUtils.d(TAG, "start =" + midPoints.get(i).start + ";type =" + midPoints.get(i).type + ";title =" + midPoints.get(i).title + ";desc =" + midPoints.get(i).desc);
            if (TextUtils.equals(MID_TYPE_STANDARD, midPoints.get(i).type)) {
                this.midPoints.add(midPoints.get(i));
                playedFlags.put(midPoints.get(i).start, false);
            }
        }
    }

    @Override
    public void prepare() {
        super.prepare();
    }

    private void requestMidAd(int index, int startTime) {
        // Skipped requests leave requesting false, so the next position update tries again.
        if (videoInfo == null) {
            return;
        }

        if (requesting) {
            return;
        }

        // While the politics check applies, no request is made. The restriction error is reported
        // once per mid point index, and the check repeats on every update.
        if (AdUtils.isPoliticsEnabledFor(videoInfo.mVideoTypes)) {
            if (lastRequestIndex != index) {
                AdErrorUtils.reportErrorWithTime(8, videoInfo, "6400", startTime);
                lastRequestIndex = index;
            }
            return;
        }

        // Set before the asynchronous call so later position updates do not start a second
        // request; both callbacks clear it.
        requesting = true;

        // Monotonic start time for the latency reported on success.
        final long start = SystemClock.elapsedRealtime();

        // 请求中插
        String de = mediaPlayer.getDE(getAdType());
        // The player's value for this ad type is stored globally under the type number as a
        // string.
        GlobalInfoHolder.getInstance().putExtra(String.valueOf(getAdType()), de);
        PasterAdRequestInfo requestInfo = new PasterAdRequestInfo();
        requestInfo.setLiveId(videoInfo.lid);
        requestInfo.setFullScreen(mediaPlayer.isFullScreen());
        requestInfo.setAdType(getAdType());
        requestInfo.setMediaType(adType);
        requestInfo.setQuality(AdUtils.formatToName(mediaPlayer.getVideoQuality()));
        requestInfo.setSessionId(videoInfo.sid);
        requestInfo.setIndex(index);
        requestInfo.setNeedAddCookie(true);
        // 填充请求参数
        AdRequestInfoFiller.fillRequestInfo(requestInfo, videoInfo, "PROGRAM_MID");
        LogUtils.d(TAG, "requestMidAdInfo 5: " + index + " - " + startTime + " - " + JSON.toJSONString(videoInfo));

        // 上报请求信息
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("vid", videoInfo.vid);
        map.put("session_id", videoInfo.sid);
        map.put("ps", videoInfo.sid);
        AdRequestUtils.reportRequestWithDeviceInfo(getAdType(), map);
        AdNetRequestManager.getInstance().request(getAdType(), requestInfo, new NetRequestCallback() {
            @Override
            public void onSuccess(Object data, Object data_raw, String errorCode) {
                LogUtils.d(TAG, "PluginMid: onSuccess : " + JSON.toJSONString(data));
                // A null result only clears the requesting flag and caches nothing.
                requesting = false;
                if (data != null) {
                    AdvInfo advInfo = (AdvInfo) data;
                    setAdvInfo(advInfo);
                    // An empty item list is not cached, yet the start is still marked handled
                    // below, so that point never reaches prefetch or play.
                    if (advInfo != null && advInfo.getAdvItemList() != null && advInfo.getAdvItemList().size() > 0) {
                        adInfoCache.put(startTime, advInfo);
                    }
                    if (playedFlags != null) {
                        playedFlags.put(startTime, true);
                    }
                    // A success clears any failure count kept for the start.
                    if (failureCounts != null && failureCounts.containsKey(startTime)) {
                        failureCounts.remove(startTime);
                    }
                    // 上报请求耗时
                    AdRequestUtils.reportRequestTime(getAdType(), SystemClock.elapsedRealtime() - start);
                }
            }

            @Override
            public void onFailed(int errCode, String msg) {
                LogUtils.d(TAG, "GET_MID_AD_FAILED errorCode= " + errCode + "; msg= " + msg);
                AdRequestUtils.reportRequestFailCode(getAdType(), errCode);
                if (failureCounts != null) {
                    int failures = 1;
                    // The count starts at 1 and grows with each failure for the same start. The
                    // third failure gives 3, which marks the point handled and stops further
                    // requests.
                    if (failureCounts.get(startTime) != null && failureCounts.get(startTime) >= 1) {
                        failures = failureCounts.get(startTime) + 1;
                    }
                    failureCounts.put(startTime, failures);
                    if (playedFlags != null && failures >= MAX_REQUEST_FAILS) {
                        playedFlags.put(startTime, true);
                    }
                }
                // Also cleared on failure, letting a later update retry while fewer than three
                // failures are recorded.
                requesting = false;
            }
        });
    }

    private boolean canRequestMidAd(int pos, int startTime) {
        if (requesting) {
            return false;
        }
        // Unboxed directly, so this relies on addMidPoints having stored a flag for every start in
        // midPoints.
        Boolean playedFlag = playedFlags.get(startTime);
        if (playedFlag) {
            return false;
        }
        if (failureCounts != null) {
            Integer fails = failureCounts.get(startTime);
            if (fails != null && fails >= MAX_REQUEST_FAILS) {
                return false;
            }
        }
        // Requests only ahead of the point, with a lead in (0, 180000] ms. For start 600000, pos
        // 420000 gives 180000 and is allowed, while pos 600000 gives 0 and is refused.
        int leadTime = startTime - pos;
        return leadTime > 0 && leadTime <= MAX_LEAD_MS;
    }

    private void showMidAdUrl(int startTime) {
        // isPrefetchDue has just confirmed a cached entry for this start before this runs.
        AdvInfo advInfo = adInfoCache.get(startTime);
        adListener.setMidAdUrl(getAdType(), advInfo);
    }

    private void confirmPlayMidAd(int startTime) {
        LogUtils.d(TAG, "playMidAD--play");
        if (adListener != null) {
            // The start in milliseconds is passed as the position argument.
            adListener.playMidAdConfirm(getAdType(), startTime);
        }
    }

    private int findMidPointIndex(int pos) {
        // During cooldown (midAdAllowed true) no point matches, and pendingMidStart keeps its last
        // value.
        if (midPoints == null || midPoints.isEmpty() || midAdAllowed) {
            return -1;
        }

        for (int i = 0; i < midPoints.size(); i++) {
            int startTime = midPoints.get(i).start;
            // The window is [start - 180000, start + 30000) ms. Points are checked in list order,
            // so when windows overlap the earlier point wins.
            if (pos >= startTime - MAX_LEAD_MS && pos < startTime + PLAY_WINDOW_MS) {
                pendingMidStart = startTime;
                return i;
            }
        }
        return -1;
    }

    private boolean isPrefetchDue(int pos, int startTime) {
        int leadTime = startTime - pos;
        // Fires once per start, because lastTriggeredStart is set on the first true result. For
        // example, start 600000 and pos 595000 give a lead of 5000, which is within 10000.
        if (leadTime > 0 && leadTime <= PREFETCH_WINDOW_MS
                && adInfoCache.containsKey(startTime)
                && lastTriggeredStart != startTime) {
            lastTriggeredStart = startTime;
            return true;
        }
        return false;
    }

    private boolean isMidAdDue(int pos, int startTime) {
        // True for pos in [start, start + 30000), outside cooldown and with no mid ad showing.
        // Seeking from 500000 straight to 605000 skips the handover, so the point at 600000 is not
        // confirmed.
        int playingTime = pos - startTime;
        return playingTime > -1
                && playingTime < PLAY_WINDOW_MS
                && adInfoCache.containsKey(startTime)
                && !midAdAllowed
                && !midAdShowing
                // 仅真正触发过预取展示的 start 才允许进入正式播放。
                && startTime == lastTriggeredStart;
    }
}
