/*
 * Puts one shared AsyncHttpClient behind three calls. These are a fire-and-forget GET, an exposure
 * ping that also reports stats, and a GET with a 2000 ms timeout and a handler. The user agent is
 * read from DeviceInfo once, when the shared instance is built during class initialization.
 */
package ad.http;

import com.zalmefen.ad.http.async.IResponseHandler;
import com.zalmefen.ad.pojo.AdValue;

import ad.http.request.AsyncHttpClient;
import ad.http.request.RequestParams;
import app.ad.request.DeviceInfo;

public class AdHttpFacade{
    public final static int DEFAULT_TIME_OUT = 2000;
    public AsyncHttpClient client;

    public static AdHttpFacade getInstance() {
        return instance;
    }

    public static AdHttpFacade instance = new AdHttpFacade();
    public AdHttpFacade(){
        client = new AsyncHttpClient();
        client.setUserAgent(DeviceInfo.getUserAgent());
    }

    /**
     * new Http get with default timeout, follow redirects
     * response no callback/handler
     * @param url
     */
    public void get (final String url) {
        // No timeout is set here, so the request uses HttpRequest's 15 second default.
        client.sendGet(url, null, true, null);
    }

    public void expose (String url, String adSeq, String stats, String params, AdValue adValue) {
        client.sendExpose(url, adSeq, stats, params, adValue);
    }

    public void getWithHandler (String url, RequestParams params, IResponseHandler responseHandler) {
        client.sendGetWithTimeout(url, DEFAULT_TIME_OUT ,params, responseHandler);
    }
}
