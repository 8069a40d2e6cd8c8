/*
 * Keeps one lazily created, process-wide cache with two parts. The first holds row data for each
 * page key, and a stack records the order pages were opened. putPage adds to both; removePage pops
 * only the top key, and it drops that key's data once no other copy is left on the stack. Once the
 * stack is empty, the detail home ad is released. The second part maps layout names to program
 * layouts: they are read once from a saved preference on a background task and replaced by the
 * network result, and getLayout falls back to "default".
 */
package app.detail.cache;

import android.text.TextUtils;

import com.lib.ad.MedusaAdManager;
import com.lib.ad.define.AdDefine;
import com.lib.trans.event.EventParams;
import com.lib.util.CollectionUtil;

import app.common2.CommonUtil;
import app.common2.NoOpHttpTask;
import app.common2.PreferenceStore;
import app.detail.data.DetailRowData;
import app.detail.data.ProgramInfo;
import app.detail.data.ProgramLayout;
import app.detail.program.LayoutParserTask;
import app.detail.request.DetailRequests;
import app.detail.stat.DetailUtils;
import app.event.http.JsonResult;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

public class DetailDataCache {

    public static final String TAG = "DetailDataCacheManager";
    public static final String KEY_CACHE_LAYOUT = "detail_layouts_cache";
    /**
     * A key can be pushed more than once when the same page is opened again, so its data stays
     * until its last copy is popped.
     */
    public Stack<String> pageStack = new Stack<>();

    public static DetailDataCache instance = null;

    public Map<String, CacheEntry> pageCache = new HashMap<>();

    /**
     * Set to true only by a network reply with status 200 or -501. After that,
     * loadLayoutsAndRefresh returns at once and the saved preference can no longer overwrite the
     * map.
     */
    public boolean layoutsLoaded = false;
    /**
     * Never reset, so the saved layouts are read at most once for each instance.
     */
    public boolean loadScheduled = false;
    public Map<String, ProgramLayout> layoutMap = new HashMap<>();

    /**
     * 取全局Cache数据单例对象
     */
    public static DetailDataCache getInstance() {
        if (instance == null) {
            instance = new DetailDataCache();
        }

        return instance;
    }

    /**
     * Remove Cached Page data
     */
    public void removePage(String key) {
        // With nothing to pop, the ad is still released so it is not left held.
        if (pageStack.isEmpty()) {
            MedusaAdManager.getInstance().releaseAdOperationByAdType(AdDefine.AdType
                    .DETAIL_HOME_AD);
            return;
        }
        // Nothing happens unless the key is on top. Example: with stack [A, B, A], removePage("A")
        // gives [A, B], and A's data stays because A is still on the stack.
        if (TextUtils.equals(pageStack.peek(), key)) {
            DetailDataCache.this.pageStack.pop();
            if (!pageStack.contains(key)) {
                pageCache.remove(key);
            }
        }
        // Checked again because the pop above may have emptied the stack.
        if (pageStack.isEmpty()) {
            MedusaAdManager.getInstance().releaseAdOperationByAdType(AdDefine.AdType
                    .DETAIL_HOME_AD);
        }
    }

    /**
     * Get Cached Page Data
     */
    public CacheEntry getPage(String key) {
        return pageCache.get(key);
    }

    public boolean hasPage(String key) {
        return pageCache.containsKey(key);
    }

    /**
     * Put/Add Page Data
     */
    public void putPage(String key, List<DetailRowData> rows) {
        // A null or empty key is ignored: nothing is cached and nothing is pushed. The layout is
        // taken from DetailDataManager's current detail info at this moment.
        if (!TextUtils.isEmpty(key)) {
            CacheEntry entry = new CacheEntry();
            entry.layout = DetailDataManager.getInstance().getDetailInfo();
            entry.rows = rows;
            pageCache.put(key, entry);
            pageStack.push(key);
        }
    }

    public void updatePage(String key, List<DetailRowData> rows) {
        // Unknown keys are ignored and nothing is pushed. The null-entry branch goes through
        // putPage, which pushes the key again.
        if (pageCache.containsKey(key)) {
            CacheEntry entry = pageCache.get(key);
            if (entry == null) {
                putPage(key,rows);
            } else {
                entry.rows = rows;
                pageCache.put(key, entry);
            }
        }
    }

    public void setPageLayout(String key, ProgramInfo layout) {
        // Does nothing for a key that has no cached page.
        if (pageCache.containsKey(key)) {
            CacheEntry entry = pageCache.get(key);
            entry.layout = layout;
            pageCache.put(key, entry);
        }
    }

    public ProgramLayout getLayout(String layout) {
        ProgramLayout pl = layoutMap.get(layout);

        // Falls back when the named layout is absent or has no rows. The result is null if
        // "default" is absent as well.
        if (pl == null || CollectionUtil.isEmpty(pl.rows)) {
            return layoutMap.get("default");
        } else {
            return pl;
        }
    }

    public void loadLayoutsAndRefresh() {
        DetailUtils.publishLog(TAG, "loadProgramLayoutCacheAndRefresh : " + layoutsLoaded);
        if (layoutsLoaded) {
            return;
        }

        if (!loadScheduled) {
            loadScheduled = true;
            CommonUtil.executeTask(new NoOpHttpTask() {
                @Override
                public boolean doTask() {
                    //加载缓存数据
                    String cache = PreferenceStore.getPreference(KEY_CACHE_LAYOUT, "[]");
                    Map<String, ProgramLayout> layouts = new LayoutParserTask(LayoutParserTask.TYPE_LIST).parseLayoutMap(cache);
                    // layoutsLoaded is checked again because the network reply may arrive before
                    // this task runs, and the saved data must not replace it. An empty parse
                    // leaves the map as it is.
                    if (!DetailDataCache.this.layoutsLoaded && !layouts.isEmpty()) {
                        DetailDataCache.this.layoutMap.clear();
                        DetailDataCache.this.layoutMap.putAll(layouts);
                        DetailUtils.publishLog(TAG, "load cache program layouts success");
                    }
                    return false;
                }
            });
        }

        // The request is sent on every call until layoutsLoaded is true, even while an earlier
        // request is still pending.
        DetailRequests.requestProgramLayoutAll(new EventParams.IFeedback() {
            @Override
            public <T> void processFeedback(int action, String sequence, boolean isSuccess, T data) {
                if (isSuccess && data != null && data instanceof JsonResult) {
                    JsonResult parsedResult = (JsonResult) data;
                    if (parsedResult != null) {
                        DetailUtils.publishLog(TAG, "requestAllProgramLayout : " + parsedResult.statusCode);
                        if (200 == parsedResult.statusCode) {
                            layoutsLoaded = true;
                            // A 200 reply with null or empty data still marks the layouts as
                            // loaded but keeps the current map.
                            if (parsedResult.data != null && !((Map) parsedResult.data).isEmpty()) {
                                layoutMap.clear();
                                layoutMap.putAll((Map) parsedResult.data);
                            }
                        } else if (-501 == parsedResult.statusCode) {
                            layoutsLoaded = true;
                            layoutMap.clear();
                        }

                        // The layouts were already copied into layoutMap by putAll, so clearing
                        // the result's data does not affect the map.
                        parsedResult.data = null;
                    }
                }
            }
        });
    }


    /**
     * Cache data
     */
    public class CacheEntry {
        /**
         * Set from the current detail info in putPage and replaced by setPageLayout.
         */
        public ProgramInfo layout;
        public List<DetailRowData> rows;
    }

}
