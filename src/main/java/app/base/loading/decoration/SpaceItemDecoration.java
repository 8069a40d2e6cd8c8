/*
 * Gives every item in a FocusRecyclerView the same spacing on each side, taken from the four
 * public fields.
 */
package app.base.loading.decoration;

import android.graphics.Rect;
import android.view.View;

import com.telvino.lib.uisdk.widget.FocusRecyclerView;

public class SpaceItemDecoration extends FocusRecyclerView.ItemDecoration {

    public int left;
    public int top;
    public int right;
    public int bottom;

    public SpaceItemDecoration(int left, int top, int right, int bottom) {

        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, FocusRecyclerView parent, FocusRecyclerView.State state) {
        // The fields are read on each call, so changing one only shows after the list lays out
        // again.
        outRect.left = left;
        outRect.top = top;
        outRect.right = right;
        outRect.bottom = bottom;
    }
}
