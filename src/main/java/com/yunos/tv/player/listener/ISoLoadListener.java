package com.yunos.tv.player.listener;

/**
 * Callbacks follow the so library lifecycle: init, download, then loaded or error.
 */
public interface ISoLoadListener {
    /**
     * 开始so下载
     */
    void onDownloadStart();

    /**
     * so下载完成
     *
     * @param result 下载结果
     */
    void onDownloadFinish(boolean result);

    /**
     * 加载成功
     */
    void onLoaded();

    /**
     * 初始化结束,开始so下载
     */
    void onInit();

    /**
     * 加载错误
     *
     * @param error 错误标识
     */
    void onError(int error);
}
