/*
 * Feeds one line's program cards to a list view, building a RecPlayListItemView per row. The cards
 * and layouts arrive through setDataList, which also passes the line index to each item as its x
 * position. Sizes come from the per-position layout entries, converted with designToScreen.
 */
package com.app.basic.rec.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.telvino.lib.uisdk.widget.AbsListView;
import com.lib.data.table.CardInfo;
import com.lib.data.table.CardLayoutInfo;

import ui.layout.util.DimensionUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 播单列表的适配器
 */

public class RecPlayListAdapter extends BaseAdapter {

    public List<CardInfo> mProgramList = new ArrayList<>();   //播单列表数据
    public List<CardLayoutInfo> mProgramLayoutList = new ArrayList<>();    //播单列表位置数据
    public int mXPosition; //所在播放区域的x轴位置
    public RecPlayListItemView.RecPlayItemOnFocusChangedListener mItemOnFocusChangedListener;

    /**
     * Layout entries are indexed by the same position as programs, so the layout list must be at
     * least as long as the program list or get throws.
     */
    private CardLayoutInfo getLayoutInfo(int position) {
        CardLayoutInfo layoutInfo = null;
        if (mProgramLayoutList != null) {
            layoutInfo = mProgramLayoutList.get(position);
        }
        return layoutInfo;
    }

    @Override
    public int getCount() {
        if (mProgramList != null) {
            return mProgramList.size();
        }
        return 0;
    }

    @Override
    public CardInfo getItem(int position) {
        if (mProgramList != null) {
            return mProgramList.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CardLayoutInfo layoutInfo = getLayoutInfo(position);

        // Size and preview length are set only when a view is first created; a recycled view keeps
        // what it was given then.
        if (convertView == null) {
            convertView = new RecPlayListItemView(parent.getContext());
            if (layoutInfo != null) {
                convertView.setLayoutParams(new AbsListView.AbsListLayoutParams(DimensionUtil.designToScreen(layoutInfo.w),
                        DimensionUtil.designToScreen(layoutInfo.h)));
                ((RecPlayListItemView) convertView).setPreviewTopAndBottomLength(DimensionUtil.designToScreen(2) * (getCount() - 1)
                        + DimensionUtil.designToScreen(150) + DimensionUtil.designToScreen(layoutInfo.h) * (getCount() - 1));
            }
        }
        convertView.setTag(position);

        RecPlayListItemView item = (RecPlayListItemView) convertView;
        item.setItemOnFocusChangedListener(mItemOnFocusChangedListener);
        // Only the last position is flagged as the end row, which controls the split lines in the
        // item.
        item.setData(getItem(position), mXPosition, position, (position == getCount() - 1));

        return convertView;
    }

    /**
     * Contents are copied into the adapter's own lists, so later changes to the caller's lists do
     * not reach it.
     */
    public void setDataList(List<CardInfo> list, List<CardLayoutInfo> layoutInfoList, int xPosition) {
        this.mProgramList.clear();
        this.mProgramList.addAll(list);
        this.mProgramLayoutList.clear();
        this.mProgramLayoutList.addAll(layoutInfoList);
        this.mXPosition = xPosition;
    }

    public void setItemOnFocusChangedListener(RecPlayListItemView.RecPlayItemOnFocusChangedListener itemOnFocusChangedListener) {
        mItemOnFocusChangedListener = itemOnFocusChangedListener;
    }
}
