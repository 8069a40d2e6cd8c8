/*
 * Measures uptime between checkpoints: logCostTime logs the milliseconds since the last checkpoint
 * under a tag and starts a new interval, and resetTimer starts one without logging. The shared
 * instance holds a single start time for all its callers.
 */
package app.util5;

import android.os.SystemClock;

import com.yunos.tv.player.log.SLog;

public class CostTimer {
    public long startTime;
    public static CostTimer instance;

    public CostTimer() {
        startTime = SystemClock.uptimeMillis();
    }

    public static CostTimer getInstance() {
        if (instance == null) {
            instance = new CostTimer();
        }
        return instance;
    }

    public CostTimer logCostTime(String tag) {
        SLog.i("CostTimeUtil", tag + " cost time: " + (SystemClock.uptimeMillis() - startTime));
        startTime = SystemClock.uptimeMillis();
        return this;
    }

    public CostTimer resetTimer() {
        startTime = SystemClock.uptimeMillis();
        return this;
    }

}
