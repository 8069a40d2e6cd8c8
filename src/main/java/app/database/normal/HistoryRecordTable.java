/*
 * Defines newHistoryRecord, which holds per-item playback state such as progress, episode lists,
 * player type, definition, scale, praise state and upload status, plus seventeen spare columns.
 * createTable logs the DDL and then executes it with IF NOT EXISTS. For databases at version 3 or
 * older, upgradeDBTable renames the existing table to HistoryRecord_temp and creates the new
 * schema under the original name. It then copies each old row into the new table, padding the
 * trailing columns by position.
 */
package app.database.normal;

import android.database.sqlite.SQLiteDatabase;

import com.lib.service.ServiceManager;
import com.zalneren.interfaces.DBOperation;

public class HistoryRecordTable implements DBOperation {

    /**
     * Tag for the develop log call in createTable.
     */
    public final static String TAG = "HistoryDatabase";

    @Override
    public void createTable(SQLiteDatabase db) {
        // This is a second copy of the DDL executed below. The two literals are independent, so a
        // schema change must be made in both for the log to match what ran.
        ServiceManager.getLogService().develop(TAG, "History Database onCreate" + ("create table IF NOT EXISTS newHistoryRecord("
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
                + ", episodesidList text"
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

                + ", playOver integer"//播放是否播完预留

                + ", userId text DEFAULT ''"
                + ", updateTimeStamp long"//更新时间戳
                + ", uploadSuccessFlag boolean"
                + ", source text"
                + ", definition text"//清晰度
                + ", videoScale integer"//画面比例
                + ", praiseState integer DEFAULT 0"//点赞状态
                + ", playerType integer default 0"//播放器的类型

                + ", vid text"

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

        // Copies from older layouts depend on this column order, because upgradeDBTable fills rows
        // positionally with select *.
        db.execSQL("create table IF NOT EXISTS newHistoryRecord("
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
                + ", episodesidList text"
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

                + ", playOver integer"

                + ", userId text DEFAULT ''"
                + ", updateTimeStamp long"
                + ", uploadSuccessFlag boolean"
                + ", source text"
                + ", definition text"
                + ", videoScale integer"
                + ", praiseState integer DEFAULT 0"
                + ", playerType integer default 0"

                + ", vid text"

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

    /**
     * Only oldVersion is tested; newVersion plays no part.
     */
    @Override
    public void upgradeDBTable(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Renaming first lets createTable build the new layout; otherwise IF NOT EXISTS would find
        // newHistoryRecord and do nothing. The new table has 48 columns and the statement appends
        // 18 values, so it succeeds only when HistoryRecord_temp has exactly 30 columns. With
        // those matching sid through playerType, the single 0 fills vid, the five '' fill the text
        // spares, and the twelve 0s fill the integer, boolean and long spares.
        if (oldVersion <= 3) {
            //1、重命名旧表
            db.execSQL("alter table newHistoryRecord rename to HistoryRecord_temp");

            //2、创建新表
            createTable(db);

            //3、把旧表数据复制到新表中(除了新添加字段，其它是旧字段)
            db.execSQL("insert into newHistoryRecord select" + " *"
                    + ", 0"
                    + ",'','','','',''"
                    + ",0,0,0,0,0,0,0,0,0,0,0,0" + " from HistoryRecord_temp");
        }
    }
}
