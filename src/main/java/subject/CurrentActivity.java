/*
 * Holds one Activity reference in a lazily created shared instance. getInstance creates the
 * instance through the synchronized ensureInstance on first use. release clears the reference and
 * drops the instance, so the next getInstance starts empty.
 */
package subject;

import android.app.Activity;

public class CurrentActivity {

    private static CurrentActivity instance;
    private Activity activity;

    public static CurrentActivity getInstance() {
        if (instance == null) {
            ensureInstance();
        }
        return instance;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return this.activity;
    }

    public static void release() {
        if (instance != null) {
            instance.clearActivity();
        }
        instance = null;
    }

    private static synchronized void ensureInstance() {
        if (instance == null) {
            instance = new CurrentActivity();
        }
    }

    private void clearActivity() {
        activity = null;
    }
}
