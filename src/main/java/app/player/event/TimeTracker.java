/*
 * Tracks playback position across ads. onTimeUpdate folds player-reported times into a running
 * total. run, reposted every second on MsgCenter, counts unpaused non-ad ticks that can lift the
 * reported time when the player stalls.
 */
package app.player.event;

import app.player.msg.MsgCenter;
import app.play.util.PlayUtil;

public class TimeTracker implements Runnable{
    public int adTime;
    public int lastTime;
    public volatile boolean paused;
    public volatile boolean stopped;
    public volatile boolean busy;
    public volatile int tickCount;
    public int currentTime;

    public void onTimeUpdate(int currentTime, boolean isAdPlay) {
        this.busy = isAdPlay;
        // A drop of 4 or more to a value of 3 or below counts as a new ad. For example, last 15
        // and now 2 adds 16 to adTime, giving currentTime 18.
        if (lastTime - currentTime >= 4 && currentTime <= 3) {
            //发生广告切换
            adTime = adTime + lastTime + 1;
            PlayUtil.logPlayMessage("last time :" + lastTime + ",current time is " + currentTime + ",set lastAdTime " + adTime);
        }
        this.currentTime = adTime + currentTime;
        //非广告播放阶段
        if (!paused && !isAdPlay && currentTime - lastTime < 1) {
            this.currentTime = Math.max(tickCount, this.currentTime);
            PlayUtil.logPlayMessage("set max time from : " + tickCount + " - " + this.currentTime);
        }
        this.lastTime = currentTime;
    }

    @Override
    public void run() {
        if (stopped) {
            return;
        }
        if (!paused && !busy) {
            tickCount++;;
        }
        // Removing first keeps a single pending callback, so repeated run calls don't multiply the
        // tick rate.
        MsgCenter.getInstance().removeCallbacks(this);
        MsgCenter.getInstance().postDelayed(this, 1000);
    }

    public int getCurrentTime() {
        return currentTime;
    }
}
