/*
 * Worker that performs one HTTP request for an event, parses the response and posts either success
 * with data or failure with a message to the main thread. It sets the event status to 1 when it
 * starts and to 2 when it finishes or is cancelled. A cancel that arrives before the end
 * suppresses the feedback but not the request itself.
 */
package j.o.y.a.work;

import android.os.Handler;
import android.os.Looper;

import app.event.http.HttpRequestRunner;
import app.event.http.HttpResult;
import app.event.http.JsonResult;
import app.event.http.NullRunner;

import com.lib.trans.event.EventParams;
import com.lib.trans.event.work.BaseWorker;

public class EventWork implements BaseWorker {
    public static final String TAG = "DefaultWork";
    public EventParams params;
    public static Handler mainHandler = new Handler(Looper.getMainLooper());
    public static final int SUCCESS_CODE = 200;
	public String workId;
	public long executeTime;
	public boolean cancelled = false;
	
	public EventWork(EventParams params) {
		this.params = params;
		this.workId = params.getEventId();
	}
	
	@Override
	public boolean cancel() {
		if (params != null) {
			params.setEventStatus(2);
		}
		cancelled = true;
		return true;
	}

	@Override
	public long getStartExecuteTime() {
		return executeTime;
	}

	@Override
	public String getWorkId() {
		return workId;
	}

	@Override
	public void run() {
		long startTime = System.currentTimeMillis();
		executeTime = startTime;
		if (params != null) {
			params.setEventStatus(1);
		}
		//开始执行
        HttpRequestRunner httpRequestRunner = new HttpRequestRunner();
        HttpResult result = httpRequestRunner.doTask(params.getHttpTaskParams());
        JsonResult presult = null;
        // A non-200 status skips parsing; the status code and message are wrapped in a JsonResult
        // so the success check below handles both paths alike.
        if(result.getStatusCode() != SUCCESS_CODE){
        	//网络请求出错
            presult = new JsonResult();
            presult.statusCode = result.getStatusCode();
            presult.message = result.getMessage();
        } else {
            NullRunner parseTaskRunner = params.getParserTask();
            // The parser's result is cast to JsonResult, and its own statusCode decides success,
            // so a 200 HTTP response can still be reported as a failure.
            presult = (JsonResult)parseTaskRunner.doTask(result);
        }
        if (cancelled) {
        	return;
        }
        params.setEventStatus(2);
        if (SUCCESS_CODE == presult.statusCode){
            mainHandler.post(new FeedbackRunnable(params, true, presult.data));
        } else {
            mainHandler.post(new FeedbackRunnable(params, false, presult.message));
        }
	}

}
