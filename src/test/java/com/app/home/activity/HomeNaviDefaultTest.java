package com.app.home.activity;

import static org.junit.Assert.assertTrue;

import com.lib.control.activity.SingleActivity;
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
 * The home page with no navigation from the server and none cached shows the tabs of the default
 * navigation, src/main/assets/home_navi_default.json (HomeDataManager.loadHomeNaviInfo).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class, qualifiers = "w1920dp-h1080dp-land-mdpi")
public class HomeNaviDefaultTest {

    @Test
    public void showsTheDefaultTabsWithoutTheServersNavigation() throws Exception {
        StubServer server = StubServer.get();
        // the navigation server does not answer
        server.hold("/home/navigation");
        try {
            SingleActivity host = HomeActivityTest.open(10);

            assertTrue(host.getPageActivity() instanceof HomeActivity);
            List<String> tabs = new ArrayList<>();
            HomeActivityTest.texts(HomeInitHelper.getInstance().getTopView(), tabs);
            assertTrue(tabs.toString(), tabs.containsAll(Arrays.asList("Recommended", "Movies", "Series")));
        } finally {
            server.release("/home/navigation");
            server.restoreProgram();
        }
    }
}
