/*
 * Defines the playRecord table, one row per played item holding progress, episode position and
 * sync columns; creation is a no-op if the table exists, and upgrades leave it unchanged.
 */
package app.database.normal;

import android.database.sqlite.SQLiteDatabase;

import com.zalneren.interfaces.DBOperation;

public class PlayRecordTable implements DBOperation {

    @Override
    public void createTable(SQLiteDatabase db) {
        // SQLite has no native boolean or long type, so those columns get numeric affinity; userId
        // defaults to an empty string when a row omits it.
        db.execSQL("create table IF NOT EXISTS playRecord(sid text," +
                "contentType text, title text, playTime integer, " +
                "totalTime integer, playOver boolean, source text, " +
                "definition text, videoScale integer, hasPraise boolean, " +
                "episodeCount integer, currentEpisode text, currentEpisodeSid text, " +
                "currentEpisodeTitle text, " +
                "userId text DEFAULT '', updateTimeStamp long, uploadSuccessFlag boolean, extendState integer" +
                ")");
    }

    @Override
    public void upgradeDBTable(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

}
