/*
 * Rejection policy for the work pool that only writes a developer log line naming the task; the
 * rejected task never runs and no exception reaches the caller of execute.
 */
package j.o.y.a.work;

import com.lib.service.ServiceManager;

import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;

public class LoggingRejectHandler implements RejectedExecutionHandler {
	public static final String TAG = LoggingRejectHandler.class.getName();
    @Override
    public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
        String message = r.toString() + " is rejected";
        ServiceManager.getLogService().develop(TAG, message);
    }
}
