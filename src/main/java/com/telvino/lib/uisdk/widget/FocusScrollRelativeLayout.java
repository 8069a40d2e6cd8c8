/*
 * A RelativeLayout for key-driven focus navigation that scrolls its own content so the child about
 * to receive focus comes into view, and draws a focus frame and an optional overlay. On each D-pad
 * key press, dispatchKeyEvent first lets the superclass handle the key. It then asks isNeedScroll,
 * which finds the next focus target inside this layout and has one of the compute*Distance methods
 * store a signed pixel offset in mScrollDistance. That offset starts or extends a Scroller
 * animation, which computeScroll applies frame by frame through scrollTo. A drawer and item handed
 * in through postDrawerAndItem are painted either beneath or above the children, depending on
 * mDrawFocusAboveContent.
 */
package com.telvino.lib.uisdk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Interpolator;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.telvino.lib.uisdk.focus.FocusDrawListener;
import com.telvino.lib.uisdk.focus.FocusFinder;
import com.telvino.lib.uisdk.focus.FocusListener;
import com.lib.service.ServiceManager;

import app.focus.FocusItem;
import app.focus.FocusParams;
import app.focus.drawer.FocusDrawer;
import app.interpolator.BezierInterpolator;
import ui.layout.util.DimensionUtil;
import ui.layout.util.DrawableDefaults;
import ui.layout.util.FocusUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 焦点切换滚动的RelativeLayout，当子View绘制重叠起来时，
 * 可以按照focus优先绘制的原则绘制，见{@link #setHasChildOverlappingRendering}
 */
public class FocusScrollRelativeLayout extends RelativeLayout implements FocusListener,FocusDrawListener{

    /**
     * 不用滚动
     */
    public static final int SCROLL_MODE_NONE = 0x000000001;
    /**
     * 单纯按中间位置来滚动
     */
    public static final int SCROLL_MODE_CENTER = 0x000000002;
    /**
     * 按照content的整个位置来滚动
     */
    public static final int SCROLL_MODE_CONTENT = 0x000000003;

    @Retention(RetentionPolicy.SOURCE)
    public @interface FocusMarker {
    }

    /**
     * When true, enables the frame-count and horizontal-step logs in computeScroll and the
     * per-frame log in dispatchDraw; the vertical-step log in computeScroll runs regardless.
     */
    public static final boolean DBG = true;
    public static final String TAG = "FocusScrollRelativeLayout";
    /**
     * Curve used by mScroller; it is replaced only through setScrollInterpolator, which also
     * rebuilds the Scroller.
     */
    public Interpolator mInterpolator;

    public Scroller mScroller;
    /**
     * Copy of the last scroll position applied by computeScroll, kept so each frame can log how
     * far it moved since the previous one.
     */
    public int mScrollX, mScrollY;
    /**
     * Signed pixel offset written as a side effect by the compute*Distance methods and consumed by
     * dispatchKeyEvent; positive scrolls right or down, negative left or up.
     */
    public int mScrollDistance = 0; // 滑动的距离
    /*** 预留的滚动距离 */
    public int mPreviewTopLength = 0;
    /**
     * In SCROLL_MODE_CONTENT, the gap in pixels kept between the next focused child and the
     * matching visible edge; scrolling begins once the child comes within this gap.
     */
    public int mPreviewBottomLength = 0;
    public int mPreviewLeftLength = 0;
    public int mPreviewRightLength = 0;
    public boolean mHasChildOverlappingRendering = false; // 用来记录相邻view在绘制时的顺序
    public Context mContext;
    public int mScrollDuration = 250;
    /**
     * Picks the single axis this layout scrolls on; keys along the other axis never trigger a
     * scroll.
     */
    public boolean mIsVertical = false; // 按照水平方向进行预留距离的计算，如果该值为true则是按照垂直方向
    public int mScrollMode = SCROLL_MODE_NONE;// 默认不用滚动
    public boolean mScrollIgnoreEdge = false;// 滚动时是否忽略边界,默认不忽略
    public boolean mDrawFocusAboveContent = true;
    public FocusItem mFocusItem;
    public Paint mPaint;
    public FocusDrawer mFocusDrawer;
    /**
     * 覆盖层的颜色，为0时不绘制
     */
    public int mOverlayColor = 0;
    /*** 覆盖层的圆角半径 */
    public int mRoundedCornerRadius;

    public FocusScrollRelativeLayout(Context context) {
        super(context);
        init(context);
    }

    public FocusScrollRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FocusScrollRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // Children and padding are not clipped, so focused children that grow or draw outside
        // their bounds stay visible.
        setClipChildren(false);
        setClipToPadding(false);
        DimensionUtil.scalePadding(this);
        mInterpolator = new BezierInterpolator(0.4f, 0.28F, 0.29F, 1.0f );
        mContext = context;
        mScroller = new Scroller(mContext,mInterpolator);
        // Without this, a ViewGroup skips onDraw, and the below-content focus frame drawn there
        // would never appear.
        setWillNotDraw(false);
        mPaint = new Paint();
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // The helper's result is cast to RelativeLayout.LayoutParams, so it must return that type
        // or inflation fails with a ClassCastException.
        return (LayoutParams) DimensionUtil.toScreenLayoutParams(super.generateLayoutParams(attrs));
    }

    /**
     * 设置焦点是否绘制在内容之上
     */
    public void setDrawFocusAboveContent(boolean DrawFocusAboveContent) {
        this.mDrawFocusAboveContent = DrawFocusAboveContent;
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // computeScrollOffset returns true while the animation is running; scrollTo then applies
        // the interpolated position, and invalidate schedules the next frame, which calls
        // computeScroll again until the Scroller finishes.
        if (mScroller.computeScrollOffset()) {
            int currX = mScroller.getCurrX();
            int currY = mScroller.getCurrY();
            mFrame++;
            ServiceManager.getLogService().develop(TAG,"stepsY =>" + (mScrollY - currY) );
            if(DBG){
                ServiceManager.getLogService().develop(TAG,"stepsX =>" + (mScrollX - currX) );
            }
            mScrollX = currX;
            mScrollY = currY;
            scrollTo(currX,currY);
            invalidate();
        } else {
            if(DBG){
                ServiceManager.getLogService().develop(TAG,"mFrame =>" + mFrame);
            }
            // Frame counter restarts once no animation is active, so each scroll logs its own
            // count.
            mFrame = 0;
        }
    }

    public int mFrame = 0;

    /**
     * 设置预留距离，表示在预览距离范围内即开始滚动
     *
     * @param previewBottomLength
     */
    public void setPreviewBottomLength(int previewBottomLength) {
        this.mPreviewBottomLength = previewBottomLength;
    }

    public void setPreviewLeftLength(int previewLeftLength) {
        this.mPreviewLeftLength = previewLeftLength;
    }

    public void setPreviewRightLength(int previewRightLength) {
        this.mPreviewRightLength = previewRightLength;
    }

    public void setPreviewTopLength(int previewTopLength) {
        this.mPreviewTopLength = previewTopLength;
    }

    /**
     * 设置滚动是否忽略边界
     *
     * @param scrollIgnoreEdge
     */
    public void setScrollIgnoreEdge(boolean scrollIgnoreEdge) {
        this.mScrollIgnoreEdge = scrollIgnoreEdge;
    }

    /**
     * 设置滚动的实现方式
     *
     * @param interpolator
     */
    public void setScrollInterpolator(Interpolator interpolator) {
        if (null == mInterpolator)
            throw new IllegalArgumentException("the interpolator can not be null");
        mInterpolator = interpolator;
        // A new Scroller is built, so any animation running on the old one stops being advanced by
        // computeScroll.
        mScroller = new Scroller(mContext,mInterpolator);
    }

    public void setScrollDuration(int duration) {
        this.mScrollDuration = duration;
    }

    public void setIsVertical(boolean isVertical) {
        this.mIsVertical = isVertical;
    }

    public void setScrollMode(@FocusMarker int mode) {
        this.mScrollMode = mode;
    }

    /**
     * 设置该容器中的子view是否重叠，默认为false
     *
     * @param hasChildOverlappingRendering
     */
    public void setHasChildOverlappingRendering(boolean hasChildOverlappingRendering) {
        mHasChildOverlappingRendering = hasChildOverlappingRendering;
        // Child drawing order is only consulted while enabled, so getChildDrawingOrder takes
        // effect only when this flag is true.
        if(hasChildOverlappingRendering){
            setChildrenDrawingOrderEnabled(true);
        }else{
            setChildrenDrawingOrderEnabled(false);
        }
    }

    /**
     * 获取子View的绘制顺序，按照当前有focus的放在最后绘制，如果没有子view获取焦点的话则按照默认绘制
     */
    @Override
    public int getChildDrawingOrder(int childCount, int i) {
        // With no focused child, the default order is kept.
        if (null == getFocusedChild()) {
            return super.getChildDrawingOrder(childCount, i);
        }
        /*** 该值表示当前mFocusedView在绘制顺序的下标 */
        int focusDrawingOrder = indexOfChild(getFocusedChild());
        int order;
        // Children before the focused one keep their place; the last slot gets the focused child;
        // children after it are drawn in reverse. Example with 5 children and focus at index 1:
        // i=0→0, i=1→4, i=2→3, i=3→2, i=4→1, so the focused child is drawn last and ends up on
        // top.
        if (i >= focusDrawingOrder) {
            if (i < childCount - 1) {
                order = focusDrawingOrder + childCount - 1 - i;
            } else {
                order = focusDrawingOrder;
            }
        } else {
            order = i;
        }
        ServiceManager.getLogService().develop(TAG,"order is =>" + order);
        return order;
    }

    @Override
    public void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }

    /**
     * 开启一个滚动动画
     */
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // Unlike the three-argument overload, this does not abort an animation already in
        // progress.
        mScroller.startScroll(startX,startY,dx,dy,duration);
        invalidate();
    }

    public void startScroll(int dx, int dy, int duration) {
        // Any running animation is stopped first, so the new scroll starts from the current
        // position and does not blend with the old one.
        if (!mScroller.isFinished()) {
            mScroller.abortAnimation();
            mScroller.forceFinished(true);
        }
        mScroller.startScroll(getScrollX(), getScrollY(), dx, dy, duration);
        invalidate();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The superclass dispatch runs first, and its result is returned unchanged; scrolling here
        // never consumes the key.
        boolean ret = super.dispatchKeyEvent(event);
        if (SCROLL_MODE_NONE == mScrollMode) {
            return ret;
        }
        // isNeedScroll also refreshes mScrollDistance, so it must run before the distance is read.
        if (isNeedScroll(event) && Math.abs(mScrollDistance) > 0) {
            if (!mScroller.isFinished()) {
                // 滚动未结束时延长当前滚动，而不是重新开始
                if (isVerticalLayout()) {
                    // The new target is the current position plus the new distance. The duration
                    // grows by half the distance in milliseconds, e.g. 300 px adds 150 ms, and a 1
                    // px distance adds 0 because of integer division.
                    mScroller.setFinalY(getScrollY() + mScrollDistance);
                } else {
                    mScroller.setFinalX(getScrollX() + mScrollDistance);
                }
                mScroller.extendDuration(Math.abs(mScrollDistance / 2));
            } else {
                if (isVerticalLayout()) {
                    startScroll(getScrollX(), getScrollY(), 0, mScrollDistance, mScrollDuration);
                } else {
                    startScroll(getScrollX(), getScrollY(), mScrollDistance, 0, mScrollDuration);
                }
            }
        } else {
            // A key that does not scroll clears the stored distance, so a stale value is never
            // reused by a later key.
            mScrollDistance = 0;
            invalidate();
        }
        return ret;
    }

    private Rect offsetChildRectToMyCoords(View descendant) {
        Rect rect = new Rect();
        // The drawing rect is moved into this layout's content coordinates, which are the
        // coordinates the edge and preview checks compare against.
        descendant.getDrawingRect(rect);
        offsetDescendantRectToMyCoords(descendant, rect);
        return rect;
    }

    private boolean isNeedScroll(KeyEvent event) {
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_DOWN:
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                // Only key-down and repeat events can scroll; releasing the key returns false.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    return false;
                }
                View next = focusSearchInner(FocusUtils.keyCodeToDirection(event.getKeyCode()));
                if (null == next) {
                    return false;
                }
                Rect rect = new Rect();
                getLocalVisibleRect(rect);
                // Focus targets outside this layout's subtree never scroll it.
                if (!childOfThis(next)) {
                    return false;
                }
                Rect nextNode = offsetChildRectToMyCoords(next);
                switch (event.getKeyCode()) {
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        // Keys across the scroll axis return false here before any distance is
                        // computed.
                        if (isVerticalLayout()) {
                            return false;
                        }
                        return computeRightDistance(nextNode, rect);
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        if (isVerticalLayout()) {
                            return false;
                        }
                        return computeLeftDistance(nextNode, rect);
                    case KeyEvent.KEYCODE_DPAD_UP:
                        if (isHorizontalLayout()) {
                            return false;
                        }
                        return computeUpDistance(nextNode, rect);
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        if (isHorizontalLayout()) {
                            return false;
                        }
                        return computeDownDistance(nextNode, rect);
                    default:
                        break;
                }
            default:
                break;
        }
        return false;
    }

    private View focusSearchInner(int direction) {
        // FocusUtils.keyCodeToDirection reports an unknown key as -1, and no search is made for
        // it.
        if (-1 == direction) {
            return null;
        }
        View focusedView = getFocusedViewFromFocusManagerLayout();
        /*** 在FocusScrollRelativeLayout的范围查找下一个焦点 */
        return FocusFinder.getInstance().findNextFocus(this, focusedView, direction);
    }

    /**
     * 向上查找FocusManagerLayout，返回其当前的焦点View
     */
    private View getFocusedViewFromFocusManagerLayout() {
        ViewParent viewParent = getParent();
        // Walks up the parent chain to the nearest FocusManagerLayout; returns null if the chain
        // ends first.
        while (!(viewParent instanceof FocusManagerLayout)) {
            if (null == viewParent) {
                return null;
            }
            viewParent = viewParent.getParent();
        }
        return ((FocusManagerLayout) viewParent).getFocusedView();
    }

    /**
     * 当滚动方向是水平方向时
     */
    private boolean isHorizontalLayout() {
        return !mIsVertical;
    }

    /**
     * 当滚动方向是垂直方向时
     */
    private boolean isVerticalLayout() {
        return mIsVertical;
    }

    /**
     * 计算往右滑动的距离
     */
    private boolean computeRightDistance(Rect next, Rect rect) {
        int rightEdge = getRightEdge();
        int center = rect.centerX();
        int visibleWidth = rect.width();
        switch (mScrollMode) {
            case SCROLL_MODE_NONE:
                return false;
            case SCROLL_MODE_CENTER:
                // Distance from the visible center to the next child's center. Example with
                // scrollX 0: visible width 1000 gives center 500; next left 800 and width 200
                // gives center 900, so the distance is 400. If the right edge is 1200, then
                // 0+400+1000=1400 exceeds it by 200, and the distance is cut to 200.
                mScrollDistance = (next.width() / 2 + next.left) - center;
                // the content can not be scrolled beyond the right edge
                if (!mScrollIgnoreEdge && (getScrollX() + mScrollDistance + visibleWidth) > rightEdge) {
                    mScrollDistance = mScrollDistance - (getScrollX() + mScrollDistance + visibleWidth - rightEdge);
                }
                // Only a positive result counts as a rightward scroll.
                return mScrollDistance > 0;
            case SCROLL_MODE_CONTENT:
                // Scrolls only when the child's right edge plus the preview gap passes the visible
                // width. Example: scrollX 0, width 1000, next.right 1050, preview 50 gives 1100,
                // so the distance is 100, then capped at rightEdge minus (scrollX + width).
                if ((next.right + mPreviewRightLength - getScrollX()) > visibleWidth) {
                    mScrollDistance = (next.right + mPreviewRightLength - getScrollX()) - visibleWidth;
                    if (!mScrollIgnoreEdge && (getScrollX() + mScrollDistance + visibleWidth) > rightEdge) {
                        mScrollDistance = rightEdge - (getScrollX() + visibleWidth);
                    }
                    return true;
                } else {
                    return false;
                }
            default:
        }
        return false;
    }

    /**
     * 计算往左滑动的距离
     */
    private boolean computeLeftDistance(Rect next, Rect rect) {
        int center = rect.centerX();
        switch (mScrollMode) {
            case SCROLL_MODE_NONE:
                return false;
            case SCROLL_MODE_CENTER:
                mScrollDistance = (next.width() / 2 + next.left) - center;
                // the content can not be scrolled beyond the left edge
                if (getScrollX() + mScrollDistance < 0)
                    mScrollDistance = -getScrollX();
                if (mScrollDistance < 0) {
                    return true;
                }
                // A zero or rightward result is cleared so it cannot cause a scroll.
                mScrollDistance = 0;
                return false;
            case SCROLL_MODE_CONTENT:
                if ((next.left - getScrollX()) < mPreviewLeftLength) {
                    // Negative distance that brings the child's left edge back to the preview gap.
                    // Example: scrollX 300, next.left 320, preview 60 gives -40; with scrollX 30
                    // and next.left 40 the raw -50 exceeds 30 and becomes -30.
                    mScrollDistance = (next.left - getScrollX()) - mPreviewLeftLength;
                    if (Math.abs(mScrollDistance) > getScrollX()) {
                        mScrollDistance = -getScrollX();
                    }
                    return true;
                } else {
                    return false;
                }
        }
        return false;
    }

    /**
     * 计算往上滑动的距离
     */
    private boolean computeUpDistance(Rect next, Rect rect) {
        int center = rect.centerY();
        switch (mScrollMode) {
            case SCROLL_MODE_NONE:
                return false;
            case SCROLL_MODE_CENTER:
                mScrollDistance = (next.height() / 2 + next.top) - center;
                // the content can not be scrolled beyond the top edge
                if (getScrollY() + mScrollDistance < 0)
                    mScrollDistance = -getScrollY();
                if (mScrollDistance < 0) {
                    return true;
                }
                mScrollDistance = 0;
                return false;
            case SCROLL_MODE_CONTENT:
                if ((next.top - getScrollY()) < mPreviewTopLength) {
                    // Same as the left content case on the Y axis, capped so scrollY stops at 0.
                    mScrollDistance = (next.top - getScrollY()) - mPreviewTopLength;
                    if (Math.abs(mScrollDistance) > getScrollY()) {
                        mScrollDistance = -getScrollY();
                    }
                    return true;
                } else {
                    return false;
                }
        }
        return false;
    }

    /**
     * 计算往下滑动的距离
     */
    private boolean computeDownDistance(Rect next, Rect rect) {
        int bottomEdge = getBottomEdge();
        int center = rect.centerY();
        int visibleHeight = rect.height();
        switch (mScrollMode) {
            case SCROLL_MODE_NONE:
                return false;
            case SCROLL_MODE_CENTER:
                mScrollDistance = (next.height() / 2 + next.top) - center;
                // the content can not be scrolled beyond the bottom edge
                if (!mScrollIgnoreEdge && (getScrollY() + mScrollDistance + visibleHeight) > bottomEdge) {
                    // Trims the distance so the bottom of the visible area lands exactly on
                    // bottomEdge, unless edges are ignored.
                    mScrollDistance = mScrollDistance - (getScrollY() + mScrollDistance + visibleHeight - bottomEdge);
                }
                return mScrollDistance > 0;
            case SCROLL_MODE_CONTENT:
                // Mirrors the right content case: scrolls when the child's bottom plus the preview
                // gap passes the visible height.
                if ((next.bottom + mPreviewBottomLength - getScrollY()) > visibleHeight) {
                    mScrollDistance = (next.bottom + mPreviewBottomLength - getScrollY()) - visibleHeight;
                    // the content can not be scrolled beyond the bottom edge
                    if (!mScrollIgnoreEdge && (getScrollY() + mScrollDistance + visibleHeight) > bottomEdge) {
                        mScrollDistance = bottomEdge - (getScrollY() + visibleHeight);
                    }
                    return true;
                } else {
                    return false;
                }
        }
        return false;
    }

    private int getRightEdge() {
        // The content extent is taken from the last child only, plus its right margin; with no
        // children getChildAt returns null and the edge is 0.
        View veiwContainer = getChildAt(getChildCount() - 1);
        if (null != veiwContainer) {
            ViewGroup.LayoutParams lp = veiwContainer.getLayoutParams();
            int rightMargin = 0;
            if (lp instanceof MarginLayoutParams) {
                rightMargin = ((MarginLayoutParams) lp).rightMargin;
            }
            return veiwContainer.getRight() + rightMargin;
        }
        return 0;
    }

    private int getBottomEdge() {
        // Same rule as getRightEdge, using the last child's bottom and bottom margin.
        View veiwContainer = getChildAt(getChildCount() - 1);
        if (null != veiwContainer) {
            ViewGroup.LayoutParams lp = veiwContainer.getLayoutParams();
            int bottomMargin = 0;
            if (lp instanceof MarginLayoutParams) {
                bottomMargin = ((MarginLayoutParams) lp).bottomMargin;
            }
            return veiwContainer.getBottom() + bottomMargin;
        }
        return 0;
    }

    private boolean childOfThis(View view) {
        if (null == view) {
            return false;
        }
        ViewParent viewParent = view.getParent();
        if (viewParent == FocusScrollRelativeLayout.this) {
            return true;
        }
        // Climbs the ancestors until it reaches this layout (true) or runs out of parents (false).
        while (viewParent != null && viewParent != FocusScrollRelativeLayout.this) {
            viewParent = viewParent.getParent();
            if (viewParent == FocusScrollRelativeLayout.this) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean hasChildOverlappingRendering() {
        return mHasChildOverlappingRendering;
    }

    @Override
    public void drawBeforeFocus(Canvas canvas) {

    }

    @Override
    public void drawAfterFocus(Canvas canvas) {

    }

    @Override
    public void onDrawFadeInAnimation(int state, int alpha) {

    }

    @Override
    public void onDrawFadeOutAnimation(int state, int alpha) {

    }

    @Override
    public boolean canInside() {
        return true;
    }

    @Override
    public boolean isScrolling() {
        // True while the Scroller still has an animation in progress, including one being extended
        // by dispatchKeyEvent.
        return !mScroller.isFinished();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // onDraw runs before the children are dispatched, so a frame drawn here appears beneath
        // them.
        if(!mDrawFocusAboveContent){
            drawFrame(canvas);
        }
        super.onDraw(canvas);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // The overlay is drawn after the children and before an above-content frame, so it dims
        // the children but not that frame.
        drawOverlayIfNeeded(canvas);
        if(mDrawFocusAboveContent){
            drawFrame(canvas);
        }
        if(DBG){
            ServiceManager.getLogService().develop(TAG,"dispatchDraw");
        }
    }

    private void drawOverlayIfNeeded(Canvas canvas) {
        // A color of 0 means no overlay.
        if (mOverlayColor == 0) return;
        canvas.save();
        // getDrawingRect includes the current scroll offset, so the overlay covers the visible
        // area even after scrolling.
        Rect rect = getItemRect();
        RectF rectF = new RectF(rect);
        // With no focus item, the overlay is a plain or rounded rectangle; otherwise the focus
        // drawer paints it.
        if (null == mFocusItem) {
            mPaint.setColor(mOverlayColor);
            if (mRoundedCornerRadius == 0)
                canvas.drawRect(rectF, mPaint);
            else
                canvas.drawRoundRect(rectF, mRoundedCornerRadius, mRoundedCornerRadius, mPaint);
        } else{
            mFocusDrawer.drawFadeBackground(canvas, mFocusItem, mOverlayColor, mRoundedCornerRadius, mRoundedCornerRadius);
        }
        canvas.restore();
    }


    @Override
    public Rect getItemRect() {
        Rect rect = new Rect();
        // The rect is in scrolled content coordinates: it spans from the scroll position across
        // the view's width and height.
        getDrawingRect(rect);
        return rect;
    }

    @Override
    public Rect getPaddingRect() {
        return new Rect();
    }

    @Override
    public void setBackgroundDrawable(Drawable background) {
        if (background == null) {
            // A null background is replaced with the library default, so this view always keeps a
            // drawable.
            background = DrawableDefaults.getDefaultDrawable();
        }
        super.setBackgroundDrawable(background);
    }

    @Override
    public void setBackground(Drawable background) {
        if (background == null) {
            background = DrawableDefaults.getDefaultDrawable();
        }
        super.setBackground(background);
    }

    @Override
    public void postDrawerAndItem(FocusDrawer drawer, FocusItem item) {
        // Stored for the next draw pass; nothing here calls invalidate.
        mFocusDrawer = drawer;
        mFocusItem = item;
    }

    private void drawFrame(Canvas canvas) {
        // Draws nothing until both a drawer and an item have been posted.
        if (null != mFocusDrawer && null != mFocusItem) {
            mFocusDrawer.drawItem(canvas, mFocusItem);
        }
    }

    @Override
    public FocusParams getFocusParams() {
        return null;
    }
}
