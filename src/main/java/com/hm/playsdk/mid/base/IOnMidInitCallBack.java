package com.hm.playsdk.mid.base;

/**
 * MID平台初始化结果回调
 */
public interface IOnMidInitCallBack {
    /**
     * 播放器内核初始化
     */
    void onInit(boolean enabled);
}
