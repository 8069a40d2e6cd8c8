package core.base.data.helper;

import android.util.SparseArray;

import com.zalneren.define.DBDefine;

import java.util.List;

/**
 * The kids collect page's records, one list per tab type (1 play history, 2 collected programmes,
 * 3 collected subjects), as KidsHistoryRequest last read them. The page's adapter and
 * CollectDataUtil work on the same list objects.
 */
public class KidsHistoryHelper {

    public static SparseArray<List<DBDefine.INFO_HISTORY>> historyLists = new SparseArray<List<DBDefine.INFO_HISTORY>>();

    public static List<DBDefine.INFO_HISTORY> getHistoryList(int type) {
        return historyLists.get(type);
    }

    public static boolean hasHistory(int type) {
        List<DBDefine.INFO_HISTORY> list = historyLists.get(type);
        return list != null && list.size() > 0;
    }
}
