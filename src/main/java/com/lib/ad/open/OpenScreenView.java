/*
 * Shows one open-screen ad, either a picture timed by an Android CountDownTimer or a video played
 * through the shared AdPlayHelper, with countdown, skip and link overlays on top. Callers set the
 * ad with setDataInfo and the listener with setPlayCallback, then start playback with
 * playPictureAd or playVideoAd, and finally call release. Both playback paths turn remaining
 * seconds into refreshTime, which updates the countdown text and skip hint and fires onReadySkip
 * when the skip wait reaches zero. Video progress, completion, errors and a watchdog timer report
 * through PlayAdCallback, while the flags mIsVideoPlayComplete and mIsVideoError let later events
 * see that the ad has already ended or failed.
 */
package com.lib.ad.open;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.telvino.lib.uisdk.widget.FocusFrameLayout;
import com.telvino.lib.uisdk.widget.FocusImageView;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.lib.ad.open.define.AdDefine;
import com.lib.ad.open.tasks.AdHttpRequests;
import com.lib.ad.util.AdPlayHelper;
import com.lib.service.ServiceManager;
import com.lib.util.BaseTimer;
import com.quadarix.app.library.R;
import com.belravex.player.core.MediaEventCallback;

import app.common2.PreferenceStore;
import app.context2.ResManager;

/**
 * 开屏广告视图
 */
public class OpenScreenView extends FocusRelativeLayout {

    public static final String TAG = "OpenScreenView";

    public FocusFrameLayout mVideoAdLayout;
    public FocusImageView mPictureAdView;
    public FocusRelativeLayout mTimeLayout;
    public FocusTextView mTimeCountView;
    public FocusTextView mTimeCountTitle;
    public FocusTextView mNoCountView;
    public FocusRelativeLayout mSkipLayout;
    public FocusTextView mSkipTimeView;
    public FocusRelativeLayout mLinkLayout;
    public FocusTextView mLinkTitleView;
    public FocusImageView mSkipRightView;
    public FocusImageView mLinkOkView;


    /**
     * Listener for start, finish, error and skip-ready; release sets it to null, and onPlayEvent
     * then ignores all player events.
     */
    public ApiOpenScreenManager.PlayAdCallback mPlayAdCallback;

    public int mAdPlayDuration; // 播放时长,单位秒
    public int mSkipDuration = 0; // 秒
    /**
     * Last remaining-seconds value shown; getPlayDuration derives elapsed time from it, and
     * position events that would raise it are dropped.
     */
    public int mRemainDuration = 0; // 秒
    public boolean mIsSkip = false; // 是否支持跳过
    public boolean mIsLink = false; // 是否支持查看链接
    public boolean mIsInternal; // 是否站内

    /**
     * Set by the error event or the watchdog timeout; once true, onPlayEvent returns at once and
     * the watchdog reports nothing more.
     */
    public boolean mIsVideoError = false;
    /**
     * Set by whichever video end path runs first (position reaching the duration, play complete,
     * or the creative-group pre-pause timer); the other paths check it so they do not call
     * onFinish(true) again, and RefreshTime stops updating once it is set.
     */
    public boolean mIsVideoPlayComplete = false;
    /**
     * Stays true until setSkipTime receives zero or less; after that the skip text stops changing
     * and isCanSkip returns true.
     */
    public boolean mIsNeedRefreshSkipTime = true;
    /**
     * Set only when skipping is allowed and the duration is zero or less; refreshTime then feeds
     * the remaining time straight into the skip text.
     */
    public boolean mIsSkipTime = false;

    public CountDownTimer mCountDownTimer;
    public BaseTimer mVideoAdPlayTimer;
    public BaseTimer mPrePauseTimer;
    public AdDefine.OpenScreenAdInfo mAdInfo;
    public boolean mOnLine;
    /**
     * Starts at -1 so the first refreshTime call always runs; repeated values return early, so 100
     * ms picture ticks change the text only once per second.
     */
    public int mLastAdTime = -1;
    /**
     * Set by the playback-started event; errors and timeouts upload the skip BI record only while
     * it is still false.
     */
    public boolean mVideoPlayStart;

    public OpenScreenView(Context context) {
        super(context);
        initView();
    }

    public OpenScreenView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public OpenScreenView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Inflates the layout into this view and caches its children; every constructor calls it, so
     * all view fields are set before any other method runs.
     */
    private void initView() {
        ResManager.getInstance().inflate(R.layout.view_open_screen, this, true);
        mPictureAdView = (FocusImageView) findViewById(R.id.open_screen_picture_ad);
        mVideoAdLayout = (FocusFrameLayout) findViewById(R.id.open_screen_video_ad_layout);
        mTimeLayout = (FocusRelativeLayout) findViewById(R.id.open_screen_time_layout);
        mTimeCountView = (FocusTextView) findViewById(R.id.open_screen_time_count_time);
        mTimeCountTitle = (FocusTextView) findViewById(R.id.open_screen_time_count_title);
        mNoCountView = (FocusTextView) findViewById(R.id.open_screen_no_time);
        mSkipLayout = (FocusRelativeLayout) findViewById(R.id.open_screen_skip_layout);
        mSkipTimeView = (FocusTextView) findViewById(R.id.open_screen_skip);
        mLinkLayout = (FocusRelativeLayout) findViewById(R.id.open_screen_link_layout);
        mLinkTitleView = (FocusTextView) findViewById(R.id.open_screen_link_title);
        mSkipRightView = (FocusImageView) findViewById(R.id.open_screen_skip_img);
        mSkipRightView.setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.ad_icon_right));
        mLinkOkView = (FocusImageView) findViewById(R.id.open_screen_link_img);
        mLinkOkView.setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.ad_icon_ok));

    }

    /**
     * A null adInfo leaves the earlier settings in place. The skip wait uses minDuration only when
     * it lies in (0, duration]: with duration 15 and minDuration 5 skipping opens after 5 seconds,
     * while minDuration 20 disables skipping. With minDuration 0, mSkipDuration keeps its earlier
     * value, which is 0 on a new view, so skipping is ready at the first refresh.
     */
    public void setDataInfo(AdDefine.OpenScreenAdInfo adInfo) {
        mAdInfo = adInfo;
        if (mAdInfo != null) {
            mAdPlayDuration = mAdInfo.adDuration;
            ServiceManager.getLogService().develop(TAG, "mAdPlayDuration = " + mAdPlayDuration);
            // Always cleared here, so showAdInfo and refreshTime take their non-internal branches;
            // an internal creative only changes the countdown title.
            mIsInternal = false;
            if ("internal".equals(mAdInfo.creativeType)) {
                mTimeCountTitle.setText("倒计时");
                mTimeCountTitle.setPadding(0, 0, 0, 0);
            }
            mIsSkip = (mAdInfo.supportSkip == 1);
            mIsLink = (mAdInfo.supportLink == 1);
            if (mAdInfo.minDuration > 0 && mAdInfo.minDuration <= mAdPlayDuration) {
                mSkipDuration = mAdInfo.minDuration;
            } else if (mAdPlayDuration < mAdInfo.minDuration) {
                mIsSkip = false;
            }
        }
    }


    /**
     * Shows the overlays that the flags allow. The no-countdown branch can only be reached from
     * the video path, because playPictureAd raises a zero duration to 3 before calling this.
     */
    private void showAdInfo() {
        if (mAdInfo == null) {
            return;
        }
        if (!mIsInternal) {
            if (mAdPlayDuration <= 0) {
                if (mIsSkip) {
                    mIsSkipTime = true;
                }
                mNoCountView.setVisibility(View.VISIBLE);
            } else {
                mTimeLayout.setVisibility(View.VISIBLE);
            }
        }
        if (mIsSkip) {
            mSkipLayout.setVisibility(View.VISIBLE);
        }
        if (mIsLink) {
            if (!TextUtils.isEmpty(mAdInfo.copyLink)) {
                mLinkTitleView.setText(mAdInfo.copyLink);
            }
            mLinkLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * True once the skip countdown has reached zero in setSkipTime.
     */
    public boolean isCanSkip() {
        return !mIsNeedRefreshSkipTime;
    }

    /**
     * Hides the overlays and cancels the picture timer. Clearing the callback makes later player
     * events return early.
     */
    public void release() {
        mTimeLayout.setVisibility(GONE);
        mSkipLayout.setVisibility(GONE);
        mLinkLayout.setVisibility(GONE);
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
        mPlayAdCallback = null;
        // The shared player is released unless the manager's current ad is a creative group with
        // both a video path and a zip path; in that case it is left running.
        AdDefine.OpenScreenAdInfo adInfo = OpenScreenAdManager.getInstance().getAdInfo();
        if (adInfo == null || !adInfo.isCreativeGroups || adInfo.creativeGroupsInfo == null
                || TextUtils.isEmpty(adInfo.creativeGroupsInfo.creativeVideoPath)
                || TextUtils.isEmpty(adInfo.creativeGroupsInfo.creativeZipPath)) {
            AdPlayHelper.getInstance().release();
        }
        if (mVideoAdPlayTimer != null) {
            mVideoAdPlayTimer.reset();
        }
        if (mPrePauseTimer != null) {
            mPrePauseTimer.reset();
        }
        // Clears the shown bitmap so the picture is not held by this view.
        mPictureAdView.setImageResource(android.R.color.transparent);
    }

    public void pauseVideoAd() {
        AdPlayHelper.getInstance().pauseVideo();
    }

    /**
     * Posted to this view's queue so that updates from player events run on the UI thread. It
     * clamps the value to at least 1, so this path never shows 0, and it does nothing if the video
     * ended before it ran.
     */
    public class RefreshTime implements Runnable {
        public int mShowTime;

        private RefreshTime(int showTime) {
            this.mShowTime = showTime;
        }

        @Override
        public void run() {
            if (!mIsVideoPlayComplete) {
                if (mShowTime < 1) {
                    mShowTime = 1;
                }
                refreshTime(mShowTime);
            }
        }
    }

    /**
     * Rounds remaining milliseconds up to whole seconds and caps them at the ad duration. For
     * example, 2950 ms becomes ceil(2.95) = 3, and 100 ms becomes 1.
     */
    private int convertTime(long millis) {
        int time = (int) Math.ceil(millis * 0.001f);
        if (time > mAdPlayDuration) {
            time = mAdPlayDuration;
        }
        return time;
    }

    /**
     * Elapsed seconds are the duration minus the remaining time, floored at 0, and 0 when there is
     * no duration; with duration 15 and remaining 10 the result is 5.
     */
    private int getPlayDuration() {
        int playDuration = 0;
        if (mAdPlayDuration > 0) {
            playDuration = mAdPlayDuration - mRemainDuration;
        }
        if (playDuration < 0) {
            playDuration = 0;
        }
        return playDuration;
    }

    private void refreshTime(int time) {
        if (mLastAdTime == time) {
            return;
        }
        mLastAdTime = time;
        ServiceManager.getLogService().develop(TAG, "refreshTime : time = " + time);
        // In no-duration skip mode the skip countdown is the remaining time itself.
        if (mIsSkipTime && mIsNeedRefreshSkipTime) {
            setSkipTime(time);
        } else {
            if (!mIsInternal) {
                mTimeCountView.setText(time + "");
            }
            if (mIsSkip && mIsNeedRefreshSkipTime) {
                // Skip seconds left are remaining - (duration - skipDuration). With duration 15
                // and skip 5, remaining 12 gives 2 and remaining 10 gives 0, which opens the skip.
                setSkipTime(time - mAdPlayDuration + mSkipDuration);
            }
        }
        // Stored after the display so the next position event can compare against what is shown.
        mRemainDuration = time;
    }

    /**
     * At zero or below it switches to the plain hint, clears mIsNeedRefreshSkipTime so this runs
     * no further, and sends onReadySkip once.
     */
    private void setSkipTime(int time) {
        String text = "按右键跳过";
        if (time > 0) {
            text = (time + " 秒后按右键跳过");
        } else {
            mIsNeedRefreshSkipTime = false;
            if (mPlayAdCallback != null) {
                mPlayAdCallback.onReadySkip();
            }
        }
        mSkipTimeView.setText(text);
    }

    /**
     * Reports onStart at once, because a bitmap needs no preparing, then shows the picture in
     * place of the video layout.
     */
    public void playPictureAd(Bitmap bitmap) {
        ServiceManager.getLogService().develop(TAG, "playPictureAd");
        if (mPlayAdCallback != null) {
            mPlayAdCallback.onStart();
        }
        mVideoAdLayout.setVisibility(GONE);
        mPictureAdView.setVisibility(VISIBLE);
        mPictureAdView.setImageBitmap(bitmap);
        // Defaults to 3 seconds, so the picture path always shows the countdown layout.
        if (mAdPlayDuration <= 0) {
            mAdPlayDuration = 3;
        }
        showAdInfo();
        // An existing timer is reused with the duration it was built with, and start restarts it
        // from the full time.
        if (mCountDownTimer == null) {
            // Ticks every 100 ms with the remaining milliseconds; for a 5-second ad the first tick
            // shows 5. onFinish reports false here, while the video paths report true.
            mCountDownTimer = new CountDownTimer(mAdPlayDuration * 1000, 100) {
                @Override
                public void onTick(long millisUntilFinished) {
                    ServiceManager.getLogService().develop(TAG, "onTick : l = " + millisUntilFinished);
                    refreshTime(convertTime(millisUntilFinished));
                }

                @Override
                public void onFinish() {
                    ServiceManager.getLogService().develop(TAG, "ad play onFinish");
                    if (mPlayAdCallback != null) {
                        mPlayAdCallback.onFinish(false);
                    }
                }
            };
        }
        mCountDownTimer.start();
    }

    public void playVideoAd(String url, boolean isOnLine) {
        ServiceManager.getLogService().develop(TAG, "playVideoAd : videoUrl = " + url + " online = " + isOnLine);
        mOnLine = isOnLine;
        mVideoPlayStart = false;
        long loadTime = 0;
        long catonTime = 0;
        int catonFrequency = 0;
        // Expects exactly three comma-separated integers: the load timeout and the stall timeout
        // in seconds, then a stall count. For example "5,3,4" gives 5000 ms, 3000 ms and 4. On a
        // parse error, values parsed before the failing one are kept and the rest stay 0.
        String config = PreferenceStore.getPreference("open_screen_ad_config", "");
        if (!TextUtils.isEmpty(config)) {
            String[] configs = config.split(",");
            if (null != configs && 3 == configs.length) {
                try {
                    loadTime = Integer.valueOf(configs[0]) * 1000L;
                    catonTime = Integer.valueOf(configs[1]) * 1000L;
                    catonFrequency = Integer.valueOf(configs[2]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Missing or non-positive values fall back to 3000 ms, 2000 ms and 2.
        if (loadTime <= 0) {
            loadTime = 3000;
        }
        if (catonTime <= 0) {
            catonTime = 2000;
        }
        if (catonFrequency <= 0) {
            catonFrequency = 2;
        }
        ServiceManager.getLogService().develop(TAG, "loadTime = " + loadTime + " catonTime = " + catonTime + " catonFrequency = " + catonFrequency);
        // The player renders into mVideoAdLayout and sends its events to mMediaEventCallback.
        AdPlayHelper.getInstance().initPlayer(
                getContext().getApplicationContext(), mVideoAdLayout, mMediaEventCallback, null);
        AdPlayHelper.getInstance().setBoundary(null);
        AdPlayHelper.getInstance().setPlayTimeout(loadTime, catonTime);
        AdPlayHelper.getInstance().setPlayButtferLimit(catonFrequency);
        AdPlayHelper.getInstance().playVideo(url);
        // Watchdog set at the duration plus 3 seconds, so a 15-second ad gets 18000 ms; if the ad
        // has neither ended nor failed by then, mVideoPlayCallback reports a timeout.
        mVideoAdPlayTimer = new BaseTimer();
        mVideoAdPlayTimer.startDelayed(mAdPlayDuration * 1000 + 3000, mVideoPlayCallback);
    }

    public MediaEventCallback mMediaEventCallback = new MediaEventCallback() {
        @Override
        public void onPlayEvent(int eventID, Bundle bundle) {
            if (mPlayAdCallback == null) {
                return;
            }
            if (mIsVideoError) {
                ServiceManager.getLogService().develop(TAG, "mediaEventCallback video play error has occurred");
                return;
            }
            switch (eventID) {
                case 112: // media prepared
                    ServiceManager.getLogService().develop(TAG, "mediaEventCallback EVENT_MEDIA_PREPARED");
                    mVideoAdLayout.setVisibility(View.VISIBLE);
                    showAdInfo();
                    // On prepare the full duration is shown as the remaining time; because of
                    // mLastAdTime, a repeat of the same value is ignored.
                    mRemainDuration = mAdPlayDuration;
                    refreshTime(mAdPlayDuration);
                    break;
                case 600: // playback position changed
                    long currentTime = bundle.getLong("time");
                    ServiceManager.getLogService().develop(TAG, "mediaEventCallback EVENT_MEDIA_POSITION_CHANGED, currentTime = " + currentTime);
                    // For creative groups, once within 2 s of the video's total length, a one-shot
                    // timer pauses the video 200 ms before the end and reports the finish. For
                    // example, total 15000 and position 13500 give preTime 1500 and a 1300 ms
                    // timer. The null check creates the timer only once.
                    if (mAdInfo != null && mAdInfo.isCreativeGroups) {
                        long totalTime = AdPlayHelper.getInstance().getTotalTime();
                        long preTime = totalTime - currentTime;
                        if (preTime > 0 && preTime <= 2000) {
                            ServiceManager.getLogService().develop(TAG, "start prePauseTime");
                            if (mPrePauseTimer == null && preTime - 200 > 0) {
                                mPrePauseTimer = new BaseTimer();
                                mPrePauseTimer.startTimer(preTime - 200, new BaseTimer.TimerCallBack() {
                                    @Override
                                    public void callback() {
                                        ServiceManager.getLogService().develop(TAG, "prePauseTime callback triggered");
                                        if (mAdInfo != null && mAdInfo.isCreativeGroups && !mIsVideoPlayComplete) {
                                            mIsVideoPlayComplete = true;
                                            AdPlayHelper.getInstance().pauseVideo();
                                            mPlayAdCallback.onFinish(true);
                                            if (mVideoAdPlayTimer != null) {
                                                mVideoAdPlayTimer.reset();
                                            }
                                        }
                                    }
                                });
                            }
                        }
                    }
                    // Rounds the position to the nearest second, so 4600 ms becomes 5.
                    int tmpTime = (int) Math.round(currentTime * 1.0 / 1000);
                    ServiceManager.getLogService().develop(TAG, "mediaEventCallback EVENT_MEDIA_POSITION_CHANGED, tmpTime = " + tmpTime);
                    // Ignores the event if the elapsed second has already been shown.
                    if (tmpTime == getPlayDuration()) {
                        return;
                    }
                    int remainDuration = mAdPlayDuration - tmpTime;
                    // Drops positions that would raise a positive remaining count, for example a
                    // late or backward event, so the countdown only goes down.
                    if (mRemainDuration > 0 && remainDuration > mRemainDuration) {
                        return;
                    }
                    // The ad ends when the position reaches the configured duration, even if the
                    // video is longer; with duration 15, this happens at 15000 ms.
                    if (currentTime >= mAdPlayDuration * 1000 && !mIsVideoPlayComplete) {
                        ServiceManager.getLogService().develop(TAG, "mediaEventCallback EVENT_MEDIA_POSITION_CHANGED time finish");
                        mIsVideoPlayComplete = true;
                        mPlayAdCallback.onFinish(true);
                        if (mVideoAdPlayTimer != null) {
                            mVideoAdPlayTimer.reset();
                        }
                        if (mPrePauseTimer != null) {
                            mPrePauseTimer.reset();
                        }
                    } else {
                        post(new RefreshTime(remainDuration));
                    }
                    break;
                case 110: // play complete
                    // Runs only if no other end path has already finished the ad.
                    if (!mIsVideoPlayComplete) {
                        ServiceManager.getLogService().develop(TAG, "mediaEventCallback PLAY_COMPLETE");
                        mIsVideoPlayComplete = true;
                        mPlayAdCallback.onFinish(true);
                        if (mVideoAdPlayTimer != null) {
                            mVideoAdPlayTimer.reset();
                        }
                        if (mPrePauseTimer != null) {
                            mPrePauseTimer.reset();
                        }
                    }
                    break;
                case 109: // play error
                    // Set first, so every later event returns early.
                    mIsVideoError = true;
                    String errorInfo = "";
                    if (bundle != null) {
                        errorInfo = String.valueOf(bundle.get("BIString"));
                    }
                    mPlayAdCallback.onError(errorInfo);
                    ServiceManager.getLogService().develop(TAG, "004-001-0015-" + errorInfo);
                    if (mVideoAdPlayTimer != null) {
                        mVideoAdPlayTimer.reset();
                    }
                    if (mPrePauseTimer != null) {
                        mPrePauseTimer.reset();
                    }
                    // The skip BI record is sent only when playback never started; the last
                    // argument is "0" when online and "1" otherwise.
                    if (!mVideoPlayStart) {
                        OpenScreenBILogHelper.uploadErrorSkipBI(mAdInfo != null ? mAdInfo.adPuttingId + "" : "",
                                errorInfo, mOnLine ? "0" : "1");
                    }
                    break;
                case 106: // playback started
                    ServiceManager.getLogService().develop(TAG, "mediaEventCallback EVENT_MEDIA_STARTPLAY");
                    mVideoPlayStart = true;
                    // onStart is posted so the listener runs on the UI thread.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (mPlayAdCallback != null) {
                                mPlayAdCallback.onStart();
                            }
                        }
                    });
                    break;
            }
        }
    };

    /**
     * Watchdog callback: it stops both timers, then, if the ad has neither failed nor finished,
     * marks it failed, reports "play timeout" and uploads the ad id to the blacklist (0 when there
     * is no ad info), plus the BI record if playback never started.
     */
    public BaseTimer.TimerCallBack mVideoPlayCallback = new BaseTimer.TimerCallBack() {
        @Override
        public void callback() {
            mVideoAdPlayTimer.reset();
            if (mPrePauseTimer != null) {
                mPrePauseTimer.reset();
            }
            if (!mIsVideoError && !mIsVideoPlayComplete) {
                ServiceManager.getLogService().develop(TAG, "004-001-0014-play timeout");
                mIsVideoError = true;
                mPlayAdCallback.onError("play timeout");
                int adId = 0;
                if (mAdInfo != null) {
                    adId = mAdInfo.adPuttingId;
                }
                AdHttpRequests.uploadBlackList(adId, null);
                if (!mVideoPlayStart) {
                    OpenScreenBILogHelper.uploadErrorSkipBI(mAdInfo != null ? mAdInfo.adPuttingId + "" : "",
                            "play timeout", mOnLine ? "0" : "1");
                }
            }
        }
    };

    /**
     * Must be set before playback starts; while it is null, player events are ignored and picture
     * start and finish are not reported.
     */
    public void setPlayCallback(ApiOpenScreenManager.PlayAdCallback playCallback) {
        mPlayAdCallback = playCallback;
    }

}
