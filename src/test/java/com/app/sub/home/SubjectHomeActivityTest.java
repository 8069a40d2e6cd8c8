package com.app.sub.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;

import com.app.sub.blockbusters.manager.BlockBustersSubViewManager;
import com.app.sub.blockbusters.manager.BlockBustersSubjectPageManager;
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

/** A subject link to a blockbusters subject (page=subject, link type 4, a subject of mode 14): the
 * transfer page hands on to the subject page (link type 100005), whose blockbusters page shows the
 * subject's films from the (stub) server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class, qualifiers = "w1920dp-h1080dp-land-mdpi")
public class SubjectHomeActivityTest {

    @After
    public void restore() throws Exception {
        StubServer.get().restoreProgram();
    }

    @Test
    public void showsTheBlockbustersSubjectsFilms() throws Exception {
        SingleActivity host = OpenPage.open(new BasicRouterInfo.Builder().setLinkType(4).setLinkValue("sub1007").build());
        // the transfer page hands on once the server's subject has come, in real time
        UCenterPages.idleUntil(() -> host.getPageActivity() instanceof SubjectHomeActivity, 10);

        String shown = OpenPage.text(host);
        assertTrue(shown + host.getPageActivity(), host.getPageActivity() instanceof SubjectHomeActivity);
        SubjectHomeActivity page = (SubjectHomeActivity) host.getPageActivity();
        assertEquals("sub1007", page.subjectCode);
        BlockBustersSubjectPageManager manager = (BlockBustersSubjectPageManager) page.pageManager;
        assertEquals(2, manager.subViewManager.listAdapter.getItemCount());
        assertTrue(shown, shown.contains("Mountain Road"));
    }

    @Test
    public void aFilmWhoseScoreIsNoNumberShowsWithoutScore() throws Exception {
        SingleActivity host = OpenPage.open(new BasicRouterInfo.Builder().setLinkType(4).setLinkValue("sub1007").build());
        // the transfer page hands on once the server's subject has come, in real time
        UCenterPages.idleUntil(() -> host.getPageActivity() instanceof SubjectHomeActivity, 10);
        BlockBustersSubViewManager films = ((BlockBustersSubjectPageManager) ((SubjectHomeActivity) host.getPageActivity()).pageManager).subViewManager;
        films.itemList.get(1).shortDesc = "N/A";
        // RIGHT focuses the second film, whose details then show
        host.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        host.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_RIGHT));
        OpenPage.settle(4);
        assertEquals("River Town", films.titleView.getText().toString());
        assertEquals(View.GONE, films.scoreView.getVisibility());
    }
}
