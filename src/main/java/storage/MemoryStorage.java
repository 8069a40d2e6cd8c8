package storage;

import com.lib.tc.storage.BaseStorage;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Process-wide key/value store held only in memory; its contents are lost when the process ends.
 */
public class MemoryStorage implements BaseStorage{
	public static MemoryStorage instance;
	public Map<String, Object> values;
	
	/**
	 * Lazy singleton made under the class lock, as the main thread and the start's worker threads
	 * make their first calls at once and a second instance would lose what was saved in the first;
	 * the backing ConcurrentHashMap is what makes concurrent reads and writes to values possible.
	 */
	public static synchronized MemoryStorage getInstance() {
		if (instance == null) {
			instance = new MemoryStorage();
		}
			
		return instance;
	}
	
	public MemoryStorage() {
		values = new ConcurrentHashMap<String, Object>();
	}
	
	@Override
	public boolean clean() {
		values.clear();
		return true;
	}

	@Override
	public boolean clearValue(String key) {
		if (key == null) {
			return true;
		}
		values.remove(key);
		return true;
	}

	@Override
	public Object getValue(String key) {
		if (key == null) {
			return null;
		}
		
		return values.get(key);
	}

	@Override
	public boolean saveData(String key, Object value) {
		if (key == null) {
			return false;
		}
		
		// A null value deletes the key, because ConcurrentHashMap does not accept null values.
		if (value == null) {
			values.remove(key);
			return true;
		}
		values.put(key, value);
		return true;
	}
	
	@Override
	public Object getValue(String key, Object defValue) {
		Object result = getValue(key);
		if (result != null) {
			return result;
		} else {
			return defValue;
		}
	}

	public boolean hasKey(String key) {
		if (key == null) {
			return false;
		}

		return values.containsKey(key);
	}
	
	@Override
	public boolean isBindOperation(String tableName, String uri) {
		return false;
	}		
}
