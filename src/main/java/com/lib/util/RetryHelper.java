/*
 * Runs a caller-supplied task on the main thread and runs it again after failures, up to a limit.
 * startRetry stores the callback and posts a message. The handler then calls retryRun with the
 * shared feedback object, and the task must report back through onRetryState. Success resets the
 * count. A failure either schedules another run after retryIntervalMs or, once maxRetryCount
 * failures accumulate, resets the count and calls retryFinished. stopRetry clears the callback,
 * the count and any queued run.
 */
package com.lib.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * @note 帮助类
 */
public class RetryHelper {
    public final int retryMessageWhat = 100;
    public int maxRetryCount = 5;
    public int retryIntervalMs = 3 * 1000;
    /**
     * Counts failures since the last success, start or finish; it is only touched on the main
     * looper's thread.
     */
    public int retryCount;
    public RetryRunnable callback;

    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (retryMessageWhat == msg.what) {
                if (callback!=null) {
                    callback.retryRun(feedback);
                }
            }
        }
    };

    public RetryStateFeedback feedback=new RetryStateFeedback() {
        @Override
        public void onRetryState(boolean isSuccess) {
            // Dropping any queued run first means a task that reports more than once still has at
            // most one run pending.
            handler.removeMessages(retryMessageWhat);

            if (isSuccess) {
                retryCount = 0;
            } else {
                retryCount++;
                // With the defaults (5, 3000 ms), a task that always fails runs 5 times, with four
                // 3-second gaps, and the fifth failure calls retryFinished.
                if (retryCount < maxRetryCount) {
                    handler.sendEmptyMessageDelayed(retryMessageWhat, retryIntervalMs);
                }else {
                    retryCount = 0;
                    if (callback!=null) {
                        callback.retryFinished();
                    }
                }
            }
        }
    };

    public RetryHelper() {
    }

    /**
     * @param trySecond        重试间隔(毫秒)
     * @param maxRetryCount    最大重试次数
     */
    public RetryHelper(int trySecond, int maxRetryCount) {
        // The value goes straight to sendEmptyMessageDelayed, so it is in milliseconds.
        this.retryIntervalMs = trySecond;
        this.maxRetryCount = maxRetryCount;
    }

    public void startRetry(RetryRunnable runnable) {
        if (null == runnable) {
            // 没有可执行任务
            return;
        }
        // Clears the previous callback's queued run and count so they cannot leak into the new
        // task.
        stopRetry();

        callback = runnable;
        // The first run is not delayed, but it still happens later on the main looper, never
        // inside this call.
        handler.sendEmptyMessage(retryMessageWhat);
    }

    public void stopRetry() {
        callback = null;
        retryCount = 0;
        handler.removeMessages(retryMessageWhat);
    }

    public interface RetryRunnable {
        /**
         * 处理逻辑
         */
        void retryRun(RetryStateFeedback connectFeedback);

        /**
         * 重试结束的逻辑
         */
        void retryFinished();
    }

    public interface RetryStateFeedback {

        void onRetryState(boolean isSuccess);
    }
}
