package com.app.kids.goodnight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.hm.playsdk.info.PlayInfoCenter;
import com.lib.control.activity.SingleActivity;
import com.lib.router.BasicRouterInfo;
import com.module.subject.OpenPage;
import com.quadarix.android.App;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.playlist.data.StaticPlayList;
import stubs.server.StubServer;

/** The kids good-night page as the router opens it (link type 100003): its words and buttons;
 * "listen to music" asks the stub server for the good-night songs and makes them the play list. */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class, qualifiers = "w1920dp-h1080dp-land-mdpi")
public class KidsGoodNightActivityTest {

    @After
    public void restore() throws Exception {
        StubServer.get().restoreProgram();
    }

    @Test
    public void listenToMusicPlaysTheGoodNightSongs() throws Exception {
        SingleActivity host = OpenPage.open(new BasicRouterInfo.Builder().setLinkType(100003).build(), 4);

        assertTrue(host.getPageActivity() instanceof KidsGoodNightActivity);
        String shown = OpenPage.text(host);
        assertTrue(shown, shown.contains("小朋友，该睡觉了\n") && shown.contains("去睡觉\n听音乐\n再看看\n"));

        for (int key : new int[]{KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_ENTER}) {
            host.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
            host.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
        }
        OpenPage.settle(6);

        assertTrue(OpenPage.requested("GET /v/kids/goodnight/albums"));
        assertEquals(3, ((StaticPlayList) PlayInfoCenter.mWaitingRegistListHelper).totalCount);
    }
}
