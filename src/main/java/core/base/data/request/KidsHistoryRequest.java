package core.base.data.request;

import com.lib.trans.event.EventParams;
import com.zalneren.define.DBDefine;

import app.history.cache.StorageHelper;
import core.base.data.helper.KidsHistoryHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the kids records of one tab type of the kids collect page from the program's record
 * tables: play history (1) by HISTORY_PROGRAM_KIDS, collected programmes (2) by COLLECT_VIDEO_KIDS
 * and collected subjects (3) by COLLECT_SUBJECT_KIDS.
 */
public class KidsHistoryRequest {

    /**
     * The records are kept in KidsHistoryHelper (the type's list is refilled in place, so an
     * adapter holding it sees them) before the feedback is answered.
     */
    public static void requestHistory(final int type, final EventParams.IFeedback feedback) {
        String table = "collectRecord";
        int filter;
        switch (type) {
            case 1:
                table = "newHistoryRecord";
                filter = DBDefine.CollectConstants.HISTORY_PROGRAM_KIDS;
                break;
            case 2:
                filter = DBDefine.CollectConstants.COLLECT_VIDEO_KIDS;
                break;
            case 3:
                filter = DBDefine.CollectConstants.COLLECT_SUBJECT_KIDS;
                break;
            default:
                return;
        }
        StorageHelper.getInstance().queryValue(table, filter, new EventParams.IFeedback() {
            @Override
            public <T> void processFeedback(int code, String errorMsg, boolean success, T data) {
                List<DBDefine.INFO_HISTORY> list = KidsHistoryHelper.getHistoryList(type);
                if (list == null) {
                    list = new ArrayList<DBDefine.INFO_HISTORY>();
                    KidsHistoryHelper.historyLists.put(type, list);
                }
                list.clear();
                if (data instanceof List) {
                    list.addAll((List<DBDefine.INFO_HISTORY>) data);
                }
                if (feedback != null) {
                    feedback.processFeedback(code, errorMsg, success, data);
                }
            }
        });
    }
}
