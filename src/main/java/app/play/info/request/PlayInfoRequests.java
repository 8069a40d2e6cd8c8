/*
 * Sends a play-info HTTP request, either through the app's linked event pipeline or directly on
 * the calling thread. Either way, the result goes to an IFeedback with the caller's eventId. The
 * direct path parses with the given NullRunner. It compares the request id held by
 * PlayInfoCenter's manager before and after the work, and drops the result once a newer info
 * request has started.
 */
package app.play.info.request;

import android.content.Context;

import com.hm.playsdk.info.PlayInfoCenter;
import com.lib.trans.event.EventParams;
import com.lib.trans.event.task.HttpTaskParams;
import com.lib.util.DomainUtil;

import app.core.AppBootstrap;
import app.event.http.HttpResult;
import app.event.http.NullRunner;
import app.event.http.JsonResult;
import app.event.http.PipelineStep;
import app.play.util.PlayUtil;
import domain.link.DomainHttpTask;
import domain.link.DomainLinkedTask;

import java.util.ArrayList;

/**
 * 播放详情请求
 */
public abstract class PlayInfoRequests {

    public static void submitEvent(EventParams params) {
        AppBootstrap.getEventHelper().executeLinkedEvent(params);
    }

    /**
     * Always uses the queued pipeline path, because isLiveSync is false.
     */
    public static void requestPlayInfo(Context context, HttpTaskParams httpTaskParams, NullRunner nullRunner, EventParams.IFeedback feedback, int eventId) {
        requestPlayInfoSync(context, httpTaskParams, nullRunner, feedback, eventId, false);
    }

    /**
     * With isLiveSync true, the HTTP call and the parsing both block the calling thread.
     */
    public static void requestPlayInfoSync(Context context, HttpTaskParams httpTaskParams, NullRunner nullRunner, EventParams.IFeedback feedback, int eventId, boolean isLiveSync) {

        if (isLiveSync) {
            DomainHttpTask httpTask;
            // Captured before the network call so it can be compared after each slow step.
            String startToken = PlayInfoCenter.getManager().requestId;

            httpTask = new DomainHttpTask();
            if (DomainUtil.isHttpEnabled()) {
                httpTaskParams.requestType = HttpTaskParams.RequestType.GET;
            } else {
                httpTaskParams.requestType = HttpTaskParams.RequestType.HTTPS;
            }
            HttpResult httpReslt = httpTask.doTask(httpTaskParams);

            // a newer info request has started since this one; drop the result
            if (!PlayInfoCenter.getManager().isCurrentRequest(startToken)) {

                PlayUtil.logDebug("has start new info task , ignore parse task");
                return;
            }
            JsonResult<?> result = new JsonResult<>();
            // A non-200 HTTP status skips the parser and passes the HTTP status and message on.
            if (httpReslt.getStatusCode() != 200) {
                result.statusCode = httpReslt.getStatusCode();
                result.message = httpReslt.getMessage();
            } else {
                result = nullRunner.doTask(httpReslt);
            }

            // Checked again because parsing also takes time. When the request is stale, feedback
            // is never called for it.
            if (!PlayInfoCenter.getManager().isCurrentRequest(startToken)) {
                PlayUtil.logDebug("has start new info task , ignore feedback task");
                return;
            }

            // A parser that returns null is reported as a failure with no data.
            if (result == null) {
                feedback.processFeedback(eventId, "result is null", false, null);
            } else {
                if (result.statusCode == 200) {
                    feedback.processFeedback(eventId, "success", true, result.data);
                } else {
                    // Failures still pass along any data the parser set.
                    feedback.processFeedback(eventId, result.message, false, result.data);
                }
            }
        } else {
            // The other path wraps the request in one DomainLinkedTask, the only step in the
            // event. The event has NORMAL priority and eventId as its type, and is handed to the
            // event helper.
            DomainLinkedTask withDomainTask = new DomainLinkedTask(httpTaskParams, nullRunner, feedback);
            ArrayList<PipelineStep> list = new ArrayList<>();
            list.add(withDomainTask);
            EventParams eventParams = new EventParams(list, "", feedback, EventParams.EVENT_PRIORITY.NORMAL);
            eventParams.setType(eventId);
            submitEvent(eventParams);
        }
    }
}
