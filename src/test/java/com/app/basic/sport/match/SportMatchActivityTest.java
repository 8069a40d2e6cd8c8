package com.app.basic.sport.match;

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
import org.junit.Ignore;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

import app.context2.DefaultRes;
import app.context2.ResManager;
import stubs.server.StubServer;
import ui.layout.util.DimensionUtil;

/**
 * The match schedule as a sports card opens it (link type 82, content type sports): it fetches the
 * match days and the matches of the days and lists them by day.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class, qualifiers = "w1920dp-h1080dp-land-mdpi")
public class SportMatchActivityTest {

    @After
    public void restore() throws Exception {
        StubServer.get().restoreProgram();
    }

    @Ignore("the match list request is built with DomainUtil.buildHttpsUrl (https://[vod]); the stub server answers http only")
    @Test
    public void showsTheScheduleFromTheServer() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        DimensionUtil.init(app, 1920.0, 1080.0);
        ResManager.getInstance().setDensityScale(DimensionUtil.scale);
        ResManager.getInstance().registerProvider(127, new DefaultRes(app, app.getResources()));
        ResManager.getInstance().registerProvider(1, new DefaultRes(app, app.getResources()));
        StubServer.get().pointProgram();

        BasicRouterInfo info = new BasicRouterInfo.Builder().setLinkType(82).setLinkValue("sports").setContentType("sports").build();
        Uri uri = AppRouterUtil.buildRouterUri(AppRouterUtil.buildRouterParams(info));
        Intent intent = new Intent(app, SingleActivity.class).putExtra("uri", uri);
        SingleActivity host = Robolectric.buildActivity(SingleActivity.class, intent).setup().get();
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(100);
        }

        assertTrue(host.getPageActivity() instanceof SportMatchActivity);
        assertTrue(StubServer.get().requests().toString(), StubServer.get().requests().stream()
                .anyMatch(r -> r.startsWith("GET /v/match/dates?contentType=sports&")));
        assertTrue(StubServer.get().requests().toString(), StubServer.get().requests().stream()
                .anyMatch(r -> r.startsWith("GET /v/match/programs?contentType=sports&pageIndex=1&")));
        StringBuilder text = new StringBuilder();
        collect(host.getWindow().getDecorView(), text);
        String shown = text.toString();
        assertTrue(shown, shown.contains("Dragons\n"));
        assertTrue(shown, shown.contains("Tigers\n"));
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
