/*
 * A pipeline step that sends one HTTP request described by the HttpTaskParams given to inputs and
 * exposes the parsed HttpTaskResult through outputs. inputs must come before doTask, and doTask
 * before outputs, the order LinkedWork follows for each step.
 */
package app.event.http;

import com.lib.tc.net.HttpSettings;
import com.lib.tc.net.IHttpRequest;
import com.lib.trans.event.task.HttpTaskParams;

import app.http.RequestFactory;
import app.http.RequestConfig;
import app.event.http.HttpResult;

public class HttpPipelineStep extends PipelineStep {
    public HttpTaskParams params;
    public HttpTaskResult result;

    @Override
    public boolean doTask() {
        RequestConfig requestParams = new RequestConfig();
        // Copies url, content type, headers and request params into the request config.
        requestParams.setUrl(params.url);
        requestParams.setContentType(params.contentType);
        requestParams.setHeaders(params.headers);
        requestParams.setParams(params.params);
        result = new HttpTaskResult();
        HttpSettings settings = new HttpSettings();
        // The params body field is handed to the settings as the download path.
        settings.getHelper().setDownloadPath(params.body);
        IHttpRequest request = RequestFactory.create(settings);
        HttpResult response;
        // The request type picks the send method; any other type leaves response null, and that
        // null is still passed to parse.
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
        result.parse(response);
        // Returns true whatever the response, so a LinkedWork chain goes on to the next step; the
        // outcome is only in the result.
        return true;
    }

    @Override
    public <Params> void inputs(Params input) {
        // Unchecked cast: an input that is not an HttpTaskParams throws ClassCastException here.
        params = (HttpTaskParams) input;
    }

    @Override
    public <TResult> TResult outputs() {
        return (TResult) result;
    }
}
