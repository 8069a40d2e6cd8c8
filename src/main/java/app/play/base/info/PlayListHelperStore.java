package app.play.base.info;

import com.hm.playsdk.helper.vodPlayList.IPlayListHelper;

/**
 * Holds a play list helper handed to the next PlayActivity, which registers it and clears it.
 */
public class PlayListHelperStore {
    private static final PlayListHelperStore INSTANCE = new PlayListHelperStore();

    private IPlayListHelper playListHelper;

    public static PlayListHelperStore getInstance() {
        return INSTANCE;
    }

    public IPlayListHelper getPlayListHelper() {
        return playListHelper;
    }

    public void setPlayListHelper(IPlayListHelper playListHelper) {
        this.playListHelper = playListHelper;
    }
}
