/*
 * Fails a preload task that has not finished within five minutes. handler turns timeout into an
 * absolute deadline and starts a Timer that checks it once a second. When the deadline passes, the
 * model is marked failed, the callback gets a timeout status and the task is cancelled, after
 * which the timer stops itself. Calling shutdown before the deadline stops the timer, so no
 * timeout is reported.
 */
package com.belravex.agent.preload.handler;

import com.belravex.agent.preload.PreLoadModel;
import com.belravex.agent.preload.PreLoadStatus;
import com.belravex.log.PreprogressLog;
import com.belravex.preprogress.PreprogressCallback;
import com.belravex.preprogress.PreprogressManagerImpl;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 任务监听定时器设置
 * 
 */
public class TaskTimeOutHandler extends TaskHandler {

	/**
	 * Starts as a duration of 300000 ms (five minutes); handler adds the current time, after which
	 * this field holds the deadline.
	 */
	public long timeout = 300000; //超时时间设置
	public static final long DELAY = 1000;
	public static final long PERIOD = 1000;
	public Timer timer;
	public PreLoadModel preLoadModel;
	public TimerTask timerTask;
	
	public TaskTimeOutHandler(PreLoadModel preLoadModel) {
		this.preLoadModel = preLoadModel;
	}

	private void cancelTimer(){
		PreprogressLog.debug("[ cancelTimer ]cancelTimer begin");
		// Acts only when both the timer and the task exist, and nulls them so a repeated call does
		// nothing.
		if(timer != null && timerTask != null){
			timer.cancel();
			timerTask.cancel();
			timer = null;
			timerTask = null;
		}
		PreprogressLog.debug("[ cancelTimer ] cancelTimer end ");
	}
	
	/**
	 * 超时设置，达到超时时间后执行退出操作
	 * @param model
	 */
	private void taskTimeOutExceptionHandler(PreLoadModel model) {
		PreprogressLog.debug("[ taskTimeOutExceptionHandler ]taskTimeOutExceptionHandlertask " +
				"TimeOut Exception Handler begin ");
		PreprogressCallback callback = model.getCb();
		if(callback != null){
			int taskId = model.getTaskId();
			PreprogressLog.debug("[ taskTimeOutExceptionHandler ] taskTimeOutExceptionHandlertask " +
					"task TimeOut Exception Handler Callback ");
			// The model is marked fail, the callback receives the timeout status for this task id,
			// and the manager then cancels the task.
			model.setTaskStatus("fail");
			callback.onPreprogressEvent(1,
					PreLoadStatus.preloadTimeOut(taskId));
			//异常设置
			PreprogressManagerImpl.getInstance().cancelThisPreLoadTask(taskId, true);
		}else{
			PreprogressLog.error("[ taskTimeOutExceptionHandler ] taskTimeOutExceptionHandlertask" +
					"  task TimeOut Exception Handler callback is null");
		}
		PreprogressLog.debug("[ taskTimeOutExceptionHandler ] " +
				"taskTimeOutExceptionHandlertask TimeOut Exception Handler end ");
	}

	@Override
	public void handler() {
		PreprogressLog.info("[ handler ]TaskTimeOutHandler  Preload task timeout handler begin ");
		if(preLoadModel == null){
			PreprogressLog.error("[ handler ] TaskTimeOutHandler  Preload task timeout " +
					"handler preLoadModel params value is null");
			return;
		}
		timeout += System.currentTimeMillis();
		timer = new Timer();

		timerTask = new TimerTask() {

			@Override
			public void run() {
				if (System.currentTimeMillis() >= timeout) {
					taskTimeOutExceptionHandler(preLoadModel);
					cancelTimer();
				}
			}
		};
		// The first check runs after 1 s and then every 1 s, so the timeout fires on the first
		// check at or after the deadline.
		timer.schedule(timerTask, DELAY, PERIOD);
	}

	@Override
	public void run() {
		// An exception during setup stops any timer already created rather than propagating.
		try {
			handler();
		} catch (Exception e) {
			cancelTimer();
			e.printStackTrace();
		}
	}

	public void shutdown(){
		PreprogressLog.debug("[ shutdown ] shutdown begin ");
		cancelTimer();
		PreprogressLog.debug("[ shutdown ] shutdown end ");
	}
}
