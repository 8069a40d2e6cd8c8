/*
 * Keeps one shared Activity reference: getInstance lazily creates the holder, and release clears
 * the Activity and drops the holder so the next getInstance starts empty.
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

    /**
     * Rechecks under the class lock so that first callers racing through getInstance build only
     * one holder.
     */
    private static synchronized void ensureInstance() {
        if (instance == null) {
            instance = new ActivityHolder();
        }
    }

    private void clearActivity() {
        this.activity = null;
    }
}
