package com.lib.ad.adInterface;

/**
 * <p>
 * Description : <br>
 * 播放事件回调事件
 * 主要用于 回调 自定义播放 广告的逻辑的播放
 */
public interface IAdPlayEventListener {
    /**
     * 播放开始
     */
    void onStart();
    
    /**
     * 播放结束
     */
    void onFinish();
    
    /**
     * 广告跳过
     */
    void onSkip();
    
    /**
     * 播放失败
     */
    void onError();
}
