/*
 * Creates commentParise with sid, cid and uid text columns and an isAccount boolean; IF NOT EXISTS
 * makes repeated createTable calls no-ops, and upgradeDBTable changes nothing.
 */
package app.database.normal;

import android.database.sqlite.SQLiteDatabase;

import com.zalneren.interfaces.DBOperation;

public class CommentPraiseTable implements DBOperation {

    @Override
    public void createTable(SQLiteDatabase db) {
        db.execSQL("create table IF NOT EXISTS commentParise"
                + "(" + "sid text "
                + ", cid text "
                + ", uid text "
                + ", isAccount boolean"
                + ")");
    }

    @Override
    public void upgradeDBTable(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
