/*
 * Static entry point for the plugin table in the jigsaw_db.db database. initDatabase registers the
 * table schema and binds PluginDbCallback to the table. After that, queryPlugins, savePlugins and
 * deletePlugins pass a QueryParams, a plugin list or an id list to StorageManager, and those are
 * the shapes the callback's onQuery, onAdd and onDelete cast to. The column names below are shared
 * by the schema here and by the SQL the callback builds, so both must change together.
 */
package app.plugin.db;

import android.database.sqlite.SQLiteDatabase;

import com.lib.tc.storage.StorageManager;
import com.lib.tc.storage.database.SqliteHelper;

import app.plugin.info.PluginInfo;

import java.util.List;

public class PluginDao {

    public final static String CACHE_TAG = "PluginCache";
    public final static String DB_NAME = "jigsaw_db.db";
    public final static String TABLE_NAME = "plugins";


    /**
     * Auto-incremented primary key; the ids passed to deletePlugins are matched against this
     * column.
     */
    public final static String COLUMN_ID = "id";
    public final static String COLUMN_MODULE_NAME = "moduleName";
    public final static String COLUMN_VERSION_NAME = "versionName";
    public final static String COLUMN_APK_PATH = "apkPath";
    /**
     * Holds 1 for a host module and 2 for any other type, as mapped in PluginDbCallback.
     */
    public final static String COLUMN_MODULE_TYPE = "moduleType";
    public final static String COLUMN_RES_ID= "resID";
    public final static String COLUMN_PACKAGE_NAME = "packageName";
    public final static String COLUMN_DEX_PATH = "dexPath";
    public final static String COLUMN_LIB_PATH = "libPath";
    public final static String COLUMN_RES_PATH = "resPath";


    public static List<PluginInfo> queryPlugins(){
        // A queryAll of true is the only filter the callback answers, and it returns every row.
        QueryParams queryParams = new QueryParams(true);
        Object o = StorageManager.getInstance().queryDbValue(DB_NAME,TABLE_NAME,queryParams, 4);
        // Null when storage gives nothing back; otherwise the list built by the callback, which is
        // empty for an empty table.
        return o == null ? null : (List<PluginInfo>) o;
    }

    public static void initDatabase(){
        //创建表
        StorageManager.getInstance().setSQLiteCreateOrOnUpgradeListener(DB_NAME, new SqliteHelper.SQLiteCreateOrOnUpgradeListener() {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // The statement uses "if not exists", so running it against a database that
                // already has the table leaves the table and its rows untouched.
                String createPlugIn =
                        "Create table if not exists "
                                + TABLE_NAME +" ("
                                + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                                + COLUMN_MODULE_NAME + " TEXT,"
                                + COLUMN_VERSION_NAME + " TEXT, "
                                + COLUMN_APK_PATH + " TEXT, "
                                + COLUMN_MODULE_TYPE + " INTEGER, "
                                + COLUMN_RES_ID + " INTEGER, "
                                + COLUMN_PACKAGE_NAME + " TEXT, "
                                + COLUMN_DEX_PATH +" TEXT, "
                                + COLUMN_LIB_PATH +" TEXT, "
                                + COLUMN_RES_PATH +" TEXT "
                                + ")";
                db.execSQL(createPlugIn);
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

            }
        });

        StorageManager.getInstance().bindSqliteStorage(DB_NAME, TABLE_NAME, new PluginDbCallback());
    }

    public static void deletePlugins(List<String> ids){
        StorageManager.getInstance().deleteDbValue(DB_NAME, TABLE_NAME, ids, 4);
    }

    public static void savePlugins(List<PluginInfo> plugins){
        StorageManager.getInstance().saveDbData(DB_NAME, TABLE_NAME, plugins, 4);
    }

}
