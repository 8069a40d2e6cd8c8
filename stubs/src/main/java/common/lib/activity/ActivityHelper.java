package common.lib.activity;

import android.app.Activity;

/** Stand-in for the maker's page-ready report (a channel page's first data shown), whose log service is not to be had. */
public class ActivityHelper {
    public static void onPageReady(Activity activity) {
    }
}
