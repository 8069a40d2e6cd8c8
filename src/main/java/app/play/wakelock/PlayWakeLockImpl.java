/*
 * Keeps the screen on during playback. acquireWakeLock creates a screen-bright wake lock once,
 * using the Context captured at construction, and acquires it if it is not already held;
 * releaseWakeLock or release lets it go. After release the Context is cleared, so later acquire
 * actions do nothing.
 */
package app.play.wakelock;

import android.content.Context;
import android.os.PowerManager;

import com.hm.playsdk.info.PlayInfoCenter;
import com.hm.playsdk.model.base.IModel;

import app.player.model.PlayController;
import app.play.util.PlayUtil;
import app.timer.mid.MidPlayer;

public class PlayWakeLockImpl implements IModel {

    public PowerManager.WakeLock wakeLock;

    public Context context;
    /**
     * The Context comes from the PlayController present at construction; if there is none, this
     * model never acquires a lock.
     */
    public PlayWakeLockImpl() {
        PlayController playController = PlayInfoCenter.getPlayParams();
        if (playController != null) {
            context = playController.context;
        }
    }

    @Override
    public Object doAction(MidPlayer middle, String name, Object data) {
        if ("acquireWakeLock".equals(name)) {
            PlayUtil.logDebug("BasePlayWakeLockImpl acquireWakeLock!");
            if (context != null) {
                if (wakeLock == null) {
                    PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                    // ON_AFTER_RELEASE keeps the screen on a little longer once the lock is
                    // released, and acquire without a timeout holds the lock until releaseWakeLock
                    // runs.
                    wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "DPA");
                }
                if (wakeLock != null) {
                    if (!wakeLock.isHeld()) {
                        wakeLock.acquire();
                        PlayUtil.logDebug("BasePlayWakeLockImpl WakeLock.acquire()!");
                    }
                }
            }
        } else if ("releaseWakeLock".equals(name)) {
            releaseWakeLock();
        }
        // Every action returns true, whether it was handled or not.
        return true;
    }

    private void releaseWakeLock() {
        PlayUtil.logDebug("BasePlayWakeLockImpl releaseWakeLock!");
        if (wakeLock != null) {
            if (wakeLock.isHeld()) {
                PlayUtil.logDebug("BasePlayWakeLockImpl WakeLock.release()!");
                wakeLock.release();
            }
            // The lock is dropped after release, so the next acquire creates a new one.
            wakeLock = null;
        }
    }

    @Override
    public void release() {
        releaseWakeLock();
        //播放结束释放context
        context = null;
    }
}
