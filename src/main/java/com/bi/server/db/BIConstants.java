/*
 * Holds the database file name and version, the table and column names of three tables (bi,
 * bi_config, extend), an enum that maps API version numbers both ways, and plain public-field
 * holders for records and key/json entries. The bi columns match the BIRecord fields id, url,
 * json, strategy, appender and apiVersion. The bi_config and extend tables each pair an id with a
 * key and a json string, matching ConfigEntry and ExtendEntry. Nothing here runs queries, and the
 * holders carry values with no checks.
 */
package com.bi.server.db;

import android.os.IBinder;

import java.util.List;

public class BIConstants {
	public static final String BI_DB_NAME = "common_bi.db";
	public static final int BI_DB_VERSION = 1;
	public static final String BI_TABLE_NAME = "bi";
	public static final String BI_TABLE_COLUMN_ID = "id";
	public static final String BI_TABLE_COLUMN_URL = "url";
	public static final String BI_TABLE_COLUMN_JSON = "json";
	public static final String BI_TABLE_COLUMN_STRATEGY = "strategy";
	public static final String BI_TABLE_COLUMN_APPENDER = "appender";
	public static final String BI_TABLE_COLUMN_API = "apiVersion";
	public static final String CONFIG_TABLE_NAME = "bi_config";
	public static final String CONFIG_TABLE_COLUMN_ID = "id";
	public static final String CONFIG_TABLE_COLUMN_KEY = "configKey";
	public static final String CONFIG_TABLE_COLUMN_JSON = "json";
	public static final String EXTEND_TABLE_NAME = "extend";
	public static final String EXTEND_TABLE_COLUMN_ID = "id";
	public static final String EXTEND_TABLE_COLUMN_KEY = "extendKey";
	public static final String EXTEND_TABLE_COLUMN_JSON = "json";

	public enum API_VERSION {
		BISDK_DEF(0), BISDK_1(1), BISDK_2(2);
		public int version;

		API_VERSION(int version) {
			this.version = version;
		}

		/**
		 * Maps 0 and 1 to their constants; every other int, including 2, a negative value or 7,
		 * falls through to BISDK_2.
		 */
		public static API_VERSION getVersion(int version) {
			switch (version) {
			case 0:
				return BISDK_DEF;
			case 1:
				return BISDK_1;
			case 2:
			default:
				return BISDK_2;
			}
		}

		/**
		 * Returns the same number as the version field; a null argument throws
		 * NullPointerException at the switch.
		 */
		public static int getVersion(API_VERSION version) {
			switch (version) {
			case BISDK_DEF:
				return 0;
			case BISDK_1:
				return 1;
			case BISDK_2:
			default:
				return 2;
			}
		}
	}

	/**
	 * Each constructor sets only its own arguments, so the rest keep Java defaults: BIRecord(json,
	 * url), for example, leaves id, timestamp, apiVersion, strategy and priority at 0, appender
	 * and binder null, and persistent false. No constructor sets appenderList.
	 */
	public static class BIRecord {
		public int id;
		public String json;
		public String url;
		public long timestamp;// 时间戳
		public int apiVersion;
		public int strategy;
		public String appender;
		public boolean persistent;
		public int priority;
		public List<String> appenderList;
		public IBinder binder;

		public BIRecord(String json, String url) {
			this.json = json;
			this.url = url;
		}

		public BIRecord(String json, String url, long timestamp) {
			this.json = json;
			this.url = url;
			this.timestamp = timestamp;
		}

		public BIRecord(int id, String json, String url) {
			this.id = id;
			this.json = json;
			this.url = url;
		}

		public BIRecord(int id, String json, String url, int apiVersion,
				int strategy, int priority) {
			this.id = id;
			this.json = json;
			this.url = url;
			this.apiVersion = apiVersion;
			this.strategy = strategy;
			this.priority = priority;
		}

		public BIRecord(String json, String url, int apiVersion, int strategy,
				String appender, boolean persistent, int priority) {
			this.json = json;
			this.url = url;
			this.apiVersion = apiVersion;
			this.strategy = strategy;
			this.appender = appender;
			this.persistent = persistent;
			this.priority = priority;
		}

		public BIRecord(String json, String url, int strategy, String appender,
				int priority) {
			this.json = json;
			this.url = url;
			this.strategy = strategy;
			this.appender = appender;
			this.priority = priority;
		}

		public BIRecord(String json, String url, long timestamp,
				int apiVersion, int strategy, boolean persistent, int priority,
				IBinder binder) {
			this.json = json;
			this.url = url;
			this.timestamp = timestamp;
			this.apiVersion = apiVersion;
			this.strategy = strategy;
			this.persistent = persistent;
			this.priority = priority;
			this.binder = binder;
		}
	}

	/**
	 * The id field is not set by the constructor and stays 0 until assigned.
	 */
	public static class ConfigEntry {
		public int id;
		public String key;
		public String json;

		public ConfigEntry(String key, String json) {
			this.key = key;
			this.json = json;
		}
	}

	/**
	 * Same shape as ConfigEntry, for the extend table; id likewise starts at 0.
	 */
	public static class ExtendEntry {
		public int id;
		public String key;
		public String json;

		public ExtendEntry(String key, String json) {
			this.key = key;
			this.json = json;
		}
	}
}
