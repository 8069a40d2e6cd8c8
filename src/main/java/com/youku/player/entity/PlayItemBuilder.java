/*
 * Holds, in one serializable and mutable object, every parameter of a single playback request. It
 * records what to play (vid, liveId, uri or carousel channel id) and how to play it (play type,
 * local or network source, preferred definition and language, preload settings, start positions,
 * DRM). It also carries ad options. Each constructor picks the play type that fits its arguments.
 * The public fields can be changed afterwards through the setters or directly. Equality and
 * hashing look only at taskInfoId, liveId, uri and vid.
 */
package com.youku.player.entity;

import android.os.Bundle;
import android.text.TextUtils;

import com.youku.player.manager.VideoSourceType;

import java.io.Serializable;

public class PlayItemBuilder implements Serializable {
    /**
     * A fixed serialVersionUID lets serialized instances still be read after the class changes, as
     * long as this value stays the same.
     */
    public static final long serialVersionUID = -8278941047078405841L;
    /**
     * Constructors set 0 for a vid, 4 for a live id, and 1 or 2 for a uri depending on isLive; 3
     * is only reached through setPlayType or the field.
     */
    public static final int TYPE_YOUKU = 0, TYPE_LIVE_URI = 1, TYPE_URI = 2, TYPE_CAROUSEL = 3, TYPE_LIVE_LIVEID = 4;
    public String taskAppkey;
    public String ccode;
    public String uri;
    public String vid;
    public String liveId;
    public String title;
    public String summary;
    public String posterImgUrl;
    public String preAdPreviewId;
    public String midAdPreviewId;
    public String pauseAdPreviewId;
    /**
     * Has a getter but no setter, so it is set through the public field; it takes part in equals
     * and hashCode.
     */
    public long taskInfoId;
    public String mVideoSource = null;
    /**
     * Only the uri constructors replace this default, and they take the caller's value as is, null
     * included.
     */
    public VideoSourceType mVideoSourceType = VideoSourceType.VIDEO_TYPE_NET;// 是否是本地文件
    public int playType;
    /**
     * Stays -1 until setCarouselChannelId is called.
     */
    public long mCarouselChannelId = -1;
    /**
     * Unset values start as -1 here and null for language, while preload mode starts at 1.
     */
    public int mPreferDefinition = -1;
    public String mPreferLanguage = null;
    public int mPreloadMode = 1;

    public int mPreloadTimeDelay = -1;

    public boolean isNeedAd = true;
    /**
     * Starts as an empty string rather than null.
     */
    public String mPlayerSource = "";

    public String live_name;

    public boolean mCarouselNeedAd = true;

    public Bundle reserved;
    public int startPosition;

    public boolean fromPlayRecord;

    public int adStartPosition;
    /**
     * Read through getMidAdStartPosition, but it has no setter, so it can only be written through
     * the field.
     */
    public int midAdStartPostion;

    public boolean isLiveVodVideo;

    public int skipTailPreTime;

    public String drmKey;
    /**
     * Stays 0, and drmKey stays null, unless the five-argument constructor is used.
     */
    public int drmType;

    /**
     * playType stays 0, which is TYPE_YOUKU, even though no vid is set.
     */
    public PlayItemBuilder() {
        mVideoSourceType = VideoSourceType.VIDEO_TYPE_NET;
    }

    public PlayItemBuilder(String vid) {
        this.playType = TYPE_YOUKU;
        this.vid = vid;
        mVideoSourceType = VideoSourceType.VIDEO_TYPE_NET;
    }

    public PlayItemBuilder(String liveId, String live_name) {
        this.playType = TYPE_LIVE_LIVEID;
        this.liveId = liveId;
        this.live_name = live_name;
        mVideoSourceType = VideoSourceType.VIDEO_TYPE_NET;
    }

    /**
     * isLive picks TYPE_LIVE_URI or TYPE_URI, and the given source type overrides the network
     * default.
     */
    public PlayItemBuilder(String uri, boolean isLive, VideoSourceType mVideoSourceType) {
        this.mVideoSourceType = mVideoSourceType;
        this.playType = isLive ? TYPE_LIVE_URI : TYPE_URI;
        this.uri = uri;
    }

    /**
     * Same as the three-argument form, plus the DRM type and key.
     */
    public PlayItemBuilder(String uri, boolean isLive, VideoSourceType mVideoSourceType, int drmType, String drmKey) {
        this.mVideoSourceType = mVideoSourceType;
        this.playType = isLive ? TYPE_LIVE_URI : TYPE_URI;
        this.uri = uri;
        this.drmKey = drmKey;
        this.drmType = drmType;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public void setVideoSourceType(VideoSourceType mVideoSourceType) {
        this.mVideoSourceType = mVideoSourceType;
    }

    /**
     * Writes the same field as setPosterImgUrl.
     */
    public void setPoster(String posterImgUrl) {
        this.posterImgUrl = posterImgUrl;
    }

    public void setPosterImgUrl(String posterImgUrl) {
        this.posterImgUrl = posterImgUrl;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public long getTaskInfoId() {
        return taskInfoId;
    }

    /**
     * Stores any int without checking it against the TYPE_ constants.
     */
    public void setPlayType(int playType) {
        this.playType = playType;
    }

    public String getUri() {
        return uri;
    }

    public String getVid() {
        return vid;
    }

    public String getTitle() {
        return title;
    }

    public String getSummary() {
        return summary;
    }

    public String getPosterImgUrl() {
        return posterImgUrl;
    }

    public String getLiveId() {
        return liveId;
    }

    public int getPlayType() {
        return playType;
    }

    public void setLiveId(String liveId) {
        this.liveId = liveId;
    }

    public int getStartPosition() {
        return startPosition;
    }

    public void setStartPosition(int startPosition) {
        this.startPosition = startPosition;
    }

    public void setCarouselChannelId(long carouselChannelId) {
        this.mCarouselChannelId = carouselChannelId;
    }

    public long getCarouselChannelId() {
        return mCarouselChannelId;
    }

    public void setPreloadDelayTime(int preloadDelayTime) {
        this.mPreloadTimeDelay = preloadDelayTime;
    }

    public int getPreloadDelayTime() {
        return mPreloadTimeDelay;
    }

    public void setPreferLanguage(String preferLanguage) {
        this.mPreferLanguage = preferLanguage;
    }

    public String getPreferLanguage() {
        return mPreferLanguage;
    }

    public void setPreferDefinition(int preferDefinition) {
        this.mPreferDefinition = preferDefinition;
    }

    public int getPreferDefinition() {
        return mPreferDefinition;
    }

    public void setPreloadMode(int preloadMode) {
        this.mPreloadMode = preloadMode;
    }

    public int getPreloadMode() {
        return mPreloadMode;
    }

    public void setNeedAd(boolean isNeedAd) {
        this.isNeedAd = isNeedAd;
    }

    public boolean getNeedAd() {
        return isNeedAd;
    }

    public void setPlayerSource(String mPlayerSource) {
        this.mPlayerSource = mPlayerSource;
    }

    public String getPlayerSource() {
        return mPlayerSource;
    }

    public void setLive_name(String name) {
        this.live_name = name;
    }

    public String getLive_name() {
        return live_name;
    }

    public void setCarouselNeedAd(boolean carouselNeedAd) {
        this.mCarouselNeedAd = carouselNeedAd;
    }

    /**
     * Getter for mCarouselNeedAd; note the method name is isCarouseNeedAd.
     */
    public boolean isCarouseNeedAd() {
        return mCarouselNeedAd;
    }

    public void setReserved(Bundle bundle) {
        this.reserved = bundle;
    }

    public Bundle getReserved() {
        return reserved;
    }

    public String getPreAdPreviewId() {
        return preAdPreviewId;
    }

    public void setPreAdPreviewId(String preAdPlayId) {
        this.preAdPreviewId = preAdPlayId;
    }

    public String getMidAdPreviewId() {
        return midAdPreviewId;
    }

    public void setMidAdPreviewId(String midAdPlayId) {
        this.midAdPreviewId = midAdPlayId;
    }

    public String getPauseAdPreviewId() {
        return pauseAdPreviewId;
    }

    public void setPauseAdPreviewId(String pauseAdPlayId) {
        this.pauseAdPreviewId = pauseAdPlayId;
    }

    public boolean isFromPlayRecord() {
        return fromPlayRecord;
    }

    public void setFromPlayRecord(boolean fromPlayRecord) {
        this.fromPlayRecord = fromPlayRecord;
    }

    public int getAdStartPosition() {
        return adStartPosition;
    }

    public void setAdStartPosition(int adStartPosition) {
        this.adStartPosition = adStartPosition;
    }

    public int getMidAdStartPosition() {
        return midAdStartPostion;
    }

    public void setLiveVodVideo(boolean isLiveVodVideo) {
        this.isLiveVodVideo = isLiveVodVideo;
    }

    public boolean isLiveVodVideo() {
        return isLiveVodVideo;
    }

    public void setSkipTailPreTime(int skipTailPreTime) {
        this.skipTailPreTime = skipTailPreTime;
    }

    public int getSkipTailPreTime() {
        return skipTailPreTime;
    }

    public String getTaskAppkey() {
        return taskAppkey;
    }

    public void setTaskAppkey(String taskAppkey) {
        this.taskAppkey = taskAppkey;
    }

    public String getmVideoSource() {
        return mVideoSource;
    }

    public void setmVideoSource(String mVideoSource) {
        this.mVideoSource = mVideoSource;
    }

    /**
     * Final twin of getmVideoSource; both read and write the same mVideoSource field.
     */
    public final String getVideoSource() {
        return mVideoSource;
    }

    public final void setVideoSource(String mVideoSource) {
        this.mVideoSource = mVideoSource;
    }

    public VideoSourceType getmVideoSourceType() {
        return mVideoSourceType;
    }

    /**
     * Returns the same field as getmVideoSourceType.
     */
    public VideoSourceType getVideoSourceType() {
        return mVideoSourceType;
    }

    public void setmVideoSourceType(VideoSourceType mVideoSourceType) {
        this.mVideoSourceType = mVideoSourceType;
    }

    @Override
    public String toString() {
        // Leaves out uri, title and the ad and DRM fields, so two items that differ only in those
        // print the same.
        return "vid:" + vid + ",playType:" + playType + ",liveId:" + liveId
                + ",mPreloadMode:" + mPreloadMode + ",mPreloadTimeDelay:" + mPreloadTimeDelay
                + ",mPreferDefinition:" + mPreferDefinition + ",mPreferLanguage:" + mPreferLanguage
                + ",isNeedAd:" + isNeedAd + ",mVideoSource:" + mVideoSource
                + ",startPosition:" + startPosition + ",mCarouselChannelId:" + mCarouselChannelId;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Folds the long into an int by XORing its high and low halves, e.g. (1L << 32) | 5 gives
        // 1 ^ 5 = 4.
        result = prime * result + (int) (taskInfoId ^ (taskInfoId >>> 32));
        // A null and an empty liveId both add 0, while equals tells them apart; the hashCode
        // contract allows equal hashes for unequal objects.
        result = prime * result + ((TextUtils.isEmpty(liveId)) ? 0 : liveId.hashCode());
        result = prime * result + ((uri == null) ? 0 : uri.hashCode());
        result = prime * result + ((TextUtils.isEmpty(vid)) ? 0 : vid.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Compares exact classes, so an instance of a subclass is never equal to a plain
        // PlayItemBuilder.
        if (PlayItemBuilder.class != obj.getClass())
            return false;
        PlayItemBuilder other = (PlayItemBuilder) obj;
        if (taskInfoId != other.taskInfoId)
            return false;
        // TextUtils.equals is null-safe: two null ids match, but null and an empty string do not.
        if (!TextUtils.equals(liveId, other.liveId))
            return false;
        // Same null-safe comparison as for the ids, written out by hand for uri.
        if (uri == null) {
            if (other.uri != null)
                return false;
        } else if (!uri.equals(other.uri))
            return false;
        if (!TextUtils.equals(vid, other.vid))
            return false;
        // No other field counts, so items that differ only in title, ads or positions are equal.
        return true;
    }

}
