/*
 * Holds one playback's media info, play statistics and impairment record, with init, get and
 * key-based update methods. updateMediaInfo takes any Object, while updateVideoPlayStatisticsInfo
 * accepts only doubles.
 */
package com.yunos.tv.player.ut.vpm;

/**
 * 封装mediaInfo，statisticsInfo，和impairmentInfo
 */
public interface IVideoInfo {
    public void initMediaInfo(IMediaInfo info);
    public IMediaInfo getMediaInfo();
    public void initVideoPlayStatisticsInfo(IVideoPlayStatisticsInfo info);
    public IVideoPlayStatisticsInfo getVideoPlayStatisticsInfo();
    public void updateImpairmentInfo(IImpairmentStatisticsInfo info);
    public IImpairmentStatisticsInfo getImpairmentStatisticsInfo();
    public boolean hasVideoPlayStatisticsInfo(String key);
    public void updateMediaInfo(String key, Object value);
    public void updateVideoPlayStatisticsInfo(String key, double value);
}
