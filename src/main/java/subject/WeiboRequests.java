/*
 * Builds a search URL for a subject and issues a GET request whose response goes to
 * WeiboResponseParser.
 */
package subject;

import com.lib.net.NetRequestManager;
import com.lib.service.ServiceManager;
import com.lib.trans.event.EventParams;
import com.lib.trans.event.task.TransTask;

import java.net.URLEncoder;

public class WeiboRequests extends NetRequestManager {
    private static final String TAG = "HttpRequests";

    public static void requestWeibo(String subject, String url, EventParams.IFeedback feedback) {
        // The subject is URL-encoded with the platform default charset, so "a b" becomes q=a+b;
        // count is fixed at 50.
        url = String.format("%s?source=YOUR_APP_KEY&count=50&q=%s"
                , url, URLEncoder.encode(subject));
        ServiceManager.getLogService().develop(TAG, "requestSubjectWeibo: url is =>" + url);
        getRequest(url, feedback, new TransTask[]{new WeiboResponseParser()});
    }
}
