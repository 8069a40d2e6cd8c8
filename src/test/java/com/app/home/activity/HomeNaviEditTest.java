package com.app.home.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.app.naviedit.NaviEditActivity;
import com.lib.control.activity.SingleActivity;
import com.module.subject.OpenPage;
import com.quadarix.android.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import app.home.init.HomeInitHelper;
import stubs.server.StubServer;

/**
 * A long press of OK on a home tab opens the navigation editor (link type 117); the order that is
 * made there shows on the home page when it comes back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class, qualifiers = "w1920dp-h1080dp-land-mdpi")
public class HomeNaviEditTest {

    @Test
    public void longPressOpensTheEditorAndHomeShowsTheNewOrder() throws Exception {
        try {
            SingleActivity host = HomeActivityTest.open(20);
            // OK held down: the remote repeats the key-down event before the key-up
            KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER);
            host.dispatchKeyEvent(down);
            for (int repeat = 1; repeat <= 3; repeat++) {
                host.dispatchKeyEvent(KeyEvent.changeTimeRepeat(down, down.getEventTime() + 500 + 50L * repeat, repeat));
            }
            host.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
            OpenPage.settle(6);
            assertTrue(String.valueOf(host.getPageActivity()), host.getPageActivity() instanceof NaviEditActivity);

            // Recommended picked, moved one place on, dropped; BACK returns home
            HomeActivityTest.press(host, KeyEvent.KEYCODE_ENTER);
            HomeActivityTest.press(host, KeyEvent.KEYCODE_DPAD_RIGHT);
            HomeActivityTest.press(host, KeyEvent.KEYCODE_ENTER);
            HomeActivityTest.press(host, KeyEvent.KEYCODE_BACK);
            assertTrue(host.getPageActivity() instanceof HomeActivity);
            List<String> tabs = new ArrayList<>();
            HomeActivityTest.texts(HomeInitHelper.getInstance().getTopView().mNaviRecyclerView, tabs);
            assertEquals("[Movies, Recommended, Series]", tabs.subList(0, 3).toString());
        } finally {
            StubServer.get().restoreProgram();
        }
    }
}
