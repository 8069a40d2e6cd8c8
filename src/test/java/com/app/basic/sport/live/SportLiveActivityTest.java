package com.app.basic.sport.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.hm.playsdk.define.PlayData;
import com.hm.playsdk.info.PlayInfoCenter;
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
 * A match's live page as a live card opens it (link type 33 with the match's sid): it fetches the
 * match's live info from the sports server and starts playing the match full screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class, qualifiers = "w1920dp-h1080dp-land-mdpi")
public class SportLiveActivityTest {

    @After
    public void restore() throws Exception {
        StubServer.get().restoreProgram();
    }

    @Test
    public void playsTheLiveMatchFromTheServer() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        DimensionUtil.init(app, 1920.0, 1080.0);
        ResManager.getInstance().setDensityScale(DimensionUtil.scale);
        ResManager.getInstance().registerProvider(127, new DefaultRes(app, app.getResources()));
        ResManager.getInstance().registerProvider(1, new DefaultRes(app, app.getResources()));
        StubServer.get().pointProgram();

        BasicRouterInfo info = new BasicRouterInfo.Builder().setLinkType(33).setLinkValue("m5001").build();
        Uri uri = AppRouterUtil.buildRouterUri(AppRouterUtil.buildRouterParams(info));
        Intent intent = new Intent(app, SingleActivity.class).putExtra("uri", uri);
        SingleActivity host = Robolectric.buildActivity(SingleActivity.class, intent).setup().get();
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(100);
        }

        assertTrue(host.getPageActivity() instanceof SportLiveActivity);
        assertTrue(StubServer.get().requests().toString(), StubServer.get().requests().stream()
                .anyMatch(r -> r.startsWith("GET /sports/live?sid=m5001&")));
        PlayData playing = PlayInfoCenter.getPlayData();
        assertEquals("m5001", playing.getSid());
        assertEquals("sportlive", playing.getContentType());
        assertEquals(6, playing.getPlayMode());
    }
}
