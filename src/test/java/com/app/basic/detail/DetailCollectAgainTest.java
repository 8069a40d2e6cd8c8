package com.app.basic.detail;

import static com.app.basic.detail.DetailCollectTest.collect;
import static com.app.basic.detail.DetailCollectTest.collected;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;

import com.app.basic.detail.module.detailInfo.baseInfo.DetailButtonView;
import com.app.basic.play.PlayPage;
import com.lib.router.BasicRouterInfo;
import com.quadarix.android.App;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

import app.common2.CommonUtil;
import app.config5.DeviceLoginHelper;
import stubs.server.StubServer;

/**
 * A detail page opened again for a programme that the signed-in device collected shows it
 * collected, and ENTER takes it out (its own class: a detail page that another test leaves open
 * keeps the detail data that a page opened after it shares).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class, qualifiers = "w1920dp-h1080dp-land-mdpi")
public class DetailCollectAgainTest {

    @After
    public void restore() throws Exception {
        StubServer.get().restoreProgram();
    }

    @Test
    public void collectedProgrammeOpenedAgainShowsCollectedAndEnterUncollects() throws Exception {
        // the device login of the program's start (StartActivity), a page in front: the records are the user's
        PlayPage.open(new BasicRouterInfo.Builder().setLinkType(1).setLinkValue("s2001").setContentType("movie").build(), 2700000);
        DeviceLoginHelper.getInstance().loginIfUnlogged(true, null);
        // the sign-in's answers come in real time
        for (int i = 0; i < 150 && CommonUtil.getUserId().isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(200);
        }
        collect("s2002", "tv");
        // the record is written on a worker thread: the page opened again reads it
        for (int i = 0; i < 300 && !collected().contains("s2002"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        // opened again, the page shows the programme collected, and ENTER takes it out
        PlayPage again = PlayPage.open(new BasicRouterInfo.Builder().setLinkType(1).setLinkValue("s2002")
                .setContentType("tv").build(), 2700000);
        again.key(KeyEvent.KEYCODE_DPAD_RIGHT, 0);
        again.key(KeyEvent.KEYCODE_DPAD_RIGHT, 0);
        DetailButtonView button = (DetailButtonView) again.activity.getWindow().getDecorView().findFocus();
        // the page reads the record on a worker thread, and deletes it on one
        for (int i = 0; i < 300 && !"Collected".equals(button.getBtnText()); i++) {
            again.run(500);
        }
        assertEquals("Collected", button.getBtnText());
        again.key(KeyEvent.KEYCODE_ENTER, 0);
        again.run(1000);
        for (int i = 0; i < 300 && !collected().isEmpty(); i++) {
            again.run(500);
        }
        assertEquals("Collect", button.getBtnText());
        assertEquals("[]", collected().toString());
    }

}
