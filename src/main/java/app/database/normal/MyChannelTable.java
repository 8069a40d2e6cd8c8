/*
 * Creates myChannel from public column-name constants, so the names in the DDL match any query
 * built from these constants. upgradeDBTable does nothing.
 */
package app.database.normal;

import android.database.sqlite.SQLiteDatabase;

import com.zalneren.interfaces.DBOperation;

public class MyChannelTable implements DBOperation {

    public final static String COL_SID = "sid";
    public final static String COL_CHANNEL_NAME = "channelName";
    public final static String COL_CHANNEL_CODE = "channelCode";
    public final static String COL_CHANNEL_NO = "channelNo";
    /**
     * dateTime is declared long, a type name SQLite accepts with numeric affinity.
     */
    public final static String COL_DATE_TIME = "dateTime";
    /**
     * userId has no default, so rows inserted without it hold NULL.
     */
    public final static String COL_USER_ID = "userId";


    @Override
    public void createTable(SQLiteDatabase db) {
        db.execSQL("create table IF NOT EXISTS myChannel("
                +COL_SID+" text"
                + ","+COL_CHANNEL_NAME+ " text"
                + ","+COL_CHANNEL_CODE+ " text"
                + ","+COL_CHANNEL_NO+ " text"
                + ","+COL_DATE_TIME+" long"
                + ","+COL_USER_ID+" text"
                +")");
    }

    @Override
    public void upgradeDBTable(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
