/*
 * Keeps the screen on through one wake lock owned by a lazily created singleton. The constructor
 * builds the lock from the application's power service, and setScreenAlwaysOn acquires or releases
 * it.
 */
package app.live.player;

import android.content.Context;
import android.os.PowerManager;

import com.yunos.tv.player.config.OttSystemConfig;
import com.yunos.tv.player.log.SLog;

public class ScreenWakeManager {
    public static final String TAG = "ScreenWakeManager";
    public static ScreenWakeManager instance;
    public PowerManager.WakeLock wakeLock;

    public ScreenWakeManager(){
        try {
            PowerManager powerManager = (PowerManager) OttSystemConfig.getApplication()
                    .getSystemService(Context.POWER_SERVICE);
            // The flags keep the screen fully on, turn it on at acquire time, and keep it lit
            // briefly after release. If creation fails, wakeLock stays null and the other methods
            // do nothing.
            wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE,getClass().getSimpleName());
        } catch (Exception e) {
            SLog.w(TAG,"get wakelock error!");
            e.printStackTrace();
        }
    }

    public static ScreenWakeManager getInstance(){
        if(instance == null){
            instance = new ScreenWakeManager();
        }
        return instance;
    }

    public void releaseWakeLock() {
        try {
            // This held check pairs with the one in acquireWakeLock, so the lock is taken at most
            // once and a single release frees it.
            if (wakeLock != null && wakeLock.isHeld()) {
                wakeLock.release();
            }
        } catch (Exception e) {
        }
    }

    public void acquireWakeLock() {
        try {
            if(wakeLock != null && !wakeLock.isHeld()){
                wakeLock.acquire();
            }
        } catch (Exception e) {
        }
    }

    /****
     * 控制屏幕常亮
     * @param isScreenAlwaysOn
     */
    public void setScreenAlwaysOn(boolean isScreenAlwaysOn) {
        // Logs the held state as false when the wake lock could not be created.
        SLog.d(TAG, "setScreenAlwaysOn " + isScreenAlwaysOn + ",  mWakeLock.isHeld():" + (wakeLock != null && wakeLock.isHeld()));
        if (isScreenAlwaysOn) {
            acquireWakeLock();
        } else {
            releaseWakeLock();
        }
    }
}
