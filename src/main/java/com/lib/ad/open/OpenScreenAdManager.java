/*
 * Chains several open-screen ad providers into a fallback sequence behind the same IAdManager
 * interface that callers would use for a single provider. The constructor fills a queue of
 * AdStatus entries from the shared SDK config list, or uses a default two-entry order.
 * requestNextSdkAd takes one entry at a time, wires it to the stored view and to this manager's
 * own callbacks, and starts its request. Those inner callbacks decide whether a no-ad, timeout or
 * skip result moves on to the next provider or is passed to the outer callbacks stored by
 * initView. The remaining interface methods forward to whichever provider is current, so initView
 * is expected before requestOpenScreenAd or the provider receives a null view.
 */
package com.lib.ad.open;

import android.view.KeyEvent;

import com.lib.ad.open.define.AdDefine;
import com.lib.data.model.GlobalModel.RectInfo;
import com.lib.external.AppShareManager;
import com.lib.service.ServiceManager;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;

public class OpenScreenAdManager implements IAdManager {

    public final String TAG = "OpenScreenAdManager";
    /**
     * Fallback timeouts in milliseconds, used when a config value is zero or negative or when no
     * usable config exists.
     */
    public static final int DEFAULT_REQUEST_TIME_OUT = 3000;//毫秒
    public static final int DEFAULT_NETWORK_TIME_OUT = 2000;//毫秒

    /**
     * Matched case-insensitively against RectInfo.text in the constructor to choose which provider
     * class an entry creates.
     */
    public final String SDK_TYPE_API = "utv";
    public final String SDK_TYPE_MOTT_SDK = "mott";


    /**
     * Lazily created by getInstance.
     */
    public static OpenScreenAdManager mOpenScreenAdManager;
    public IAdManager mCurrentAdManager;
    public OpenScreenView mOpenScreenView;


    public ApiOpenScreenManager.ShowOpenScreenAdCallback mOuterShowOpenScreenAdCallback;

    public ApiOpenScreenManager.PlayAdCallback mOuterPlayAdCallback;

    /**
     * Providers still waiting to be tried, in try order; the head is the next one requestNextSdkAd
     * starts, and hasAdData empties it once an ad is found.
     */
    public BlockingQueue<AdStatus> mAdStatusQueue = new LinkedBlockingDeque<>();

    public class AdStatus {
        public IAdManager adManager;
        public int requestTimeOut;
        public int networkTimeOut;
        public boolean hasAd;

        public AdStatus(IAdManager iAdManager, int requestTimeOut, int networkTimeOut) {
            this.adManager = iAdManager;
            // Non-positive values fall back to the defaults: for example, requestTimeOut 0 becomes
            // 3000, while 1500 is kept.
            this.requestTimeOut = requestTimeOut <= 0 ? DEFAULT_REQUEST_TIME_OUT : requestTimeOut;
            this.networkTimeOut = networkTimeOut <= 0 ? DEFAULT_NETWORK_TIME_OUT : networkTimeOut;
        }
    }

    /**
     * Callbacks handed to every provider in place of the outer ones, so that this class can
     * intercept failures and decide on fallback.
     */
    public ApiOpenScreenManager.ShowOpenScreenAdCallback mShowOpenScreenAdCallback = new ApiOpenScreenManager.ShowOpenScreenAdCallback() {
        @Override
        public void hasAdData() {
            ServiceManager.getLogService().develop(TAG, "hasAdData");
            if (mOuterShowOpenScreenAdCallback != null) {
                mOuterShowOpenScreenAdCallback.hasAdData();

                // After the outer callback hears of the ad, the next queued provider (if any) only
                // gets initOnly with its network timeout, and the rest of the queue is dropped so
                // no later failure triggers another request.
                AdStatus status = mAdStatusQueue.poll();
                if (status != null && status.adManager != null) {
                    status.adManager.initOnly(status.networkTimeOut);
                }
                mAdStatusQueue.clear();
            }
        }

        @Override
        public void hasNoAd() {
            ServiceManager.getLogService().develop(TAG, "hasNoAd");
            if (mCurrentAdManager != null) {
                AdDefine.OpenScreenAdInfo adInfo = mCurrentAdManager.getAdInfo();
                // If the current provider has no ad but its creative material reports ready, the
                // outer callback gets hasNoAd at once and the queue is not touched.
                if (adInfo != null && adInfo.creativeGroupsInfo != null && adInfo.creativeGroupsInfo.checkMaterialIsReady()) {
                    if (mOuterShowOpenScreenAdCallback != null) {
                        mOuterShowOpenScreenAdCallback.hasNoAd();
                    }
                    return;
                }
            }
            // Otherwise the next provider is tried; the outer hasNoAd is sent only when the queue
            // is already empty.
            if (!requestNextSdkAd()) {
                if (mOuterShowOpenScreenAdCallback != null) {
                    mOuterShowOpenScreenAdCallback.hasNoAd();
                }
            }
        }

        @Override
        public void requestOutTime() {
            ServiceManager.getLogService().develop(TAG, "requestOutTime");
            // A timeout falls back the same way; the outer requestOutTime is reached only when no
            // provider remains.
            if (!requestNextSdkAd()) {
                if (mOuterShowOpenScreenAdCallback != null) {
                    mOuterShowOpenScreenAdCallback.requestOutTime();
                }
            }
        }
    };

    /**
     * Playback events are passed straight through to the outer callback, except skip, which can
     * start another provider.
     */
    public ApiOpenScreenManager.PlayAdCallback mPlayAdCallback = new ApiOpenScreenManager.PlayAdCallback() {
        @Override
        public void onStart() {
            ServiceManager.getLogService().develop(TAG, "onStart");
            if (mOuterPlayAdCallback != null) {
                mOuterPlayAdCallback.onStart();
            }
        }

        @Override
        public void onFinish(boolean isFinished) {
            ServiceManager.getLogService().develop(TAG, "onFinish");
            if (mOuterPlayAdCallback != null) {
                mOuterPlayAdCallback.onFinish(isFinished);
            }
        }

        @Override
        public void onError(String code) {
            ServiceManager.getLogService().develop(TAG, "onError");
            if (mOuterPlayAdCallback != null) {
                mOuterPlayAdCallback.onError(code);
            }
        }

        @Override
        public void onSkip() {
            ServiceManager.getLogService().develop(TAG, "onSkip");
            // A skip from the current provider starts the next queued provider; the outer onSkip
            // is sent only when the queue is empty.
            if (!requestNextSdkAd()) {
                if (mOuterPlayAdCallback != null) {
                    mOuterPlayAdCallback.onSkip();
                }
            }
        }

        @Override
        public void onReadySkip() {
            ServiceManager.getLogService().develop(TAG, "onReadySkip");
            if (mOuterPlayAdCallback != null) {
                mOuterPlayAdCallback.onReadySkip();
            }
        }
    };

    public static OpenScreenAdManager getInstance() {
        if (mOpenScreenAdManager == null) {
            // Double-checked creation, locking on ApiOpenScreenManager.class rather than this
            // class.
            synchronized (ApiOpenScreenManager.class) {
                if (mOpenScreenAdManager == null) {
                    mOpenScreenAdManager = new OpenScreenAdManager();
                }
            }
        }
        return mOpenScreenAdManager;
    }

    public OpenScreenAdManager() {
        // Each config picks a provider by its text, with right as the request timeout and bottom
        // as the network timeout. For example, text "MOTT", right 0, bottom 2500 adds an
        // SdkOpenScreenAdManager with 3000 and 2500. Unknown texts are skipped, and repeated texts
        // add repeated entries.
        List<RectInfo> sdkConfigs = AppShareManager.getInstance().getAdSdkConfigs();
        ServiceManager.getLogService().develop(TAG, "getAdSdkConfig:" + sdkConfigs);
        if (sdkConfigs != null && sdkConfigs.size() > 0) {
            mAdStatusQueue.clear();
            for (RectInfo rectInfo : sdkConfigs) {
                if (SDK_TYPE_API.equalsIgnoreCase(rectInfo.text)) {
                    mAdStatusQueue.add(new AdStatus(new ApiOpenScreenManager(), rectInfo.right, rectInfo.bottom));
                }
                if (SDK_TYPE_MOTT_SDK.equalsIgnoreCase(rectInfo.text)) {
                    mAdStatusQueue.add(new AdStatus(new SdkOpenScreenAdManager(), rectInfo.right, rectInfo.bottom));
                }
            }
        }
        // With no usable config the default order is the mott SDK first, then the utv API.
        if (mAdStatusQueue.isEmpty()) {
            mAdStatusQueue.add(new AdStatus(new SdkOpenScreenAdManager(), DEFAULT_REQUEST_TIME_OUT, DEFAULT_NETWORK_TIME_OUT));
            mAdStatusQueue.add(new AdStatus(new ApiOpenScreenManager(), DEFAULT_REQUEST_TIME_OUT, DEFAULT_NETWORK_TIME_OUT));
        }
    }

    /**
     * Releases the current provider before taking the next entry. Returns false when the queue is
     * empty, leaving mCurrentAdManager pointing at the provider just released.
     */
    private boolean requestNextSdkAd() {
        if (mCurrentAdManager != null) {
            mCurrentAdManager.releaseAd();
        }
        AdStatus adStatus = mAdStatusQueue.poll();
        if (adStatus != null) {
            mCurrentAdManager = adStatus.adManager;
            mCurrentAdManager.initView(mOpenScreenView, mShowOpenScreenAdCallback, mPlayAdCallback);
            mCurrentAdManager.requestOpenScreenAd(adStatus.requestTimeOut, adStatus.networkTimeOut);
            return true;
        }
        return false;
    }

    @Override
    public void initView(OpenScreenView openScreenView, ApiOpenScreenManager.ShowOpenScreenAdCallback showOpenScreenAdCallback, ApiOpenScreenManager.PlayAdCallback playAdCallback) {
        mOpenScreenView = openScreenView;
        mOuterShowOpenScreenAdCallback = showOpenScreenAdCallback;
        mOuterPlayAdCallback = playAdCallback;
        // If a provider is already running, it is re-pointed at the new view, while keeping this
        // class's own callbacks so fallback still works.
        if (mCurrentAdManager != null) {
            mCurrentAdManager.initView(mOpenScreenView, mShowOpenScreenAdCallback, mPlayAdCallback);
        }
    }

    @Override
    public void requestOpenScreenAd(int requestTimeOut, int networkTimeOut) {
        // The arguments are ignored; each provider gets the timeouts stored in its own queue
        // entry.
        requestNextSdkAd();
    }

    @Override
    public void initOnly(int networkTimeOut) {

    }

    @Override
    public void releaseAd() {
        if (mCurrentAdManager != null) {
            mCurrentAdManager.releaseAd();
        }
    }

    @Override
    public void releaseData() {
        if (mCurrentAdManager != null) {
            mCurrentAdManager.releaseData();
        }
    }

    @Override
    public void uploadExposeInfo() {
        if (mCurrentAdManager != null) {
            mCurrentAdManager.uploadExposeInfo();
        }
    }

    @Override
    public void showAd() {
        if (mCurrentAdManager != null) {
            mCurrentAdManager.showAd();
        }
    }

    @Override
    public void pauseVideoAd() {
        if (mCurrentAdManager != null) {
            mCurrentAdManager.pauseVideoAd();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (mCurrentAdManager != null) {
            return mCurrentAdManager.dispatchKeyEvent(event);
        }
        return false;
    }

    @Override
    public void uploadClickInfo() {
        if (mCurrentAdManager != null) {
            mCurrentAdManager.uploadClickInfo();
        }
    }

    @Override
    public AdDefine.OpenScreenAdInfo getAdInfo() {
        if (mCurrentAdManager != null) {
            return mCurrentAdManager.getAdInfo();
        }
        return null;
    }

    @Override
    public boolean isCanLink() {
        if (mCurrentAdManager != null) {
            return mCurrentAdManager.isCanLink();
        }
        return false;
    }

    @Override
    public boolean isCanSkip() {
        if (mCurrentAdManager != null) {
            return mCurrentAdManager.isCanSkip();
        }
        return false;
    }

    @Override
    public void copyFileToStorage() {
        if (mCurrentAdManager != null) {
            mCurrentAdManager.copyFileToStorage();
        }
    }

    @Override
    public int jumpAd() {
        if (mCurrentAdManager != null) {
            return mCurrentAdManager.jumpAd();
        }
        // -1 is returned when no provider has been started.
        return -1;
    }
}
