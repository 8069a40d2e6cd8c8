/*
 * Runnable that drives one ConfigSource through prepare, load and getConfig. It then passes the
 * load flag and the result to the feedback, with code 0 and an empty message.
 */
package app.bi.dispatch;

import com.bi.config.event.EventParams;

/**
 * 事件分发任务
 */
public class EventDispatchTask implements Runnable {
    public EventParams params;
    public boolean success = false;

    public EventDispatchTask(EventParams params) {
        this.params = params;
    }

    @Override
    public void run() {
        // If params or its source is null, the task ends without calling the feedback.
        if (params == null || params.getConfig() == null) {
            return;
        }
        params.getConfig().prepare(params.getData());
        success = params.getConfig().load();
        Object result = params.getConfig().getConfig();
        if (params.getFeedback() != null) {
            params.getFeedback().processFeedback(0, "", success, result);
        }
    }
}
