/*
 * Produces accelerating seek steps for PlaySeekBar. Each SkipTicker run advances tickCount,
 * computes a step from a smooth curve and passes it with the direction to the IPerform callback.
 * The ticker is posted through MsgCenter by the constructor and by schedule, and it reposts itself
 * only while running and not armed. consumePosition and restoreState let the caller save and
 * resume the curve between key presses; stop ends ticking.
 */
package com.hm.playsdk.viewModule.info.vod.basic;

import app.player.msg.MsgCenter;

public class Skip {

    public interface IPerform {

        /**
         * 得到快进快退位置步长
         *
         * @param sc
         * @param forwardType
         */
        void perform(long sc, int forwardType);
    }

    public class SkipTicker implements Runnable {

        @Override
        public void run() {
            MsgCenter.getInstance().removeCallbacks(SkipTicker.this);
            mPerformer.perform(computeStep(), mForwardType);
            if (mRunning && !Skip.this.armed)
                MsgCenter.getInstance().postDelayed(SkipTicker.this, TICK_INTERVAL);
        }
    }

    /**
     * The position after t ticks is unit·t − ln(0.04t + 1)·(unit − startOffset)/0.04. With
     * startOffset 0, the gain per tick starts near 0 and approaches unit. The step is the
     * difference from the last truncated position, at least 1. Example with unit 10: tick 10
     * reaches 15.9 and tick 11 reaches 18.8, so the step is (long)(18.8 − 15) = 3.
     */
    private long computeStep() {
        double currentTime = ++tickCount;
        double currentStep = unit * currentTime - Math.log(decayRate * currentTime + 1.0) * (unit - startOffset) / decayRate;
        long step = (long) (currentStep - lastPosition);
        lastPosition = (long) currentStep;
        return step >= 1 ? step : 1;
    }

    public static final long UNIT = 100;
    public static final long MIN_TOTAL = 100;
    public static final long TICK_INTERVAL = 100;
    public static final long LONG_INTERVAL = 500;
    public static final double SMOOTHING_FACTOR = 0.80D;
    public SkipTicker ticker;
    public IPerform mPerformer;
    public double decayRate;
    public long unit;
    public long tickCount;
    public long lastPosition;
    public boolean mRunning;
    public long startOffset = 0;
    public boolean armed;
    //0 快进 1 快退
    public volatile int mForwardType;

    public Skip(IPerform performer, long totalProgress) {
        super();
        // One unit is 1/100 of the total and at least 1; a total of 5400 gives 54, so late steps
        // approach 1% of the total.
        unit = totalProgress / MIN_TOTAL; //取MIN_TOTAL个播放单元
        if (totalProgress < MIN_TOTAL) {
            unit = 1;
        }
        decayRate = 0.04000000000000001;
        tickCount = 0;
        lastPosition = 0;
        mPerformer = performer;
        ticker = new SkipTicker();
        mRunning = true;
        armed = true;
        MsgCenter.getInstance().post(ticker);
    }

    public void setForwardType(int forwardType) {
        mForwardType = forwardType;
    }

    public boolean isArmed() {
        return armed;
    }

    public void arm() {
        armed = true;
    }

    /**
     * Returns the accumulated position and restarts the curve at tick 0.
     */
    public long consumePosition() {
        long lastPos = lastPosition;
        tickCount = lastPosition = 0;
        return lastPos;
    }

    public void schedule() {
        MsgCenter.getInstance().post(ticker);
    }

    public void stop() {
        mRunning = false;
        MsgCenter.getInstance().removeCallbacks(ticker);
    }

    public void restoreState(int keyCount, long sc) {
        tickCount = keyCount;
        lastPosition = sc;
    }

}
