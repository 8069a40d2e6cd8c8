/*
 * Creates one AsyncHttpTask per call and starts it with this client's user agent. sendGet and
 * sendGetWithTimeout pass the client's requestHeaders map itself to every task, so headers added
 * to it apply to all later requests. sendExpose uses a fresh empty map instead. A null
 * RequestParams is replaced by an empty one.
 */
package ad.http.request;

import com.alimm.xadsdk.base.utils.LogUtils;
import com.zalmefen.ad.http.async.IResponseHandler;
import com.zalmefen.ad.pojo.AdValue;

import app.ad.stats.AdStatsReporter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AsyncHttpClient {

    public static final String TAG = "AsyncHttpClient";

    public String userAgent = "";

    public Map<String, List<Object>> requestHeaders = new HashMap<>();

    public void setUserAgent(final String userAgent) {
        this.userAgent = userAgent;
    }

    /**
     * send a get request
     * @param url
     * @param requestParams
     * @param followRedirects
     * @param handler
     */
    public void sendGet(String url, RequestParams requestParams, boolean followRedirects, IResponseHandler handler) {
        if (requestParams == null) {
            requestParams = new RequestParams();
        }

        AsyncHttpTask task = new AsyncHttpTask(url, requestParams, userAgent , requestHeaders ,  handler);
        task.setFollowRedirects(followRedirects);
        task.execute();
    }

    public void sendExpose(String url, final String sequence, final String index, final String uuid, final AdValue adValue) {
        // The ad value is reported before the request starts. The handler below reports again with
        // the HTTP or exception status code, so each exposure gives two reports whether it
        // succeeds or fails.
        AdStatsReporter.reportAdValue(adValue, sequence, index, uuid);
        // This constructor turns redirects on and sets no timeout, so the 15 second default
        // applies.
        new AsyncHttpTask(url, userAgent, new IResponseHandler() {
            @Override
            public void onFailure(int statusCode, String message) {
                LogUtils.d(TAG, "expose:onFailure: statusCode = " + statusCode + ";url = " + url);
                AdStatsReporter.reportAdvVal(adValue, url, sequence, statusCode, index, uuid);
            }

            @Override
            public void onSuccess(int statusCode, String message) {
                LogUtils.d(TAG, "expose:onSuccess: statusCode = " + statusCode + ";url = " + url);
                AdStatsReporter.reportAdvVal(adValue, url, sequence, statusCode, index, uuid);
            }
        }).execute();
    }

    public void sendGetWithTimeout(String url, int timeout, RequestParams requestParams, IResponseHandler handler) {
        if (requestParams == null) {
            requestParams = new RequestParams();
        }
        AsyncHttpTask task = new AsyncHttpTask(url, requestParams, userAgent , requestHeaders ,  handler);
        // HttpRequest.setTimeout ignores zero or less, which leaves the 15 second default in
        // place.
        task.setTimeout(timeout);
        task.execute();
    }


}
