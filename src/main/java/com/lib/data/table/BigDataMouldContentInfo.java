/*
 * Parses one template element into cards from "items" and slot layouts from "layout.items". Cards
 * are paired with layouts by index to form ElementInfo objects. Paired cards move from
 * cardInfoArrayList to joinCardInfoArrayList, so getCardInfos returns only the unpaired leftovers.
 * reductionJoinData puts the paired cards back at the front.
 */
package com.lib.data.table;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class BigDataMouldContentInfo implements IRecommendInfo {

    public JSONObject layoutOb;

    public ArrayList<ElementInfo> elementInfos = new ArrayList<>();
    /**
     * After parsing, this holds only the cards that got no layout slot.
     */
    public ArrayList<CardInfo> cardInfoArrayList = new ArrayList<>();//原始数据
    public ArrayList<CardInfo> joinCardInfoArrayList = new ArrayList<>();//已被合并的数据
    public String alg;
    public String biz;
    public String title;
    public String elementCode;

    public BigDataMouldContentInfo(String content) {
        parserInfo(content);
    }

    public ArrayList<CardInfo> getCardInfos() {
        return cardInfoArrayList;
    }

    @Override
    public void parserInfo(String jsonStr) {
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            title = jsonObject.optString("title");
            elementCode = jsonObject.optString("code");
            biz = jsonObject.optString("biz");
            alg = jsonObject.optString("alg");
            layoutOb = jsonObject.optJSONObject("layout");
            JSONArray layoutArray = layoutOb.optJSONArray("items");
            JSONArray itemsArray = jsonObject.optJSONArray("items");
            for (int i = 0; i < itemsArray.length(); i++) {
                CardInfo cardInfo = new CardInfo(itemsArray.get(i).toString(), true);
                cardInfo.elementCode = elementCode;
                cardInfo.alg = alg;
                cardInfo.biz = biz;
                cardInfoArrayList.add(cardInfo);
            }
            ArrayList<CardLayoutInfo> cardLayoutInfos = new ArrayList<>();
            // Cleared before pairing, so only this parse's pairs are recorded.
            joinCardInfoArrayList.clear();
            for (int i = 0; i < layoutArray.length(); i++) {
                CardLayoutInfo cardLayoutInfo = new CardLayoutInfo(layoutArray.get(i).toString());
                cardLayoutInfos.add(cardLayoutInfo);
                // Pairing stops at whichever list is shorter. For example, 5 items and 3 layouts
                // pair cards 0 to 2, and cards 3 and 4 stay as leftovers. Layouts beyond the card
                // count get no ElementInfo.
                if (cardInfoArrayList.size() > i) {
                    ElementInfo elementInfo = new ElementInfo(cardLayoutInfo, cardInfoArrayList.get(i),0,-1);
                    joinCardInfoArrayList.add(cardInfoArrayList.get(i));
                    elementInfos.add(elementInfo);
                }
            }
            // removeAll matches by equals, so a leftover card equal to a paired one is removed
            // too.
            cardInfoArrayList.removeAll(joinCardInfoArrayList);
        } catch (Exception e) {
            // A failure part way through keeps whatever cards and elements were built before it.
            e.printStackTrace();
        }
    }

    //刷新时还原数据
    public void reductionJoinData() {
        if (cardInfoArrayList != null) {
            // Inserting at index 0 restores the response order. For example, leftovers [3,4]
            // become [0,1,2,3,4].
            cardInfoArrayList.addAll(0, joinCardInfoArrayList);
        }
    }
}
