/*
 * Request data with one URL string, set through a setter that returns this for chaining.
 */
package com.alimm.xadsdk.request.builder;

public class CommonAdRequestInfo extends RequestInfo {
    public String mUrl;

    public String getUrl() {
        return mUrl;
    }

    public CommonAdRequestInfo setUrl(String url) {
        mUrl = url;
        return this;
    }
}
