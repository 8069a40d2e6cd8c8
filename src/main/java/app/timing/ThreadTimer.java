/*
 * Measures how long the calling thread has run, in thread CPU milliseconds, minus time since one
 * pause. Call start, optionally pause, then getTimes, and reset before reuse.
 */
package app.timing;

import android.os.SystemClock;

/**
 * 统计线程运行时长
 */
public class ThreadTimer {

    // 开始时间
    public long startTime = 0;
    // 暂停时间
    public long pauseTime = 0;
    // 计算完成
    public boolean finished = false;
    // 是否可以暂停
    public boolean canPause = true;

    public long[] times = new long[]{0, 0};

    // 获得 [运行时长(不含暂停), 暂停时长]
    public long[] getTimes() {
        // The first call turns the stored timestamps into durations and caches them; later calls
        // return the same array until reset. E.g. start at 100, pause at 300, call at 500: pause
        // 200, run 500-100-200=200.
        if (!finished) {
            finished = true;
            if (pauseTime != 0) {
                pauseTime = SystemClock.currentThreadTimeMillis() - pauseTime;
            }
            if (startTime != 0) {
                startTime = SystemClock.currentThreadTimeMillis() - startTime - pauseTime;
            }
            times[0] = startTime;
            times[1] = pauseTime;
        }
        return times;
    }

    // 重置
    public void reset() {
        startTime = 0;
        pauseTime = 0;
        times[0] = 0;
        times[1] = 0;
        canPause = true;
        finished = false;
    }

    // 开始
    public void start() {
        startTime = SystemClock.currentThreadTimeMillis();
    }

    // 暂停
    public void pause() {
        if (canPause) {
            canPause = false;
            pauseTime = SystemClock.currentThreadTimeMillis();
        }
    }
}
