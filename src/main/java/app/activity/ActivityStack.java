/*
 * Keeps a process-wide, insertion-ordered list of started BaseActivity instances, and treats the
 * last one added as the top. One shared instance is created lazily by getInstance, and add and
 * remove calls keep the list in step with activity lifetimes.
 */
package app.activity;

import com.lib.control.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * @description: 存放已启动的Activity
 **/
public class ActivityStack {
    public static ActivityStack instance;
    public List<BaseActivity> activities = new ArrayList<>();

    public static final synchronized ActivityStack getInstance() {
        if (instance == null) {
            instance = new ActivityStack();
        }
        return instance;
    }

    /**
     * Returns null when the list is empty.
     */
    public BaseActivity getTopActivity() {
        if (activities.size() > 0) {
            return activities.get(activities.size() - 1);
        }
        return null;
    }

    public void addActivity(BaseActivity activity) {
        activities.add(activity);
    }


    public void removeActivity(BaseActivity activity) {
        if (activities.contains(activity)) {
            activities.remove(activity);
        }
    }

    public List<BaseActivity> getActivities() {
        return activities;
    }
}
