package com.lib.ad.adInterface;

import android.view.ViewGroup;

import com.lib.ad.define.AdDefine;

/**
 * <p>
 * Description : <br>
 * 广告操作api
 *
 * @see com.lib.ad.MedusaAdManager
 */
public interface IAdOperation {
    /**
     * 请求广告
     *
     * @param requestInfo     请求所需要的参数对象
     */
    void startAdRequest(AbstractRequestInfo requestInfo, IAdRequestListener iAdRequestCallBack);

    /**
     * Starts the timeout window for a request begun by startAdRequest.
     */
    void startWaitingTimer();

    /**
     * 生命周期回调
     */
    void onPageLifeCircle(AdDefine.PageLifeCircle pageLifeCircle);

    /**
     * 绑定广告view 到某一固定位置，如页面顶部、全屏覆盖。
     *
     * @param parent    广告容器ViewGroup，顶部、根布局
     */
    void bindFixedPositionAdView(ViewGroup parent, IAdView adView);

    /**
     * 播放固定位置的广告
     * @param eventListener 播放事件回调
     */
    void playAd(IAdPlayEventListener eventListener);

    /**
     * 生成广告view ，多用于局部广告
     * @param adTypePositionInfo 广告位置、样式的描述类
     */
    IAdView createAdViewByAdInfo(AdDefine.AdTypePositionInfo adTypePositionInfo);

    /**
     * 检查当前版本有没有支持展示的广告
     */
    boolean checkInWhiteList(Object data);

    /**
     * After release the manager still holds this instance unless it is released through
     * MedusaAdManager.
     */
    void release();

    IAdConfig getAdConfig();
}
