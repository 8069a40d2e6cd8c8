package com.app.home.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.lib.control.activity.SingleActivity;
import com.lib.router.BasicRouterInfo;

import com.quadarix.android.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.home.quit.QuitRecommendManager;
import stubs.server.StubServer;

/**
 * The home's exit recommendation: 10 s after the home's first content it fetches
 * /home/exitRecommend (stubs/data/home/exitRecommend.json), and BACK on the home then shows the
 * exit recommendation pop-up with those cards and its exit/stay buttons instead of the exit hint.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class, qualifiers = "w1920dp-h1080dp-land-mdpi")
public class HomeQuitRecommendTest {

    @Test
    public void backShowsExitRecommendationFromServer() throws Exception {
        StubServer server = StubServer.get();
        try {
            SingleActivity host = HomeActivityTest.open(50);
            assertTrue(server.requests().toString(), server.requests().toString().contains("/home/exitRecommend"));

            HomeActivityTest.press(host, KeyEvent.KEYCODE_BACK);
            QuitRecommendManager quit = QuitRecommendManager.getInstance();
            assertTrue(quit.isShowing());
            List<String> cards = new ArrayList<>();
            HomeActivityTest.cards(quit.quitView, cards);
            assertEquals(Arrays.asList("Mountain Road", "River Town", "Little Star Songs", "Exit", "Keep watching"), cards);
            // focus starts on the first button of the bottom row
            List<String> focused = new ArrayList<>();
            HomeActivityTest.cards(host.getWindow().getDecorView().findFocus(), focused);
            assertEquals(Arrays.asList("Exit"), focused);
        } finally {
            server.restoreProgram();
        }
    }
}
