/*
 * Main-thread callback that passes a finished work's success flag and data to the event's feedback
 * listener, together with the event type and an empty string; it does nothing when params or the
 * listener is null.
 */
package j.o.y.a.work;

import com.lib.trans.event.EventParams;

public class FeedbackRunnable implements Runnable{
    public EventParams params;
    public boolean success;
    public Object data;

    public FeedbackRunnable(EventParams params, boolean success, Object data) {
        this.params = params;
        this.success = success;
        this.data = data;
    }

    @Override
    public void run() {
        if (params != null && params.getFeedback() != null){
            params.getFeedback().processFeedback(params.getType(), "", success, data);
        }
    }
}
