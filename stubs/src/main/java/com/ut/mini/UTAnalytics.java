// Stand-in for the maker's analytics SDK (UT), which is not served: its trackers accept hits
// and send nothing.
package com.ut.mini;

public class UTAnalytics {
    private static final UTAnalytics INSTANCE = new UTAnalytics();
    private final UTTracker tracker = new UTTracker();

    public static UTAnalytics getInstance() {
        return INSTANCE;
    }

    public UTTracker getDefaultTracker() {
        return tracker;
    }

    public UTTracker getTrackerByAppkey(String appKey) {
        return tracker;
    }
}
