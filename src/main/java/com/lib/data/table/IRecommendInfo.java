/*
 * Implementations parse raw data with parserInfo and then return the cards it produced from
 * getCardInfos.
 */
package com.lib.data.table;

import java.util.ArrayList;

/**
 * 推荐模块的基础接口
 */

public interface IRecommendInfo {

    public void parserInfo(String data);

    public ArrayList<CardInfo> getCardInfos();

}
