package com.app.kids.goodnight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.app.basic.play.PlayActivity;
import com.app.basic.play.PlayPage;
import com.lib.router.BasicRouterInfo;
import com.module.subject.OpenPage;
import com.quadarix.android.App;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import stubs.server.StubServer;

/** The kids good-night page as the router opens it (link type 100003): its words and buttons;
 * "listen to music" asks the stub server for the good-night songs and plays one of them on the
 * play page, the songs its play list. */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class, qualifiers = "w1920dp-h1080dp-land-mdpi")
public class KidsGoodNightActivityTest {

    @After
    public void restore() throws Exception {
        StubServer.get().restoreProgram();
    }

    @Test
    public void listenToMusicPlaysTheGoodNightSongs() throws Exception {
        PlayPage page = PlayPage.open(new BasicRouterInfo.Builder().setLinkType(100003).build(), 240_000);

        assertTrue(page.activity.getPageActivity() instanceof KidsGoodNightActivity);
        String shown = OpenPage.text(page.activity);
        assertTrue(shown, shown.contains("小朋友，该睡觉了\n") && shown.contains("去睡觉\n听音乐\n再看看\n"));

        page.key(KeyEvent.KEYCODE_DPAD_RIGHT, 0);
        page.key(KeyEvent.KEYCODE_ENTER, 0);
        page.runUntilPlaying();

        assertTrue(page.activity.getPageActivity() instanceof PlayActivity);
        assertEquals(ShadowMediaPlayer.State.STARTED, page.player().getState());
        // one of the three songs (the page starts at a random one), its HD address
        DataSource playing = page.sources.get(page.sources.size() - 1);
        assertTrue(playing.equals(page.stream("vg001_hd")) || playing.equals(page.stream("vg002_hd"))
                || playing.equals(page.stream("vg003_hd")));
    }
}
