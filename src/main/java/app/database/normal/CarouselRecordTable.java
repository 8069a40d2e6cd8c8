/*
 * Builds carouselRecordTable, which holds channel and program fields, an image URL, a timeStamp, a
 * userId defaulting to '' and seventeen spare columns. createTable logs the DDL through the app
 * log service and then executes it. upgradeDBTable logs the version pair and creates the table
 * only for databases below version 2. Because of IF NOT EXISTS, a second call to createTable
 * leaves an existing table and its data untouched.
 */
package app.database.normal;

import android.database.sqlite.SQLiteDatabase;

import com.lib.service.ServiceManager;
import com.zalneren.interfaces.DBOperation;

public class CarouselRecordTable implements DBOperation {

    /**
     * Tag passed to the develop log calls in both methods.
     */
    public final static String TAG = "CarouselRecordDatabase";

    @Override
    public void createTable(SQLiteDatabase db) {
        // The logged text is a separate copy of the DDL executed below. A schema change must be
        // made in both literals, or the log will no longer match what ran. Calling toString on the
        // concatenated String returns that same String.
        ServiceManager.getLogService().develop(TAG, "CarouselRecord Database onCreate" + ("create table IF NOT EXISTS carouselRecordTable("
                + "contentType text"
                + ", linkType integer"
                + ", groupCode text"
                + ", groupName text"
                + ", channelType text"
                + ", channelCode text"
                + ", channelName text"
                + ", channelSid text"
                + ", programName text"
                + ", programSid text"
                + ", imgUrl text"
                + ", channelNum text"
                + ", timeStamp long"
                + ", userId text default ''"
                + ", textTempOne text default ''"
                + ", textTempTwo text default ''"
                + ", textTempThr text default ''"
                + ", textTempFour text default ''"
                + ", textTempFive text default ''"

                + ",integerTempOne integer default 0"
                + ", integerTempTwo integer default 0"
                + ", integerTempThr integer default 0"
                + ", integerTempFour integer default 0"
                + ", integerTempFive integer default 0"

                + ", booleanTempOne boolean default 0"
                + ", booleanTempTwo boolean default 0"
                + ", booleanTempThr boolean default 0"
                + ", booleanTempFour boolean default 0"
                + ", booleanTempFive boolean default 0"

                + ", longTempOne long"
                + ", longTempTwo long"
                + ")").toString());

        // The text and integer spares default to '' or 0, so inserts that omit them read as empty.
        // The two long spares have no default and stay NULL.
        db.execSQL("create table IF NOT EXISTS carouselRecordTable("
                + "contentType text"
                + ", linkType integer"
                + ", groupCode text"
                + ", groupName text"
                + ", channelType text"
                + ", channelCode text"
                + ", channelName text"
                + ", channelSid text"
                + ", programName text"
                + ", programSid text"
                + ", imgUrl text"
                + ", channelNum text"
                + ", timeStamp long"
                + ", userId text default ''"
                + ", textTempOne text default ''"
                + ", textTempTwo text default ''"
                + ", textTempThr text default ''"
                + ", textTempFour text default ''"
                + ", textTempFive text default ''"

                + ",integerTempOne integer default 0"
                + ", integerTempTwo integer default 0"
                + ", integerTempThr integer default 0"
                + ", integerTempFour integer default 0"
                + ", integerTempFive integer default 0"

                + ", booleanTempOne boolean default 0"
                + ", booleanTempTwo boolean default 0"
                + ", booleanTempThr boolean default 0"
                + ", booleanTempFour boolean default 0"
                + ", booleanTempFive boolean default 0"

                + ", longTempOne long"
                + ", longTempTwo long"
                + ")");
    }

    @Override
    public void upgradeDBTable(SQLiteDatabase db, int oldVersion, int newVersion) {
        ServiceManager.getLogService().develop(TAG, "oldVersion=" + oldVersion + " ,newVersion=" + newVersion);
        // Only databases below version 2 reach createTable here. newVersion is not consulted, so
        // for any oldVersion of 2 or more this method only logs.
        if (oldVersion < 2) {
            createTable(db);
        }
    }
}
