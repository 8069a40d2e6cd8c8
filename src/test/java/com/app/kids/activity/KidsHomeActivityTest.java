package com.app.kids.activity;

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

/** The kids home as the router opens it (link type 100001): the page is entered and marks it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class, qualifiers = "w1920dp-h1080dp-land-mdpi")
public class KidsHomeActivityTest {

    @After
    public void restore() throws Exception {
        StubServer.get().restoreProgram();
    }

    @Test
    public void entersTheKidsHome() throws Exception {
        SingleActivity host = OpenPage.open(new BasicRouterInfo.Builder().setLinkType(100001).build());

        assertTrue(host.getPageActivity() instanceof KidsHomeActivity);
        assertTrue("kids".equals(com.lib.tc.storage.StorageManager.getInstance().getMemoryData("KEY_KIDS_HASENTER")));
    }
}
