package com.dradavex.client.net;

/**
 * 回调监听器
 */
public interface RequestListener {
    /**
     * 执行结果反馈
     *
     * @param resultInfo 请求结果
     */
    public void onFinish(ResultInfo resultInfo);
}
