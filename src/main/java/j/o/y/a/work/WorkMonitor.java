/*
 * Runnable that logs the watched pool's current and core size, active, completed and total task
 * counts, and shutdown and terminated state every intervalSeconds until stop is called.
 */
package j.o.y.a.work;

import com.lib.service.ServiceManager;

import java.util.concurrent.ThreadPoolExecutor;

public class WorkMonitor implements Runnable {
	public int intervalSeconds;
	
	public ThreadPoolExecutor executor;
	
	public boolean running = true;
	
	public WorkMonitor(ThreadPoolExecutor executor, int intervalSeconds) {
		this.executor = executor;
		this.intervalSeconds = intervalSeconds;
	}
	
	public void stop() {
		running = false;
	}
	
	@Override
	public void run() {
		// stop takes effect only when the loop next checks running, so it can lag by up to one
		// interval; an interrupt during the sleep is printed and the loop continues.
		while (running) {
			ServiceManager.getLogService().develop(
					"WorkMonitor",
					String.format(
							"[monitor] [%d/%d] Active: %d, Completed: %d, Task: %d, isShutdown: %s, isTerminated: %s",
							executor.getPoolSize(),
							executor.getCorePoolSize(), executor
									.getActiveCount(), executor
									.getCompletedTaskCount(), executor
									.getTaskCount(), executor.isShutdown(),
							executor.isTerminated()));
			try {
				Thread.sleep(intervalSeconds * 1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

}
