package com.telvino.lib.uisdk.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;


/**
 * The remote's keys move the selection through a FocusGridView under a FocusManagerLayout page
 * root, and the grid scrolls rows into sight, reusing the views of rows that left it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-mdpi")
public class FocusGridTest {

    static class CellAdapter extends BaseAdapter {
        final int count;
        int created;

        CellAdapter(int count) {
            this.count = count;
        }

        @Override
        public int getCount() {
            return count;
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
            FocusTextView cell = (FocusTextView) convertView;
            if (cell == null) {
                created++;
                cell = new FocusTextView(parent.getContext());
                cell.setFocusable(true);
                cell.setLayoutParams(new AbsListView.AbsListLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
            }
            cell.setText("cell " + position);
            return cell;
        }
    }

    Activity activity;
    FocusManagerLayout root;
    FocusGridView grid;
    CellAdapter adapter;

    void showGrid(int count, int height) {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        root = new FocusManagerLayout(activity);
        grid = new FocusGridView(activity);
        grid.setNumColumns(3);
        grid.setVerticalSpacing(20);
        adapter = new CellAdapter(count);
        grid.setAdapter(adapter);
        root.addView(grid, new FrameLayout.LayoutParams(900, height));
        activity.setContentView(root);
        FocusListTest.idle();
    }

    @Test
    public void keysMoveTheSelectionByCellAndByRow() {
        showGrid(12, 1000);
        assertEquals(12, grid.getChildCount());
        assertEquals(0, grid.getSelectedItemPosition());
        assertSame(grid.getChildAt(0), root.getFocusedView());

        FocusListTest.press(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(1, grid.getSelectedItemPosition());
        FocusListTest.press(activity, KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals(4, grid.getSelectedItemPosition());
        assertSame(grid.getChildAt(4), root.getFocusedView());
        assertTrue(grid.getChildAt(4).hasFocus());
        // the cell below sits one row (100) and one spacing (20) lower
        assertEquals(120, grid.getChildAt(4).getTop() - grid.getChildAt(1).getTop());
    }

    @Test
    public void upFromTheFirstRowGoesIntoTheHeader() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        root = new FocusManagerLayout(activity);
        grid = new FocusGridView(activity);
        grid.setNumColumns(3);
        FocusTextView button = new FocusTextView(activity);
        button.setFocusable(true);
        button.setText("filter");
        FrameLayout header = new FrameLayout(activity);
        header.addView(button, new FrameLayout.LayoutParams(200, 80));
        header.setLayoutParams(new AbsListView.AbsListLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 80));
        grid.addHeaderView(header);
        adapter = new CellAdapter(6);
        grid.setAdapter(adapter);
        root.addView(grid, new FrameLayout.LayoutParams(900, 1000));
        activity.setContentView(root);
        FocusListTest.idle();
        // the header is position 0, the cells follow in rows of three
        assertEquals(7, grid.getCount());
        assertSame(header, grid.getChildAt(0));

        grid.setSelection(2);
        FocusListTest.idle();
        grid.getChildAt(2).requestFocus();
        root.setFocusedView(grid.getChildAt(2), View.FOCUS_DOWN);
        FocusListTest.press(activity, KeyEvent.KEYCODE_DPAD_UP);
        assertTrue(button.hasFocus());
        assertEquals(0, grid.getSelectedItemPosition());
    }

    @Test
    public void movingDownScrollsRowsIntoSightAndReusesViews() {
        // three rows of 100 fit into 330; thirty cells make ten rows
        showGrid(30, 330);
        int firstCreated = adapter.created;
        for (int i = 0; i < 6; i++) {
            FocusListTest.press(activity, KeyEvent.KEYCODE_DPAD_DOWN);
        }
        assertEquals(18, grid.getSelectedItemPosition());
        View selected = grid.getSelectedView();
        assertTrue(selected.getTop() >= 0);
        assertTrue(selected.getBottom() <= 330);
        assertTrue(grid.getFirstVisiblePosition() > 0);
        assertTrue("views of rows that left are reused", adapter.created < firstCreated + 18);
    }
}
