/*
 * Drives pre-roll and mid-roll video ads on the ad player taken from an IVideoView, from fetching
 * ad data to ending the ad. A pre-roll starts at playPreAd, or at a preloaded or supplied wrapper.
 * It then goes through onGetInfoResult, a MSG_PLAY_AD_SUCCESS message, readyToPlay and setAdInfo.
 * After that, mergeAdUrls turns the segment list into one URL, and mergeCallback hands it to the
 * player with setVideoInfo. Mid-rolls enter through adListener (setMidAdUrl, then
 * playMidAdConfirm) and a delayed MSG_PLAY_MID_AD_SUCCESS. Player events and a countdown timer
 * feed the IVideoAdPlayerCallback listeners and the remain-time listener, and failures on the play
 * path end in onAdEnded or onAdError. State is shared through adState, adType, adInfo and the
 * TopAdDataManager singleton, and most steps run as messages on MessageHandler.
 */
package ad.player.manager;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.SurfaceView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alimm.xadsdk.base.model.AdvInfo;
import com.google.gson.JsonObject;
import com.zalmefen.ad.api.ISDKAdControl;
import com.zalmefen.ad.event.IAdListener;
import com.zalmefen.ad.model.MidPoint;
import com.youku.aliplayer.AliPlayerFactory;
import com.youku.aliplayer.exception.AliPlayerException;
import com.youku.aliplayer.mergeurl.AliPlayerMergeUrl;
import com.youku.aliplayercore.AliPlayerType;
import com.yunos.tv.common.network.NetworkManager;
import com.yunos.tv.player.OTTPlayer;
import com.yunos.tv.player.R;
import com.yunos.tv.player.ad.AdState;
import com.yunos.tv.player.ad.IVideoAdPlayerCallback;
import com.yunos.tv.player.ad.IVideoListener;
import com.yunos.tv.player.data.AdPlayNotifyState;
import com.yunos.tv.player.data.AdPlaybackInfo;
import com.yunos.tv.player.data.IAdData;
import com.yunos.tv.player.data.MediaType;
import com.yunos.tv.player.data.TopAdDataManager;
import com.yunos.tv.player.data.YkAdPlayInfo;
import com.yunos.tv.player.entity.OttVideoInfo;
import com.yunos.tv.player.error.ErrorCodes;
import com.yunos.tv.player.error.ErrorType;
import com.yunos.tv.player.error.IMediaError;
import com.yunos.tv.player.listener.IAdActionListener;
import com.yunos.tv.player.log.SLog;
import com.yunos.tv.player.manager.OttAbilityManager;
import com.yunos.tv.player.media.IBaseVideo;
import com.yunos.tv.player.media.IMediaPlayer;
import com.yunos.tv.player.media.IVideoLimit;
import com.yunos.tv.player.media.IVideoVipLimited;
import com.yunos.tv.player.media.MediaPlayer;
import com.yunos.tv.player.media.model.IAdPlayer;
import com.yunos.tv.player.media.model.IMediaAdPlayer;
import com.yunos.tv.player.media.model.IVideoView;
import com.yunos.tv.player.media.presenter.IVideoAdContract;
import com.yunos.tv.player.top.IAdInfoWrapper;
import com.yunos.tv.player.top.PlaybackInfo;
import com.yunos.tv.player.ut.vpm.VpmLogManager;

import app.ad.cache.AdInfoWrapper;
import app.ad.cache.PlaybackInfoHelper;
import app.ad.data2.AdDataParams;
import app.ad.data2.VideoProgress;
import app.ad.model.AdItem;
import app.ad.presenter.AdPresenterImpl;
import app.ad.response.ApiResponseJson;
import app.cache3.CacheRequest;
import app.cache3.StreamSegment;
import app.device.CloudPlayerConfig;
import app.device.DebugConfig;
import app.player.error.MediaErrorFactory;
import app.tv.diagnostics.PlayerUtManager;
import app.tv.diagnostics.UtUploadManager;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AdPlayerManager implements IAdPlayer {

    /**
     * Sentinel for midAdPosition, which keeps this value until playMidAdConfirm stores the
     * position passed by the ad control.
     */
    public static final int INVALID_MID_POSITION = -1;
    /**
     * Handler message codes that dispatchMessage switches on; the two MID codes are posted by
     * callers through sendMidAdMessage, the others from inside this class.
     */
    public static final int MSG_PLAY_AD_COUNTDOWN = 4099;
    public static final int MSG_PLAY_AD_FAIL = 4098;
    public static final int MSG_PLAY_MID_AD_FAIL = 4102;
    public static final int MSG_PLAY_MID_AD_SUCCESS = 4101;
    public static final boolean ENABLED = true;
    public static final String TAG = "AdPlayerManager";
    public static final int MSG_PLAY_AD_SUCCESS = 4097;
    public static final int MSG_SCHEDULE_COUNTDOWN = 4100;
    /**
     * Gap between remaining-time ticks: each MSG_PLAY_AD_COUNTDOWN reposts itself after this many
     * milliseconds, so the remain-time listener is updated about twice a second.
     */
    public static final long REMAIN_TIME_INTERVAL_MS = 500L;
    /**
     * Delay with which MSG_SCHEDULE_COUNTDOWN reposts itself while the chain started by
     * scheduleCountdown runs; cancelCountdown ends it.
     */
    public static final long COUNTDOWN_DELAY_MS = 500L;

    public int adPlayCount;
    public int adLoadCount;
    public int adPlayIndex;
    public int adIndex;
    public boolean adReady;
    /**
     * Set to ApiResponseJson.MSG_KEY when a preload answer arrives and passed as the msg argument
     * when playPreAd replays that answer; cleared by clearPreloadedState.
     */
    public Object pendingPreloadData;
    /**
     * True once a preload answer has arrived, even an empty one; playPreAd passes it as the
     * success flag for the preloaded wrapper.
     */
    public boolean preloadReady;
    /**
     * Error handed to callbacks by onAdError; set by the player error listener, the network check
     * or the mid-roll failure message before the failure message is handled.
     */
    public IMediaError error;
    public ISDKAdControl adControl;
    public IAdActionListener adActionListener;
    public IVideoLimit videoLimit;
    public AdPlaybackInfo adPlaybackInfo;
    /**
     * Wrapper the next readyToPlay will merge and play: pre-roll answers land here in
     * onGetInfoResult, and playMidAdConfirm copies midAdInfo into it.
     */
    public IAdInfoWrapper adInfo;
    /**
     * Mid-roll data from setMidAdUrl, held apart until playMidAdConfirm promotes it; null when the
     * control sent nothing with URLs.
     */
    public IAdInfoWrapper midAdInfo;
    /**
     * Result of preloadYkAdList; when non-null, playPreAd plays it instead of sending a new
     * request, and clearPreloadedState drops it once playback starts or ends.
     */
    public IAdInfoWrapper preloadedAdInfo;
    /**
     * Ad slot code: the pre-roll paths set 7 and setMidAdUrl sets 8. It picks the pre or mid
     * duration tables in getProgress and the merge counts in onMergeOk.
     */
    public int adType;
    /**
     * Seconds left as last sent to the remain-time listener, never below zero; stopAd and
     * releasePlayer reset it to 0.
     */
    public int adRemainTime;
    // 广告播放
    public IMediaPlayer.OnPreparedListener onPreparedListener;
    public IMediaPlayer.OnCompletionListener onCompletionListener;
    public IBaseVideo.OnAdRemainTimeListener adRemainTimeListener;
    public IMediaPlayer.OnErrorListener onErrorListener;
    public IBaseVideo.OnFirstFrameListener onFirstFrameListener;
    public IMediaPlayer.OnInfoListener onInfoListener;
    /**
     * Merger for the ad being played, built once by createMergeUrl with mergeCallback; it stays
     * null when local merging is off, which sends mergeAdUrls to its fallbacks.
     */
    public AliPlayerMergeUrl mergeUrl;
    /**
     * Separate merger whose results go to preloadMergeCallback, so a preload merge only stores and
     * preloads a URL and never starts playback.
     */
    public AliPlayerMergeUrl preloadMergeUrl;
    public IMediaPlayer.OnInfoExtendListener onInfoExtendListener;
    public int adShowCount;
    /**
     * Lifecycle of the current ad: IDLE, PREPARING after setAdInfo, PREPARED from the player,
     * PLAYING, PAUSED, then FINISHED, STOPPED or CONTENT; late callbacks test isFinished against
     * the last three and return early.
     */
    public AdState adState = AdState.IDLE;
    public long adStartTime = 0L;
    public YkAdPlayInfo ykAdPlayInfo = null;
    /**
     * Merged URL handed to the player, or empty before a merge succeeds and after a failure;
     * getAdUrl returns it.
     */
    public String mergedUri = "";
    /**
     * Per-play switches copied from PlaybackInfo in playPreAd and preloadYkAdList; together with
     * dnaMergeMethod they decide, in mergeAdUrls and preloadAdInfo, whether the server-merged
     * rsAll URL is tried first.
     */
    public boolean remoteSystemMergeLocal = true;
    public boolean dnaMergeMethod = true;
    /**
     * When false, preloadAdData returns at once, so merged preload URLs are only stored and never
     * fed to the player.
     */
    public boolean preloadAdDataVideo = true;
    /**
     * Per-play flag that, together with the global and cloud settings, turns off creation of the
     * mergers in createMergeUrl.
     */
    public boolean disableMergeUrl = false;
    public IMediaAdPlayer.OnAdChangeListener adChangeListener = null;
    /**
     * Set when the played URL is the server-merged rsAll; addPlaybackProperties reads it once to
     * copy the ts proxy flags and then clears it.
     */
    public boolean usingRsMerge = false;
    /**
     * Same mark for the preload path: when set, preloadAdData copies the ts proxy flags from
     * adPlaybackInfo instead of sending false.
     */
    public boolean preloadRsMerge = false;
    /**
     * hasSetListener marks that initVideoView attached listeners, and hasSetVideoInfo that a URL
     * reached the player; stopAd and releasePlayer only detach or stop what these flags say was
     * set, then clear both.
     */
    public boolean hasSetListener = false;
    public boolean hasSetVideoInfo = false;
    public IVideoListener videoListener = null;
    public int midAdPosition = INVALID_MID_POSITION;
    public Context context;
    public SurfaceView surfaceView;
    /**
     * Runs this manager's messages while holding the manager only through a weak reference.
     */
    public MessageHandler messageHandler;
    /**
     * Listeners told of prepare, start, first frame, pause, end, error and mid-roll events;
     * addAdPlayCallback refuses duplicates.
     */
    public List<IVideoAdPlayerCallback> callbackList;
    public IVideoView videoView;
    /**
     * Player the ads run on, taken once from videoView; when it is null most controls below do
     * nothing.
     */
    public IMediaAdPlayer adPlayer;

    /**
     * videoView must be non-null because its surface view and ad player are read here; only
     * preloadAdData reads videoView.getAdPlayer() again later.
     */
    public AdPlayerManager(Context content, IVideoView videoView, int adId, boolean isPreload) {
        // videoView容器
        this.videoView = videoView;
        this.context = content;
        this.surfaceView = videoView.getSurfaceView();
        // MessageHandler uses the no-argument Handler constructor, so it binds to the Looper of
        // the thread that builds this manager; that thread must have one, and all dispatched work
        // runs there.
        messageHandler = new MessageHandler(this);
        callbackList = new ArrayList<>();
        ykAdPlayInfo = new YkAdPlayInfo();
        // adPlayer引用
        adPlayer = videoView.getAdPlayer();
        // Resets the shared TopAdDataManager to the pre-roll slot (7) and the first ad, since
        // getProgress and the merge callbacks read their positions from it.
        TopAdDataManager.getInstance().setCurrentAdSites(7);
        TopAdDataManager.getInstance().setCurrentPlayingAdIndex(0);
    }

    public YkAdPlayInfo getYkAdPlayInfoValue() {
        return ykAdPlayInfo;
    }

    public int getMidAdCount() {
        return adPlayCount;
    }

    /**
     * 获取当前广告信息是否正在播放中
     *
     * @return
     */
    @Override
    public boolean isPlaying() {
        return adPlayer == null ? false : adPlayer.isPlaying();
    }

    /**
     * 获取当前广告播放位置
     *
     * @return
     */
    @Override
    public int getCurrentPos() {
        return adPlayer == null ? 0 : adPlayer.getCurrentPosition();
    }

    @Override
    public void setOnAdRemainTimeListener(IBaseVideo.OnAdRemainTimeListener adRemainTimeListener) {
        this.adRemainTimeListener = adRemainTimeListener;
    }

    @Override
    public void addAdPlayCallback(IVideoAdPlayerCallback callback) {
        // contains uses equals, so a listener added twice is kept once; a null callback can be
        // added and is skipped at every notify loop.
        if (callbackList == null) {
            SLog.w(TAG, "addVideoAdPlayerCallback mCallbackList is null");
            return;
        }
        if (!callbackList.contains(callback)) {
            callbackList.add(callback);
        } else {
            SLog.w(TAG, "addVideoAdPlayerCallback callback is exist");
        }
    }

    @Override
    public int getCurrentAdType() {
        return adType;
    }

    /**
     * 计算广告累计播放进度，并更新优酷监测用的广告播放时间
     */
    @Override
    public VideoProgress getProgress() {
        // Gives zero progress once the ad is finished and VIDEO_TIME_NOT_READY while nothing
        // plays. Otherwise it advances ykAdPlayInfo's cumulative play time, which only moves
        // forward, and returns that time against the chosen duration.
        VideoProgress progress;
        if (isFinished()) {
            SLog.d(TAG, "getProgress: ad is finished, return.");
            return new VideoProgress(0L, 0L);
        }
        IMediaPlayer player = adPlayer;
        if (player == null || !player.isPlaying() || ykAdPlayInfo == null) {
            SLog.d(TAG, "getProgress  return null. ad is not playing");
            return VideoProgress.VIDEO_TIME_NOT_READY;
        }
        int duration = adPlayer.getDuration();
        SLog.i(TAG, "  mAdRemainTime dureation: " + duration);
        // Takes the larger of the stream duration and the listed total minus one second: 30000 ms
        // with a total of 30 s gives max(30, 29) = 30 s, and a stream reporting 0 ms with a total
        // of 45 s gives 44 s.
        int durationSeconds = Math.max(duration / 1000, TopAdDataManager.getInstance().getTotalAdDurationTime() - 1);

        // Only negative when both sources are, e.g. a stream duration of -1000 ms with a listed
        // total of 0 gives max(-1, -1) = -1.
        if (durationSeconds < 0) {
            SLog.w(TAG, "getProgress  return null. video source duration is zero");
            return VideoProgress.VIDEO_TIME_NOT_READY;
        }
        int currentTimeMils = adPlayer.getCurrentPosition();
        //真实累计广告播放时
        int currentTimeSeconds = currentTimeMils / 1000;  // seconds
        progress = new VideoProgress();
        // Progress starts from the time stored by the previous call, so the early returns below
        // still report the last known position.
        long positionMils = ykAdPlayInfo.getmCurrenAdPlayTime() * 1000;
        long durationMils = durationSeconds * 1000;
        progress.updateProgress(positionMils, durationMils);
        if (currentTimeSeconds < 0) {
            SLog.w(TAG, "getProgress return null. currentTimeSeconds<0");
            return progress;
        }
        if (currentTimeMils < 0) {
            SLog.w(TAG, "getProgress return null. currentTimeMils<0");
            return progress;
        }

        int tempCurrenAdPlayTime = ykAdPlayInfo.getmCurrenAdPlayTime();
        SLog.d(TAG, "getProgress currentTimeMils=" + currentTimeMils
                + "ms,currentTimeSeconds=" + currentTimeSeconds
                + "s,tempCurrenAdPlayTime=" + tempCurrenAdPlayTime
                + "s, duration=" + durationSeconds
                + "s,videoDuration=" + duration);
        // Lets TopAdDataManager move its current ad index using the larger of the raw position and
        // the stored cumulative time; the index read just below depends on this call.
        TopAdDataManager.getInstance().updateCurrentPlayAdIndex(Math.max(currentTimeMils, tempCurrenAdPlayTime * 1000), false, 0, 0, false, adChangeListener); // 真实已播放广告时间

        //获取到已经播放完ad的时长
        int lastAdDuration;
        // lastAdDuration is the summed duration of the ads before the current one, taken from the
        // pre or mid list according to adType.
        if (adType == 7) {
            lastAdDuration = TopAdDataManager.getInstance().getPreAdDurationUtilNthAd(
                    TopAdDataManager.getInstance().getCurrentPlayingAdIndex() - 1);
        } else {
            lastAdDuration = TopAdDataManager.getInstance().getMidAdDurationUtilNthAd(
                    TopAdDataManager.getInstance().getCurrentPlayingAdIndex() - 1);
        }
        SLog.d(TAG, "getProgress lastAdDuration=" + lastAdDuration);
        ykAdPlayInfo.getYoukuMonitorAdPlayingTime();
        int newAdPlayTime;
        int tempYoukuMonitorAdPlayingTime;//需要优酷监测修正过的广告播放时间
        // When the position has caught up with the stored total, the position becomes the total,
        // snapping to the full duration within the last 100 ms (29950 of 30000 ms gives 30 s). The
        // monitor time is the offset into the current ad: 12 s at a 10 s boundary gives 2 s.
        if (currentTimeSeconds >= tempCurrenAdPlayTime) {
            if (currentTimeMils + 100 >= duration && duration > 0) {
                newAdPlayTime = durationSeconds;
            } else {
                newAdPlayTime = currentTimeSeconds;
            }
            tempYoukuMonitorAdPlayingTime = currentTimeSeconds - lastAdDuration;
        } else {
            // When the position lags the stored total, it is read as relative to the current ad
            // and the earlier ads are added back: 3 s into ad two after a 10 s ad, with 12 s
            // stored, gives 13 s. A jump of more than one second past the stored total, such as 3
            // + 15 = 18 with 12 stored, falls back to max(3, 12) = 12.
            newAdPlayTime = currentTimeSeconds + lastAdDuration;
            if (newAdPlayTime > tempCurrenAdPlayTime + 1) {// 大于+1算误差
                newAdPlayTime = Math.max(currentTimeSeconds, tempCurrenAdPlayTime);
            }
            tempYoukuMonitorAdPlayingTime = currentTimeSeconds;
        }
        // The cumulative time never goes backward: with 15 s stored and 13 s computed, the
        // returned progress keeps 15 s and nothing is written.
        if (newAdPlayTime < ykAdPlayInfo.getmCurrenAdPlayTime()) {
            SLog.d(TAG, "getProgress  return null. AdPlayTime decrease, do not update."
                    + " tempCurrenAdPlayTime=" + newAdPlayTime + "<lastAdPlayTotalTime");
            return progress;
        }
        // Clamps the monitor time into 0..durationSeconds before storing it.
        if (tempYoukuMonitorAdPlayingTime < 0) {
            tempYoukuMonitorAdPlayingTime = 0;
        } else if (tempYoukuMonitorAdPlayingTime > durationSeconds) {
            tempYoukuMonitorAdPlayingTime = durationSeconds;
        }

        ykAdPlayInfo.setmCurrenAdPlayTime(newAdPlayTime);
        ykAdPlayInfo.setYoukuMonitorAdPlayingTime(tempYoukuMonitorAdPlayingTime);

        SLog.d(TAG, "getProgress currentTime=" + currentTimeSeconds
                + ",adIndex=" + TopAdDataManager.getInstance().getCurrentPlayingAdIndex()
                + ",adPlayTotalTime=" + ykAdPlayInfo.getmCurrenAdPlayTime()
                + "s,lastAdDuration=" + lastAdDuration
                + "s,duration=" + durationSeconds
                + "ms,currentTime=" + currentTimeSeconds
                + "ms,tempYoukuMonitorAdPlayingTime=" + tempYoukuMonitorAdPlayingTime);

        progress.updateProgress(ykAdPlayInfo.getmCurrenAdPlayTime() * 1000, durationMils);

        SLog.i(TAG, "getProgress currentTimeMils: " + progress.getDurationSeconds());
        return progress;
    }

    @Override
    public boolean isInPlaybackState() {
        if (OTTPlayer.isDebug()) {
            SLog.d(TAG, "isInPlaybackState mAdState=" + adState);
        }
        // Requires a player and a state past setup; PREPARING, PREPARED, PLAYING, PAUSED and the
        // three finished states all count.
        return adPlayer != null
                && adState != AdState.ERROR
                && adState != AdState.IDLE
                && adState != AdState.INITIALIZED;
    }

    public int getAdShowCount() {
        return adShowCount;
    }

    public void setAdShowCount(int adShowCount) {
        this.adShowCount = adShowCount;
    }

    @Override
    public boolean isPause() {
        return adState == AdState.PAUSED;
    }

    @Override
    public boolean isFinished() {
        if (OTTPlayer.isDebug()) {
            SLog.d(TAG, "isFinished mAdState=" + adState);
        }
        // STOPPED comes from stopAd and CONTENT from releasePlayer, including at the end of
        // onAdEnded; FINISHED exists only briefly inside onAdEnded before releasePlayer overwrites
        // it.
        return adState == AdState.FINISHED || adState == AdState.STOPPED || adState == AdState.CONTENT;
    }

    @Override
    public void pauseAd() {
        // Stops the ticks before onAdPause so none reads progress while paused; onAdPause sets
        // PAUSED even when the player was not playing.
        SLog.d(TAG, "pauseAd() called");
        cancelRemainTimeUpdate();
        onAdPause();
    }

    @Override
    public void resumeAd() {
        if (adPlayer != null) {
            // Starts the player whatever the state, but only a PAUSED state moves back to PLAYING;
            // the ticks restart either way.
            adPlayer.start();
            if (adState == AdState.PAUSED) {
                adState = AdState.PLAYING;
            }
            scheduleRemainTimeUpdate();
        }
    }

    @Override
    public int getAdRemainTime() {
        return adRemainTime;
    }

    @Override
    public void stopAd() {
        SLog.d(TAG, "stopAd..."
                + " mHasSetListener=" + hasSetListener
                + " mHasSetVideoInfo=" + hasSetVideoInfo);

        // Both timers are cancelled first so no queued tick runs against the stopped player;
        // STOPPED makes isFinished true, so a merge result or success message still in flight is
        // dropped.
        cancelRemainTimeUpdate();
        resetAdFlags();
        adState = AdState.STOPPED;
        // Only undoes what was done: listeners are detached if initVideoView ran, and playback is
        // stopped only if a URL reached the player.
        if (adPlayer != null) {
            if (hasSetListener) {
                if (surfaceView != null) {
                    surfaceView.setOnClickListener(null);
                }
                adPlayer.setOnPreparedListener(null);
                adPlayer.setOnCompletionListener(null);
                adPlayer.setOnFirstFrameListener(null);
            }
            if (hasSetVideoInfo) {
                adPlayer.stopPlayback();
            }
        }
        adRemainTime = 0;
        // Dropping adChangeListener means getProgress no longer passes it to TopAdDataManager for
        // the next ad.
        adChangeListener = null;
        resetPlayInfo();
        hasSetListener = false;
        hasSetVideoInfo = false;
    }

    @Override
    public void releasePlayer() {
        SLog.d(TAG, "releasePlayer"
                + " mHasSetListener=" + hasSetListener
                + " mHasSetVideoInfo=" + hasSetVideoInfo);
        // Works like stopAd but ends in CONTENT and calls release() instead of stopPlayback(); it
        // keeps adChangeListener, leaves play info as is and detaches the buffering listener
        // instead of the first-frame one.
        cancelRemainTimeUpdate();
        resetAdFlags();
        adState = AdState.CONTENT;
        if (adPlayer != null) {
            if (hasSetListener) {
                if (surfaceView != null) {
                    surfaceView.setOnClickListener(null);
                }
                adPlayer.setOnBufferingUpdateListener(null);
                adPlayer.setOnPreparedListener(null);
                adPlayer.setOnCompletionListener(null);
            }
            if (hasSetVideoInfo) {
                adPlayer.release();
            }
        }
        adRemainTime = 0;
        hasSetListener = false;
        hasSetVideoInfo = false;
    }

    @Override
    public void removeCallback(IVideoAdPlayerCallback callback) {
        if (callbackList == null) {
            return;
        }
        if (callbackList.contains(callback)) {
            callbackList.remove(callback);
        }
    }

    @Override
    public void playAd() {
        // start() and the ticks run whatever the player reports, but startAdPlayback, which sets
        // PLAYING and sends onAdStart, runs only if the player already reports a playback state.
        if (null != adPlayer) {
            adPlayer.start();
            scheduleRemainTimeUpdate();
            VpmLogManager.getInstance().onAdPlayStart();
            if (adPlayer.isInPlaybackState()) {
                startAdPlayback();
            } else {
                SLog.d(TAG, "onAdStart playAd called not inPlaybackState");
            }
        }
    }

    @Override
    public void setAdControl(ISDKAdControl adControl) {
        // Registers adListener with the control, so click, skip, pause-ad and mid-roll events
        // arrive here; a null control is stored without registration.
        this.adControl = adControl;
        if (adControl != null) {
            adControl.setAdListener(adListener);
        }
    }

    @Override
    public void setAdActionListener(IAdActionListener adActionListener) {
        this.adActionListener = adActionListener;
    }

    public void setVideoListener(IVideoListener videoListener) {
        this.videoListener = videoListener;
    }

    public void setAdChangeListener(IMediaAdPlayer.OnAdChangeListener listener) {
        adChangeListener = listener;
    }

    @Override
    public IVideoVipLimited getVipLimitedListener() {
        // Null when no IVideoLimit was set, in which case reportVipLimit sends nothing.
        return videoLimit != null ? videoLimit.getOnVipLimited() : null;
    }

    /**
     * 预加载片头广告
     *
     * @param videoInfo
     * @param playbackInfo
     * @param adView
     * @param logPrefix
     * @param psid
     */
    public void preloadYkAdList(OttVideoInfo videoInfo, PlaybackInfo playbackInfo, final IVideoAdContract.AdView adView, final String logPrefix, final String psid) {

        // Copies the merge switches so that preloadAdInfo decides its route with this play's
        // settings.
        if(playbackInfo instanceof PlaybackInfo) {
            remoteSystemMergeLocal = playbackInfo.getRemoteSystemPlayerMergeLocal();
            preloadAdDataVideo = playbackInfo.getPreloadAdDataVideo();
        }

        // A null parameter object ends the call: nothing is requested and adView gets no callback.
        final JSONObject buildObj = buildAdParams(playbackInfo, 7);

        if (buildObj != null) {
            // 预播广告单独处理
            IVideoAdContract.AdView preloadAdView = new IVideoAdContract.AdView() {
                @Override
                public void onSuccess(IAdData.AdResult<AdInfoWrapper> result) throws IOException {
                    try {
                        // Marks the preload done even for an empty answer, and stores the marker
                        // that playPreAd later passes as msg.
                        preloadReady = true;
                        pendingPreloadData = ApiResponseJson.MSG_KEY;

                        if (result != null && result.data != null) {
                            preloadedAdInfo = result.data;
                        } else {
                            preloadedAdInfo = null;
                        }

                        // asyn ready
                        if (preloadReady && !hasNoAdUrls(preloadedAdInfo)) {
                            // preloadReady was set just above, so this branch depends on the URL
                            // check alone; the psid is attached before the background merge
                            // starts.
                            preloadedAdInfo.setPsid(psid);
                            preloadAdInfo(preloadedAdInfo);
                        } else if(adView != null) {
                            adView.onSuccess(result);
                        }
                    } catch (Exception e) {
                        // Exceptions are logged and swallowed, so neither adView nor the caller
                        // hears about them.
                        SLog.w(TAG, "preloadYkAdList caused exception, e=" + e.toString());
                    }
                }

                @Override
                public void onFail(Throwable e) {
                    if(adView != null) {
                        adView.onFail(e);
                    }
                }

                @Override
                public void setPresenter(IVideoAdContract.AdvertPresenter presenter) {
                    if(adView != null) {
                        adView.setPresenter(presenter);
                    }
                }

                @Override
                public boolean isPreload() {
                    return adView != null ? adView.isPreload() : false;
                }
            };
            // When the cloud config says ad data comes with the video info, the wrapper is built
            // from videoInfo and fed straight to the wrapper view; otherwise the presenter fetches
            // it, with psid passed as de.
            if (CloudPlayerConfig.getInstance().isUseUpsAd()) {
                try {
                    if(videoInfo != null) {
                        final AdInfoWrapper adInfo = new AdInfoWrapper(videoInfo.getAdInfo());
                        preloadAdView.onSuccess(new IAdData.AdResult<AdInfoWrapper>(adInfo, 3));
                    } else {
                        preloadAdView.onFail(new NullPointerException("videoInfo empty"));
                    }
                } catch (IOException e) {
                    preloadAdView.onFail(e);
                }
            } else {
                AdDataParams adParams = new AdDataParams(buildObj);
                adParams.setDe(psid);
                AdPresenterImpl.getInstance().getAdInfo(adParams, preloadAdView);
            }
        }
    }

    /**
     * adType is passed through to PlaybackInfoHelper; both callers in this class pass 7.
     */
    private JSONObject buildAdParams(PlaybackInfo playbackInfo, int adType) {
        //获取广告参数
        return PlaybackInfoHelper.getAdParams(playbackInfo, adType);
    }

    /**
     * Runs on the handler's thread for every message code above; the success cases return once the
     * ad is finished, so a stop that raced the message wins.
     */
    private void dispatchMessage(Message msg) {
        if (msg == null) {
            SLog.w(TAG, "message is null.");
            return;
        }
        SLog.d(TAG, "message.what=" + msg.what);
        switch (msg.what) {
            case MSG_PLAY_AD_SUCCESS:
                if (isFinished()) {
                    SLog.d(TAG, "MSG_PLAY_AD_SUCCESS: ad isFinished, return.");
                    return;
                }
                // The start time is stamped on success and on failure alike.
                adStartTime = System.currentTimeMillis();
                // readyToPlay merges and loads adInfo; the shared ad site is then set to this
                // manager's adType.
                readyToPlay();
                TopAdDataManager.getInstance().setCurrentAdSites(adType);
                break;
            case MSG_PLAY_AD_FAIL:
                adStartTime = System.currentTimeMillis();
                // onAdError reports the current error field and leaves adState unchanged; adReady
                // is cleared afterwards.
                onAdError();
                adReady = false;
                break;
            case MSG_PLAY_AD_COUNTDOWN:
                // Each tick recomputes the remaining seconds from getProgress and sends them, with
                // negatives sent as 0. The tick reposts itself even when no listener is set, until
                // cancelRemainTimeUpdate removes it.
                SLog.i(TAG, " AdRem: " + adPlayer.getCurrentPosition());
                if(adRemainTimeListener != null) {
                    VideoProgress progress = getProgress();
                    if (progress != null) {
                        adRemainTime = (int) progress.getRemainingSeconds();
                        SLog.d(TAG, "mAdRemainTime = " + adRemainTime + " duration: " + progress.getDurationSeconds() + " current time: " + progress.getPositionSeconds());
                        if (adRemainTime < 0) {
                            adRemainTime = 0;
                        }

                        adRemainTimeListener.onAdRemainTime(adRemainTime);
                    }
                }

                messageHandler.sendEmptyMessageDelayed(MSG_PLAY_AD_COUNTDOWN, REMAIN_TIME_INTERVAL_MS);
                break;
            // Reposts itself every COUNTDOWN_DELAY_MS and does no other work; scheduleCountdown
            // starts it and cancelCountdown ends it.
            case MSG_SCHEDULE_COUNTDOWN:
                if (messageHandler != null) {
                    messageHandler.sendEmptyMessageDelayed(msg.what, COUNTDOWN_DELAY_MS);
                }
                break;
            // Mid-roll start: callbacks get onInsertAdPlay before readyToPlay, which plays adInfo
            // as set by playMidAdConfirm; exceptions are logged so the handler keeps running.
            case MSG_PLAY_MID_AD_SUCCESS:
                if (isFinished()) {
                    SLog.d(TAG, "MSG_PLAY_MID_AD_SUCCESS: ad isFinished, return.");
                    return;
                }
                adStartTime = System.currentTimeMillis();
                try {
                    SLog.d(TAG, " InsertAd handleMessage() called with: message = [ MSG_PLAY_MID_AD_SUCCESS ]");
                    if (!hasNoAdData(callbackList)) {
                        for (IVideoAdPlayerCallback callback : callbackList) {
                            if (callback != null) {
                                callback.onInsertAdPlay();
                            }
                        }
                    }
                    readyToPlay();
                    TopAdDataManager.getInstance().setCurrentAdSites(adType);
                } catch (Exception e) {
                    SLog.d(TAG, " Exception = " + SLog.getStackTraceString(e));
                }
                break;
            case MSG_PLAY_MID_AD_FAIL:
                adStartTime = System.currentTimeMillis();
                // A mid-roll failure reports a data error with a fixed code, replacing any earlier
                // error.
                error = MediaErrorFactory.createMediaError(MediaType.FROM_YOUKU, ErrorType.DATA_ERROR, 90000101, 0);
                onAdError();
                adReady = false;
                break;
            default:
                break;
        }
    }

    /**
     * Removing before sending keeps a single tick chain, so repeated calls from playAd, resumeAd
     * and startAdPlayback do not multiply the update rate.
     */
    public void scheduleRemainTimeUpdate() {
        if (messageHandler != null) {
            messageHandler.removeMessages(MSG_PLAY_AD_COUNTDOWN);
            messageHandler.sendEmptyMessage(MSG_PLAY_AD_COUNTDOWN);
        }
    }

    public void cancelRemainTimeUpdate() {
        if (messageHandler != null) {
            messageHandler.removeMessages(MSG_PLAY_AD_COUNTDOWN);
        }
    }

    /**
     * 播放片头广告
     *
     * @param playbackInfo ：对应player的ottplayparams
     */
    @Override
    public void playPreAd(PlaybackInfo playbackInfo) {
        // Clears the ticks and the reported play URL, fixes adType to 7 and copies this play's
        // switches; playbackInfo must be non-null, since getDisableMergeUrl is read without a
        // check.
        SLog.d(TAG, "playPreAd");
        cancelRemainTimeUpdate();
        mergedUri = "";
        VpmLogManager.getInstance().setPlayUrl(mergedUri);

        this.adType = 7;
        if (playbackInfo instanceof  PlaybackInfo) {
            remoteSystemMergeLocal = playbackInfo.getRemoteSystemPlayerMergeLocal();
            preloadAdDataVideo = playbackInfo.getPreloadAdDataVideo();
        }
        disableMergeUrl = playbackInfo.getDisableMergeUrl();
        TopAdDataManager.getInstance().setCurrentAdSites(adType);
        // adPlaybackInfo is rebuilt from playbackInfo's string form; if that throws, the old value
        // stays and only a log is written.
        try {
            adPlaybackInfo = new AdPlaybackInfo(playbackInfo.toString());
        } catch (Exception e) {
            SLog.d(TAG, SLog.getStackTraceString(e));
        }

        boolean canSendReq = false;
        // A preloaded wrapper skips the network: the stored preload result is replayed with
        // preloadReady and the stored marker.
        if (preloadedAdInfo != null) {
            SLog.i(TAG, "playPreAd has preloaded");
            VpmLogManager.getInstance().onVideoUrlRequest(true);
            onGetInfoResult(preloadReady, pendingPreloadData, preloadedAdInfo);
            canSendReq = true;
            VpmLogManager.getInstance().updatePreloadValue("ad_pre_use", "1");
        } else {
            // Stale preload fields are cleared before a fresh request so onGetInfoResult and
            // startAdPlayback see none.
            clearPreloadedState();
            if (adControl != null) {
                SLog.d(TAG, "loadPreAd");
                final JSONObject buildObj = buildAdParams(playbackInfo, 7);
                if (buildObj != null) {
                    canSendReq = true;
                    AdDataParams adParams = new AdDataParams(buildObj);
                    adParams.setDe(VpmLogManager.getInstance().getPsid());
                    adParams.setAdControl(adControl);
                    AdPresenterImpl.getInstance().getAdInfo(adParams, new IVideoAdContract.AdView() {
                        @Override
                        public void onSuccess(IAdData.AdResult<AdInfoWrapper> result) throws IOException {
                            AdInfoWrapper ykAdWrapper = result == null ? null : result.data;
                            if (DebugConfig.debugEnabled) {
                                SLog.d(TAG, "playPreAd onSuccess ykAdWrapper=" + (ykAdWrapper == null ? "" : ykAdWrapper.toString()));
                            }
                            // Reference comparison with the current adInfo; a different wrapper
                            // drops the stored preload merge URL, so mergeAdUrls cannot reuse a
                            // URL merged for other data.
                            if (ykAdWrapper != adInfo) {
                                TopAdDataManager.getInstance().setPreloadMergeUrl(null);
                                SLog.d(TAG, "playPreAd onSuccess AdWrapper diff");
                            } else {
                                SLog.d(TAG, "playPreAd onSuccess AdWrapper sample");
                            }

                            // An empty answer and an answer without URLs both reach
                            // onGetInfoResult as failures, which end the ad.
                            if (ykAdWrapper != null) {
                                adType = 7;
                                if (!hasNoAdUrls(ykAdWrapper)) {
                                    onGetInfoResult(true, "", ykAdWrapper);
                                } else {
                                    onGetInfoResult(false, "YK_PRE_ROLE_AD_DATA_NULL", ykAdWrapper);
                                }
                            } else {
                                onGetInfoResult(false, "YK_PRE_ROLE_AD_DATA_NULL", ykAdWrapper);
                                SLog.d(TAG, "site PROGRAM_PRE is empty.");
                            }
                        }

                        @Override
                        public void onFail(Throwable e) {
                            // Default reason, replaced by the stack trace when the AdError wraps a
                            // Throwable.
                            String reason = "YK_PRE_ROLE_AD_ERROR";
                            if (e instanceof IAdData.AdError) {
                                Object source = ((IAdData.AdError) e).getSource();
                                if (source instanceof Throwable) {
                                    reason = SLog.getStackTraceString((Throwable) source);
                                }
                            }
                            onGetInfoResult(false, reason, null);
                        }

                        @Override
                        public void setPresenter(IVideoAdContract.AdvertPresenter presenter) {
                        }

                        @Override
                        public boolean isPreload() {
                            return false;
                        }
                    });
                }
            }
            // Reached when there is no control or no parameters; onAdEnded is posted rather than
            // called, so it runs after playPreAd returns.
            if (!canSendReq) {
                SLog.e(TAG, "playPreAd mAdControl==null");
                messageHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onAdEnded();
                    }
                });
            }
        }
    }

    /**
     * 使用ups返回的广告数据播放片头广告
     */
    public void playPreAdWithUps(final PlaybackInfo playbackInfo, final AdInfoWrapper ykAdWrapper) {
        // Same setup as playPreAd, but the given wrapper is played directly as a success with msg
        // "usp_ad"; with a null wrapper only the state is prepared and no end or error is raised.
        SLog.d(TAG, "playPreAd use ups ad");
        cancelRemainTimeUpdate();
        mergedUri = "";
        VpmLogManager.getInstance().setPlayUrl(mergedUri);

        this.adType = 7;
        if(playbackInfo instanceof PlaybackInfo) {
            remoteSystemMergeLocal = playbackInfo.getRemoteSystemPlayerMergeLocal();
            preloadAdDataVideo = playbackInfo.getPreloadAdDataVideo();
        }
        disableMergeUrl = playbackInfo.getDisableMergeUrl();
        TopAdDataManager.getInstance().setCurrentAdSites(adType);
        try {
            adPlaybackInfo = new AdPlaybackInfo(playbackInfo.toString());
        } catch (Exception e) {
            SLog.d(TAG, SLog.getStackTraceString(e));
        }

        if (ykAdWrapper != null) {
            SLog.i(TAG, "playPreAd from ups preload");
            VpmLogManager.getInstance().onVideoUrlRequest(true);
            onGetInfoResult(true, "usp_ad", ykAdWrapper);
            VpmLogManager.getInstance().updatePreloadValue("ad_pre_use", "1");
        }
    }

    public void playPreAdWithAdvInfo(final PlaybackInfo playbackInfo, final AdvInfo adInfo) {
        // Wraps the raw AdvInfo and delegates to playPreAdWithUps.
        playPreAdWithUps(playbackInfo, new AdInfoWrapper(adInfo));
    }

    public void setInfoListener(IMediaPlayer.OnInfoListener listener) {
        // The info listener installed in initVideoView reads this field at each event, so it may
        // be set before or after playback starts.
        onInfoListener = listener;
    }

    private ErrorType getErrorType() {
        // Maps the player type to an error category: the system player gives SYSTEM_PLAYER_ERROR
        // and every other type DNA_PLAYER_ERROR.
        MediaPlayer.Type type = getPlayerType();
        ErrorType errorType = ErrorType.DNA_PLAYER_ERROR;
        if (type == MediaPlayer.Type.SYSTEM_PLAYER) {
            errorType = ErrorType.SYSTEM_PLAYER_ERROR;
        }
        return errorType;
    }

    private MediaPlayer.Type getPlayerType() {
        // Falls back to DNA_PLAYER when there is no player.
        MediaPlayer.Type type = MediaPlayer.Type.DNA_PLAYER;
        if (adPlayer != null) {
            type = adPlayer.getMediaPlayerType();
        }
        return type;
    }

    /**
     * When there is no network it records a NETWORK_ERROR and posts MSG_PLAY_AD_FAIL itself, so
     * callers only need to return; the player error listener relies on this.
     */
    private boolean isNetworkAvailable() {
        // check network
        if (!NetworkManager.isNetworkAvailable(context)) {
            SLog.w(TAG, "taoTvVideoPlay network error! " + "NetworkManager.isNetworkAvailable() is false!");
            error = MediaErrorFactory.createMediaError(MediaType.FROM_YOUKU, ErrorType.NETWORK_ERROR, ErrorCodes.NETWORK_UNAVAILABLE, 0);
            messageHandler.sendEmptyMessage(MSG_PLAY_AD_FAIL);
            return false;
        }
        return true;
    }

    public void readyToPlay() {
        SLog.d(TAG, "readyToPlay");
        // Listeners are attached before setAdInfo starts the merge, because the rsAll and preload
        // routes call onMergeOk synchronously and hand the URL to the player at once.
        adReady = true;
        initVideoView();
        setAdInfo(adInfo);
    }

    private void initVideoView() {
        if (adPlayer == null) {
            SLog.w(TAG, "initVideoView mAdVideoImpl is null");
            return;
        }
        // Set before any listener is attached, so stopAd and releasePlayer will detach them.
        hasSetListener = true;
        if (surfaceView != null) {
            // Tags the surface view as showing an ad, under the video_view_ad_tag_type key.
            surfaceView.setTag(R.integer.video_view_ad_tag_type, true);
        }

        onFirstFrameListener = new IBaseVideo.OnFirstFrameListener() {
            @Override
            public void onFirstFrame() {
                onAdFirstFrame();
            }
        };
        adPlayer.setOnFirstFrameListener(onFirstFrameListener);
        // 设置广告播放完成后
        onCompletionListener = new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(Object mp) {
                if (ykAdPlayInfo != null) {
                    ykAdPlayInfo.setYkAdPlayNotifyState(AdPlayNotifyState.AD_PLAY_NOTIFY_STATE_END);
                }
                cancelRemainTimeUpdate();
                if(adRemainTimeListener != null) {
                    adRemainTimeListener.onAdRemainTime(0);
                }
                onAdEnded();
            }
        };
        adPlayer.setOnCompletionListener(onCompletionListener);

        onPreparedListener = new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(Object mp) {
                SLog.d(TAG, "onPrepared");
                VpmLogManager.getInstance().onVideoPlayBeforeEnd(true);
                if (!VpmLogManager.getInstance().isEnabled()) {
                    VpmLogManager.getInstance().updateMediaInfo("isCDN", "3");
                }
                // Moves adState to PREPARED, which isInPlaybackState counts, before callbacks are
                // told with the player object.
                adState = AdState.PREPARED;
                if (!hasNoAdData(callbackList)) {
                    for (IVideoAdPlayerCallback callback : callbackList) {
                        if (callback != null) {
                            callback.onAdPrepared(mp);
                        }
                    }
                } else {
                    SLog.w(TAG, "onPrepared callback list is null");
                }
            }
        };
        adPlayer.setOnPreparedListener(onPreparedListener);

        onErrorListener = new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaError error) {
                VpmLogManager.getInstance().onVideoPlayBeforeEnd(true);
                // A null error is left unhandled (false); otherwise the network check runs first,
                // so when offline the network error takes the place of the player's error.
                if (error != null) {
                    // networkdetect when error
                    if (!isNetworkAvailable()) {
                        return true;
                    }
                    AdPlayerManager.this.error = error;
                    messageHandler.sendEmptyMessage(MSG_PLAY_AD_FAIL);
                    return true;
                }
                return false;
            }
        };
        adPlayer.setOnErrorListener(onErrorListener);

        // Forwards to whatever onInfoListener holds when the event arrives, and reports the event
        // unhandled when none is set.
        adPlayer.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(final Object mp, final int what, final int extra) {
                if (onInfoListener != null) {
                    return onInfoListener.onInfo(mp, what, extra);
                }
                return false;
            }
        });
    }

    /**
     * 加载片头广告
     *
     * @param ykAdWrapper
     */
    public void setAdInfo(IAdInfoWrapper ykAdWrapper) {
        SLog.d(TAG, "setAdInfo");
        // An answer without URLs is treated as a normal no-ad result: isSuccess false is passed
        // and the ad ends through handleAdInfoFailed.
        if (hasNoAdUrls(ykAdWrapper)) {
            //正常无返回广告提示作为结果返回
            SLog.w(TAG, "setAdInfo data empty");
            handleAdInfoFailed(false, "setAdInfo info=" + ykAdWrapper);
        } else {
            SLog.d(TAG, "setAdInfo preparing");
            adState = AdState.PREPARING;
            // 向merge服务器发起请求获取mergedUrl
            mergeAdUrls();
        }
    }

    /**
     * Adds ad_list, a fastjson array with ad_url, ad_res_id, ad_duration_ms and ad_extra_info for
     * each non-null segment, and media_preload_key, the res ids joined with no separator (ids 12
     * and 3 give "123"). A null adInfo leaves params unchanged; an exception, including a null URL
     * list, is printed, and whatever segments were read so far are still written.
     */
    private void appendAdUrlParams(IAdInfoWrapper adInfo, Map<String, String> params) {
        if (adInfo == null) {
            return;
        }
        JSONArray adList = new JSONArray();
        StringBuilder keyBuf = new StringBuilder();
        try {
            JSONObject adObj;
            for (StreamSegment seg : adInfo.getAdUrlList()) {
                if (seg == null) {
                    continue;
                }
                keyBuf.append(seg.getResId());

                adObj = new JSONObject();
                adObj.put("ad_url", seg.getUrl());
                adObj.put("ad_res_id", Integer.valueOf(seg.getResId()));
                adObj.put("ad_duration_ms", Long.valueOf(seg.getDurationMs()));
                adObj.put("ad_extra_info", seg.getExtraInfo());
                adList.add(adObj);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (params != null) {
            params.put("ad_list", adList.toString());
            params.put("media_preload_key", keyBuf.toString());
        }
    }

    /**
     * Flattens the map into a Gson JsonObject of string properties; a null or empty map gives
     * "{}".
     */
    private String mapToJson(Map<String, String> params) {
        JsonObject object = new JsonObject();
        if (params == null || params.isEmpty()) {
            return object.toString();
        }
        for (Map.Entry<String, String> item : params.entrySet()) {
            object.addProperty(item.getKey(), item.getValue());
        }
        return object.toString();
    }

    /**
     * Asks the ad player to start fetching a merged preload URL before the ad is played, after
     * adding preload flags to params; the caller's map is changed. Returns quietly when preloading
     * is off or there is no ad player.
     */
    public void preloadAdData(Context context, Uri mergedUrl, Map<String, String> params) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException, AliPlayerException {
        if (!preloadAdDataVideo) {
            return;
        }

        if (videoView == null || videoView.getAdPlayer() == null) {
            return;
        }

        AliPlayerType playerType = OttAbilityManager.getInstance().getAliPlayerType();
        // Two cloud switches, one per player kind, each given a default argument that is true only
        // for its own kind; preload_data_can takes the switch of the current kind.
        boolean preloadDnaAd = CloudPlayerConfig.getInstance().isEnableString("dna.player.preload.ad", String.valueOf(playerType != AliPlayerType.AliPlayerType_Android));
        boolean preloadSystemAd = CloudPlayerConfig.getInstance().isEnableString("sys.player.preload.ad", String.valueOf(playerType == AliPlayerType.AliPlayerType_Android));
        params.put("preload_data_can", (playerType == AliPlayerType.AliPlayerType_Android ? preloadSystemAd : preloadDnaAd) ? "true" : "false");
        params.put("preload_type", "ad");

        // The ts proxy flags are false unless the preload URL is the server-merged rsAll, in which
        // case they come from adPlaybackInfo.
        params.put("system_player_use_ts_proxy", "false");
        if(adPlaybackInfo != null && preloadRsMerge) {
            params.put("system_player_use_ts_proxy", String.valueOf(adPlaybackInfo.getSystemPlayerUseTsProxyAd()));
        }

        params.put("dna_player_use_ts_proxy", "false");
        if(adPlaybackInfo != null && preloadRsMerge) {
            params.put("dna_player_use_ts_proxy", String.valueOf(adPlaybackInfo.getDnaPlayerUseTsProxyAd()));
        }

        if( adPlaybackInfo != null) {
            params.put("play_type", String.valueOf(adPlaybackInfo.getVideoType()));
        }


        // Cancels any earlier preload so only the newest merged URL is fetched.
        videoView.getAdPlayer().cancelPreLoadDataSource();
        videoView.getAdPlayer().preLoadDataSource(context, mergedUrl, params);
        SLog.d(TAG, "preloadMergeUrlCallback call player = " + (videoView == null ? null : videoView.getAdPlayer()));
    }

    /**
     * 生成mergedUrl回调
     */
    public AliPlayerMergeUrl.Callback mergeCallback = new AliPlayerMergeUrl.Callback() {
        // Takes a merged URL and hands it to the ad player as JSON video info plus headers; an
        // empty URL or any exception ends the ad through handleAdInfoFailed(true, ...).
        @Override
        public void onMergeOk(CacheRequest mergedUrl) {
            SLog.d(TAG, "onMergeOk: mergedUrl=" + mergedUrl);
            try {
                VpmLogManager.getInstance().onAdUrlMergeEnd(adType);
                if (mergedUrl == null || TextUtils.isEmpty(mergedUrl.getUrl())) {
                    SLog.d(TAG, "onMergeOk: mergedUrl is null.");
                    handleAdInfoFailed(true, "onMergeOk mergeurl=null.mergedUrl=" + mergedUrl);
                    return;
                }
                // Records how many ads the merged URL covers, from the pre or mid list by adType;
                // any other type records nothing.
                if (adType == 7) {
                    TopAdDataManager.getInstance().setRealAdMakeUrlNumber(TopAdDataManager.getInstance().getPreAdListSize());
                } else if (adType == 8) {
                    TopAdDataManager.getInstance().setRealAdMakeUrlNumber(TopAdDataManager.getInstance().getMidAdListSize());
                }
                if(!VpmLogManager.getInstance().isEnabled()) {
                    VpmLogManager.getInstance().updateMediaInfo("isCDN", "4");
                }
                // Checked after the bookkeeping above: a stop or release that arrived during the
                // merge wins, and the URL is dropped.
                if (isFinished()) {
                    SLog.d(TAG, "onMergeOk: ad isFinished, return.");
                    return;
                }
                mergedUri = mergedUrl.getUrl();

                JsonObject videoInfo = new JsonObject();
                videoInfo.addProperty("uri", mergedUri);
                videoInfo.addProperty("is_ad", 1);
                VpmLogManager.getInstance().setPlayUrl(mergedUri);
                if (adPlaybackInfo != null) {
                    videoInfo.addProperty("play_type", adPlaybackInfo.getVideoType());
                }
                // Headers from the merge result are reused and extended with ad_type and the ad
                // list; a new ConcurrentHashMap is used when there are none.
                Map<String, String> headers = mergedUrl.getHeaders();
                if (headers == null) {
                    headers = new ConcurrentHashMap<>();
                }
                headers.put("ad_type", String.valueOf(adType));
                appendAdUrlParams(adInfo, headers);
                videoInfo.addProperty("player_header_params", mapToJson(headers));
                // adPlaybackInfo is passed as a PlaybackInfo; this call also consumes
                // usingRsMerge.
                addPlaybackProperties(videoInfo, adPlaybackInfo);

                VpmLogManager.getInstance().onVideoPlayBeforeStart(true, false);
                // Set before setVideoInfo so stopAd or releasePlayer will stop or release the
                // player even if the call throws.
                hasSetVideoInfo = true;
                adPlayer.setVideoInfo(videoInfo.toString(), headers);
            } catch (Exception e) {
                SLog.w(TAG, "onMergeOk: mergeUrl exception ", e);
                handleAdInfoFailed(true, "onMergeOk exception.mergedUrl=" + mergedUrl);
            }
        }

        // Falls back to adInfo's server-merged rsAll when there is one, marking usingRsMerge and
        // re-entering onMergeOk; only without an rsAll does the ad end.
        @Override
        public void onMergeFailed(int i, String s) {
            SLog.d(TAG, "onMergeFailed: " + s);

            if(adInfo != null) {
                String rsAll = adInfo.getRsAll();
                if (OTTPlayer.isDebug()) {
                    SLog.d(TAG, "mergeListUrl rsAll=" + rsAll);
                }
                if (!TextUtils.isEmpty(rsAll)) {
                    usingRsMerge = true;
                    CacheRequest source = new CacheRequest(rsAll, null, 0);
                    mergeCallback.onMergeOk(source);
                    return;
                }
            }

            VpmLogManager.getInstance().onAdUrlMergeEnd(getCurrentAdType());
            handleAdInfoFailed(true, "onMergeFailed + i=" + i + ",s=" + s);
        }

    };

    /**
     * Copies player tuning from playbackInfo into the video info JSON; optional values are written
     * only when positive or non-empty and are left out otherwise.
     */
    private void addPlaybackProperties(JsonObject object, PlaybackInfo playbackInfo) {
        if(object == null || playbackInfo == null) return;
        object.addProperty("video-name", playbackInfo.getVideoName());
        object.addProperty("video-id", playbackInfo.getFiledId());
        object.addProperty("m3u8_timeout", playbackInfo.getM3u8Timeout());
        object.addProperty("cdn_timeout", playbackInfo.getCdnTimeout());
        if(playbackInfo.getBufferTimeout() > 0) {
            object.addProperty("datasource_bufferstart_timeout_ms", playbackInfo.getBufferTimeout());
        }
        if(playbackInfo.getSysBufferTimeout() > 0) {
            object.addProperty("datasource_sys_bufferstart_timeout_ms", playbackInfo.getSysBufferTimeout());
        }
        if(playbackInfo.getTsBufferForwardTime() > 0) {
            object.addProperty("ts_buffer_forward_time", playbackInfo.getTsBufferForwardTime());
        }
        if(playbackInfo.getTsBufferForwardTime() > 0) {
            object.addProperty("datasource_buffer_high_bytes", playbackInfo.getDataSourceBufferHighBytes());
        }
        if(!TextUtils.isEmpty(playbackInfo.getPacketBufferEndRange())) {
            object.addProperty("packet_buffer_end_range", playbackInfo.getPacketBufferEndRange());
        }
        if(playbackInfo.getTsNetworkDetectTimeout() > 0) {
            object.addProperty("ts_network_detect_timeout", playbackInfo.getTsNetworkDetectTimeout());
        }
        if(playbackInfo.getTsConnectTimeoutArray() != null && !playbackInfo.getTsConnectTimeoutArray().isEmpty()) {
            object.addProperty("ts_connect_timeout_array", playbackInfo.getTsConnectTimeoutArray());
        }
        if(playbackInfo.getTsReadTimeoutArray() != null && !playbackInfo.getTsReadTimeoutArray().isEmpty()) {
            object.addProperty("ts_read_timeout_array", playbackInfo.getTsReadTimeoutArray());
        }
        // Both ts proxy flags are written false first and overwritten only for an rsAll URL;
        // clearing usingRsMerge makes that apply to this merge alone.
        object.addProperty("system_player_use_ts_proxy", false);
        object.addProperty("dna_player_use_ts_proxy", false);
        if(usingRsMerge) {
            object.addProperty("system_player_use_ts_proxy", playbackInfo.getSystemPlayerUseTsProxyAd());
            object.addProperty("dna_player_use_ts_proxy", playbackInfo.getDnaPlayerUseTsProxyAd());
            usingRsMerge = false;
        }
        if(playbackInfo.getSystemPlayerUseTsProxyCache()) {
            object.addProperty("system_player_use_ts_proxy_cache", playbackInfo.getSystemPlayerUseTsProxyCacheAd());
        }

        if(playbackInfo.getM3u8ReadTimeoutArray() != null && !playbackInfo.getM3u8ReadTimeoutArray().isEmpty()) {
            object.addProperty("m3u8_read_timeout_array", playbackInfo.getM3u8ReadTimeoutArray());
        }
        if(playbackInfo.getM3u8ConnectTimeoutArray() != null && !playbackInfo.getM3u8ConnectTimeoutArray().isEmpty()) {
            object.addProperty("m3u8_connect_timeout_array", playbackInfo.getM3u8ConnectTimeoutArray());
        }
        if(playbackInfo.getM3u8totalTimeout() != null && !playbackInfo.getM3u8totalTimeout().isEmpty()) {
            object.addProperty("m3u8_total_timeout", playbackInfo.getM3u8totalTimeout());
        }
        // An explicit domain-to-IP setting wins; otherwise the cloud DNS switch writes "1".
        if(playbackInfo.getPlayDomainToIp() != null && !playbackInfo.getPlayDomainToIp().isEmpty()) {
            object.addProperty("play_domain_convert_to_ip", playbackInfo.getPlayDomainToIp());
        } else if (CloudPlayerConfig.getInstance().isOpenDns()) {
            object.addProperty("play_domain_convert_to_ip", "1");
        }
    }

    /**
     * Posts a mid-roll code with a delay in milliseconds: MSG_PLAY_MID_AD_SUCCESS with 3000 starts
     * the mid-roll three seconds later. clearMidAdMessages cancels it.
     */
    public void sendMidAdMessage(int msgID, int duration) {
        if (messageHandler != null) {
            SLog.d(TAG, " InsertAd sendMidAdPlayMessage() called" + " with: msg = [" + msgID + "]"
                    + ", delay = [" + duration + "]");
            messageHandler.sendEmptyMessageDelayed(msgID, duration);
        } else {
            SLog.e(TAG, "sendMidAdPlayMessage error handler null");
        }
    }

    /**
     * Lets callers check whether a mid-roll message is still queued before posting another.
     */
    public boolean hasMidAdMessage(int msgID) {
        return messageHandler != null && messageHandler.hasMessages(msgID);
    }

    /**
     * Common entry for pre-roll answers: adInfo is replaced first, even by a null or failed
     * result, and the rest runs only if the ad is not already finished.
     */
    private void onGetInfoResult(boolean isSuccess, Object msg, IAdInfoWrapper adInfo) {
        try {
            this.adInfo = adInfo;
            if (this.preloadedAdInfo != null) {
                VpmLogManager.getInstance().onVideoUrlReceive(true);
            }
            cancelRemainTimeUpdate();
            if (isFinished()) {
                SLog.d(TAG, "onGetInfoResult: ad isFinished, return.");
                return;
            }

            reportVipLimit(adInfo);
            // Forces the pre-roll slot and publishes the data to TopAdDataManager, which
            // getProgress and onMergeOk read.
            adType = 7;
            TopAdDataManager.getInstance().setCurrentAdSites(adType);
            TopAdDataManager.getInstance().setPreAdData(this.adInfo);
            updateVpmAdType();
            if (isSuccess && !hasNoAdUrls(adInfo)) {
                SLog.d(TAG, "onGetInfoResult isSuccess true");
                // The control also gets the raw AdvInfo; the cast requires the wrapper to hold an
                // AdvInfo, and a ClassCastException lands in the catch below.
                if (adControl != null) {
                    adControl.setPreAdInfo((AdvInfo) adInfo.getAdInfo());
                    SLog.d(TAG, "onGetInfoResult setPreAdInfo count : " + adInfo.getAdCount() );
                }
                // Playback continues on the handler through MSG_PLAY_AD_SUCCESS.
                messageHandler.sendEmptyMessage(MSG_PLAY_AD_SUCCESS);
            } else {
                // On failure the preload state is dropped so the next playPreAd requests fresh
                // data.
                clearPreloadedState();
                handleAdInfoFailed(isSuccess, msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
            SLog.w(TAG, "loadYkAdList caused exception, e=" + e.toString());
            // An exception clears the published pre data before the ad ends.
            TopAdDataManager.getInstance().setPreAdData(null);
            handleAdInfoFailed(isSuccess, e);
        }
    }

    private void reportVipLimit(IAdInfoWrapper adInfo) {
        // Passes the wrapper's VIP-limit flag to the listener from videoLimit; with no listener or
        // no wrapper, nothing is sent.
        SLog.d(TAG, "reportVipLimit listener=" + getVipLimitedListener() + ", adWrapper=" + adInfo);
        if (getVipLimitedListener() != null && adInfo != null) {
            getVipLimitedListener().onVipLimited(adInfo.isVipLimit());
        }
    }

    /**
     * Forgets a preload result; called when a fresh request starts, on failure, and when playback
     * starts or ends.
     */
    public void clearPreloadedState() {
        preloadReady = false;
        pendingPreloadData = null;
        preloadedAdInfo = null;
    }

    /**
     * Common exit when there is nothing to play: the reported URL is cleared, the notify state
     * becomes ERROR, and onAdEnded is posted so it runs after the current call, even when that
     * call is a merge callback. isSuccess and msg are only logged.
     */
    private void handleAdInfoFailed(boolean isSuccess, Object msg) {
        SLog.d(TAG, "getAdInfoFailedSkipAd skip ad playing."
                + " isSuccess=" + isSuccess
                + ",msg=" + msg
        );
        if (adType == 7) {
            // Pre-roll only: records a fixed label as ad_type, the same one updateVpmAdType writes
            // when adCount is 0.
            VpmLogManager.getInstance().updateMediaInfo("ad_type", "\u65e0\u5e7f\u544a");
        }
        mergedUri = "";
        VpmLogManager.getInstance().setPlayUrl(mergedUri);
        if (messageHandler != null) {
            if (ykAdPlayInfo != null) {
                ykAdPlayInfo.setYkAdPlayNotifyState(AdPlayNotifyState.AD_PLAY_NOTIFY_STATE_ERROR);
            }
            messageHandler.post(new Runnable() {
                @Override
                public void run() {
                    onAdEnded();
                }
            });
        }
    }

    private boolean hasNoAdData(List<?> list) {
        return list == null || list.size() == 0;
    }

    /**
     * True for a null wrapper, a null URL list or an empty one; this is the common test for
     * whether there is anything to play.
     */
    private boolean hasNoAdUrls(IAdInfoWrapper adInfo) {
        return adInfo == null || adInfo.getAdUrlList() == null || adInfo.getAdUrlList().size() == 0;
    }

    /**
     * 合并广告URL
     */
    private void mergeAdUrls() {
        // Turns adInfo's segments into one URL delivered through mergeCallback. The order is: the
        // server-merged rsAll when the route prefers it, then a URL left by preload, then a local
        // merge.
        SLog.d(TAG, "mergeUriList2Url");
        try {
            // May leave mergeUrl null when local merging is off.
            createMergeUrl(false);
            ArrayList<StreamSegment> adUrlList = null;
            if (adInfo != null) {
                adUrlList = adInfo.getAdUrlList();
                if (adUrlList != null && adUrlList.size() > 0) {
                    SLog.d(TAG, "mergeUriList2Url: adCount=" + adUrlList.size());
                    PlayerUtManager.getInstance().adMergeStat.adCount = adUrlList.size();
                    PlayerUtManager.getInstance().adMergeStat.hasAd = true;
                } else {
                    SLog.d(TAG, "mergeUriList2Url: adCount=0");
                }
            }

            VpmLogManager.getInstance().onAdUrlMergeStart(adType);
            // With no merger or no data, a preloaded URL is used and cleared once; otherwise a
            // failure is reported, which can still fall back to rsAll in onMergeFailed.
            if (adInfo == null || mergeUrl == null) {
                if (TopAdDataManager.getInstance().getPreloadMergeUrl() != null) {
                    mergeCallback.onMergeOk(
                            TopAdDataManager.getInstance().getPreloadMergeUrl());
                    TopAdDataManager.getInstance().setPreloadMergeUrl(null);
                } else {
                    mergeCallback.onMergeFailed(0, "AliPlayerMergeUrl create fail 3.");
                }
                return;
            }

            AliPlayerType playerType = OttAbilityManager.getInstance().getAliPlayerType();
            boolean debugSystemPlayer = DebugConfig.getDebugBoolean("debug.ottsdk.sys_player", false);
            // The system player is assumed when the ability manager reports the platform player
            // type or the debug property forces it.
            boolean useSystemPlayer = playerType == AliPlayerType.AliPlayerType_Android || debugSystemPlayer;
            dnaMergeMethod = CloudPlayerConfig.getInstance().isEnable("dna.player.merge.method", 0);
            // && binds tighter than ||, so this route is a system player with
            // remoteSystemMergeLocal false, or another player with dnaMergeMethod false; it tries
            // rsAll first.
            if (useSystemPlayer && !remoteSystemMergeLocal || !useSystemPlayer && !dnaMergeMethod) {
                // 优先使用服务端已合并的rsAll
                String rsAll = adInfo.getRsAll();
                if (OTTPlayer.isDebug()) {
                    SLog.d(TAG, "mergeListUrl rsAll=" + rsAll);
                }
                if (!TextUtils.isEmpty(rsAll)) {
                    usingRsMerge = true;
                    CacheRequest source = new CacheRequest(rsAll, null, 0);
                    mergeCallback.onMergeOk(source);
                    return;
                }
                if (TopAdDataManager.getInstance().getPreloadMergeUrl() != null) {
                    mergeCallback.onMergeOk(TopAdDataManager.getInstance().getPreloadMergeUrl());
                    TopAdDataManager.getInstance().setPreloadMergeUrl(null);
                } else {
                    mergeUrl.mergeListUrl(adUrlList);
                }
            } else if (useSystemPlayer) {
                mergeCallback.onMergeFailed(0, "AliPlayerMergeUrl create fail 2.");
            } else if (TopAdDataManager.getInstance().getPreloadMergeUrl() != null) {
                mergeCallback.onMergeOk(TopAdDataManager.getInstance().getPreloadMergeUrl());
                TopAdDataManager.getInstance().setPreloadMergeUrl(null);
            } else {
                mergeUrl.mergeListUrl(adUrlList);
            }
        } catch (Exception e) {
            SLog.w(TAG, "mergeUriList2Url failed: ", e);
            // Any exception ends the ad as if the merge had failed.
            handleAdInfoFailed(true, "mergeUriList2Url exception");
        }
    }

    /**
     * 预加载广告：合并预加载广告的URL并预加载数据
     */
    private void preloadAdInfo(IAdInfoWrapper adInfo) {
        // Merges preloaded URLs in the background with the same route test as mergeAdUrls, but
        // through preloadMergeUrl and preloadMergeCallback, so the result is only stored and
        // preloaded, not played.
        if (hasNoAdUrls(adInfo)) {
            handleAdInfoFailed(false, "setAdInfo info=" + adInfo);
            return;
        }
        SLog.d(TAG, "preloadAdInfo");
        try {
            createMergeUrl(true);
            // Without a preload merger, a failure is reported so that preloadMergeCallback can try
            // rsAll.
            if (preloadMergeUrl != null) {
                SLog.d(TAG, "preloadAdInfo called");
                if (preloadedAdInfo != null) {
                    AliPlayerType playerType = OttAbilityManager.getInstance().getAliPlayerType();
                    boolean debugSystemPlayer = DebugConfig.getDebugBoolean("debug.ottsdk.sys_player", false);
                    boolean useSystemPlayer = playerType == AliPlayerType.AliPlayerType_Android || debugSystemPlayer;
                    dnaMergeMethod = CloudPlayerConfig.getInstance().isEnable("dna.player.merge.method", 0);
                    if (useSystemPlayer && !remoteSystemMergeLocal || !useSystemPlayer && !dnaMergeMethod) {
                        String rsAll = preloadedAdInfo.getRsAll();
                        if (OTTPlayer.isDebug()) {
                            SLog.d(TAG, "preloadAdInfo rsAll=" + rsAll);
                        }
                        if (!TextUtils.isEmpty(rsAll)) {
                            preloadRsMerge = true;
                            CacheRequest source = new CacheRequest(rsAll, null, 0);
                            SLog.d(TAG, "preloadAdInfo called 1");
                            preloadMergeCallback.onMergeOk(source);
                            return;
                        }
                        SLog.d(TAG, "preloadAdInfo called 2");
                        preloadMergeUrl.mergeListUrl(preloadedAdInfo.getAdUrlList());
                    } else {
                        SLog.d(TAG, "preloadAdInfo called 3");
                        preloadMergeUrl.mergeListUrl(preloadedAdInfo.getAdUrlList());
                    }
                }
            } else {
                preloadMergeCallback.onMergeFailed(0, "AliPlayerMergeUrl create fail.");
            }
        } catch (Exception e) {
            // Errors here are only logged.
            SLog.w(TAG, "mergeUriList2Url failed: ", e);
        }
    }

    /**
     * Builds the two mergers on first need. Local merging is off when the global config, the cloud
     * config or this play's flag says so, but an empty rsAll on the chosen wrapper switches it
     * back on, since there is no server-merged URL to fall back to.
     */
    private void createMergeUrl(boolean preloadMerge) {
        boolean localMergeUrl = OTTPlayer.getPlayerConfig().isDisableMergeUrl ||
                CloudPlayerConfig.getInstance().isDisableLocalMergeUrl() || disableMergeUrl;
        IAdInfoWrapper adInfo = preloadMerge ? this.preloadedAdInfo : this.adInfo;
        if (adInfo != null && TextUtils.isEmpty(adInfo.getRsAll())) {
            SLog.e(TAG, "createMergeUrl rsAll empty, enable localMergeUrl");
            localMergeUrl = false;
        }
        if (localMergeUrl) {
            SLog.e(TAG, "createMergeUrl disable local merge url");
            return;
        }

        // Created once and reused; a creation failure is reported to the upload manager and leaves
        // mergeUrl null, so mergeAdUrls takes its fallbacks.
        if (mergeUrl == null) {
            OTTPlayer.initMergeUrlModule();
            // 端内服务Url合并器
            try {
                mergeUrl = AliPlayerFactory.createAliPlayerMergeUrl(OTTPlayer.getAppContext(), mergeCallback);
            } catch (final AliPlayerException e) {
                SLog.e(TAG, "createAliPlayerMergeUrl error", e);
                UtUploadManager.getInstance().uploadError("DNA_MERGE_URL_ERROR", "" + e.getErrorCode(), ""
                        + e.getSubErrorCode(), e.getErrorInfo());
            } catch (final Throwable e) {
                SLog.e(TAG, "createAliPlayerMergeUrl error", e);
                UtUploadManager.getInstance().uploadError("DNA_MERGE_URL_ERROR", "" + ErrorCodes.DNA_MERGE_URL_ERR_90000103.getCode(),
                        "-1", ErrorCodes.DNA_MERGE_URL_ERR_90000103.getMessage());
            }
        }

        // Failures to create the preload merger are only logged.
        if(preloadMergeUrl == null) {
            try {
                preloadMergeUrl = AliPlayerFactory.createAliPlayerMergeUrl(OTTPlayer.getAppContext(), preloadMergeCallback);
            } catch (final AliPlayerException e) {
                SLog.e(TAG, "createAliPlayerMergeUrl error", e);
            } catch (final Throwable e) {
                SLog.e(TAG, "createAliPlayerMergeUrl error", e);
            }
        }
    }

    /**
     * Hands mid-roll points to the control; the call is ignored without a control or points.
     */
    public void setMidAdPoints(List<MidPoint> mAdPoint) {
        if(adControl == null || mAdPoint == null) return;
        adControl.setMidAdInfo(mAdPoint);
    }

    /**
     * Handles preload merge results: a non-empty URL is published with setPreloadMergeUrl for
     * mergeAdUrls to consume later, then handed to preloadAdData with the ad list appended. Empty
     * URLs are ignored.
     */
    public AliPlayerMergeUrl.Callback preloadMergeCallback = new AliPlayerMergeUrl.Callback() {

        @Override
        public void onMergeOk(CacheRequest mergedUrl) {
            SLog.d(TAG, "preloadMergeUrlCallback onMergeOk : " + (mergedUrl == null || TextUtils.isEmpty(mergedUrl.getUrl())) + " videoUrl = "
                    + (mergedUrl == null ? "null" : mergedUrl.getUrl()));
            if(mergedUrl == null || TextUtils.isEmpty(mergedUrl.getUrl())) {
                return;
            }

            TopAdDataManager.getInstance().setPreloadMergeUrl(mergedUrl);
            SLog.d(TAG, "preloadMergeUrlCallback player = " + (adPlayer != null ? "not null" : "null"));

            try {
                Map<String, String> headers = mergedUrl.getHeaders();
                if (headers == null) {
                    headers = new ConcurrentHashMap<>();
                }
                appendAdUrlParams(preloadedAdInfo, headers);
                preloadAdData(OTTPlayer.getAppContext(), Uri.parse(mergedUrl.getUrl()), headers);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Falls back to preloadedAdInfo's rsAll and preloads it with preloadRsMerge set; unlike
        // the success path, this URL is not stored in TopAdDataManager.
        @Override
        public void onMergeFailed(int mergeCode, String msg) {
            SLog.d(TAG, "preloadMergeUrlCallback onMergeFailed = " + msg);
            if(preloadedAdInfo != null) {
                String rsAll = preloadedAdInfo.getRsAll();
                if (OTTPlayer.isDebug()) {
                    SLog.d(TAG, "preload mergeListUrl rsAll=" + rsAll);
                }
                if (!TextUtils.isEmpty(rsAll)) {
                    preloadRsMerge = true;
                    CacheRequest source = new CacheRequest(rsAll, null, 0);
                    try {
                        Map<String, String> headers = source.getHeaders();
                        if(headers == null) {
                            headers = new ConcurrentHashMap<>();
                        }
                        appendAdUrlParams(preloadedAdInfo, headers);
                        preloadAdData(OTTPlayer.getAppContext(), Uri.parse(source.getUrl()), headers);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };

    /**
     * Receives events from the ad control once setAdControl has registered it. Clicks and VIP
     * clicks go to adActionListener, a skip ends the ad, type 10 render and dismiss drive the
     * pause-ad show and hide on videoListener, and type 8 drives mid-roll setup.
     */
    public IAdListener adListener = new IAdListener() {
        public static final String LISTENER_TAG = "IAdListener";

        @Override
        public void onAdClick(int type, String url, int cuf, int adIndex) {
            SLog.d(LISTENER_TAG, "onAdClick adType " + type + " adIndex" + adIndex + " cuf" + cuf + " url=" + url);
            if (adActionListener != null) {
                adActionListener.onAdClick(type, url, cuf, adIndex);
            }
        }

        @Override
        public void onAdDismissed(int type, int adIndex) {
            // Reads the field once, so the null check and the call use the same listener.
            IVideoListener listener = videoListener;
            // 10: 暂停广告
            if (listener != null && 10 == type) {
                listener.onPauseAdHide();
            }
            SLog.d(LISTENER_TAG, "onAdDismissed adType " + type + " adIndex" + adIndex);
        }

        @Override
        public void onAdRenderFailed(int type, int adIndex) {
            SLog.d(LISTENER_TAG, "onAdRenderFailed adType " + type + " adIndex" + adIndex);
        }

        @Override
        public void onAdRenderSucessed(int type, int adIndex) {
            IVideoListener listener = videoListener;
            if (listener != null && 10 == type) {
                listener.onPauseAdShow();
            }
            SLog.d(LISTENER_TAG, "onAdRenderSucessed adType " + type + " adIndex" + adIndex);
        }

        @Override
        public void onAdRequestFailed(int type, int code, String msg) {
            SLog.d(LISTENER_TAG, "onAdRequestFailed adType " + type + " code=" + code + " msg=" + msg);
        }

        @Override
        public void onAdRequestSuccessed(int type, List<AdItem> list) {
            SLog.d(LISTENER_TAG, "onAdRequestSuccessed adType " + type);
        }

        @Override
        public void onAdShowComplete(int type, int adIndex) {
            SLog.d(LISTENER_TAG, "onAdShowComplete adType " + type + " adIndex" + adIndex);
        }

        @Override
        public boolean onAdWantToRender(int type, int adIndex) {
            SLog.d(LISTENER_TAG, "onAdWantToRender adType " + type + " adIndex" + adIndex);
            return false;
        }

        @Override
        public void onBuyVipClick(String url) {
            if (SLog.isEnable()) {
                SLog.d(LISTENER_TAG, "onBuyVipClick");
            }
            if (adActionListener != null) {
                adActionListener.onBuyVipClick(url);
            }
        }

        @Override
        public void onSkipClick(int type, int adIndex) {
            SLog.d(LISTENER_TAG, "onSkipClick adType " + type + " adIndex" + adIndex);
            // A skip ends the ad through skipAd, which first sets the CLOSE notify state.
            skipAd();
        }

        @Override
        public void playMidAdConfirm(int type, int position) {
            if (SLog.isEnable()) {
                SLog.d(LISTENER_TAG, "playMidAdConfirm adType " + type);
            }
            // 8: 中插广告
            if (type == 8) {
                // Second mid-roll step: once setMidAdUrl has stored data, this records the
                // position, makes midAdInfo the playing adInfo and reports onAdLoaded; the actual
                // start waits for MSG_PLAY_MID_AD_SUCCESS.
                if (hasNoAdUrls(midAdInfo)) {
                    SLog.e(LISTENER_TAG, "playMidAdConfirm data empty");
                } else {
                    setMidAdPosition(position);
                    adInfo = midAdInfo;
                    if (!hasNoAdData(callbackList)) {
                        for (IVideoAdPlayerCallback callback : callbackList) {
                            if (callback != null) {
                                callback.onAdLoaded(true, adInfo, type);
                            }
                        }
                    }
                }
            }
        }

        @Override
        public void setMidAdUrl(int type, AdvInfo info) {
            SLog.d(LISTENER_TAG, "setMidAdUrl adType " + type);
            // First mid-roll step: wraps the AdvInfo and, if it has URLs, reports the VIP limit,
            // switches adType to 8, publishes the mid data and resets adState to IDLE so
            // isFinished checks left over from the previous ad do not block it. Empty or null info
            // clears midAdInfo and the published mid data.
            if (type == 8) {
                if (info != null) {
                    midAdInfo = new AdInfoWrapper(info);
                    if (!hasNoAdUrls(midAdInfo)) {
                        reportVipLimit(midAdInfo);
                        adType = 8;
                        TopAdDataManager.getInstance().setCurrentAdSites(adType);
                        TopAdDataManager.getInstance().setMidAdData(midAdInfo);
                        resetAdPlayState();
                        if (!hasNoAdData(callbackList)) {
                            for (IVideoAdPlayerCallback callback : callbackList) {
                                if (callback != null) {
                                    callback.onInsertAdWillPlay();
                                }
                            }
                        }
                        adReady = false;
                    } else {
                        SLog.e(LISTENER_TAG, "setMidAdUrl data empty");
                        midAdInfo = null;
                        TopAdDataManager.getInstance().setMidAdData(midAdInfo);
                    }
                } else {
                    SLog.e(LISTENER_TAG, "setMidAdUrl adInfo==null");
                    midAdInfo = null;
                    TopAdDataManager.getInstance().setMidAdData(midAdInfo);
                }
            }
        }
    };

    /**
     * 广告播放完成回调
     */
    private void onAdEnded() {
        // Ends the current ad and releases the player, and does nothing without a player. FINISHED
        // is set, but releasePlayer then leaves adState at CONTENT. Callbacks hear onAdEnded after
        // the release, and the stored preload merge URL is cleared so the next ad cannot reuse it.
        SLog.d(TAG, "onAdEnded");
        if (adPlayer != null) {
            adState = AdState.FINISHED;
            clearPreloadedState();
            cancelRemainTimeUpdate();
            releasePlayer();
            if (!hasNoAdData(callbackList)) {
                for (IVideoAdPlayerCallback callback : callbackList) {
                    if (callback != null) {
                        callback.onAdEnded();
                    }
                }
            } else {
                SLog.w(TAG, "onAdEnded callback list is empty");
            }
            cancelCountdown();
            resetPlayInfo();
            adReady = false;
            TopAdDataManager.getInstance().setPreloadMergeUrl(null);
        }
    }

    /**
     * Reports error to callbacks and resets play info and the stored preload URL, without changing
     * adState or releasing the player.
     */
    private void onAdError() {
        if (!hasNoAdData(callbackList)) {
            for (IVideoAdPlayerCallback callback : callbackList) {
                if (callback != null) {
                    callback.onAdError(error);
                }
            }
        } else {
            SLog.w(TAG, "onAdError callback list is null");
        }
        cancelCountdown();
        resetPlayInfo();
        TopAdDataManager.getInstance().setPreloadMergeUrl(null);
    }

    /**
     * Callbacks hear of the first frame only if the player is playing by then; play info is reset
     * either way, restarting the cumulative time and the ad index.
     */
    private void onAdFirstFrame() {
        if (null != adPlayer) {
            if (adPlayer.isPlaying()) {
                if (!hasNoAdData(callbackList)) {
                    for (IVideoAdPlayerCallback callback : callbackList) {
                        if (callback != null) {
                            callback.onAdFirstFrame();
                        }
                    }
                } else {
                    SLog.w(TAG, "onAdFirstFrame callback list is empty");
                }
            }
            resetPlayInfo();
        }
    }

    private void onAdPause() {
        SLog.d(TAG, "onAdPause");
        if (adPlayer != null) {
            adState = AdState.PAUSED;
            if (adPlayer.isPlaying()) {
                // Pausing and telling callbacks only happen when the player was actually playing.
                adPlayer.pause();
                cancelRemainTimeUpdate();
                if (!hasNoAdData(callbackList)) {
                    for (IVideoAdPlayerCallback callback : callbackList) {
                        if (callback != null) {
                            callback.onAdPause();
                        }
                    }
                } else {
                    SLog.w(TAG, "onAdPause callback list is empty");
                }
            }
        }
    }

    /**
     * A static class holding a weak reference, so queued messages do not keep the manager alive;
     * messages for a collected manager are dropped.
     */
    public static class MessageHandler extends Handler {
        public WeakReference<AdPlayerManager> adManagerRef;

        public MessageHandler(AdPlayerManager manager) {
            adManagerRef = new WeakReference<AdPlayerManager>(manager);
        }

        @Override
        public void handleMessage(Message msg) {
            AdPlayerManager adManager = adManagerRef.get();
            if (adManager != null) {
                adManager.dispatchMessage(msg);
            }
        }
    }

    /**
     * Moves to PLAYING and discards preload state; onAdStart and the ticks go out only if the
     * player is in a playback state. The shared ad index and play info then return to the start of
     * the list, the notify state becomes START, and the MSG_SCHEDULE_COUNTDOWN chain restarts.
     */
    private void startAdPlayback() {
        SLog.d(TAG, "onAdStart called");
        cancelCountdown();
        if (adPlayer != null) {
            adState = AdState.PLAYING;
            clearPreloadedState();
            if (adPlayer.isInPlaybackState()) {
                scheduleRemainTimeUpdate();
                adStartTime = System.currentTimeMillis();

                if (!hasNoAdData(callbackList)) {
                    for (IVideoAdPlayerCallback callback : callbackList) {
                        if (callback != null) {
                            callback.onAdStart();
                        }
                    }
                } else {
                    SLog.w(TAG, "onAdStart callback list is null");
                }

            } else {
                SLog.d(TAG, "onAdStart called not inPlaybackState");
            }

            TopAdDataManager.getInstance().setCurrentAdSites(adType);
            TopAdDataManager.getInstance().setCurrentPlayingAdIndex(0);
            // 通知广告播放开始
            if (ykAdPlayInfo != null) {
                ykAdPlayInfo.setYkAdPlayNotifyState(AdPlayNotifyState.AD_PLAY_NOTIFY_STATE_START);
            }

            resetPlayInfo();
            scheduleCountdown();
        }
    }

    /**
     * Puts TopAdDataManager back to ad 0 and resets ykAdPlayInfo, so getProgress counts again from
     * zero.
     */
    private void resetPlayInfo() {
        TopAdDataManager.getInstance().setCurrentPlayingAdIndex(0);
        if (ykAdPlayInfo != null) {
            ykAdPlayInfo.resetYkAdPlayInfo();
        }
    }

    /**
     * Pre-roll only: reports trueView for a true-view wrapper, a fixed label for other wrappers
     * with a positive ad count, and the same label as handleAdInfoFailed when the count is 0 or
     * less.
     */
    private void updateVpmAdType() {
        try {
            if(adInfo == null) {
                return;
            }

            if(adType != 7) {
                return;
            }

            if(adInfo.getAdCount() > 0) {
                VpmLogManager.getInstance().updateMediaInfo(
                        "ad_type",
                        adInfo.isTrueView() ? "trueView" : "\u89c6\u9891");
            } else {
                VpmLogManager.getInstance().updateMediaInfo(
                        "ad_type",
                        "\u65e0\u5e7f\u544a"
                );
            }
        } catch (Exception e) {
            SLog.w(TAG, "updateVpmAdType: ", e);
        }
    }

    private void scheduleCountdown() {
        if (messageHandler != null) {
            messageHandler.removeMessages(MSG_SCHEDULE_COUNTDOWN);
            messageHandler.sendEmptyMessage(MSG_SCHEDULE_COUNTDOWN);
        }
    }

    private void cancelCountdown() {
        if (messageHandler != null) {
            messageHandler.removeMessages(MSG_SCHEDULE_COUNTDOWN);
        }
    }

    @Override
    public void onBufferedComplete() {
        // Forwards the player's buffered-complete event to every non-null callback.
        if (!hasNoAdData(callbackList)) {
            for (IVideoAdPlayerCallback callback : callbackList) {
                if (callback != null) {
                    callback.onAdBufferedComplete();
                }
            }

        } else {
            SLog.w(TAG, "onBufferedComplete callback list is empty");
        }
    }

    public void setVideoLimit(final IVideoLimit videoLimit) {
        this.videoLimit = videoLimit;
    }

    // 广告单个数据
    public String getAdUrl() {
        // Empty until a merge succeeds, and again after any failure.
        return mergedUri;
    }

    public int getAdPlayIndex() {
        return adPlayIndex;
    }

    public void setAdPlayIndex(int adPlayIndex) {
        this.adPlayIndex = adPlayIndex;
    }

    public int getAdLoadCount() {
        return adLoadCount;
    }

    public void setAdPlayCount(int adPlayCount) {
        this.adPlayCount = adPlayCount;
    }

    public void setAdLoadCount(int adLoadCount) {
        this.adLoadCount = adLoadCount;
    }

    public int getAdIndex() {
        return adIndex;
    }

    public void setAdIndex(int adIndex) {
        this.adIndex = adIndex;
    }

    // 广告状态
    public IMediaError getAdError() {
        return error;
    }

    /**
     * Sets the CLOSE notify state before ending the ad, so the end is recorded as a close rather
     * than a completion.
     */
    public void skipAd() {
        if (ykAdPlayInfo != null) {
            ykAdPlayInfo.setYkAdPlayNotifyState(AdPlayNotifyState.AD_PLAY_NOTIFY_STATE_CLOSE);
        }
        onAdEnded();
    }

    public int getMidAdPosition() {
        if(SLog.isEnable()) {
            SLog.i(TAG, " current mid position: " + midAdPosition);
        }
        return midAdPosition;
    }

    public void setMidAdPosition(int position) {
        this.midAdPosition = position;
    }

    /**
     * Drops the rsAll mark and the MSG_SCHEDULE_COUNTDOWN chain; stopAd and releasePlayer both
     * call it.
     */
    public void resetAdFlags() {
        usingRsMerge = false;
        cancelCountdown();
    }

    /**
     * Cancels queued mid-roll start and failure messages and the remaining-time ticks; the
     * MSG_SCHEDULE_COUNTDOWN chain is left running.
     */
    public void clearMidAdMessages() {
        removeMidAdMessage(MSG_PLAY_MID_AD_SUCCESS);
        removeMidAdMessage(MSG_PLAY_MID_AD_FAIL);
        cancelRemainTimeUpdate();
    }

    /**
     * IDLE makes isFinished false again, so a new ad's messages and merge results are no longer
     * dropped; setMidAdUrl calls it.
     */
    public void resetAdPlayState() {
        SLog.d(TAG, "resetAdPlayState");
        adState = AdState.IDLE;
    }

    public void removeMidAdMessage(int msgID) {
        if (messageHandler != null) {
            SLog.d(TAG, " InsertAd removeMidAdPlayMessage() called with: msg = [" + msgID + "]");
            messageHandler.removeMessages(msgID);
        }
    }
}
