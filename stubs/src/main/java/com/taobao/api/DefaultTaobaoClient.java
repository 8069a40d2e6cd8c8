// Stand-in for the HTTP client of the Taobao open-platform (TOP) SDK, which is not served. The
// TOP gateway can't be had, so every call fails with an ApiException after the request's own
// parameter check.
package com.taobao.api;

public class DefaultTaobaoClient {
    public DefaultTaobaoClient(String serverUrl, String appKey, String appSecret, String format,
            int connectTimeout, int readTimeout) {
    }

    public void setNeedEnableParser(boolean needEnableParser) {
    }

    public void setIgnoreSSLCheck(boolean ignoreSSLCheck) {
    }

    public void setUseSimplifyJson(boolean useSimplifyJson) {
    }

    public <T extends TaobaoResponse> T execute(BaseTaobaoRequest<T> request) throws ApiException {
        request.check();
        throw new ApiException("no TOP gateway for " + request.getApiMethodName());
    }
}
