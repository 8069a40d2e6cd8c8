/*
 * Builds the Weibo search request URL for a subject and passes it to getRequest, with
 * WeiboResponseHandler parsing the reply and the given feedback receiving the result.
 */
package subject;

import com.lib.http.BaseHttpRequest;
import com.lib.service.ServiceManager;
import com.lib.trans.event.EventParams;

import java.net.URLEncoder;

public class WeiboRequest extends BaseHttpRequest {

    private static final String TAG = "HttpRequests";

    /**
     * 请求微博信息列表
     *
     * @param subjectName    搜索关键字
     * @param url   请求原始地址
     * @param feedback 反馈
     */
    public static void requestSubjectWeibo(String subjectName, String url, EventParams.IFeedback feedback) {
        // The subject name is URL-encoded with the platform default charset before it becomes the
        // q parameter; the query also asks for 50 results.
        String subject = URLEncoder.encode(subjectName);
        String finalUrl = String.format("%s?source=WEIBO_APP_KEY&count=50&q=%s", url, subject);
        ServiceManager.getLogService().develop(TAG, "requestSubjectWeibo: url is =>" + finalUrl);
        getRequest(finalUrl, feedback, new WeiboResponseHandler());
    }

}
