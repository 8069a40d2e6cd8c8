package com.app.basic.play.carousel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.basic.play.PlayPage;
import com.hm.playsdk.viewModule.tips.cycleInfoTip.CycleInfoTipView;
import com.lib.control.activity.SingleActivity;
import com.lib.router.BasicRouterInfo;
import com.module.subject.OpenPage;
import com.quadarix.android.App;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.server.StubServer;

/**
 * The carousel page (link type 84) as the router opens it: its channel groups and the playing
 * channel's programmes come from the stub server, the programme on air is handed to the player, OK
 * shows the channel list, DOWN moves its focus to the next channel, and switching channel plays the
 * next channel's programme.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class, qualifiers = "w1920dp-h1080dp-land-mdpi")
public class CarouselActivityTest {

    @After
    public void restore() throws Exception {
        StubServer.get().restoreProgram();
    }

    @Test
    public void playsTheChannelOnAirFromTheServersChannelList() throws Exception {
        StubServer server = StubServer.get();
        PlayPage page = PlayPage.open(new BasicRouterInfo.Builder().setLinkType(84).build(), 600000);
        SingleActivity activity = page.activity;
        assertTrue(activity.getPageActivity() instanceof CarouselActivity);
        List<String> requests = server.requests();
        assertTrue("requests: " + requests, requests.stream().anyMatch(r -> r.startsWith("GET /v/channelGroup/detail?")));
        // the first channel of the list (stubs/data/records/carousel_channels.json) and its programme on air
        assertTrue("requests: " + requests, requests.stream().anyMatch(r -> r.startsWith("GET /v/channelItem/detail?sid=c101&")));
        assertTrue("sources: " + page.sources, page.sources.contains(page.stream("v3001")));
        // the channel's info banner: its number, its name and the programme on air
        String banner = text(activity.getWindow().getDecorView(), false, new StringBuilder());
        assertTrue(banner, banner.startsWith("1\nFilm Channel\nHarbour Lights\n"));

        // OK closes the first-use guide, OK again opens the channel list
        press(page, KeyEvent.KEYCODE_ENTER);
        press(page, KeyEvent.KEYCODE_ENTER);
        String text = OpenPage.text(activity);
        assertTrue(text, text.contains("All channels\n001\nFilm Channel\n002\nDrama Channel\n"));
        // DOWN in the list moves its focus to the next channel
        assertEquals("c101", activity.getWindow().getDecorView().findFocus().getTag());
        press(page, KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals("c102", activity.getWindow().getDecorView().findFocus().getTag());

        // BACK closes the list; DOWN switches to the next channel, which plays its programme on air
        press(page, KeyEvent.KEYCODE_BACK);
        press(page, KeyEvent.KEYCODE_DPAD_DOWN);
        // (its pre-roll first)
        for (int i = 0; i < 30 && !page.sources.contains(page.stream("v3002")); i++) {
            page.run(500);
        }
        assertTrue("requests: " + server.requests(), server.requests().stream()
                .anyMatch(r -> r.startsWith("GET /v/channelItem/detail?sid=c102&")));
        assertTrue("sources: " + page.sources, page.sources.contains(page.stream("v3002")));
    }

    /** The texts of the cycle info banner (CycleInfoTipView), which shows for some seconds. */
    static String text(View view, boolean banner, StringBuilder out) {
        banner |= view instanceof CycleInfoTipView;
        if (banner && view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            text(((ViewGroup) view).getChildAt(i), banner, out);
        }
        return out.toString();
    }

    static void press(PlayPage page, int code) throws InterruptedException {
        page.key(code, 0);
        page.run(2000);
    }
}
