/*
 * Delivers the outcome of one ad request to a RequestCallback at most once, whichever comes first:
 * the request's feedback or an optional timeout. processFeedback and the delayed Runnable posted
 * by scheduleTimeout share the finished flag, so whichever runs second does nothing. The timeout
 * only runs if scheduleTimeout is called and timeoutMillis is positive.
 */
package app.ad.parser;

import com.lib.ad.util.RequestCallback;
import com.lib.service.ServiceManager;
import com.lib.trans.event.EventParams;

import app.common2.CommonUtil;

public class AdRequestFeedback<AdStruct> implements EventParams.IFeedback {

    public static final String TAG = "AdRequestCallback";
    public boolean finished;
    public final RequestCallback<AdStruct> callback;
    public final long timeoutMillis;
    public String requestName;

    public AdRequestFeedback(RequestCallback<AdStruct> callback, String requestName) {
        // A timeout of -1 means scheduleTimeout posts nothing for objects built with this
        // constructor.
        this.timeoutMillis = -1;
        this.callback = callback;
        this.requestName = requestName;
    }

    public AdRequestFeedback(RequestCallback<AdStruct> callback, long timeoutMillis, String requestName) {
        this.timeoutMillis = timeoutMillis;
        this.callback = callback;
        this.requestName = requestName;
    }

    @Override
    public final <Output> void processFeedback(int errorCode, String errorMsg, boolean result, Output outputs) {
        // Once the timeout has fired, a late feedback is dropped rather than reported a second
        // time.
        if(!finished) {
            callback.onFinish(result, (AdStruct) outputs);
            finished = true;
        }
    }

    public void scheduleTimeout() {
        // Zero or a negative value schedules nothing, so only processFeedback can finish the
        // request.
        if(0 < timeoutMillis) {
            CommonUtil.getMainHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Reports failure with a null result if no feedback arrived within
                    // timeoutMillis.
                    if(!finished) {
                        ServiceManager.getLogService().develop(TAG, "ad request timeout");
                        ServiceManager.getLogService().publish(TAG, String.format("004-%s-0009-ad request timeout", requestName));
                        callback.onFinish(false, null);
                        finished = true;
                    }
                }
            }, timeoutMillis);
        }
    }
}
