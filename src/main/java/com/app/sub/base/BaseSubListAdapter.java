/*
 * Base adapter for the sub-page program lists; subclasses track the playing row and accept an item
 * focus listener.
 */
package com.app.sub.base;

import android.view.View;
import android.widget.BaseAdapter;

/**
 * 二级页列表适配器
 */
public abstract class BaseSubListAdapter extends BaseAdapter {

    /**
     * 设置当前播放的条目索引
     */
    public abstract void setCurrentPlayIndex(int index);

    public abstract void setListItemFocusChangeListener(View.OnFocusChangeListener listener);

}
