/*
 * Parses a template response into BigDataMouldContentInfo elements, keyed by element code in
 * response order. getCardInfos(key) returns one element's unpaired leftover cards. getCardInfos()
 * gathers the layout-paired cards from all elements into one reused list.
 */
package com.lib.data.table;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class BigDataMouldInfo implements IRecommendInfo {

    public int status;
    public String cacheDate;
    /**
     * A repeated element code replaces the earlier value but keeps that key's original position in
     * iteration order.
     */
    public LinkedHashMap<String, BigDataMouldContentInfo> bigDataContentInfoMap = new LinkedHashMap<>();
    public boolean isFaulttoleranced;
    public ArrayList<CardInfo> mCardInfos = new ArrayList<>();

    public BigDataMouldInfo(String content) {
        parserInfo(content);
    }

    public ArrayList<CardInfo> getCardInfos(String key){
        if (bigDataContentInfoMap == null || bigDataContentInfoMap.size() == 0 || TextUtils.isEmpty(key)){
            return null;
        }
        BigDataMouldContentInfo bigDataMouldContentInfo = bigDataContentInfoMap.get(key);
        if (bigDataMouldContentInfo == null){
            return null;
        }
        // Returns the element's leftovers, not the cards paired with layouts.
        return bigDataMouldContentInfo.getCardInfos();
    }

    @Override
    public void parserInfo(String jsonStr) {
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            status = jsonObject.optInt("status");
            if (status != 200) {
                // Returning here leaves cacheDate null and the map empty.
                return;
            }
            cacheDate = jsonObject.optString("cacheDate");
            JSONArray elementArray = jsonObject.optJSONArray("elements");
            for (int i = 0; i < elementArray.length(); i++) {
                BigDataMouldContentInfo bigDataContentInfo = new BigDataMouldContentInfo(elementArray.get(i).toString());
                bigDataContentInfoMap.put(bigDataContentInfo.elementCode,bigDataContentInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public ArrayList<CardInfo> getCardInfos(){
        if (bigDataContentInfoMap == null || bigDataContentInfoMap.size() == 0){
            return null;
        }
        // The same list object is cleared and refilled, so a list returned earlier changes on the
        // next call.
        mCardInfos.clear();
        for (Map.Entry<String,BigDataMouldContentInfo> entry:bigDataContentInfoMap.entrySet()){
            BigDataMouldContentInfo bigDataContentInfo = entry.getValue();
            if (bigDataContentInfo.elementInfos != null && bigDataContentInfo.elementInfos.size() != 0) {
                for (ElementInfo elementInfo:bigDataContentInfo.elementInfos){
                    if (elementInfo != null){
                        // Takes each paired card from its ElementInfo, in element order and then
                        // slot order.
                        mCardInfos.add(elementInfo.data);
                    }
                }
            }
        }
        return mCardInfos;
    }
}
