package ott.monitor.video.vpm.stats;

import java.util.Map;

/** Stand-in for the video-monitor SDK's (VPM, outside SDK, not available) figures of one stall: its length, the time since the last, and named values. */
public class ImpairmentStatistics {
    public double duration;
    public double interval;
    public Map<String, Double> values;
}
