package ott.monitor.video.vpm.model;

import com.alibaba.motu.videoplayermonitor.model.MotuMediaType;

import java.util.Map;

/** Stand-in for the video-monitor SDK's (VPM, outside SDK, not available) description of the video a stall report is about. */
public class ImpairmentDimensions {
    public String definition;
    public MotuMediaType mediaType;
    public String videoId;
    public String extraFlag;
    public Map<String, String> extInfo;
}
