package com.app.basic.star.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.FrameLayout;

import com.app.basic.star.home.adapter.StarDetailMovieAdapter;
import com.lib.control.activity.SingleActivity;
import com.lib.data.model.GlobalModel;
import com.lib.router.BasicRouterInfo;
import com.module.subject.OpenPage;
import com.quadarix.android.App;
import com.quadarix.app.library.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;

import stubs.server.StubServer;

/**
 * A star's page as the deep link page=actor&sid=p3001 opens it (link type 69 with the person's sid):
 * it fetches the star's details and works from the server and shows the name, intro and works.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class, qualifiers = "w1920dp-h1080dp-land-mdpi")
public class StarActivityTest {

    @After
    public void restore() throws Exception {
        StubServer.get().restoreProgram();
    }

    @Test
    public void showsTheStarAndWorksFromTheServer() throws Exception {
        BasicRouterInfo info = new BasicRouterInfo.Builder().setLinkType(69).setSid("p3001").setTitle("Li Wei").build();
        SingleActivity host = OpenPage.open(info);

        assertTrue(host.getPageActivity() instanceof StarActivity);
        assertTrue(StubServer.get().requests().toString(), StubServer.get().requests().stream()
                .anyMatch(r -> r.startsWith("GET /v/actor/relevance?sid=p3001&")));
        String shown = OpenPage.text(host);
        assertTrue(shown, shown.contains("Li Wei\n"));
        assertTrue(shown, shown.contains("An actor best known for road films."));
        assertTrue(shown, shown.contains("Mountain Road\n"));
    }

    @Test
    public void aWorkWhoseScoreIsTextShowsNoScore() throws Exception {
        SingleActivity host = OpenPage.open(new BasicRouterInfo.Builder().setLinkType(69).setSid("p3001").setTitle("Li Wei").build());
        GlobalModel.RouterDetailInfo work = new GlobalModel.RouterDetailInfo();
        work.title = "Mountain Road";
        work.shortDesc = "暂无评分";
        StarDetailMovieAdapter adapter = new StarDetailMovieAdapter(host);
        adapter.setData(Collections.singletonList(work));

        View cell = adapter.getView(0, null, new FrameLayout(host));
        assertEquals(View.GONE, cell.findViewById(R.id.focus_long_video_view_score_text).getVisibility());
    }
}
