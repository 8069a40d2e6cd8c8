/*
 * Builds a focusable tile whose only child is a centered label with fixed text, and it takes no
 * match data. Each constructor runs initView, which adds the label and configures the focus
 * overlay. When the tile gains focus it moves in front of its siblings.
 */
package com.app.basic.rec.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RelativeLayout;

import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.quadarix.app.library.R;

import app.context2.ResManager;
import app.focus.FocusDrawable;
import app.focus.FocusParams;
import ui.layout.util.DimensionUtil;
import app.util5.NumberUtils;

public class VSListItemAllView extends FocusRelativeLayout implements IVSListItem {

    /**
     * Index set by the caller through setPosition and returned unchanged by getPosition. The view
     * itself never reads it.
     */
    public int mPosition;

    public VSListItemAllView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public VSListItemAllView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public VSListItemAllView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        setFocusable(true);
        // Lets children and the focus overlay draw past the tile's own bounds.
        setClipChildren(false);

        FocusTextView allTextView = new FocusTextView(context);
        // Unit 0 is TypedValue.COMPLEX_UNIT_PX, so the size is in pixels after designToScreen
        // converts the design value.
        allTextView.setTextSize(0, DimensionUtil.designToScreen(24));
        // ARGB with alpha 0xcc (204 of 255), which is about 80% opaque white.
        allTextView.setTextColor(Color.parseColor("#ccFFFFFF"));
        allTextView.setGravity(Gravity.CENTER);
        allTextView.setText("全部赛程");
        RelativeLayout.LayoutParams allParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DimensionUtil.designToScreen(72));
        allParams.addRule(CENTER_IN_PARENT);
        addView(allTextView, allParams);

        //-焦点，相关
        FocusParams focusParms = new FocusParams(1.05f, 1.05f,
                0.0f, 1.0f, 0, -10, 12, 200);
        FocusDrawable drawable = new FocusDrawable(ResManager.getInstance().getDrawable(R.drawable.common_focus));
        focusParms.setDrawable(drawable);
        this.setOverlayRoundedConnerRadius(4);
        // Unlike the sizes above, these padding values are raw pixels and do not pass through
        // designToScreen.
        this.setFocusPadding(new Rect(48, 16, 48, 90));
        this.setFocusParams(focusParms);
    }

    @Override
    public int getPosition() {
        return mPosition;
    }

    @Override
    public void setPosition(int position) {
        mPosition = position;
    }

    @Override
    public boolean canInside() {
        return false;
    }

    @Override
    public void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if (gainFocus) {
            // Moves this tile to the end of its parent's child order, so it draws above siblings
            // and later ones do not cover its focus drawing.
            this.bringToFront();
        }
    }
}
