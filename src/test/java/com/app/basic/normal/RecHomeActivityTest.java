package com.app.basic.normal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.lib.baseView.rowview.templete.poster.base.PosterView;

import com.lib.control.activity.SingleActivity;
import com.lib.router.BasicRouterInfo;
import com.module.subject.OpenPage;
import com.quadarix.android.App;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.server.StubServer;

/**
 * The recommend page as a link of type 102 opens it (the link value names the page's code): its
 * rows and programmes from the server's page detail.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class, qualifiers = "w1920dp-h1080dp-land-mdpi")
public class RecHomeActivityTest {

    @After
    public void restore() throws Exception {
        StubServer.get().restoreProgram();
    }

    @Test
    public void showsThePageRowsFromTheServer() throws Exception {
        BasicRouterInfo info = new BasicRouterInfo.Builder().setLinkType(102).setLinkValue("home_movie").build();
        SingleActivity host = OpenPage.open(info);

        assertTrue(host.getPageActivity() instanceof RecHomeActivity);
        assertTrue(StubServer.get().requests().toString(), OpenPage.requested("GET /page/detail?code=home_movie&pageIndex=1"));
        assertTrue(OpenPage.requested("GET /page/detail?code=home_movie&pageIndex=2"));
        // the page's one row, once: the second page that the page asks for next holds no rows
        assertEquals("Popular movies\n", OpenPage.text(host));
        List<String> cards = new ArrayList<>();
        cards(host.getWindow().getDecorView(), cards);
        assertEquals(Arrays.asList("Mountain Road"), cards);
    }

    static void cards(View view, List<String> out) {
        if (view instanceof PosterView) {
            out.add(((PosterView) view).mItemBean.data.title);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                cards(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
