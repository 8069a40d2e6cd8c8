/*
 * Base IAdRequest that ties a listener to a timeout timer and turns an HTTP feedback into a single
 * RequestStatus callback. executeRequest sends nothing itself; it stores the listener and clears
 * the timeout flag. The public feedbackCallback receives the HTTP result. Whichever of the timer
 * or the feedback arrives first decides the outcome: a timeout sets timedOut, and any later
 * feedback is then dropped.
 */
package com.app.ad.common;

import com.lib.ad.adInterface.AbstractRequestInfo;
import com.lib.ad.adInterface.IAdDataCtrl;
import com.lib.ad.adInterface.IAdRequest;
import com.lib.ad.adInterface.IAdRequestListener;
import com.lib.ad.define.AdDefine;
import com.lib.trans.event.EventParams;
import com.lib.util.BaseTimer;

import app.event.http.JsonResult;

import java.util.List;

public class BaseAdRequest implements IAdRequest {
    private IAdRequestListener listener;
    private IAdDataCtrl dataCtrl;
    private BaseTimer timer;
    /**
     * Set when the waiting timer fires with a listener attached, and cleared again on each
     * executeRequest.
     */
    private boolean timedOut = false;

    public BaseAdRequest(IAdDataCtrl dataCtrl) {
        this.dataCtrl = dataCtrl;
    }

    @Override
    public boolean executeRequest(AbstractRequestInfo adRequestInfo, IAdRequestListener listener) {
        // Clearing the flag lets a reused instance deliver results again after an earlier timeout.
        timedOut = false;
        this.listener = listener;
        return true;
    }

    @Override
    public void release() {
        // With the listener gone, a later timeout or feedback sends no callback.
        this.listener = null;
    }

    @Override
    public void triggerWaitingTimer(int timeDelayInMills) {
        // The timer is created on first use and the same BaseTimer is reused on later calls.
        if (this.timer == null) {
            this.timer = new BaseTimer();
        }
        this.timer.startDelayed(timeDelayInMills, this.timerCallback);
    }

    BaseTimer.TimerCallBack timerCallback = new BaseTimer.TimerCallBack() {
        @Override
        public void callback() {
            // Timeout fires only while a listener is attached; timedOut is set so that a late
            // response is not delivered after REQUEST_TIMEOUT.
            if (listener != null) {
                timedOut = true;
                listener.onRequestCallback(AdDefine.RequestStatus.REQUEST_TIMEOUT, null);
            }
        }
    };

    public EventParams.IFeedback feedbackCallback = new EventParams.IFeedback() {
        @Override
        public <T> void processFeedback(int errLevel, String errCode, boolean isSucceed, T result) {
            if (timer != null) {
                // The timer is reset on every feedback, before the timeout check.
                timer.reset();
            }
            if (timedOut) {
                return;
            }
            AdDefine.RequestStatus status = AdDefine.RequestStatus.REQUEST_FAILED;
            // A failure, a null result or a result that is not a JsonResult all end in
            // REQUEST_FAILED with a null list.
            if (isSucceed && result != null && result instanceof JsonResult) {
                JsonResult rsp = (JsonResult) result;
                List<AdDefine.AdTypePositionInfo> list = null;
                // Any non-null data passes this test, so the else branch handles only null data.
                if (rsp.data instanceof Object) {
                    // When the data controller reports no change, the transform is skipped and
                    // REQUEST_N0_NEW_DATA is sent instead.
                    if (!dataCtrl.checkAdDataUpdate(rsp.data)) {
                        if (listener != null) {
                            listener.onRequestCallback(AdDefine.RequestStatus.REQUEST_N0_NEW_DATA, null);
                        }
                        return;
                    }
                    list = (List<AdDefine.AdTypePositionInfo>) dataCtrl.transformApiDataToSdkData(rsp.data);

                    if (listener != null) {
                        // isSucceed is already true on this path, so the status sent here is
                        // REQUEST_SUCCESS.
                        status = isSucceed ? AdDefine.RequestStatus.REQUEST_SUCCESS : AdDefine.RequestStatus.REQUEST_FAILED;
                        listener.onRequestCallback(status, list);
                    }
                } else {
                    if (listener != null) {
                        listener.onRequestCallback(status, null);
                    }
                }
            } else {
                if (listener != null) {
                    listener.onRequestCallback(status, null);
                }
            }
        }
    };
}
