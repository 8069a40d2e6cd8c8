/*
 * Creates myTVRecommandItem with an itemIndex integer, jump type, title, image URL, source
 * integer, package, action and page names, and a userId. IF NOT EXISTS allows repeat calls, and
 * upgrades change nothing.
 */
package app.database.normal;

import android.database.sqlite.SQLiteDatabase;

import com.zalneren.interfaces.DBOperation;

public class MyTvRecommendTable implements DBOperation {


    @Override
    public void createTable(SQLiteDatabase db) {
        db.execSQL("create table IF NOT EXISTS myTVRecommandItem("
                + "itemIndex integer"
                + ", jumpType text"
                + ", title text"
                + ", imgUrl text"
                + ", source integer"
                + ", packageName text"
                + ", actionName text"
                + ", pageName text"
                + ",userId text"
                + ")");
    }

    @Override
    public void upgradeDBTable(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
