package com.calbetra.m3u8Proxy.p2pdb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.calbetra.m3u8Proxy.ProxyConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * One table of the p2p cache database (p2pcache.db, opened on ProxyConfig.sContext). Every table
 * holds the columns of a P2PCacheBean, keyed on videoId, so replace() overwrites a video's row.
 */
public abstract class BaseSqlDao<T> {
    private static final String[] COLUMNS = {"videoId", "vvCount", "cdnSize", "p2pSize", "tsCount",
            "quality", "m3u8Url", "isPublish", "isDownFinish", "isExist", "isPrepush", "dataInfo",
            "sceneInfo", "h265", "reserve1", "reserve2", "date"};
    private static SQLiteOpenHelper sHelper;

    public final String tableName;

    public BaseSqlDao(String tableName) {
        this.tableName = tableName;
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(tableName)
                .append(" (videoId TEXT PRIMARY KEY");
        for (int i = 1; i < COLUMNS.length; i++) {
            sql.append(", ").append(COLUMNS[i]).append(" TEXT");
        }
        getDb().execSQL(sql.append(")").toString());
    }

    private static synchronized SQLiteDatabase getDb() {
        if (sHelper == null) {
            Context context = ProxyConfig.sContext;
            sHelper = new SQLiteOpenHelper(context, "p2pcache.db", null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    // each DAO creates its own table
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
        return sHelper.getWritableDatabase();
    }

    /** One row as an object. */
    public abstract T cursorRowToObject(Cursor cursor);

    public void clear() {
        getDb().delete(tableName, null, null);
    }

    /** Rows deleted, -1 on failure. */
    public long delete(String where, String[] whereArgs) {
        try {
            return getDb().delete(tableName, where, whereArgs);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    public long delete(String where) {
        return delete(where, null);
    }

    /** Inserts the row or replaces the one with its videoId; the row id, -1 on failure. */
    public long replace(ContentValues values) {
        return getDb().replace(tableName, null, values);
    }

    /** Replaces several rows in one transaction; null entries are skipped. */
    public void replace(ContentValues[] valuesArr) {
        SQLiteDatabase db = getDb();
        db.beginTransaction();
        try {
            for (ContentValues values : valuesArr) {
                if (values != null) {
                    db.replace(tableName, null, values);
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public long getDataCount() {
        return DatabaseUtils.queryNumEntries(getDb(), tableName);
    }

    /** The first row that matches, null when none does. */
    public T queryForObject(String[] columns, String selection, String[] selectionArgs,
                            String groupBy, String having, String orderBy) {
        List<T> list = queryForList(columns, selection, selectionArgs, groupBy, having, orderBy);
        return list.isEmpty() ? null : list.get(0);
    }

    /** orderBy may end in a limit clause ("date desc limit 0,5"). */
    public List<T> queryForList(String[] columns, String selection, String[] selectionArgs,
                                String groupBy, String having, String orderBy) {
        List<T> list = new ArrayList<T>();
        Cursor cursor = getDb().query(tableName, columns, selection, selectionArgs, groupBy, having, orderBy);
        try {
            while (cursor.moveToNext()) {
                list.add(cursorRowToObject(cursor));
            }
        } finally {
            cursor.close();
        }
        return list;
    }
}
