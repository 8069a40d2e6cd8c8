/*
 * A write-behind cache over one SharedPreferences. Reads are served from a map filled from
 * prefs.getAll() at construction. Each put or remove changes that map at once and queues an
 * EditOp. enqueue starts a task on a single-thread executor; the task drains the queue in order
 * into one Editor, commits, and resubmits itself if more ops are waiting. apply, edit and
 * isSuccessful return immediately, so callers see success before anything is written to disk.
 */
package storage;

import android.content.SharedPreferences;

import com.lib.service.ServiceManager;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SharedPrefsCache {
	public final SharedPreferences prefs;

	public SharedPrefsCache(SharedPreferences pref) {
		this.prefs = pref;
		initialize();
	}
	
	public ExecutorService executor;
	public volatile boolean applying;
	private void initialize() {
		// A single worker means commits run one at a time in submission order.
		executor = Executors.newFixedThreadPool(1);
		// A Vector, because the caller threads add to it while the worker removes from it.
		pendingEdits = new Vector<EditOp>();		
		// The map returned by getAll becomes the cache that put and remove change directly.
		values = (Map<String, Object>) prefs.getAll();
		if (values == null) {
			values = new HashMap<String, Object>();
		}
	}

	public Map<String, Object> values;

	public void saveToMemory(String key, Object value) {
		MemoryStorage.getInstance().saveData(key, value);
	}

	public SharedPreferences getPrefs() {
		return prefs;
	}
	
	public Set<String> getStringSet(String key, Set<String> defSet) {
		return (Set) getValue(key, defSet);
	}
	
	public SharedPrefsCache putStringSet(String key, Set<String> set) {
		return put(key, set, EditOp.TYPE_STRING_SET);
	}
		
	/**
	 * Unboxing the cached object means a value stored as another type throws ClassCastException,
	 * and a key cached with null throws NullPointerException.
	 */
	public long getLong(String key, long val) {
		return (Long) getValue(key, val);
	}
	
	public SharedPrefsCache putLong(String key, long val) {
		return put(key, val, EditOp.TYPE_LONG);
	}

	public float getFloat(String key, float val) {
		return (Float) getValue(key, val);
	}
	
	public SharedPrefsCache putFloat(String key, float val) {
		return put(key, val, EditOp.TYPE_FLOAT);
	}

	public boolean getBoolean(String key, boolean val) {
		return (Boolean) getValue(key, val);
	}
	
	public SharedPrefsCache putBoolean(String key, boolean val) {
		return put(key, val, EditOp.TYPE_BOOLEAN);
	}
	
	public int getInt(String key, int val) {
		return (Integer)getValue(key, val);
	}
	
	public SharedPrefsCache putInt(String key, int val) {
		return put(key, val, EditOp.TYPE_INT);
	}
	
	public String getString(String key, String val) {
		return (String)getValue(key, val);
	}
	
	public SharedPrefsCache putString(String key, String val) {
		return put(key, val, EditOp.TYPE_STRING);
	}

	/**
	 * Presence is checked with containsKey, so a key cached as null returns null rather than the
	 * default.
	 */
	public Object getValue(String key, Object val) {
		if (values != null && values.containsKey(key)) {
			return values.get(key);
		}
		
		return val;
	}
	
	/**
	 * Only a key present in the cache queues a removal; an unknown key changes nothing and writes
	 * nothing.
	 */
	public SharedPrefsCache remove(String key) {
		if (values != null && values.containsKey(key)) {
			values.remove(key);
			enqueue(new EditOp(key, null, -1, EditOp.OP_REMOVE));			
		}
		return this;
	}
	
	/**
	 * Writes only when the value changes. If "a" is cached as 5, putInt("a", 5) is equal and
	 * skipped, while putInt("a", 6) updates the map and queues an op. A cached null with a null
	 * value is also skipped, and Long 5 does not equal Integer 5, so a type change writes.
	 */
	public SharedPrefsCache put(String key, Object val, int type) {
		boolean dirty = true;
		if (values != null && values.containsKey(key)){
			Object cache = values.get(key);
			if (cache == null) {
				if (val != null) {
					dirty = true;
				} else {
					dirty = false;
				}
			} else {
				if (cache.equals(val)) {
					dirty = false;
				} else {
					dirty = true;
				}
			}
		} else {
			dirty = true;
		}
		
		if (dirty) {
			values.put(key, val);
			enqueue(new EditOp(key, val, type));
		}
		
		return this;
	}

	public boolean contains(String key) {
		if (values != null) {
			return values.containsKey(key);
		} else {
			return false;
		}
	}
	
	/**
	 * type selects the Editor method. op stays 0 for puts and is OP_REMOVE for removals, which
	 * carry type -1 and a null value.
	 */
	public class EditOp {
		public static final int TYPE_INT = 0;		
		public static final int TYPE_FLOAT = 1;
		public static final int TYPE_BOOLEAN = 2;		
		public static final int TYPE_STRING = 3;
		public static final int TYPE_LONG = 4;
		public static final int TYPE_STRING_SET = 5;
		
		private static final int OP_REMOVE = 1;
		public int op;
		public String key;
		public Object value;		
		public int type;
		
		public EditOp(String key, Object val, int type) {
			this.key = key;
			this.value = val;
			this.type = type;
		}
		
		public EditOp(String key, Object val, int type, int op) {
			this.key = key;
			this.value = val;
			this.type = type;
			this.op = op;
		}
	}
	public Vector<EditOp> pendingEdits;
	public void enqueue(EditOp op) {
		pendingEdits.add(op);
		// applying is set only inside the task, so two puts made before the worker starts both
		// submit tasks; the second finds the queue empty and skips the commit.
		boolean requestNow = !applying;
		if (requestNow) {
			// drain the queued edits on the worker thread and commit them at once
			executor.execute(new Runnable() {
				@Override
				public void run() {
					SharedPrefsCache.this.applying = true;
					SharedPreferences.Editor editor = prefs.edit();
					boolean commit = false;
					while (pendingEdits.size() > 0) {
						// Ops are taken from the front, so a later put to the same key overrides
						// an earlier one in this editor.
						EditOp op = pendingEdits.remove(0);
						if (op.op == EditOp.OP_REMOVE) {
							editor.remove(op.key);
						} else {
							switch (op.type) {
							case EditOp.TYPE_INT:
								editor.putInt(op.key, (Integer) op.value);
								break;
							case EditOp.TYPE_STRING:
								editor.putString(op.key, (String) op.value);
								break;
							case EditOp.TYPE_BOOLEAN:
								editor.putBoolean(op.key, (Boolean) op.value);
								break;
							case EditOp.TYPE_LONG:
								editor.putLong(op.key, (Long) op.value);
								break;
							case EditOp.TYPE_FLOAT:
								editor.putFloat(op.key, (Float) op.value);
								break;
							case EditOp.TYPE_STRING_SET:
								editor.putStringSet(op.key, (Set<String>) op.value);
								break;
							}
						}
						// Set for every op taken, including an unknown type that the switch skips.
						commit = true;
					}
					
					if (commit) {
						try {
							// commit runs synchronously on the worker. A failure is only logged,
							// and the cached map keeps the new values.
							editor.commit();
						} catch (Exception e) {
							ServiceManager.getLogService().develop("cachesp", "do shared faild");
						}
					}
					
					SharedPrefsCache.this.applying = false;
					// Ops added after the loop emptied, but while applying was still true, started
					// no task, so this recheck submits another drain.
					if (pendingEdits.size() > 0) {
						executor.execute(this);
					}
				}
			});
		}
	}
	
	public SharedPrefsCache apply() {
		return this;
	}
	
	public boolean isSuccessful() {
		return true;
	}

    public SharedPrefsCache edit(){
		return this;
	}
}
