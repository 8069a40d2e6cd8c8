/*
 * Routes key-value and table operations to storage backends that are picked by integer mode:
 * memory, shared preferences, file, SQLite and two content-provider variants. init stores a
 * StorageConfig once, with the mode forced to 7. The first storage request builds a StorageFactory
 * from that config and reuses it afterwards, so init must run before any other call. Key-value
 * helpers use fixed modes, while the database helpers take the mode from the caller and dispatch
 * on the backend's runtime type. Shared-preference, database and bind helpers catch exceptions and
 * return false or null; memory, file and registration calls let exceptions propagate.
 */
package com.lib.tc.storage;

import android.content.Context;
import android.text.TextUtils;

import com.lib.tc.storage.database.BaseSqliteStorage;
import com.lib.tc.storage.database.ContentProviderCallback;
import com.lib.tc.storage.database.SqliteCallback;
import com.lib.tc.storage.database.SqliteHelper;

import storage.StorageConfig;
import storage.StorageFactory;
import app.database.AbstractProviderStorage;
import app.database.DbServiceStorage;

import java.io.File;

public class StorageManager {
	/**
	 * These mode ids go to StorageFactory.getStorage. The shared-preference helpers accept only 2
	 * and 5, and the bind helpers choose 4, 5 or 6 themselves.
	 */
	public static final int PROCESS_MEMORY = 1;
	public static final int PROCESS_SHAREDPREFERENCE = 2;
	public static final int PROCESS_FILE = 3;
	public static final int PROCESS_SQLITE = 4;
	public static final int PROCESS_CONTENTPROVIDER_NEW = 5;
	public static final int PROCESS_CONTENTPROVIDER_OLD = 6;
	/**
	 * Created by the first getInstance call; nothing else in this class assigns it.
	 */
	public static volatile StorageManager instance = null;
	/**
	 * Set at most once through setProcessConfig, so the first configuration wins for the life of
	 * this instance.
	 */
	public StorageConfig processConfig;
	/**
	 * Built lazily in getStorage from whatever processConfig holds at that moment, and never
	 * rebuilt.
	 */
	public StorageFactory storageFactory;
	public static final String TAG = "StorageManager";

	public static StorageManager getInstance() {
		if (instance == null)
			instance = new StorageManager();
		return instance;
	}

	/**
	 * 功能：使用默认配置初始化，已初始化时不做处理
	 * @param context
	 *            Context
	 * */
	public synchronized void init(Context context) {
		// Returning early keeps the first configuration, so a second init with another context has
		// no effect.
		if(processConfig!=null)return;
		StorageConfig.StorageConfigBuilder Builder = new StorageConfig.StorageConfigBuilder(context);
		// Mode 7 is forced here and in the other init overload, overwriting any mode already set
		// on a builder.
		Builder.setMode(7);
		setProcessConfig(Builder.build());
	}
	
	/**
	 * 使用自定义配置初始化，storageConfigBuilder 为 null 时新建默认配置，模式固定设为 7
	 * @param context
	 *            Context
	 */
	public synchronized void init(Context context,
			StorageConfig.StorageConfigBuilder storageConfigBuilder) {
		if(processConfig!=null)return;
		// A null builder falls back to a fresh builder for this context, which makes this overload
		// behave like init(Context).
		if (storageConfigBuilder == null) {
			storageConfigBuilder = new StorageConfig.StorageConfigBuilder(context);
		}
		storageConfigBuilder.setMode(7);
		setProcessConfig(storageConfigBuilder.build());
	}

	/**
	 * A null config throws IllegalArgumentException; once a config is stored, any later one is
	 * ignored.
	 */
	private synchronized void setProcessConfig(StorageConfig processConfig) {
		if (processConfig == null) {
			throw new java.lang.IllegalArgumentException(
					"DataProcessConfig is null!");
		}
		if (null == this.processConfig) {
			this.processConfig = processConfig;
		}
	}

	/**
	 * 功能：将数据存储到SharedPreference介质当中
	 * @return true or false
	 */
	public boolean saveSharedPreferenceData(String key, Object object,int sharedPreferenceType) {
		try {
			// Type 5 goes to DbServiceStorage.addData and type 2 to the shared-preference
			// backend's saveData. Any other type, or a caught exception such as a failed cast,
			// returns false.
			if(sharedPreferenceType == StorageManager.PROCESS_CONTENTPROVIDER_NEW){
				 DbServiceStorage dbServiceStorage = (DbServiceStorage) getStorage(PROCESS_CONTENTPROVIDER_NEW);
				 return dbServiceStorage.addData(key, object);
			}else if(sharedPreferenceType == StorageManager.PROCESS_SHAREDPREFERENCE){
			   return getStorage(PROCESS_SHAREDPREFERENCE).saveData(key, object);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
		
	}

	/**
	 * 功能：将数据存储到Memory介质当中
	 * @return true or false
	 */
	public boolean saveMemoryData(String key, Object object) {
		// No try block here or in the other memory and file helpers, so backend failures reach the
		// caller.
		return getStorage(PROCESS_MEMORY).saveData(key, object);
	}

	/**
	 * 功能：将数据存储到File介质当中
	 * @return true or false
	 */
	public boolean saveFileData(String key, Object object) {
		return getStorage(PROCESS_FILE).saveData(key, object);
	}
	
	/**
	 * 功能：从SharedPreference介质中获取存储的数据
	 */
	public Object getSharedPreferenceData(String key, Object defaultVal,int sharedPreferenceType) {
		try {
			// Returns null, not defaultVal, when the type is neither 2 nor 5 or an exception is
			// caught; for example, type 1 with defaultVal "x" yields null.
			if(sharedPreferenceType == StorageManager.PROCESS_CONTENTPROVIDER_NEW){
				DbServiceStorage dbServiceStorage = (DbServiceStorage) getStorage(PROCESS_CONTENTPROVIDER_NEW);
				return dbServiceStorage.queryValue(key,defaultVal);
			}else if(sharedPreferenceType == StorageManager.PROCESS_SHAREDPREFERENCE){
				return getStorage(PROCESS_SHAREDPREFERENCE).getValue(key, defaultVal);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 功能：从Memory介质中获取数据
	 */
	public Object getMemoryData(String key) {
		return getStorage(PROCESS_MEMORY).getValue(key);
	}

	/**
	 * 功能：从File存储介质中获取数据
	 */
	public Object getFileData(String key) {
		return getStorage(PROCESS_FILE).getValue(key);
	}

	/**
	 * 功能：从SharedPreference存储介质中删除数据
	 */
	
	public boolean deleteSharedPreferenceData(String key,int sharedPreferenceType) {
		try {
			// Same routing as saveSharedPreferenceData, with false for other types or on failure.
			if(sharedPreferenceType == StorageManager.PROCESS_CONTENTPROVIDER_NEW){
				DbServiceStorage dbServiceStorage = (DbServiceStorage) getStorage(PROCESS_CONTENTPROVIDER_NEW);
				return dbServiceStorage.clearValue(key);
			}else if(sharedPreferenceType == StorageManager.PROCESS_SHAREDPREFERENCE){
				return getStorage(PROCESS_SHAREDPREFERENCE).clearValue(key);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 功能：从Memory存储介质中删除数据
	 */
	public boolean deleteMemoryData(String key) {
		return getStorage(PROCESS_MEMORY).clearValue(key);
	}

	/**
	 * 功能：从File存储介质中删除数据
	 */
	public boolean deleteFileData(String key) {
		return getStorage(PROCESS_FILE).clearValue(key);
	}

	/**
	 * 功能：清除SharedPreference存储介质中的所有数据
	 */
	
	
	public boolean cleanSharedPreferenceData(int sharedPreferenceType) {
		try {
			// Type 5 clears through DbServiceStorage.clean and type 2 through the
			// shared-preference backend; other types return false.
			if(sharedPreferenceType == StorageManager.PROCESS_CONTENTPROVIDER_NEW){
				DbServiceStorage dbServiceStorage = (DbServiceStorage) getStorage(PROCESS_CONTENTPROVIDER_NEW);
				return dbServiceStorage.clean();
			}else if(sharedPreferenceType == StorageManager.PROCESS_SHAREDPREFERENCE){
			   return getStorage(PROCESS_SHAREDPREFERENCE).clean();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 功能：清除Memory存储介质中的所有数据
	 */
	public boolean cleanMemoryData() {
		return getStorage(PROCESS_MEMORY).clean();
	}

	/**
	 * 功能：清除File存储介质中的所有数据
	 */
	public boolean cleanFileData() {
		return getStorage(PROCESS_FILE).clean();
	}

	/**
	 * 功能：对应的存储介质上的数据将存储到对应的SqliteDatabase的对应表格中
	 */
	public boolean saveDbData(String databaseName, String tableName,
			Object object,int storageMode) {
		boolean result = false;
		try {
			// The content-provider check runs first, so a backend matching both types is treated
			// as a provider. A backend of neither type leaves result false.
			BaseStorage storage = getStorage(storageMode);
			if(storage instanceof AbstractProviderStorage){
				result = ((AbstractProviderStorage)storage).saveData(databaseName, tableName, object);
			}else if(storage instanceof BaseSqliteStorage){
				result = ((BaseSqliteStorage)getStorage(storageMode)).saveData(databaseName, tableName, object);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 功能：对应的SqliteDatabase中的对应表格中存取的数据会被更新
	 */
	public boolean updateDbData(String databaseName, String tableName,
			Object object, int storageMode) {
		// Same dispatch as saveDbData: provider first, then SQLite, and false for anything else or
		// on a caught exception.
		boolean result = false;
		try {
			BaseStorage storage = getStorage(storageMode);
			if (storage instanceof AbstractProviderStorage) {
				AbstractProviderStorage dbServiceStorage = (AbstractProviderStorage) storage;
				result = dbServiceStorage.updateData(databaseName, tableName, object);
			} else if (storage instanceof BaseSqliteStorage) {
				BaseSqliteStorage dbServiceStorage = (BaseSqliteStorage) getStorage(storageMode);
				result = dbServiceStorage.updateData(databaseName, tableName, object);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 功能：对应的SqliteDatabase当中的对应表格中存储的数据将被移除
	 */
	public boolean deleteDbValue(String databaseName, String tableName,
			Object object, int storageMode) {
		boolean result = false;
		try {
			BaseStorage storage = getStorage(storageMode);
			if (storage instanceof AbstractProviderStorage) {
				result = ((AbstractProviderStorage) storage)
						.clearValue(databaseName, tableName, object);
			} else if (storage instanceof BaseSqliteStorage) {
				result = ((BaseSqliteStorage) getStorage(storageMode)).clearValue(databaseName, tableName,
						object);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 功能：获取对应的SqliteDatabase中的对应表格中的数据
	 */
	public Object queryDbValue(String databaseName, String tableName,
			Object defaultVal,int storageMode) {
		// Starts at null, so an unmatched mode or a caught exception returns null rather than
		// defaultVal.
		Object result = null;
		try {
			BaseStorage storage = getStorage(storageMode);
			if (storage instanceof AbstractProviderStorage) {
				result = ((AbstractProviderStorage) storage).getValue(databaseName, tableName,defaultVal);
			} else if (storage instanceof BaseSqliteStorage) {
				result = ((BaseSqliteStorage) getStorage(storageMode)).getValue(databaseName, tableName,defaultVal);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 功能：清空对应的SqliteDatabase中的对应表格中的数据
	 */

	public boolean cleanDb(String databaseName, String tableName,int storageMode) {
		// Clears a whole table through the same provider-then-SQLite dispatch; anything else
		// yields false.
		boolean result = false;
		try {
			BaseStorage storage = getStorage(storageMode);
			if (storage instanceof AbstractProviderStorage) {
				result = ((AbstractProviderStorage) storage)
						.clean(databaseName, tableName);
			} else if (storage instanceof BaseSqliteStorage) {
				result = ((BaseSqliteStorage) getStorage(storageMode))
						.clean(databaseName, tableName);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 功能：获取对应的存储介质，首次调用时创建存储工厂
	 */
	
	private BaseStorage getStorage(int storageMode) {
		// The factory captures processConfig on the first storage request. If init has not run by
		// then, the factory keeps a null config even after a later init.
		if (storageFactory == null) {
			storageFactory = new StorageFactory(this.processConfig);
		}
		return storageFactory.getStorage(storageMode);
	}


	/**
	 * 判断是否已绑定Sqlite存储操作
	 */
	public boolean isBindSqliteStorage(String dataBaseName , String tableName) {
			try {
				// Any exception, including a NullPointerException when the factory gives no
				// backend, is reported as not bound.
				BaseStorage sqliteStorage = getStorage(PROCESS_SQLITE);
				return sqliteStorage.isBindOperation(dataBaseName,tableName);
			}catch (Exception e){
				e.printStackTrace();
				return false;
			}
	}
	
	
	/**
	 * 判断是否已绑定内容提供者存储操作
	 */
	
	public boolean isBindContentProviderStorage(String dataBaseName , String tableName, boolean oldDatabase) {
		// oldDatabase selects mode 6; otherwise mode 5 is used.
		int storageFlag = PROCESS_CONTENTPROVIDER_NEW;
		if(oldDatabase){
			storageFlag = PROCESS_CONTENTPROVIDER_OLD;
		}
		try {
			BaseStorage storage = getStorage(storageFlag);
			return storage.isBindOperation(dataBaseName,tableName);
		}catch (Exception e){
			e.printStackTrace();
			return false;
		}
	}

	/***
	 * 绑定数据库操作管理类
	 */

	public boolean bindSqliteStorage(String dataBaseName,String tableName,SqliteCallback connection){
		try {
			BaseStorage storage = getStorage(PROCESS_SQLITE);
			// Only a BaseSqliteStorage backend can bind; any other backend type returns false.
			if(storage instanceof BaseSqliteStorage) {
				return ((BaseSqliteStorage)storage).bindSqliteStorage(dataBaseName,tableName,connection);
			}


		}catch (Exception e){
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 绑定内容提供者数据库管理类
	 */


	public boolean bindContentProviderStorage(String dataBaseName , String tableName, ContentProviderCallback connection, boolean oldDatabase){
		int storageFlag = PROCESS_CONTENTPROVIDER_NEW;
		if(oldDatabase){
			storageFlag = PROCESS_CONTENTPROVIDER_OLD;
		}else{
			storageFlag = PROCESS_CONTENTPROVIDER_NEW;
		}
		boolean isSuccess = false;
		try {
			BaseStorage storage = getStorage(storageFlag);
			// Succeeds only when the chosen backend is an AbstractProviderStorage and
			// registerTableOperation reports true.
			if(storage instanceof AbstractProviderStorage) {
				isSuccess = ((AbstractProviderStorage)storage).registerTableOperation(dataBaseName,tableName,connection);
			}

		}catch (Exception e){
			e.printStackTrace();
		}
		return isSuccess;
	}


	/**
	 * 解除数据库管理类数据库 和表的绑定
	 */

	public void unRegisterTableOperation(String dbName, String tableName,int storageMode){
		// There is no try block, so exceptions propagate. The SQLite type is tested before the
		// provider type here, the reverse of the data helpers, and other backends are ignored.
		BaseStorage storage = getStorage(storageMode);
		if(storage instanceof BaseSqliteStorage){
			((BaseSqliteStorage)storage).unRegisterTableOperation(dbName,tableName);
		}else if(storage instanceof AbstractProviderStorage){
			((AbstractProviderStorage)storage).unRegisterTableOperation(dbName,tableName);
		}else{
			return;
		}
	}

	/**
	 * 添加数据库创建或者更新的监听
	 */

	public void setSQLiteCreateOrOnUpgradeListener(String dataBaseName,SqliteHelper.SQLiteCreateOrOnUpgradeListener callback){
		// Only the SQLite backend accepts the listener; for any other backend the call is dropped
		// without notice.
		BaseStorage storage = getStorage(PROCESS_SQLITE);

		if(storage instanceof BaseSqliteStorage){
			((BaseSqliteStorage) storage).setSQLiteCreateOrOnUpgradeListener(dataBaseName,callback);
		}else{
			return;
		}
	}


	public boolean isDatabaseExists(String databasePath){
		// A null or empty path counts as missing. Otherwise this only checks that some file exists
		// at the path, not that it is a database.
		if(TextUtils.isEmpty(databasePath)){
			return false;
		}
		
		File file = new File(databasePath);
		return file.exists();
	}


	/**
	 * Returns the backend's own registration result for SQLite or provider backends and false for
	 * any other type; exceptions are not caught.
	 */
	public boolean registerDatabase(String databaseName,int dataBaseVersion,int storageMode){
		BaseStorage storage = getStorage(storageMode);
		if(storage instanceof BaseSqliteStorage){
			return ((BaseSqliteStorage) storage).registerDatabase(databaseName,dataBaseVersion);
		}else if(storage instanceof AbstractProviderStorage){
			return ((AbstractProviderStorage)storage).registerDatabase(databaseName,dataBaseVersion);
		}else{
			return false;
		}
	}

	/**
	 * 功能：判断数据库中是否存在指定名字的表格
	 *
	 * @return true or false
	 */
	public boolean isTableExists(String databaseName, String tableName) {
		// Null or empty names return false before any storage is requested.
		if (TextUtils.isEmpty(databaseName) || TextUtils.isEmpty(tableName))
			return false;

		// Only the SQLite backend (mode 4) is consulted; a null backend also returns false.
		Object storageObj = getStorage(PROCESS_SQLITE);
		if (null != storageObj
				&& storageObj instanceof BaseSqliteStorage) {
			return ((BaseSqliteStorage) storageObj).isTableExists(databaseName,
					tableName);
		}
		return false;
	}

}
