package lib.video.monitor.info;

import java.util.Map;

import lib.video.monitor.info.base.PlayMediaBase;

/** Stand-in for the video-monitor SDK's (Motu) figures of one play: durations, bitrates, impairments, costs. */
public class PlayStatisticsInfo {
    public double videoFrameRate;
    public double avgVideoBitrate;
    public double avgKeyFrameSize;
    public double impairmentFrequency;
    public double impairmentDuration;
    public double impairmentDegree;
    public double adPlayDuration;
    public double duration;
    public double videoPlayDuration;
    public double adUrlReqTime;
    public double adPlayerPrepare;
    public double videoUrlReqTime;
    public double videoPlayerPrepare;
    public double seekDuration;
    public double seekCount;
    public double cdnUrlReqDuration;
    public double videoLocalCacheSize;
    public double bufferLatency;
    public double videoFirstFrameDuration;
    public Map<String, Double> extStatisticsData;

    public Map<String, String> toMap() {
        return PlayMediaBase.toMap(this);
    }
}
