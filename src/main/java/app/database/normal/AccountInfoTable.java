/*
 * Defines the SQLite schema for account records. createTable builds accountInfo_new. For databases
 * at version 7 or older, upgradeDBTable builds that table and copies every accountInfo row into
 * it, padding the added columns with literals.
 */
package app.database.normal;

import android.database.sqlite.SQLiteDatabase;

import com.zalneren.interfaces.DBOperation;

public class AccountInfoTable implements DBOperation {

    /**
     * Without IF NOT EXISTS this throws SQLException when accountInfo_new already exists, so it
     * may run only while the table is absent. Columns declared long or boolean get numeric
     * affinity in SQLite.
     */
    @Override
    public void createTable(SQLiteDatabase db) {
        db.execSQL("create table accountInfo_new("
                + "userId text"
                + ", accessToken text"
                + ", refreshToken text"
                + ", expire integer"
                + ", timestamp text"
                + ", randkey text"
                + ", name text"
                + ", icon text"
                + ", mail text"
                + ", openId text"
                + ", lastLoginTime long"
                + ", synSwitchOpen boolean"
                + ", phoneNumber text"
                + ", loginCode text"
                + ", tpid text"
                + ", cpToken text"
                + ", cpTime integer"
                + ", mobileIcon text"
                + ", thirdInfoList text"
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

                + ",booleanTempOne boolean default 0"
                + ", booleanTempTwo boolean default 0"
                + ", booleanTempThr boolean default 0"
                + ", booleanTempFour boolean default 0"
                + ", booleanTempFive boolean default 0"

                + ",longTempOne long"
                + ", longTempTwo long"
                + ")");
    }

    @Override
    public void upgradeDBTable(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The copy is positional. accountInfo_new has 36 columns and the statement appends 18
        // values (six '' then twelve 0), so it works only when accountInfo has exactly 18 columns.
        // If those match userId through mobileIcon, the six '' fill thirdInfoList and the five
        // text spares, and the zeros fill the integer, boolean and long spares.
        if (oldVersion <= 7) {
            //1、创建新表
            createTable(db);

            //2、把旧表数据复制到新表中
            db.execSQL("insert into accountInfo_new select" + " *"
                    + ", '','','','','',''"
                    + ",0,0,0,0,0,0,0,0,0,0,0,0" + " from accountInfo");
        }
    }
}
