/*
 * Row item listener that adds onPosterEvent, which receives the item data, a view type and an
 * untyped extra.
 */
package com.quadarix.daldadex.listener;

import com.quadarix.daldadex.data.IRowItemData;

public interface IRowItemEventListener extends IRowItemListener {

    /**
     * 各种事件下，会被触发处理
     */
    void onPosterEvent(IRowItemData rowItemData, int viewType, Object extra);

}
