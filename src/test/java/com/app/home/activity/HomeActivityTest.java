package com.app.home.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.home.entity.HomeTableInfos;
import com.app.newsetting.SettingMainActivity;
import com.app.ucenter.UCenterPages;
import com.lib.baseView.rowview.templete.poster.base.PosterView;
import com.lib.control.activity.SingleActivity;
import com.lib.data.table.CardInfo;
import com.lib.data.table.ElementInfo;
import com.lib.data.table.RecommendContentInfo;
import com.lib.data.table.TableItemInfo;
import com.lib.router.BasicRouterInfo;
import com.module.subject.OpenPage;

import com.quadarix.android.App;
import com.quadarix.app.library.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.home.init.HomeContentHelper;
import app.home.init.HomeInitHelper;
import stubs.server.StubServer;

/**
 * The home page (link type 98) opened through the program's router in its page host: the
 * navigation bar shows the tabs of the stub server's navigation (stubs/data/home/navigation.json),
 * and the content shows the rows and cards of the selected tab (stubs/data/page/detail.json);
 * the top bar shows the navigation's topButton cards, each opening its link's page; the
 * remote's DPAD keys move between the tabs and into the cards.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class, qualifiers = "w1920dp-h1080dp-land-mdpi")
public class HomeActivityTest {

    static void texts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    static void cards(View view, List<String> out) {
        if (view instanceof PosterView) {
            out.add(((PosterView) view).mItemBean.data.title);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                cards(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    static void press(SingleActivity host, int code) throws InterruptedException {
        host.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        host.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        OpenPage.settle(10);
    }

    /** The home page as its link (type 98) opens it, after the start's setup (OpenPage). */
    static SingleActivity open(int rounds) throws Exception {
        return OpenPage.open(new BasicRouterInfo.Builder().setLinkType(98).build(), rounds);
    }

    @Test
    public void showsTabsAndCardsFromServerAndMovesWithDpad() throws Exception {
        try {
            SingleActivity host = open(20);
            // the navigation, then the first tab's page, come from the server in real time
            UCenterPages.idleUntil(() -> {
                List<String> bound = new ArrayList<>();
                cards(HomeInitHelper.getInstance().getContentView(), bound);
                return !bound.isEmpty();
            }, 10);

            assertTrue(host.getPageActivity() instanceof HomeActivity);
            List<String> tabs = new ArrayList<>();
            texts(HomeInitHelper.getInstance().getTopView(), tabs);
            assertTrue(tabs.toString(), tabs.containsAll(Arrays.asList("Recommended", "Movies", "Series")));
            // the first tab's rows ("Popular", "New") and their cards, in order
            List<String> shown = new ArrayList<>();
            texts(HomeInitHelper.getInstance().getContentView(), shown);
            assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Popular", "New")));
            List<String> cards = new ArrayList<>();
            cards(HomeInitHelper.getInstance().getContentView(), cards);
            assertEquals(Arrays.asList("Mountain Road", "River Town", "Little Star Songs", "River Town", "Mountain Road"), cards);
            // the loading view is hidden once the data is there
            assertEquals(View.INVISIBLE, HomeInitHelper.getInstance().getProgressBar().getVisibility());

            // the navigation's topButton cards as the bar's buttons; UP from the tabs goes to its
            // nearest button (Messages), ENTER routes to its card's link (78, the settings page),
            // BACK returns home and BACK on the bar gives the focus back to the tabs
            List<String> buttons = new ArrayList<>();
            texts(host.findViewById(R.id.home_top_toolbar), buttons);
            assertEquals(Arrays.asList("Search", "History", "Settings", "Messages"), buttons);
            press(host, KeyEvent.KEYCODE_DPAD_UP);
            List<String> focused = new ArrayList<>();
            texts(host.getWindow().getDecorView().findFocus(), focused);
            assertEquals(Arrays.asList("Messages"), focused);
            // LEFT and RIGHT move along the bar's buttons
            List<String> moved = new ArrayList<>();
            for (int code : new int[]{KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_RIGHT}) {
                press(host, code);
                texts(host.getWindow().getDecorView().findFocus(), moved);
            }
            assertEquals(Arrays.asList("Settings", "History", "Search", "History"), moved);
            press(host, KeyEvent.KEYCODE_DPAD_RIGHT);
            press(host, KeyEvent.KEYCODE_ENTER);
            assertTrue(host.getPageActivity() instanceof SettingMainActivity);
            press(host, KeyEvent.KEYCODE_BACK);
            press(host, KeyEvent.KEYCODE_BACK);
            assertTrue(host.getPageActivity() instanceof HomeActivity);
            focused.clear();
            texts(host.getWindow().getDecorView().findFocus(), focused);
            assertEquals(Arrays.asList("Recommended"), focused);

            // DPAD_RIGHT moves to the next tab, whose cards take the content's place; DPAD_DOWN
            // goes down from the tabs into the cards
            press(host, KeyEvent.KEYCODE_DPAD_RIGHT);
            focused.clear();
            texts(host.getWindow().getDecorView().findFocus(), focused);
            assertEquals(Arrays.asList("Movies"), focused);
            cards.clear();
            cards(HomeInitHelper.getInstance().getContentView(), cards);
            assertEquals(Arrays.asList("Mountain Road"), cards);
            press(host, KeyEvent.KEYCODE_DPAD_DOWN);
            assertTrue(host.getWindow().getDecorView().findFocus() instanceof PosterView);
        } finally {
            StubServer.get().restoreProgram();
        }
    }

    @Test
    public void asksTheCardsImagesWhileTheListIsIdle() throws Exception {
        // the cards are bound while the list stands still; each asks the stub server for its image
        try {
            long before = imageRequests();
            open(20);
            for (int i = 0; i < 300 && imageRequests() == before; i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue(StubServer.get().requests().toString(), imageRequests() > before);
        } finally {
            StubServer.get().restoreProgram();
        }
    }

    static long imageRequests() throws Exception {
        return StubServer.get().requests().stream().filter(r -> r.startsWith("GET /img/v100")).count();
    }

    @Test
    public void buildsAPlayerRowWhoseCardHasNoLayout() {
        // a blockbuster page's first row holds a small player card that the server sent without
        // its card layout
        CardInfo card = new CardInfo();
        card.styleType = "smallVideoNoList";
        ElementInfo element = new ElementInfo();
        element.data = card;
        RecommendContentInfo row = new RecommendContentInfo();
        row.elementInfos.add(element);
        TableItemInfo table = new TableItemInfo();
        table.recommendContentInfos.add(row);
        HomeTableInfos infos = new HomeTableInfos("{}");
        infos.tables.clear();
        infos.tables.add(table);
        List<RecommendContentInfo> list = HomeContentHelper.getInstance().buildRecommendList(infos, true, null);
        assertEquals(Arrays.asList(row), list);
    }
}
