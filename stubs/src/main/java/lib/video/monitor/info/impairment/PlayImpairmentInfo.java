package lib.video.monitor.info.impairment;

import java.util.Map;

import lib.video.monitor.info.base.PlayMediaBase;

/** Stand-in for the video-monitor SDK's (Motu) report of one stall: its length and the time since the last. */
public class PlayImpairmentInfo {
    public double impairmentDuration;
    public double impairmentInterval;
    public Map<String, Double> extStatisticsData;

    public Map<String, String> toMap() {
        return PlayMediaBase.toMap(this);
    }
}
