/*
 * Builds one fixed-size thumbnail cell per position, sized 320x180 in design units, with the count
 * taken from PlayThumbnailUtil. Each cell's image and time come from MsgCenter dispatches. The
 * owner hands in the listener and keeps the scroll state updated as the list scrolls. Cells bound
 * while scrolling get a null image but still get their time.
 */
package com.hm.playsdk.viewModule.info.vod.view.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.telvino.lib.uisdk.widget.AbsListView;
import com.hm.playsdk.viewModule.info.vod.define.PlayThumbnailListener;
import com.hm.playsdk.viewModule.info.vod.view.PlayThumbnailItemView;
import com.lib.adapter.BaseListAdapter;

import play.message.ControllerExtraMsg;
import app.player.msg.MsgCenter;
import app.play.util.PlayThumbnailUtil;
import ui.layout.util.DimensionUtil;

public class PlayThumbnailAdapter extends BaseListAdapter<String>{
	public PlayThumbnailListener mPlayThumbnailListener;
	/**
	 * Scroll state reported by the owning list; getView asks for an image only when this is 0.
	 */
	public int mScrollState;
	@Override
	public int getCount() {
		return PlayThumbnailUtil.getTotalItems();
	}
	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		// The listener and layout params are applied only when a new cell is created, so a
		// listener set later does not reach cells that already exist.
		if(convertView == null){
			final PlayThumbnailItemView playThumbnailItemView = new PlayThumbnailItemView(parent.getContext());
			playThumbnailItemView.setPlayThumbnailListener(mPlayThumbnailListener);
			playThumbnailItemView.setLayoutParams(new AbsListView.AbsListLayoutParams(DimensionUtil.designToScreen(320),DimensionUtil.designToScreen(180)));
			convertView = playThumbnailItemView;
		}
		Object image = null;
		// thumbnails are only loaded while the list is idle
		if(mScrollState == 0){
			image = MsgCenter.getInstance().dispatch(new ControllerExtraMsg(9,"getPlayThumbnailDrawable",position));
		}
		// The time is requested whatever the scroll state, so setData receives a time even when
		// image is still null.
		Object time = MsgCenter.getInstance().dispatch(new ControllerExtraMsg(9,"getPlayThumbnailTime",position));
		((PlayThumbnailItemView)convertView).setData(image, time, position);
		return convertView;
	}
	
	public void setPlayThumbnailListener(PlayThumbnailListener playThumbnailListener){
		this.mPlayThumbnailListener = playThumbnailListener;
	}
	
	public void setScrollState(int scrollState){
		mScrollState = scrollState;
	}
}
