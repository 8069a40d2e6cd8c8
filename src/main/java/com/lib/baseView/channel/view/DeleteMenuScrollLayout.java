/*
 * Moves its content between two vertical positions 100 pixels apart with an eased Scroller: DPAD
 * down scrolls down and DPAD up scrolls back. The two allow flags alternate, so each direction
 * works once before the other, and resetView restores the starting state.
 */
package com.lib.baseView.channel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.Scroller;

import com.telvino.lib.uisdk.widget.FocusRelativeLayout;

import app.interpolator.BezierInterpolator;
import ui.layout.util.KeyEventUtil;

public class DeleteMenuScrollLayout extends FocusRelativeLayout {

    public Scroller mScroller;
    public final int mScrollHeight = 100;
    public BezierInterpolator mInterpolator = new BezierInterpolator(0.4f, 0.28f, 0.29f, 1.0f);
    public boolean mAllowScrollUp = false;
    /**
     * Starts at the top, so only down is allowed first.
     */
    public boolean mAllowScrollDown = true;

    public DeleteMenuScrollLayout(Context context) {
        super(context);
        init();
    }

    public DeleteMenuScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DeleteMenuScrollLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mScroller = new Scroller(getContext(), mInterpolator);
    }

    @Override
    public void computeScroll() {

        // Moves one frame per call; invalidate asks for the next frame until the Scroller ends.
        if (!mScroller.isFinished()) {
            mScroller.computeScrollOffset();

            scrollTo(0, mScroller.getCurrY());
            invalidate();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            int keyCode = KeyEventUtil.normalizeKey(event);
            if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {

                // A blocked key is consumed here and never reaches the children, so focus stays
                // where it is.
                if (!mAllowScrollUp) return true;
                mAllowScrollUp = false;
                mAllowScrollDown = true;

                // Scrolls from the current Y over 100 ms, and the key still goes on to the
                // children.
                mScroller.startScroll(0, getScrollY(), 0, -mScrollHeight, 100);
                invalidate();

            } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {

                if (!mAllowScrollDown) return true;
                mAllowScrollDown = false;
                mAllowScrollUp = true;

                mScroller.startScroll(0, getScrollY(), 0, mScrollHeight, 100);
                invalidate();
            }
        }

        return super.dispatchKeyEvent(event);
    }

    public void resetView() {
        mAllowScrollUp = false;
        mAllowScrollDown = true;

        // Jumps up by mScrollHeight at once, without the Scroller, and resets the flags so the
        // next DOWN scrolls again.
        scrollBy(0, -mScrollHeight);
        invalidate();
    }
}
