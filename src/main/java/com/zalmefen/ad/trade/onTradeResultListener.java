package com.zalmefen.ad.trade;

/**
 * The auth callbacks and the trade callbacks come as separate success/failure pairs.
 */
public interface onTradeResultListener {

    /**
     * authCode结果
     *
     * @param authCodeResult allySDK token 回调函数
     */
    void onAuthSuccess(boolean authCodeResult);

    /**
     * authCode结果
     *
     * @param authCodeErr  allySDK  错误code
     * @param errMsg allySDK  错误详细 msg
     */
    void onAuthFailure(
        int authCodeErr,
        String errMsg
    );

    /**
     * 交易结果通知回调
     *
     * @param result 是否加入购物车成功
     */
    void onTradeSuccess(boolean result);

    /**
     * 交易加购失败回调
     *
     * @param result 是否加入购物车成功
     * @param errCode 失败code
     * @param msg    错误信息
     */
    void onTradeFailure(boolean result, int errCode, String msg);

}
