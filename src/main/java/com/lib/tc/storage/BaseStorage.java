/*
 * Defines the key-value contract that StorageManager calls on each storage backend: save, read
 * with or without a default, remove one key, clear everything, and a database/table binding check.
 */
package com.lib.tc.storage;

public interface BaseStorage {

	/**
	 * 功能：根据key保存数据
	 */
	public boolean saveData(String key, Object object);
	
	/**
	 * 功能：根据key移除数据
	 */
	public boolean clearValue(String key);

	/**
	 * 功能：根据key获取存取的数据
	 */
	public Object getValue(String key);

	/**
	 * 默认返回值
	 *
	 */

	public Object getValue(String key, Object defaultVal);

	/**
	 * 功能：清除该存储介质上的所有数据
	 */
	public boolean clean();
	
	//判断是否绑定了存储操作
	public boolean isBindOperation(String databaseName, String tableName);
}
