/*
 * Creates liveReservation_new, which holds reservation rows with program identity, start and end
 * timestamps, play date, user and live type, plus five spare text columns.
 */
package app.database.normal;

import android.database.sqlite.SQLiteDatabase;

import com.zalneren.interfaces.DBOperation;

public class LiveReservationTable implements DBOperation {

    @Override
    public void createTable(SQLiteDatabase db) {
        // Rows inserted without userId get '' rather than NULL.
        db.execSQL("create table IF NOT EXISTS liveReservation_new(" +
                "isHD integer"+
                ", sid text"+
                ", contentType text"+
                ", title text"+
                ", channelCode text"+
                ", score text"+
                ", imgUrl text"+
                ", duration text"+
                ", status text"+
                ",startTimestamp long"+
                ", endTimestamp long"+
                ", playDate String"+
                ", lookBackTime text"+
                ", tagName text"+
                ", userId text DEFAULT ''"+
                ", liveType integer"+
                ", liveCode text"+
                ", temp1 text"+
                ", temp2 text"+
                ", temp3 text"+
                ", temp4 text"+
                ", temp5 text"+
                ")");
    }

    @Override
    public void upgradeDBTable(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only databases at version 4 or older reach createTable here, and no rows are copied, so
        // the table starts empty unless it already exists.
        if (oldVersion <= 4) {
            createTable(db);
        }
    }
}
