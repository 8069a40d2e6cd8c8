/*
 * Receives the card info of a poster that was clicked.
 */
package com.app.kids.viewpresenter.base;

import com.lib.data.table.CardInfo;

/**
 * 点击事件监听
 */
public interface IPosterClickListener {

    void onPosterClick(CardInfo cardInfo);
}
