package com.app.basic.detail;

import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.app.basic.play.PlayPage;
import com.lib.router.AppRouterUtil;
import com.lib.router.BasicRouterInfo;
import com.quadarix.android.App;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.server.StubServer;

/**
 * A detail page opened after another programme's detail page was closed with BACK plays its own
 * programme: the closed page's manager ends with the page and takes its playing episode with it
 * (its own class: a detail page that another test leaves open would hand its episode on).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class, qualifiers = "w1920dp-h1080dp-land-mdpi")
public class DetailAfterDetailPlayTest {

    @After
    public void restore() throws Exception {
        StubServer.get().restoreProgram();
    }

    @Test
    public void movieOpenedAfterAnotherProgrammesClosedPagePlaysItsOwnEpisode() throws Exception {
        // the search page beneath, as home is in the program
        PlayPage page = PlayPage.open(new BasicRouterInfo.Builder().setLinkType(80).build(), 5400000);
        AppRouterUtil.routerTo(page.activity, new BasicRouterInfo.Builder().setLinkType(1).setLinkValue("s2002")
                .setContentType("tv").build());
        page.runUntilPlaying();
        page.key(KeyEvent.KEYCODE_BACK, 0);
        page.run(1000);
        AppRouterUtil.routerTo(page.activity, new BasicRouterInfo.Builder().setLinkType(1).setLinkValue("s2001")
                .setContentType("movie").build());
        page.runUntilPlaying();

        assertTrue("sources: " + page.sources, page.sources.contains(page.stream("v1002")));
        assertTrue("sources: " + page.sources, page.sources.contains(page.stream("v1001")));
    }
}
