/*
 * A FrameLayout that paints a focus frame and an optional color overlay, and can draw its focused
 * child above its siblings. A caller hands in a FocusDrawer and FocusItem through
 * postDrawerAndItem, and they are read on every draw. Drawing runs onDraw first, where the frame
 * goes beneath the children when mDrawFocusAboveContent is false. Then dispatchDraw paints the
 * children, the frame when that flag is true, and the overlay last. Once
 * setHasChildOverlappingRendering(true) enables custom drawing order, getChildDrawingOrder puts
 * the focused child in the final slot. isScrolling defers to the nearest FocusListener ancestor
 * unless a FocusManagerLayout is reached first.
 */
package com.telvino.lib.uisdk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.telvino.lib.uisdk.focus.FocusDrawListener;
import com.telvino.lib.uisdk.focus.FocusListener;

import androidx.annotation.ColorInt;

import app.focus.FocusItem;
import app.focus.FocusParams;
import app.focus.drawer.FocusDrawer;
import ui.layout.util.DimensionUtil;

public class FocusFrameLayout extends FrameLayout implements FocusListener, FocusDrawListener {

    public static final boolean DBG = false;

    public final String TAG = this.getClass().getSimpleName();
    /**
     * When true, custom child drawing order is on, and focus views in this package invalidate this
     * layout when they gain focus inside it.
     */
    public boolean mHasChildOverlappingRendering = false;
    /**
     * Padding reported by getPaddingRect; it starts empty and can be replaced by a caller's Rect
     * through setFocusPadding(Rect).
     */
    public Rect mFocusPadding = new Rect();
    /**
     * Set together with mFocusItem by postDrawerAndItem. The frame is drawn only while both are
     * non-null, and a non-null item also routes the overlay through this drawer.
     */
    public FocusDrawer mFocusDrawer;
    public FocusItem mFocusItem;
    /**
     * 0 switches the overlay off, so a fully transparent color is never drawn as an overlay.
     */
    public int mOverlayColor = 0;
    public Paint mPaint;
    public FocusParams mFocusParams = null;
    /**
     * Overlay corner radius; 0 gives a plain rectangle.
     */
    public int mRoundedCornerRadius;
    /**
     * True draws the frame in dispatchDraw after the children; false draws it in onDraw, beneath
     * them.
     */
    public boolean mDrawFocusAboveContent = true;

    public FocusFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public FocusFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FocusFrameLayout(Context context) {
        super(context);
        init();
    }

    /**
     * Draws nothing until postDrawerAndItem has supplied both a drawer and an item.
     */
    private void drawFrame(Canvas canvas) {

        if (mFocusDrawer != null && mFocusItem != null) {
            mFocusDrawer.drawItem(canvas, mFocusItem);
        }
    }

    /**
     * Covers the drawing rect with mOverlayColor. With no focus item it paints directly with
     * mPaint, square or rounded by mRoundedCornerRadius. With an item, the drawer paints a faded
     * background with the same color and radius. The save and restore keep canvas state changed
     * here from leaking into later drawing.
     */
    private void drawOverlayIfNeeded(Canvas canvas) {

        if (mOverlayColor == 0) {
            return;
        }
        canvas.save();
        Rect rect = getItemRect();

        RectF rectF = new RectF(rect);
        if (mFocusItem == null) {
            mPaint.setColor(mOverlayColor);
            if (mRoundedCornerRadius == 0) {
                canvas.drawRect(rectF, mPaint);
            } else {

                canvas.drawRoundRect(rectF, mRoundedCornerRadius, mRoundedCornerRadius, mPaint);
            }
        } else {
            mFocusDrawer.drawFadeBackground(canvas, mFocusItem, mOverlayColor, mRoundedCornerRadius, mRoundedCornerRadius);
        }
        canvas.restore();
    }

    private void init() {
        DimensionUtil.scalePadding(this);
        // A ViewGroup skips onDraw by default, and onDraw is where the frame is drawn when it sits
        // beneath the children.
        setWillNotDraw(false);
        mPaint = new Paint();
    }



    @Override
    public boolean canInside() {
        return true;
    }

    @Override
    public void dispatchDraw(Canvas canvas) {

        // Children are drawn first so the frame and overlay land on top; the overlay comes last
        // and so also covers the frame.
        super.dispatchDraw(canvas);
        if (mDrawFocusAboveContent) {
            drawFrame(canvas);
        }
        drawOverlayIfNeeded(canvas);


    }

    @Override
    public void drawAfterFocus(Canvas canvas) {

    }

    @Override
    public void drawBeforeFocus(Canvas canvas) {

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }

    /**
     * Gives the focused child the final drawing slot so it paints above its siblings. Children
     * after it are reversed, and earlier ones keep their place. With 5 children and focus at 1,
     * slots 0 to 4 return 0, 4, 3, 2, 1, so each child is still drawn once. Android consults this
     * only while setChildrenDrawingOrderEnabled(true) is in effect.
     */
    @Override
    public int getChildDrawingOrder(int childCount, int index) {

        boolean hasFocusChild = getFocusedChild() != null;
        if (!hasFocusChild) {
            return super.getChildDrawingOrder(childCount, index);
        } else {
            int focusIndex = indexOfChild(getFocusedChild());
            // Slots before the focused index keep their own child.
            if (index >= focusIndex) {
                if (index < (childCount - 1)) {//为中间
                    index = (childCount - 1) + focusIndex - index;
                } else {//为最后一个了，只能返回此位置
                    index = focusIndex;
                }
            }
            return index;
        }
    }

    @Override
    public FocusParams getFocusParams() {
        return mFocusParams;
    }

    @Override
    public Rect getItemRect() {


        // getDrawingRect includes the scroll offset, so the rect matches the visible area in the
        // canvas coordinates used while drawing.
        Rect rect = new Rect();
        this.getDrawingRect(rect);
        return rect;
    }

    @Override
    public Rect getPaddingRect() {
        return mFocusPadding;
    }

    @Override
    public boolean hasChildOverlappingRendering() {

        return mHasChildOverlappingRendering;
    }

    @Override
    public boolean isScrolling() {

        // Walks up the parents. A FocusManagerLayout ends the search with false, and the first
        // other FocusListener answers for this view. Reaching the root without either also gives
        // false.
        ViewParent parent = getParent();
        while (parent != null) {

            if (parent instanceof FocusManagerLayout) {
                return false;
            } else if (parent instanceof FocusListener) {
                return ((FocusListener) parent).isScrolling();
            } else {
                parent = parent.getParent();
            }
        }

        return false;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // onDraw runs before the children are drawn, so a frame drawn here sits beneath them.
        if (!mDrawFocusAboveContent) {
            drawFrame(canvas);
        }

        super.onDraw(canvas);
    }

    @Override
    public void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // Only gaining focus triggers a repaint; losing focus does nothing extra.
        if (gainFocus) {
            // step1: find FocusListener and call his view's invalidate

            ViewParent parent = getParent();
            while (parent != null) {
                if (parent instanceof FocusListener) {
                    break;
                } else {
                    parent = parent.getParent();
                }
            }

            // The ancestor is invalidated only if it also reports overlapping child rendering, so
            // a parent that draws children in focus order repaints with the new order.
            if (parent != null) {
                // step2: invalidate his view
                if (parent instanceof FocusDrawListener && ((FocusDrawListener) parent).hasChildOverlappingRendering()) {

                    ((View) parent).invalidate();

                }
            }
        }

    }

    @Override
    public void onDrawFadeInAnimation(int startAlpha, int alpha) {

    }

    @Override
    public void onDrawFadeOutAnimation(int startAlpha, int alpha) {

    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }

    @Override
    public void postDrawerAndItem(FocusDrawer drawer, FocusItem item) {

        // Only stores the references without invalidating, so the new frame shows on the next draw
        // pass.
        this.mFocusDrawer = drawer;
        this.mFocusItem = item;
    }

    @Override
    public void requestLayout() {
        super.requestLayout();
    }

    public void setDrawFocusAboveContent(boolean drawFocusAboveContent) {
        this.mDrawFocusAboveContent = drawFocusAboveContent;
    }

    /**
     * Writes into the current Rect in place; after setFocusPadding(Rect), that is the caller's own
     * object.
     */
    public void setFocusPadding(int left, int top, int right, int bottom) {
        mFocusPadding.left = left;
        mFocusPadding.top = top;
        mFocusPadding.right = right;
        mFocusPadding.bottom = bottom;
    }

    public void setFocusPadding(Rect rect) {
        // Keeps the given Rect itself, not a copy; passing null makes getPaddingRect return null.
        this.mFocusPadding = rect;
    }

    public void setFocusParams(FocusParams params) {
        mFocusParams = params;
    }

    @Override
    public void setFocusable(boolean focusable) {
        super.setFocusable(focusable);
        // Keeps touch-mode focusability in step with plain focusability.
        setFocusableInTouchMode(focusable);
    }

    public void setHasChildOverlappingRendering(boolean mHasChildOverlappingRendering) {

        // Android reads getChildDrawingOrder only while child drawing order is enabled, so this
        // flag switches focused-child-on-top ordering on or off.
        this.mHasChildOverlappingRendering = mHasChildOverlappingRendering;
        if (mHasChildOverlappingRendering) {

            setChildrenDrawingOrderEnabled(true);
        } else {
            setChildrenDrawingOrderEnabled(false);
        }
    }

    public void setOverlayColor(@ColorInt int overlayColor) {
        this.mOverlayColor = overlayColor;
    }

    public void setOverlayRoundedConnerRadius(int conner) {
        // Only positive radii are taken; 0 or a negative value keeps the previous radius, so
        // rounding can't be switched back off here.
        if (conner > 0) {
            this.mRoundedCornerRadius = conner;
        }
    }

    @Override
    public FrameLayout.LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Inflated child params pass through DimensionUtil.toScreenLayoutParams. The cast throws
        // ClassCastException unless that returns a FrameLayout.LayoutParams.
        return (FrameLayout.LayoutParams) DimensionUtil.toScreenLayoutParams(super.generateLayoutParams(attrs));
    }


}
