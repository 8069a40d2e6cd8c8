/*
 * Switches between two horizontal pages one SCROLL_X apart by animating this view's scroll offset
 * with a Scroller. startScroll begins a scroll, and each computeScroll during drawing moves the
 * view to the Scroller's current position. It then asks for another frame until the animation
 * ends.
 */
package com.app.reco.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Scroller;

import com.telvino.lib.uisdk.widget.FocusRelativeLayout;

import ui.layout.util.DimensionUtil;

public class AppRecommendScrollLayout extends FocusRelativeLayout
{
    public Scroller mScroller;
    /** 左右滚动的动画时长 */
    public static final int SCROLL_DURATION = 300;
    /** 左右滚动的距离 */
    public static final int SCROLL_X = DimensionUtil.designToScreen(1920);
    public AppRecommendScrollLayout(Context context)
    {
	super(context);
	init(context);
    }
    
    public AppRecommendScrollLayout(Context context, AttributeSet attrs)
    {
	super(context, attrs);
	init(context);
    }
    
    public AppRecommendScrollLayout(Context context, AttributeSet attrs,
	    int defStyle)
    {
	super(context, attrs, defStyle);
	init(context);
    }

    private void init(Context context){
	mScroller = new Scroller(context);
    }
    
    private void startScroll(int startX, int startY, int dx, int dy){
	mScroller.startScroll(startX, startY, dx, dy, SCROLL_DURATION);
	 invalidate();// 这里必须调用invalidate()才能保证computeScroll()会被调用，否则不一定会刷新界面，看不到滚动效果
    }
    
    @Override
    public void computeScroll()
    {
        if (mScroller.computeScrollOffset())
        {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            postInvalidate();
        }
    }

    public void scrollToCommon(){
	startScroll(0,0, SCROLL_X, 0);
    }
    
    /**
     * A duration of 0 makes the first computeScroll after invalidate jump straight to SCROLL_X,
     * with no animation.
     */
    public void scrollToCommonForResume(){
	 mScroller.startScroll(0,0, SCROLL_X, 0, 0);
	 invalidate();
    }
    
    /**
     * Both scrolls start from fixed positions, 0 or SCROLL_X, not from the current offset.
     */
    public void scrollToRecommend(){
	startScroll(SCROLL_X, 0, -SCROLL_X, 0);
    }
    
}
