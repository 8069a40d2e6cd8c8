/*
 * Builds the account table and creates it when the database is first made or upgraded from an
 * older version. The table holds the 14 columns named by AccountDBCallback.DbKey, followed by 17
 * spare columns: five text, five integer, five boolean and two long. On an upgrade from versions 1
 * to 7, the new table is created and then filled from the old one.
 */
package j.o.h.storage;

import android.database.sqlite.SQLiteDatabase;

import j.o.h.storage.AccountDBCallback.DbKey;
import com.lib.tc.storage.database.SqliteHelper;

public class AccountTableCreator implements SqliteHelper.SQLiteCreateOrOnUpgradeListener {

    /**
     * Because of IF NOT EXISTS, a call on a database that already has this table leaves the table
     * and its rows in place instead of throwing.
     */
    private void createTable(SQLiteDatabase db) {
        StringBuilder builder = new StringBuilder();
        builder.append("create table IF NOT EXISTS ").append(AccountDBCallback.DB_TABLE + "(");
        builder.append(DbKey.USER_ID + " text, ");
        builder.append(DbKey.ACCESS_TOKEN + " text, ");
        builder.append(DbKey.REFRESH_TOKEN + " text, ");
        builder.append(DbKey.EXPIRE + " integer, ");
        builder.append(DbKey.TIME_STAMP + " text, ");
        builder.append(DbKey.RANDKEY + " text, ");
        builder.append(DbKey.NAME + " text, ");
        builder.append(DbKey.ICON + " text, ");
        builder.append(DbKey.MAIL + " text, ");
        builder.append(DbKey.OPENID + " text, ");
        builder.append(DbKey.LAST_LOGIN_TIME + " long, ");
        builder.append(DbKey.SYN_SWITCH_OPEN + " boolean, ");


        builder.append(DbKey.PHONE_NUMBER + " text, ");//电话号码
        builder.append(DbKey.LOGIN_CODE + " text, ");//loginCode
        builder.append("textTempOne" + " text default '', ");
        builder.append("textTempTwo" + " text default '', ");
        
        builder.append("textTempThr" + " text default '', ");
        builder.append("textTempFour" + " text default '', ");
        builder.append("textTempFive" + " text default '',");
        builder.append("integerTempOne" + " integer default 0, ");
        builder.append("integerTempTwo" + " integer default 0, ");
        builder.append("integerTempThr" + " integer default 0, ");
        builder.append("integerTempFour" + " integer default 0, ");
        builder.append("integerTempFive" + " integer default 0,");
        builder.append("booleanTempOne" + " boolean default 0, ");
        builder.append("booleanTempTwo" + " boolean default 0, ");
        builder.append("booleanTempThr" + " boolean default 0, ");
        builder.append("booleanTempFour" + " boolean default 0, ");
        builder.append("booleanTempFive" + " boolean default 0,");
        builder.append("longTempOne" + " long, ");
        builder.append("longTempTwo" + " long)");
        db.execSQL(builder.toString());
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Old versions 1 to 7 fall through to the same create-and-copy step, which then runs on
        // into default and only breaks. Any other old version, including 8 and higher, changes
        // nothing.
        switch (oldVersion) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
                createTable(db);
                // Copies the old table into the new one by column position. This assumes the old
                // table holds exactly the 14 account columns in the order above, followed by 17
                // literals: 5 empty strings and 12 zeros. That gives 14 + 17 = 31 columns. The
                // longTemp columns are filled by this positional copy too. The old table is not
                // dropped.
                db.execSQL("insert into "+AccountDBCallback.DB_TABLE+" select *, '','','','','',0,0,0,0,0,0,0,0,0,0,0,0 from "+AccountDBCallback.DB_TABLE_OLD);
            default:
                break;
        }

    }

}
