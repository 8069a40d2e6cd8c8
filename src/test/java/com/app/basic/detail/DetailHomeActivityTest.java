package com.app.basic.detail;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lib.control.activity.SingleActivity;
import com.lib.router.AppRouterUtil;
import com.lib.router.BasicRouterInfo;
import com.quadarix.android.App;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

import app.context2.DefaultRes;
import app.context2.ResManager;
import app.startup.InitHelper;
import stubs.server.StubServer;
import ui.layout.util.DimensionUtil;

/**
 * A programme's detail page as the router opens it (link type 1 with the programme's sid, in a
 * SingleActivity started with the router uri): the page fetches the programme's detail from the
 * (stub) server and shows its title, description and episodes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class, qualifiers = "w1920dp-h1080dp-land-mdpi")
public class DetailHomeActivityTest {

    @After
    public void restore() throws Exception {
        StubServer.get().restoreProgram();
    }

    @Test
    public void showsTheProgrammesDetailFromTheServer() throws Exception {
        // what SplashActivity sets up before any page: screen scale and resources
        Context app = RuntimeEnvironment.getApplication();
        DimensionUtil.init(app, 1920.0, 1080.0);
        ResManager.getInstance().setDensityScale(DimensionUtil.scale);
        ResManager.getInstance().registerProvider(127, new DefaultRes(app, app.getResources()));
        ResManager.getInstance().registerProvider(1, new DefaultRes(app, app.getResources()));
        StubServer.get().pointProgram();
        // what StartActivity starts before the pages: the play SDK (after its 300 ms delay)
        InitHelper.syncHistory();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        BasicRouterInfo info = new BasicRouterInfo.Builder().setLinkType(1).setLinkValue("s2002")
                .setContentType("tv").build();
        Uri uri = AppRouterUtil.buildRouterUri(AppRouterUtil.buildRouterParams(info));
        Intent intent = new Intent(app, SingleActivity.class).putExtra("uri", uri);
        SingleActivity host = Robolectric.buildActivity(SingleActivity.class, intent).setup().get();
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(100);
        }

        assertTrue(host.getPageActivity() instanceof DetailHomeActivity);
        StringBuilder text = new StringBuilder();
        collect(host.getWindow().getDecorView(), text);
        String shown = text.toString();
        assertTrue(StubServer.get().requests().toString(), StubServer.get().requests().stream()
                .anyMatch(r -> r.startsWith("GET /v/program/detail?sid=s2002&")));
        // title, description and the twelve episodes (in two groups) of programme s2002
        assertTrue(shown, shown.contains("River Town\n"));
        assertTrue(shown, shown.contains("Life in a small town by the river, over twelve episodes."));
        assertTrue(shown, shown.contains("ev1002_12\n"));
        assertTrue(shown, shown.contains("1-10\n11-12\n"));
        // its extras row (the titbits of /v/trailer/list, in WonderfulView)
        assertTrue(shown, shown.contains("Extras\n01:30\nRiver Town trailer\n"));
    }

    static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
