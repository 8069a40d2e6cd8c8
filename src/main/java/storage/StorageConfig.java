/*
 * Holds the mode, the Context and the named, prioritised entries gathered by a
 * StorageConfigBuilder. build copies the builder's fields into a new StorageConfig, and
 * StorageFactory takes its Context from that config to create storages.
 */
package storage;

import android.content.Context;

import java.util.List;

public class StorageConfig {
	public static final String TAG = "StorageConfig";
	public static class ConfigEntry {
		public String name;
		public int priority;
	}

	public int mode;
	public Context context;
	public List<ConfigEntry> entries;
	
	public StorageConfig(StorageConfigBuilder builder) {
		mode = StorageConfigBuilder.getMode(builder);
		context = StorageConfigBuilder.getContext(builder);
		// The builder's list is kept by reference, so later changes to it show up in this config.
		entries = builder.entries;
	}

	public Context getContext() {
		return context;
	}	
	
	public int getMode() {
		return mode;
	}
	
	public static class StorageConfigBuilder {
		public int mode;
		public Context context;
		public List<ConfigEntry> entries;
		
		/**
		 * mode stays 0 and entries stay null until setMode and setEntries are called.
		 */
		public StorageConfigBuilder(Context context) {
			this.context = context;
		}
		
		public static int getMode(StorageConfigBuilder builder) {
			return builder.mode;
		}

		public static Context getContext(StorageConfigBuilder builder) {
			return builder.context;
		}		
		
		public StorageConfigBuilder setMode(int modes) {
			mode = modes;
			return this;
		}


		public StorageConfigBuilder setEntries(List<ConfigEntry> entries) {
			this.entries = entries;
			return this;
		}		
		public StorageConfig build() {
			return new StorageConfig(this);
		}
	}
}
