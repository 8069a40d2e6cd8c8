package com.lib.ad.adInterface;

/**
 * <p>
 * Description : <br>
 * 广告请求/接口
 * 方案：各个广告场景自己定义具体业务逻辑
 */

public interface IAdRequest {
    /**
     * 1、写各个广告场景自己的请求过程
     * 2、参数最少
     * 3、可直接定义 请求的响应的callback回调
     *
     * @param requestInfo 各个广告场景自己定义的参数，校验
     */
    boolean executeRequest(AbstractRequestInfo requestInfo, IAdRequestListener callBack);

    /**
     * 等待时间，如果时间事件内 没收到 数据，返回超时回调
     */
    void triggerWaitingTimer(int time);

    /**
     * 释放
     */
    void release();
}
