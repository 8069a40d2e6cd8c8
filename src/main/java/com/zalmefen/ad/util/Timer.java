/*
 * A countdown that starts with `start()`, which schedules a task on a `java.util.Timer` to run
 * every `period` milliseconds with no initial delay. The task runs on that timer's own thread, not
 * the caller's. `pause`, `resume` and `reset` only change the shared `state` or `remaining`, and
 * the task checks `state` on each tick. Example with duration 3: ticks report elapsed 0, 1, 2 and
 * 3. On the fourth tick `remaining` is already 0, so the timer stops and reports completion.
 */
package com.zalmefen.ad.util;

import com.alimm.xadsdk.base.utils.LogUtils;

import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

public class Timer {
    public int duration = 0;
    public int remaining = 0;
    /**
     * Interval between ticks; each tick counts one unit of `duration`.
     */
    public int period = 0;//millis
    public java.util.Timer timer;
    /**
     * Atomic because it is written by the caller and read on the timer thread.
     */
    public AtomicInteger state;
    public EventHandler handler;

    public static String TAG = "XYDTimer";
    public static final int STATE_RESET = -1;
    public static final int STATE_RUNNING = 0;
    public static final int STATE_PAUSED = 1;
    public static final int STATE_STOPPED = 2;

    public interface EventHandler{
        void onTimer(int elapsed);
        void onTimerComplete();
    }

    public Timer(int seconds, int period, EventHandler eventHandler) {
        LogUtils.e(TAG, "duration=("+seconds+")");
        duration = seconds;
        remaining = seconds;
        this.period = period;
        this.handler = eventHandler;
        timer = new java.util.Timer();
        state = new AtomicInteger(STATE_RESET);
    }

    public void pause() {
        LogUtils.e(TAG, "pause");
        state.set(STATE_PAUSED);
    }

    public void reset() {
        LogUtils.e(TAG, "reset");
        state.set(STATE_RESET);
        remaining = duration;
    }

    public void resume() {
        LogUtils.e(TAG, "resume");
        state.set(STATE_RUNNING);
    }

    public void start() {
        LogUtils.e(TAG, "start");
        state.set(STATE_RUNNING);
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                // Paused, reset or stopped ticks still fire but do nothing, so `remaining` is
                // frozen until `resume()`.
                if(state.get() != STATE_RUNNING) {
                    return;
                }

                // Reported before decrementing, so the first tick reports 0 and the last one
                // reports the full duration.
                handler.onTimer(duration - remaining);
                if (remaining > 0) {
                    remaining--;
                } else {
                    // Stop comes before the completion callback, so no further tick can fire while
                    // the handler runs.
                    Timer.this.stop();
                    handler.onTimerComplete();
                }
            }
        };

        timer.scheduleAtFixedRate(timerTask, 0, period);
    }

    public void stop() {
        LogUtils.e(TAG, "stop");
        state.set(STATE_STOPPED);

        if (timer == null) {
            return;
        }
        // Cancelling discards the timer thread, and nulling the field makes repeated `stop()`
        // calls return early.
        timer.purge();
        timer.cancel();
        timer = null;
    }
}
