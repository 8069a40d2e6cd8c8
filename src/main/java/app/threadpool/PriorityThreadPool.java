/*
 * Runs tasks on a fixed number of threads, taking queued work from a PriorityBlockingQueue. Work
 * passed to submit is wrapped by newTaskFor in a PriorityFutureTask. The queue then orders those
 * tasks by comparing the runnables or callables they hold.
 */
package app.threadpool;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class PriorityThreadPool extends ThreadPoolExecutor{

	public PriorityThreadPool(int poolSize , ThreadFactory threadFactory) {
		// The queue is unbounded, so the pool never grows past poolSize threads, and queued tasks
		// wait in priority order instead of being rejected.
		super(poolSize ,poolSize, 60 , TimeUnit.SECONDS , new PriorityBlockingQueue<Runnable>() , threadFactory);
	}
	@Override
	public <T> RunnableFuture<T> newTaskFor(Runnable runnable, T value) {
		return new PriorityFutureTask<T>(runnable, value);
	}

	@Override
	public <T> RunnableFuture<T> newTaskFor(Callable<T> callable) {
		return new PriorityFutureTask<T>(callable);
	}
	
	public class PriorityFutureTask<V> extends FutureTask<V> 
	implements Comparable<PriorityFutureTask<V>> {
		/**
		 * Holds the original runnable or callable so that compareTo can delegate to it.
		 */
		public Object task;

	    @SuppressWarnings("unchecked")
		public PriorityFutureTask(Runnable callable, V result) {
	        super(callable, result);
	        this.task = callable;
	    }
	    public PriorityFutureTask(Callable<V> callable) {
	        super(callable);
	        this.task = callable;
	    }
	    
	    @Override
	    @SuppressWarnings("unchecked")
	    public int compareTo(PriorityFutureTask<V> another) {
	        if (this == another) {
	            return 0;
	        }
	        if (null == another) {
	            // A null argument sorts after this task.
	            return -1;
	        }
	        // delegate ordering to the wrapped tasks when they are comparable instances of the same class
	        if(task != null && another.task != null && (task.getClass().equals(another.task.getClass())) && task instanceof Comparable) {
	        	return ((Comparable<Object>)task).compareTo(another.task);
	        }
	        return 0;
	    }

	}
    

}
