// Stand-in for the xadsdk ad SDK's base request parameters (com.alimm.xadsdk), which is not
// served: the ad type, extra query parameters, cookie and method flags that the request
// builders read.
package com.alimm.xadsdk.request.builder;

import java.util.HashMap;
import java.util.Map;

public class RequestInfo {
    public int mAdType;
    public boolean mNeedAddCookie;
    public boolean mUsePostMethod;
    public Map<String, String> mExtraParams;

    public int getAdType() {
        return mAdType;
    }

    public RequestInfo setAdType(int adType) {
        mAdType = adType;
        return this;
    }

    public RequestInfo setNeedAddCookie(boolean needAddCookie) {
        mNeedAddCookie = needAddCookie;
        return this;
    }

    public boolean isUsePostMethod() {
        return mUsePostMethod;
    }

    public Map<String, String> getExtraParams() {
        return mExtraParams;
    }

    public RequestInfo addExtraParams(String key, String value) {
        if (mExtraParams == null) {
            mExtraParams = new HashMap<>();
        }
        mExtraParams.put(key, value);
        return this;
    }
}
