/*
 * Declares a list row typed by its row data and item data, which receives its data together with a
 * factory for its items and follows the list lifecycle.
 */
package com.quadarix.daldadex.base;

import com.quadarix.daldadex.data.IRowData;
import com.quadarix.daldadex.data.IRowItemData;

import app.daldadex.factory.RowViewFactory;

/**
 * @Description List 接口
 */
public interface IRowView<T extends IRowData, E extends IRowItemData> extends ILifeCycle {

    void setData(T data, RowViewFactory<T, E> creator);

    void setRecycler(RowViewFactory<T, E> factory);

    T getData();
}
