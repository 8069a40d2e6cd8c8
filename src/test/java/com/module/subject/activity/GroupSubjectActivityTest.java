package com.module.subject.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.app.basic.play.PlayPage;
import com.lib.control.activity.SingleActivity;
import com.lib.data.model.GlobalModel;
import com.lib.router.BasicRouterInfo;
import com.module.subject.OpenPage;
import com.module.subject.widget.NavDoubleListView;
import com.quadarix.app.library.R;
import com.quadarix.android.App;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

import stubs.server.StubServer;

/** A subject link to a group subject (page=subject, link type 4, a subject with several related
 * subjects): the transfer page hands on to the group page, which shows the group's tabs and a tab's
 * programmes from the (stub) server, and plays the tab's programmes (link type 96, an episode of a
 * programme) one after the other in its player window. */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class, qualifiers = "w1920dp-h1080dp-land-mdpi")
public class GroupSubjectActivityTest {

    @After
    public void restore() throws Exception {
        StubServer.get().restoreProgram();
    }

    @Test
    public void showsTheGroupsTabsAndPlaysTheirProgrammes() throws Exception {
        PlayPage page = PlayPage.open(new BasicRouterInfo.Builder().setLinkType(4).setLinkValue("sub1004").build(), 600000);
        SingleActivity host = page.activity;

        String shown = OpenPage.text(host);
        assertTrue(shown + host.getPageActivity(), host.getPageActivity() instanceof GroupSubjectActivity);
        assertTrue(shown, shown.contains("Picks\nSeries\n"));
        NavDoubleListView lists = host.findViewById(R.id.view_double_list);
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < lists.getProgramListAdapter().getCount(); i++) {
            titles.append(((GlobalModel.RouterDetailInfo) lists.getProgramListAdapter().getItem(i)).title).append('\n');
        }
        assertEquals("Mountain Road\nRiver Town\nLittle Star Songs\n", titles.toString());
        assertTrue(StubServer.get().requests().toString(), OpenPage.requested("GET /v/subject/detail?code=sub1004"));
        assertTrue(StubServer.get().requests().toString(), OpenPage.requested("GET /v/subject/detail?code=sub1006"));

        // the first programme of the tab plays, and the page stays on its tab while it plays
        assertEquals(page.stream("v1001"), page.sources.get(page.sources.size() - 1));
        page.run(10000);
        assertEquals(ShadowMediaPlayer.State.STARTED, page.player().getState());
        assertFalse(StubServer.get().requests().toString(), OpenPage.requested("GET /v/subject/detail?code=sub1005"));
    }
}
