package com.lib.view.widget.recommend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Point;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lib.view.widget.recommend.adapter.BaseListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/**
 * The recommend page's horizontal list of posters, one page of five, laid out in an activity.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-mdpi")
public class HorizontalScrollListViewTest {

    static class PosterAdapter extends BaseListAdapter {
        @Override
        public int getCount() {
            return 5;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView != null ? convertView : new View(parent.getContext());
            view.setFocusable(true);
            view.setFocusableInTouchMode(true);
            return view;
        }

        @Override
        public int getPageCount() {
            return 1;
        }

        @Override
        public int getPageChildCount(int page) {
            return 5;
        }

        @Override
        public Point getItemSize(int position) {
            return new Point(300, 200);
        }
    }

    /** Two items of its own view class; its view types come from its own list. */
    static class ShortAdapter extends PosterAdapter {
        final List<Integer> types = Arrays.asList(0, 0);

        @Override
        public int getCount() {
            return types.size();
        }

        @Override
        public int getItemViewType(int position) {
            return types.get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return convertView instanceof TextView ? convertView : new TextView(parent.getContext());
        }

        @Override
        public int getPageChildCount(int page) {
            return 2;
        }
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void focusedPosterStaysInTheListWhenTheDataChanges() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HorizontalScrollListView list = new HorizontalScrollListView(activity);
        PosterAdapter adapter = new PosterAdapter();
        list.setAdapter(adapter);
        ((FrameLayout) activity.findViewById(android.R.id.content)).addView(list, new FrameLayout.LayoutParams(1920, 300));
        idle();
        View first = list.getChildAt(0);
        assertTrue(first.requestFocus());
        idle();

        adapter.notifyDataSetChanged();
        idle();

        // the focused poster is laid out again at its place, and focus stays on a shown child
        assertSame(list, first.getParent());
        assertSame(first, list.getChildAt(0));
        assertSame(first, list.getFocusedChild());
    }

    @Test
    public void aShorterAdapterShowsOnlyItsOwnViews() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HorizontalScrollListView list = new HorizontalScrollListView(activity);
        list.setAdapter(new PosterAdapter());
        ((FrameLayout) activity.findViewById(android.R.id.content)).addView(list, new FrameLayout.LayoutParams(1920, 300));
        idle();

        list.setAdapter(new ShortAdapter());
        idle();

        assertEquals(2, list.getChildCount());
        assertTrue(list.getChildAt(0) instanceof TextView);
        assertTrue(list.getChildAt(1) instanceof TextView);
    }
}
