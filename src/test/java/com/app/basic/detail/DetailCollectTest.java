package com.app.basic.detail;

import static org.junit.Assert.assertEquals;

import android.view.KeyEvent;
import android.view.View;

import com.app.basic.play.PlayPage;
import com.lib.router.BasicRouterInfo;
import com.quadarix.android.App;
import com.zalneren.define.DBDefine;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import app.history.cache.StorageHelper;
import stubs.server.StubServer;

/**
 * Collect on the detail page by keys: from the small player RIGHT reaches the full-screen button
 * and RIGHT again the collect button; ENTER collects the programme into the program's collect
 * table (the two programmes' records kept, newest first) and ENTER again takes it out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class, qualifiers = "w1920dp-h1080dp-land-mdpi")
public class DetailCollectTest {

    @After
    public void restore() throws Exception {
        StubServer.get().restoreProgram();
    }

    @Test
    public void collectIsReachedByKeysAndKept() throws Exception {
        collect("s2002", "tv");
        PlayPage mountain = collect("s2001", "movie");
        assertEquals("[s2001, s2002]", collected().toString());
        // ENTER on the collect button again takes the programme out
        mountain.key(KeyEvent.KEYCODE_ENTER, 0);
        mountain.run(1000);
        assertEquals("[s2002]", collected().toString());
    }

    /** Opens the programme's detail page, moves to its collect button by keys and presses ENTER. */
    public static PlayPage collect(String sid, String contentType) throws Exception {
        PlayPage page = PlayPage.open(new BasicRouterInfo.Builder().setLinkType(1).setLinkValue(sid)
                .setContentType(contentType).build(), 2700000);
        // the player can play before the page has its buttons (without a pre-roll when the ad
        // request times out): the keys wait for the collect button and for the focus that the
        // page puts on its player 150 ms after the buttons, which points RIGHT at the first one
        View decor = page.activity.getWindow().getDecorView();
        for (int i = 0; i < 60 && (decor.findViewWithTag(3) == null || decor.findViewWithTag(9) == null
                || decor.findViewWithTag(9).getNextFocusRightId() == View.NO_ID); i++) {
            page.run(500);
        }
        page.key(KeyEvent.KEYCODE_DPAD_RIGHT, 0);
        page.key(KeyEvent.KEYCODE_DPAD_RIGHT, 0);
        View focus = page.activity.getWindow().getDecorView().findFocus();
        assertEquals(3, focus.getTag());
        page.key(KeyEvent.KEYCODE_ENTER, 0);
        page.run(1000);
        return page;
    }

    /** The sids of the collect records that the device holds, newest first. */
    public static List<String> collected() {
        List<String> sids = new ArrayList<>();
        for (DBDefine.INFO_HISTORY item : StorageHelper.getInstance()
                .<DBDefine.INFO_COLLECT_STORE>queryValue("collectRecord", null, null).mCollectList) {
            sids.add(item.sid);
        }
        return sids;
    }
}
