/*
 * Shows an image ad over an exit dialog for the current playback, driven by two small state
 * machines: one for the ad data (init, delayed, requesting, new, failed, applied) and one for its
 * image (init, loading, loaded, failed). eventStartPlay resets everything and arms a delayed first
 * request. eventShowExit and eventHideExit follow the dialog, ask for fresh data once the request
 * interval has passed, and show the image only while the dialog is open. Responses wait in
 * mNewData and move to mData only when no loading or loaded image would be replaced under the open
 * dialog. A request id and state checks in every callback drop results from a cleared or restarted
 * session.
 */
package com.module.lib.ad.play;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.lib.ad.util.AdItemStruct;
import com.lib.ad.util.RequestCallback;
import com.lib.router.AppRouterUtil;
import com.lib.router.BasicRouterInfo;
import com.lib.service.ServiceManager;
import com.lib.view.widget.NetFocusImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import app.common2.CommonUtil;
import app.ad.play.parser.AdLinkStruct;
import app.ad.play.parser.ExitAdClickStat;
import app.ad.play.parser.ExitAdParser;
import app.ad.play.parser.ExitAdReport;
import app.ad.play.parser.ExitAdShowStat;
import app.ad.parser.AdRequestFeedback;
import app.ad.parser.AdTools;

import java.util.Map;

/**
 * The ad image is loaded into this view itself through loadNetImg. The view stays invisible until
 * an image is ready and the exit dialog is open.
 */
public class ExitAdView extends NetFocusImageView {
    public final static String TAG = "ExitAdView";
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
    public AdLinkStruct mNewData;
    /**
     * data applied
     */
    public AdLinkStruct mData;
    /**
     * input params
     */
    public Map<String, Object> mInputParams;
    /**
     * parser
     */
    public ExitAdParser mParser;
    /**
     * flag about exit dialog showing
     */
    public boolean mFlagExitShowing = false;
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

    public ExitAdView(Context context) {
        super(context);
        init(context);
    }

    public ExitAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ExitAdView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * init, called by constructor
     *
     * @param context context
     */
    private void init(Context context) {
        // Delayed requests go through the main handler, so mDelayRequest runs on the main thread
        // and eventClear or eventStartPlay can cancel it with removeCallbacks.
        mHandler = CommonUtil.getMainHandler();
        // Hidden from the start; only eventShowAd makes it visible.
        setVisibility(View.INVISIBLE);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks on the hidden view are ignored. When the view is visible, eventShowAd has
                // already used a non-null mData, which eventClickAd reads.
                if (View.VISIBLE == getVisibility()) {
                    eventClickAd();
                }
            }
        });
    }

    /**
     * event clear
     */
    public void eventClear() {
        // The pending delayed request is cancelled before the state check, so it cannot fire after
        // a clear even in the init state.
        mHandler.removeCallbacks(mDelayRequest);
        // Nothing was started, so there is nothing to hide or reset.
        if (STATE_DATA_INIT == mStateData) {
            return;
        }
        // While the dialog is open, the image is either shown, so it is hidden, or may still be
        // loading into this view, so its display task is cancelled.
        if (mFlagExitShowing) {
            if (View.VISIBLE == getVisibility()) {
                eventHideAd();
            } else {
                ImageLoader.getInstance().cancelDisplayTask(this);
            }
        }
        // Back in init, later listener and request callbacks fail their state checks and change
        // nothing.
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
                // The in-flight callback's id no longer matches mIdRequest, so its onFinish
                // returns early.
                mIdRequest = -1;
                break;
        }
        //init
        eventInit();
        //check
        if (AdTools.isAdDisabled(inputParams)) {
            // Disabled ads leave the view in init, so eventShowExit and eventHideExit return at
            // once.
            return;
        }
        //write params
        mInputParams = inputParams;
        //delay request
        if (STATE_DATA_INIT == mStateData) {
            // eventInit has just set init, so each start that passes the check arms exactly one
            // delayed request. Until it runs, eventShowExit does nothing.
            mStateData = STATE_DATA_DELAY;
            mHandler.postDelayed(mDelayRequest, AdTools.getExitPlayDelay());
        }
    }

    /**
     * event init
     */
    private void eventInit() {
        // Resets both state machines and the session data. mTimeRequest = -1 lets the next
        // interval check pass, and mIdRequest = -1 orphans any callback still out.
        mStateData = STATE_DATA_INIT;
        mStateImg = STATE_IMG_INIT;
        mFlagExitShowing = false;
        setVisibility(View.INVISIBLE);
        mData = null;
        mNewData = null;
        mInputParams = null;
        mTimeRequest = -1;
        mIdRequest = -1;
    }

    /**
     * event show exit
     */
    public void eventShowExit() {
        // No request has been made yet in these states, so there is no data or image to show.
        if (STATE_DATA_INIT == mStateData || STATE_DATA_DELAY == mStateData) {
            return;
        }
        // eventLoadedData and eventLoadedImg read this flag to decide whether a response may
        // replace the image and whether a finished image is shown.
        mFlagExitShowing = true;
        //data
        eventRequest();
        //img
        switch (mStateImg) {
            // A ready image is shown at once, and a failed one is loaded again from mData. While
            // loading, the listener shows it on completion. In init, nothing appears until data
            // arrives.
            case STATE_IMG_LOADED:
                eventShowAd();
                break;
            case STATE_IMG_FAILED:
                eventLoadImg();
                break;
        }
    }

    /**
     * event hide exit
     */
    public void eventHideExit() {
        // Before any start there is no state to update.
        if (STATE_DATA_INIT == mStateData) {
            return;
        }
        mFlagExitShowing = false;
        if (View.VISIBLE == getVisibility()) {
            eventHideAd();
        }
        // Data held back while the dialog was open is applied now, so its image loads while hidden
        // and is ready for the next exit.
        if (STATE_DATA_NEW == mStateData) {
            eventApplyData();
        }
    }

    /**
     * event request ad
     */
    private void eventRequest() {
        // Only one request at a time; eventShowExit may call this on every open.
        if (STATE_DATA_REQUESTING == mStateData) {
            return;
        }
        // mTimeRequest is set only on success, so failed requests do not throttle. With an
        // interval of 60000 ms and a last success at 100000: a call at 130000 gives a gap of 30000
        // and is skipped, while a call at 170000 gives 70000 and requests. With mTimeRequest at -1
        // the gap is now + 1.
        if (AdTools.getExitPlayInterval() < ServiceManager.getTimeService().getMillis() - mTimeRequest) {
            actionRequest();
        } else {
            ServiceManager.getLogService().develop(TAG, "eventRequest: not request because of too frequent");
        }
    }

    /**
     * action request
     */
    private void actionRequest() {
        // The state changes before the upload, so repeated calls to eventRequest return early
        // until onFinish. The current millisecond time becomes the request id captured by the
        // callback. A newer request or a reset changes mIdRequest and so orphans older callbacks.
        mStateData = STATE_DATA_REQUESTING;
        //fill id request
        mIdRequest = ServiceManager.getTimeService().getMillis();
        //fill parser
        mParser = new ExitAdParser();
        //upload
        AdTools.uploadRequest(new ExitAdReport(
                AdTools.getPsid(mInputParams),
                AdTools.getCsid(mInputParams),
                AdTools.getSource(mInputParams),
                AdTools.getContentType(mInputParams),
                AdTools.getSupplyType(mInputParams),
                AdTools.getUrl(mInputParams),
                AdTools.getProgress(mInputParams)
        ), new AdRequestFeedback(new ExitRequestCallback(mIdRequest), "013"), mParser);
    }

    /**
     * event loaded data
     */
    private void eventLoadedData() {
        // While the dialog is open, a loading or loaded image would be swapped in view, so the
        // response stays in mNewData in state new and eventHideExit applies it later. With no
        // image or a failed one, it is applied at once.
        if (mFlagExitShowing) {
            if (STATE_IMG_INIT != mStateImg && STATE_IMG_FAILED != mStateImg) {
                return;
            }
        }
        eventApplyData();
    }

    /**
     * event apply data
     */
    private void eventApplyData() {
        // mNewData is emptied so the pending slot only ever holds the latest unapplied response.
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
        // Loading is marked before the call so listener callbacks for this load pass their state
        // check. Callers reach this only after eventApplyData has set mData.
        mStateImg = STATE_IMG_LOADING;
        loadNetImg(mData.creativeUrl, CommonUtil.getConfigIntValue(), 0, 0, 0, mListener);
    }

    /**
     * event loaded img
     */
    private void eventLoadedImg() {
        // A finished image is shown only while the dialog is open; otherwise it waits in loaded
        // state for eventShowExit.
        if (mFlagExitShowing) {
            eventShowAd();
        }
    }

    /**
     * event show ad
     */
    private void eventShowAd() {
        ServiceManager.getLogService().develop(TAG, "eventShowAd");
        //visible
        setVisibility(View.VISIBLE);
        //report
        AdTools.reportExposeMonitors(mData);
        // Monitors, ad count and program impression are reported each time the image becomes
        // visible, so every exit that shows it counts once.
        AdTools.reportAdCount(new ExitAdShowStat(mData));
        // The content id falls back to the psid when the csid is null or empty.
        String vid = AdTools.getCsid(mInputParams);
        if (TextUtils.isEmpty(vid)) {
            vid = AdTools.getPsid(mInputParams);
        }
        AdTools.reportProgramAdImpression(Integer.toString(mData.adPuttingId), vid);
    }

    /**
     * event hide ad
     */
    private void eventHideAd() {
        ServiceManager.getLogService().develop(TAG, "eventHideAd");
        setVisibility(View.INVISIBLE);
        //reset img state after a failed request
        if (STATE_DATA_FAILED == mStateData) {
            // After a failed request the old image returns to init. The next eventShowExit then
            // does not show it again, and the next successful response is applied even while the
            // dialog is open.
            mStateImg = STATE_IMG_INIT;
        }
    }

    /**
     * event click ad
     */
    private void eventClickAd() {
        //only link type 1 supports jump
        if (1 == mData.linkType) {
            ServiceManager.getLogService().develop(TAG, "eventClickAd");
            //build router info
            BasicRouterInfo routerInfo = AdTools.buildRouterInfo(mData);
            // Without a route nothing is reported and no navigation happens.
            if (null == routerInfo) {
                return;
            }
            //report jump
            AdTools.reportClickMonitors((AdItemStruct) mData);
            AdTools.reportAdCount(new ExitAdClickStat(mData));
            String vid = AdTools.getCsid(mInputParams);
            if (TextUtils.isEmpty(vid)) {
                vid = AdTools.getPsid(mInputParams);
            }
            AdTools.reportProgramAdClick(Integer.toString(mData.adPuttingId), vid);
            //jump
            AppRouterUtil.routerTo(CommonUtil.getAppContext(), routerInfo);
            return;
        }
        // Other link types only log; the click leads nowhere.
        ServiceManager.getLogService().publish(TAG, "004-013-0005-does not support link");
        ServiceManager.getLogService().develop(TAG, "eventClickAd: but does not support jump");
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
            // Every callback acts only while a load is current. After eventInit the state is init,
            // so late callbacks from a cancelled or older load change nothing.
            if (STATE_IMG_LOADING == mStateImg) {
                ServiceManager.getLogService().develop(TAG, "load image start");
                mStateImg = STATE_IMG_LOADING;
            }
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            if (STATE_IMG_LOADING == mStateImg) {
                // A failed load ends in failed state, which eventShowExit retries.
                ServiceManager.getLogService().publish(TAG, String.format("004-013-0012-load image failed %s", imageUri));
                ServiceManager.getLogService().develop(TAG, "load image failed");
                mStateImg = STATE_IMG_FAILED;
            }
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // Completion moves the image to loaded and shows the ad if the dialog is open.
            if (STATE_IMG_LOADING == mStateImg) {
                ServiceManager.getLogService().develop(TAG, "load image complete");
                mStateImg = STATE_IMG_LOADED;
                eventLoadedImg();
            }
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {
            if (STATE_IMG_LOADING == mStateImg) {
                // A cancelled load is treated like a failed one, so eventShowExit retries it too.
                ServiceManager.getLogService().publish(TAG, String.format("004-013-0013-load image canceled %s", imageUri));
                ServiceManager.getLogService().develop(TAG, "load image cancel");
                mStateImg = STATE_IMG_FAILED;
            }
        }
    };

    /**
     * An inner class, so onFinish reads and changes the view's state directly. It carries the id
     * of the request it was created for.
     */
    public class ExitRequestCallback extends RequestCallback<AdLinkStruct> {
        /**
         * id about request
         */
        public long requestId;

        /**
         * constructor
         *
         * @param requestId id about request
         */
        public ExitRequestCallback(long requestId) {
            this.requestId = requestId;
        }

        @Override
        public void onFinish(boolean result, AdLinkStruct data) {
            // Results are dropped once the view has left requesting or started a newer request
            // with a different id.
            if (STATE_DATA_REQUESTING != mStateData || requestId != mIdRequest) {
                ServiceManager.getLogService().develop(TAG, "request finish, but task is canceled");
                return;
            }
            // The parser is released once the current request completes.
            mParser = null;

            ServiceManager.getLogService().develop(TAG, "request finish: " + result);
            if (result) {
                // Only a success resets the interval clock used by eventRequest.
                mTimeRequest = ServiceManager.getTimeService().getMillis();
                mStateData = STATE_DATA_NEW;
                mNewData = data;
                eventLoadedData();
            } else {
                // A failed request keeps mData and the image state; eventHideAd resets the image
                // to init while in this state.
                mStateData = STATE_DATA_FAILED;
            }
        }
    }
}
