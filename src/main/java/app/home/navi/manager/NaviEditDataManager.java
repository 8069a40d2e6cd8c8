/*
 * Keeps the user's edited order of home navigation cards as a JSON array in one preference and
 * merges it with a fresh card list. saveNaviCardList writes that array and loadNaviCardList reads
 * it back as a list. computeExchangeResult reads it as an ordered map through loadEditInfoMap,
 * then builds a new order. Locked cards and cards absent from the saved order keep their position,
 * and the remaining cards fill the free positions in saved order. The merged list is saved again
 * before it is returned, so each call compares against the previous result.
 */
package app.home.navi.manager;

import android.text.TextUtils;

import com.app.home.entity.HomeNaviCardInfo;
import com.lib.service.ServiceManager;
import com.lib.util.CollectionUtil;

import app.common2.PreferenceStore;
import app.home.navi.model.NaviEditResult;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 导航编辑数据管理类
 *
 */
public class NaviEditDataManager {
    public static final String TAG = "NaviEditDataManager";

    public static NaviEditDataManager instance = null;

    /**
     * The field is checked without a lock, and the synchronized ensureInstance is entered only
     * while it is still null, so the instance is created once and later calls take no lock.
     */
    public static NaviEditDataManager getInstance() {
        if (null == instance) {
            ensureInstance();
        }
        return instance;
    }

    public static synchronized void ensureInstance() {
        if (instance == null) {
            instance = new NaviEditDataManager();
        }
    }

    /**
     * 获取导航编辑列表信息
     */
    public List<HomeNaviCardInfo> loadNaviCardList() {
        // An unset preference yields the empty default, which the JSONArray constructor rejects,
        // so the catch below leaves the result as an empty list.
        String naviJson = (String) PreferenceStore.getPreference("key_home_page_edit_navi_card_info", (Object) "");

        List<HomeNaviCardInfo> cardList = new ArrayList<HomeNaviCardInfo>();
        try {
            JSONArray array = new JSONArray(naviJson);
            if (array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    String jsonData = array.optString(i);
                    // Blank elements are skipped, and each remaining element is parsed through the
                    // HomeNaviCardInfo string constructor.
                    if (!TextUtils.isEmpty(jsonData)) {
                        HomeNaviCardInfo naviCardInfo = new HomeNaviCardInfo(jsonData);
                        cardList.add(naviCardInfo);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return cardList;
    }

    /**
     * 保存导航编辑列表信息
     */
    public void saveNaviCardList(List<HomeNaviCardInfo> cardList) {
        // A null or empty list returns without writing, so an earlier saved order is kept rather
        // than cleared.
        if (CollectionUtil.isEmpty(cardList)) {
            return;
        }

        try {
            JSONArray array = new JSONArray();
            StringBuilder pageBuilder = new StringBuilder();
            for (int i = 0; i < cardList.size(); i++) {
                HomeNaviCardInfo cardInfo = cardList.get(i);
                // Each card is serialized with its list position i passed in.
                array.put(cardInfo.changeToJson(i));

                if (!TextUtils.isEmpty(cardInfo.pageCode)) {
                    if (pageBuilder.length() == 0) {
                        pageBuilder.append(cardInfo.pageCode);
                    } else {
                        pageBuilder.append(",").append(cardInfo.pageCode);
                    }
                }
            }

            String naviJson = array.toString();
            if (!TextUtils.isEmpty(naviJson)) {
                PreferenceStore.savePreference("key_home_page_edit_navi_card_info", naviJson);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取导航缓存List
     *
     * @return Map<String,HomeNaviCardInfo>()
     */
    private Map<String, HomeNaviCardInfo> loadEditInfoMap() {
        String naviJson = (String) PreferenceStore.getPreference("key_home_page_edit_navi_card_info", (Object) "");

        // The LinkedHashMap keeps the saved order, which computeExchangeResult uses to fill free
        // positions. A repeated pageCode keeps its first position but takes the later card as its
        // value.
        Map<String, HomeNaviCardInfo> naviEditInfoMap = new LinkedHashMap<String, HomeNaviCardInfo>();
        if (TextUtils.isEmpty(naviJson)) {
            return naviEditInfoMap;
        }

        try {
            JSONArray array = new JSONArray(naviJson);
            if (array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    String jsonData = array.optString(i);
                    ServiceManager.getLogService().publish(TAG, "getNaviEditInfoMap jsonData = " + jsonData);
                    if (!TextUtils.isEmpty(jsonData)) {
                        HomeNaviCardInfo cardInfo = new HomeNaviCardInfo(jsonData);
                        ServiceManager.getLogService().publish(TAG, "getNaviEditInfoMap pageCode = " + cardInfo.pageCode + ", index = " + cardInfo.index);
                        naviEditInfoMap.put(cardInfo.pageCode, cardInfo);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return naviEditInfoMap;
    }

    /**
     * 根据服务器缓存数据生成导航结果列表
     */
    public NaviEditResult computeExchangeResult(List<HomeNaviCardInfo> naviCardInfoList) {
        // The result starts as unchanged with an empty list, and every return path below fills
        // cardList.
        NaviEditResult editResult = new NaviEditResult();
        editResult.changed = false;
        editResult.cardList = new ArrayList<HomeNaviCardInfo>();

        if (CollectionUtil.isEmpty(naviCardInfoList)) {
            ServiceManager.getLogService().publish(TAG, "getExchangeNaviEditResultInfo naviCardInfoList is null!");
            return editResult;
        }

        Map<String, HomeNaviCardInfo> cardInfoEditMap = loadEditInfoMap();
        // With no saved order there is nothing to merge, so the server list is returned as is.
        if (cardInfoEditMap.size() == 0) {
            ServiceManager.getLogService().publish(TAG, "getExchangeNaviEditResultInfo naviEditInfoMap is null!");
            editResult.cardList.addAll(naviCardInfoList);
            return editResult;
        }

        Map<String, HomeNaviCardInfo> newCardInfoMap = new LinkedHashMap<String, HomeNaviCardInfo>();
        Map<String, HomeNaviCardInfo> localCardInfoMap = new LinkedHashMap<String, HomeNaviCardInfo>();
        // This array has one slot per server position, and a slot is set only for a card that
        // stays where the server put it.
        HomeNaviCardInfo[] naviCardInfos = new HomeNaviCardInfo[naviCardInfoList.size()];//保持原位置的导航
        for (int i = 0; i < naviCardInfoList.size(); i++) {
            final HomeNaviCardInfo cardInfo = naviCardInfoList.get(i);

            // Entries with no pageCode are neither fixed nor movable, so their slot stays null and
            // is later given to a movable card.
            if (cardInfo == null || TextUtils.isEmpty(cardInfo.pageCode)) {
                continue;
            }

            newCardInfoMap.put(cardInfo.pageCode, cardInfo);

            // A card stays in place when it is locked (lockStatus 1) or when the saved order has
            // never seen it. Its code is also removed from the cache map, so that map ends up
            // holding only codes the user can move.
            boolean isNeedDeleted = (1 == cardInfo.lockStatus) || !cardInfoEditMap.containsKey(cardInfo.pageCode);
            if (isNeedDeleted) {
                cardInfoEditMap.remove(cardInfo.pageCode);
                naviCardInfos[i] = cardInfo;
            } else {
                localCardInfoMap.put(cardInfo.pageCode, cardInfo);
            }
        }

        //对本地数据中存在，而服务器数据中不存在的数据进行删除
        if (cardInfoEditMap.size() > 0 && localCardInfoMap.size() > 0) {
            final LinkedHashMap<String, HomeNaviCardInfo> tmpMap = new LinkedHashMap<String, HomeNaviCardInfo>(cardInfoEditMap);
            Iterator<Map.Entry<String, HomeNaviCardInfo>> it = tmpMap.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, HomeNaviCardInfo> entry = it.next();
                final String pageCode = entry.getKey();
                if (localCardInfoMap.containsKey(pageCode)) {
                    if (!editResult.changed) {
                        final HomeNaviCardInfo cacheInfo = entry.getValue();
                        final HomeNaviCardInfo serverInfo = localCardInfoMap.get(pageCode);
                        if (null != cacheInfo && null != serverInfo  &&  cacheInfo.index != serverInfo.index) {
                            editResult.changed = true;
                        }
                    }
                } else {
                    cardInfoEditMap.remove(pageCode);
                }
            }
        }

        // After pruning, the saved keys should match the movable server codes one to one. Any
        // mismatch falls back to the unmodified server list, with changed reset to false.
        if (cardInfoEditMap.size() != localCardInfoMap.size()) {
            ServiceManager.getLogService().publish(TAG, "getExchangeNaviEditResultInfo data error!");
            editResult.changed = false;
            editResult.cardList.addAll(naviCardInfoList);
            return editResult;
        }

        List<HomeNaviCardInfo> resultListInfos = new ArrayList<HomeNaviCardInfo>();
        for (int i = 0; i < naviCardInfoList.size(); i++) {
            HomeNaviCardInfo cardInfo = naviCardInfos[i];
            if (cardInfo != null) {
                cardInfo.index = i;
                resultListInfos.add(cardInfo);
            } else if (cardInfoEditMap.size() > 0) {
                // Free slots take saved keys in saved order. For example, server [A locked, B, C,
                // D] with saved order [D, C, B] gives A at 0, then D, C and B at 1, 2 and 3, and
                // each card's index is rewritten to its slot.
                Iterator<Map.Entry<String, HomeNaviCardInfo>> iter = cardInfoEditMap.entrySet().iterator();
                if (iter.hasNext()) {//每次删除数据后位置会变化，所以每次都取第一条，使得结果顺序肯定是顺序数据
                    final String mapKey = iter.next().getKey();

                    final HomeNaviCardInfo localCardInfo = localCardInfoMap.get(mapKey);
                    if (localCardInfo != null) {
                        localCardInfo.index = i;
                        resultListInfos.add(localCardInfo);
                    } else {
                        // This lookup runs only when the key is not among the movable cards.
                        final HomeNaviCardInfo newCardInfo = newCardInfoMap.get(mapKey);
                        if (newCardInfo != null) {
                            newCardInfo.index = i;
                            resultListInfos.add(newCardInfo);
                        }
                    }

                    cardInfoEditMap.remove(mapKey);
                }
            }
        }

        // The merged list is also passed to saveNaviCardList below, so the next call merges
        // against this order.
        editResult.cardList.addAll(resultListInfos);

        //数据统一存储
        saveNaviCardList(resultListInfos);

        return editResult;
    }
}
