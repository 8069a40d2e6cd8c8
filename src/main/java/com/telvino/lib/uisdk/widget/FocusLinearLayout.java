/*
 * A LinearLayout that paints a focus frame handed in through postDrawerAndItem, an optional color
 * overlay, and can draw its focused child above its siblings. In dispatchDraw the children are
 * painted, then the overlay, then the frame when mDrawFocusAboveContent is true. That puts the
 * frame over the overlay here, the reverse of the other focus views in this package. When the flag
 * is false, the frame is drawn in onDraw beneath the children. Unlike those views, it reports no
 * focus params, an empty padding rect and never scrolling, and does not repaint an ancestor when
 * it gains focus.
 */
package com.telvino.lib.uisdk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.widget.LinearLayout;

import com.telvino.lib.uisdk.focus.FocusDrawListener;
import com.telvino.lib.uisdk.focus.FocusListener;
import com.lib.service.ServiceManager;

import androidx.annotation.ColorInt;

import app.focus.FocusItem;
import app.focus.FocusParams;
import app.focus.drawer.FocusDrawer;
import ui.layout.util.DimensionUtil;
import ui.layout.util.DrawableDefaults;

public class FocusLinearLayout extends LinearLayout implements FocusListener, FocusDrawListener {

    public static final boolean DBG = false;

    public static final String TAG = "FocusLinearLayout";
    /**
     * When true, custom child drawing order is enabled so the focused child is drawn last.
     */
    public boolean mHasChildOverlappingRendering = false;
    /**
     * The frame is drawn only when both this and mFocusItem are set, and a set item routes the
     * overlay through the drawer.
     */
    public FocusDrawer mFocusDrawer;
    public FocusItem mFocusItem;
    /**
     * 0 disables the overlay.
     */
    public int mOverlayColor = 0;
    public Paint mPaint;
    public int mRoundedCornerRadius;
    /**
     * Chooses between drawing the frame in dispatchDraw over the children or in onDraw beneath
     * them.
     */
    public boolean mDrawFocusAboveContent = true;

    public FocusLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public FocusLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FocusLinearLayout(Context context) {
        super(context);
        init();
    }

    /**
     * Draws only after postDrawerAndItem supplied both a drawer and an item.
     */
    private void drawFrame(Canvas canvas) {
        if (mFocusDrawer != null && mFocusItem != null) {
            mFocusDrawer.drawItem(canvas, mFocusItem);
        }
    }

    /**
     * Fills the drawing rect with mOverlayColor. It paints directly, square or rounded, when there
     * is no focus item, and otherwise asks the drawer for a fade background. The canvas is saved
     * and restored around it.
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

    /**
     * 得到焦点view
     */
    private View getFocusedViewFromFocusManagerLayout() {

        // Climbs to the nearest FocusManagerLayout ancestor and returns its focused view, or null
        // when no such ancestor exists.
        ViewParent parent = this.getParent();

        while (parent != null && !(parent instanceof FocusManagerLayout)) {
            parent = parent.getParent();
        }

        if (parent instanceof FocusManagerLayout) {
            return ((FocusManagerLayout) parent).getFocusedView();
        } else // 返回null
        {
            return null;
        }
    }

    // 函数得到变量初始化

    private void init() {

        DimensionUtil.scalePadding(this);
        mPaint = new Paint();
        // Without this, a ViewGroup skips onDraw, where the beneath-children frame is drawn.
        setWillNotDraw(false);
    }

    @Override
    public boolean canInside() {
        return true;
    }

    @Override
    public void dispatchDraw(Canvas canvas) {

        // The overlay is drawn before the frame here, so the frame stays visible above the
        // overlay.
        super.dispatchDraw(canvas);
        drawOverlayIfNeeded(canvas);
        if (mDrawFocusAboveContent) {
            drawFrame(canvas);
        }
    }

    public void drawAfterFocus(Canvas canvas) {

    }

    public void drawBeforeFocus(Canvas canvas) {

    }

    public FocusParams getFocusParams() {
        // Always null; this layout supplies no focus params.
        return null;
    }

    /**
     * Moves the focused child to the last drawing slot and reverses the children after it. With 4
     * children and focus at 0, slots 0 to 3 return 3, 2, 1, 0. Earlier children keep their slots,
     * and each child is drawn once.
     */
    @Override
    public int getChildDrawingOrder(int childCount, int index) {

        boolean hasFocusChild = getFocusedChild() != null;
        if (!hasFocusChild) {
            return super.getChildDrawingOrder(childCount, index);
        } else {
            int focusIndex = indexOfChild(getFocusedChild());
            if (index >= focusIndex) {
                if (index < (childCount - 1)) {//为中间
                    index = (childCount - 1) + focusIndex - index;
                } else {//为最后一个了，只能返回此位置
                    index = focusIndex;
                }
            }

            // Logs on every slot of every draw pass while custom order is enabled.
            ServiceManager.getLogService().develop(TAG, "order is =>" + index);

            return index;
        }
    }

    public Rect getItemRect() {

        // getDrawingRect includes scroll offset, so this is the visible area in drawing
        // coordinates.
        Rect rect = new Rect();
        this.getDrawingRect(rect);
        return rect;
    }

    public int getOverlayColor() {
        return mOverlayColor;
    }

    public Rect getPaddingRect() {

        // A new empty Rect on each call, so this layout reports zero focus padding, and edits to
        // the returned object have no lasting effect.
        return new Rect();
    }

    @Override
    public boolean hasChildOverlappingRendering() {

        return mHasChildOverlappingRendering;
    }

    public boolean isHorizontalLayout() {

        return getOrientation() == HORIZONTAL;
    }

    @Override
    public boolean isScrolling() {
        // Always false, with no walk up to ancestors as the other focus views do.
        return false;
    }

    public boolean isVerticalLayout() {

        return getOrientation() == VERTICAL;

    }

    @Override
    public void onDraw(Canvas canvas) {

        // Runs before the children are drawn, so the frame drawn here sits underneath them.
        if (!mDrawFocusAboveContent) {
            drawFrame(canvas);
        }
        super.onDraw(canvas);
    }

    @Override
    public void onDrawFadeInAnimation(int startAlpha, int alpha) {


    }

    @Override
    public void onDrawFadeOutAnimation(int fromValue, int toValue) {

    }

    @Override
    public void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {

        // Only the default handling; gaining focus here does not invalidate any ancestor.
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);

    }

    @Override
    public void postDrawerAndItem(FocusDrawer drawer, FocusItem item) {

        // Stores both references without invalidating; the change shows on the next draw.
        this.mFocusDrawer = drawer;
        this.mFocusItem = item;
    }


    @Override
    public void setBackground(Drawable background) {

        // A null background is replaced with DrawableDefaults' default drawable.
        if (background == null) {
            background = DrawableDefaults.getDefaultDrawable();
        }
        super.setBackground(background);
    }

    @Override
    public void setBackgroundDrawable(Drawable background) {
        // Same null substitution for the older setter.
        if (background == null) {
            background = DrawableDefaults.getDefaultDrawable();
        }
        super.setBackgroundDrawable(background);
    }

    public void setDrawFocusAboveContent(boolean drawFocusAboveContent) {
        this.mDrawFocusAboveContent = drawFocusAboveContent;
    }

    @Override
    public void setFocusable(boolean focusable) {
        super.setFocusable(focusable);
        // Touch-mode focusability follows plain focusability.
        setFocusableInTouchMode(focusable);
    }

    public void setHasChildOverlappingRendering(boolean isChildOverlappingView) {

        // Android calls getChildDrawingOrder only while child drawing order is enabled, so this
        // switches the focused-child-on-top order on or off.
        this.mHasChildOverlappingRendering = isChildOverlappingView;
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
        // Only positive radii are stored; anything else keeps the previous value.
        if (conner > 0) {
            this.mRoundedCornerRadius = conner;
        }
    }

    @Override
    public LinearLayout.LayoutParams generateLayoutParams(AttributeSet attrs) {
        // The cast throws ClassCastException unless DimensionUtil.toScreenLayoutParams returns a
        // LinearLayout.LayoutParams.
        return (LinearLayout.LayoutParams) DimensionUtil.toScreenLayoutParams(super.generateLayoutParams(attrs));
    }

}
