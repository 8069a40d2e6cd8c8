package lib.player.core.media.stat.monitor;

/** Stand-in for the video-monitor SDK's (Motu) record of one definition change of a play address. */
public class DefinitionChangeInfo {
    public final String playUrl;
    public final DefinitionChangeMediaInfo mediaInfo = new DefinitionChangeMediaInfo();
    public final DefinitionChangeStatistics statistics = new DefinitionChangeStatistics();

    public DefinitionChangeInfo(String playUrl) {
        this.playUrl = playUrl;
    }

    public DefinitionChangeMediaInfo getMediaInfo() {
        return mediaInfo;
    }

    public DefinitionChangeStatistics getStatistics() {
        return statistics;
    }
}
