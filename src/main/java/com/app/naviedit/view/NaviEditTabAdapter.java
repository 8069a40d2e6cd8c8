/*
 * Adapts a list of HomeNaviCardInfo to NaviEditTabItemView rows for an adapter-backed list widget.
 * getView creates a row when none is recycled, then binds the item at that position and hands the
 * row the shared IRowItemListener. setData swaps the list and notifies observers so that rows are
 * rebound, while setContentListener only stores the listener, so rows pick it up the next time
 * they are bound.
 */
package com.app.naviedit.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.app.home.entity.HomeNaviCardInfo;
import com.telvino.lib.uisdk.widget.AbsListView;
import com.lib.util.CollectionUtil;
import com.quadarix.daldadex.listener.IRowItemListener;

import ui.layout.util.DimensionUtil;

import java.util.Collection;
import java.util.List;

public class NaviEditTabAdapter extends BaseAdapter  {
    public List<HomeNaviCardInfo> mDataList;
    public IRowItemListener mBtnListener;
    public NaviEditTabAdapter(List<HomeNaviCardInfo> list) {
        mDataList = list;
    }

    @Override
    public int getCount() {
        return CollectionUtil.getSize((Collection<?>) mDataList);
    }

    @Override
    public HomeNaviCardInfo getItem(int position) {
        HomeNaviCardInfo data = null;
        // Positions out of range give null rather than throwing, and getView passes that null to
        // the row's setData, which then leaves the row as it was.
        if (position >= 0 && position < getCount() && !CollectionUtil.isEmpty(mDataList)) {
            data = mDataList.get(position);
        }
        return data;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final HomeNaviCardInfo data = getItem(position);

        if (convertView == null) {
            convertView = new NaviEditTabItemView(parent.getContext());
            if (data != null) {
                // Only a freshly created row for a non-null item gets this 199x90 design-size
                // layout; recycled rows keep the layout they already have.
                convertView.setLayoutParams(new AbsListView.AbsListLayoutParams(DimensionUtil.designToScreen(199), DimensionUtil.designToScreen(90)));
            }
        }
        ((NaviEditTabItemView) convertView).setData(data);
        ((NaviEditTabItemView) convertView).setContentListener(mBtnListener);
        return convertView;
    }

    public void setContentListener(IRowItemListener listener) {
        mBtnListener = listener;
    }

    public void setData(List<HomeNaviCardInfo> list) {
        mDataList = list;
        notifyDataSetChanged();
    }
}
