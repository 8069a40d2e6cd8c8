/*
 * Keeps one shared timer that posts a SCHEDULE message to BIQueueManager at once and then every
 * scheduleIntervalMs. start cancels any earlier timer before creating a new one, so repeated calls
 * leave a single timer, and stop cancels both timer and task. dispatching is true only while the
 * timer task enqueues, and CleanupTask checks it to skip its trim.
 */
package app.bi.queue.task;

import com.bi.server.queue.Message;

import app.bi.BiManager;
import j.i.d.config.BIConfig2;
import app.queue.BIQueueManager;

import java.util.Timer;
import java.util.TimerTask;

public class ScheduleManager {

    public static ScheduleManager instance;
    public boolean running = false;
    public boolean dispatching = false;
    public Timer timer = null;
    public TimerTask timerTask = null;
    public final static String TAG = "ScheduleManager";

    public static ScheduleManager getInstance() {
        if (instance == null) {
            synchronized (ScheduleManager.class) {
                if (instance == null) {
                    instance = new ScheduleManager();
                }
            }
        }
        return instance;
    }

    public boolean isRunning() {
        return running;
    }

    public synchronized void start() {
        stop();
        running = true;
        BIConfig2 config = BiManager.getInstance().getConfig();
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // The flag covers only the enqueue call, not the later handling of the message.
                dispatching = true;
                Message message = new Message();
                message.messageType = Message.MessageType.SCHEDULE;
                BIQueueManager.getInstance().enqueue(message);
                dispatching = false;
            }
        };
        // A delay of 0 makes the first batch check run as soon as start is called.
        timer.schedule(timerTask, 0, config.scheduleIntervalMs);
    }

    public void stop() {
        running = false;
        if (timer != null) {
            // A cancelled Timer cannot schedule again, which is why start builds a new one each
            // time.
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    public boolean isDispatching() {
        return dispatching;
    }
}
