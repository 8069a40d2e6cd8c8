/*
 * Worker that runs a list of pipeline steps one after another on a pool thread and posts the
 * outcome to the main thread. The first step receives the event's inputs, each later step receives
 * the previous step's outputs, and the loop stops at the first step that fails.
 */
package j.o.y.a.work;

import android.os.Handler;
import android.os.Looper;

import com.lib.trans.event.EventParams;
import com.lib.trans.event.work.BaseWorker;

import app.event.http.PipelineStep;

import java.util.List;

public class ChainWork implements BaseWorker {

	public EventParams params;
	public static Handler mainHandler = new Handler(Looper.getMainLooper());
	public boolean success = false;
	public boolean cancelled = false;
	public String workId;
	public long startTime;
	
	public ChainWork(EventParams params) {
		this.params = params;
		this.workId = params.getEventId();
	}
	
	@Override
	public void run() {
		startTime = System.currentTimeMillis();
		List<PipelineStep> steps = params.getTasks();
		Object inData = params.getInputs();
		Object outData = null;
		for (int i=0 ; i<steps.size() ; i++) {
			PipelineStep step = steps.get(i);
			if (i > 0) {
				step.inputs(outData);
			} else {
				step.inputs(inData);
			}
			success = step.doTask();
			// Outputs are read even on failure, so feedback for a failed chain carries the failing
			// step's output. An empty step list posts success false with null data.
			outData = step.outputs();
			if (!success) {
				break;
			}
		}
		// Cancelling does not stop running steps; it only suppresses the main-thread feedback.
		if (cancelled) {
			return;
		}
		mainHandler.post(new FeedbackRunnable(params, success, outData));
	}

	@Override
	public boolean cancel() {
		cancelled = true;
		return true;
	}

	@Override
	public long getStartExecuteTime() {
		return startTime;
	}

	@Override
	public String getWorkId() {
		return workId;
	}

}
