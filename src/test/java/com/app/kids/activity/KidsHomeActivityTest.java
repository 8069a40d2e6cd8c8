package com.app.kids.activity;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.app.home.membertry.MemberTryDialogTest;
import com.app.kids.alarmclock.KidsAlarmClockActivity;
import com.app.kids.goodnight.KidsGoodNightActivity;
import com.lib.control.activity.SingleActivity;
import com.lib.router.BasicRouterInfo;
import com.lib.tc.storage.StorageManager;
import com.module.subject.OpenPage;
import com.quadarix.android.App;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.server.StubServer;

/** The kids home as the router opens it (link type 100001): the rows of its page from the stub
 * server under the header, whose alarm clock has the focus. */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class, qualifiers = "w1920dp-h1080dp-land-mdpi")
public class KidsHomeActivityTest {

    @After
    public void restore() throws Exception {
        StubServer.get().release("/page/detail");
        StubServer.get().restoreProgram();
    }

    @Test
    public void showsItsRowsAndTheAlarmClockOpensItsPage() throws Exception {
        SingleActivity host = OpenPage.open(new BasicRouterInfo.Builder().setLinkType(100001).build());

        assertTrue(host.getPageActivity() instanceof KidsHomeActivity);
        assertTrue("kids".equals(StorageManager.getInstance().getMemoryData("KEY_KIDS_HASENTER")));
        assertTrue(OpenPage.requested("GET /page/detail?code=KidsHomePosition"));
        assertTrue(OpenPage.text(host).contains("儿歌动画\n"));

        MemberTryDialogTest.press(host, KeyEvent.KEYCODE_ENTER);
        OpenPage.settle(4);
        assertTrue(host.getPageActivity() instanceof KidsAlarmClockActivity);
    }

    @Test
    public void enterOnAPosterOpensItsLink() throws Exception {
        SingleActivity host = OpenPage.open(new BasicRouterInfo.Builder().setLinkType(100001).build());

        // Below the alarm clock stands the row's last poster, which links to the good-night page.
        MemberTryDialogTest.press(host, KeyEvent.KEYCODE_DPAD_DOWN);
        MemberTryDialogTest.press(host, KeyEvent.KEYCODE_ENTER);
        OpenPage.settle(4);
        assertTrue(host.getPageActivity() instanceof KidsGoodNightActivity);
    }

    /** The answer of a page that was left is dropped: it is not kept as the page's rows, which a
     * later kids home would show in place of asking. */
    @Test
    public void theAnswerOfALeftPageIsNotKept() throws Exception {
        StubServer.get().hold("/page/detail");
        SingleActivity host = OpenPage.open(new BasicRouterInfo.Builder().setLinkType(100001).build(), 4);
        MemberTryDialogTest.press(host, KeyEvent.KEYCODE_BACK);
        OpenPage.settle(2);
        StubServer.get().release("/page/detail");
        OpenPage.settle(4);

        assertTrue(OpenPage.requested("GET /page/detail?code=KidsHomePosition"));
        assertNull(StorageManager.getInstance().getMemoryData("KidsHomePosition"));
    }
}
