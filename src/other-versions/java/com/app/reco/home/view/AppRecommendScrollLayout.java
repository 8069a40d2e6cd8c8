/*
 * Pans its content horizontally between offset 0 and SCROLL_X, h.a(1920), using a Scroller. Each
 * public method starts a scroll and invalidates the view. computeScroll then moves the view to the
 * Scroller's current position on every redraw and requests another until the scroll ends.
 */
package com.app.reco.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Scroller;

import com.telvino.lib.uisdk.util.h;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;

public class AppRecommendScrollLayout extends FocusRelativeLayout {

    private Scroller mScroller;

    private static final int SCROLL_DURATION = 300;
    private static final int SCROLL_X = h.a(1920);

    public AppRecommendScrollLayout(Context context) {
        super(context);
        init(context);
    }

    public AppRecommendScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AppRecommendScrollLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Starts from 0 whatever the current offset, then moves by +SCROLL_X over 300 ms.
     */
    public void scrollToCommon() {
        startScroll(0, 0, SCROLL_X, 0);
    }

    /**
     * The reverse: from SCROLL_X back to 0 over the same duration.
     */
    public void scrollToRecommend() {
        startScroll(SCROLL_X, 0, -SCROLL_X, 0);
    }
    
    public void scrollToCommonForResume() {
        // With zero duration, the first computeScroll finishes the Scroller at once and jumps
        // straight to SCROLL_X with no animation.
        mScroller.startScroll(0, 0, SCROLL_X, 0, 0);
        invalidate();
    }

    @Override
    public void computeScroll() {
        // Returns false once the scroll has finished, which ends the redraw loop.
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            postInvalidate(); // 一定要调用这个方法，否则可能看不到滚动效果
        }
    }

    private void init(Context context) {
        mScroller = new Scroller(context);
    }

    private void startScroll(int startX, int startY, int fx, int fy) {
        mScroller.startScroll(startX, startY, fx, fy, SCROLL_DURATION);
        invalidate();
    }
}
