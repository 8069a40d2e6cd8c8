/*
 * Counts attempts against a limit and gives the wait before the next one. The wait is 500 ms
 * before any try, then 5000 × 2^(tries−1): 5000, 10000, 20000 ms and so on. The limit is a static
 * field, so setMaxRetryTimes on any instance changes it for every counter. canRetry compares the
 * count against that shared limit.
 */
package app.player.retry;

import android.text.TextUtils;

import com.yunos.tv.player.log.SLog;

public class RetryCounter {
    public static final String LOG_TAG = "RetryCounter";
    public static final int BASE_DELAY_MS = 500;
    public static final int DELAY_UNIT_MS = 5000;
    
    public static int maxRetryTimes = 1;
    public int tryTimes = 0;

    public boolean canRetry() {
        return tryTimes < maxRetryTimes;
    }

    public void recordTry() {
        tryTimes++;
    }

    public int getRetryDelay() {
        if (tryTimes < 1) {
            return BASE_DELAY_MS;
        } else {
            // The double is narrowed to int, so large counts cap at Integer.MAX_VALUE. For
            // example, 20 tries gives about 2.6e9, which becomes the cap.
            return (int) (Math.pow(2, (tryTimes - 1)) * DELAY_UNIT_MS);
        }
    }

    public int getTryTimes() {
        return tryTimes;
    }

    public void reset() {
        tryTimes = 0;
    }

    public String toString() {
        return "RetryCounter: tryTimes=" + tryTimes + " max=" + maxRetryTimes;
    }

    public void setMaxRetryTimes(int maxCount) {
        SLog.i(LOG_TAG, "setMaxRetryTimes " + maxCount);
        // A negative value is ignored and the previous limit stays.
        if (maxCount >= 0) {
            maxRetryTimes = maxCount;
        }
    }

    public void setMaxRetryTimes(String strCount) {
        SLog.i(LOG_TAG, "setMaxRetryTimes " + strCount);
        // Empty or non-digit text falls back to 1. Digit text too large for an int also ends at 1
        // through the catch, e.g. "99999999999".
        if (TextUtils.isEmpty(strCount) || ! TextUtils.isDigitsOnly(strCount)) {
            maxRetryTimes = 1;
        } else {
            try {
                int times = Integer.parseInt(strCount);
                if (times < 0) {
                    times = 0;
                }
                maxRetryTimes = times;
            } catch (Exception e) {
                maxRetryTimes = 1;
            }
        }
    }
}
