/*
 * Records which comments a user has liked in the fixed table commentParise, one row per sid, cid
 * and uid triple plus an isAccount value. The tableName argument of every callback is ignored.
 * Annotation objects carry the key, and ResultHolder flags choose between whole-user and
 * single-row deletes, and between listing liked cids and testing one like. onAdd caps each uid at
 * 200 rows by deleting one of that user's rows before inserting. Errors are caught and returned as
 * false or null rather than thrown.
 */
package app.db.operation;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import app.content.model.Annotation;
import com.lib.data.model.GlobalDBDefine;
import com.lib.tc.storage.database.SqliteCallback;

import java.util.ArrayList;

public class CommentPariseStore implements SqliteCallback {

    @Override
    public boolean onAdd(SQLiteOpenHelper helper, String tableName, Object libData) {
        boolean result = true;
        if (libData == null || !(libData instanceof Annotation)) {
            return true;
        }
        Annotation annotation = (Annotation) libData;
        ContentValues values = new ContentValues();
        values.put("sid", annotation.sid);
        values.put("cid", annotation.cid);
        values.put("uid", annotation.uid);
        values.put("isAccount", annotation.isAccount);
        Cursor cursor = null;
        try {
            cursor = helper.getReadableDatabase().query("commentParise", null, "sid = ? and cid = ? and uid = ?", 
                    new String[] {annotation.sid, annotation.cid, annotation.uid}, null, null, null);
            // An existing triple is rewritten in place; since the key columns also form the where
            // clause, only isAccount can change.
            if(cursor.moveToFirst()) {
                helper.getWritableDatabase().update("commentParise", values, "sid = ? and cid = ? and uid = ?", 
                        new String[] {annotation.sid, annotation.cid, annotation.uid});
            } else {
                Cursor cursorTemp = helper.getReadableDatabase().query("commentParise", null, 
                        "uid = ?", 
                        new String[] {annotation.uid}, null, null, null);
                // The per-user query has no ordering, so the row removed at 200 is whichever one
                // SQLite returns first. After the insert, the count stays at 200.
                if (cursorTemp.getCount() >= 200 && cursorTemp.moveToFirst()) {
                    //到达上限,需要删除最近没有用的数据
                    String sid = cursorTemp.getString(cursorTemp.getColumnIndex("sid"));
                    String cid = cursorTemp.getString(cursorTemp.getColumnIndex("cid"));
                    helper.getWritableDatabase().delete("commentParise", "sid = ? and cid = ? and uid = ? ", 
                            new String[] {sid, cid, annotation.uid});
                }
                cursorTemp.close();
                helper.getWritableDatabase().insert("commentParise", null, values);
            }
            
        } catch (Exception ex) {
            // Any failure, whether in the lookup, the eviction or the insert, makes onAdd return
            // false.
            result = false;
        } finally {
            if(cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    @Override
    public boolean onDelete(SQLiteOpenHelper helper, String tableName, Object delete) {
        boolean result = false;
        if (delete != null && delete instanceof GlobalDBDefine.ResultHolder) {
            GlobalDBDefine.ResultHolder holder = (GlobalDBDefine.ResultHolder) delete;
            if (holder.cancelled) {
                result = deletePariseByUid(helper, holder.data);
            } else {
                result = deletePariseRecord(helper, holder.data);
            }
        }
        return result;
    }

    @Override
    public boolean onUpdate(SQLiteOpenHelper helper, String tableName, Object libData) {
        return false;
    }

    @Override
    public Object onQuery(SQLiteOpenHelper helper, String tableName, Object query) {
        if (query instanceof GlobalDBDefine.ResultHolder) {
            GlobalDBDefine.ResultHolder holder = (GlobalDBDefine.ResultHolder) query;
            if (holder.success) {
                return queryPariseCids(helper, holder.data);
            } else {
                return hasParise(helper, holder.data);
            }
        }
        return null;
    }
    
    private boolean deletePariseByUid(SQLiteOpenHelper helper, Object data) {
        if (data != null && data instanceof Annotation) {
            Annotation temp = (Annotation) data;
            try {
                helper.getWritableDatabase().delete("commentParise", "uid = ?", new String[] {temp.uid});
                return true;
            } catch (Exception ex) {
                return false;
            }
        } else {
            return false;
        }
    }
    
    private boolean deletePariseRecord(SQLiteOpenHelper helper, Object data) {
        if (data != null && data instanceof Annotation) {
            Annotation temp = (Annotation) data;
            try {
                helper.getWritableDatabase().delete("commentParise", "sid = ? and cid = ? and uid = ?", 
                        new String[] {temp.sid, temp.cid, temp.uid});
                return true;
            } catch (Exception ex) {
                return false;
            }
        } else {
            return false;
        }
    }
    
    /**
     * Returns null when data is not an Annotation or the query throws before the list is created.
     * An Annotation with no likes gives an empty list.
     */
    private Object queryPariseCids(SQLiteOpenHelper helper, Object data) {
        ArrayList<String> cids = null;
        if (data != null && data instanceof Annotation) {
            Annotation temp = (Annotation) data;
            Cursor cursor = null;
            try {
                cursor = helper.getReadableDatabase().query("commentParise", null, "sid = ? and uid = ?", 
                        new String[] {temp.sid, temp.uid}, null, null, null);
                cids = new ArrayList<String>();
                while (cursor.moveToNext()) {
                    cids.add(cursor.getString(cursor.getColumnIndex("cid")));
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return cids;
    }

    /**
     * True only when at least one row matches the full triple; non-Annotation data or a failing
     * query gives false.
     */
    private Object hasParise(SQLiteOpenHelper helper, Object data) {
        boolean has = false;
        if (data != null && data instanceof Annotation) {
            Annotation temp = (Annotation) data;
            Cursor cursor = null;
            try {
                cursor = helper.getReadableDatabase().query("commentParise", null, "sid = ? and cid = ? and uid = ?", 
                        new String[] {temp.sid, temp.cid, temp.uid}, null, null, null);
                has = cursor.moveToNext();
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return has;
    }
}
