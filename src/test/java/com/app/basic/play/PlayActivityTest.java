package com.app.basic.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.view.KeyEvent;

import com.hm.playsdk.define.PlayData;
import com.quadarix.android.App;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.util.DataSource;

import stubs.server.StubServer;

/**
 * The play page (link type 100033) as the router opens it: its play address comes from the stub
 * server and is handed to Android's MediaPlayer, which plays it; the remote's OK pauses and resumes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class, qualifiers = "w1920dp-h1080dp-land-mdpi")
public class PlayActivityTest {

    @After
    public void restore() throws Exception {
        StubServer.get().restoreProgram();
    }

    @Test
    public void playsTheAddressTheServerGives() throws Exception {
        StubServer server = StubServer.get();
        PlayPage page = PlayPage.open(new PlayData.PlayDataBuilder().setSid("s2001").setContentType("movie")
                .setTitle("Mountain Road").build(), 600000);

        assertTrue(page.activity.getPageActivity() instanceof PlayActivity);
        // the play address that the stub server's episode detail gives (stubs/data/records/episodes.json)
        DataSource address = DataSource.toDataSource(page.activity, Uri.parse("http://" + server.host() + "/media/v1001.m3u8"), null);
        assertTrue("requests: " + server.requests(), server.requests().stream()
                .anyMatch(request -> request.startsWith("GET /v/episode/detail?eid=s2001")));
        assertTrue(page.sources.contains(address));
        assertEquals(State.STARTED, page.player().getState());
    }

    @Test
    public void okPausesAndResumes() throws Exception {
        PlayPage page = PlayPage.open(new PlayData.PlayDataBuilder().setSid("s2001").setContentType("movie")
                .setTitle("Mountain Road").build(), 600000);
        page.run(3000);

        page.key(KeyEvent.KEYCODE_DPAD_CENTER, 0);
        page.run(1000);
        assertEquals(State.PAUSED, page.player().getState());
        int paused = page.player().getCurrentPositionRaw();
        page.run(3000);
        assertEquals(paused, page.player().getCurrentPositionRaw());

        page.key(KeyEvent.KEYCODE_ENTER, 0);
        page.run(2000);
        assertEquals(State.STARTED, page.player().getState());
        assertTrue(page.player().getCurrentPositionRaw() > paused);
    }
}
