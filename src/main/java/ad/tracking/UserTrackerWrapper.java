/*
 * Wraps an IUserTracker and forwards each track call to it, dropping the call while the wrapped
 * tracker is null; the convenience methods fill in an empty page string and a null args map where
 * the caller leaves them out.
 */
package ad.tracking;

import com.alimm.xadsdk.base.ut.IUserTracker;

import java.util.Map;

/**
 * 对Sdk内置的IUserTracker的包装。
 */
public class UserTrackerWrapper implements IUserTracker {

    /**
     * Public and mutable, so replacing it redirects all later calls.
     */
    public IUserTracker tracker;

    public UserTrackerWrapper(IUserTracker tracker) {
        this.tracker = tracker;
    }

    public void trackEvent(String page, int eventId, String arg1, String arg2, String arg3) {
        this.track(page, eventId, arg1, arg2, arg3, null);
    }

    @Override
    public void track(String page, int eventId, String arg1, String arg2, String arg3, Map<String, String> args) {
        if (tracker != null) {
            tracker.track(page, eventId, arg1, arg2, arg3, args);
        }
    }

    public void trackEventWithMap(int eventId, String arg1, String arg2, String arg3, Map<String, String> args) {
        this.track("", eventId, arg1, arg2, arg3, args);
    }

    public void trackEventSimple(int eventId, String arg1, String arg2, String arg3) {
        this.track("", eventId, arg1, arg2, arg3, null);
    }
}
