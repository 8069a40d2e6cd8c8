package app.live.playlist;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.lib.data.model.GlobalModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashMap;

import app.common2.PreferenceStore;
import app.control.PageRegistry;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LiveProgramPlaylistTest {

    @Test
    public void listInfoCacheWithoutThisListLeavesTheCountsUnset() {
        // The page holds list info for another list only.
        HashMap<String, GlobalModel.LiveInfo> listInfo = new HashMap<>();
        listInfo.put("otherlive", new GlobalModel.LiveInfo());
        PreferenceStore.putExtra(PageRegistry.getInstance().getHolder("page65"), "KEY_LIST_INFO", listInfo);
        GlobalModel.ThemeInfo.ThemeItem config = new GlobalModel.ThemeInfo.ThemeItem();
        config.siteCode = "news";
        config.contentType = "live";

        LiveProgramPlaylist playlist = new LiveProgramPlaylist(RuntimeEnvironment.getApplication(), config, "page65");

        assertEquals(-1, playlist.totalCount);
    }

    @Test
    public void playlistWithoutListIdIsBuiltWithTheCountsUnset() {
        GlobalModel.ThemeInfo.ThemeItem config = new GlobalModel.ThemeInfo.ThemeItem();
        config.siteCode = "news";
        config.contentType = "live";

        LiveProgramPlaylist playlist = new LiveProgramPlaylist(RuntimeEnvironment.getApplication(), config);

        assertEquals(-1, playlist.totalCount);
    }
}
