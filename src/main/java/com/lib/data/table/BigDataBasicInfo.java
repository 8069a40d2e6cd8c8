/*
 * Parses one recommendation block into a de-duplicated list of CardInfo, and bigDataType chooses
 * the JSON shape. Type 2 reads "data" only after a status of 200; any other type reads "items"
 * directly. Each card is stamped with the block's biz and alg. An empty result or a parse error is
 * published to the log service with a code specific to type 2 or 3. clone deep-copies the card
 * list, so a copy's cards can change without touching the original.
 */
package com.lib.data.table;

import com.lib.service.ServiceManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class BigDataBasicInfo implements IRecommendInfo,Cloneable {

    public ArrayList<CardInfo> mCardInfos;
    public int status;
    public String biz;
    public String alg;
    /**
     * Must be set before parserInfo runs in the constructor, because parsing branches on it.
     */
    public int bigDataType; //2 是消费数据 3 是聚合数据
    public boolean mStartConsumptionInter; //消费数据是否请求过
    public long requestTime;
    public final String TAG = "BigDataBasicInfo";

    public BigDataBasicInfo(String content,int bigDataType) {
        this.bigDataType = bigDataType;
        parserInfo(content);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        BigDataBasicInfo bigDataBasicInfo = (BigDataBasicInfo) super.clone();
        try {
            // super.clone copies fields shallowly, so the list is replaced here. If a card's clone
            // throws, the copy keeps only the cards copied before it.
            bigDataBasicInfo.mCardInfos = new ArrayList<>();
            for (int i = 0; i < mCardInfos.size(); i++) {
                CardInfo cardInfo = (CardInfo) this.mCardInfos.get(i).clone();
                bigDataBasicInfo.mCardInfos.add(cardInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bigDataBasicInfo;
    }


    public ArrayList<CardInfo> getCardInfos(){
        // An empty list also returns null, so callers need only a null check.
        if (mCardInfos == null || mCardInfos.size() == 0){
            return null;
        }
        return mCardInfos;
    }

    @Override
    public void parserInfo(String jsonStr) {
        try {
            // A fresh list on each parse, so parsing again discards the earlier cards.
            mCardInfos = new ArrayList<>();
            JSONArray jsonArray = null;
            JSONObject jsonObject = new JSONObject(jsonStr);
            if (bigDataType == 2) { //属于消费数据
                status = jsonObject.optInt("status");
                if (status == 200) {
                    biz = jsonObject.optString("biz");
                    alg = jsonObject.optString("alg");
                    jsonArray = jsonObject.optJSONArray("data");
                }
            } else {
                biz = jsonObject.optString("biz");
                alg = jsonObject.optString("alg");
                jsonArray = jsonObject.optJSONArray("items");
            }

            if (jsonArray != null && jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    CardInfo cardInfo = new CardInfo(jsonArray.get(i).toString(), true);
                    cardInfo.biz = biz;
                    cardInfo.alg = alg;
                    boolean isRepetition = false;//数据去重
                    // Each new card is compared with every card already kept, using checkCardInfo.
                    // The first occurrence wins and later matches are dropped.
                    for (CardInfo cardInfo1 : mCardInfos) {
                        //检查数据是否重复
                        if (TableDataHelp.getInstance().checkCardInfo(cardInfo1,cardInfo)) {
                            isRepetition = true;
                            break;
                        }
                    }
                    if (!isRepetition) {
                        mCardInfos.add(cardInfo);
                    }
                }
            } else {
                // A type other than 2 or 3 logs nothing here.
                if (bigDataType == 2) {
                    // 消费数据异常存炸点
                    ServiceManager.getLogService().publish(TAG, "001-002-0010-interestrecommend items is null");
                } else if (bigDataType == 3) {
                    // 聚合数据异常存炸点
                    ServiceManager.getLogService().publish(TAG, "001-002-0013-aggregation items is null");
                }

            }
        } catch (Exception e) {
            // As with the empty case, only types 2 and 3 publish a code.
            if (bigDataType == 2) {
                // 消费数据异常存炸点
                ServiceManager.getLogService().publish(TAG, "001-002-0009-interestrecommend parser error");
            } else if (bigDataType == 3) {
                // 聚合数据异常存炸点
                ServiceManager.getLogService().publish(TAG, "001-002-0012-aggregation parser error");
            }
            e.printStackTrace();
        }
    }
}
