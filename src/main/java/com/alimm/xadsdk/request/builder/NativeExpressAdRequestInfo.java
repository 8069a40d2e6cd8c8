/*
 * Request data with only a request point string beyond RequestInfo; its setter returns this for
 * chaining.
 */
package com.alimm.xadsdk.request.builder;

public class NativeExpressAdRequestInfo extends RequestInfo {

    public String mRequestPoint; // 请求点位

    public NativeExpressAdRequestInfo setRequestPoint(String requestPoint) {
        mRequestPoint = requestPoint;
        return this;
    }

    public String getRequestPoint() {
        return mRequestPoint;
    }
}
