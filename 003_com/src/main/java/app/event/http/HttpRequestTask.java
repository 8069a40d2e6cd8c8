package app.event.http;

import com.lib.tc.net.HttpSettings;
import com.lib.tc.net.IHttpRequest;
import com.lib.trans.event.task.HttpTaskParams;

import app.http.RequestFactory;
import app.http.RequestConfig;
import app.event.http.HttpResult;

public class HttpRequestTask extends BaseTask<HttpTaskParams, HttpTaskResult> {
    @Override
    public HttpTaskResult doTask(HttpTaskParams params) {
        // Copies the task parameters into the request, with cache and timeout set per call.
        RequestConfig requestParams = new RequestConfig();
        requestParams.setUrl(params.url);
        requestParams.setContentType(params.contentType);
        requestParams.setHeaders(params.headers);
        requestParams.setParams(params.params);
        HttpTaskResult taskResult = new HttpTaskResult();
        HttpSettings settings = new HttpSettings();
        settings.getHelper().setDownloadPath(params.body);
        IHttpRequest request = RequestFactory.create(settings);
        HttpResult response;
        // An unknown request type leaves response null, and parse then fails.
        switch (params.requestType) {
            case GET:
                response = request.sendGetRequest(requestParams);
                break;
            case POST:
                response = request.sendPostRequest(requestParams);
                break;
            case HTTPS:
                response = request.sendHttpsRequest(requestParams);
                break;
            case POSTHTTPS:
                response = request.sendPostHttpsRequest(requestParams);
                break;
            case DOWNLOAD:
                response = request.downLoadFileRequest(requestParams);
                break;
            default:
                response = null;
                break;
        }
        taskResult.parse(response);
        return taskResult;
    }
}
