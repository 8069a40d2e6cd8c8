package lib.player.core.media.stat.monitor;

import lib.video.monitor.info.PlayMediaInfo;
import lib.video.monitor.info.PlayStatisticsInfo;
import lib.video.monitor.info.base.PlayMediaBase;
import lib.video.monitor.info.error.PlayErrorInfo;
import lib.video.monitor.info.impairment.PlayImpairmentInfo;

/** Stand-in for the video-monitor SDK's (Motu) uploader of play reports: nothing is sent. */
public class MonitorCommitter {
    public static void commitPlayStatistics(PlayMediaInfo mediaInfo, PlayStatisticsInfo statisticsInfo) {
    }

    public static void commitPlayError(PlayErrorInfo errorInfo, boolean isPlay) {
    }

    public static void commitImpairment(PlayMediaBase mediaBase, PlayImpairmentInfo impairmentInfo) {
    }
}
