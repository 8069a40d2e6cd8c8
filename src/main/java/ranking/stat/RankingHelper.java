/*
 * Chooses string resources for the collect button and maps a ranking program onto a history record
 * for storage.
 */
package ranking.stat;

import com.quadarix.app.library.R;
import com.zalneren.define.DBDefine;

import ranking.model.RankingModels;

public class RankingHelper {

    /**
     * false gives detail_collect; true gives detail_collected.
     */
    public static int getCollectTextRes(boolean isChineseSlipt) {
        return !isChineseSlipt ? R.string.detail_collect : R.string.detail_collected;
    }

    public static int getCancelCollectTextRes(boolean isChineseSlipt) {
        // false gives detail_collected; true gives sub_collect_del_toast_txt.
        return !isChineseSlipt ? R.string.detail_collected : R.string.sub_collect_del_toast_txt;
    }

    /**
     * Returns null for a null item. linkValue2 becomes the history sid and episodeCount is stored
     * as text, e.g. 24 becomes "24". Viewing progress starts at zero with playOver false, and
     * addDateTime is the current epoch milliseconds.
     */
    public static DBDefine.INFO_HISTORY toHistory(RankingModels.RankingProgram item, String tagCode) {
        if (item == null) {
            return null;
        }
        DBDefine.INFO_HISTORY history = new DBDefine.INFO_HISTORY();
        history.linkData = "";
        history.episodeSid = "";
        history.duration = item.duration2;
        history.sid = item.linkValue2;
        history.title = item.title;
        history.score = item.score;
        history.imgUrl = item.imgUrl;
        history.imgHorizentalUrl = item.horizontalIcon;
        history.updateEpisode = item.episode;
        history.episodeCount = "" + item.episodeCount;
        history.type = item.contentType;
        history.viewDuration = 0;
        history.viewEpisode = "";
        history.offLineFlag = false;
        history.playOver = false;
        history.tagCode = tagCode;
        history.browseEpisode = item.episode;
        history.markCode = item.markCode;
        history.tagIconCode = item.tagIconCode;
        history.addDateTime = System.currentTimeMillis();
        return history;
    }

}
