package com.app.smallvideo;

import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.app.basic.play.PlayPage;
import com.lib.control.activity.SingleActivity;
import com.lib.router.BasicRouterInfo;
import com.module.subject.OpenPage;
import com.quadarix.android.App;
import com.quadarix.app.library.R;
import com.telvino.lib.uisdk.widget.FocusRecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.server.StubServer;

/** The small-video page as the router opens it (link type 91 with a subject code): the subject comes from the (stub) server and the page shows its title and videos. */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class, qualifiers = "w1920dp-h1080dp-land-mdpi")
public class SmallVideoActivityTest {

    @After
    public void restore() throws Exception {
        StubServer.get().restoreProgram();
    }

    @Test
    public void showsTheSubjectsShortVideosFromTheServer() throws Exception {
        SingleActivity host = OpenPage.open(new BasicRouterInfo.Builder().setLinkType(91).setLinkValue("sub1001").build());

        assertTrue(host.getPageActivity() instanceof SmallVideoActivity);
        assertTrue(StubServer.get().requests().toString(), OpenPage.requested("GET /v/subject/detail?code=sub1001"));
        String shown = OpenPage.text(host);
        assertTrue(shown, shown.contains("Weekend picks\n"));
    }

    @Test
    public void playsOnIntoTheSubjectsContinuousVideos() throws Exception {
        PlayPage page = PlayPage.open(new BasicRouterInfo.Builder().setLinkType(91).setLinkValue("sub1008").build(), 600000);
        assertTrue("sources: " + page.sources, page.sources.contains(page.stream("v1001")));

        // RIGHT moves on; the subject's last video asks the subject's next videos, which play on after it
        String continuous = "GET /v/subject/continuous?subjectCode=sub1008&vid=v1002&";
        FocusRecyclerView list = page.activity.findViewById(R.id.small_video_list);
        for (int i = 0; i < 4 && !page.sources.contains(page.stream("v1003")); i++) {
            page.key(KeyEvent.KEYCODE_DPAD_RIGHT, 0);
            page.runUntilPlaying();
            // RIGHT does nothing on the last video until the server's answer adds the next ones
            for (int wait = 0; wait < 100 && OpenPage.requested(continuous) && list.getAdapter().getItemCount() == 2; wait++) {
                page.run(500);
            }
        }
        assertTrue(StubServer.get().requests().toString(), OpenPage.requested(continuous));
        assertTrue("sources: " + page.sources, page.sources.contains(page.stream("v1003")));
    }
}
