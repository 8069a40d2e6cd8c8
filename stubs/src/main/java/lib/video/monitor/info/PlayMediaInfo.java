package lib.video.monitor.info;

import com.alibaba.motu.videoplayermonitor.model.MotuVideoCode;

import lib.video.monitor.info.base.PlayMediaBase;

/** Stand-in for the video-monitor SDK's (Motu) media of a play-statistics report: size, codec, ad and play kind. */
public class PlayMediaInfo extends PlayMediaBase {
    public int videoWidth;
    public int videoHeight;
    public MotuVideoCode videoCode;
    public double screenSize;
    public String beforeDurationAdType;
    public String playType;
    public String videoProtocol;
    public String playWay;
}
