/*
 * Extends OttVideoInfo with a DRM token, order status, token validity and an HttpDns host record.
 * It declares its own isLive field, which hides the parent's. The overridden isLive and setLive
 * use this field, so the parent's isLive field keeps its own separate value.
 */
package com.yunos.tv.player.entity;

public class TaotvVideoInfo extends OttVideoInfo {
    public String drmToken;

    public String orderStatus;

    public HttpDns dns;

    public boolean tokenValid;

    public boolean isLive;


    public HttpDns getDns() {
        return dns;
    }

    public String getDrmToken() {
        return drmToken;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public static class HttpDns {
        public String dnsAddress;

        public String tvHost;

        public String method;
    }

    @Override
    public boolean isLive() {
        return isLive;
    }

    public boolean isTokenValid() {
        return tokenValid;
    }

    public void setDns(HttpDns dns) {
        this.dns = dns;
    }

    public void setDrmToken(String drmToken) {
        this.drmToken = drmToken;
    }

    @Override
    public void setLive(boolean isLive) {
        this.isLive = isLive;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public void setTokenValid(boolean tokenValid) {
        this.tokenValid = tokenValid;
    }
}
