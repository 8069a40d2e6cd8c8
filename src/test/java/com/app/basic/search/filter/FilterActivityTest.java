package com.app.basic.search.filter;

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
import stubs.server.StubServer;
import ui.layout.util.DimensionUtil;

/**
 * The filter page as a filter card opens it (link type 109 with the content type): it fetches the
 * filter choices of that type, shows them as rows, and lists the programmes of the first choices.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class, qualifiers = "w1920dp-h1080dp-land-mdpi")
public class FilterActivityTest {

    @After
    public void restore() throws Exception {
        StubServer.get().restoreProgram();
    }

    @Test
    public void showsTheFilterChoicesAndProgrammesFromTheServer() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        DimensionUtil.init(app, 1920.0, 1080.0);
        ResManager.getInstance().setDensityScale(DimensionUtil.scale);
        ResManager.getInstance().registerProvider(127, new DefaultRes(app, app.getResources()));
        ResManager.getInstance().registerProvider(1, new DefaultRes(app, app.getResources()));
        StubServer.get().pointProgram();

        BasicRouterInfo info = new BasicRouterInfo.Builder().setLinkType(109).setLinkValue("tv").setContentType("tv").build();
        Uri uri = AppRouterUtil.buildRouterUri(AppRouterUtil.buildRouterParams(info));
        Intent intent = new Intent(app, SingleActivity.class).putExtra("uri", uri);
        SingleActivity host = Robolectric.buildActivity(SingleActivity.class, intent).setup().get();
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(100);
        }

        assertTrue(host.getPageActivity() instanceof FilterActivity);
        assertTrue(StubServer.get().requests().toString(), StubServer.get().requests().stream()
                .anyMatch(r -> r.startsWith("GET /v/retrieval/site?contentType=tv&")));
        // the first choice of each row goes into the programme request
        assertTrue(StubServer.get().requests().toString(), StubServer.get().requests().stream()
                .anyMatch(r -> r.startsWith("GET /v/retrieval/list?contentType=tv&pageSize=50&pageIndex=1&")
                        && r.contains("&sort=hot") && r.contains("&area=all") && r.contains("&year=all")));
        StringBuilder text = new StringBuilder();
        collect(host.getWindow().getDecorView(), text);
        String shown = text.toString();
        assertTrue(shown, shown.contains("Hot series\nNew series\n"));
        assertTrue(shown, shown.contains("All areas\nChina\nOther\n"));
        assertTrue(shown, shown.contains("River Town\n"));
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
