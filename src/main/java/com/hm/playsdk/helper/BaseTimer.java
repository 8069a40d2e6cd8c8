/*
 * Runs a callback after a delay on the Handler created with the timer, which binds to the creating
 * thread's Looper. A start method posts tickRunnable after the delay, and tickRunnable sends an
 * empty message. handleMessage then runs the callback and, when repeating, schedules the next tick
 * with the stored delay. Every start method calls stop first, which drops any earlier schedule.
 */
package com.hm.playsdk.helper;

import android.os.Handler;
import android.os.Message;

import app.play.util.PlayUtil;

/**
 * <p>Title: Timer</p>
 * <p>Description: Timer定时器类</p>
 */
public class BaseTimer {

    /**
     * 定时器的Tag
     */
    public String tag = "BaseTimer";
    /**
     * 定时结束的回调
     */
    public TimerCallBack callBack = null;
    /**
     * Timer是否启动标记状态
     */
    public boolean running = false;
    /**
     * 是否是可重复的定时器
     */
    public boolean repeating = false;
    /**
     * 定时器的Delay时间
     */
    public long delay = 0;

    /**
     * 定时计时执行的Handler
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                if (callBack != null) {
                    callBack.callback();
                }
                // running is cleared only after the callback returns.
                running = false;
                if (repeating && callBack != null) {
                    startAfter(delay, callBack);
                    repeating = true;
                }
                super.handleMessage(msg);
            } catch (Exception e) {
                PlayUtil.logErrorMessage(tag, "timerHandler exception", e);
            }
        }
    };

    /**
     * 计时执行的过程体
     */
    public Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            // The callback always runs through handleMessage rather than directly in the Runnable.
            handler.sendEmptyMessage(0);
        }
    };

    ///////////////////////////////////////////////////////////////////////////
    // 定时回调接口
    ///////////////////////////////////////////////////////////////////////////

    public interface TimerCallBack {
        void callback();
    }

    /**
     * 停止定时
     */
    public void stop() {
        repeating = false;
        running = false;
        try {
            // This removes only tick posts that have not run yet. A message already sent still
            // reaches handleMessage, but callBack is null and repeating is false by then, so
            // nothing runs.
            handler.removeCallbacks(tickRunnable);
        } catch (Exception ignore) {
        }
        callBack = null;
    }

    /**
     * 开始一次性定时器，这个定时器执行完一次之后就结束了，如果需要多次的，请使用 startRepeating
     *
     * @param timeout  倒计时的总时间
     * @param callBack 定时完成后执行的回调
     */
    public void startDelayed(int timeout, TimerCallBack callBack) {
        stop();
        // delay is written only here; startAfter leaves it unchanged.
        this.delay = timeout;
        this.running = true;
        this.callBack = callBack;
        handler.postDelayed(tickRunnable, timeout);
    }

    /**
     * 启动一次延迟定时器，这个定时器在执行完毕后定时器就关闭了
     *
     * @param timeout  下次执行的时间
     * @param callBack 结束后的回调
     */
    public void startAfter(long timeout, TimerCallBack callBack) {
        stop();
        this.running = true;
        this.callBack = callBack;
        handler.postDelayed(tickRunnable, timeout);
    }

    /**
     * 周期性定时器，这个定时器会定时执行，并不会因为执行完了而关闭掉这个定时器
     *
     * @param timeout  执行时间
     * @param callBack 每次执行完毕后执行的回调
     */
    public void startRepeating(int timeout, TimerCallBack callBack) {
        // Trace for startRepeating(1000, cb): a tick is posted for +1000 and another runs at once.
        // That first tick calls cb, then startAfter's stop removes the +1000 post and re-posts it,
        // so cb runs at about 0, 1000 and 2000 ms.
        startDelayed(timeout, callBack);
        handler.post(tickRunnable);
        // When called on the looper's thread, the posted tick runs only after this returns, so
        // repeating is already true when it is checked.
        repeating = true;
    }
}
