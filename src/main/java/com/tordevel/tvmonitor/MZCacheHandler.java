/*
 * Keeps a local SQLite table of pending monitor records, keyed by cache id and tracking URL, and
 * decides whether each incoming descriptor should be inserted, have its attempt counter bumped, or
 * be deleted. A single handler is shared through sharedMZCacheHandler, and handle is the
 * synchronized entry point that runs the exist, validity, and write checks in that order. Each
 * database method opens its own MZSQLiteHelper and closes it before returning, so no connection is
 * held between calls. Retry and expiry limits and the row cap come from MZSdkProfile.
 */
package com.tordevel.tvmonitor;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class MZCacheHandler {
	public static final String DB_NAME = "mztvmonitor";
	public static final String TABLE_NAME = "mztvcaches";
	public static final int DB_VERSION = 6;
	/**
	 * Lazily created singleton, guarded by the class lock in the factory method below.
	 */
	public static MZCacheHandler sharedMZCacheHandler;
	public Context context;

	public MZCacheHandler(Context context) {
		this.context = context;
	}
	
	public static MZCacheHandler sharedMZCacheHandler(Context context) {
		synchronized (MZCacheHandler.class) {
			if (sharedMZCacheHandler == null) {
				// The application context is stored so the shared instance does not hold on to an
				// activity or other short-lived context.
				sharedMZCacheHandler = new MZCacheHandler(context.getApplicationContext());
			}
			return sharedMZCacheHandler;
		}
	}

	public boolean checkIfExist(MZCacheDescriptor mzMonitorCache) {
		SQLiteOpenHelper dbHelper = new MZSQLiteHelper(context, DB_NAME, null, DB_VERSION);
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// The id is concatenated with an empty string because selection arguments must be strings.
		// A row counts as present only when both cacheId and url match.
		Cursor c = db.rawQuery("SELECT * FROM " + TABLE_NAME + " WHERE cacheId = ? and url = ?", new String[]{mzMonitorCache.getCacheId() + "", mzMonitorCache.getURLTrackingCode()});
		boolean b = c.moveToNext();
		c.close();
		dbHelper.close();
		return b;
	}

	public boolean checkIfExpired(MZCacheDescriptor mzMonitorCache) {
		long timestamp = mzMonitorCache.getTimestampInSeconds();
		long expired = MZSdkProfile.getLogExpiresIn(context);
		// Both sides are in seconds. For example, a timestamp of 1000, a current time of 1500 and
		// a limit of 300 gives 500 > 300, so the record is expired. An age exactly equal to the
		// limit is not expired.
		return MZUtility.currentUnixTimestamp() - timestamp > expired; 
	}
	
	public boolean checkIfInvalid(MZCacheDescriptor mzMonitorCache) {
		// The retry limit is inclusive. With a maximum of 3, a record whose times is already 3 is
		// invalid even if it is not expired.
		if (mzMonitorCache.getTimes() >= MZSdkProfile.getMaxLogRetryTimes(context)) {
			return true;
		}
		return checkIfExpired(mzMonitorCache);
	}
	
	public void deleteCache(MZCacheDescriptor mzMonitorCache) {
		SQLiteOpenHelper dbHelper = new MZSQLiteHelper(context, DB_NAME, null, DB_VERSION);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.delete(TABLE_NAME, "cacheId = ? AND url = ?", new String[] { mzMonitorCache.getCacheId() + "", mzMonitorCache.getURLTrackingCode() });
		dbHelper.close();
	}
	
	public boolean doesReachedCacheSizeUpperLimit() {
		// Reaching the limit counts, not only exceeding it, so insertCache evicts before the table
		// would grow past the maximum.
		return size() >= MZSdkProfile.getMaxLogItems(context);
	}

	/**
	 * Synchronized so that the exist check and the following write cannot interleave with another
	 * handle call on the shared instance.
	 */
	synchronized public void handle(MZCacheDescriptor mzMonitorCache, boolean needDelete) {
		try {
			if (needDelete) {
				if (checkIfExist(mzMonitorCache)) deleteCache(mzMonitorCache);
			} else {
				if (checkIfExist(mzMonitorCache)) {
					// An existing record that is still valid is updated, which only raises its
					// times count. Once it is too old or has run out of retries, it is removed
					// instead.
					if (checkIfInvalid(mzMonitorCache)) deleteCache(mzMonitorCache);
					else updateCache(mzMonitorCache);
				} else {
					insertCache(mzMonitorCache);
				}
			}
		} catch (Exception ex) {
		 // we catch ALL exceptions here (include illegal argument exceptions)
		}
	}
	
	public void insertCache(MZCacheDescriptor mzMonitorCache) {
		try {
			if (doesReachedCacheSizeUpperLimit()) removeOldestCache();
			SQLiteOpenHelper dbHelper = new MZSQLiteHelper(context, DB_NAME, null, DB_VERSION);
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			// The counter is raised before the row is written, so a descriptor arriving with times
			// 0 is stored with times 1.
			mzMonitorCache.setTimes(mzMonitorCache.getTimes() + 1);
			ContentValues cv = mzMonitorCache.toContentValues();
			db.insert(TABLE_NAME, null, cv);
			if (MZTVMonitor.LOG) {
				mzMonitorCache.toString();
			}
			dbHelper.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public List<MZCacheDescriptor> loadCaches() {
		List<MZCacheDescriptor> cacheList = new ArrayList<MZCacheDescriptor>();
		MZCacheDescriptor mzMonitorCache = null;
		try {
			SQLiteOpenHelper dbHelper = new MZSQLiteHelper(context, DB_NAME, null, DB_VERSION);
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			Cursor c = db.query(TABLE_NAME, new String[] { "cacheId", "url", "timestamp", "times" }, null, null, null, null, null);
			// With no rows, the loop is skipped and an empty list is returned. Any exception makes
			// the method return null instead, so callers must handle both cases.
			if (c.getCount() > 0) {
				while (c.moveToNext()) {
					mzMonitorCache = new MZCacheDescriptor();
					mzMonitorCache.setCahceId(c.getString(c.getColumnIndex("cacheId")));
					mzMonitorCache.setURLTrackingCode(c.getString(c.getColumnIndex("url")));
					mzMonitorCache.setTimestamp(c.getLong(c.getColumnIndex("timestamp")));
					mzMonitorCache.setTimes(c.getShort(c.getColumnIndex("times")));
					cacheList.add(mzMonitorCache);
				}
			}
			c.close();
			dbHelper.close();
			return cacheList;
		} catch (Exception ex) {
			return null;
		}
	}
	
	public void removeOldestCache() {
		SQLiteOpenHelper dbHelper = new MZSQLiteHelper(context, DB_NAME, null, DB_VERSION);
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// Ascending timestamp with LIMIT 1 selects the single oldest row. Only that one row is
		// deleted, even if the table is more than one over the limit.
		Cursor c = db.rawQuery("SELECT * FROM " + TABLE_NAME + " ORDER BY timestamp ASC LIMIT 1", null);
		if (c.moveToNext()) {
			db.execSQL("DELETE FROM " + TABLE_NAME + " WHERE cacheId = ? AND url = ?", new String[] { c.getString(c.getColumnIndex("cacheId")) + "", c.getString(c.getColumnIndex("url")) });
		}
		c.close();
		dbHelper.close();
	}

	public int size() {
		int size = 0;
		try {
			SQLiteOpenHelper dbHelper = new MZSQLiteHelper(context, DB_NAME, null, DB_VERSION);
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			Cursor c = db.rawQuery("select count(*) from " + TABLE_NAME, null);
			c.moveToFirst();
			size = c.getInt(0);
			c.close();
			dbHelper.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Returns 0 when the count query fails, which makes doesReachedCacheSizeUpperLimit report
		// false.
		return size;
	}

	public void updateCache(MZCacheDescriptor mzMonitorCache) {
		SQLiteOpenHelper dbHelper = new MZSQLiteHelper(context, DB_NAME, null, DB_VERSION);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		mzMonitorCache.setTimes(mzMonitorCache.getTimes() + 1);
		ContentValues cv = mzMonitorCache.toContentValues();
		// The row is matched by the same cacheId and url pair used by checkIfExist and
		// deleteCache.
		db.update(TABLE_NAME, cv, "cacheId = ? AND url = ?", new String[] { mzMonitorCache.getCacheId() + "", mzMonitorCache.getURLTrackingCode() });
		dbHelper.close();
	}

	public class MZSQLiteHelper extends SQLiteOpenHelper {

		/**
		 * cacheId alone is the primary key, although every lookup matches on cacheId together with
		 * url.
		 */
		public static final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (cacheId VARCHAR PRIMARY KEY, url VARCHAR, timestamp LONG, times INTEGER)";
		public static final String DROP_TABLE_SQL = "DROP TABLE IF EXISTS " + TABLE_NAME;

		public MZSQLiteHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
			super(context, name, factory, version);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(CREATE_TABLE_SQL);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Any version change drops the table and rebuilds it empty, so raising DB_VERSION
			// discards all stored records.
			db.execSQL(DROP_TABLE_SQL);
			db.execSQL(CREATE_TABLE_SQL);
		}
	}
}
