/*
 * Backs a list of feed entries with one FeedsListDoubleItemView per row, recycling rows through an
 * ItemViewHolder kept in the view tag. setData, setConverter and setEventListener only store
 * references. getView reads the converter and listener when it builds a row, and reads the entry
 * through getItem when it binds one, so the host must refresh the list after changing data.
 */
package com.app.home.feeds.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.app.home.entity.FeedsItemInfo;
import com.app.home.feeds.view.FeedsListDoubleItemView;
import com.telvino.lib.uisdk.widget.AbsListView;
import com.lib.baseView.rowview.imageloader.IConverter;
import com.lib.util.CollectionUtil;
import com.quadarix.daldadex.listener.IRowItemListener;

import poster.image.PosterConverter;
import ui.layout.util.DimensionUtil;

import java.util.ArrayList;
import java.util.Collection;

public class FeedsListAdapter extends BaseAdapter {
    /**
     * Held by reference, not copied; while it is null, getItem returns null.
     */
    public ArrayList<FeedsItemInfo> mFeedsItemInfoList;
    public IRowItemListener mEventListener;
    public IConverter mConverter;

    public void setConverter(IConverter converter) {
        mConverter = converter;
    }

    public IConverter getConverter() {
        // Falls back to the PosterConverter singleton when no converter has been set, so getView
        // always has a converter to ask for the corner radius.
        return mConverter == null ? PosterConverter.getInstance() : mConverter;
    }

    public void setData(ArrayList<FeedsItemInfo> feedsInfoList) {
        mFeedsItemInfoList = feedsInfoList;
    }

    public void setEventListener(IRowItemListener eventListener) {
        mEventListener = eventListener;
    }

    @Override
    public int getCount() {
        return CollectionUtil.getSize((Collection<?>) mFeedsItemInfoList);
    }

    @Override
    public FeedsItemInfo getItem(int position) {
        // A position past the end throws from ArrayList.get; a null list yields null, which the
        // row view binds as empty content.
        return mFeedsItemInfoList != null ? mFeedsItemInfoList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemViewHolder holder;
        if (convertView == null) {
            holder = new ItemViewHolder();
            FeedsListDoubleItemView view = new FeedsListDoubleItemView(parent.getContext());
            // Each row has a fixed size of 603 by 153 design units, scaled to the screen.
            AbsListView.AbsListLayoutParams layoutParams = new AbsListView.AbsListLayoutParams(DimensionUtil.designToScreen(603), DimensionUtil.designToScreen(153));
            view.setLayoutParams(layoutParams);

            holder.itemView = view;
            convertView = view;
            convertView.setTag(holder);

            // The corner radius and the listener are applied only when a row is first created, so
            // a converter or listener set after rows exist reaches only rows built later.
            holder.itemView.setRound(getConverter().getRound(null));
            holder.itemView.setItemEventListener(mEventListener);
        } else {
            holder = (ItemViewHolder) convertView.getTag();
        }
        // Runs for new and recycled rows alike, so a reused row is rebound to the entry at its
        // current position.
        holder.bindData(position);
        return convertView;
    }

    public class ItemViewHolder {
        public FeedsListDoubleItemView itemView;

        public void bindData(int position) {
            itemView.setData(getItem(position), position);
        }
    }
}
