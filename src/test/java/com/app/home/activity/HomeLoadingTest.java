package com.app.home.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.lib.control.activity.SingleActivity;
import com.module.subject.OpenPage;
import com.quadarix.android.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.home.init.HomeInitHelper;
import stubs.server.StubServer;

/**
 * The home page while the selected tab's content has not come: the server holds its answer
 * (/page/detail), the home shows its loading view and no cards; once the answer comes, the cards
 * show and the loading view hides.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class, qualifiers = "w1920dp-h1080dp-land-mdpi")
public class HomeLoadingTest {

    @Test
    public void showsLoadingViewUntilTheContentComes() throws Exception {
        StubServer server = StubServer.get();
        server.hold("/page/detail");
        try {
            SingleActivity host = HomeActivityTest.open(20);
            assertTrue(server.requests().toString(), OpenPage.requested("GET /page/detail"));
            View loading = HomeInitHelper.getInstance().getProgressBar();
            assertEquals(View.VISIBLE, loading.getVisibility());
            List<String> cards = new ArrayList<>();
            HomeActivityTest.cards(HomeInitHelper.getInstance().getContentView(), cards);
            assertEquals(new ArrayList<String>(), cards);

            server.release("/page/detail");
            OpenPage.settle(10);
            HomeActivityTest.cards(HomeInitHelper.getInstance().getContentView(), cards);
            assertEquals(Arrays.asList("Mountain Road", "River Town", "Little Star Songs", "River Town", "Mountain Road"), cards);
            assertEquals(View.INVISIBLE, loading.getVisibility());
        } finally {
            server.release("/page/detail");
            server.restoreProgram();
        }
    }
}
