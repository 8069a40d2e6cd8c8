/*
 * Supplies the short video list with item views and marks the item that is currently playing.
 * getView reuses a ShortVideoListItemView when one is passed in, fills it from the
 * RouterDetailInfo at that position and tags it with the position. setCurrentPlayIndex only stores
 * the index, and views show the new state the next time getView runs for them. setData swaps the
 * list and calls notifyDataSetChanged, which makes the list rebuild its rows. The focus listener
 * shared by all items reads the same play index.
 */
package com.app.sub.svideo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.app.sub.base.BaseSubListAdapter;
import com.app.sub.svideo.view.ShortVideoListItemView;
import com.app.sub.util.ViewHelper;
import com.lib.data.model.GlobalModel;
import com.quadarix.app.library.R;

import java.util.List;

public class ShortVideoListAdapter extends BaseSubListAdapter {

    public Context mContext;
    public List<GlobalModel.RouterDetailInfo> mData;
    public int mCurrentPlayPosition = 0;
    public int mLastPlayPosition = -1;

    public ShortVideoListAdapter(Context context, List<GlobalModel.RouterDetailInfo> data) {
        this.mContext = context;
        this.mData = data;
    }

    @Override
    public int getCount() {
        if (mData != null) {
            return mData.size();
        }

        return 0;
    }

    @Override
    public Object getItem(int position) {
        if (mData != null) {
            // Index checks are left to List.get, so a position outside the list throws
            // IndexOutOfBoundsException.
            return mData.get(position);
        }

        return null;
    }


    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = new ShortVideoListItemView(mContext);
        }
        ShortVideoListItemView item = (ShortVideoListItemView) convertView;

        // Set on every call because convertView may be a recycled row that was marked as playing
        // for another position.
        if (mCurrentPlayPosition == position) {    //当前项正在播放
            item.setPlayingStatus(true);
        } else {
            item.setPlayingStatus(false);
        }

        GlobalModel.RouterDetailInfo movieInfo = (GlobalModel.RouterDetailInfo) getItem(position);
        if (movieInfo != null) {
            item.setData(movieInfo);
            // Pressing left from a list item moves focus to the player view background.
            item.setNextFocusViewLeftId(R.id.view_subject_playview_bg);
        }

        // The position tag lets the shared focus listener tell which item changed focus.
        item.setTag(position);
        item.setOnFocusedChangeListener(mFocusedChangeListener);

        return convertView;
    }

    @Override
    public void setListItemFocusChangeListener(View.OnFocusChangeListener l) {

    }

    /**
     * 当前播放项下标
     *
     * @param currentPlayPosition
     */
    @Override
    public void setCurrentPlayIndex(int currentPlayPosition) {
        // Does not call notifyDataSetChanged, so rows already on screen keep their old playing
        // state until they are bound again.
        this.mCurrentPlayPosition = currentPlayPosition;
    }

    /**
     * 改变数据项
     *
     * @param data
     */
    public void setData(List<GlobalModel.RouterDetailInfo> data) {
        this.mData = data;
        notifyDataSetChanged();
    }

    public ViewHelper.OnFocusedChangeListener mFocusedChangeListener = new ViewHelper.OnFocusedChangeListener() {


        @Override
        public int getCurrentPlayIndex() {
            // Always returns the latest value passed to setCurrentPlayIndex, so the focus logic
            // sees the live play position.
            return mCurrentPlayPosition;
        }

    };

}
