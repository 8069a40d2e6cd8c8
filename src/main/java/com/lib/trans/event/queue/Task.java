/*
 * Base for prioritised units of work held by a TaskPool. Subclasses supply run, inputs, onResult
 * and an optional key. The pool sets the pool reference and a sequence number when the task is
 * added. execute calls run until it returns, asking the RetryPolicy after each timeout or
 * execution failure. finish marks the task done and releases it from its pool.
 */
package com.lib.trans.event.queue;

import app.event.queue.CountRetryPolicy;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

public abstract class Task<I, O> implements Comparable<Task<I, O>> {
    public boolean cancelled = false;
    public Result.ErrorListener errorListener;
    public RetryPolicy retryPolicy;
    public Integer sequence;
    public Object tag;
    public transient TaskPool taskPool;
    public boolean timedOut = false;
    public boolean paused = false;
    public Priority priority = Priority.NORMAL;
    public State state = State.PENDING;

    public enum Priority {
        LOW, NORMAL, HIGH, IMMEDIATE
    }

    public enum State {
        PENDING, EXECUTING, FINISHED
    }

    public abstract O run() throws Exception;

    public Task(Result.ErrorListener listener) {
        this.errorListener = listener;
        // Each task starts with a CountRetryPolicy; after setRetryPolicy(null), the first failure
        // is rethrown.
        setRetryPolicy(new CountRetryPolicy());
    }

    public void setTaskPool(TaskPool pool) {
        this.taskPool = pool;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public abstract void setInputs(I inputs);

    public abstract void onResult(O output);

    public abstract I getInputs();

    public Priority getPriority() {
        return this.priority;
    }

    public RetryPolicy getRetryPolicy() {
        return retryPolicy;
    }

    public abstract String getKey();

    public final int getSequence() {
        // sequence stays null until TaskPool.addTask calls setSequence, so this throws for a task
        // that was never added.
        if (this.sequence != null) {
            return this.sequence.intValue();
        }
        throw new IllegalStateException("getSequence called before setSequence");
    }

    public State getState() {
        return this.state;
    }

    public Object getTag() {
        return this.tag;
    }

    public boolean isCancelled() {
        return this.cancelled;
    }

    public boolean isPaused() {
        return this.paused;
    }

    public boolean isFinished() {
        return State.FINISHED.equals(this.state);
    }

    public boolean isExecuting() {
        return State.EXECUTING.equals(this.state);
    }

    public boolean isPending() {
        return State.PENDING.equals(this.state);
    }

    public boolean isTimedOut() {
        return this.timedOut;
    }

    public void cancel() {
        this.cancelled = true;
    }

    public final Result<O> execute() throws Throwable {
        this.state = State.EXECUTING;
        this.timedOut = false;
        Result<O> result;
        // 失败时由重试策略决定是否重试，否则抛出异常
        while (true) {
            // Example: with a policy that returns twice and then throws, run is called three times
            // and the third failure leaves execute.
            try {
                // Any exception other than TimeoutException or ExecutionException propagates at
                // once with no retry, and state stays EXECUTING.
                result = Result.of(run());
                break;
            } catch (TimeoutException e) {
                // timedOut stays true even if a later retry succeeds, because it is reset only at
                // the start of execute.
                this.timedOut = true;
                handleError(e);
            } catch (ExecutionException e2) {
                // The policy sees the wrapped cause, not the ExecutionException, and the cause is
                // also what gets rethrown.
                handleError(e2.getCause());
            }
        }
        return result;
    }

    public void pause() {
        this.paused = true;
    }

    /**
     * Set when the task's result is handed to onResult.
     */
    public boolean delivered = false;

    public void markDelivered() {
        this.delivered = true;
    }

    public final void setSequence(int seq) {
        this.sequence = Integer.valueOf(seq);
    }

    public void setPriority(Priority priority) {
        this.priority = priority;
    }

    public void finish() {
        // FINISHED is set even without a pool. A pooled task is also removed, which lets the pool
        // promote the next staged task with the same key, and only then is its error listener
        // dropped.
        this.state = State.FINISHED;
        if (this.taskPool != null) {
            this.taskPool.removeTask(this);
            clearErrorListener();
        }
    }

    public void setRetryPolicy(RetryPolicy retryPolicy) {
        this.retryPolicy = retryPolicy;
    }

    public int compareTo(Task<I, O> other) {
        Priority left = getPriority();
        Priority right = other.getPriority();
        // A higher ordinal sorts first: HIGH against NORMAL gives 1 - 2 = -1, so HIGH comes first.
        // Equal priorities fall back to sequence, so 3 - 5 = -2 puts task 3 ahead.
        return left == right ? this.sequence.intValue() - other.sequence.intValue() : right.ordinal() - left.ordinal();
    }

    public void notifyError(Throwable throwable) {
        if (errorListener != null) {
            this.errorListener.onError(throwable);
        }
    }

    private void handleError(Throwable throwable) throws Throwable {
        if (this.retryPolicy != null) {
            this.retryPolicy.retryOrNot(throwable);
        } else {
            throw throwable;
        }
    }

    public void clearErrorListener() {
        this.errorListener = null;
    }
}
