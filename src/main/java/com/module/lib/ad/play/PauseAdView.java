/*
 * Shows an ad image with a tip inside a pause overlay for the current playback, using two state
 * machines: one for the ad data and one for the image. eventStartPlay resets the session and arms
 * a delayed first request. eventShowPause and eventHidePause toggle the container and ask for
 * fresh data once the request interval has passed. The container's visibility tells whether the
 * pause is open, and the image child's visibility tells whether the ad itself is on screen.
 * Responses wait in mNewData while a loading or loaded image sits in the open pause, and a down
 * key hides the ad while the pause stays.
 */
package com.module.lib.ad.play;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import com.telvino.lib.uisdk.widget.FocusFrameLayout;
import com.lib.ad.util.RequestCallback;
import com.lib.service.ServiceManager;
import com.lib.view.widget.NetFocusImageView;
import com.quadarix.app.library.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import app.common2.CommonUtil;
import app.context2.ResManager;
import app.ad.play.parser.PauseAdItemStruct;
import app.ad.play.parser.PauseAdParser;
import app.ad.play.parser.PauseAdReport;
import app.ad.play.parser.PauseAdShowStat;
import app.ad.parser.AdRequestFeedback;
import app.ad.parser.AdTools;

import java.util.Map;

/**
 * The container is inflated with image and tip children. It shows for the pause, while the
 * children show only once an image has loaded.
 */
public class PauseAdView extends FocusFrameLayout {
    public final static String TAG = "PauseAdView";
    /**
     * img state init
     */
    public final static int STATE_IMG_INIT = 0;
    /**
     * img state loading
     */
    public final static int STATE_IMG_LOADING = 1;
    /**
     * img state loaded
     */
    public final static int STATE_IMG_LOADED = 2;
    /**
     * img state failed
     */
    public final static int STATE_IMG_FAILED = 3;
    /**
     * state about data init
     */
    public final static int STATE_DATA_INIT = 0;
    /**
     * state about data delay request
     */
    public final static int STATE_DATA_DELAY = 1;
    /**
     * state about data requesting
     */
    public final static int STATE_DATA_REQUESTING = 2;
    /**
     * state about data loaded new
     */
    public final static int STATE_DATA_NEW = 3;
    /**
     * state about data failed
     */
    public final static int STATE_DATA_FAILED = 4;
    /**
     * state about data applied
     */
    public final static int STATE_DATA_APPLIED = 5;
    /**
     * image view
     */
    public NetFocusImageView mViewImg;
    /**
     * view about tip
     */
    public View mViewTip;
    /**
     * img state
     */
    public int mStateImg = STATE_IMG_INIT;
    /**
     * data state
     */
    public int mStateData = STATE_DATA_INIT;
    /**
     * data new
     */
    public PauseAdItemStruct mNewData;
    /**
     * data applied
     */
    public PauseAdItemStruct mData;
    /**
     * input params
     */
    public Map<String, Object> mInputParams;
    /**
     * parser
     */
    public PauseAdParser mParser;
    /**
     * time of request
     */
    public long mTimeRequest = -1;
    /**
     * id of request
     */
    public long mIdRequest;
    /**
     * handler for the delayed request
     */
    public Handler mHandler;

    public PauseAdView(Context context) {
        super(context);
        init(context);
    }

    public PauseAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PauseAdView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * init, called by constructor
     *
     * @param context context
     */
    private void init(Context context) {
        // The main handler runs mDelayRequest on the main thread and lets eventClear or
        // eventStartPlay cancel it.
        mHandler = CommonUtil.getMainHandler();
        ResManager.getInstance().inflate(R.layout.view_play_ad_pause, this, true);
        mViewImg = (NetFocusImageView) findViewById(R.id.view_play_ad_pause_img);
        mViewTip = findViewById(R.id.view_play_ad_pause_tip);
        // The children must be found before eventInit, which sets their visibility.
        eventInit();
    }

    /**
     * event clear
     */
    public void eventClear() {
        // The delayed request is cancelled before the state check, so it cannot fire after a
        // clear.
        mHandler.removeCallbacks(mDelayRequest);
        if (STATE_DATA_INIT == mStateData) {
            return;
        }
        // A visible container means the pause is open. Inside it, the image is either shown, so it
        // is hidden, or may still be loading, so its display task is cancelled.
        if (View.VISIBLE == getVisibility()) {
            setVisibility(View.INVISIBLE);
            if (View.VISIBLE == mViewImg.getVisibility()) {
                eventHideAd();
            } else {
                ImageLoader.getInstance().cancelDisplayTask(mViewImg);
            }
        }
        // Back in init, late listener and request callbacks fail their state checks.
        eventInit();
    }

    /**
     * event start play
     */
    public void eventStartPlay(Map<String, Object> inputParams) {
        //remove previous delay request
        switch (mStateData) {
            // A delayed first request from the previous session must not fire for the new one.
            case STATE_DATA_DELAY:
                ServiceManager.getLogService().develop(TAG, "eventStartPlay: remove previous delay request");
                mHandler.removeCallbacks(mDelayRequest);
                break;
            case STATE_DATA_REQUESTING:
                // The in-flight callback's id no longer matches, so its onFinish returns early.
                mIdRequest = -1;
                break;
        }
        //init
        eventInit();
        //check
        if (AdTools.isAdBlocked(inputParams)) {
            // Blocked or disabled ads leave the view in init, so eventShowPause and eventHidePause
            // return at once.
            return;
        }
        if (AdTools.isAdDisabled(inputParams)) {
            return;
        }
        //write params
        mInputParams = inputParams;
        //delay request
        if (STATE_DATA_INIT == mStateData) {
            // eventInit has just set init, so this always arms one delayed request for the new
            // session.
            mStateData = STATE_DATA_DELAY;
            mHandler.postDelayed(mDelayRequest, AdTools.getPausePlayDelay());
        }
    }

    /**
     * event init
     */
    private void eventInit() {
        // Hides the container and both children and clears session data. mTimeRequest = -1 lets
        // the first request pass the interval check, and mIdRequest = -1 orphans any callback
        // still out.
        mStateData = STATE_DATA_INIT;
        mStateImg = STATE_IMG_INIT;
        setVisibility(View.INVISIBLE);
        mViewImg.setVisibility(View.INVISIBLE);
        mViewTip.setVisibility(View.INVISIBLE);
        mData = null;
        mNewData = null;
        mInputParams = null;
        mTimeRequest = -1;
        mIdRequest = -1;
    }

    /**
     * event show pause
     */
    public void eventShowPause() {
        // Before the delayed request has run there is nothing to show, and the container stays
        // hidden.
        if (STATE_DATA_INIT == mStateData || STATE_DATA_DELAY == mStateData) {
            return;
        }
        // The container is shown before eventRequest so eventLoadedData and eventLoadedImg see the
        // pause as open.
        setVisibility(View.VISIBLE);
        //data
        eventRequest();
        //img
        switch (mStateImg) {
            // A loaded image shows at once, and a failed one is loaded again from mData. While
            // loading, the listener shows it on completion.
            case STATE_IMG_LOADED:
                eventShowAd();
                break;
            case STATE_IMG_FAILED:
                eventLoadImg();
                break;
        }
    }

    /**
     * event hide pause
     */
    public void eventHidePause() {
        if (STATE_DATA_INIT == mStateData) {
            return;
        }
        setVisibility(View.INVISIBLE);
        // The ad is hidden only if its image was on screen.
        if (View.VISIBLE == mViewImg.getVisibility()) {
            eventHideAd();
        }
        // A response held back while the pause was visible is applied now, so its image loads
        // while hidden and is ready for the next pause.
        if (STATE_DATA_NEW == mStateData) {
            eventApplyData();
        }
    }

    /**
     * event request ad
     */
    private void eventRequest() {
        // Only one request at a time; each pause may call this.
        if (STATE_DATA_REQUESTING == mStateData) {
            return;
        }
        // Only a success sets mTimeRequest. With an interval of 30000 ms and a last success at
        // 50000: a call at 70000 gives a gap of 20000 and is skipped, while a call at 90000 gives
        // 40000 and requests.
        if (AdTools.getPausePlayInterval() < ServiceManager.getTimeService().getMillis() - mTimeRequest) {
            actionRequest();
        } else {
            ServiceManager.getLogService().develop(TAG, "eventRequest: not request because of too frequent");
        }
    }

    /**
     * action request
     */
    private void actionRequest() {
        // Requesting is set before the upload so repeated calls return early. The current
        // millisecond time becomes the id captured by the callback and compared in onFinish.
        mStateData = STATE_DATA_REQUESTING;
        //fill id request
        mIdRequest = ServiceManager.getTimeService().getMillis();
        //fill parser
        mParser = new PauseAdParser();
        //upload
        AdTools.uploadRequest(new PauseAdReport(
                AdTools.getPsid(mInputParams),
                AdTools.getCsid(mInputParams),
                AdTools.getSource(mInputParams),
                AdTools.getContentType(mInputParams),
                AdTools.getSupplyType(mInputParams),
                AdTools.getUrl(mInputParams),
                AdTools.getProgress(mInputParams)
        ), new AdRequestFeedback(new PauseRequestCallback(mIdRequest), "012"), mParser);
    }

    /**
     * event loaded data
     */
    private void eventLoadedData() {
        // If the container is visible with an image loading or loaded, the response stays pending.
        // If it is visible with no image or a failed one, the case falls through and applies the
        // data. If it is invisible, the data is applied at once. A gone container matches no case,
        // so the data stays pending.
        switch (getVisibility()) {
            case VISIBLE:
                if (STATE_IMG_INIT != mStateImg && STATE_IMG_FAILED != mStateImg) {
                    return;
                }
                //fall through
            case INVISIBLE:
                eventApplyData();
        }
    }

    /**
     * event apply data
     */
    private void eventApplyData() {
        // mNewData is emptied so the pending slot only holds the latest unapplied response.
        mData = mNewData;
        mNewData = null;
        mStateData = STATE_DATA_APPLIED;
        //load img
        eventLoadImg();
    }

    /**
     * event load img
     */
    private void eventLoadImg() {
        // Loading is marked first so this load's listener callbacks pass their state check. mData
        // was set by eventApplyData.
        mStateImg = STATE_IMG_LOADING;
        mViewImg.loadNetImg(mData.creativeUrl, mListener);
    }

    /**
     * event loaded img
     */
    private void eventLoadedImg() {
        // A finished image is shown only while the pause container is visible; otherwise it waits
        // in loaded state.
        if (View.VISIBLE == getVisibility()) {
            eventShowAd();
        }
    }

    /**
     * event show ad
     */
    private void eventShowAd() {
        ServiceManager.getLogService().develop(TAG, "eventShowAd");
        //visible
        mViewImg.setVisibility(View.VISIBLE);
        mViewTip.setVisibility(View.VISIBLE);
        //report
        AdTools.reportExposeMonitors(mData);
        // Monitors, ad count and program exposure are reported each time the image and tip become
        // visible.
        AdTools.reportAdCount(new PauseAdShowStat(mData));
        // The content id falls back to the psid when the csid is null or empty.
        String vid = AdTools.getCsid(mInputParams);
        if (TextUtils.isEmpty(vid)) {
            vid = AdTools.getPsid(mInputParams);
        }
        AdTools.reportProgramAdExposure(Integer.toString(mData.adPuttingId), vid);
    }

    /**
     * event hide ad
     */
    private void eventHideAd() {
        ServiceManager.getLogService().develop(TAG, "eventHideAd");
        mViewImg.setVisibility(View.INVISIBLE);
        mViewTip.setVisibility(INVISIBLE);
        //reset img state after a failed request
        if (STATE_DATA_FAILED == mStateData) {
            // After a failed request the image returns to init, so the next pause does not reshow
            // it, and a later success applies even while the container is visible.
            mStateImg = STATE_IMG_INIT;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The down press is consumed while the ad shows, leaving the matching key up below to act
        // on it.
        if (KeyEvent.KEYCODE_DPAD_DOWN == keyCode && View.VISIBLE == mViewImg.getVisibility()) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_DPAD_DOWN == keyCode && View.VISIBLE == mViewImg.getVisibility()) {
            // Releasing down hides only the image and tip; the pause container stays visible.
            eventHideAd();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * delay request, in delay play
     */
    public Runnable mDelayRequest = new Runnable() {
        @Override
        public void run() {
            // Runs only if the session is still waiting for its first request.
            if (STATE_DATA_DELAY == mStateData) {
                eventRequest();
            }
        }
    };
    /**
     * listener for load img
     */
    public ImageLoadingListener mListener = new ImageLoadingListener() {
        @Override
        public void onLoadingStarted(String imageUri, View view) {
            // Every callback acts only while a load is current, so callbacks arriving after
            // eventInit change nothing.
            if (STATE_IMG_LOADING == mStateImg) {
                ServiceManager.getLogService().develop(TAG, "load image start");
                mStateImg = STATE_IMG_LOADING;
            }
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            if (STATE_IMG_LOADING == mStateImg) {
                ServiceManager.getLogService().publish(TAG, String.format("004-012-0012-load image failed %s", imageUri));
                ServiceManager.getLogService().develop(TAG, "load image failed");
                // Failed and cancelled loads both end in failed state, which eventShowPause
                // retries.
                mStateImg = STATE_IMG_FAILED;
            }
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (STATE_IMG_LOADING == mStateImg) {
                ServiceManager.getLogService().develop(TAG, "load image complete");
                // Completion moves the image to loaded and shows it if the pause is open.
                mStateImg = STATE_IMG_LOADED;
                eventLoadedImg();
            }
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {
            if (STATE_IMG_LOADING == mStateImg) {
                ServiceManager.getLogService().publish(TAG, String.format("004-012-0013-load image canceled %s", imageUri));
                ServiceManager.getLogService().develop(TAG, "load image cancel");
                mStateImg = STATE_IMG_FAILED;
            }
        }
    };

    /**
     * An inner class that carries the id of its own request, so onFinish can tell current results
     * from stale ones.
     */
    public class PauseRequestCallback extends RequestCallback<PauseAdItemStruct> {
        /**
         * id about request
         */
        public long requestId;

        /**
         * constructor
         *
         * @param requestId id about request
         */
        public PauseRequestCallback(long requestId) {
            this.requestId = requestId;
        }

        @Override
        public void onFinish(boolean result, PauseAdItemStruct data) {
            // Results are dropped once the view has left requesting or started a newer request.
            if (STATE_DATA_REQUESTING != mStateData || requestId != mIdRequest) {
                ServiceManager.getLogService().develop(TAG, "request finish, but task is canceled");
                return;
            }
            mParser = null;

            ServiceManager.getLogService().develop(TAG, "request finish: " + result);
            if (result) {
                // Only a success resets the interval clock used by eventRequest.
                mTimeRequest = ServiceManager.getTimeService().getMillis();
                mStateData = STATE_DATA_NEW;
                mNewData = data;
                eventLoadedData();
            } else {
                // A failed request keeps mData; eventHideAd then resets the image to init.
                mStateData = STATE_DATA_FAILED;
            }
        }
    }
}
