/*
 * Holds the six arguments that ThreadPoolExecutor's handler-taking constructor needs. The nested
 * Builder is filled from ThreadPoolUtil defaults, each setter overrides one field and returns the
 * builder for chaining, and build copies the fields into a new configuration. BaseExecutorService
 * reads the public fields of the result directly.
 */
package com.belravex.executor;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class BaseThreadPoolExecutorConfiguration {
    /**
     * 核心线程池大小
     */
    public int corePoolSize;
    /**
     * 最大线程池大小
     */
    public int maximumPoolSize;
    /**
     * 闲置线程存活时间
     */
    public long keepAliveTime;
    /**
     * 时间单位
     */
    public TimeUnit unit;
    /**
     * 任务队列
     */
    public BlockingQueue<Runnable> workQueue;
    /**
     * 拒绝执行任务的处理器
     */
    public RejectedExecutionHandler handler;

    /**
     * Leaves every field at zero or null. ThreadPoolExecutor throws if these go in unchanged, so
     * this instance must be filled before use.
     */
    public BaseThreadPoolExecutorConfiguration() {
    }

    /**
     * Field copies are references, so two configurations built from one builder share the same
     * workQueue and handler objects.
     */
    public BaseThreadPoolExecutorConfiguration(Builder builder) {
        corePoolSize = builder.corePoolSize;
        maximumPoolSize = builder.maximumPoolSize;
        keepAliveTime = builder.keepAliveTime;
        unit = builder.unit;
        workQueue = builder.workQueue;
        handler = builder.handler;
    }

    public static class Builder {
        /**
         * 核心线程池大小
         */
        public int corePoolSize;
        /**
         * 最大线程池大小
         */
        public int maximumPoolSize;
        /**
         * 闲置线程存活时间
         */
        public long keepAliveTime;
        /**
         * 时间单位
         */
        public TimeUnit unit;
        /**
         * 任务队列
         */
        public BlockingQueue<Runnable> workQueue;
        /**
         * 拒绝执行任务的处理器
         */
        public RejectedExecutionHandler handler;

        /**
         * Example with these defaults: threads grow past 8 only after 64 tasks are waiting, and a
         * further 8 threads bring the pool to 16.
         */
        public Builder() {
            this.corePoolSize = ThreadPoolUtil.getCorePoolSize();
            this.maximumPoolSize = ThreadPoolUtil.getMaxMumPoolSize();
            this.keepAliveTime = ThreadPoolUtil.keepAliveTime();
            this.unit = TimeUnit.MILLISECONDS;
            this.workQueue = new LinkedBlockingQueue<>(ThreadPoolUtil.queueMumSize());
            this.handler = new ThreadPoolExecutor.CallerRunsPolicy();
        }

        public Builder corePoolSize(int corePoolSize) {
            this.corePoolSize = corePoolSize;
            return this;
        }

        public Builder maximumPoolSize(int maximumPoolSize) {
            this.maximumPoolSize = maximumPoolSize;
            return this;
        }

        public Builder keepAliveTime(long keepAliveTime) {
            this.keepAliveTime = keepAliveTime;
            return this;
        }

        /**
         * The unit scales keepAliveTime, so changing only the unit reinterprets the default 60000,
         * for example as 60000 seconds with TimeUnit.SECONDS.
         */
        public Builder unit(TimeUnit unit) {
            this.unit = unit;
            return this;
        }

        /**
         * Replaces the 64-capacity default queue. An unbounded queue here means the pool never
         * grows past corePoolSize.
         */
        public Builder workQueue(BlockingQueue<Runnable> workQueue) {
            this.workQueue = workQueue;
            return this;
        }

        public Builder handler(RejectedExecutionHandler handler) {
            this.handler = handler;
            return this;
        }

        /**
         * Each call returns a new configuration, but the queue and handler objects it holds are
         * shared.
         */
        public BaseThreadPoolExecutorConfiguration build() {
            return new BaseThreadPoolExecutorConfiguration(this);
        }
    }
}
