package com.app.kids.alarmclock;

import static org.junit.Assert.assertTrue;

import com.lib.control.activity.SingleActivity;
import com.lib.router.BasicRouterInfo;
import com.module.subject.OpenPage;
import com.quadarix.android.App;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.server.StubServer;

/** The kids alarm clock as the router opens it (link type 100002): its four preset times and the custom time. */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class, qualifiers = "w1920dp-h1080dp-land-mdpi")
public class KidsAlarmClockActivityTest {

    @After
    public void restore() throws Exception {
        StubServer.get().restoreProgram();
    }

    @Test
    public void showsTheAlarmPresets() throws Exception {
        SingleActivity host = OpenPage.open(new BasicRouterInfo.Builder().setLinkType(100002).build());

        assertTrue(host.getPageActivity() instanceof KidsAlarmClockActivity);
        String shown = OpenPage.text(host);
        assertTrue(shown, shown.contains("关闭\n15分钟\n30分钟\n60分钟\n自定义\n"));
    }
}
