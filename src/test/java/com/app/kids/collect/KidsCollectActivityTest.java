package com.app.kids.collect;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lib.control.activity.SingleActivity;
import com.lib.router.AppRouterUtil;
import com.lib.router.BasicRouterInfo;
import com.module.subject.OpenPage;
import com.quadarix.android.App;
import com.zalneren.define.DBDefine;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.control.PageManager;
import app.playback.PlayCrashHelper;
import stubs.server.StubServer;

/** The kids collect page started over the kids home: its three tabs, and in the play-history tab
 * the kids programmes whose play the program recorded (a movie's play record stays out). */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class, qualifiers = "w1920dp-h1080dp-land-mdpi")
public class KidsCollectActivityTest {

    @After
    public void restore() throws Exception {
        StubServer.get().restoreProgram();
    }

    @Test
    public void showsTheKidsProgrammesPlayed() throws Exception {
        SingleActivity host = OpenPage.open(new BasicRouterInfo.Builder().setLinkType(100001).build(), 2);
        // the play records that play leaves (stubs/data/records/programs.json)
        PlayCrashHelper.recordHistory(played("s2003", "Little Star Songs", "kids"));
        PlayCrashHelper.recordHistory(played("s2001", "Mountain Road", "movie"));
        OpenPage.settle(2);
        PageManager.getInstance().startPage(host, AppRouterUtil.buildRouterUri(AppRouterUtil.buildRouterParams(new BasicRouterInfo.Builder().build())), KidsCollectActivity.class);
        OpenPage.settle(10);

        assertTrue(host.getPageActivity() instanceof KidsCollectActivity);
        String shown = OpenPage.text(host);
        assertTrue(shown, shown.contains("History\n") && shown.contains("Subjects\n"));
        assertTrue(shown, shown.contains("Little Star Songs\n"));
        assertFalse(shown, shown.contains("Mountain Road"));
    }

    private static DBDefine.INFO_HISTORY played(String sid, String title, String contentType) {
        DBDefine.INFO_HISTORY history = new DBDefine.INFO_HISTORY();
        history.sid = sid;
        history.episodeSid = sid;
        history.title = title;
        history.type = contentType;
        return history;
    }
}
