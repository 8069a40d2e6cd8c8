/*
 * Plain data holder for one program in a live schedule, extending PlayInfo2.
 */
package app.live.webcast.model;

import app.play.info.model.PlayInfo2;

/**
 * 直播节目单中的节目信息
 */
public class WebCastInfo extends PlayInfo2 {
	public String cover;
	public String streamName;
	public String roomId;
	/**
	 * Compared with the time service's millisecond clock to pick the current program; both times
	 * also fill the default time-shift window.
	 */
	public long startTimeMillis;
	public long endTimeMillis;
	public String channelId;
	public String extraInfo;
	public String anchorName;
	public int width;
	public int height;
	public String programTitle;
	public String timeShiftParams;  // 时移参数
	public String streamUrl;
	public int extraCode;
	public int sortIndex;
	public int viewerCount;
	public int status;
	public int sourceType;
	public String notice;
	public String extraTag;
	public String description;
}
