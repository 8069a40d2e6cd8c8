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

import com.lib.control.activity.SingleActivity;
import com.lib.control.page.PageActivity;
import com.quadarix.android.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.control.PageManager;

/**
 * The page stack of the page host: a page opened from another covers it, BACK finishes the top
 * page and brings the one below back, and the last BACK leaves the stack empty.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class PageStackTest {

    public static class FirstPage extends PageActivity {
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

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void backReturnsToThePageBelowUntilTheStackIsEmpty() {
        PageManager pages = PageManager.getInstance();
        SingleActivity host = Robolectric.buildActivity(SingleActivity.class).setup().get();

        pages.startPage(host, Uri.parse("http://medusa.com?page=first"), FirstPage.class);
        idle();
        pages.startPage(host, Uri.parse("http://medusa.com?page=second"), SecondPage.class);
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
        assertEquals("http://medusa.com?page=first", top.getRouterUri().toString());

        host.onBackPressed();
        idle();
        assertEquals(0, pages.getPageCount());
        assertNull(pages.getCurrentRecord());
    }
}
