/*
 * Adds a source key, a fixed count of 50 and the URL-encoded subject name as query parameters to
 * the given URL. It then passes the URL to Requests.getRequest with WeiboResponseParser as its
 * only step.
 */
package app.subject.feed;

import com.lib.service.ServiceManager;
import com.lib.trans.event.EventParams;

import app.base.Requests;
import app.event.http.PipelineStep;

import java.net.URLEncoder;

public class SubjectWeiboRequest extends Requests {
    public static final String TAG = "HttpRequests";

    public static void requestSubjectWeibo(String subjectName, String url, EventParams.IFeedback feedback) {
        url = String.format("%s?source=%s&count=50&q=%s", new Object[]{url, "YOUR_WEIBO_APP_KEY", URLEncoder.encode(subjectName)});
        ServiceManager.getLogService().develop(TAG, "requestSubjectWeibo: url is =>" + url);
        Requests.getRequest(url, feedback, new PipelineStep[]{new WeiboResponseParser()});
    }
}
