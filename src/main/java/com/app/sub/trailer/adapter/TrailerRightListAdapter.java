/*
 * Supplies the rows of the trailer list: each row is a TrailerListItemView, reused through
 * convertView and filled from a RouterDetailInfo list. A row is marked as playing when its
 * position equals mCurrentPlayIndex, and rank badges can be shown on the first three positions.
 * All rows share one focus listener, through which a row reads the current play index when it
 * loses focus.
 */
package com.app.sub.trailer.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.app.sub.base.BaseSubListAdapter;
import com.app.sub.trailer.view.TrailerListItemView;
import com.app.sub.util.ViewHelper;
import com.lib.data.model.GlobalModel;
import com.quadarix.app.library.R;

import java.util.List;

public class TrailerRightListAdapter extends BaseSubListAdapter {
	public Context mContext;
	public List<GlobalModel.RouterDetailInfo> mData;
	
	public boolean mIsShowRankIcon;
	/**
	 * -1 means no row is playing, because positions start at 0 and none can match.
	 */
	public int mCurrentPlayIndex = -1;
	public boolean mIsItemAutoSwitch = false;
	
	@Override
	public void setListItemFocusChangeListener(View.OnFocusChangeListener l) {
		// item focus changes are handled by the item views themselves
	}
	
	public TrailerRightListAdapter(Context context, List<GlobalModel.RouterDetailInfo> modelList, boolean isShowRankIcon){
		mContext = context;
		mData = modelList;
		mIsShowRankIcon = isShowRankIcon;
	}
	
    
	@Override
	public int getCount() {
		// A null list is treated as empty, so the list shows no rows instead of throwing.
		return mData == null ? 0 : mData.size();
	}
	@Override
	public Object getItem(int position) {
		return mData == null ? null : mData.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
    @Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row keeps its old state, so every visible property is set again below.
		if(convertView == null){
			convertView = new TrailerListItemView(mContext);
		}
		TrailerListItemView listItemView = (TrailerListItemView) convertView;
		// Each row starts with the rank image visible and the number text hidden. With rank icons
		// on, positions 0, 1 and 2 get the first, second and third badges and any later position
		// hides the image, so position 5 shows no badge.
		listItemView.showNumImage(true);
		listItemView.showNumView(false);
		listItemView.setPlayingStatus(mCurrentPlayIndex == position);
		listItemView.setNextFocusViewLeftId(R.id.view_subject_playview_bg);
		// The tag holds the position, which the row compares with getCurrentPlayIndex on losing
		// focus to decide whether to keep its bold title.
		listItemView.setTag(position);
		listItemView.setOnFocusedChangeListener(mFocusedChangeListener);
		if(mIsShowRankIcon){
			switch(position){
			case 0:
				listItemView.setNumImgRes(R.drawable.subject_trailer_tag_rank_first);
				break;
			case 1:
				listItemView.setNumImgRes(R.drawable.subject_trailer_tag_rank_second);
				break;
			case 2:
				listItemView.setNumImgRes(R.drawable.subject_trailer_tag_rank_third);
				break;
			default:
				listItemView.showNumImage(false);
			}
		}
		
		GlobalModel.RouterDetailInfo data = (GlobalModel.RouterDetailInfo) getItem(position);
		if(data != null){
			listItemView.setData(data);
		}
		
		return convertView;
	}
	
	/**
	 * Reads mCurrentPlayIndex at call time, so rows see a value set by setCurrentPlayIndex without
	 * being bound again.
	 */
	public ViewHelper.OnFocusedChangeListener mFocusedChangeListener = new ViewHelper.OnFocusedChangeListener(){
		@Override
		public int getCurrentPlayIndex() {
			return mCurrentPlayIndex;
		}
	};

	/**
	 * 设置当前正在播放的位置
	 */
	@Override
	public void setCurrentPlayIndex(int index) {
        // Only stores the index; a row shows the playing mark the next time getView binds it.
        mCurrentPlayIndex = index;
	}
}
