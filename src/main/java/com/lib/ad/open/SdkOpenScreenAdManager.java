/*
 * Wraps the third-party AdSdkManager behind IAdManager to fetch and play one open-screen ad.
 * initView stores the target layout and the two caller callbacks. requestOpenScreenAd then starts
 * a timeout timer, initializes the SDK and requests an ad, reporting hasAdData (after saving the
 * returned id in mAdId) or hasNoAd. showAd plays that id into the layout and forwards playback
 * events, and dispatchKeyEvent routes keys to the same id. The mIsTimeOut flag is shared by the
 * timer callback and the SDK callbacks, so whichever of timeout or SDK result comes first is the
 * only one reported.
 */
package com.lib.ad.open;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.adsdk.AdSdkManager;
import com.adsdk.adInterface.AdEventCallback;
import com.adsdk.adInterface.InitCallback;
import com.adsdk.adInterface.RequestCallback;
import com.lib.ad.open.define.AdDefine;
import com.lib.service.ServiceManager;
import com.lib.util.BaseTimer;

import app.common2.CommonUtil;

/**
 * sdk广告管理类
 */
public class SdkOpenScreenAdManager implements IAdManager {
    public static final String TAG = "SdkOpenScreenAdManager";

    public final String APP_ID = "YOUR_APP_ID";
    public final String APP_SECRET = "YOUR_APP_SECRET";
    /**
     * Stays -1 until a request succeeds; showAd and dispatchKeyEvent pass it to the SDK unchanged,
     * so calling them earlier hands the SDK -1.
     */
    public int mAdId = -1;
    public ViewGroup mLayout;
    public ApiOpenScreenManager.ShowOpenScreenAdCallback mShowOpenScreenAdCallback;
    public ApiOpenScreenManager.PlayAdCallback mPlayAdCallback;

    public BaseTimer mTimeOutTimer;
    /**
     * Runs when the request timeout elapses before any SDK result arrives. It sets mIsTimeOut
     * before reporting hasNoAd, so any SDK callback arriving later sees the flag and returns
     * without reporting.
     */
    public BaseTimer.TimerCallBack mTimeOutTimerCallBack = new BaseTimer.TimerCallBack() {
        @Override
        public void callback() {
            ServiceManager.getLogService().develop(TAG, "mTimeOutTimerCallBack: time out");
            mIsTimeOut = true;
            if (mShowOpenScreenAdCallback != null) {
                ServiceManager.getLogService().develop(TAG, "mTimeOutTimerCallBack hasNoAd callback");
                mShowOpenScreenAdCallback.hasNoAd();
            }
        }
    };

    /**
     * Called whenever an SDK result beats the timeout, so the timer callback cannot also report
     * hasNoAd. The timer object stays assigned after the reset.
     */
    private void killTimer() {
        if (mTimeOutTimer != null) {
            mTimeOutTimer.reset();
            ServiceManager.getLogService().develop(TAG, "killTimer");
        }
    }

    /**
     * Set to true only by the timer callback and cleared only where a new timer is created in
     * requestOpenScreenAd; every request callback checks it to drop results that arrive after the
     * timeout.
     */
    public boolean mIsTimeOut;

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return AdSdkManager.getInstance().handleKeyEvent(mAdId, event);
    }

    @Override
    public void copyFileToStorage() {

    }

    public SdkOpenScreenAdManager() {
    }

    @Override
    public void initOnly(int requestTimeout) {
        ServiceManager.getLogService().develop(TAG, "initOnly start");
        // Initializes the SDK without requesting an ad; both outcomes are only logged, so the
        // caller receives no success or failure signal.
        AdSdkManager.getInstance().init(CommonUtil.getAppContext(), requestTimeout, APP_ID, APP_SECRET, new InitCallback() {
            @Override
            public void onInitSuccess() {
                ServiceManager.getLogService().develop(TAG, "initOnly onInitSuccess");
            }

            @Override
            public void onInitFailed(String msg) {
                ServiceManager.getLogService().develop(TAG, "initOnly onInitFailed:" + msg);
            }
        });
    }

    /**
     * 初始化view
     *
     * @param layout
     */
    @Override
    public void initView(OpenScreenView layout, ApiOpenScreenManager.ShowOpenScreenAdCallback showOpenScreenAdCallback,
                         ApiOpenScreenManager.PlayAdCallback playAdCallback) {
        mLayout = layout;
        mShowOpenScreenAdCallback = showOpenScreenAdCallback;
        mPlayAdCallback = playAdCallback;
    }

    /**
     * 播放广告
     */
    @Override
    public void showAd() {
        AdSdkManager.getInstance().playAd(mAdId, mLayout, new AdEventCallback() {
            @Override
            public void onStart(int adId) {
                ServiceManager.getLogService().develop(TAG, "onStart:" + adId);
                // The layout is shown only once the SDK reports that playback has started, not
                // when playAd is called.
                mLayout.setVisibility(View.VISIBLE);
                if (mPlayAdCallback != null) {
                    mPlayAdCallback.onStart();
                }
            }

            @Override
            public void onComplete(int adId) {
                ServiceManager.getLogService().develop(TAG, "onComplete:" + adId);
                if (mPlayAdCallback != null) {
                    mPlayAdCallback.onFinish(true);
                }
            }

            @Override
            public void onSkip(int adId) {
                ServiceManager.getLogService().develop(TAG, "onSkip:" + adId);
                if (mPlayAdCallback != null) {
                    mPlayAdCallback.onSkip();
                }
            }

            // Jump events are logged but not forwarded to mPlayAdCallback.
            @Override
            public void onJump(int adId) {
                ServiceManager.getLogService().develop(TAG, "onJump:" + adId);
            }

            @Override
            public void onTerminate(int adId) {
                ServiceManager.getLogService().develop(TAG, "onTerminate:" + adId);
                // A terminated ad is reported as onFinish(true), exactly like a completed one, so
                // callers cannot tell the two apart.
                if (mPlayAdCallback != null) {
                    mPlayAdCallback.onFinish(true);
                }
            }

            @Override
            public void onError(int code, String msg) {
                ServiceManager.getLogService().develop(TAG, "onError:" + code);
                if (mPlayAdCallback != null) {
                    mPlayAdCallback.onError(msg);
                }
            }
        });
    }

    /**
     * 可点击状态
     */
    @Override
    public boolean isCanLink() {
        // Always false, so link state is never reported as available through this manager.
        return false;
    }

    /**
     * 可跳过状态
     */
    @Override
    public boolean isCanSkip() {
        // Always false, so skip state is never reported as available through this manager.
        return false;
    }

    /**
     * 暂停视频广告
     */
    @Override
    public void pauseVideoAd() {

    }

    /**
     * 释放广告资源
     */
    @Override
    public void releaseAd() {
        // Releases the whole SDK, not just the current ad. A new init through initOnly or
        // requestOpenScreenAd is needed before further use.
        AdSdkManager.getInstance().releaseSdk();
    }

    /**
     * 释放数据
     */
    @Override
    public void releaseData() {

    }

    /**
     * 请求广告
     */
    @Override
    public void requestOpenScreenAd(int requestTimeout, int networkTimeout) {
        ServiceManager.getLogService().develop(TAG, "requestOpenScreenAd requestTimeout:" + requestTimeout + "-networkTimeOut:" + networkTimeout);
        // Only the first call creates and starts a timer. On later calls the timer object from
        // killTimer is still assigned, so no new timeout starts and mIsTimeOut keeps its previous
        // value.
        if (mTimeOutTimer == null) {
            mIsTimeOut = false;
            mTimeOutTimer = new BaseTimer();
            mTimeOutTimer.startDelayed(requestTimeout, mTimeOutTimerCallBack);
            ServiceManager.getLogService().develop(TAG, "requestOpenScreenAd startTimer");
        }
        // The SDK's own init timeout is networkTimeout, while requestTimeout bounds the whole
        // init-plus-request sequence through the timer.
        AdSdkManager.getInstance().init(CommonUtil.getAppContext(), networkTimeout, APP_ID, APP_SECRET, new InitCallback() {
            @Override
            public void onInitSuccess() {
                ServiceManager.getLogService().develop(TAG, "onInitSuccess");
                // Skips the request entirely if the timeout already fired while init was running.
                if (!mIsTimeOut) {
                    // The ad request carries its own fixed 3000 limit to the SDK, independent of
                    // both method parameters.
                    AdSdkManager.getInstance().requestAd("SDK_KP", 3000, new RequestCallback() {
                        @Override
                        public void onRequestSuccess(int adId) {
                            ServiceManager.getLogService().develop(TAG, "onRequestSuccess:" + adId);
                            // A success arriving after the timeout is discarded, because hasNoAd
                            // has already been delivered by the timer callback.
                            if (mIsTimeOut) {
                                return;
                            }
                            // The timer is stopped before mAdId is set and hasAdData is reported,
                            // so the timeout cannot fire in between and also report hasNoAd.
                            killTimer();
                            mAdId = adId;
                            if (mShowOpenScreenAdCallback != null) {
                                mShowOpenScreenAdCallback.hasAdData();
                            }
                        }

                        @Override
                        public void onRequestFailed(String msg) {
                            ServiceManager.getLogService().develop(TAG, "onRequestFailed:" + msg);
                            if (mIsTimeOut) {
                                return;
                            }
                            killTimer();
                            if (mShowOpenScreenAdCallback != null) {
                                mShowOpenScreenAdCallback.hasNoAd();
                            }
                        }
                    });
                }
            }

            @Override
            public void onInitFailed(String msg) {
                ServiceManager.getLogService().develop(TAG, "onInitFailed:" + msg);
                if (mIsTimeOut) {
                    return;
                }
                killTimer();
                if (mShowOpenScreenAdCallback != null) {
                    mShowOpenScreenAdCallback.hasNoAd();
                }
            }
        });
    }

    /**
     * 跳转广告
     */
    @Override
    public int jumpAd() {
        // Always returns 0.
        return 0;
    }

    /**
     * 获取当前状态下的广告信息
     */
    @Override
    public AdDefine.OpenScreenAdInfo getAdInfo() {
        // Always returns null, so callers must handle a missing info object.
        return null;
    }

    /**
     * 点击事件上报
     */
    @Override
    public void uploadClickInfo() {

    }

    /**
     * 曝光事件上报
     */
    @Override
    public void uploadExposeInfo() {

    }
}
