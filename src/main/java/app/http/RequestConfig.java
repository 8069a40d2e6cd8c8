package app.http;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * One request as UrlConnHttpSender sends it: the url; params, sent as request headers; headers,
 * sent as the form body of a POST; with cacheEnabled a POST sends method as its JSON body
 * instead. A download with logEnabled goes to the app's private file of the download path's
 * name, opened with the mode given as timeout.
 */
public class RequestConfig {

    private String url;
    private Map<String, String> params = new HashMap<>();
    private Map<String, String> headers = new HashMap<>();
    private String method;
    private String contentType;
    private boolean cacheEnabled;
    private boolean logEnabled;
    private Context context;
    private int timeout;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public void setParams(Map<String, String> params) {
        this.params = params == null ? new HashMap<String, String>() : params;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers == null ? new HashMap<String, String>() : headers;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public boolean isCacheEnabled() {
        return cacheEnabled;
    }

    public void setCacheEnabled(boolean cacheEnabled) {
        this.cacheEnabled = cacheEnabled;
    }

    public boolean isLogEnabled() {
        return logEnabled;
    }

    public Context getContext() {
        return context;
    }

    public int getTimeout() {
        return timeout;
    }
}
