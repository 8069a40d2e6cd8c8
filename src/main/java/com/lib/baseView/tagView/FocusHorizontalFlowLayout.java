/*
 * Lays out children left to right, wrapping to a new row when the next child plus its margins and
 * the right padding would pass the width. onMeasure reads the children's measured sizes to sum the
 * row heights, and onLayout repeats the same wrapping rule to place them, so the two loops must
 * change together. Focus is coordinated with the nearest FocusManagerLayout ancestor: the last
 * focused item is recorded in mLastItemView by onKeyUp and onLayout and handed back to that
 * manager on each key-up.
 */
package com.lib.baseView.tagView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewParent;

import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;

public class FocusHorizontalFlowLayout extends FocusRelativeLayout {

    public View mLastItemView;
    public FocusHorizontalFlowLayout(Context context) {
        super(context);
    }

    public FocusHorizontalFlowLayout(Context context,
                                     AttributeSet attrs) {
        super(context, attrs);
    }

    public FocusHorizontalFlowLayout(Context context,
                                     AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Returns the height the content needs at the given width: each row is as tall as its tallest
     * child including vertical margins, and rows are summed between the top and bottom padding.
     * GONE children take no space.
     */
    private int measureRequiredHeight(int width, int vPaddingTop,int vPaddingBottom, int hPaddingLeft,int hPaddingRight) {
        int totalHeight = vPaddingTop;// 记录累计，测量的高度值
        int lineHeight = 0;// 记录一行中的最大高度值
        int topMargin = 0, bottomMargin = 0, leftMargin = 0, rightMargin = 0;
        int accumulationWidth = hPaddingLeft;// 记录累计的宽度值
        for (int i = 0, childCount = getChildCount(),
             totalWidth = width; i < childCount; i++) {
            View childView = getChildAt(i);
            if (childView.getVisibility() == View.GONE) {
                continue;
            }
            int childWidth = childView.getMeasuredWidth();
            int childHeight = childView.getMeasuredHeight();
            topMargin = 0;
            bottomMargin = 0;
            leftMargin = 0;
            rightMargin = 0;
            if (childView.getLayoutParams() != null
                    && childView.getLayoutParams() instanceof
                    MarginLayoutParams) {
                topMargin = ((MarginLayoutParams) childView.getLayoutParams()).topMargin;
                bottomMargin = ((MarginLayoutParams) childView
                        .getLayoutParams()).bottomMargin;
                leftMargin = ((MarginLayoutParams) childView
                        .getLayoutParams()).leftMargin;
                rightMargin = ((MarginLayoutParams) childView
                        .getLayoutParams()).rightMargin;
            }
            // Wraps when this child would push past the width. Example: width 300, paddings 10,
            // children 100 wide with no margins: the second child needs 110+100+10=220 and fits,
            // the third needs 210+100+10=320 and starts a new row. The finished row's height is
            // added before resetting.
            if ((accumulationWidth + leftMargin + childWidth + rightMargin)+ hPaddingRight > totalWidth) { // 已经换行
                totalHeight += lineHeight;
                accumulationWidth = hPaddingLeft; // 归零准备下一行
                lineHeight = topMargin + childHeight + bottomMargin;
            } else {
                lineHeight = Math.max(lineHeight, topMargin + childHeight+bottomMargin);
            }
            accumulationWidth += leftMargin + childWidth + rightMargin;
        }
        // Adds the last, still open row; with no visible children this is just the two paddings.
        return totalHeight += lineHeight + vPaddingBottom;
    }

    /**
     * On key down, a DPAD_DOWN is swallowed when the focused child's bottom, less its bottom
     * margin, sits exactly on this layout's height. On key up, the recorded item is set as focused
     * on the focus manager before normal dispatch.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            View focusView = getFocusedChild();
            if (focusView != null) {
                int marginBottom = 0;
                if(focusView.getLayoutParams()!=null && focusView.getLayoutParams() instanceof MarginLayoutParams){
                    marginBottom = ((MarginLayoutParams) focusView.getLayoutParams()).bottomMargin;
                }
                int offset = getHeight()-(focusView.getBottom()-marginBottom);
                if(offset==0){
                    if(event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN){
                        return true;
                    }
                }
            }
        }else if(event.getAction() == KeyEvent.ACTION_UP) {
            //重新设置一次上次记录的焦点
            if(peekFocusManagerLayout()!=null && mLastItemView!=null) {
                peekFocusManagerLayout().setFocusedView(mLastItemView, 0);
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Remembers what the focus manager reports as focused after each key release; requires a
        // FocusManagerLayout ancestor, since the lookup result is used without a null check.
        mLastItemView = peekFocusManagerLayout().getFocusedView();
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Places children with the same wrapping rule as measureRequiredHeight, using the width r - l
     * from this pass; top advances by each finished row's height.
     */
    @Override
    public void onLayout(boolean changed, int l, int t,
                            int r, int b) {
        int rowAccumulationWidth = getPaddingLeft();
        int top = getPaddingTop();
        int lineHeight = 0;
        int bottomMargin, topMargin, leftMargin, rightMargin;
        for (int childCount = getChildCount(), i = 0; i < childCount; i++) {

            View childView = getChildAt(i);
            if (childView.getVisibility() == View.GONE) {
                continue;
            }
            int childWidth = childView.getMeasuredWidth();
            int childHeight = childView.getMeasuredHeight();
            topMargin = 0;
            bottomMargin = 0;
            leftMargin = 0;
            rightMargin = 0;
            if (childView.getLayoutParams() != null&& childView.getLayoutParams() instanceof MarginLayoutParams) {
                topMargin = ((MarginLayoutParams) childView.getLayoutParams()).topMargin;
                bottomMargin = ((MarginLayoutParams) childView.getLayoutParams()).bottomMargin;
                leftMargin = ((MarginLayoutParams) childView.getLayoutParams()).leftMargin;
                rightMargin = ((MarginLayoutParams) childView.getLayoutParams()).rightMargin;
            }
            if (( rowAccumulationWidth + leftMargin + childWidth + rightMargin)+ getPaddingRight() > r - l) {
                rowAccumulationWidth = getPaddingLeft();
                top += lineHeight;
                lineHeight = topMargin + childHeight + bottomMargin;
            } else {
                lineHeight = Math.max(lineHeight, topMargin + childHeight+bottomMargin);
            }
            // The child rectangle starts after its left and top margins; the right and bottom
            // margins only add to the spacing that follows.
            childView.layout(rowAccumulationWidth + leftMargin, top+topMargin,rowAccumulationWidth+leftMargin+childWidth, top+ topMargin+childHeight);
            rowAccumulationWidth += leftMargin + childWidth + rightMargin;

        }
        // Refreshes the remembered item after layout, but only while a child holds focus, so a
        // layout without focus keeps the earlier value.
        if(getFocusedChild()!=null) {
            mLastItemView = peekFocusManagerLayout().getFocusedView();
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Runs first, since measureRequiredHeight reads each child's measured width and height.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int totalWidth = MeasureSpec.getSize(widthMeasureSpec);
        int totalHeight = MeasureSpec.getSize(heightMeasureSpec);

        int requiredHeight = measureRequiredHeight(totalWidth, getPaddingTop(), getPaddingBottom(), getPaddingLeft(), getPaddingRight());
        // Under UNSPECIFIED the height is taken wholly from the content.
        boolean heightWeightUnSpecial = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED;
        // AT_MOST uses the content height only while it is below the bound; EXACTLY, or AT_MOST
        // when content reaches the bound, uses the spec size. Example: AT_MOST 500 with 320 needed
        // gives 320; with 600 needed gives 500. Width is always the spec size.
        boolean heightWeightAtBound = (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST)&& (requiredHeight < totalHeight);
        setMeasuredDimension(totalWidth, heightWeightUnSpecial||heightWeightAtBound ? requiredHeight : totalHeight);
    }

    /**
     * Walks up the parent chain and returns the nearest FocusManagerLayout ancestor, or null when
     * the top is reached without finding one.
     */
    public FocusManagerLayout peekFocusManagerLayout() {
        ViewParent parent = getParent();
        FocusManagerLayout focusManagerLayout;
        focusManagerLayout = null;
        while (!(parent instanceof FocusManagerLayout)) {
            if (parent == null) {
                return null;
            }
            parent = parent.getParent();
        }
        if (parent instanceof FocusManagerLayout)
            focusManagerLayout = (FocusManagerLayout) parent;
        return focusManagerLayout;
    }


}
