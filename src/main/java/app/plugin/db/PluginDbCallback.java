/*
 * Performs the SQL behind PluginDao: onAdd inserts a list of PluginInfo rows in one transaction,
 * onDelete removes rows by id, and onQuery reads the whole table back into PluginInfo objects.
 * Each operation gets the helper and table name from the storage layer plus an untyped argument.
 * onAdd and onDelete cast that argument without checking, while onQuery returns null for anything
 * but QueryParams. Most failures are printed or swallowed and reported as false, or as an empty or
 * partial list, rather than thrown.
 */
package app.plugin.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.jigsaw.loader.modle.PluginType;
import com.lib.tc.storage.database.SqliteCallback;

import app.plugin.info.PluginInfo;

import java.util.ArrayList;
import java.util.List;

public class PluginDbCallback implements SqliteCallback {

    public static final String TABLE_TAG = "PluginTable";

    /**
     * Compiles the nine-column insert once and rebinds it for each plugin; the id column is left
     * to AUTOINCREMENT. All rows go in one transaction. If any bind or insert throws, for example
     * bindString on a null field, setTransactionSuccessful is skipped, endTransaction rolls back
     * the whole batch and false is returned.
     */
    private boolean insertPlugins(SQLiteOpenHelper dbHelper, String tableName , List<PluginInfo> plugins) {
        String stmt = "insert into " + tableName + " (" + PluginDao.COLUMN_MODULE_NAME + "," + PluginDao.COLUMN_VERSION_NAME + ","
                + PluginDao.COLUMN_APK_PATH + "," + PluginDao.COLUMN_MODULE_TYPE + ","+ PluginDao.COLUMN_RES_ID + ","+PluginDao.COLUMN_PACKAGE_NAME+"," +  PluginDao.COLUMN_DEX_PATH+","
                +  PluginDao.COLUMN_LIB_PATH+","+  PluginDao.COLUMN_RES_PATH+") values (?,?,?,?,?,?,?,?,?)";

        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            SQLiteStatement compiledStatement = db.compileStatement(stmt);
            db.beginTransaction();
            for (PluginInfo plugin:plugins) {
                compiledStatement.bindString(1, plugin.name);
                compiledStatement.bindString(2, plugin.versionName);
                compiledStatement.bindString(3, plugin.apkPath);
                // Type is reduced to two codes: MODULE_HOST becomes 1 and every other type becomes
                // 2, which queryPluginRows reads back as MODULE.
                compiledStatement.bindLong(4, plugin.type == PluginType.MODULE_HOST ? 1 : 2);
                compiledStatement.bindLong(5, plugin.resId);
                compiledStatement.bindString(6, plugin.packageName);
                compiledStatement.bindString(7, plugin.dexPath);
                compiledStatement.bindString(8, plugin.libPath);
                compiledStatement.bindString(9, plugin.resPath);
                compiledStatement.executeInsert();
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            // Runs on both success and failure; endTransaction commits only when
            // setTransactionSuccessful was reached, and the database is closed after every batch.
            try {
                if (db != null) {
                    db.endTransaction();
                    db.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    @Override
    public boolean onAdd(SQLiteOpenHelper dbHelper, String tableName , Object obj) {
        // A null list is rejected up front; any other object is cast unchecked.
        if(null == obj) {
            return false;
        }
        List<PluginInfo> plugins  = (List<PluginInfo>)obj;
        return insertPlugins(dbHelper, tableName , plugins);
    }

    @Override
    public boolean onDelete(SQLiteOpenHelper dbHelper, String tableName, Object filter) {
        if(null == filter) {
            return false;
        }

        // Builds one placeholder per id so values are bound rather than spliced into the SQL: ids
        // ["3","7"] give "id in(?,?)" with whereArgs {"3","7"}. True is returned once delete runs,
        // however many rows matched.
        List<String> ids  = (List<String>)filter;
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            int count = ids.size();
            String condition = "";
            String[] whereArgs = new String[count];
            for (int j = 0; j < count; j++) {
                whereArgs[j] = ids.get(j);
                if (j > 0) {
                    condition += ",?";
                }else {
                    condition += "?";
                }
            }
            db.delete(tableName, PluginDao.COLUMN_ID+" in(" + condition +")", whereArgs);
            return true;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    @Override
    public boolean onUpdate(SQLiteOpenHelper dbHelper, String tableName, Object filter) {

        return false;
    }

    @Override
    public Object onQuery(SQLiteOpenHelper dbHelper, String tableName, Object filter) {
        Object obj = null;
        // Only QueryParams with queryAll set is answered; any other filter, including one built
        // from a plugin name and value, yields null.
        if(null == filter || !(filter instanceof QueryParams)) {
            return  null;
        }
        QueryParams queryParams = (QueryParams)filter;

        if (queryParams.queryAll){
            obj = queryPluginRows(dbHelper, tableName, queryParams);
        }
        return obj;
    }

    /**
     * 查询表中所有插件
     */
    private List<PluginInfo> queryPluginRows(SQLiteOpenHelper dbHelper, String tableName, Object filter) {
        // Rows are collected in cursor order. If an exception occurs mid-scan, the rows read so
        // far are still returned, and a failed query gives an empty list, never null.
        List<PluginInfo> obj = new ArrayList<>();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            cursor = db.query(tableName,
                    new String[] { PluginDao.COLUMN_ID,PluginDao.COLUMN_MODULE_NAME,PluginDao.COLUMN_VERSION_NAME,PluginDao.COLUMN_APK_PATH, PluginDao.COLUMN_MODULE_TYPE, PluginDao.COLUMN_RES_ID,
                            PluginDao.COLUMN_PACKAGE_NAME, PluginDao.COLUMN_DEX_PATH, PluginDao.COLUMN_LIB_PATH, PluginDao.COLUMN_RES_PATH},
                    null, null, null, null, null);
            while (cursor.moveToNext()) {
                int id = cursor.getInt(cursor.getColumnIndex(PluginDao.COLUMN_ID));
                String name = cursor.getString(cursor.getColumnIndex(PluginDao.COLUMN_MODULE_NAME));
                String version = cursor.getString(cursor.getColumnIndex(PluginDao.COLUMN_VERSION_NAME));
                String apkPath = cursor.getString(cursor.getColumnIndex(PluginDao.COLUMN_APK_PATH));
                int type = cursor.getInt(cursor.getColumnIndex(PluginDao.COLUMN_MODULE_TYPE));
                int resid = cursor.getInt(cursor.getColumnIndex(PluginDao.COLUMN_RES_ID));
                String packageName = cursor.getString(cursor.getColumnIndex(PluginDao.COLUMN_PACKAGE_NAME));
                String dexPath = cursor.getString(cursor.getColumnIndex(PluginDao.COLUMN_DEX_PATH));
                String libPath = cursor.getString(cursor.getColumnIndex(PluginDao.COLUMN_LIB_PATH));
                String resPath = cursor.getString(cursor.getColumnIndex(PluginDao.COLUMN_RES_PATH));
                // Reverses the insert mapping: 1 becomes MODULE_HOST and any other stored value
                // becomes MODULE.
                PluginType pluginType = type == 1 ? PluginType.MODULE_HOST : PluginType.MODULE;
                PluginInfo pluginInfo = new PluginInfo(name, version, apkPath, pluginType, resid, packageName, true, id,
                        dexPath, libPath, resPath);
                obj.add(pluginInfo);
            }

        } catch (Exception e) {
            String msg = "查询module错误： " + e.getMessage();
        } finally {
            // The cursor is closed whether or not reading succeeded; the database itself is left
            // open.
            if(cursor != null){
                cursor.close();
            }
        }
        return obj;
    }

}
