/*
 * Defines the collectRecord table, with per-item fields such as sid, title, playback progress,
 * tags, userId, upload state and flag, followed by seventeen spare columns. createTable logs the
 * DDL and then runs it with IF NOT EXISTS. For databases at version 8 or older, upgradeDBTable
 * moves the old table aside and builds the new schema under the original name. It then copies the
 * rows across, padding the columns the old layout lacks, and drops the moved copy.
 */
package app.database.normal;

import android.database.sqlite.SQLiteDatabase;

import com.lib.service.ServiceManager;
import com.zalneren.interfaces.DBOperation;

public class CollectRecordTable implements DBOperation {

    /**
     * Also called from upgradeDBTable after the old table has been renamed.
     */
    @Override
    public void createTable(SQLiteDatabase db) {
        // The logged string duplicates the executed DDL below, and nothing ties one to the other.
        // Keep both literals identical when editing the schema.
        ServiceManager.getLogService().develop("CollectDatabase", "Collect Database onCreate " + ("create table IF NOT EXISTS collectRecord("
                + "sid text"
                + ", title text"
                + ", imgUrl text"
                + ", episodeCount text"
                + ",type text"
                + ", duration integer"
                + ", viewDuration integer"
                + ", viewEpisode text"
                + ", linkData text"
                + ", episodeSid text"
                + ", dateTime text"
                + ", score text"
                + ", updateEpisode text"
                + ",isHd integer"
                + ", tagIconCode text"
                + ", tagIconUrl text"
                + ", browseEpisode text"
                + ",effectiveTime text"
                + ",tagCode text"
                + ",views text"
                + ", userId text DEFAULT ''"
                + ", updateTimeStamp long"
                + ", uploadSuccessFlag boolean"
                + ", imgHorizentalUrl text"
                + ", flag integer DEFAULT 0"
                + ", subType text DEFAULT ''"

                + ", programUpdateTime long"
                + ", databaseUpdateTime long"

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

                + ")").toString());

        // Column order matters because upgradeDBTable copies rows by position with select *.
        // Inserting or moving a column here shifts which value lands where, unless the padding
        // list there changes to match.
        db.execSQL("create table IF NOT EXISTS collectRecord("
                + "sid text"
                + ", title text"
                + ", imgUrl text"
                + ", episodeCount text"
                + ",type text"
                + ", duration integer"
                + ", viewDuration integer"
                + ", viewEpisode text"
                + ", linkData text"
                + ", episodeSid text"
                + ", dateTime text"
                + ", score text"
                + ", updateEpisode text"
                + ",isHd integer"
                + ", tagIconCode text"
                + ", tagIconUrl text"
                + ", browseEpisode text"
                + ",effectiveTime text"
                + ",tagCode text"
                + ",views text"
                + ", userId text DEFAULT ''"
                + ", updateTimeStamp long"
                + ", uploadSuccessFlag boolean"
                + ", imgHorizentalUrl text"
                + ", flag integer DEFAULT 0"
                + ", subType text DEFAULT ''"

                + ", programUpdateTime long"
                + ", databaseUpdateTime long"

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
        // The order is required. Renaming first frees the name collectRecord, so IF NOT EXISTS in
        // createTable really builds the new schema, and the copy must finish before the drop. The
        // new table has 45 columns and the statement appends 20 values, so the old table must have
        // exactly 25. With those matching sid through flag, '' goes to subType and the two 0s go
        // to programUpdateTime and databaseUpdateTime. The five '' go to the text spares, and the
        // twelve 0s go to the integer, boolean and long spares.
        if (oldVersion <= 8) {
            //1、重命名旧表
            db.execSQL("alter table collectRecord rename to CollectRecord_temp");

            //2、创建新表
            createTable(db);

            //3、把旧表数据复制到新表中(除了新添加字段，其它是旧字段)
            db.execSQL("insert into collectRecord select" + " *"
                    + ", '', 0, 0"
                    + ",'','','','',''"
                    + ",0,0,0,0,0,0,0,0,0,0,0,0" + " from CollectRecord_temp");

            //4、删除旧的备份文件
            db.execSQL(String.format("DROP TABLE IF EXISTS %s", "CollectRecord_temp"));
        }
    }
}
