/*
 * Saves and lists TV recommendation entries in the myTVRecommandItem table through the
 * SqliteCallback hooks. onAdd upserts one TVEditDefine.TVItem keyed by its sort value, and onQuery
 * reads every row back into TVItem objects. Delete and update always return false. Column names
 * differ from the TVItem fields they hold (title goes to jumpType, subtitle to title, and so on).
 * onAdd and onQuery use the same mapping, so each field comes back in the field it was saved from.
 */
package app.db.operation;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.lib.service.ServiceManager;
import com.lib.tc.storage.database.SqliteCallback;
import com.zalneren.define.TVEditDefine;

import java.util.ArrayList;

public class TvRecommendDbOperation implements SqliteCallback {

    public final String tag = "MyTvRecommendOperation";

    @Override
    public boolean onAdd(SQLiteOpenHelper sqLiteOpenHelper, String tableName,
                         Object insert) {
        if (insert instanceof TVEditDefine.TVItem) {
            TVEditDefine.TVItem item = (TVEditDefine.TVItem) insert;

            ContentValues values = new ContentValues();
            // itemIndex acts as the key. An existing row with the same sort is overwritten, so two
            // items with equal sort leave only the later one.
            values.put("itemIndex", Integer.valueOf(item.sort));
            values.put("jumpType", item.title);
            values.put("title", item.subtitle);
            values.put("imgUrl", item.description);
            values.put("source", Integer.valueOf(item.episodes));
            values.put("packageName", item.coverUrl);
            values.put("actionName", item.link);
            values.put("pageName", item.tag);

            Cursor cursor = null;
            boolean result = true;
            try {
                // Only existence matters here, so only the itemIndex column is selected.
                cursor = sqLiteOpenHelper.getReadableDatabase().query("myTVRecommandItem", new String[]{"itemIndex"},
                        "itemIndex = ?", new String[]{String.valueOf(item.sort)}, null, null, null);
                if (cursor.moveToFirst()) {
                    sqLiteOpenHelper.getWritableDatabase().update("myTVRecommandItem", values,
                            "itemIndex = ?", new String[]{String.valueOf(item.sort)});
                } else {
                    // The return value of insert is not checked, so result turns false only when
                    // an exception is thrown.
                    sqLiteOpenHelper.getWritableDatabase().insert("myTVRecommandItem", null, values);
                }
            } catch (Exception e) {
                ServiceManager.getLogService().develop(tag, "add MyTvRecommend SQLException:" + e);
                result = false;
            } finally {
                if (null != cursor) {
                    cursor.close();
                }
            }
            return result;
        }
        // Any other type, null included, is rejected without touching the table.
        return false;
    }

    @Override
    public boolean onDelete(SQLiteOpenHelper sqLiteOpenHelper,
                            String tableName, Object delete) {
        return false;
    }

    @Override
    public boolean onUpdate(SQLiteOpenHelper sqLiteOpenHelper,
                            String tableName, Object update) {
        return false;
    }

    @Override
    public Object onQuery(SQLiteOpenHelper sqLiteOpenHelper,
                          String tableName, Object query) {
        ArrayList<TVEditDefine.TVItem> items = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = sqLiteOpenHelper.getReadableDatabase().
                    query("myTVRecommandItem", null, null, null, null, null, null);
            if (null != cursor && cursor.moveToFirst()) {
                do {
                    TVEditDefine.TVItem item = new TVEditDefine.TVItem();
                    item.sort = cursor.getInt(cursor.getColumnIndex("itemIndex"));
                    item.title = cursor.getString(cursor.getColumnIndex("jumpType"));
                    item.subtitle = cursor.getString(cursor.getColumnIndex("title"));
                    item.description = cursor.getString(cursor.getColumnIndex("imgUrl"));
                    item.episodes = cursor.getInt(cursor.getColumnIndex("source"));
                    item.coverUrl = cursor.getString(cursor.getColumnIndex("packageName"));
                    item.link = cursor.getString(cursor.getColumnIndex("actionName"));
                    item.tag = cursor.getString(cursor.getColumnIndex("pageName"));

                    items.add(item);
                } while (cursor.moveToNext());
            }

        } catch (Exception e) {
            ServiceManager.getLogService().develop(tag, "query MyTvRecommend SQLException:" + e);
            // An error yields null, while an empty table yields an empty list, so callers can tell
            // the two apart.
            return null;
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }

        return items;
    }
}
