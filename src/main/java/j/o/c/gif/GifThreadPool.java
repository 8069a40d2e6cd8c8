/*
 * Shares one lazily created thread pool for GIF work. Every method locks on the class, so
 * creation, shutdown and cancel never interleave. shutdown discards the pool, and the next execute
 * builds a new one.
 */
package j.o.c.gif;

import com.lib.service.ServiceManager;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class GifThreadPool {

    public static ThreadPoolExecutor executor;

    public synchronized static void shutdown(){
        if(executor!=null){
            executor.shutdownNow();
        }
        // Clearing the field after shutdownNow lets execute rebuild the pool instead of submitting
        // to a stopped one.
        executor=null;
    }

    public synchronized static void execute(Runnable command){
        // The queue is unbounded, so tasks beyond the three core threads wait in it rather than
        // starting more threads; rejected tasks are only logged.
        if(executor==null){
            // 线程池对拒绝任务的处理策略
            RejectedExecutionHandler handler = new RejectedExecutionHandler() {

                @Override
                public void rejectedExecution(Runnable r, ThreadPoolExecutor e) {
                    ServiceManager.getLogService().publish("gif","rejectedExecution :: "+r);
                }
            };
            // 创建线程池
            executor = new ThreadPoolExecutor(
                    3,                                                        // 线程池的基本大小
                    6,                                                        // 线程池最大线程数
                    60,                                                      // 线程活动保持时间
                    TimeUnit.SECONDS,                       // 线程活动保持时间的单位
                    new LinkedBlockingQueue<Runnable>(),       // 任务队列
                    handler);                                              // 线程池对拒绝任务的处理策略
        }
        executor.execute(command);
    }

    public synchronized static void cancel(Runnable task){
        if(executor != null){
            // Removes the task only while it is still queued; a task that is already running is
            // not stopped.
            executor.remove(task);
        }
    }

}
