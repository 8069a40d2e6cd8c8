package com.app.basic.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.basic.play.PlayPage;
import com.lib.ad.define.AdDefine;
import com.lib.control.activity.SingleActivity;
import com.lib.router.BasicRouterInfo;
import com.quadarix.android.App;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;

import app.detail.cache.DetailDataManager;
import app.detail.data.DetailRowData;
import app.detail.data.ProgramInfo;
import stubs.server.StubServer;

/**
 * A programme's detail page as the router opens it (link type 1 with the programme's sid, in a
 * SingleActivity started with the router uri): the page fetches the programme's detail from the
 * (stub) server and shows its title, description and episodes; its small player plays the first episode.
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
        BasicRouterInfo info = new BasicRouterInfo.Builder().setLinkType(1).setLinkValue("s2002")
                .setContentType("tv").build();
        // after the program's start steps; the page's small player plays the first episode
        PlayPage page = PlayPage.open(info, 2700000);
        SingleActivity host = page.activity;

        assertTrue(host.getPageActivity() instanceof DetailHomeActivity);
        StringBuilder text = new StringBuilder();
        collect(host.getWindow().getDecorView(), text);
        String shown = text.toString();
        assertTrue(StubServer.get().requests().toString(), StubServer.get().requests().stream()
                .anyMatch(r -> r.startsWith("GET /v/program/detail?sid=s2002&")));
        // title, description and the twelve episodes (in two groups) of programme s2002
        assertTrue(shown, shown.contains("River Town\n"));
        assertTrue(shown, shown.contains("Life in a small town by the river, over twelve episodes."));
        assertTrue(shown, shown.contains("\n11\n12\n"));
        assertTrue(shown, shown.contains("1-10\n11-12\n"));
        // its extras row (the titbits of /v/trailer/list, in WonderfulView)
        assertTrue(shown, shown.contains("Extras\n01:30\nRiver Town trailer\n"));
        assertEquals(ShadowMediaPlayer.State.STARTED, page.player().getState());
    }

    @Test
    public void aMiddleBannerPastTheRowsIsAppended() {
        DetailDataManager manager = DetailDataManager.getInstance();
        try {
            ProgramInfo info = new ProgramInfo();
            info.sid = "s2001";
            manager.setDetailInfo(info, false);
            // the ad server's middle banner at row 10 of a programme without episodes
            AdDefine.AdTypePositionInfo ad = new AdDefine.AdTypePositionInfo();
            ad.adType = AdDefine.AdType.DETAIL_HOME_AD;
            ad.adViewType = AdDefine.AdViewType.DETAIL_AD_MIDDLE_BANNER;
            ad.position = 10;
            List<AdDefine.AdTypePositionInfo> ads = new ArrayList<>();
            ads.add(ad);
            manager.setAdPositionInfos(ads);
            List<DetailRowData> rows = manager.combineRecommendList();
            assertEquals(400, rows.get(rows.size() - 1).getRowViewType());
        } finally {
            DetailDataManager.destroyInstance();
        }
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
