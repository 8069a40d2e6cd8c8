package lib.player.core.media.stat.monitor;

import com.yunos.tv.player.ut.vpm.IPlaySceneInfo;

/** Stand-in for the video-monitor SDK's (Motu) uploader of definition-change and play-scene reports: nothing is sent. */
public class VpmCommitter {
    public static void commitDefinitionChange(DefinitionChangeMediaInfo mediaInfo, DefinitionChangeStatistics statistics) {
    }

    public static void commitPlayScene(IPlaySceneInfo info, IPlaySceneInfo otherInfo) {
    }
}
