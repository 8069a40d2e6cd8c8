/*
 * Creates messageRecord_new, with message type, content, link value, sid and id, an isNew integer,
 * live-program timing fields and five spare text columns.
 */
package app.database.normal;

import android.database.sqlite.SQLiteDatabase;

import com.zalneren.interfaces.DBOperation;

public class MessageRecordTable implements DBOperation {

    @Override
    public void createTable(SQLiteDatabase db) {
        // IF NOT EXISTS keeps a repeated call from failing.
        db.execSQL("create table IF NOT EXISTS messageRecord_new("
                + "msgType integer"
                + ", content text"
                + ", linkValue text"
                + ", sid text"
                + ", createTime text"
                + ", title text"
                + ", msgID text"
                + ", isNew integer"
                + ", liveType integer"
                + ", beginTime text"
                + ", endTime text"
                + ", playDate text"
                + ", liveCode text"
                + ", temp1 text"
                + ", temp2 text"
                + ", temp3 text"
                + ", temp4 text"
                + ", temp5 text"
                +")");
    }

    @Override
    public void upgradeDBTable(SQLiteDatabase db, int oldVersion, int newVersion) {
        // For version 4 or older the table is created here, and no rows are copied into it.
        if (oldVersion <= 4) {
            createTable(db);
        }
    }
}
