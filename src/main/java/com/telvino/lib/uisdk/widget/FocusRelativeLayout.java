/*
 * Draws a focus frame and an optional overlay tint for a RelativeLayout, and can move its focused
 * child to the top of the drawing order. An outside caller hands it a FocusDrawer and FocusItem
 * through postDrawerAndItem. The draw passes then paint that item either beneath the children
 * (onDraw) or above them (dispatchDraw). When overlapping rendering is enabled, the focused child
 * is drawn last so siblings cannot cover it. On gaining focus, the layout invalidates the nearest
 * FocusListener ancestor if that ancestor also uses this reordering.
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
import android.widget.RelativeLayout;

import com.telvino.lib.uisdk.focus.FocusDrawListener;
import com.telvino.lib.uisdk.focus.FocusListener;

import androidx.annotation.ColorInt;

import app.focus.FocusItem;
import app.focus.FocusParams;
import app.focus.drawer.FocusDrawer;
import ui.layout.util.DimensionUtil;
import ui.layout.util.DrawableDefaults;

public class FocusRelativeLayout extends RelativeLayout implements FocusListener,FocusDrawListener {
    public final static String TAG = "FocusRelativeLayout";
    public final static boolean DBG = false;
    public FocusParams mFocusParams;
    public Paint mPaint;
    /**
     * Zero means no overlay: drawOverlayIfNeeded returns at once, so a fully transparent colour
     * value also disables it.
     */
    public int mOverlayColor = 0;
    public int mRoundedCornerRadius;
    public boolean mHasChildOverlappingRendering = false;
    public boolean mDrawFocusAboveContent = true;
    /**
     * Returned from getPaddingRect. The Rect overload of setFocusPadding stores the caller's
     * object itself, so the four-int overload later writes into that same object.
     */
    public Rect mFocusPadding = new Rect(17, 27, 17, 27);
    public FocusDrawer mFocusDrawer;
    public FocusItem mFocusItem;
    public Rect mDrawingRect = new Rect();

    public FocusRelativeLayout(Context context) {
        super(context);
        mFocusParams = null;
        init();
    }

    public FocusRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FocusRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @Override
    public void setBackground(Drawable background) {
        // A null background is swapped for the default drawable, so these setters never leave the
        // background null.
        if (background == null) {
            background = DrawableDefaults.getDefaultDrawable();
        }
        super.setBackground(background);
    }

    @Override
    public void setBackgroundDrawable(Drawable d) {
        if (d == null) {
            d = DrawableDefaults.getDefaultDrawable();
        }
        super.setBackgroundDrawable(d);
    }

    @Override
    public int getChildDrawingOrder(int childCount, int index) {
        View focusChild = getFocusedChild();
        if (focusChild == null) {
            return super.getChildDrawingOrder(childCount, index);
        }

        // The focused child is drawn last so it stays on top of its siblings
        final int focusIndex = indexOfChild(focusChild);
        // Children before the focused one keep their order, those after it are reversed, and the
        // focused one comes last. For example, with five children and the focus at 1, the order is
        // 0, 4, 3, 2, 1.
        if (index < focusIndex) {
            return index;
        }

        if (index < childCount - 1) {
            return focusIndex + childCount - 1 - index;
        }

        return focusIndex;
    }

    public void setHasChildOverlappingRendering(boolean hasChildOverlappingRendering) {
        mHasChildOverlappingRendering = hasChildOverlappingRendering;
        if (hasChildOverlappingRendering) {
            // The platform only consults getChildDrawingOrder while this is enabled, so turning it
            // off restores plain index order.
            setChildrenDrawingOrderEnabled(true);
        } else {
            setChildrenDrawingOrderEnabled(false);
        }
    }

    private void drawFrame(Canvas canvas) {
        if (mFocusDrawer != null && mFocusItem != null) {
            mFocusDrawer.drawItem(canvas, mFocusItem);
        }
    }

    private void drawOverlayIfNeeded(Canvas canvas) {
        if (mOverlayColor == 0) {
            return;
        }

        canvas.save();
        // This is the scroll-adjusted drawing rect, so the overlay covers the visible area. It is
        // the shared mDrawingRect, copied into a RectF before use.
        Rect r = getItemRect();
        RectF rect = new RectF(r);
        // Without a FocusItem the tint is a plain rectangle, or a rounded one when a radius is
        // set. Otherwise the drawer paints the fade shape for the item.
        if (mFocusItem == null) {
            mPaint.setColor(mOverlayColor);
            if (mRoundedCornerRadius == 0) {
                canvas.drawRect(rect, mPaint);
            } else {
                canvas.drawRoundRect(rect, mRoundedCornerRadius, mRoundedCornerRadius, mPaint);
            }
        } else {
            mFocusDrawer.drawFadeBackground(canvas, mFocusItem, mOverlayColor, mRoundedCornerRadius, mRoundedCornerRadius);
        }
        canvas.restore();
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // This runs after the children, so the tint covers them. The frame drawn next stays above
        // the tint.
        drawOverlayIfNeeded(canvas);
        if (mDrawFocusAboveContent) {
            drawFrame(canvas);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        // onDraw runs before the children are dispatched, so a frame drawn here sits beneath them.
        if (!mDrawFocusAboveContent) {
            drawFrame(canvas);
        }
        super.onDraw(canvas);
    }

    private void init() {
        DimensionUtil.scalePadding(this);
        // Without this, the ViewGroup would skip onDraw and the below-content frame would never
        // appear.
        setWillNotDraw(false);
        mPaint = new Paint();
    }
    
    @Override
    public void requestLayout() {
        super.requestLayout();
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return (LayoutParams) DimensionUtil.toScreenLayoutParams(super.generateLayoutParams(attrs));
    }

    @Override
    public ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return super.generateDefaultLayoutParams();
    }

    public void setFocusParams(FocusParams params) {
        mFocusParams = params;
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    public void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if (gainFocus) {
            ViewParent parent = getParent();
            // This walks up to the nearest FocusListener ancestor. Non-listener parents in between
            // are skipped.
            while (parent != null && !(parent instanceof FocusListener)) {
                parent = parent.getParent();
            }

            if (parent != null && parent instanceof FocusDrawListener) {
                // The ancestor re-runs its draw, and with it getChildDrawingOrder, so the subtree
                // that now holds focus is lifted above its siblings.
                if (((FocusDrawListener)parent).hasChildOverlappingRendering()) {
                    ((View) parent).invalidate();
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void setFocusable(boolean focusable) {
        super.setFocusable(focusable);
        // This keeps touch-mode focusability matched to plain focusability.
        setFocusableInTouchMode(focusable);
    }

    @Override
    public boolean canInside() {
        return true;
    }

    @Override
    public void drawBeforeFocus(Canvas canvas) {
        //do nothing
    }

    @Override
    public void drawAfterFocus(Canvas canvas) {
        //do nothing
    }

    public void setDrawFocusAboveContent(boolean drawFocusAboveContent) {
        mDrawFocusAboveContent = drawFocusAboveContent;
    }

    @Override
    public void onDrawFadeInAnimation(int value, int max) {
        //do nothing
    }

    @Override
    public void onDrawFadeOutAnimation(int value, int max) {
        //do nothing
    }

    @Override
    public FocusParams getFocusParams() {
        return mFocusParams;
    }

    @Override
    public boolean hasChildOverlappingRendering() {
        return mHasChildOverlappingRendering;
    }

    public void setFocusPadding(Rect rect) {
        mFocusPadding = rect;
    }

    public void setFocusPadding(int left, int top, int right, int bottom) {
        mFocusPadding.left = left;
        mFocusPadding.top = top;
        mFocusPadding.right = right;
        mFocusPadding.bottom = bottom;
    }

    public void setOverlayColor(@ColorInt int overlayColor) {
        mOverlayColor = overlayColor;
    }

    public void setOverlayRoundedConnerRadius(int radiusPx) {
        // Zero and negative values are ignored, so once a radius is set this setter cannot bring
        // back square corners.
        if (radiusPx > 0) {
            mRoundedCornerRadius = radiusPx;
        }
    }

	@Override
	public Rect getPaddingRect() {
		return mFocusPadding;
	}

	@Override
	public Rect getItemRect() {
		// The same Rect is refilled on each call. A caller that keeps the returned object will see
		// it change on the next call.
		getDrawingRect(mDrawingRect);
		return mDrawingRect;
	}
	
    @Override
	public boolean isScrolling() {
        ViewParent viewParent = getParent();
        // The nearest FocusListener ancestor answers. If a FocusManagerLayout is reached first, or
        // the tree ends, the answer is false and the manager itself is never asked.
        while (viewParent != null && !(viewParent instanceof FocusManagerLayout)) {
            if (viewParent instanceof FocusListener) {
                return ((FocusListener) viewParent).isScrolling();
            }
            viewParent = viewParent.getParent();
        }
        return false;
	}

    @Override
    public boolean isLayoutRequested() {
        return super.isLayoutRequested();
    }

    @Override
    public void postDrawerAndItem(FocusDrawer focusDrawer, FocusItem focusItem) {
        // This only stores the references and does not invalidate, so the new frame shows on the
        // next draw pass.
        mFocusDrawer = focusDrawer;
        mFocusItem = focusItem;
    }
}
