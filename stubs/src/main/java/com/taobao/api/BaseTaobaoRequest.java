// Stand-in for the base of the Taobao open-platform (TOP) SDK's requests, which is not served:
// each request names its API method, its text parameters (plus the caller's own, udfParams) and
// the response class, and checks its parameters.
package com.taobao.api;

import com.taobao.api.internal.util.TaobaoHashMap;

import java.util.Map;

public abstract class BaseTaobaoRequest<T extends TaobaoResponse> {
    protected TaobaoHashMap udfParams;
    protected Long timestamp;

    public void putOtherTextParam(String key, String value) {
        if (udfParams == null) {
            udfParams = new TaobaoHashMap();
        }
        udfParams.put(key, value);
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    public abstract String getApiMethodName();

    public abstract Map<String, String> getTextParams();

    public abstract Class<T> getResponseClass();

    public abstract void check() throws ApiRuleException;
}
