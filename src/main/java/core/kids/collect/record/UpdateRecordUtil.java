package core.kids.collect.record;

import com.zalneren.define.DBDefine;

import app.history.cache.StorageHelper;

/**
 * Stores a record's episode state for a tab type of the kids collect page: play history (1) in
 * newHistoryRecord, collected programmes (2) in collectRecord.
 */
public class UpdateRecordUtil {

    public static void save(DBDefine.ProgramDetail record, int type) {
        StorageHelper.getInstance().updateData(type == 1 ? "newHistoryRecord" : "collectRecord", record, null);
    }
}
