package com.lib.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import com.lib.baseView.MedusaActivity;
import com.lib.control.activity.SingleActivity;
import com.lib.control.page.PageActivity;
import com.lib.router.AppRouterUtil;
import com.lib.router.BasicRouterInfo;
import com.quadarix.android.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowProcess;

import app.control.PageManager;

/**
 * The page stack of the page host: a page opened from another covers it, BACK finishes the top
 * page and brings the one below back, and the last BACK leaves the stack empty and ends the
 * program (the program's base page, MedusaActivity, exits the app on an empty stack).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class PageStackTest {

    public static class FirstPage extends MedusaActivity {
        @Override
        public void initPageManager() {
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            TextView view = new TextView(getSingleActivity());
            view.setText("first");
            setContentView2(view);
        }
    }

    public static class SecondPage extends FirstPage {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            TextView view = new TextView(getSingleActivity());
            view.setText("second");
            setContentView2(view);
        }
    }

    /** A page's uri as the router gives it (AppRouterUtil.buildRouterUri). */
    static Uri routerUri(String linkValue) {
        return AppRouterUtil.buildRouterUri(AppRouterUtil.buildRouterParams(
                new BasicRouterInfo.Builder().setLinkType(1).setLinkValue(linkValue).build()));
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void backReturnsToThePageBelowUntilTheStackIsEmpty() {
        PageManager pages = PageManager.getInstance();
        SingleActivity host = Robolectric.buildActivity(SingleActivity.class).setup().get();

        Uri first = routerUri("first");
        pages.startPage(host, first, FirstPage.class);
        idle();
        pages.startPage(host.getPageActivity().getSingleActivity(), routerUri("second"), SecondPage.class);
        idle();
        assertEquals(2, pages.getPageCount());
        assertTrue(host.getPageActivity() instanceof SecondPage);
        assertEquals(PageRecord.State.stopped, pages.pageControl.pageStack.get(0).getState());

        host.onBackPressed();
        idle();
        assertEquals(1, pages.getPageCount());
        PageActivity top = host.getPageActivity();
        assertSame(FirstPage.class, top.getClass());
        assertEquals(PageRecord.State.resumed, top.getPageState());
        assertEquals(first, top.getRouterUri());

        host.onBackPressed();
        idle();
        assertEquals(0, pages.getPageCount());
        assertNull(pages.getCurrentRecord());
        assertTrue(host.isFinishing());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void backToTheTopPageKeepsThatPage() {
        PageManager pages = PageManager.getInstance();
        SingleActivity host = Robolectric.buildActivity(SingleActivity.class).setup().get();

        Uri first = routerUri("first");
        pages.startPage(host, first, FirstPage.class);
        idle();
        PageActivity top = host.getPageActivity();

        pages.backToPage(host, first, FirstPage.class);
        idle();
        assertEquals(1, pages.getPageCount());
        assertSame(top, host.getPageActivity());
        assertEquals(PageRecord.State.resumed, top.getPageState());

        host.onBackPressed();
        idle();
        assertEquals(0, pages.getPageCount());
    }
}
