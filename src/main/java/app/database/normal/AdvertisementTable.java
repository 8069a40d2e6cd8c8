/*
 * Creates advertisementTable, with columns for an ad's time window, template, creative,
 * specification, URL and image format, plus five spare text columns. Upgrades add the table for
 * databases at version 5 or older.
 */
package app.database.normal;

import android.database.sqlite.SQLiteDatabase;

import com.zalneren.interfaces.DBOperation;

public class AdvertisementTable implements DBOperation {

    @Override
    public void createTable(SQLiteDatabase db) {
        // There is no IF NOT EXISTS here, so calling this while the table exists throws
        // SQLException.
        db.execSQL("create table " + "advertisementTable" + "("
                + "adPuttingId text"
                + ", startTime long"
                + ", EndTime long"
                + ", template text"
                + ", creativeId text"
                + ", specificationId text"
                + ", specificationName text"
                + ", adUrl text"
                + ", imgFormat text"
                + ", Temp1 text"
                + ", Temp2 text"
                + ", Temp3 text"
                + ", Temp4 text"
                + ", Temp5 text"
                + ")");
    }

    @Override
    public void upgradeDBTable(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion <= 5) {
            createTable(db);
        }
    }
}
