// Stand-in for the xadsdk's request options (com.alimm.xadsdk.base.net), which are not served:
// the URL, method, parameters, headers, body and timeouts that the program's builders set and its
// OkHttp adapter reads.
package com.alimm.xadsdk.base.net;

import java.util.HashMap;
import java.util.Map;

public class AdNetworkOptions {
    private String url;
    private String method;
    private Map<String, String> params;
    private Map<String, String> headers = new HashMap<>();
    private String jsonBody;
    private String charset;
    private int connectTimeout;
    private int readTimeout;
    private int retryTimes;
    private boolean autoRedirect;

    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public String getMethod() { return method; }
    public void setMethod(String method) { this.method = method; }
    public Map<String, String> getParams() { return params; }
    public void setParams(Map<String, String> params) { this.params = params; }
    public Map<String, String> getHeaders() { return headers; }
    public void setHeaders(Map<String, String> headers) { this.headers = headers; }
    public void addHeader(String key, String value) { headers.put(key, value); }
    public String getJsonBody() { return jsonBody; }
    public void setJsonBody(String jsonBody) { this.jsonBody = jsonBody; }
    public String getCharset() { return charset; }
    public void setCharset(String charset) { this.charset = charset; }
    public int getConnectTimeout() { return connectTimeout; }
    public void setConnectTimeout(int connectTimeout) { this.connectTimeout = connectTimeout; }
    public int getReadTimeout() { return readTimeout; }
    public void setReadTimeout(int readTimeout) { this.readTimeout = readTimeout; }
    public void setRetryTimes(int retryTimes) { this.retryTimes = retryTimes; }
    public void setAutoRedirect(boolean autoRedirect) { this.autoRedirect = autoRedirect; }
}
