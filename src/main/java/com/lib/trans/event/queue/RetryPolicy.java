/*
 * Called after a failure: returning lets Task.execute run again, and throwing ends execute with
 * that throwable.
 */
package com.lib.trans.event.queue;

public interface RetryPolicy {
    void retryOrNot(Throwable throwable) throws Throwable;
}
