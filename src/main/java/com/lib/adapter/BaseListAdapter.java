/*
 * Base list adapter whose rows come from a settable list: the count is the list size via
 * CollectionUtil, out-of-range getItem gives null, and each data change notifies the view.
 */
package com.lib.adapter;

import android.widget.BaseAdapter;

import com.lib.util.CollectionUtil;

import java.util.Collection;
import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {

    public List<T> mListData;

    @Override
    public int getCount() {
        return CollectionUtil.getSize((Collection<?>) mListData);
    }

    @Override
    public T getItem(int position) {
        return position < getCount() && position >= 0 ? mListData.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public List<T> getListData() {
        return mListData;
    }

    public void setData(List<T> data) {
        this.mListData = data;
        notifyDataSetChanged();
    }

    public void addData(List<T> data) {
        // Without a list, the given list itself is adopted; afterwards items are appended, so the
        // list must allow addAll.
        if (this.mListData == null) {
            setData(data);
        } else {
            this.mListData.addAll(data);
            notifyDataSetChanged();
        }
    }

}
