/*
 * Shows one LargeProgramItem row for each entry of a RouterDetailInfo list and marks only the row
 * at mCurrentPlayPosition as playing. getView reuses rows that the list passes back and fills each
 * one with its entry. Each row gets its position as a tag and the shared focus listener.
 * setCurrentPlayIndex only stores the index, so rows change the next time getView runs.
 */
package com.app.sub.bigsvideo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.app.sub.base.BaseSubListAdapter;
import com.app.sub.bigsvideo.view.LargeProgramItem;
import com.lib.data.model.GlobalModel;
import com.quadarix.app.library.R;

import java.util.List;

public class LargeWindowListAdapter extends BaseSubListAdapter {
    public View.OnFocusChangeListener mListItemFocusChangeListener;
    /**
     * Starts at 0, so the first row shows as playing before any setCurrentPlayIndex call.
     */
    public int mCurrentPlayPosition = 0;
    public int mLastPlayPosition = -1;
    public Context mContext;
    public List<GlobalModel.RouterDetailInfo> mData;

    public LargeWindowListAdapter(Context context,
            List<GlobalModel.RouterDetailInfo> data) {
        this.mContext = context;
        this.mData = data;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getView is never asked for any row.
        return (null == mData) ? 0 : mData.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        // Only a null list gives null; a position outside the list throws from List.get.
        return (null == mData) ? null : mData.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        if (null == convertView) {
            view = new LargeProgramItem(mContext);
        } else {
            // A reused row may still show playing from its old position, so the flag is cleared
            // first.
            view = convertView;
            ((LargeProgramItem) view).setPlayingStatus(false);
        }

        LargeProgramItem programItem = (LargeProgramItem) view;

        // With the index set to 3, row 3 gets true and every other row gets false.
        if (mCurrentPlayPosition == position) {
            programItem.setPlayingStatus(true);
        } else {
            programItem.setPlayingStatus(false);
        }

        Object object = getItem(position);
        if (null != object) {
            GlobalModel.RouterDetailInfo programInfo = (GlobalModel.RouterDetailInfo) object;
            programItem.setData(programInfo);
            // Pressing left on any row moves focus to the player background view of the left
            // window.
            programItem.setNextFocusLeftId(R.id.view_large_playview_bg);
        }

        // The position is stored as an Integer so the focus listener can tell which row changed.
        programItem.setTag(position);
        programItem.setFocusChangeListener(mListItemFocusChangeListener);

        return view;
    }

    @Override
    public void setCurrentPlayIndex(int index) {
        mCurrentPlayPosition = index;
    }

    /**
     * 设置列表的焦点变换的监听
     */
    @Override
    public void setListItemFocusChangeListener(
            View.OnFocusChangeListener listItemFocusChangeListener) {
        this.mListItemFocusChangeListener = listItemFocusChangeListener;
    }
}
