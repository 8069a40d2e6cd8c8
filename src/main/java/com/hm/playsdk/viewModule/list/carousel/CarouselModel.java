/*
 * Fetches carousel channel data for the list UI and hands it to a single OnCarouselDataListener.
 * Channel groups are read synchronously from CarouselRecordUtil. A program list is requested
 * either through a MsgCenter message (media type "4") or through the SDK HTTP request, and both
 * paths end in the shared feedback. The feedback ignores the result object and looks channelId up
 * in the cached one-day data instead, so requestProgramList sets channelId before the answer can
 * arrive.
 */
package com.hm.playsdk.viewModule.list.carousel;

import com.hm.playsdk.PlaySDK;
import com.lib.trans.event.EventParams;

import play.message.ControllerExtraMsg;
import app.sport.model.ChannelCatalog;
import app.sport.model.ChannelInfo;
import app.player.msg.MsgCenter;
import app.play.core.ui.list.carousel.record.CarouselRecordUtil;

import java.util.HashMap;
import java.util.Map;

public class CarouselModel {
	public String channelId;
	
	public interface OnCarouselDataListener {
		void onGetChannelGroupData(ChannelCatalog channelGroupData);//频道分组列表
		void onGetProgramListData(int position,boolean showViewMark,ChannelInfo programListData);//节目单列表
	}
	public OnCarouselDataListener dataListener;

	public void setDataListener(OnCarouselDataListener dataListener) {
		this.dataListener = dataListener;
	}
	
	/**
	 * 直播节目未开始
	 */
	public static final int STATE_UNSTART = 0x01;
	/**
	 * 直播节目正在播放
	 */
	public static final int STATE_PALYING = 0x02;
	/**
	 * 直播节目结束
	 */
	public static final int STATE_END = 0x03;
	
	public void requestChannelGroupData() {
		//播放时使用频道分组数据
		ChannelCatalog channelCatalog = CarouselRecordUtil.getValue("carousel_channel_group_data",ChannelCatalog.class);
		// The cached value is passed on as read, null included; nothing is sent when no listener
		// is set.
		if (dataListener != null)dataListener.onGetChannelGroupData(channelCatalog); 
	}
	
	public void requestProgramList(final int position, String mediaType, String channelId) {
		// Stored for the feedback, which reads this field when the answer comes; overlapping
		// requests share it, so every answer is looked up with the latest channelId.
		this.channelId = channelId;
		if ("4".equals(mediaType)) {
			Map map = new HashMap();
			map.put("playCycleListIsPlay",false);
			map.put("playCycleListChannelID",this.channelId);
			map.put("playCycleInfoFeedback",feedback);
			MsgCenter.getInstance().send(new ControllerExtraMsg(18,"requestChannelInfo",map));
		} else{
			PlaySDK.getHttpRequest().requestChannelItems(mediaType,channelId,feedback);
		}
	}
	
	public EventParams.IFeedback feedback = new EventParams.IFeedback() {
		@Override
		public <T> void processFeedback(int errorCode, String errorMessage, boolean isCache, T result) {
			ChannelInfo channelInfo = null;
			//获取一天数据源
			Map channelList = CarouselRecordUtil.getValue("carousel_channel_one_day_data", Map.class);
			// Only a channel present in the cached one-day map gets a ChannelInfo and a
			// notifyUIData message; otherwise the listener is still called, with null.
			if(channelList != null && channelList.containsKey(channelId)){
				channelInfo = (ChannelInfo) channelList.get(channelId);
				MsgCenter.getInstance().send(new ControllerExtraMsg(18,"notifyUIData",channelId));
			}
			if (dataListener != null)dataListener.onGetProgramListData(errorCode,isCache,channelInfo); 
		}
	};
}
