/*
 * Request data for a loop ad: style, cid, request point, width and height. Each is a public field
 * with a getter and a setter that returns this for chaining, and until set the ints read 0 and the
 * strings null.
 */
package com.alimm.xadsdk.request.builder;

public class LoopAdRequestInfo extends RequestInfo {
    public int getLoopAdStyle() {
        return mLoopAdStyle;
    }

    public int mLoopAdStyle;
    public String mCid;
    public String mRequestPoint; // 请求点位
    public int mWidth;
    public int mHeight;

    public LoopAdRequestInfo setRequestPoint(String requestPoint) {
        mRequestPoint = requestPoint;
        return this;
    }

    public int getWidth() {
        return mWidth;
    }

    /**
     * Any int is stored as given; width and height have no range check, so 0 or negative values
     * pass through.
     */
    public LoopAdRequestInfo setWidth(int width) {
        mWidth = width;
        return this;
    }

    public int getHeight() {
        return mHeight;
    }

    public LoopAdRequestInfo setHeight(int height) {
        mHeight = height;
        return this;
    }

    public String getCid() {
        return mCid;
    }

    public String getRequestPoint() {
        return mRequestPoint;
    }

    public LoopAdRequestInfo setCid(String cid) {
        mCid = cid;
        return this;
    }

    public LoopAdRequestInfo setLoopAdStyle(int loopAdStyle) {
        mLoopAdStyle = loopAdStyle;
        return this;
    }
}
