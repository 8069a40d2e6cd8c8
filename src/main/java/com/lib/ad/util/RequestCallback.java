package com.lib.ad.util;

/**
 * 请求回调
 *
 */
public abstract class RequestCallback<AdStruct> {
    /**
     * 请求完成
     *
     * @param succ     是否成功
     * @param adStruct 广告数据
     */
    public abstract void onFinish(final boolean succ, final AdStruct adStruct);

}
