package com.yunos.tv.player.callback;

public interface LoadUrlCallbackExt extends LoadUrlCallback {

    /**
     * @param errorCode
     *            错误码
     * @param manifestCode
     *            播放清单错误码
     * @param errorMsg
     *            错误消息
     */
    void onLoadUrlFail(int errorCode, int manifestCode, String errorMsg);
}
