/*
 * Creates episodeSort, pairing a sid with an isAsc flag. The DDL is logged before it runs, and
 * upgradeDBTable does nothing.
 */
package app.database.normal;

import android.database.sqlite.SQLiteDatabase;

import com.lib.service.ServiceManager;
import com.zalneren.interfaces.DBOperation;

public class EpisodeSortTable implements DBOperation {

    public static final String TAG = "EpisodeSortDatabase";

    @Override
    public void createTable(SQLiteDatabase db) {
        String sortCreateSql = "create table IF NOT EXISTS episodeSort"
                + "(" + "sid text"
                + ", isAsc boolean"
                + ")";
        ServiceManager.getLogService().develop(TAG, "episode sort create table sql: " + sortCreateSql);
        // A null db skips the statement silently, though the SQL was still logged above.
        if (db != null) {
            db.execSQL(sortCreateSql);
        }
    }

    @Override
    public void upgradeDBTable(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
