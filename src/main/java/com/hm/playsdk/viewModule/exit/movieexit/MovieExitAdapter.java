/*
 * Feeds the movie exit view's horizontal recommendation row, showing at most five
 * MovieExitItemView cells from the adapter's own copy of the list.
 */
package com.hm.playsdk.viewModule.exit.movieexit;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.telvino.lib.uisdk.widget.AbsListView;
import com.hm.playsdk.viewModule.exit.ExitProperty;

import app.play.info.model.PlayInfo2;
import ui.layout.util.DimensionUtil;

import java.util.ArrayList;
import java.util.List;

public class MovieExitAdapter extends BaseAdapter {
    public List<PlayInfo2> mInfoList = new ArrayList<PlayInfo2>();

    public ExitProperty.ItemClickListener mItemClickListener;

    @Override
    public int getCount() {
        // A list of 8 entries yields 5 cells and a list of 3 yields 3, so getItem is only asked
        // for positions below five.
        return mInfoList.size() <= 5 ? mInfoList.size() : 5;
    }

    @Override
    public PlayInfo2 getItem(int position) {
        return mInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;

        // The click listener is passed only when a cell is created, and recycled cells keep the
        // listener they were built with.
        if (view == null) {
            MovieExitItemView itemView = new MovieExitItemView(parent.getContext());
            itemView.setLayoutParams(new AbsListView.AbsListLayoutParams(DimensionUtil.designToScreen(246), ViewGroup.LayoutParams.WRAP_CONTENT));
            itemView.setItemClickListener(mItemClickListener);

            view = itemView;
        }

        ((MovieExitItemView) view).setData(getItem(position), position);

        return view;
    }

    /**
     * Copies the entries, so later changes to the caller's list are not seen. It does not call
     * notifyDataSetChanged itself.
     */
    public void setDataList(List<PlayInfo2> list) {
        mInfoList.clear();
        mInfoList.addAll(list);
    }

    public void setItemClickListener(ExitProperty.ItemClickListener listener) {
        mItemClickListener = listener;
    }
}
