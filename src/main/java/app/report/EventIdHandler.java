/*
 * Collects each distinct log_type value seen in outgoing events while hintEventId is on, and logs
 * the running count when a new one appears.
 */
package app.report;

import com.lib.service.ServiceManager;

import java.util.HashSet;
import java.util.Set;

public class EventIdHandler {
    public static final String EVENT_TAG = "EventIdHandle";
    public static final String LOG_TYPE_KEY = "log_type";
    public static Set<String> eventIds = new HashSet<>();
    public static boolean hintEventId = false;

    public static void recordEventId(String key, String eventId) {
        // Example: with hintEventId on, two calls with ("log_type","click") add one entry and log
        // "count: 1" only once.
        if (hintEventId && LOG_TYPE_KEY.equals(key) && !eventIds.contains(eventId)) {
            eventIds.add(eventId);
            ServiceManager.getLogService().develop(EVENT_TAG, LOG_TYPE_KEY + ": " + eventId + " count: " + eventIds.size());
        }
    }

    public static void dumpEventIds() {
        eventIds.toString();
    }
}
