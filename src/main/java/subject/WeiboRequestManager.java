package subject;

import com.lib.request.BaseRequestManager;
import com.lib.service.ServiceManager;
import com.lib.trans.event.EventParams;

import java.net.URLEncoder;

public class WeiboRequestManager extends BaseRequestManager {

    private static final String TAG = "HttpRequests";

    public static void requestWeiboSubject(String data, String domain, EventParams.IFeedback feedback) {
        // The query is encoded with the platform default charset; count is fixed at 50 and domain
        // is used as the URL prefix unencoded.
        String rst = String.format("%s?source=%s&count=%s&q=%s", domain, "YOUR_WEIBO_APP_KEY", "50", URLEncoder.encode(data));
        ServiceManager.getLogService().develop(TAG, "requestSubjectWeibo: url is =>" + rst);
        getRequest(rst, feedback, new WeiboResponseParser());
    }

}
