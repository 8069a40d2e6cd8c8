/*
 * Process-wide entry point for background work that owns one WorkExecutor and a WorkMonitor over
 * it. addWork and submitChain wrap event params in EventWork or ChainWork and queue them.
 * cancelWork reaches only work that has already started, because the executor records a worker
 * just before running it.
 */
package j.o.y.a.work;

import com.lib.service.ServiceManager;
import com.lib.trans.event.EventParams;

import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public class WorkController {
	public static String TAG = "WorkController"; 
	public static WorkController instance;
	public WorkExecutor executor;
	public WorkMonitor monitor;
	public LoggingRejectHandler rejectHandler = new LoggingRejectHandler();
	public ThreadFactory threadFactory = Executors.defaultThreadFactory();
	
	public WorkController() {
		// With an unbounded queue the pool never grows past its four core threads, since extra
		// threads are created only when the queue refuses a task; rejection therefore happens only
		// after shutdown.
		executor = new WorkExecutor(4, 8, 1, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), threadFactory, rejectHandler);
		monitor = new WorkMonitor(executor, 2);
	}
	
	public static WorkController getInstance() {
		if (instance == null) {
			synchronized (WorkController.class) {
				if (instance == null) {
					instance = new WorkController();
				}
			}
		}
		return instance;
	}
	
	public void submitChain(EventParams params) {
		executor.execute(new ChainWork(params));
	}
	
	public void shutdown() {
		try {
			// Blocks the calling thread for 30 seconds before shutting down, then 5 more before
			// stopping the monitor; an interrupt during either sleep skips the steps after it.
			Thread.sleep(30 * 1000);
			executor.shutdown();
			Thread.sleep(5 * 1000);
			monitor.stop(); 
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	public synchronized boolean hasActiveWork(){
		return executor.getActiveCount() > 0;	
	}
	
	public void addWork(EventParams params) {
    	ServiceManager.getLogService().develop(TAG, "addWork........");
		executor.execute(new EventWork(params));
    	ServiceManager.getLogService().develop(TAG, "addWork end........");
	}
	
	/**
	 * 取消任务
	 */
	public void cancelWork(EventParams params) {
		executor.cancelWork(params.getEventId());
	}
}
