/*
 * Creates livePlay, which stores per-channel play settings and a date, plus a trigger that prunes
 * old rows on insert. Upgrades rebuild the trigger below version 7 and add liveType below version
 * 8.
 */
package app.database.normal;

import android.database.sqlite.SQLiteDatabase;

import com.zalneren.interfaces.DBOperation;

public class LivePlayTable implements DBOperation {

    @Override
    public void createTable(SQLiteDatabase db) {
        db.execSQL("create table IF NOT EXISTS livePlay("
                + "channelSid text"
                + ", channelName text"
                + ", sourcePosition integer"
                + ", playerType integer"
                + ", videoScale integer"
                + ",duration integer"
                + ", date text"
                + ",liveType integer"
                +")");
        // 每个频道只保留最近三天的记录
        final String createTrigger = "CREATE TRIGGER liveplayRecord_DelAFTER INSERT ON livePlay FOR EACH ROW BEGIN "
                + "DELETE FROM "
                + "livePlay"
                + " WHERE "
                + "channelSid = new.channelSid AND date( livePlay.date ) NOT IN ( SELECT date( date ) FROM livePlay WHERE channelSid  = new.channelSid GROUP BY date( date ) ORDER BY date( date ) DESC LIMIT 3 );"
                + "END";
        // On each insert, rows with the same channelSid whose date() is outside that channel's
        // three latest distinct date() values are deleted. With rows on four different days, the
        // oldest day's rows go.
        db.execSQL(createTrigger);
    }

    @Override
    public void upgradeDBTable(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion < 7) {
            // This fails if the trigger is absent, because DROP TRIGGER here has no IF EXISTS. The
            // trigger text below must stay in step with createTable.
            db.execSQL("drop trigger liveplayRecord_DelAFTER;");
            final String createTrigger = "CREATE TRIGGER liveplayRecord_DelAFTER INSERT ON livePlay FOR EACH ROW BEGIN "
                    + "DELETE FROM "
                    + "livePlay"
                    + " WHERE "
                    + "channelSid = new.channelSid AND date( livePlay.date ) NOT IN ( SELECT date( date ) FROM livePlay WHERE channelSid  = new.channelSid GROUP BY date( date ) ORDER BY date( date ) DESC LIMIT 3 );"
                    + "END";
            db.execSQL(createTrigger);
        }
        // This is a separate check: a version 6 database runs both blocks, and a version 7
        // database runs only this one.
        if(oldVersion < 8){
            String sql = "alter table livePlay add liveType integer default 0;";
            db.execSQL(sql);
        }
    }
}
