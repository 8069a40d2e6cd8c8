/*
 * Creates matchCollection_new, a two-column text table keyed by COL_KEY; upgrades add it for
 * databases at version 2 or older.
 */
package app.database.normal;

import android.database.sqlite.SQLiteDatabase;

import com.zalneren.interfaces.DBOperation;

public class MatchCollectionTable implements DBOperation {

    /**
     * These shared column names are used in the DDL below and are public, so other code can build
     * queries with them.
     */
    public final static String COL_KEY = "key";
    public final static String COL_VALUE = "sportsReviewMatchData";

    @Override
    public void createTable(SQLiteDatabase db) {
        db.execSQL("create table IF NOT EXISTS matchCollection_new(" +
                COL_KEY + " text" +
                ", " + COL_VALUE + " text" +
                ")");
    }

    @Override
    public void upgradeDBTable(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion <= 2) {
            createTable(db);
        }
    }
}
