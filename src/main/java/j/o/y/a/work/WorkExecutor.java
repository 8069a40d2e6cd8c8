/*
 * Thread pool that tracks which workers are currently running so they can be cancelled by ID.
 * beforeExecute runs on the pool thread and records each BaseWorker under its work ID together
 * with that thread, and afterExecute removes it once run returns or throws. cancelWork looks up
 * this map and calls the worker's cancel.
 */
package j.o.y.a.work;

import com.lib.trans.event.work.BaseWorker;

import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class WorkExecutor extends ThreadPoolExecutor {
	public class WorkRecord {
		public Thread thread;
		public BaseWorker worker;
		
		public WorkRecord(Thread thread, BaseWorker worker) {
			this.thread = thread;
			this.worker = worker;
		}
	}
	
	/**
	 * Holds only running work, so queued work cannot be found here yet. ConcurrentHashMap rejects
	 * null keys, so every worker needs a non-null work ID. Two workers with the same ID share one
	 * entry: the later overwrites the earlier, and whichever finishes first removes it.
	 */
	public Map<String, WorkRecord> records = new ConcurrentHashMap<String, WorkRecord>();

    public WorkExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue);
    }

    public WorkExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory);
    }

    public WorkExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue, RejectedExecutionHandler handler) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, handler);
    }

    public WorkExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory, RejectedExecutionHandler handler) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory, handler);
    }
    
    public void cancelWork(String workId) {
    	// IDs that are unknown or already finished are ignored.
    	WorkRecord workRecord = records.get(workId);
    	if (workRecord != null) {
    		workRecord.worker.cancel();
    	}
    }

    @Override
    public void afterExecute(Runnable r, Throwable t) {
        super.afterExecute(r, t);
        if (r instanceof BaseWorker) {
        	BaseWorker work = (BaseWorker)r;
        	records.remove(work.getWorkId());
        }
    }

    @Override
    public void beforeExecute(Thread t, Runnable r) {
        super.beforeExecute(t, r);
        if (r instanceof BaseWorker) {
        	BaseWorker work = (BaseWorker)r;
        	records.put(work.getWorkId(), new WorkRecord(t, work));
        }
    }
}
