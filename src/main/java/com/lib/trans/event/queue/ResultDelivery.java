/*
 * Hands a task's result or error back to its consumer, with a variant that also takes a Runnable.
 */
package com.lib.trans.event.queue;

public interface ResultDelivery {
    public void postResult(final Task<?, ?> task, Result<?> result);

    public void postResult(final Task<?, ?> task, Result<?> result, Runnable runnable);

    public void postError(final Task<?, ?> task, Throwable error);
}
