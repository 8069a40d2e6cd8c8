/*
 * Keeps ranking pages in memory in two levels: the outer map is keyed by pageId and each inner map
 * is keyed by a ranking code. getInstance hands out one lazily created shared instance.
 * cacheRankingData fills the maps, getRankingData reads them back, and releasePage drops a whole
 * page's inner map.
 */
package ranking.cache;

import android.text.TextUtils;

import com.lib.service.ServiceManager;

import java.util.HashMap;
import java.util.Map;

import ranking.model.RankingModels;

public class RankingCacheManager {

    public static final String TAG = "RankingDataCacheManager";

    /**
     * Outer key is pageId and inner key is the ranking code; a released page stays as a key mapped
     * to null.
     */
    public Map<String, Map<String, RankingModels.RankingPage>> pageCaches = new HashMap<>();

    public static RankingCacheManager instance;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static RankingCacheManager getInstance() {
        if (instance == null) {
            instance = new RankingCacheManager();
        }
        return instance;
    }

    /**
     * 获取缓存的榜单数据
     *
     * @param pageId 页面id，标识一个缓存的大列表（可以理解为榜单分类的id）
     * @param code   key： 每个榜单的code，标识榜单大列表中的小列表（比如体育里面的各榜单）
     * @return 榜单数据
     */
    public RankingModels.RankingPage getRankingData(String pageId, String code) {
        // Returns null when the page was never cached, when it was released (its value is null),
        // or when the code has no entry.
        Map<String, RankingModels.RankingPage> rankingPageMap = pageCaches.get(pageId);
        if (rankingPageMap != null && rankingPageMap.size() > 0) {
            RankingModels.RankingPage rankingPage = rankingPageMap.get(code);
            if (rankingPage != null) {
                return rankingPage;
            }
        }
        return null;
    }

    /**
     * 缓存榜单数据
     *
     * @param pageId   页面id，标识一个缓存的大列表（可以理解为榜单分类的id）
     * @param code     key： 每个榜单的code，标识榜单大列表中的小列表（比如体育里面的各榜单）
     * @param rankPage 榜单数据
     */
    public void cacheRankingData(String pageId, String code, RankingModels.RankingPage rankPage) {
        if (pageCaches.containsKey(pageId)) {
            Map<String, RankingModels.RankingPage> rankingPageMap = pageCaches.get(pageId);
            if (rankingPageMap != null && rankingPageMap.size() > 0) {
                RankingModels.RankingPage rankingPage = rankingPageMap.get(code);
                // An existing entry for a code is kept, so the first page cached for a code wins
                // and later pages for it are not stored.
                if (rankingPage == null) {
                    ServiceManager.getLogService().publish(TAG, "cache data pageId = " + pageId + "  code = " + code);
                    rankingPageMap.put(code, rankPage);
                    pageCaches.put(pageId, rankingPageMap);
                }
            }
        } else {
            ServiceManager.getLogService().publish(TAG, "first cache data pageId = " + pageId + "  code = " + code);
            Map<String, RankingModels.RankingPage> rankingPageMap = new HashMap<>();
            rankingPageMap.put(code, rankPage);
            pageCaches.put(pageId, rankingPageMap);
        }
    }

    public void releasePage(String pageId) {
        if (!TextUtils.isEmpty(pageId)) {
            // Puts null rather than removing the key, so getRankingData returns null for every
            // code of this page afterwards.
            pageCaches.put(pageId, null);
            ServiceManager.getLogService().publish(TAG, "releaseRankingData");
        }
    }

}
