package com.app.basic.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hm.playsdk.define.PlayData;
import com.hm.playsdk.define.PlayDefine;
import com.hm.playsdk.info.PlayInfoCenter;
import com.hm.playsdk.viewModule.menu.universal.view.UniversalNormalItemView;
import com.lib.router.BasicRouterInfo;
import com.quadarix.android.App;

import app.openapi.OpenApiUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import org.robolectric.shadows.util.DataSource;

import stubs.server.StubServer;

/**
 * The remote's DPAD seeks on the play page; leaving it (BACK, then the exit dialog's exit button)
 * writes the play record; an episode started from the detail page goes on to the next episode
 * when it ends; a definition picked in the play menu (MENU) is played.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class, qualifiers = "w1920dp-h1080dp-land-mdpi")
public class PlayControlTest {

    @After
    public void restore() throws Exception {
        StubServer.get().restoreProgram();
    }

    @Test
    public void dpadHeldSeeksBackAndForth() throws Exception {
        PlayPage page = PlayPage.open(new PlayData.PlayDataBuilder().setSid("s2001").setContentType("movie")
                .setTitle("Mountain Road").build(), 600000);
        page.run(15000);

        int before = page.player().getCurrentPositionRaw();
        page.key(KeyEvent.KEYCODE_DPAD_LEFT, 15);
        page.run(4000);
        int back = page.player().getCurrentPositionRaw();
        assertTrue(before + " -> " + back, back < before);

        page.key(KeyEvent.KEYCODE_DPAD_RIGHT, 15);
        page.run(4000);
        int forth = page.player().getCurrentPositionRaw();
        // further than the four seconds of play since
        assertTrue(back + " -> " + forth, forth > back + 10000);
    }

    @Test
    public void backWritesThePlayRecord() throws Exception {
        // an episode of programme s2002, as the detail page starts it (pid: programme, sid: episode)
        PlayPage page = PlayPage.open(new PlayData.PlayDataBuilder().setPid("s2002").setSid("ev1002_1")
                .setContentType("tv").build(), 2700000);
        // a record is kept once more than ten seconds have played (the player's clock ticks on its own timer)
        for (int i = 0; i < 30 && PlayInfoCenter.getPlayParams().position <= 11; i++) {
            page.run(1000);
        }
        // BACK opens the exit dialog; its exit button leaves
        page.key(KeyEvent.KEYCODE_BACK, 0);
        page.run(1000);
        page.key(KeyEvent.KEYCODE_DPAD_CENTER, 0);
        page.run(1000);

        JSONObject record = null;
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (OpenApiUtil.ACTION.equals(intent.getAction())
                    && OpenApiUtil.MSG_TYPE_ADD_HISTORY.equals(intent.getStringExtra("msgType"))) {
                record = new JSONObject(intent.getStringExtra("msgInfo"));
            }
        }
        assertNotNull(record);
        assertEquals("s2002", record.getString("sid"));
        assertEquals("ev1002_1", record.getString("episodeSid"));
        assertEquals("River Town episode 1", record.getString("title"));
        assertTrue(record.toString(), record.getInt("second") >= 10000);
        assertEquals(2700000, record.getInt("totalSecond"));
    }

    @Test
    public void anEpisodeEndsAndTheNextOnePlays() throws Exception {
        StubServer server = StubServer.get();
        // programme s2002's detail page; OK on its first episode plays it in the page's player
        PlayPage page = PlayPage.open(new BasicRouterInfo.Builder().setLinkType(1).setLinkValue("s2002")
                .setContentType("tv").build(), 20000);
        View episode = find(page.activity.getWindow().getDecorView(), "1");
        while (!episode.isClickable()) {
            episode = (View) episode.getParent();
        }
        episode.performClick();
        // each episode after its pre-roll
        page.runUntilPlaying();
        assertEquals(2, page.sources.size());
        page.run(24000);
        page.runUntilPlaying();

        assertTrue(server.requests().toString(), server.requests().stream()
                .anyMatch(request -> request.startsWith("GET /v/episode/detail?eid=ev1002_2&")));
        assertEquals(4, page.sources.size());
        assertEquals(DataSource.toDataSource(page.activity, Uri.parse("http://" + server.host() + "/media/v1002_2.m3u8"), null),
                page.sources.get(3));
    }

    @Test
    public void anotherDefinitionPickedFromTheMenu() throws Exception {
        // an episode whose address the play server parses (stubs/data/play): HD, SD and ST
        PlayPage page = PlayPage.open(new PlayData.PlayDataBuilder().setPid("s2003").setSid("ev1003_1")
                .setContentType("kids").build(), 300000);
        assertEquals(page.stream("v1003_1_hd"), page.sources.get(page.sources.size() - 1));

        // MENU opens the play menu on its definition list; RIGHT moves from HD to SD, OK picks it
        page.key(KeyEvent.KEYCODE_MENU, 0);
        page.run(2000);
        List<String> definitions = new ArrayList<>();
        ViewGroup list = (ViewGroup) page.activity.getWindow().getDecorView().findFocus().getParent();
        for (int i = 0; i < list.getChildCount(); i++) {
            definitions.add(((PlayDefine.SortableItem) ((UniversalNormalItemView) list.getChildAt(i)).getItemInfo().payload).id);
        }
        assertEquals(Arrays.asList("HD", "SD", "ST"), definitions);
        page.key(KeyEvent.KEYCODE_DPAD_RIGHT, 0);
        page.key(KeyEvent.KEYCODE_DPAD_CENTER, 0);
        page.run(2000);
        page.runUntilPlaying();

        assertEquals(page.stream("v1003_1_sd"), page.sources.get(page.sources.size() - 1));
    }

    static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
