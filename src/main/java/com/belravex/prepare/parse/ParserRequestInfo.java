/*
 * Request descriptor that reports one caller-set URL as both the domain URL and the full request
 * URL; both getters return null until setRequestUrl is called.
 */
package com.belravex.prepare.parse;

import app.net.request2.RequestInfo2;

public class ParserRequestInfo extends RequestInfo2 {
    public String mRequestUrl;

    /**
     * Returns the same value as getRequestUrl, so no separate domain is kept.
     */
    @Override
    public String getRequestDoaminUrl() {
        return mRequestUrl;
    }

    @Override
    public String getRequestUrl() {
        return mRequestUrl;
    }

    public void setRequestUrl(String url) {
        this.mRequestUrl = url;
    }
}
