/*
 * Two click callbacks: one receives the clicked card's CardInfo, the other a navigation button's
 * TableItemInfo.
 */
package com.app.launcher.viewpresenter.base;

import com.lib.data.table.CardInfo;
import com.lib.data.table.TableItemInfo;

/**
 * 首页海报点击接口
 */
public interface IPosterClickListener {

    void onPosterClick(CardInfo cardInfo);

    void onNaviBtnClick(TableItemInfo itemInfo);

}
