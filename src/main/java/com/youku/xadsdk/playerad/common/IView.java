/*
 * Declares the minimal view contract: show, release, and react to screen-mode changes.
 */
package com.youku.xadsdk.playerad.common;

public interface IView {
    /**
     * 显示view
     */
    void show();

    /**
     * 释放资源接口
     */
    void release();

    /**
     * 屏幕模式改变
     */
    void onScreenModeChange();
}
