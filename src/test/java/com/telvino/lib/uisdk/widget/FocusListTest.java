package com.telvino.lib.uisdk.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lib.view.widget.navi.NaviTabLayout;
import com.lib.view.widget.navi.NaviTextTabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;

import app.focus.layout.FocusScrollState;

/**
 * Focus moved by the remote's keys through the program's focus widgets: a FocusManagerLayout
 * page root holding a FocusRecyclerView, as the pages build them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-mdpi")
public class FocusListTest {

    static class TabAdapter extends FocusRecyclerView.Adapter<FocusRecyclerView.ViewHolder> {
        final int count;

        TabAdapter(int count) {
            this.count = count;
        }

        @Override
        public FocusRecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new FocusRecyclerView.ViewHolder(new NaviTextTabLayout(parent.getContext())) {
            };
        }

        @Override
        public void onBindViewHolder(FocusRecyclerView.ViewHolder holder, int position) {
            ((NaviTextTabLayout) holder.itemView).setPosition(position);
            ((NaviTextTabLayout) holder.itemView).getTabView().setText("tab " + position);
        }

        @Override
        public int getItemCount() {
            return count;
        }
    }

    Activity activity;
    FocusManagerLayout root;
    FocusRecyclerView list;

    void showList(int orientation, int count, int width, int height) {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        activity = controller.get();
        root = new FocusManagerLayout(activity);
        list = new FocusRecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity, orientation, false));
        list.setAdapter(new TabAdapter(count));
        root.addView(list, new FrameLayout.LayoutParams(width, height));
        activity.setContentView(root);
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** A remote key, down and up, to the activity; then the main looper runs. */
    static void press(Activity activity, int keyCode) {
        long now = SystemClock.uptimeMillis();
        activity.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, keyCode, 0));
        activity.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, keyCode, 0));
        idle();
    }

    @Test
    public void rightKeyMovesFocusAlongTheNavigationBar() {
        showList(LinearLayoutManager.HORIZONTAL, 4, 1920, 96);
        // the page root gives the first tab focus by itself
        View first = list.getLayoutManager().findViewByPosition(0);
        assertTrue(first.hasFocus());
        assertSame(first, root.getFocusedView());

        press(activity, KeyEvent.KEYCODE_DPAD_RIGHT);

        View second = list.getLayoutManager().findViewByPosition(1);
        assertTrue(second.hasFocus());
        assertSame(second, root.getFocusedView());
        assertEquals(NaviTabLayout.FOCUS, ((NaviTabLayout) second).mCurrentStatus);
        assertEquals(NaviTabLayout.UN_FOCUS, ((NaviTabLayout) first).mCurrentStatus);
        assertSame(second, list.getLastSelectedView());
    }

    @Test
    public void focusedItemIsScrolledIntoViewWithItsPreview() {
        // Tabs are 96 high; 20 of them do not fit into 400, so moving down must scroll.
        showList(LinearLayoutManager.VERTICAL, 20, 270, 400);
        list.setPreviewBottomLength(96);
        assertTrue(list.getLayoutManager().findViewByPosition(0).hasFocus());

        for (int i = 0; i < 10; i++) {
            press(activity, KeyEvent.KEYCODE_DPAD_DOWN);
        }

        View focused = list.getLayoutManager().findViewByPosition(10);
        assertTrue(focused.hasFocus());
        // the focused tab and the preview of the next one are inside the list
        assertTrue(focused.getTop() >= 0);
        assertTrue(focused.getBottom() + 96 <= list.getHeight());
        assertEquals(10, ((LinearLayoutManager) list.getLayoutManager()).findLastCompletelyVisibleItemPosition() - 1);
    }

    @Test
    public void focusStaysAtTheEndWhenLeavingIsTurnedOff() {
        showList(LinearLayoutManager.HORIZONTAL, 3, 1920, 96);
        View other = new NaviTextTabLayout(activity);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(270, 96);
        lp.topMargin = 200;
        root.addView(other, lp);
        View last = list.getLayoutManager().findViewByPosition(2);
        root.setFocusedView(last, View.FOCUS_RIGHT);
        idle();
        assertTrue(last.hasFocus());
        list.setDisableVerticalParentFocusSearch(true);

        press(activity, KeyEvent.KEYCODE_DPAD_DOWN);

        assertTrue(last.hasFocus());
        assertSame(last, root.getFocusedView());
    }

    @Test
    public void cellResizedDuringItsHighlightSweepKeepsRunning() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        root = new FocusManagerLayout(activity);
        final HighLightFocusRelativeLayout cell = new HighLightFocusRelativeLayout(activity);
        cell.setFocusable(true);
        root.addView(cell, new FrameLayout.LayoutParams(200, 100));
        // focus arrives while the list scrolls, so the cell sweeps its highlight for 1.7 s; the
        // cell grows while the sweep runs
        FocusScrollState.setScrolling(true, null);
        try {
            activity.setContentView(root);
            cell.postDelayed(new Runnable() {
                @Override
                public void run() {
                    cell.setLayoutParams(new FrameLayout.LayoutParams(240, 120));
                }
            }, 400);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
            assertTrue(cell.hasFocus());
            assertEquals(240, cell.getWidth());
        } finally {
            FocusScrollState.setScrolling(false, null);
        }
    }
}
