/*
 * Splash ad request data: request mode, cold start flag, cached list string and connect and read
 * timeouts, each with a non-zero or non-null default. The setters for mode, cache list and both
 * timeouts write the new value to the debug log before storing it and return this for chaining;
 * setColdStart stores without logging. isAsyncMode derives the mode from the stored int.
 */
package com.alimm.xadsdk.request.builder;

import com.alimm.xadsdk.base.utils.LogUtils;

public class SplashAdRequestInfo extends RequestInfo {
    public static final String TAG = SplashAdRequestInfo.class.getSimpleName();
    /**
     * Three named modes; only 0 counts as asynchronous, which is also the default mode.
     */
    public static final int REQUEST_TYPE_ASYNC = 0;
    public static final int REQUEST_TYPE_SYNC_RT = 1;
    public static final int REQUEST_TYPE_SYNC_PRE = 2;
    /**
     * 5 * 1000 gives 5000, the same default for connecting and for reading.
     */
    public static final int DEFAULT_CONNECTION_TIMEOUT = 5 * 1000;
    public static final int DEFAULT_READ_TIMEOUT = 5 * 1000;
    // 请求模式
    public int mRequestType = REQUEST_TYPE_ASYNC;
    // 冷启动标志
    public boolean mIsColdStart = true;
    // 本地缓存列表
    public String mCacheList = "";
    // 网络连接超时时间
    public int mConnectTimeout = DEFAULT_CONNECTION_TIMEOUT;
    // 读取超时时间
    public int mReadTimeout = DEFAULT_READ_TIMEOUT;

    public int getRequestType() {
        return mRequestType;
    }

    /**
     * Any int is stored; a value such as 5 is not rejected and makes isAsyncMode return false.
     */
    public SplashAdRequestInfo setRequestType(int requestType) {
        LogUtils.d(TAG, "setRequestType: requestType = " + requestType);
        mRequestType = requestType;
        return this;
    }

    public boolean isAsyncMode() {
        // For example REQUEST_TYPE_SYNC_RT (1) and REQUEST_TYPE_SYNC_PRE (2) both return false, as
        // does any value other than 0.
        return mRequestType == REQUEST_TYPE_ASYNC;
    }

    public boolean isColdStart() {
        return mIsColdStart;
    }

    public SplashAdRequestInfo setColdStart(boolean isColdStart) {
        mIsColdStart = isColdStart;
        return this;
    }

    public String getCacheList() {
        return mCacheList;
    }

    // 缓存列表
    public SplashAdRequestInfo setCacheList(String cacheList) {
        // The whole list string is logged, so a long list gives a long debug line.
        LogUtils.d(TAG, "setCacheList: cacheList = " + cacheList);
        mCacheList = cacheList;
        return this;
    }

    public int getConnectTimeout() {
        return mConnectTimeout;
    }

    public SplashAdRequestInfo setConnectTimeout(int connectTimeout) {
        // No range check: 0 or a negative timeout is logged and stored as given.
        LogUtils.d(TAG, "setConnectTimeout: connectTimeout = " + connectTimeout);
        mConnectTimeout = connectTimeout;
        return this;
    }

    public int getReadTimeout() {
        return mReadTimeout;
    }

    public SplashAdRequestInfo setReadTimeout(int readTimeout) {
        LogUtils.d(TAG, "setReadTimeout: readTimeout = " + readTimeout);
        mReadTimeout = readTimeout;
        return this;
    }
}
