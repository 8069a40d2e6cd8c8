package lib.video.monitor.info.error;

import lib.video.monitor.info.base.PlayMediaBase;

/** Stand-in for the video-monitor SDK's (Motu) play-error report. */
public class PlayErrorInfo extends PlayMediaBase {
    public boolean isSuccess;
    public String errorMsg;
    public String errorCode;
    public String bussinessType;
    public String detail;
    public String playWay;
}
