/*
 * Callback that lets the caller approve a retry by its index and receives begin and end notices.
 */
package com.yunos.tv.player.callback;

/**
 * SDK重试回调接口。<br>
 * 当播放器有重试事件发生时，回调onRetry()接口。<br>
 * 当需要由业务决定是否需要重试时，会先回调onNeedRetry()接口。
 */
public interface RetryEventCallBack {
    /**
     * 重试开始的通知
     */
    public static final int BEGIN = 0;
    /**
     * 重试结束的通知
     */
    public static final int END = 1;

    /**
     * 当需要由业务决定是否需要重试时回调。
     *
     * @return 是否需要重试
     */
    boolean onNeedRetry(int index);

    /**
     * state is one of the constants above, BEGIN (0) or END (1), paired with the same kind of
     * index that onNeedRetry receives.
     */
    void onRetry(int state, int index);
}
