package lib.player.core.media.stat.monitor;

import com.alibaba.motu.videoplayermonitor.model.MotuVideoCode;

import lib.video.monitor.info.base.PlayMediaBase;

/** Stand-in for the video-monitor SDK's (Motu) media of a definition change: from and to, codec, decoding. */
public class DefinitionChangeMediaInfo extends PlayMediaBase {
    public String playType;
    public String playWay;
    public String fromDefinition;
    public String toDefinition;
    public MotuVideoCode videoCode;
    public String decodingType;
}
