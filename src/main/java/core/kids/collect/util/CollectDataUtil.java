package core.kids.collect.util;

import com.zalneren.define.DBDefine;

import account.http.UserDataRequests;
import app.history.cache.StorageHelper;
import core.base.data.helper.KidsHistoryHelper;

import java.util.List;

/**
 * Deletes records of a tab type of the kids collect page (1 play history, 2 collected programmes,
 * 3 collected subjects): from the list the page shows, from the program's record tables and, for
 * a signed-in account, from its cloud records.
 */
public class CollectDataUtil {

    /**
     * index is the record's place in KidsHistoryHelper's list of the type, as the grid shows it.
     */
    public static void deleteItem(int type, int index) {
        List<DBDefine.INFO_HISTORY> list = KidsHistoryHelper.getHistoryList(type);
        if (list == null || index < 0 || index >= list.size()) {
            return;
        }
        delete(type, list.remove(index));
    }

    public static void deleteAll(int type) {
        List<DBDefine.INFO_HISTORY> list = KidsHistoryHelper.getHistoryList(type);
        if (list == null) {
            return;
        }
        for (DBDefine.INFO_HISTORY item : list) {
            delete(type, item);
        }
        list.clear();
    }

    private static void delete(int type, DBDefine.INFO_HISTORY item) {
        switch (type) {
            case 1:
                StorageHelper.getInstance().setNewHistory(item, false);
                UserDataRequests.deleteHistory(item.sid, null);
                break;
            case 2:
                StorageHelper.getInstance().deleteCollectRecord(item.sid);
                UserDataRequests.deleteCollect(item.sid, null);
                break;
            case 3:
                StorageHelper.getInstance().deleteCollectRecord(item.sid);
                UserDataRequests.deleteSubject(item.sid, null);
                break;
        }
    }
}
