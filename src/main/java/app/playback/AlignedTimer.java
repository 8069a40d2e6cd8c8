/*
 * Runs one shared repeating timer whose first firing lands 30 seconds before the next multiple of
 * refreshIntervalSeconds in epoch time, with later firings one full interval apart. startTimer
 * puts the first delay in secondsToNextRefresh and schedules with alignment on. Each callback
 * turns alignment off, shows the time tip and reschedules, so every later delay is the plain
 * interval. stopTimer cancels and drops the timer and hides the tip.
 */
package app.playback;

import com.hm.playsdk.helper.BaseTimer;
import com.lib.service.ServiceManager;

import app.play.view.PlayTips;

/**
 * 按照系统时间的整点和半点刷新的定时器
 * 首次延时：获取当前时间戳（秒），对1800求余，用1800减去这个余数，再减去30秒；之后每1800秒触发一次
 */
public class AlignedTimer {
    public static volatile AlignedTimer instance;

    public BaseTimer timer;

    public boolean alignToInterval;

    public int refreshIntervalSeconds = 30 * 60;

    public long timerDelayMillis;

    public static long secondsToNextRefresh;

    public AlignedTimer() {
        timer = new BaseTimer();
        alignToInterval = true;
    }


    public static AlignedTimer getInstance() {
        if(instance == null) {
            synchronized (AlignedTimer.class) {
                if(instance == null) {
                    instance = new AlignedTimer();
                }
            }
        }
        return instance;
    }

    public void startTimer() {
        alignToInterval = true;
        long millis = ServiceManager.getTimeService().getMillis();
        // Example: at 3700 s, 3700 % 1800 = 100, so the delay is 1800 - 100 - 30 = 1670 s, and the
        // timer fires at 5370 s, 30 s before 5400.
        secondsToNextRefresh = refreshIntervalSeconds - (millis / 1000 % refreshIntervalSeconds) - 30;
        scheduleTimer(true);
    }


    public void stopTimer(){
        if(timer != null) {
            timer.stop();
            timer = null;
        }
        PlayTips.showTime(false,8);
    }

    /**
     * Stops any running timer first so only one callback chain is live; passing false only stops
     * it. A timer nulled by stopTimer is created again here.
     */
    private void scheduleTimer(boolean delayed) {
        if(timer != null) {
            timer.stop();
        }

        if(delayed) {
            timerDelayMillis = alignToInterval ? secondsToNextRefresh * 1000L : refreshIntervalSeconds * 1000;
            if(timer == null) {
                timer = new BaseTimer();
            }
            timer.startDelayed((int) timerDelayMillis, new BaseTimer.TimerCallBack(){
                @Override
                public void callback() {
                    setAlignToInterval(AlignedTimer.this, false);
                    PlayTips.showTime(true,8);
                    setTimerEnabled(AlignedTimer.this, true);
                }
            });
        }
    }

    public static boolean setAlignToInterval(AlignedTimer alignedTimer, boolean alignToInterval) {
      return alignedTimer.alignToInterval = alignToInterval;
    }

    public static void setTimerEnabled(AlignedTimer alignedTimer, boolean enabled) {
     alignedTimer.scheduleTimer(enabled);
    }
}
