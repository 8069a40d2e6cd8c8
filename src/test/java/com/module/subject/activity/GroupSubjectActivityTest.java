package com.module.subject.activity;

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

/** A subject link to a group subject (page=subject, link type 4, a subject with several related
 * subjects): the transfer page hands on to the group page, which shows the group's tabs from the
 * (stub) server. The page is looked at after three seconds: it lays itself out again on every frame (the
 * traversals run through FocusImageButton.onMeasure), which makes longer runs very slow. */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class, qualifiers = "w1920dp-h1080dp-land-mdpi")
public class GroupSubjectActivityTest {

    @After
    public void restore() throws Exception {
        StubServer.get().restoreProgram();
    }

    @Test
    public void showsTheGroupsTabsAndProgrammes() throws Exception {
        SingleActivity host = OpenPage.open(new BasicRouterInfo.Builder().setLinkType(4).setLinkValue("sub1004").build(), 6);

        String shown = OpenPage.text(host);
        assertTrue(shown + host.getPageActivity(), host.getPageActivity() instanceof GroupSubjectActivity);
        assertTrue(shown, shown.contains("Picks\nSeries\n"));
        assertTrue(StubServer.get().requests().toString(), OpenPage.requested("GET /v/subject/detail?code=sub1004"));
    }
}
