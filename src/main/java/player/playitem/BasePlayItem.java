/*
 * Abstract base for a playable item that wraps a PlayItemBuilder. Most getters and setters read or
 * write the builder, while index, level, count, adCount, file name, source URL, video key and the
 * ad-playing flag live on this object. Replacing the builder through setBuilder changes what every
 * delegated accessor sees but leaves the local fields alone. The static currentVid is shared by
 * every instance.
 */
package player.playitem;

import android.os.Bundle;

import com.youku.player.entity.PlayItemBuilder;
import com.youku.player.manager.VideoSourceType;

import player.model.VideoKey;

public abstract class BasePlayItem {

	public static final String TAG = "PlayItem";
	public int index;
	public int level;
	public String fileName;
	public int count;
	public int adCount;
	public VideoKey videoKey;
	public String sourceUrl;
	
	/**
	 * Each constructor call overwrites it, so it holds the vid of the most recently created item
	 * rather than the vid of any particular instance.
	 */
	public static String currentVid  = "";
	
	public PlayItemBuilder builder;
	public boolean adPlaying = false;

	public BasePlayItem(PlayItemBuilder builder) {
		super();
		this.builder = builder;
		// The builder must be non-null here, because a null builder throws NullPointerException on
		// this call.
		currentVid = builder.getVid();

	}

	/**
	 * Stays false until setAdPlaying changes it.
	 */
	public boolean isAdPlaying() {
		return adPlaying;
	}

	public PlayItemBuilder getBuilder() {
		return builder;
	}

	/**
	 * 设置视频keys
	 * 
	 * @param videoKey
	 */
	public void setVideoKey(VideoKey videoKey) {
		this.videoKey = videoKey;
	}

	/**
	 * 设置地址
	 * 
	 * @param url
	 */
	public void setSourceUrl(String url) {
		
		this.sourceUrl = url;
	}

	/**
	 * getSource returns this same field.
	 */
	public String getSourceUrl() {
		return this.sourceUrl;
	}

	public void setPoster(String poster) {
		builder.setPoster(poster);
	}

	public void setSummary(String summary) {
		builder.setSummary(summary);
	}

	public void setStartPosition(int startPosition) {
		builder.setStartPosition(startPosition);
	}

	public void setTitle(String title) {
		builder.setTitle(title);
	}

	public void setVid(String vid) {
		builder.setVid(vid);
	}

	public void setVideoSource(String videoSource) {
		builder.setVideoSource(videoSource);
	}

	public VideoKey getVideoKey() {
		return this.videoKey;
	}

	public String getLiveId() {
		return builder.getLiveId();
	}

	public String getLiveName(){
		
		return builder.getLive_name();
	}
	public String getMidAdPreviewId() {
		return builder.getMidAdPreviewId();
	}

	public int getMidAdStartPosition() {
		return builder.getMidAdStartPosition();
	}

	public String getPauseAdPreviewId() {
		return builder.getPauseAdPreviewId();
	}

	public int getAdCount() {
		return adCount;
	}

	/**
	 * Returns false at this level, and subclasses can override it.
	 */
	public boolean isDownloadable() {
		return false;
	}

	public String getPosterImgUrl() {
		return builder.posterImgUrl;
	}

	public String getPreAdPreviewId() {
		return builder.getPreAdPreviewId();
	}

	public int getStartPosition() {
		return builder.getStartPosition();
	}

	public String getTitle() {
		return builder.getTitle();
	}

	public String getUri() {
		return builder.getUri();
	}

	public int getCount() {
		return count;
	}

	public String getVid() {
		return builder.getVid();
	}

	/**
	 * Declared final, so subclasses cannot change how the video source is read.
	 */
	final public String getVideoSource() {
		return builder.getVideoSource();
	}

	public VideoSourceType getVideoSourceType() {
		return builder.getmVideoSourceType();
	}

	public PlayItemBuilder getPlayItemBuilder() {
		return builder;
	}

	public void setAdPlaying(boolean adPlaying) {
		this.adPlaying = adPlaying;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public String getSource() {
		return this.sourceUrl;
	}

	public int getIndex() {
		return index;
	}

	public void setLiveId(String liveId) {
		builder.setLiveId(liveId);
	}

	public boolean isFromPlayRecord() {
		return builder.isFromPlayRecord();
	}

	public int getLevel() {
		return level;
	}

	public boolean isLiveVod() {
		return builder.isLiveVodVideo();
	}

	public void setAdStartPosition(int i) {
		builder.setAdStartPosition(i);
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	/**
	 * Stores the value on this item only; the builder is not updated.
	 */
	public void setAdCount(int count) {
		this.adCount = count;
	}

	public String getFileNameString() {
		// String.valueOf turns a null fileName into the text "null" rather than returning null.
		return String.valueOf(this.fileName);
	}

	public void setCount(int count) {
		this.count = count;

	}

	public int getAdStartPosition() {
		return builder.getAdStartPosition();
	}

	public void setReserved(Bundle b) {
		builder.setReserved(b);
	}

	public void setVideoSourceType(VideoSourceType type) {
		builder.setmVideoSourceType(type);
	}

	/**
	 * Does not refresh currentVid, which still holds the vid read by the latest constructor call.
	 */
	public void setBuilder(PlayItemBuilder builder) {
		this.builder = builder;
	}
}
