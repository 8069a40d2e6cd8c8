package com.app.basic.detail;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;

import com.app.basic.play.PlayPage;
import com.lib.control.activity.SingleActivity;
import com.lib.expand.ExpandContentView;
import com.lib.router.AppRouterUtil;
import com.lib.router.BasicRouterInfo;
import com.quadarix.android.App;
import com.quadarix.app.library.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

import stubs.server.StubServer;

/**
 * The detail page in an expand container, as an expander host drives it through IExpander
 * (onCreate with the container and the detail's router uri, then onResume): the page fetches the
 * programme's detail and shows it inside the container.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class, qualifiers = "w1920dp-h1080dp-land-mdpi")
public class DetailLauncherExpanderActivityTest {

    @After
    public void restore() throws Exception {
        StubServer.get().restoreProgram();
    }

    @Test
    public void showsTheProgrammesDetailInTheContainer() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // the program's start steps (the detail's small player plays its first episode)
        PlayPage.start(2700000);

        // a host page on screen (the web page, with no address), the container in its focus layout
        Uri hostUri = AppRouterUtil.buildRouterUri(AppRouterUtil.buildRouterParams(
                new BasicRouterInfo.Builder().setLinkType(12).build()));
        SingleActivity host = Robolectric.buildActivity(SingleActivity.class,
                new Intent(app, SingleActivity.class).putExtra("uri", hostUri)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ExpandContentView container = new ExpandContentView(host);
        ((ViewGroup) host.findViewById(R.id.web_focusmanagerlayout)).addView(container,
                new ViewGroup.LayoutParams(1920, 1080));

        Uri detailUri = AppRouterUtil.buildRouterUri(AppRouterUtil.buildRouterParams(
                new BasicRouterInfo.Builder().setLinkType(1).setLinkValue("s2002").setContentType("tv").build()));
        DetailLauncherExpanderActivity expander = new DetailLauncherExpanderActivity();
        expander.onCreate(container, detailUri);
        expander.onResume();
        // the detail comes from the server in real time: run until the container shows it
        String shown = "";
        for (int i = 0; i < 300 && !(shown.contains("River Town\n")
                && shown.contains("Life in a small town by the river, over twelve episodes.")); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(100);
            StringBuilder text = new StringBuilder();
            DetailHomeActivityTest.collect(container, text);
            shown = text.toString();
        }

        assertTrue(StubServer.get().requests().toString(), StubServer.get().requests().stream()
                .anyMatch(r -> r.startsWith("GET /v/program/detail?sid=s2002&")));
        assertTrue(shown, shown.contains("River Town\n"));
        assertTrue(shown, shown.contains("Life in a small town by the river, over twelve episodes."));
    }
}
