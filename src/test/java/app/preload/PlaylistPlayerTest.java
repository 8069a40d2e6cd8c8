package app.preload;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.yunos.tv.player.media.view.OTTVideoView;
import com.yunos.tv.player.top.PlaybackInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The carousel play list: after start the listener hears each item played, and playing past the
 * last item wraps to the first.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PlaylistPlayerTest {

    @Test
    public void playingPastTheEndWrapsToTheFirstItem() throws Exception {
        PlaylistPlayer player = new PlaylistPlayer(new OTTVideoView(RuntimeEnvironment.getApplication()));
        List<PlaybackInfo> items = new ArrayList<>();
        items.add(new PlaybackInfo("{\"filed_id\":\"a\"}"));
        items.add(new PlaybackInfo("{\"filed_id\":\"b\"}"));
        player.setPlayList(items, "carousel");
        final List<Integer> heard = new ArrayList<>();
        player.setPlaylistListener(heard::add);
        player.start();
        player.playItemIndex(1);
        player.playItemIndex(2);
        assertEquals("[-1, 1, 0]", heard.toString());
        assertEquals(0, player.getCurrentItemIndex());
    }
}
