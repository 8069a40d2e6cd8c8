/*
 * Loads every locally stored short-video collect record and caches it as page 1 of a list keyed by
 * the ThemeItem's siteCode plus contentType. It also caches a LiveInfo summary for that key.
 * inputs must supply the ThemeItem before doTask runs, because doTask reads it to build the key.
 * Both caches live in the host's extras, "KEY_LIST_INFO" and "KEY_LIST_PROG", which ListCacheUtil
 * later edits. outputs yields null, so results are read from those extras.
 */
package app.home.parser;

import com.lib.data.model.GlobalModel;
import com.lib.trans.event.EventParams;

import app.base.RequestTask;
import app.common2.PreferenceStore;
import app.history.cache.StorageHelper;
import app.vod.common.TemplateHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 短剧收藏列表数据解析
 */
public class ListCacheTask extends RequestTask {
    public GlobalModel.ThemeInfo.ThemeItem info;

    @Override
    public boolean doTask() {
        if (!resolveHost()) {
            return false;
        }
        Object object = StorageHelper.getInstance().queryAllShortVideoCollect((EventParams.IFeedback) null);
        ArrayList<GlobalModel.RouterDetailInfo> list = new ArrayList<>();
        if (object != null) {
            list = TemplateHelper.convertToItems(object);
            // An empty conversion result fails the task before either cache is touched.
            if(list==null||list.size()==0){
                return false;
            }
            // The key is a plain string join, so siteCode "collect" with contentType "tv" gives
            // "collecttv".
            String key = info.siteCode + info.contentType;
            Map<String, GlobalModel.LiveInfo> collectInfos = PreferenceStore.getExtra(hostInfo, "KEY_LIST_INFO", Map.class);
            if (collectInfos == null) {
                collectInfos = new HashMap<>();
            }
            // The summary is written once per key, except for siteCode "collect", whose summary is
            // rebuilt on every run so its count follows the current list.
            if (!collectInfos.containsKey(key) || info.siteCode.equals("collect")) {
                GlobalModel.LiveInfo tmep = new GlobalModel.LiveInfo();
                // x and width both hold the item count; 7 items give x = 7 and width = 7.
                // ListCacheUtil.removeItem lowers x by one per removal.
                tmep.x = list.size();
                tmep.title = "";
                tmep.y = 1;
                tmep.width = list.size();
                tmep.height = 0;
                tmep.rank = 0;
                collectInfos.put(key , tmep);
                PreferenceStore.putExtra(hostInfo, "KEY_LIST_INFO", collectInfos);
            }
            Map<String, Map<Integer, ArrayList<GlobalModel.RouterDetailInfo>>> maps = PreferenceStore.getExtra(hostInfo, "KEY_LIST_PROG", Map.class);
            if (maps == null) {
                maps = new HashMap<>();
            }
            if (!maps.containsKey(key)) {
                maps.put(key, new HashMap<Integer, ArrayList<GlobalModel.RouterDetailInfo>>());
            }
            Map<Integer, ArrayList<GlobalModel.RouterDetailInfo>> arrayListMap = maps.get(key);
            // Page 1 is replaced with the full list on every run. Any other pages under the same
            // key stay untouched.
            arrayListMap.put(1, list);
            maps.put(key, arrayListMap);
            PreferenceStore.putExtra(hostInfo, "KEY_LIST_PROG", maps);
            return true;
        }
        return false;
    }

    @Override
    public <Params> void inputs(Params params) {
        info = (GlobalModel.ThemeInfo.ThemeItem) params;
    }

    @Override
    public <TResult> TResult outputs() {
        return null;
    }
}
