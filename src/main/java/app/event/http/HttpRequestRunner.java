package app.event.http;

import com.lib.tc.net.HttpSettings;
import com.lib.tc.net.IHttpRequest;
import com.lib.trans.event.task.HttpTaskParams;

import app.http.RequestConfig;
import app.http.RequestFactory;

/**
 * Sends the request of an HttpTaskParams and gives back its HttpResult (EventWork runs one per
 * event; HttpRequestTask parses its result; DomainHttpTask sends it through the domain client
 * instead). An unknown request type gives null.
 */
public class HttpRequestRunner extends BaseTask<HttpTaskParams, HttpResult> {
    @Override
    public HttpResult doTask(HttpTaskParams params) {
        RequestConfig config = new RequestConfig();
        config.setUrl(params.url);
        config.setContentType(params.contentType);
        config.setHeaders(params.headers);
        config.setParams(params.params);
        HttpSettings settings = new HttpSettings();
        settings.getHelper().setDownloadPath(params.body);
        IHttpRequest request = RequestFactory.create(settings);
        switch (params.requestType) {
            case GET:
                return request.sendGetRequest(config);
            case POST:
                return request.sendPostRequest(config);
            case HTTPS:
                return request.sendHttpsRequest(config);
            case POSTHTTPS:
                return request.sendPostHttpsRequest(config);
            case DOWNLOAD:
                return request.downLoadFileRequest(config);
            default:
                return null;
        }
    }
}
