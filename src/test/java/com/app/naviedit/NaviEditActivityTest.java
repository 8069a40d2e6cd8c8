package com.app.naviedit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;

import com.app.home.entity.HomeNaviCardInfo;
import com.lib.control.activity.SingleActivity;
import com.lib.router.AppRouterUtil;
import com.lib.router.BasicRouterInfo;
import com.quadarix.android.App;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.context2.DefaultRes;
import app.context2.ResManager;
import app.home.data.HomeDataManager;
import app.home.navi.manager.NaviEditDataManager;
import stubs.server.StubServer;
import ui.layout.util.DimensionUtil;

/**
 * The navigation editor (link type 117) opened from the home page: ENTER picks the focused tab,
 * DPAD_RIGHT moves it one place on, ENTER drops it; leaving the page keeps the new order, which
 * the home applies to the stub server's navigation (stubs/data/home/navigation.json).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class, qualifiers = "w1920dp-h1080dp-land-mdpi")
public class NaviEditActivityTest {

    static void idle(int seconds) throws InterruptedException {
        for (int i = 0; i < seconds; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(100);
        }
    }

    static void press(SingleActivity host, int code) throws InterruptedException {
        host.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        host.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        idle(2);
    }

    static List<String> titles(List<HomeNaviCardInfo> cards) {
        List<String> out = new ArrayList<>();
        for (HomeNaviCardInfo card : cards) {
            out.add(card.title);
        }
        return out;
    }

    @Test
    public void movedTabKeepsItsPlaceOnTheHome() throws Exception {
        StubServer server = StubServer.get();
        try {
            DimensionUtil.init(App.context, 1920.0, 1080.0);
            ResManager.getInstance().setDensityScale(DimensionUtil.scale);
            ResManager.getInstance().registerProvider(127, new DefaultRes(App.context, App.context.getResources()));
            ResManager.getInstance().registerProvider(1, new DefaultRes(App.context, App.context.getResources()));
            server.pointProgram();

            SingleActivity host = Robolectric.buildActivity(SingleActivity.class).setup().get();
            AppRouterUtil.routerTo(host, new BasicRouterInfo.Builder().setLinkType(98).build());
            idle(10);
            // the editor lists the navigation that the home has by then: it comes in real time
            for (int i = 0; i < 300 && HomeDataManager.getInstance().getNaviHttpInfo() == null; i++) {
                idle(1);
            }
            AppRouterUtil.routerTo(host, new BasicRouterInfo.Builder().setLinkType(117).build());
            idle(3);
            assertTrue(String.valueOf(host.getPageActivity()), host.getPageActivity() instanceof NaviEditActivity);

            press(host, KeyEvent.KEYCODE_ENTER);
            press(host, KeyEvent.KEYCODE_DPAD_RIGHT);
            press(host, KeyEvent.KEYCODE_ENTER);
            press(host, KeyEvent.KEYCODE_BACK);

            List<HomeNaviCardInfo> fromServer = HomeDataManager.getInstance().getNaviHttpInfo().naviContentInfo.cards;
            assertEquals(Arrays.asList("Movies", "Recommended", "Series"),
                    titles(NaviEditDataManager.getInstance().computeExchangeResult(new ArrayList<>(fromServer)).cardList));
        } finally {
            server.restoreProgram();
        }
    }
}
