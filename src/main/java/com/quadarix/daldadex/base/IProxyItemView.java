/*
 * Decorates a row item view, exposing both the Android view it presents and the item view it
 * wraps.
 */
package com.quadarix.daldadex.base;

import android.view.View;

import com.quadarix.daldadex.data.IRowItemData;

/**
 * @Description ListItemView装饰类
 */

public interface IProxyItemView<E extends IRowItemData> extends IRowItemView<E> {

    View getView();

    IRowItemView<E> getRowItemView();
}
