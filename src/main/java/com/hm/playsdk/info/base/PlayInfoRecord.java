/*
 * Serializable play record holding identity, progress, episode, upload and tag fields. Many string
 * fields start as empty strings and flag starts as "0", while updateEpisode, imgUrl, score,
 * browseEpisode, dateTime and createTime start as null.
 */
package com.hm.playsdk.info.base;

import androidx.annotation.Keep;

import java.io.Serializable;

/**
 * <p>Title: PlayInfoRecord.java</p>
 * <p>Description: 播放记录对象</p>
 */
@Keep
public class PlayInfoRecord implements Serializable {
    /**
     * The empty default makes toString print '' rather than 'null' until a value is set.
     */
    public String sid = "";
    /**
     * 对应的content_type内容的值
     */
    public String contentType = "";
    public String title = "";
    public long playTime;
    public long totalTime;
    /**
     * 是否播放完成
     */
    public boolean playOver;
    /**
     * 播放来源
     */
    public String source = "";
    public String definition = "";
    public int videoScale;
    /**
     * 是否评分了
     */
    public boolean hasPraise;
    /**
     * 剧集的集总数
     */
    public int episodeCount;
    /**
     * 剧集浏览到的集
     */
    public String currentEpisode = "";
    /**
     * 播放剧集的SID，最新播放的那个集
     */
    public String currentEpisodeSid = "";
    /**
     * 播放剧集的名字，最新播放的那个集
     */
    public String currentEpisodeTitle = "";
    /**
     * Unlike the episode fields above, this one defaults to null.
     */
    public String updateEpisode;
    /**
     * 是否上传成功
     */
    public boolean uploadSuccessFlag;
    /**
     * 子内容类型
     */
    public String subContentType = "";
    public String imgUrl;
    public String score;
    public int isHD;
    public String browseEpisode;
    public String dateTime;
    public boolean offLineFlag;
    public String type = "";
    public String createTime;
    /**
     * flag starts as "0" rather than empty.
     */
    public String flag = "0";

    /**
     * The three tag fields default to empty strings and are not part of toString.
     */
    public String tagIconCode = "";
    public String tagIconUrl = "";
    public String tagCode = "";

    /**
     * The output covers sid through subContentType but leaves out updateEpisode and every field
     * declared after subContentType, so imgUrl, score, isHD, the time fields, flag and the tag
     * fields never appear.
     */
    @Override
    public String toString() {
        return "PlayInfoRecord{" + "sid='" + sid + '\'' + ", contentType='" + contentType + '\'' + ", title='"
                + title + '\'' + ", playTime=" + playTime + ", totalTime=" + totalTime + ", playOver=" + playOver
                + ", source='" + source + '\'' + ", definition='" + definition + '\'' + ", videoScale=" + videoScale
                + ", hasPraise=" + hasPraise + ", episodeCount=" + episodeCount + ", currentEpisode='" + currentEpisode
                + '\'' + ", currentEpisodeSid='" + currentEpisodeSid + '\'' + ", currentEpisodeTitle='"
                + currentEpisodeTitle + '\'' + ", uploadSuccessFlag=" + uploadSuccessFlag + ", subContentType='"
                + subContentType + '\'' + '}';
    }
}
