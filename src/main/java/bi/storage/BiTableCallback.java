/*
 * Implements the SQLite callbacks for the BI record table. It inserts records, deletes them either
 * by a list of ids or by a clause appended to a subquery, and answers three DbRequest queries:
 * record rows, distinct URLs and a row count. onQuery and onDelete pick the operation from the
 * request's flags and pass it to private helpers. Those helpers and onAdd are synchronized on this
 * instance, so their database work through one callback object never overlaps.
 */
package bi.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import app.bi.BiManager;
import app.bi.UploadErrorLogHelper;
import app.strategy.StrategyDispatcher;
import com.bi.config.db.SqLiteCallback;
import com.bi.server.db.BIConstants;

import java.util.ArrayList;
import java.util.List;

public class BiTableCallback implements SqLiteCallback {

    public static final String biTable = "BITable";
    /**
     * Both templates take the table name through %1$s in String.format, e.g. "SELECT COUNT(*) FROM
     * bi" for the table "bi".
     */
    public static final String countAllSql = "SELECT COUNT(*) FROM %1$s";
    public static final String countByUrlSql = "SELECT COUNT(*) FROM %1$s WHERE URL = ?";

    @Override
    public synchronized boolean onAdd(SQLiteOpenHelper helper, String table, Object value) {
        if (value == null) {
            return false;
        } else {
            BIConstants.BIRecord record = (BIConstants.BIRecord) value;
            try {
                SQLiteDatabase db = helper.getReadableDatabase();
                ContentValues contentValues = new ContentValues();
                contentValues.put("url", record.json);
                contentValues.put("strategy", record.apiVersion);
                contentValues.put("apiVersion", record.priority);
                contentValues.put("appender", record.strategy);
                contentValues.put("json", record.url);
                // insert returns the new row id, or -1 on failure, so any id above zero counts as
                // stored.
                long id = db.insert(table, null, contentValues);
                if (id > 0) {
                    return true;
                } else {
                    // Both failure paths send an error log with the record's apiVersion and json,
                    // then pass the record to StrategyDispatcher.saveImmediately and return false.
                    // Only the fourth log argument differs: "insert" here, the exception text
                    // below.
                    UploadErrorLogHelper.getInstance().uploadErrorLog(record.apiVersion, record.json, "save", "insert", "");
                    StrategyDispatcher.saveImmediately(record);
                    return false;
                }
            } catch (Exception e) {
                UploadErrorLogHelper.getInstance().uploadErrorLog(record.apiVersion, record.json, "save", e.toString(), "");
                StrategyDispatcher.saveImmediately(record);
                return false;
            }
        }
    }

    @Override
    public boolean onDelete(SQLiteOpenHelper helper, String table, Object value) {
        if (value == null || !(value instanceof DbRequest)) {
            return true;
        } else {
            DbRequest request = (DbRequest) value;
            if (request.delete) {
                deleteBiIds(helper, table, (List<String>) request.value);
            } else if (request.deleteByUrl) {
                deleteBiLimit(helper, table, (String) request.value);
            }
        }
        return true;
    }

    @Override
    public boolean onUpdate(SQLiteOpenHelper helper, String table, Object value) {
        // Updates are not supported for this table; the call always reports false without touching
        // the database.
        return false;
    }

    @Override
    public Object onQuery(SQLiteOpenHelper helper, String table, Object value) {
        if (value == null || !(value instanceof DbRequest)) {
            return null;
        } else {
            DbRequest request = (DbRequest) value;
            if (request.query) {
                return queryBi(helper, table, request.value);
            } else if (request.listUrls) {
                return queryBiUrls(helper, table);
            } else if (request.countByUrl) {
                return countBi(helper, table, (String) request.value);
            }
        }
        return null;
    }

    private synchronized void deleteBiIds(SQLiteOpenHelper helper, String table, List<String> ids) {
        try {
            SQLiteDatabase db = helper.getReadableDatabase();
            // A null list deletes nothing. Otherwise there is one placeholder per id: ids
            // ["3","7","9"] give "?,?,?" and args {"3","7","9"}, so the clause becomes "id
            // in(?,?,?)" with the ids bound.
            if (ids != null) {
                String idsStr = "";
                String args[] = new String[ids.size()];
                for (int i = 0; i < ids.size(); i++) {
                    args[i] = ids.get(i);
                    if (i > 0) {
                        idsStr += (",?");
                    } else {
                        idsStr = "?";
                    }
                }
                db.delete(table, "id in(" + idsStr + ")", args);
            }
        } catch (Exception e) {
            String msg = "删除BI数目错误： " + e.getMessage();
            // Failures are logged with apiVersion 0, empty json and the tag "delete".
            UploadErrorLogHelper.getInstance().uploadErrorLog(0, "", "delete", e.toString(), "");
        }
    }

    private synchronized void deleteBiLimit(SQLiteOpenHelper helper, String table, String url) {
        try {
            SQLiteDatabase db = helper.getReadableDatabase();
            // 按 id 升序删除 bi 表中最早的记录，参数拼接在子查询末尾
            String sql = "delete from bi where id in ( select id from bi order by id asc " + url + ")";
            db.execSQL(sql);
        } catch (Exception e) {
            String msg = "删除BI数目错误： " + e.getMessage();
            UploadErrorLogHelper.getInstance().uploadErrorLog(0, "", "delete", e.toString(), "");
        }
    }

    private synchronized Object countBi(SQLiteOpenHelper helper, String table, String url) {
        Cursor cursor = null;
        int count = 0;
        try {
            SQLiteDatabase db = helper.getReadableDatabase();
            // A non-empty url counts only rows whose URL column matches it; a null or empty url
            // counts the whole table.
            if (!TextUtils.isEmpty(url)) {
                String sql = String.format(countByUrlSql, table);
                cursor = db.rawQuery(sql, new String[]{url});
            } else {
                String sql = String.format(countAllSql, table);
                cursor = db.rawQuery(sql, null);
            }
            // With no row, or on any exception, count stays 0, the same result as an empty table;
            // the exception is not logged.
            if (cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }
        } catch (Exception e) {
            String msg = "查询BI数目错误： " + e.getMessage();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }

    private synchronized List<String> queryBiUrls(SQLiteOpenHelper helper, String table) {
        List<String> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = helper.getReadableDatabase();
            // The leading true makes the query DISTINCT, so each URL appears once however many
            // rows share it. On an error, the list keeps whatever was read before the failure.
            cursor = db.query(true, table, new String[]{"url"}, "", null, "", "", "", "");
            while (cursor.moveToNext()) {
                String url = cursor.getString(cursor.getColumnIndex("url"));
                list.add(url);
            }
        } catch (Exception e) {
            String msg = "查询BI错误： " + e.getMessage();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return list;
    }


    private synchronized Object queryBi(SQLiteOpenHelper helper, String table, Object value) {
        List<BIConstants.BIRecord> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = helper.getReadableDatabase();
            String[] columns = {"id", "url", "json", "strategy", "appender", "apiVersion"};
            // At most getConfig().maxCacheCount rows are returned per call; order is left to SQLite.
            String limit = String.valueOf(BiManager.getInstance().getConfig().maxCacheCount);
            // A null or empty string reads the whole table, and a non-empty string must match the
            // url column exactly. A value of another type runs no query, and the result is then an
            // empty list.
            if (value == null || (value instanceof String && TextUtils.isEmpty((String) value))) {
                cursor = db.query(table, columns, null, null, null, null, null, limit);
            } else if (value instanceof String) {
                cursor = db.query(table, columns, "url = ?", new String[]{(String) value}, null, null, null, limit);
            }
            // Columns are read by name, so their order in the columns array does not matter. Each
            // record is built as (id, url, json, strategy, appender, apiVersion).
            while (cursor.moveToNext()) {
                int id = cursor.getInt(cursor.getColumnIndex("id"));
                String url = cursor.getString(cursor.getColumnIndex("url"));
                String json = cursor.getString(cursor.getColumnIndex("json"));
                int strategy = cursor.getInt(cursor.getColumnIndex("strategy"));
                int apiVersion = cursor.getInt(cursor.getColumnIndex("apiVersion"));
                int appender = cursor.getInt(cursor.getColumnIndex("appender"));
                BIConstants.BIRecord record = new BIConstants.BIRecord(id, url, json, strategy, appender, apiVersion);
                list.add(record);
            }
        } catch (Exception e) {
            String msg = "查询BI错误： " + e.getMessage();
            // A failure mid-read still returns the rows collected so far, after an error log
            // tagged "get".
            UploadErrorLogHelper.getInstance().uploadErrorLog(0, "", "get", e.toString(), "");
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return list;
    }
}
