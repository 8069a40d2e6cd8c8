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
import android.view.ViewParent;
import android.widget.TextView;

import com.telvino.lib.uisdk.focus.FocusDrawListener;
import com.telvino.lib.uisdk.focus.FocusListener;

import androidx.annotation.ColorInt;

import app.focus.FocusItem;
import app.focus.FocusParams;
import app.focus.drawer.FocusDrawer;
import ui.layout.util.DimensionUtil;
import ui.layout.util.DrawableDefaults;

/**
 * A TextView with the same focus-frame and overlay drawing as FocusFrameLayout. It has no
 * children, so canInside and hasChildOverlappingRendering are always false.
 */
public class FocusTextView extends TextView implements FocusListener, FocusDrawListener {

    public static final boolean DBG = false;

    public final String TAG = this.getClass().getSimpleName();

    public FocusDrawer mFocusDrawer;
    public FocusItem mFocusItem;


    public Paint mPaint;
    public int mOverlayColor = 0;
    public FocusParams mFocusParams = null;
    /**
     * Unlike the layouts, the focus padding starts non-empty. setFocusPadding(int...) edits this
     * same Rect in place.
     */
    public Rect mFocusPadding = new Rect(59, 99, 59, 99);
    public int mRoundedCornerRadius;
    public boolean mDrawFocusAboveContent = true;

    public FocusTextView(Context context) {
        super(context);
        init();
    }

    public FocusTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FocusTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }


    private void drawFrame(Canvas canvas) {

        if (mFocusDrawer != null && mFocusItem != null) {

            mFocusDrawer.drawItem(canvas, mFocusItem);
        }
    }

    /**
     * This uses the same overlay rules as the layouts: colour 0 skips drawing, and a present item
     * makes mFocusDrawer draw the overlay, so the drawer must not be null then.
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
        // Makes sure onDraw runs, so the frame below content is drawn.
        setWillNotDraw(false);
        mPaint = new Paint();


    }


    @Override
    public boolean canInside() {
        return false;
    }

    @Override
    public void dispatchDraw(Canvas canvas) {

        // For a plain View this runs after onDraw, so the frame and overlay cover the image.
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


    @Override
    public FocusParams getFocusParams() {
        return mFocusParams;
    }

    @Override
    public Rect getItemRect() {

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

        return false;
    }

    @Override
    public boolean isScrolling() {

        // Defers to the nearest FocusListener ancestor and stops with false at a
        // FocusManagerLayout or at the root.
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
        if (!mDrawFocusAboveContent) {
            drawFrame(canvas);
        }
        super.onDraw(canvas);
    }

    @Override
    public void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // Tells the nearest FocusListener parent to redraw when it reorders children, so this view
        // is brought to the front on focus.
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

            if (parent != null) {
                // step2: invalidate his view
                if (parent instanceof FocusDrawListener && ((FocusDrawListener) parent).hasChildOverlappingRendering()) {

                    ((View) parent).invalidate();

                }
            }

        }

    }

    public void onDrawFadeInAnimation(int startAlpha, int alpha) {
    }

    public void onDrawFadeOutAnimation(int startAlpha, int alpha) {
    }

    @Override
    public void postDrawerAndItem(FocusDrawer drawer, FocusItem item) {
        this.mFocusDrawer = drawer;
        this.mFocusItem = item;

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * A null background is replaced by the shared default drawable, so this view always has some
     * background.
     */
    @Override
    public void setBackground(Drawable background) {

        if (background == null) {
            background = DrawableDefaults.getDefaultDrawable();
        }
        super.setBackground(background);
    }

    @Override
    public void setBackgroundDrawable(Drawable background) {
        if (background == null) {
            background = DrawableDefaults.getDefaultDrawable();
        }
        super.setBackgroundDrawable(background);
    }

    public void setDrawFocusAboveContent(boolean drawFocusAboveContent) {
        this.mDrawFocusAboveContent = drawFocusAboveContent;
    }

    public void setFocusPadding(int left, int top, int right, int bottom) {
        mFocusPadding.left = left;
        mFocusPadding.top = top;
        mFocusPadding.right = right;
        mFocusPadding.bottom = bottom;
    }

    /**
     * Stores the caller's Rect by reference rather than copying it.
     */
    public void setFocusPadding(Rect rect) {
        this.mFocusPadding = rect;
    }

    public void setFocusParams(FocusParams params) {
        mFocusParams = params;
    }

    @Override
    public void setFocusable(boolean focusable) {
        super.setFocusable(focusable);
        setFocusableInTouchMode(focusable);
    }

    public void setOverlayColor(@ColorInt int overlayColor) {
        this.mOverlayColor = overlayColor;
    }

    /**
     * Non-positive radii are ignored, so the last positive radius is kept.
     */
    public void setOverlayRoundedConnerRadius(int conner) {
        if (conner > 0) {
            this.mRoundedCornerRadius = conner;
        }
    }

}
