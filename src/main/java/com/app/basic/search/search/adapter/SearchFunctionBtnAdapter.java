/*
 * Supplies SearchNormalBtnView buttons for a list of SearchFocusState entries. Each entry gives
 * its button's info and, when the view is created, its layout params. The single IRowItemListener
 * is attached to every button.
 */
package com.app.basic.search.search.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.app.basic.search.search.model.SearchDataModel;
import com.app.basic.search.search.view.SearchNormalBtnView;
import com.telvino.lib.uisdk.widget.AbsListView;
import com.lib.util.CollectionUtil;
import com.quadarix.daldadex.listener.IRowItemListener;

import java.util.Collection;
import java.util.List;

public class SearchFunctionBtnAdapter extends BaseAdapter {

    public final List<SearchDataModel.SearchFocusState> mDataList;
    public IRowItemListener mBtnListener;

    public SearchFunctionBtnAdapter(List<SearchDataModel.SearchFocusState> dataList) {
        mDataList = dataList;
    }

    @Override
    public int getCount() {
        return CollectionUtil.getSize((Collection) mDataList);
    }

    @Override
    public SearchDataModel.SearchFocusState getItem(int position) {
        // Out-of-range positions and an empty list give null instead of throwing.
        if (position >= 0 && position < getCount() && !CollectionUtil.isEmpty(mDataList)) {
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
        SearchDataModel.SearchFocusState searchFocusState = getItem(position);
        if (convertView == null) {
            convertView = new SearchNormalBtnView(parent.getContext());
            if (searchFocusState != null) {
                // Layout params come from the rightMode and column of the entry that first creates
                // the view; a recycled view keeps those params when it is rebound to another
                // entry.
                convertView.setLayoutParams(new AbsListView.AbsListLayoutParams(searchFocusState.rightMode, searchFocusState.column));
            }
        }
        SearchNormalBtnView btnView = (SearchNormalBtnView) convertView;
        // Info and listener are set again on each bind, so the same button can show a different
        // entry.
        btnView.setBtnInfo(searchFocusState);
        btnView.setContentListener(mBtnListener);
        return convertView;
    }

    public void setContentListener(IRowItemListener mBtnListener) {
        this.mBtnListener = mBtnListener;
    }
}
