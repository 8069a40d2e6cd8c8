/*
 * Callbacks a network request implementation reports through: onStep for each intermediate step
 * with its request and result, onFinish with the result.
 */
package com.bi.domain.client.net;

import app.net.request2.RequestInfo2;
import app.net.request2.ResultInfo2;

/**
 * 
 * 网络请求实现者需要实现的监听器
 * 
 */
public interface IRequestListener {
    void onStep(String method, String attr, int num, long hash, RequestInfo2 info, ResultInfo2 result);

    void onFinish(ResultInfo2 result);
}
