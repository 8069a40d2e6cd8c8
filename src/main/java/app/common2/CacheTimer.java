package app.common2;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Remembers, per cache name, when its data was last fetched, so callers can tell whether the
 * cached data is still fresh.
 */
public class CacheTimer {

    public static volatile CacheTimer instance;

    public static CacheTimer getInstance() {
        if (instance == null) {
            synchronized (CacheTimer.class) {
                if (instance == null) {
                    instance = new CacheTimer();
                }
            }
        }
        return instance;
    }

    public Map<String, Long> cacheTimes = new ConcurrentHashMap<String, Long>();

    /**
     * Marks the data under this name as fetched now.
     */
    public void updateCacheTime(String name) {
        cacheTimes.put(name, System.currentTimeMillis());
    }

    /**
     * True while less than the given minutes have passed since the name was last updated; a name
     * never updated (or cleared) is not valid.
     */
    public boolean isValid(String name, int minutes) {
        Long time = cacheTimes.get(name);
        if (time == null) {
            return false;
        }
        return System.currentTimeMillis() - time < minutes * 60 * 1000L;
    }

    public void clearTimer(String name) {
        cacheTimes.remove(name);
    }
}
