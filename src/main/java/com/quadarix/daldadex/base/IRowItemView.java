/*
 * Declares what each item inside a list row must support: holding its typed data and its row's
 * data, binding a listener from a start index, reacting to scroll state, and releasing or
 * recycling its image under a tag.
 */
package com.quadarix.daldadex.base;

import android.graphics.Rect;
import android.view.View;

import com.quadarix.daldadex.data.IRowData;
import com.quadarix.daldadex.data.IRowItemData;
import com.quadarix.daldadex.listener.IRowItemListener;

/**
 * @Description Item接口
 */

public interface IRowItemView<E extends IRowItemData> {

    String getImgRecyleTag();

    void setImgRecyleTag(String tag);

    void onScrollState(int state);

    void initPosition(Rect rect);

    E getData();

    void setData(E data);

    void setContentListener(IRowItemListener contentListener, int startIndex);

    void doRelease();

    void recycleImg();

    View getFocusView();

    IRowData getRowData();
}
