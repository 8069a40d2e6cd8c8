/*
 * Backs both search keyboards with one list of SearchFilterItem keys. mKeyBoardType decides
 * whether each cell is a FullKeyBoardItemView for the full keyboard or a DigitKeyBoardItemView for
 * the T9 keyboard. Each item view receives its key item and position. The matching callback is
 * attached only when a view is first created, so callbacks must be set before the grid asks for
 * views.
 */
package com.app.basic.search.search.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.app.basic.search.keyboard.DigitKeyBoardItemView;
import com.app.basic.search.keyboard.FullKeyBoardItemView;
import com.app.basic.search.search.model.SearchDataModel;
import com.lib.util.CollectionUtil;

import app.search.filter.SearchFilterItem;

import java.util.Collection;
import java.util.List;

public class SearchKeyBoardAdapter extends BaseAdapter {

    /**
     * These values match the type comment below; for any other value, getView returns convertView
     * as passed, which is null when nothing is recycled.
     */
    public final static int KEY_BOARD_TYPE_FULL = 0;
    public final static int KEY_BOARD_TYPE_T9 = 1;
    public final List<SearchFilterItem> mDataList;
    /**
     * 0:全键盘，1：简易键盘
     */
    public int mKeyBoardType = KEY_BOARD_TYPE_FULL;

    public SearchDataModel.OnKeyBoardSelectedCallback mOnKeyBoardSelectedCallback;
    public DigitKeyBoardItemView.OnKeyDigitItemClickCallback mKeyItemClickListener;

    public SearchKeyBoardAdapter(List<SearchFilterItem> aDataList) {
        mDataList = aDataList;
    }

    @Override
    public int getCount() {
        return CollectionUtil.getSize((Collection) mDataList);
    }

    @Override
    public SearchFilterItem getItem(int position) {
        // An empty list gives null; a non-empty list still needs the position to be in range.
        if (!CollectionUtil.isEmpty(mDataList)) {
            return mDataList.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (mKeyBoardType == KEY_BOARD_TYPE_FULL) {
            if (convertView == null) {
                FullKeyBoardItemView fullKeyBoardItemView = new FullKeyBoardItemView(parent.getContext());
                convertView = fullKeyBoardItemView;
                // The callback is set only here, at creation; changing mOnKeyBoardSelectedCallback
                // later does not reach views already created.
                fullKeyBoardItemView.setOnKeyBoardSelectedCallback(mOnKeyBoardSelectedCallback);
            }
            FullKeyBoardItemView fullKeyBoardItemView = (FullKeyBoardItemView) convertView;
            // Each rebind passes the position, so the item view always gets its current place in
            // the grid.
            fullKeyBoardItemView.setData(getItem(position), position);
        } else if (KEY_BOARD_TYPE_T9 == mKeyBoardType) {
            if (convertView == null) {
                DigitKeyBoardItemView digitKeyBoardItemView = new DigitKeyBoardItemView(parent.getContext());
                // T9 cells report clicks through mKeyItemClickListener, not through the selection
                // callback used by full-keyboard cells.
                digitKeyBoardItemView.setOnKeyItemClickListener(mKeyItemClickListener);
                convertView = digitKeyBoardItemView;
            }
            DigitKeyBoardItemView digitKeyBoardItemView = (DigitKeyBoardItemView) convertView;
            digitKeyBoardItemView.setData(getItem(position), position);
        }
        return convertView;
    }

    /**
     * @param aKeyBoardType 0:全键盘，1：简易键盘
     */
    public void setKeyBoardType(int aKeyBoardType) {
        // Applies to views made or rebound after the change; FullKeyBoardView sets
        // KEY_BOARD_TYPE_FULL before it attaches the adapter.
        mKeyBoardType = aKeyBoardType;
    }

    public void setOnKeyBoardSelectedCallback(SearchDataModel.OnKeyBoardSelectedCallback aOnKeyBoardSelectedCallback) {
        mOnKeyBoardSelectedCallback = aOnKeyBoardSelectedCallback;
    }

    public void setOnKeyItemClickListener(DigitKeyBoardItemView.OnKeyDigitItemClickCallback mKeyItemClickListener) {
        this.mKeyItemClickListener = mKeyItemClickListener;
    }

}
