/*
 * Parses a recommendation response into RouterDetailInfo items and saves them in the host's
 * preference store under a key built from the response's code and contentType. doTask checks HTTP
 * status 200, then the body's status 200, then resolveHost, and only then reads the data object.
 * Paging details go into KEY_LIST_INFO the first time a key appears, while the item list is
 * written as page 1 of KEY_LIST_PROG on each successful parse. doTask fills a local list of its
 * own, leaving the items and itemIds fields to clearCache.
 */
package app.home.parser;

import com.lib.data.model.GlobalModel;
import com.lib.service.ServiceManager;

import app.base.RequestTask;
import app.common2.PreferenceStore;
import app.common2.VirtualProgramHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 猜你喜欢解析
 */
public class GuessYouLikeParser extends RequestTask {
    /**
     * Log tag for both the success size message and the parse error message.
     */
    public final String tag = "GuessYouLikeParser";
    /**
     * Not read inside this class.
     */
    public final int cacheSize = 31;

    /**
     * Returned by outputs.
     */
    public String outputKey;

    public GuessYouLikeParser(String output) {
        this.outputKey = output;
    }

    // 当前缓存中的猜你喜欢数据
    public ArrayList<GlobalModel.RouterDetailInfo> items = null;
    //当前猜喜中的栏目id list
    public ArrayList<Integer> itemIds = null;

    public String pendingKey = "";

    // 外部调用来清除缓存
    public void clearCache() {

        // items is cleared and nulled, but itemIds is only cleared, so a non-null itemIds stays
        // non-null afterwards.
        if (items != null) {
            items.clear();
            items = null;
        }
        pendingKey = "";
        if (itemIds != null) {
            itemIds.clear();
        }
    }

    @Override
    public boolean doTask() {

        // Any exception, such as a body that is not JSON, a missing status or a missing data
        // object, is logged and turns into false.
        try {
            // http请求状态检查
            boolean ok = inputParams.getStatusCode() == 200;
            if (!ok) {
                return false;
            }
            JSONObject json = new JSONObject(inputParams.getMessage());

            // 数据解析状态检查
            int status = json.getInt("status");
            ok = status == 200;
            if (!ok) {
                return false;
            }

            // Host resolution comes after both status checks, so a failed response returns before
            // it is attempted.
            if (!resolveHost()) {
                return false;
            }
            JSONObject dataObj = json.optJSONObject("data");
            int total = dataObj.optInt("count");
            String alg = dataObj.optString("alg");
            String biz = dataObj.optString("biz");
            String recommendType = dataObj.optString("recommandType");
            String site = dataObj.optString("code");
            String type = dataObj.optString("contentType");
            // Cache key is code followed by contentType, the same form ListCacheTask builds from
            // its item.
            String key = site + type;
            int sizePerPage = dataObj.optInt("currentPageSize");
            int pageCount = dataObj.optInt("pageCount");
            // For count 40, pageCount 4 and currentPageSize 10, a new entry gets x 40, y 4 and
            // width 10, plus rank 1 and alg, biz and recommandType in tvgId, tvgName and
            // channelName.
            Map<String, GlobalModel.LiveInfo> infoMap = PreferenceStore.getExtra(hostInfo, "KEY_LIST_INFO", Map.class);
            if (infoMap == null) {
                infoMap = new HashMap<>();
            }
            // Paging info is written only once per key, so later responses do not update count or
            // page sizes.
            if (!infoMap.containsKey(key)) {
                GlobalModel.LiveInfo temp = new GlobalModel.LiveInfo();
                temp.x = total;
                temp.title = "";
                temp.y = pageCount;
                temp.width = sizePerPage;
                temp.height = 0;
                temp.rank = 1;
                temp.tvgId = alg;
                temp.tvgName = biz;
                temp.channelName = recommendType;
                infoMap.put(key, temp);
                PreferenceStore.putExtra(hostInfo, "KEY_LIST_INFO", infoMap);
            }
            Map<String, Map<Integer, ArrayList<GlobalModel.RouterDetailInfo>>> maps = PreferenceStore.getExtra(hostInfo, "KEY_LIST_PROG", Map.class);
            if (maps == null) {
                maps = new HashMap<>();
            }
            // A key with no page map gets an empty one before page 1 is filled.
            if (!maps.containsKey(key)) {
                maps.put(key, new HashMap<Integer, ArrayList<GlobalModel.RouterDetailInfo>>());
            }
            // This is the inner map held by maps, so putting page 1 into it changes maps before
            // the save.
            Map<Integer, ArrayList<GlobalModel.RouterDetailInfo>> arrayListMap = maps.get(key);
            JSONArray itemsArray = dataObj.optJSONArray("items");
            // An empty or missing item array returns false before anything is saved to
            // KEY_LIST_PROG.
            if(itemsArray == null || itemsArray.length() == 0){
                return false;
            }
            ArrayList<GlobalModel.RouterDetailInfo> items = new ArrayList<>();
            GlobalModel.RouterDetailInfo item;
            JSONObject itemObj;
            for (int i = 0; i < itemsArray.length(); i++) {
                // getJSONObject throws on an entry that is not an object, which aborts the whole
                // parse before anything is saved.
                itemObj = itemsArray.getJSONObject(i);
                item = new GlobalModel.RouterDetailInfo();
                item.sid = itemObj.optString("item_sid");
                item.linkType = itemObj.optInt("linkType");
                item.linkValue = itemObj.optString("linkValue");
                item.title = itemObj.optString("item_title");
                item.imgUrl = itemObj.optString("item_icon1");
                // item_score goes into shortDesc, while biz, alg and contentType are copied to
                // every item from the data object.
                item.shortDesc = itemObj.optString("item_score");
                item.biz = biz;
                item.alg = alg;
                item.contentType = type;
                item.markCode = itemObj.optString("item_markCode");
                item.supplyType = itemObj.optString("item_supplyType");
                item.productCode = itemObj.optString("item_productCode");
                item.type = itemObj.optString("item_productName");
                // virtualList is set only when the array is present, so otherwise it keeps
                // whatever RouterDetailInfo starts with.
                JSONArray vArray = itemObj.optJSONArray("virtualList");
                if (vArray != null) {
                    item.virtualList = VirtualProgramHelper.parseVirtualPrograms(vArray);
                }
                items.add(item);
            }
            // Every response is stored as page 1, replacing the earlier list for this key.
            arrayListMap.put(1, items);
            // The published count is the number of items parsed and stored as page 1.
            ServiceManager.getLogService().publish(tag, "size: "+items.size());
            PreferenceStore.putExtra(hostInfo, "KEY_LIST_PROG", maps);
            return true;
        } catch (Exception e) {
            ServiceManager.getLogService().develop(tag, "parse error: "+e.toString());
            return false;
        }

    }

    @Override
    public <TResult> TResult outputs() {
        // Returns the key given to the constructor, not the parsed items.
        return (TResult) outputKey;
    }
}
