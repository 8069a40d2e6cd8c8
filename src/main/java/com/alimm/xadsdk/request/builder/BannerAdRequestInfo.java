/*
 * Banner ad request data: a request point and a video id kept in public fields, each with a getter
 * and a setter that returns this so calls can be chained.
 */
package com.alimm.xadsdk.request.builder;

public class BannerAdRequestInfo extends RequestInfo {
    public String mRequestPoint; // 请求点位

    public String getVid() {
        return mVid;
    }

    public String getRequestPoint() {
        return mRequestPoint;
    }

    public BannerAdRequestInfo setRequestPoint(String requestPoint) {
        mRequestPoint = requestPoint;
        return this;
    }

    public String mVid;

    public BannerAdRequestInfo setVid(String vid) {
        mVid = vid;
        return this;
    }
}
