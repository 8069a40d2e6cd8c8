package com.zalmefen.ad.trade;

import android.content.Context;

import com.alimm.xadsdk.base.model.detail.GoodsInfo;

/**
 * Results of addToCartByQrCode arrive through onTradeResultListener and are not returned.
 */
public interface IAdTrade {
    /**
     * 初始化
     *
     * @param context ctx
     */
    void init(Context context);

    /**
     * 扫码后处理
     *
     * @param ctx        ctx
     * @param qrCode     qrcode
     * @param goodsInfo  goodsInfo
     * @param resultListener resultListener
     */
    void addToCartByQrCode(Context ctx, String qrCode, GoodsInfo goodsInfo, onTradeResultListener resultListener);

    /**
     * 令牌计算
     * */
    void authCode(String code);
}
