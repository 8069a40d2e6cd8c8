/*
 * Supplies PlayInfo2 records to a list widget. getView creates a ShortExitItemView only when no
 * recycled view is offered, then rebinds every view, new or reused, to the item at its position.
 */
package com.hm.playsdk.viewModule.exit.shortexit;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.telvino.lib.uisdk.widget.AbsListView;

import ui.layout.util.DimensionUtil;
import app.play.info.model.PlayInfo2;

import java.util.ArrayList;
import java.util.List;

public class ShortExitAdapter extends BaseAdapter {
    public List<PlayInfo2> mInfoList = new ArrayList<PlayInfo2>();

    @Override
    public int getCount() {
        return mInfoList.size();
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
        // New views get a fixed 387 by 278 design-unit size, matching the card's own layout, so
        // reused views keep that size.
        if (convertView == null) {
            convertView = new ShortExitItemView(parent.getContext());
            convertView.setLayoutParams(new AbsListView.AbsListLayoutParams(DimensionUtil.designToScreen(387), DimensionUtil.designToScreen(278)));
        }
        ((ShortExitItemView) convertView).setData(getItem(position), position);
        return convertView;
    }

    /**
     * Replaces the contents in place, so the getters keep reading the same list object.
     */
    public void setDataList(List<PlayInfo2> items) {
        mInfoList.clear();
        mInfoList.addAll(items);
    }
}
