/*
 * A focus-aware RecyclerView whose drawing clip is widened so children can paint past its bounds:
 * 66 design units on the left and right and a settable amount below, while the top edge stays
 * clipped at zero. setBottomValue sets that bottom amount and triggers a redraw.
 */
package com.lib.am.activity.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.telvino.lib.uisdk.widget.FocusRecyclerView;

import ui.layout.util.DimensionUtil;

public class GoodsRecyclerView extends FocusRecyclerView {

    public int mBottomValue;

    public GoodsRecyclerView(Context context) {
        super(context);
    }

    public GoodsRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GoodsRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // Saving before the clip and restoring to that count afterwards keeps the widened clip
        // from leaking into what the parent draws next.
        int saveCount = canvas.save();
        // 裁剪区域左右各外扩66，底部外扩mBottomValue
        canvas.clipRect(-DimensionUtil.designToScreen(66), 0,
                getRight() - getLeft() + DimensionUtil.designToScreen(66),
                getBottom() - getTop() + DimensionUtil.designToScreen(mBottomValue));
        super.dispatchDraw(canvas);
        canvas.restoreToCount(saveCount);
    }

    public void setBottomValue(int bottomValue){
        // Skips the redraw when the value has not changed.
        if(bottomValue != mBottomValue){
            mBottomValue = bottomValue;
            invalidate();
        }
    }
}
