package com.app.home.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lib.control.activity.SingleActivity;
import com.lib.router.AppRouterUtil;
import com.lib.router.BasicRouterInfo;
import com.lib.service.ServiceManager;
import com.quadarix.android.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.common2.CommonUtil;
import app.context2.DefaultRes;
import app.context2.ResManager;
import app.startup.InitHelper;
import ui.layout.util.DimensionUtil;
import stubs.server.StubServer;
import time.service.TimeServiceImpl;

/**
 * The home page (link type 98) opened through the program's router in its page host: the
 * navigation bar shows the tabs of the stub server's navigation, and the content shows the cards
 * of the selected tab.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class, qualifiers = "w1920dp-h1080dp-land-mdpi")
public class HomeActivityTest {

    static void texts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText() != null) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    @Test
    public void showsNavigationTabsAndCardsFromServer() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out; // DEBUG
        StubServer server = StubServer.get();
        try {
            // what the program's start sets up before the first page (SplashActivity.onCreate):
            // screen scale and the resource providers; then the router's module center
            CommonUtil.setAppContext(App.context);
            ServiceManager.registerService(ServiceManager.SERVICE_TIME, new TimeServiceImpl(App.context));
            DimensionUtil.init(App.context, 1920.0, 1080.0);
            ResManager.getInstance().setDensityScale(DimensionUtil.scale);
            ResManager.getInstance().registerProvider(127, new DefaultRes(App.context, App.context.getResources()));
            ResManager.getInstance().registerProvider(1, new DefaultRes(App.context, App.context.getResources()));
            InitHelper.initDataLoader();
            // the program's hosts point at the stub server, after the start has read its settings
            server.pointProgram();
            SingleActivity host = Robolectric.buildActivity(SingleActivity.class).setup().get();
            AppRouterUtil.routerTo(host, new BasicRouterInfo.Builder().setLinkType(98).build());
            for (int i = 0; i < 10; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                Thread.sleep(200);
            }
            assertTrue(host.getPageActivity() instanceof HomeActivity);
            List<String> shown = new ArrayList<>();
            texts(host.getWindow().getDecorView(), shown);
            System.out.println("requests: " + server.requests());
            System.out.println("shown: " + shown);
            assertTrue(shown.toString(), shown.contains("Recommended") && shown.contains("Movies"));
        } finally {
            server.restoreProgram();
        }
    }
}
