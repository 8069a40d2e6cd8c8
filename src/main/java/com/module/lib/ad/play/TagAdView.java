/*
 * Overlays three tag ad slots (top, bottom, bottom-right) on a full-size layout and drives them
 * through a small data state machine kept in mStateData. eventStartPlay resets the view, stores
 * the input map and, unless ads are disabled for it, posts mDelayRequest on the main handler. When
 * that runnable fires, actionRequest sends a report and marks the state REQUESTING.
 * TagAdRequestCallback binds the result to the three item views only if the state and request id
 * still match. eventProgress forwards playback progress only once data is applied, and eventClear
 * cancels everything and returns to the initial state.
 */
package com.module.lib.ad.play;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.telvino.lib.uisdk.widget.FocusFrameLayout;
import com.lib.ad.util.RequestCallback;
import com.lib.service.ServiceManager;

import app.common2.CommonUtil;
import app.ad.play.parser.TagAdItemStruct;
import app.ad.play.parser.TagAdParser;
import app.ad.play.parser.TagAdReport;
import app.ad.parser.AdRequestFeedback;
import app.ad.parser.AdTools;

import java.util.Map;

public class TagAdView extends FocusFrameLayout {

    public static final String TAG = "TagAdView";

    /**
     * States held in mStateData: INIT means nothing is pending and the view is hidden, DELAY means
     * mDelayRequest is posted, REQUESTING means a request is outstanding, and FAILED and APPLIED
     * record the last response.
     */
    public static final int STATE_DATA_INIT = 0;
    public static final int STATE_DATA_DELAY = 1;
    public static final int STATE_DATA_REQUESTING = 2;
    public static final int STATE_DATA_FAILED = 3;
    public static final int STATE_DATA_APPLIED = 4;

    /**
     * Main-thread handler that both posts and removes mDelayRequest, so scheduling and cancelling
     * happen on the same queue.
     */
    public Handler mHandler;

    public TagAdItemView mTopView;
    public TagAdItemView mBottomView;
    public TagAdItemView mBottomRightView;

    public Map<String, Object> mInputParams;

    public int mStateData = STATE_DATA_INIT;
    /**
     * Id of the outstanding request, set in actionRequest and reset to -1 by eventInit; a callback
     * carrying any other id is ignored.
     */
    public long mIdRequest;

    public TagAdView(Context context) {
        super(context);
        init();
    }

    public TagAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TagAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * 请求事件回调
     */
    public class TagAdRequestCallback extends RequestCallback<TagAdItemStruct.TagAdGroups> {

        /**
         * Copy of mIdRequest taken when the request was sent, compared against the current value
         * in onFinish.
         */
        public long requestId;

        public TagAdRequestCallback(long n) {
            requestId = n;
        }

        @Override
        public void onFinish(boolean isSuccess, TagAdItemStruct.TagAdGroups data) {
            // A response is dropped if eventStartPlay or eventClear ran after it was sent, because
            // both call eventInit, which sets the state to INIT and the id to -1; for example, a
            // callback with requestId 1700 then no longer matches -1.
            if (STATE_DATA_REQUESTING != mStateData || requestId != mIdRequest) {
                ServiceManager.getLogService().develop(TAG, "request finish, but task is canceled");
                return;
            }

            ServiceManager.getLogService().develop(TAG, "request finish: " + isSuccess);
            if (isSuccess) {
                mStateData = STATE_DATA_APPLIED;
                // The view stays INVISIBLE from eventInit until a successful response arrives, so
                // nothing shows on failure.
                setVisibility(View.VISIBLE);
                mTopView.eventBindData(mInputParams, data.topSlots);
                mBottomView.eventBindData(mInputParams, data.bottomSlots);
                mBottomRightView.eventBindData(mInputParams, data.rightBottomSlots);
            } else {
                mStateData = STATE_DATA_FAILED;
            }
        }
    }

    private void init() {
        mHandler = CommonUtil.getMainHandler();

        setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        mTopView = new TagAdItemView(this.getContext());
        mTopView.setCustomTag("top");
        mBottomView = new TagAdItemView(this.getContext());
        mBottomView.setCustomTag("bottom");
        mBottomRightView = new TagAdItemView(this.getContext());
        mBottomRightView.setCustomTag("bottomRight");

        addView(mTopView);
        addView(mBottomView);
        addView(mBottomRightView);

        eventInit();
    }

    private void eventInit() {
        // Shared reset used by init, eventStartPlay and eventClear; it does not remove the posted
        // runnable, so callers that may be in DELAY remove it themselves.
        mStateData = STATE_DATA_INIT;
        setVisibility(View.INVISIBLE);
        mInputParams = null;
        mIdRequest = -1;
    }

    private void eventRequest() {
        // A second request while one is outstanding is skipped; from DELAY the pending runnable is
        // removed first, and every other state proceeds to a fresh request.
        switch (mStateData) {
            case STATE_DATA_DELAY:
                ServiceManager.getLogService().develop(TAG, "eventRequest: remove delay request");
                mHandler.removeCallbacks(mDelayRequest);
                break;
            case STATE_DATA_REQUESTING:
                return;

            case STATE_DATA_INIT:
            case STATE_DATA_FAILED:
            case STATE_DATA_APPLIED:
            default:
                break;
        }

        actionRequest();
    }

    public void eventStartPlay(Map<String, Object> map) {
        // The cases fall through on purpose with no break: DELAY removes the runnable, and every
        // state then ends in eventInit, so after the switch the state is always INIT and
        // mIdRequest is -1.
        switch (mStateData) {
            case STATE_DATA_DELAY:
                ServiceManager.getLogService().develop(TAG, "eventStartPlay: remove previous delay request");
                mHandler.removeCallbacks(mDelayRequest);
            case STATE_DATA_REQUESTING:
                // 如果请求的过程中请求新数据，则会取消之前的请求而重新发起请求
                mIdRequest = -1;
            case STATE_DATA_APPLIED:
            case STATE_DATA_FAILED:
            case STATE_DATA_INIT:
            default:
                eventInit();
                break;
        }

        // When ads are disabled for this map, the view stays hidden in INIT and no request is
        // scheduled.
        if (AdTools.isAdDisabled(map)) {
            return;
        }

        mInputParams = map;
        if (STATE_DATA_INIT == mStateData) {
            mStateData = STATE_DATA_DELAY;
            mHandler.postDelayed(mDelayRequest, AdTools.getTagPlayDelay());
        }
    }

    public void eventProgress(int n) {
        // Only APPLIED, or an unlisted value through default, passes progress to the item views;
        // DELAY, REQUESTING, FAILED and INIT fall through to the empty break.
        switch (mStateData) {
            // 已经在应用数据时则进行进度处理
            case STATE_DATA_APPLIED:
            default:
                mTopView.eventProgress(n);
                mBottomView.eventProgress(n);
                mBottomRightView.eventProgress(n);
                break;
            case STATE_DATA_DELAY:
                // 延迟的过程进行进度处理则要忽略
            case STATE_DATA_REQUESTING:
                // 请求的过程进行进度处理则要忽略
            case STATE_DATA_FAILED:
                // 失败了继续进行进度处理则要忽略
            case STATE_DATA_INIT:
                break;
        }
    }

    public void eventClear() {
        // The runnable is removed before the switch, so a posted request is cancelled whatever the
        // current state.
        mHandler.removeCallbacks(mDelayRequest);

        switch (mStateData) {
            case STATE_DATA_DELAY:
            case STATE_DATA_REQUESTING:
            case STATE_DATA_FAILED:
            case STATE_DATA_APPLIED:
            default:
                mTopView.eventClear();
                mBottomView.eventClear();
                mBottomRightView.eventClear();
                eventInit();
                break;
            // In INIT nothing is bound and the reset has already happened, so there is nothing to
            // clear.
            case STATE_DATA_INIT:
                break;
        }
    }

    public Runnable mDelayRequest = new Runnable() {
        @Override
        public void run() {
            // A request is sent only if the state is still DELAY, so a run after the view has left
            // that state does nothing.
            if (STATE_DATA_DELAY == mStateData) {
                eventRequest();
            }
        }
    };

    private void actionRequest() {
        // The state is set before the upload so that eventRequest refuses a duplicate while this
        // request is outstanding.
        mStateData = STATE_DATA_REQUESTING;

        // The current millis serves as the request id and goes into the callback, so onFinish can
        // tell this request from later ones.
        mIdRequest = ServiceManager.getTimeService().getMillis();
        // The report fields are read from mInputParams, so eventStartPlay must have stored the map
        // before the delayed request runs.
        AdTools.uploadRequest(
                new TagAdReport(
                        AdTools.getPsid(mInputParams),
                        AdTools.getCsid(mInputParams),
                        AdTools.getSource(mInputParams),
                        AdTools.getContentType(mInputParams),
                        AdTools.getSupplyType(mInputParams),
                        AdTools.getUrl(mInputParams),
                        AdTools.getProgress(mInputParams)
                ),
                new AdRequestFeedback(new TagAdRequestCallback(mIdRequest), "011"),
                new TagAdParser()
        );
    }
}
