package app.control;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Process-wide map of page caches (PageHolder) by key: a page record's uuid, or a request's
 * cache key.
 */
public class PageRegistry {

	public static volatile PageRegistry instance;

	public static PageRegistry getInstance() {
		if (instance == null) {
			synchronized (PageRegistry.class) {
				if (instance == null) {
					instance = new PageRegistry();
				}
			}
		}
		return instance;
	}

	public Map<String, PageHolder> holders = new ConcurrentHashMap<String, PageHolder>();

	public void createHolder(String key) {
		holders.put(key, new PageHolder());
	}

	/**
	 * A key seen for the first time gets an empty holder, so callers can store into it at once.
	 */
	public PageHolder getHolder(String key) {
		PageHolder holder = holders.get(key);
		if (holder == null) {
			holder = new PageHolder();
			holders.put(key, holder);
		}
		return holder;
	}

	public void removeHolder(String key) {
		holders.remove(key);
	}
}
