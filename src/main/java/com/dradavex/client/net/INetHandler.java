package com.dradavex.client.net;

/**
 * 网络请求接口，传入请求结果，由调用者去处理域名状态
 */
public interface INetHandler {
    /**
     * 处理请求结果
     *
     * @param requestInfo
     * @param info
     */
    public int handle(RequestInfo requestInfo, ResultInfo info);
}
