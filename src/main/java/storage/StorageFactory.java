/*
 * Maps an integer storage type to a process-wide storage instance: 1 memory, 2 shared preferences,
 * 3 file, 4 database, 5 the db-service provider and 6 program info. Any other number returns null.
 */
package storage;

import app.database.DatabaseStorage;
import app.database.DbServiceStorage;
import app.database.ProgramInfoStorage;

import com.lib.tc.storage.BaseStorage;

public class StorageFactory {
	public static final String TAG = "StorageFactory";
	public final StorageConfig config;

	public StorageFactory(StorageConfig config) {
		this.config = config;
	}

	/**
	 * Each case returns the storage's singleton, built with this config's Context on its first
	 * use.
	 */
	public synchronized BaseStorage getStorage(int type) {
		switch (type) {
		case 2:
			return SharedPrefsStorage.getInstance(config.getContext());
		case 1:
			return MemoryStorage.getInstance();			
		case 3:
			return FileStorage.getInstance(config.getContext());
		case 4:
			return DatabaseStorage.getInstance(config.getContext());
		case 5:
			return DbServiceStorage.getInstance(config.getContext());
		case 6:
			return ProgramInfoStorage.getInstance(config.getContext());
		default:
			return null;
		}
	}
}
