/*
 * Keeps one Activity reference in a lazily created static holder; release() clears that reference
 * and drops the holder, so the next getInstance() builds a fresh, empty one.
 */
package app.recommend.activity;

import android.app.Activity;

public class ActivityHolder {
    public static ActivityHolder instance = null;

    public Activity activity;

    private void clearActivity() {
        this.activity = null;
    }

    public ActivityHolder() {

    }

    public static ActivityHolder getInstance() {
        // init() repeats this check under the class lock, so two threads racing past it construct
        // only one holder.
        if (instance == null) {
            init();
        }
        return instance;
    }

    public synchronized static void init() {
        if (instance == null) {
            instance = new ActivityHolder();
        }
    }

    public static void release() {
        if (instance != null) {
            instance.clearActivity();
        }

        instance = null;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return this.activity;
    }
}
