package ott.monitor.video.vpm;

import ott.monitor.video.vpm.model.ImpairmentDimensions;
import ott.monitor.video.vpm.stats.ImpairmentStatistics;

/** Stand-in for the video-monitor SDK's (VPM, outside SDK, not available) uploader of stall reports: nothing is sent. */
public class VpmReporter {
    public static void commitImpairment(ImpairmentDimensions dimensions, ImpairmentStatistics statistics) {
    }
}
