/*
 * Keeps one Activity in a lazily created shared instance, made under the synchronized
 * ensureInstance. release is an instance method: called through getInstance(), it clears the
 * activity and drops the shared instance, so the next getInstance creates a new, empty one.
 */
package subject;

import android.app.Activity;

public class ActivityHolder {

    private static ActivityHolder instance;
    private Activity activity;

    public static ActivityHolder getInstance() {
        if (instance == null) {
            ensureInstance();
        }
        return instance;
    }

    private static synchronized void ensureInstance() {
        if (instance == null) {
            instance = new ActivityHolder();
        }
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return this.activity;
    }

    public void release() {
        if (instance != null) {
            instance.clearActivity();
        }
        instance = null;
    }

    private void clearActivity() {
        activity = null;
    }
}
