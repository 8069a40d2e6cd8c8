/*
 * Wraps a runnable with a priority and, when run, submits it to one of two executors chosen by
 * that priority, keeping the resulting future so cancel can reach the submitted task. Ordering
 * puts lower priority values first and, within one priority, newer objects first. If submission is
 * rejected, the wrapper lowers its own priority and reschedules itself after a delay.
 */
package app.threadpool;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class PriorityRunnableFuture implements Runnable, Comparable<PriorityRunnableFuture>, Future {
	public Runnable task = null;
	public int priority = 0;
	public long createTime = System.currentTimeMillis();
	public volatile boolean cancelled = false;
	/**
	 * Written by run on a scheduling thread and read by cancel on another, so it is volatile.
	 */
	public volatile Future<?> future = null;
	
	/**
	 * @param priority negative values are treated as 0; lower values are ordered first.
	 */
	public PriorityRunnableFuture(Runnable task, int priority){
		this.task = task;
		this.priority = priority < 0 ? 0 : priority;
		this.createTime = System.currentTimeMillis();
	}
	
	@Override
	public int compareTo(PriorityRunnableFuture another) {
        final int val = priority - another.priority ;
        if(val != 0){
            return val;
        }
        // A larger createTime makes this object sort earlier: 100 against 200 gives 100, so the
        // object created at 200 comes first.
        return (int) (another.createTime - createTime);
    }

	@Override
	public boolean cancel(boolean mayInterruptIfRunning) {
		cancelled = true;
		if(future != null) {
			return future.cancel(mayInterruptIfRunning);
		}
		// Cancelling before submission sets the flag, so run later returns without submitting
		// anything.
		return true;
	}

	@Override
	public Object get() throws InterruptedException, ExecutionException {
		throw new RuntimeException("NOT SUPPORT!");
	}

	@Override
	public Object get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
		throw new RuntimeException("NOT SUPPORT!");
	}

	@Override
	public boolean isCancelled() {
		return cancelled;
	}

	@Override
	public boolean isDone() {
		return false;
	}

	@Override
	public void run() {
		try{
			if(cancelled) {
				return;
			}
			// Priorities 0 to 6 go to the primary executor, and higher values go to the secondary
			// one.
			if(priority <= 6) {
				future = TaskExecutors.getPrimaryExecutor().submit(task);
			}else {
				future = TaskExecutors.getSecondaryExecutor().submit(task);
			}
		}catch(RejectedExecutionException ree) {
			// retry later with a lowered priority and a growing delay
			priority+=1;
			// A rejected priority-6 task becomes 7 and is retried after (7+1)*500 = 4000 ms, then
			// on the secondary executor.
			TaskScheduler.schedule(this , (priority+1)*500 , TimeUnit.MILLISECONDS);
		}
	}

}
