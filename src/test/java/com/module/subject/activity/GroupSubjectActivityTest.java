package com.module.subject.activity;

import static org.junit.Assert.assertTrue;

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
import org.robolectric.shadows.ShadowChoreographer;

import stubs.server.StubServer;

/** A subject link to a group subject (page=subject, link type 4, a subject with several related
 * subjects): the transfer page hands on to the group page, which shows the group's tabs and a tab's
 * programmes from the (stub) server. The page's player window shows its loading spinner and the
 * flowing-light preload animation without end while nothing plays; Robolectric's choreographer
 * would run those frames at once, one after the other, so that idle() never returned: frames here
 * wait for the clock, as they do on a device. */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class, qualifiers = "w1920dp-h1080dp-land-mdpi")
public class GroupSubjectActivityTest {

    @After
    public void restore() throws Exception {
        StubServer.get().restoreProgram();
    }

    @Test
    public void showsTheGroupsTabsAndProgrammes() throws Exception {
        ShadowChoreographer.setPaused(true);
        SingleActivity host = OpenPage.open(new BasicRouterInfo.Builder().setLinkType(4).setLinkValue("sub1004").build(), 8);

        String shown = OpenPage.text(host);
        assertTrue(shown + host.getPageActivity(), host.getPageActivity() instanceof GroupSubjectActivity);
        assertTrue(shown, shown.contains("Picks\nSeries\n"));
        // the programme list of the tab being played (the page moves on from tab to tab while
        // nothing plays, so its rows may be between two loads when looked at)
        NavDoubleListView lists = host.findViewById(R.id.view_double_list);
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < lists.getProgramListAdapter().getCount(); i++) {
            titles.append(((GlobalModel.RouterDetailInfo) lists.getProgramListAdapter().getItem(i)).title).append('\n');
        }
        assertTrue(titles.toString(), titles.toString().contains("River Town\n"));
        assertTrue(StubServer.get().requests().toString(), OpenPage.requested("GET /v/subject/detail?code=sub1004"));
        assertTrue(StubServer.get().requests().toString(), OpenPage.requested("GET /v/subject/detail?code=sub1001"));
    }
}
