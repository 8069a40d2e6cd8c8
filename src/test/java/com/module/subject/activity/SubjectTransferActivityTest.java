package com.module.subject.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.app.sub.home.SubjectHomeActivity;
import com.app.ucenter.UCenterPages;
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

/** A subject link (page=subject, link type 4 with the subject code): the transfer page fetches the subject from the (stub) server with its programmes and hands it on to the subject page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class, qualifiers = "w1920dp-h1080dp-land-mdpi")
public class SubjectTransferActivityTest {

    @After
    public void restore() throws Exception {
        StubServer.get().restoreProgram();
    }

    @Test
    public void opensTheSubjectPageForTheServersSubject() throws Exception {
        SingleActivity host = OpenPage.open(new BasicRouterInfo.Builder().setLinkType(4).setLinkValue("sub1001").build());
        // the transfer page hands on once the server's subject has come, in real time
        UCenterPages.idleUntil(() -> host.getPageActivity() instanceof SubjectHomeActivity, 10);

        assertTrue(StubServer.get().requests().toString(), OpenPage.requested("GET /v/subject/detail?code=sub1001"));
        // the subject came back with its programmes (the first group of sub1001 holds three), and
        // the transfer page handed it on to the subject page (link type 100005)
        SubjectHomeActivity page = (SubjectHomeActivity) host.getPageActivity();
        assertEquals(3, page.subjectModel.posterGroups.get(0).items.size());
        assertEquals("s2001", page.subjectModel.posterGroups.get(0).items.get(0).sid);
    }
}
