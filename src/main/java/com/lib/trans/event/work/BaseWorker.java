/*
 * A cancellable runnable unit of work that exposes its start time and id.
 */
package com.lib.trans.event.work;

public interface BaseWorker extends Runnable {
	
	boolean cancel();

	long getStartExecuteTime();
	
	String getWorkId();
}
