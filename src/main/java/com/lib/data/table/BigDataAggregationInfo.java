/*
 * Parses an aggregated recommendation response into one BigDataBasicInfo per tag. They are stored
 * in a LinkedHashMap, so tags keep their response order. parserInfo runs from the constructor.
 * getCardInfos rebuilds one flat list from the map on each call. removeAll strips the given cards
 * from every tag's list, and the next getCardInfos call reflects that.
 */
package com.lib.data.table;

import com.lib.service.ServiceManager;
import com.lib.util.CollectionUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class BigDataAggregationInfo implements IRecommendInfo {

    public int status;
    public String cacheDate;
    /**
     * Keyed by tag. A repeated tag replaces the earlier entry, while bigDataTags keeps both
     * occurrences.
     */
    public LinkedHashMap<String, BigDataBasicInfo> aggregationInfoMap = new LinkedHashMap<>();
    public ArrayList<String> bigDataTags = new ArrayList<>();
    public ArrayList<CardInfo> cardInfos = new ArrayList<>();

    public BigDataAggregationInfo(String content) {
        parserInfo(content);
    }

    public ArrayList<CardInfo> getCardInfos(){
        if (aggregationInfoMap == null || aggregationInfoMap.size() == 0){
            return null;
        }
        // The same list object is cleared and refilled, so a list returned earlier changes on the
        // next call.
        cardInfos.clear();
        for (String key:aggregationInfoMap.keySet()){
            cardInfos.addAll(aggregationInfoMap.get(key).mCardInfos);
        }
        return cardInfos;
    }

    @Override
    public void parserInfo(String jsonStr) {
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            status = jsonObject.optInt("status");
            cacheDate = jsonObject.optString("cacheDate");
            // Only a status of 200 reads data. Any other status keeps status and cacheDate but
            // leaves the map and tag list empty.
            if (status == 200) {
                JSONArray jsonArray = jsonObject.optJSONArray("data");
                for (int i = 0; i < jsonArray.length(); ++i) {
                    JSONObject dataOb = (JSONObject) jsonArray.get(i);
                    String tagStr = dataOb.getString("tag");
                    ServiceManager.getLogService().publish("BigDataAggregationInfo", "tag:" + tagStr);
                    bigDataTags.add(tagStr);
                    // Type 3 makes BigDataBasicInfo read its "items" array without checking a
                    // status field.
                    BigDataBasicInfo bigDataBasicInfo = new BigDataBasicInfo(dataOb.toString(), 3);
                    aggregationInfoMap.put(tagStr, bigDataBasicInfo);
                }
            }
        } catch (Exception e) {
            // A failure part way through keeps the tags and entries added before it.
            e.printStackTrace();
        }
    }

    /**
     * 删除所有数据中不复用的CardInfo
     * @param removeCardInfos
     */
    public void removeAll(ArrayList<CardInfo> removeCardInfos) {
        try {
            if (CollectionUtil.isEmpty(removeCardInfos)) {
                return;
            }
            for (CardInfo cardInfo : removeCardInfos) {
                ServiceManager.getLogService().publish("BigDataAggregationInfo", "removeAll cardInfo" + cardInfo.title);
            }
            for (String key : aggregationInfoMap.keySet()) {
                ServiceManager.getLogService().publish("BigDataAggregationInfo", "removeAll key" + key);
                // ArrayList.removeAll matches by equals, so removal depends on how CardInfo
                // defines equality.
                aggregationInfoMap.get(key).mCardInfos.removeAll(removeCardInfos);
            }
        }catch (Exception e){

        }

    }

}
