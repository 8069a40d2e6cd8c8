package lib.player.core.media.stat.monitor;

import java.util.Map;

import lib.video.monitor.info.base.PlayMediaBase;

/** Stand-in for the video-monitor SDK's (Motu) figures of a definition change. */
public class DefinitionChangeStatistics {
    public double duration;
    public double interval;
    public double bitrate;
    public double dolbyTime;

    public Map<String, String> toMap() {
        return PlayMediaBase.toMap(this);
    }
}
