/*
 * Plays a detail-open video ad full screen. setAdData copies duration and skip rules from an
 * AdInfo2 and must come before playAd, which needs its videoUrl; playAd then starts the player
 * with timeouts from the cached ad config. Player events reach doPlayEvent on the UI thread and
 * call the listener's onStart, onFinish or onError, while the right key calls onSkip. Two timers
 * guard the flow: one fires if playback never starts, the other if it outruns the ad duration.
 * They share mIsVideoError, mIsVideoPlayComplete and mIsOnStartPlay with the event handler, so
 * once an error is recorded later events are dropped.
 */
package com.app.ad.detailopen.view;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.telvino.lib.uisdk.widget.FocusFrameLayout;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.lib.ad.adInterface.IAdPlayEventListener;
import com.lib.ad.adInterface.IAdView;
import com.lib.ad.open.define.AdDefine;
import com.lib.service.ServiceManager;
import com.lib.util.BaseTimer;
import com.quadarix.app.library.R;
import com.belravex.player.MoreTvPlayer;
import com.belravex.player.MoreTvPlayerStore;
import com.belravex.player.core.MediaEventCallback;

import app.ad.data.AdData;
import ad.exposure.DetailOpenAdReport;
import app.ad.parser.AdTools;
import app.control.PageManager;
import app.core.AppBootstrap;
import app.context2.ResManager;
import ui.layout.util.DimensionUtil;
import ui.layout.util.KeyEventUtil;

import java.util.ArrayList;

public class DetailOpenAdView extends FocusRelativeLayout implements IAdView {

    public static final String TAG = "DetailLoadAdView";

    public DetailOpenAdView(Context context) {
        super(context);
        init();
    }

    public FocusFrameLayout mPlayLayout;  //视频播放区域
    public FocusRelativeLayout mTimeLayout; //right左边时间显示布局
    public FocusRelativeLayout mSkipLayout; //right右边跳过布局
    public FocusTextView mTimeCountView;   //左边时间显示
    public FocusTextView mSkipTimeView;    //右边跳过文字
    public FocusTextView mProgramLoadTip;   // 节目预告文字

    /**
     * Default that holds only until setAdData copies playDuration; the countdown, the duration
     * timer and every reported watched time derive from it.
     */
    public int mAdPlayDuration = 15;  //广告播放时长(s)
    /**
     * Replaced by the ad's skipTime when that lies in 1..mAdPlayDuration.
     */
    public int mSkipDuration = 5;//可以跳过广告播放时间秒数(s)
    /**
     * Set to the full duration on the first frame; watched seconds are reported as mAdPlayDuration
     * minus this value.
     */
    public int mRemainDuration = 0; //播放剩余时间（剩余时间刷新上屏UI） 目的是为了过滤时间的正确显示
    public boolean mIsSkip = true;  //是否可以跳过
    public boolean mIsOnStartPlay = false;
    public boolean mIsVideoPlayComplete = false;    //视频是否由于播放完成而结束
    public boolean mIsVideoError = false;
    /**
     * Turns false for good once the skip countdown reaches zero, which is what lets a right key
     * release skip the ad.
     */
    public boolean mIsNeedRefreshSkipTime = true;
    public MoreTvPlayer mPlayer;
    public AdData.AdInfo2 mAdInfo;
    public IAdPlayEventListener mAdPlayEventListner;
    public BaseTimer mLoadAdStartPlayTimer;
    public BaseTimer mLoadAdPlayTimer;

    @Override
    public void init(){
        View view = ResManager.getInstance().inflate(R.layout.detail_openad_view,this,true);

        mPlayLayout = (FocusFrameLayout)view.findViewById(R.id.detail_open_ad_video_layout);
        mTimeLayout = (FocusRelativeLayout)view.findViewById(R.id.detail_open_ad_time_layout);
        mSkipLayout = (FocusRelativeLayout)view.findViewById(R.id.detail_open_ad_skip_layout);
        mTimeCountView = (FocusTextView)view.findViewById(R.id.detail_open_ad_count_time);
        mSkipTimeView = (FocusTextView)view.findViewById(R.id.detail_open_ad_skip_tip);
        mProgramLoadTip = (FocusTextView)view.findViewById(R.id.detail_open_ad_program_tips);

    }

    /**
     * Each player event is reposted to the top activity's UI thread, so doPlayEvent and the views
     * it updates run there.
     */
    public MediaEventCallback mMediaEventCallback = new MediaEventCallback() {
        @Override
        public void onPlayEvent(final int event, final Bundle bundle) {
            PageManager.getInstance().getTopActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    doPlayEvent(event, bundle);
                }
            });
        }
    };

    //加载广告内容界面定时器回调
    public BaseTimer.TimerCallBack mLoadAdStartPlayTimerCallback = new BaseTimer.TimerCallBack() {
        @Override
        public void callback() {
            // Fires when no start event came within the load wait plus one second: it cancels both
            // timers, sets mIsVideoError so later player events are dropped, and reports onError.
            ServiceManager.getLogService().publish(TAG, "startplay timeout!");
            if (mLoadAdStartPlayTimer != null) {
                mLoadAdStartPlayTimer.reset();
            }
            if(mLoadAdPlayTimer != null) {
                mLoadAdPlayTimer.reset();
            }

            mIsVideoError = true;
            if (mAdPlayEventListner != null) {
                mAdPlayEventListner.onError();
            }
        }
    };

    /**
     * Fires one second after the ad duration; if neither completion nor error was recorded by
     * then, it reports the watched seconds as an end, sets the error flag and reports onError.
     */
    public BaseTimer.TimerCallBack mLoadAdPlayTimerCallback = new BaseTimer.TimerCallBack() {
        @Override
        public void callback() {
            ServiceManager.getLogService().publish(TAG, "play timeout!");
            if (mLoadAdPlayTimer != null) {
                mLoadAdPlayTimer.reset();
            }
            if (mIsVideoError || mIsVideoPlayComplete) {
                return;
            }

            if(mAdInfo != null && mAdInfo.callback!=null) {
                AdTools.reportVideoAdEnd(String.valueOf(mAdInfo.adPuttingId),mAdInfo.callback.firstKeyPart,String.valueOf(mAdPlayDuration - mRemainDuration));
            }

            mIsVideoError = true;
            if(mAdPlayEventListner != null) {
                mAdPlayEventListner.onError();
            }
        }
    };

    private void doPlayEvent(int event, Bundle bundle) {
        // Once mIsVideoError is set, whether by the player or by a timer, every later event is
        // ignored.
        if (mIsVideoError) {
            ServiceManager.getLogService().publish(TAG, "MediaEventCallback video play error, ignore event!");
            return;
        }
        ServiceManager.getLogService().publish(TAG, "MediaEventCallback onPlayEvent event:" + event + " bundle:" + ((bundle != null) ? bundle.toString() : " is null!"));
        switch (event) {
            case 106: // 开始播放
                mIsOnStartPlay = true;
                if (mLoadAdStartPlayTimer != null) {
                    mLoadAdStartPlayTimer.reset();
                }

                // Created only on the first start event, so a repeated start does not restart it;
                // with a 15 s ad it fires after 16000 ms.
                if(mLoadAdPlayTimer == null) {
                    mLoadAdPlayTimer = new BaseTimer();
                    mLoadAdPlayTimer.startDelayed(mAdPlayDuration * 1000 + 1000, mLoadAdPlayTimerCallback);
                }

                //上报广告曝光
                if(mAdInfo != null && mAdInfo.callback != null) {
                    // The exposure record carries the ad's ids, monitor list and callback, and it
                    // is reported on every start event whose ad has a callback.
                    AdData.AdExposureInfo exposureInfo = new AdData.AdExposureInfo();
                    exposureInfo.extraInfo = new AdData.AdExtraInfo();
                    exposureInfo.extraInfo.adPuttingId = mAdInfo.adPuttingId;
                    exposureInfo.extraInfo.adOwnerId = mAdInfo.adOwnerId;
                    exposureInfo.extraInfo.adProjectId = mAdInfo.adProjectId;
                    exposureInfo.extraInfo.adCreativeId = mAdInfo.adCreativeId;
                    exposureInfo.monitorList = new ArrayList<>();
                    // monitorList is copied into a new list, so it must be non-null when
                    // callback is present.
                    exposureInfo.monitorList.addAll(mAdInfo.monitorList);
                    exposureInfo.callback = mAdInfo.callback;
                    (new DetailOpenAdReport()).reportShow(exposureInfo);
                }

                // onStart is posted to this view's message queue, so it runs after this event
                // handling returns.
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (mAdPlayEventListner != null) {
                            mAdPlayEventListner.onStart();
                        }
                    }
                });
                break;
            case 110: // 播放结束
                // Completion may already have been recorded by the position handler below, so the
                // end is reported only once.
                if(mIsVideoPlayComplete) {
                    return;
                }
                if (mAdInfo != null && mAdInfo.callback != null) {
                    AdTools.reportVideoAdEnd(String.valueOf(mAdInfo.adPuttingId), mAdInfo.callback.firstKeyPart, String.valueOf(mAdPlayDuration));
                }
                mIsVideoPlayComplete = true;
                mIsOnStartPlay = false;
                if (mAdPlayEventListner != null) {
                    mAdPlayEventListner.onFinish();
                }
                if (mLoadAdPlayTimer != null) {
                    mLoadAdPlayTimer.reset();
                }
                break;
            case 600: // 播放位置变化
                if (bundle != null) {
                    long currentTime = bundle.getLong("time");
                    // Milliseconds are rounded to the nearest second, e.g. 4600 gives 5 and 4400
                    // gives 4.
                    int tmpTime = (int) Math.round(currentTime / 1000.0); // 更加精确的换算
                    ServiceManager.getLogService().publish(TAG, "MediaEventCallback EVENT_MEDIA_POSITION_CHANGED currentTime:" + currentTime + " tmpTime:" + tmpTime);
                    // Despite its name this first holds the seconds already shown as played; e.g.
                    // duration 15 and remaining 10 give 5, so a position rounding to 5 s changes
                    // nothing.
                    int remainTime = getPlayDuration();
                    if(tmpTime == remainTime) {
                        return;
                    }

                    remainTime = mAdPlayDuration - tmpTime;
                    // Stops the countdown from going back up, e.g. 8 shown and a late position
                    // giving 9; while mRemainDuration is still 0 every value passes.
                    if(mRemainDuration > 0 && remainTime > mRemainDuration) {
                        return;
                    }

                    // Reaching the ad duration (15000 ms for 15 s) counts as finished even if the
                    // video runs longer, with the end report, onFinish and timer reset.
                    if(currentTime >= (mAdPlayDuration * 1000) && !mIsVideoPlayComplete) {
                        ServiceManager.getLogService().publish(TAG, "MediaEventCallback EVENT_MEDIA_POSITION_CHANGED time finish");
                        if (mAdInfo != null&& mAdInfo.callback != null) {
                            AdTools.reportVideoAdEnd(String.valueOf(mAdInfo.adPuttingId), mAdInfo.callback.firstKeyPart, String.valueOf(mAdPlayDuration));
                        }
                        mIsVideoPlayComplete = true;
                        if (mAdPlayEventListner != null) {
                            mAdPlayEventListner.onFinish();
                        }
                        if (mLoadAdPlayTimer != null) {
                            mLoadAdPlayTimer.reset();
                        }
                        return;
                    }

                    // Posted so the label changes after this event; the runnable checks the flags
                    // again when it runs.
                    post(new RefreshTimeRunnable(remainTime));
                }
                break;
            case 109: // 播放出错

                // Watched time is the duration minus the last shown remaining seconds, e.g. 15
                // minus 9 gives 6.
                if (mAdInfo != null && mAdInfo.callback != null) {
                    AdTools.reportVideoAdEnd(String.valueOf(mAdInfo.adPuttingId), mAdInfo.callback.firstKeyPart, String.valueOf(mAdPlayDuration - mRemainDuration));
                }
                mIsVideoError = true;
                mIsOnStartPlay = false;
                if (mAdPlayEventListner != null) {
                    mAdPlayEventListner.onError();
                }
                if (mLoadAdPlayTimer != null) {
                    mLoadAdPlayTimer.reset();
                }
                if(mLoadAdStartPlayTimer != null) {
                    if(mLoadAdStartPlayTimer.isRunning()) {
                        mLoadAdStartPlayTimer.reset();
                    }
                }
                break;
            case 112: // 视频画面开始
                // The first frame reveals the player area and info layouts and starts the
                // countdown at the full duration.
                mPlayLayout.setVisibility(View.VISIBLE);
                showAdInfo();
                mRemainDuration = mAdPlayDuration;
                refreshTime(mRemainDuration);
                break;
            default:
                break;
        }
    }

    /**
     * Deferred countdown update that does nothing once play has finished or failed or before a
     * start event, and never shows less than 1.
     */
    public class RefreshTimeRunnable implements Runnable {

        public RefreshTimeRunnable(int t) {
            this.time = t;
        }
        public int time;
        @Override
        public void run() {
            if (mIsVideoPlayComplete || !mIsOnStartPlay || mIsVideoError) {
                return;
            }
            if(time < 1) {
                time = 1;
            }

            refreshTime(time);
        }
    }

    /**
     * Seconds played so far, mAdPlayDuration minus mRemainDuration, clamped at 0, and 0 when the
     * duration is not positive.
     */
    private int getPlayDuration() {
        int playTime = 0;
        if(mAdPlayDuration > 0) {
            playTime = mAdPlayDuration - mRemainDuration;
        }

        playTime = playTime >= 0 ? playTime : 0;

        return playTime;
    }

    private void refreshTime(int time) {
        ServiceManager.getLogService().publish(TAG, "refreshTime time:" + time);
        mTimeCountView.setText(time + "");
        if (mIsSkip && mIsNeedRefreshSkipTime) {
            // Seconds until skipping are remaining minus (duration minus skip delay), e.g.
            // duration 15, delay 5 and 12 remaining give 2; at 10 remaining it reaches 0.
            setSkipTime(time - mAdPlayDuration + mSkipDuration);
        }
        mRemainDuration = time;
    }

    private void setSkipTime(int time) {
        String skipTips = ResManager.getInstance().getString(R.string.detail_loadad_skip_tips);
        // At zero or below only the plain tip is shown and the skip label stops refreshing, which
        // enables the right key skip in dispatchKeyEvent.
        if(time > 0) {
            skipTips = time + " 秒后" + skipTips;
        } else {
            mIsNeedRefreshSkipTime = false;
        }
        mSkipTimeView.setText(skipTips);
    }

    private void showAdInfo() {
        // The time layout and program tip show only for a positive duration, the skip layout only
        // when skipping is enabled.
        if(mAdPlayDuration > 0) {
            mTimeLayout.setVisibility(View.VISIBLE);
            if(mAdInfo != null) {
                mProgramLoadTip.setText(mAdInfo.programTip);
            }
        }
        if(mIsSkip) {
            mSkipLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setAdData(Object data) {
        if(data instanceof AdData.AdInfo2){
            mAdInfo = (AdData.AdInfo2)data;
            mAdPlayDuration = mAdInfo.playDuration;
            // Skipping is allowed only when skipEnable equals 1.
            mIsSkip = mAdInfo.skipEnable == 1 ? true : false;
            // A skipTime in 1..duration replaces the default delay; a skipTime above the duration
            // turns skipping off; a non-positive skipTime keeps the default 5 s when the duration
            // is not below it.
            if(mAdInfo.skipTime > 0 && mAdInfo.skipTime <= mAdPlayDuration) {
                mSkipDuration = mAdInfo.skipTime;
            } else {
                if(mAdPlayDuration >= mAdInfo.skipTime) {

                } else {
                    mIsSkip = false;
                }
            }
        }
    }

    @Override
    public void setAdViewLayoutParams(ViewGroup.LayoutParams rlp) {

    }

    @Override
    public ViewGroup.LayoutParams getAdViewLayoutParams() {
        return null;
    }

    @Override
    public View getFocusView() {
        return null;
    }

    @Override
    public boolean onInteractEvent(com.lib.ad.define.AdDefine.AdInteractEvent adInteractEvent) {
        return false;
    }

    @Override
    public void onPageLifeCircle(com.lib.ad.define.AdDefine.PageLifeCircle pageLifeCircle) {

    }

    @Override
    public void release() {
        // Cancels and drops both timers, destroys the player and clears the media and duration
        // callback fields; mIsVideoError and mIsVideoPlayComplete keep their values.
        ServiceManager.getLogService().develop(TAG, "release!");
        if(mLoadAdStartPlayTimer != null){
            mLoadAdStartPlayTimer.reset();
            mLoadAdStartPlayTimer = null;
        }
        if(mLoadAdPlayTimer != null) {
            mLoadAdPlayTimer.reset();
            mLoadAdPlayTimer = null;
        }
        mLoadAdPlayTimerCallback = null;

        if (mPlayer != null) {
            mPlayer.destroy();
            mPlayer = null;
        }
        mMediaEventCallback = null;
        mIsOnStartPlay = false;
    }

    //开始播放
    public void playAd(IAdPlayEventListener listener) {

        mAdPlayEventListner = listener;
        // Without ad data or a video URL the listener gets onError at once, and no player or timer
        // is created.
        if (mAdInfo == null || TextUtils.isEmpty(mAdInfo.videoUrl)) {
            if (mAdPlayEventListner != null) {
                mAdPlayEventListner.onError();
            }
            return;
        }

        long xqjzTotalWaitTime = 0;
        long pagePlayTimeOut = 0;
        int playBufferLimitCount = 0;

        // Values cached under ad_config are in seconds and become milliseconds here; missing or
        // non-positive ones fall back to 3000 ms, 2000 ms and a count of 2.
        Object cacheObject = AppBootstrap.getStorageManager().getMemoryData("ad_config");
        if (cacheObject != null && cacheObject instanceof AdDefine.AdConfig) {
            AdDefine.AdConfig adConfig = (AdDefine.AdConfig)cacheObject;
            if(adConfig.xqjzConfig != null) {
                xqjzTotalWaitTime = adConfig.xqjzConfig.loadTime*1000L;
                pagePlayTimeOut = adConfig.xqjzConfig.catonTime*1000L;
                playBufferLimitCount = adConfig.xqjzConfig.catonFrequency;
            }
        }

        //没有配置时，使用本地初值
        if(xqjzTotalWaitTime<=0)
            xqjzTotalWaitTime = 3000;
        if(pagePlayTimeOut<=0)
            pagePlayTimeOut = 2000;
        if(playBufferLimitCount<=0) {
            playBufferLimitCount = 2;
        }
        ServiceManager.getLogService().develop(TAG,"playAd loadTime = "+xqjzTotalWaitTime+" catonTime = "+pagePlayTimeOut+" catonFrequency = "+playBufferLimitCount);

        // The player draws into mPlayLayout and reports through mMediaEventCallback, bounded to a
        // 1920x1080 design area scaled to the screen.
        mPlayer = MoreTvPlayerStore.getPlayer(getContext().getApplicationContext(), mPlayLayout, mMediaEventCallback, null);
        mPlayer.setBoundary(0, 0, DimensionUtil.designToScreen(1920), DimensionUtil.designToScreen(1080));
        mPlayer.setPlayTimeout(xqjzTotalWaitTime, pagePlayTimeOut);
        mPlayer.setPlayBufferLimit(playBufferLimitCount);

        // The start guard waits one second beyond the load wait, e.g. 4000 ms with the 3000 ms
        // default, so it fires only after the player's own load timeout has passed.
        mLoadAdStartPlayTimer = new BaseTimer();
        mLoadAdStartPlayTimer.startTimer(xqjzTotalWaitTime + 1000, mLoadAdStartPlayTimerCallback);

        mPlayer.playVideoSource(mAdInfo.videoUrl, 0L, false, true);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only key releases count. Right skips once the skip countdown has hit zero: it releases
        // the player, then, with a listener set, reports a click with the watched seconds and
        // calls onSkip, consuming the key. Back reports the watched seconds as an end but still
        // passes the key on.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            if(KeyEventUtil.normalizeKey(event) == KeyEvent.KEYCODE_DPAD_RIGHT) {
                if(!mIsNeedRefreshSkipTime) {
                    release();
                    if(mAdPlayEventListner != null) {
                        if(mAdInfo != null) {
                            AdTools.reportOpenScreenAdClick(String.valueOf(mAdInfo.adPuttingId), "right",String.valueOf(mAdPlayDuration - mRemainDuration),"0");
                        }
                        mAdPlayEventListner.onSkip();
                    }
                    return true;
                }
            } else if(KeyEventUtil.normalizeKey(event) == KeyEvent.KEYCODE_BACK) {
                if (mAdInfo != null && mAdInfo.callback != null) {
                    AdTools.reportVideoAdEnd(String.valueOf(mAdInfo.adPuttingId), mAdInfo.callback.firstKeyPart, String.valueOf(mAdPlayDuration - mRemainDuration));
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }
}
