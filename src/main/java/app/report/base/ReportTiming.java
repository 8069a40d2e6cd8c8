package app.report.base;

import java.util.HashMap;
import java.util.Map;

/**
 * Start times in milliseconds keyed by id; a repeated start overwrites the earlier time.
 */
public class ReportTiming extends ReportBase {
    public static Map<String, Long> timers = new HashMap<>();

    public static void startTiming(String id) {
        timers.put(id, System.currentTimeMillis());

    }

    public static void endTiming(String id) {
        // An id never started has no start time, and ending it does nothing.
        Long start = timers.get(id);
        long curTime = System.currentTimeMillis();

        timers.remove(id);
    }
}
