package com.app.basic.search.search;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.basic.search.keyboard.FullKeyBoardItemView;
import com.lib.control.activity.SingleActivity;
import com.lib.data.table.ElementInfo;
import com.lib.router.AppRouterUtil;
import com.lib.router.BasicRouterInfo;
import com.quadarix.android.App;
import com.quadarix.android.SplashActivity;
import com.quadarix.app.library.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.control.PageManager;
import app.common2.PreferenceStore;
import stubs.server.StubServer;

/**
 * The search page, opened by the router's link type 80: words typed on its on-screen keyboard
 * (DPAD + ENTER) are searched on the server, and its suggestions and results (with their titles,
 * beside the keyboard) shown.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class, qualifiers = "w1920dp-h1080dp-land-mdpi")
public class SearchActivityTest {

    SingleActivity host;

    @Test
    public void typedWordsShowTheServersResults() throws Exception {
        // the program's start, for a user who ran it before (no agreement dialog): the launcher
        // sets up screen scale and resources
        PreferenceStore.savePreference("versionCode", 1);
        Robolectric.buildActivity(SplashActivity.class).setup();
        StubServer.get().pointProgram();

        host = Robolectric.buildActivity(SingleActivity.class).setup().get();
        AppRouterUtil.routerTo(host, new BasicRouterInfo.Builder().setLinkType(80).build());
        settle(() -> posters(host.findViewById(R.id.search_all_hot_view)).contains("River Town")
                && posters(host.findViewById(R.id.search_all_hot_view)).contains("Little Star Songs"));
        assertTrue(host.getPageActivity() instanceof SearchActivity);
        // no words yet: the server's hot-search list
        String hot = posters(host.findViewById(R.id.search_all_hot_view));
        assertTrue(hot.contains("River Town") && hot.contains("Little Star Songs"));

        for (char c : "ROAD".toCharArray()) {
            type(c - 'A');
        }
        StubServer server = StubServer.get();
        settle(() -> server.requests().toString().contains("/search/result?keyword=ROAD&")
                && server.requests().toString().contains("/search/associate?keyword=ROAD&")
                && posters(host.findViewById(R.id.search_result_view)).contains("Mountain Road")
                && texts(host.findViewById(R.id.search_associate_word_view)).contains("Mountain Road"));
        View results = host.findViewById(R.id.search_result_view);
        // the result rows' posters hold the programs that the server found for the words
        String shown = posters(results);
        assertTrue(StubServer.get().requests().toString().contains("/search/result?keyword=ROAD&"));
        assertTrue(shown.contains("Mountain Road"));
        // each result card shows its title; the results and the keyboard's mode buttons lie
        // beside and below the keys, not over them
        assertTrue(texts(results).contains("Mountain Road"));
        Rect keys = bounds(host.findViewById(R.id.search_full_keyboard_view));
        assertFalse(Rect.intersects(keys, bounds(host.findViewById(R.id.search_key_board_type_btn_listview))));
        assertFalse(Rect.intersects(keys, bounds(host.findViewById(R.id.search_key_board_delete_btn_listview))));
        assertTrue(bounds(results).left >= keys.right);
        assertFalse(shown.contains("River Town"));
        // the suggestions beside the keyboard: the titles that the server's associate answer
        // gives for the words
        String suggested = texts(host.findViewById(R.id.search_associate_word_view));
        assertTrue(StubServer.get().requests().toString().contains("/search/associate?keyword=ROAD&"));
        assertTrue(suggested.contains("Mountain Road"));
        assertFalse(suggested.contains("River Town"));
    }

    @After
    public void restoreProgram() throws Exception {
        StubServer.get().restoreProgram();
        // the next test starts with no page open
        PageManager.instance = null;
    }

    /** Moves the focus on the full keyboard (6 keys a row) to the key at index, then ENTER. */
    void type(int index) throws Exception {
        for (int step = 0; step < 12; step++) {
            View focus = focused(host.getWindow().getDecorView());
            while (focus != null && !(focus instanceof FullKeyBoardItemView) && focus.getParent() instanceof View) {
                focus = (View) focus.getParent();
            }
            int at = focus instanceof FullKeyBoardItemView ? (int) focus.getTag(R.id.item_position_tag) : -1;
            if (at == index) {
                break;
            }
            int code = at < 0 ? KeyEvent.KEYCODE_DPAD_UP
                    : at % 6 < index % 6 ? KeyEvent.KEYCODE_DPAD_RIGHT
                    : at % 6 > index % 6 ? KeyEvent.KEYCODE_DPAD_LEFT
                    : at < index ? KeyEvent.KEYCODE_DPAD_DOWN : KeyEvent.KEYCODE_DPAD_UP;
            press(code);
        }
        press(KeyEvent.KEYCODE_ENTER);
        settle();
    }

    static View focused(View v) {
        if (v.isFocused()) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = focused(((ViewGroup) v).getChildAt(i));
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    void press(int code) {
        host.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        host.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    static void settle() throws InterruptedException {
        settle(() -> true);
    }

    /** Five seconds of the page's clock, then on until done (the server answers in real time). */
    static void settle(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 5 || (i < 150 && !done.getAsBoolean()); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(200);
        }
    }

    /** Where v lies in its window. */
    static Rect bounds(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        return new Rect(at[0], at[1], at[0] + v.getWidth(), at[1] + v.getHeight());
    }

    /** The texts shown under v. */
    static String texts(View v) {
        StringBuilder out = new StringBuilder();
        if (v.getVisibility() == View.VISIBLE) {
            if (v instanceof TextView) {
                out.append(((TextView) v).getText()).append('\n');
            }
            if (v instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                    out.append(texts(((ViewGroup) v).getChildAt(i)));
                }
            }
        }
        return out.toString();
    }

    /** The titles of the programs bound to the posters under v (their item data tags). */
    static String posters(View v) {
        StringBuilder out = new StringBuilder();
        if (v.getVisibility() == View.VISIBLE) {
            Object item = v.getTag(R.id.item_data_tag);
            if (item instanceof ElementInfo && ((ElementInfo) item).getData() != null) {
                out.append(((ElementInfo) item).getData().title).append('\n');
            }
            if (v instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                    out.append(posters(((ViewGroup) v).getChildAt(i)));
                }
            }
        }
        return out.toString();
    }
}
