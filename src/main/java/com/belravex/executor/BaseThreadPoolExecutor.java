/*
 * A ThreadPoolExecutor subclass that logs the active-thread count and queue length around every
 * task, and logs its sizes when built with a rejection handler. The four constructors match
 * ThreadPoolExecutor's own signatures. BaseExecutorService uses the handler-taking one with values
 * from BaseThreadPoolExecutorConfiguration. Every other override passes straight to the
 * superclass, so scheduling, queuing and rejection follow standard ThreadPoolExecutor rules.
 */
package com.belravex.executor;

import com.belravex.log.MidPlayerLog;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class BaseThreadPoolExecutor extends ThreadPoolExecutor {

    public static final String TAG = BaseThreadPoolExecutor.class.getSimpleName();

    public BaseThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue);
    }

    public BaseThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory);
    }

    /**
     * This is the only constructor that logs, and it is the one BaseExecutorService calls, so each
     * creation of the shared mini pool leaves one log line with its sizes.
     */
    public BaseThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue, RejectedExecutionHandler handler) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, handler);
        MidPlayerLog.d(TAG, "BaseThreadPoolExecutor", "[ BaseThreadPoolExecutor ]corePoolSize=" + corePoolSize + "maximumPoolSize=" + maximumPoolSize + "keepAliveTime=" + keepAliveTime);
    }

    public BaseThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory, RejectedExecutionHandler handler) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory, handler);
    }

    /**
     * Runs on the worker thread after each task ends, with t holding the exception that ended it
     * or null. The worker still counts as active here, so a lone task logs thread size 1.
     */
    @Override
    public void afterExecute(Runnable r, Throwable t) {
        super.afterExecute(r, t);
        MidPlayerLog.d(TAG, "afterExecute", "[ afterExecute ]afterExecute \nthread size = " + getActiveCount() + "\nqueue size=" + getQueue().size());
    }

    /**
     * With true, core threads also exit after staying idle for the keep-alive time, which defaults
     * to 60000 ms, so an idle pool can shrink to zero threads.
     */
    @Override
    public void allowCoreThreadTimeOut(boolean value) {
        super.allowCoreThreadTimeOut(value);
    }

    @Override
    public boolean allowsCoreThreadTimeOut() {
        return super.allowsCoreThreadTimeOut();
    }

    /**
     * Only meaningful after shutdown or shutdownNow; returns false if the timeout passes while
     * tasks are still running.
     */
    @Override
    public boolean awaitTermination(long timeout, TimeUnit unit) throws InterruptedException {
        return super.awaitTermination(timeout, unit);
    }

    /**
     * Runs on the worker thread just before the task starts. The task has already left the queue,
     * so queue size counts only tasks still waiting.
     */
    @Override
    public void beforeExecute(Thread t, Runnable r) {
        super.beforeExecute(t, r);
        MidPlayerLog.d(TAG, "[ beforeExecute ]beforeExecute \nthread size = " + getActiveCount() + "\nqueue size=" + getQueue().size());
    }

    /**
     * Standard order applies: new threads up to the core size, then the queue, then extra threads
     * up to the maximum, then the rejection handler. With the default configuration, the 81st task
     * submitted while 80 are in flight (16 running plus 64 queued) runs on the calling thread.
     */
    @Override
    public void execute(Runnable command) {
        super.execute(command);
    }

    @Override
    public void finalize() {
        super.finalize();
    }

    @Override
    public int getActiveCount() {
        return super.getActiveCount();
    }

    @Override
    public long getCompletedTaskCount() {
        return super.getCompletedTaskCount();
    }

    @Override
    public int getCorePoolSize() {
        return super.getCorePoolSize();
    }

    @Override
    public long getKeepAliveTime(TimeUnit unit) {
        return super.getKeepAliveTime(unit);
    }

    @Override
    public int getLargestPoolSize() {
        return super.getLargestPoolSize();
    }

    @Override
    public int getMaximumPoolSize() {
        return super.getMaximumPoolSize();
    }

    @Override
    public int getPoolSize() {
        return super.getPoolSize();
    }

    @Override
    public BlockingQueue<Runnable> getQueue() {
        return super.getQueue();
    }

    @Override
    public RejectedExecutionHandler getRejectedExecutionHandler() {
        return super.getRejectedExecutionHandler();
    }

    @Override
    public long getTaskCount() {
        return super.getTaskCount();
    }

    @Override
    public ThreadFactory getThreadFactory() {
        return super.getThreadFactory();
    }

    @Override
    public boolean isShutdown() {
        return super.isShutdown();
    }

    @Override
    public boolean isTerminated() {
        return super.isTerminated();
    }

    @Override
    public boolean isTerminating() {
        return super.isTerminating();
    }

    /**
     * Returns how many core threads this call started, 0 if all were already running.
     */
    @Override
    public int prestartAllCoreThreads() {
        return super.prestartAllCoreThreads();
    }

    @Override
    public boolean prestartCoreThread() {
        return super.prestartCoreThread();
    }

    /**
     * Removes cancelled Future tasks that are still sitting in the queue.
     */
    @Override
    public void purge() {
        super.purge();
    }

    /**
     * Only a task still waiting in the queue can be removed. Work passed to submit is wrapped in a
     * FutureTask, so the original Runnable will not match.
     */
    @Override
    public boolean remove(Runnable task) {
        return super.remove(task);
    }

    /**
     * Raising the core size can start new threads at once for tasks already queued.
     */
    @Override
    public void setCorePoolSize(int corePoolSize) {
        super.setCorePoolSize(corePoolSize);
    }

    @Override
    public void setKeepAliveTime(long time, TimeUnit unit) {
        super.setKeepAliveTime(time, unit);
    }

    /**
     * ThreadPoolExecutor rejects a value below the core size with IllegalArgumentException.
     * Surplus threads stop when they next become idle.
     */
    @Override
    public void setMaximumPoolSize(int maximumPoolSize) {
        super.setMaximumPoolSize(maximumPoolSize);
    }

    @Override
    public void setRejectedExecutionHandler(RejectedExecutionHandler handler) {
        super.setRejectedExecutionHandler(handler);
    }

    @Override
    public void setThreadFactory(ThreadFactory threadFactory) {
        super.setThreadFactory(threadFactory);
    }

    @Override
    public void shutdown() {
        super.shutdown();
    }

    /**
     * Returns the queued tasks that never started; running tasks are only interrupted.
     */
    @Override
    public List<Runnable> shutdownNow() {
        return super.shutdownNow();
    }

    /**
     * Called once, after the pool has shut down and every worker has exited.
     */
    @Override
    public void terminated() {
        super.terminated();
    }

    @Override
    public String toString() {
        return super.toString();
    }

}
