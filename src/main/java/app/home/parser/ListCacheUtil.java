/*
 * Removes entries from the list caches that ListCacheTask builds in the holder's extras.
 */
package app.home.parser;

import android.text.TextUtils;

import com.lib.data.model.GlobalModel;

import app.common2.PreferenceStore;
import app.control.PageHolder;
import app.history.cache.StorageHelper;
import account.http.UserDataRequests;

import java.util.ArrayList;
import java.util.Map;

/**
 * 列表缓存数据的移除工具类
 */
public class ListCacheUtil {
    /**
     * Requires a "KEY_LIST_PROG" entry for key that holds page 1, and a position inside that list,
     * since get would throw otherwise. The entry is taken out of the cached list first. When it
     * has a non-empty sid, the collect record is deleted both from local storage and through
     * UserDataRequests. Finally the summary's x count goes down by one, so 7 becomes 6.
     */
    public static void removeItem(String key, int position, PageHolder holder) {
        Map<String, Map<Integer, ArrayList<GlobalModel.RouterDetailInfo>>> maps = PreferenceStore.getExtra(holder, "KEY_LIST_PROG", Map.class);
        ArrayList<GlobalModel.RouterDetailInfo> listInfos = maps.get(key).get(1);
        GlobalModel.RouterDetailInfo item = listInfos.get(position);
        String sid = item.sid;
        listInfos.remove(position);
        if (!TextUtils.isEmpty(sid)) {
            StorageHelper.getInstance().deleteShortVideoCollect(sid);
            UserDataRequests.deleteOneShortVideo(sid, null);
        }
        Map<String, GlobalModel.LiveInfo> listInfoMap = PreferenceStore.getExtra(holder, "KEY_LIST_INFO", Map.class);
        if(listInfoMap != null && listInfoMap.get(key) != null){
            listInfoMap.get(key).x--;
        }
    }

    /**
     * Drops the key from both caches. Either map may be missing, in which case that step is
     * skipped.
     */
    public static void removeList(String key, PageHolder holder) {
        Map<String, Map<Integer, ArrayList<GlobalModel.RouterDetailInfo>>> maps = PreferenceStore.getExtra(holder, "KEY_LIST_PROG", Map.class);
        if (maps != null) {
            maps.remove(key);
        }
        Map<String, GlobalModel.LiveInfo> listInfo = PreferenceStore.getExtra(holder, "KEY_LIST_INFO", Map.class);
        if (listInfo != null) {
            listInfo.remove(key);
        }
    }
}
