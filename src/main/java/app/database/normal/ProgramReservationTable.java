/*
 * Defines the programReservation table and migrates it on upgrades from schema version 9 or
 * earlier. The migration renames the old table, rebuilds it through createTable, copies the old
 * rows across with literal values filling the added columns, then drops the renamed copy.
 */
package app.database.normal;

import android.database.sqlite.SQLiteDatabase;

import com.zalneren.interfaces.DBOperation;

public class ProgramReservationTable implements DBOperation {

    @Override
    public void createTable(SQLiteDatabase db) {
        db.execSQL("create table IF NOT EXISTS programReservation( " +
                "linkType integer, sid text, imgUrl text, " +
                "title text, score text, contentType text, " +
                "linkValue text, iconCode text," +
                "iconUrl text, location text," +
                "recInfo text, programInfo text, " +
                "updateTime text, " +
                "userId text DEFAULT '', updateTimeStamp long, uploadSuccessFlag boolean," +
                "markCode text default '', " +
                "textTempOne text default '', textTempTwo text default '', textTempThr text default '', textTempFour text default '', textTempFive text default '',"+
                "integerTempOne integer default 0, integerTempTwo integer default 0, integerTempThr integer default 0, integerTempFour integer default 0, integerTempFive integer default 0,"+
                "booleanTempOne boolean default 0, booleanTempTwo boolean default 0, booleanTempThr boolean default 0, booleanTempFour boolean default 0, booleanTempFive boolean default 0,"+
                "longTempOne long, longTempTwo long"+
                ")");
    }

    @Override
    public void upgradeDBTable(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion <= 9){
            db.execSQL("alter table programReservation rename to programReservation_temp");
            // This runs after the rename, so IF NOT EXISTS no longer finds programReservation and
            // a fresh table with the full column set is built.
            createTable(db);//创建新表
            // The insert is positional: the old table's columns plus these 18 literals must equal
            // the new table's column count; six empty strings fill markCode and the five text
            // temps, and twelve zeros fill the integer, boolean and long temps.
            db.execSQL("insert into programReservation select *, '','','','','','',0,0,0,0,0,0,0,0,0,0,0,0 from programReservation_temp");
            db.execSQL("DROP TABLE IF EXISTS programReservation_temp");
        }
    }

}
