package base.lib.launch;

import android.app.Activity;
import android.os.SystemClock;

import com.lib.service.ServiceManager;

/**
 * 记录启动后首页内容首次就绪的时刻（只记一次）
 */
public class LaunchTracker {

    public static final String TAG = "LaunchTracker";

    public static boolean homeContentReady;

    public static long homeContentReadyTime;

    public static void onHomeContentReady(Activity activity) {
        if (homeContentReady) {
            return;
        }
        homeContentReady = true;
        homeContentReadyTime = SystemClock.elapsedRealtime();
        ServiceManager.getLogService().publish(TAG, "home content ready at " + homeContentReadyTime
                + " in " + (activity != null ? activity.getClass().getSimpleName() : "null"));
    }
}
