package common.lib.activity;

import android.app.Activity;

/**
 * A page's first data is on screen: the activity tells the system it is fully drawn.
 */
public class ActivityHelper {

    public static void onPageReady(Activity activity) {
        if (activity != null) {
            activity.reportFullyDrawn();
        }
    }
}
