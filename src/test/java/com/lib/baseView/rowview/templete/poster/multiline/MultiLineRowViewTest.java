package com.lib.baseView.rowview.templete.poster.multiline;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.RelativeLayout;

import com.lib.data.table.ElementInfo;
import com.lib.data.table.FrameInfo;
import com.lib.data.table.RecommendContentInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ui.layout.util.DimensionUtil;

/**
 * A multi-tag row view, as the home list binds it to its rows, each placed by its frame.
 */
@RunWith(RobolectricTestRunner.class)
public class MultiLineRowViewTest {

    static RecommendContentInfo row(int x, int y) {
        ElementInfo group = new ElementInfo();
        group.frameInfo = new FrameInfo(x, y, 1600, 80);
        RecommendContentInfo row = new RecommendContentInfo();
        row.elementInfos.add(group);
        return row;
    }

    @Test
    public void aReusedRowViewIsPlacedAtTheNewRowsFrame() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MultiLineRowView view = new MultiLineRowView(activity);
        view.setData(row(0, 0), null);

        view.setData(row(100, 200), null);

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) view.getLayoutParams();
        assertEquals(DimensionUtil.designToScreen(100), lp.leftMargin);
        assertEquals(DimensionUtil.designToScreen(200), lp.topMargin);
    }
}
