/*
 * A focus scroll linear layout that reports scroll decisions and scroll starts to an optional
 * listener. It places each visible child at its own margins instead of stacking the children in a
 * line.
 */
package com.app.home.widget.content;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.telvino.lib.uisdk.widget.FocusScrollLinearLayout;

public class BlockBustersScrollLinearLayout extends FocusScrollLinearLayout {

    /**
     * needScrollEvent receives the result of every isNeedScroll check, and startScroll is called
     * just before a scroll begins.
     */
    public interface ScrollLayoutListener {
        void startScroll();
        void needScrollEvent(boolean needScroll);
    }

    public ScrollLayoutListener mScrollLayoutListener;

    public BlockBustersScrollLinearLayout(Context context) {
        super(context);
    }

    public BlockBustersScrollLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BlockBustersScrollLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean isNeedScroll(KeyEvent event) {
        // The parent's decision is passed to the listener and returned unchanged.
        boolean needScroll = super.isNeedScroll(event);
        if(mScrollLayoutListener != null){
            mScrollLayoutListener.needScrollEvent(needScroll);
        }
        return needScroll;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The listener is told before the parent starts the scroll.
        if(mScrollLayoutListener != null){
            mScrollLayoutListener.startScroll();
        }
        super.startScroll(startX, startY, dx, dy, duration);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int width = child.getMeasuredWidth();
            int height = child.getMeasuredHeight();
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) child.getLayoutParams();
            int childLeft = layoutParams.leftMargin;
            int childTop = layoutParams.topMargin;
            child.layout(childLeft, childTop, childLeft + width, childTop + height);
        }
    }

    public void setScrollLayoutListener(ScrollLayoutListener listener) {
        mScrollLayoutListener = listener;
    }
}
