/*
 * Holds BIConstants.BIRecord objects in memory, grouped into one list per key inside a single
 * HashMap, and reached through a lazily created shared instance; callers append, count, fetch and
 * remove records by key.
 */
package bi.storage;

import com.bi.server.db.BIConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BiMemoryCache {

    public static BiMemoryCache instance;

    public Map<String, List<BIConstants.BIRecord>> cache;

    public BiMemoryCache() {
        cache = new HashMap<>();
    }

    public static BiMemoryCache getInstance() {
        if (instance == null) {
            instance = new BiMemoryCache();
        }
        return instance;
    }

    /**
     * The first value for a key creates its list, and later values append in call order, so adding
     * twice under one key gives a size of 2.
     */
    public void addValue(String key, String value) {
        BIConstants.BIRecord record = new BIConstants.BIRecord(key, value);
        if (cache.containsKey(key)) {
            List<BIConstants.BIRecord> values = cache.get(key);
            values.add(record);
        } else {
            List<BIConstants.BIRecord> values = new ArrayList<>();
            values.add(record);
            cache.put(key, values);
        }
    }

    public void removeKey(String key) {
        cache.remove(key);
    }

    public int sizeOf(String key) {
        if (cache.containsKey(key)) {
            return cache.get(key).size();
        }
        return 0;
    }

    /**
     * Hands back the stored list itself, so a caller's changes reach the cache; an absent key
     * gives null, not an empty list.
     */
    public List<BIConstants.BIRecord> getValues(String key) {
        if (cache.containsKey(key)) {
            return cache.get(key);
        }
        return null;
    }

    public void clear() {
        cache.clear();
    }
}
