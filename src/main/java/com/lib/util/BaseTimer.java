/*
 * Runs a callback once or repeatedly after a delay on the main thread. A delayed postTask sends an
 * empty message to a main-looper handler, which calls the callback and, when repeating, schedules
 * the next round. Each start first resets, so one instance drives one timer at a time.
 */
package com.lib.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lib.service.ServiceManager;

public class BaseTimer {

    public interface TimerCallBack {
        void callback();
    }

    public String tag = "BaseTimer";

    public TimerCallBack callback = null;

    public boolean running = false;

    public boolean repeating = false;

    public long delayMillis = 0;

    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            try {
                if (callback != null) {
                    callback.callback();
                }
                running = false;
                // startTimer resets and clears repeating, so the flag is set back right after to
                // keep the cycle going. running is cleared first and restored by startTimer.
                if (repeating && callback != null) {
                    startTimer(delayMillis, callback);
                    repeating = true;
                }
                super.handleMessage(msg);
            } catch (Exception e) {
                ServiceManager.getLogService().develop(tag, "timerHandler exception: " + e.toString());
            }
        }
    };

    public void startTimer(long delay, TimerCallBack callback) {
        reset();

        running = true;
        this.callback = callback;
        handler.postDelayed(postTask, delay);
    }

    public void reset() {
        running = false;
        repeating = false;
        try {
            handler.removeCallbacks(postTask);
        } catch (Exception e) {
        }
        callback = null;
    }

    public Runnable postTask = new Runnable() {
        @Override
        public void run() {
            handler.sendEmptyMessage(0);
        }
    };

    /**
     * repeating is set after startDelayed because the reset inside it clears the flag.
     */
    public void startRepeating(int delayMillis, TimerCallBack callback) {
        startDelayed(delayMillis, callback);
        repeating = true;
    }

    public void startDelayed(int delayMillis, TimerCallBack callback) {
        reset();

        this.delayMillis = delayMillis;
        running = true;
        this.callback = callback;
        handler.postDelayed(postTask, delayMillis);

    }

    public boolean isRunning() {
        return this.running;
    }
}
