/*
 * Base focusable card: the outer layout holds one FocusDrawRelativeLayout that draws the focus
 * border and shadow, and subclasses add their content into it. The constructor wires that inner
 * layout through four overridable getters: focus padding, focus parameters, shadow drawable and
 * shadow insets. Subclasses reshape the frame by overriding them. getConverter supplies a
 * converter for poster images, defaulting to a shared PosterConverter.
 */
package com.lib.baseView.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.telvino.lib.uisdk.focus.IItemFocusPositionListener;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.lib.baseView.rowview.imageloader.IConverter;
import com.lib.baseView.rowview.templete.poster.base.IConverterPosterView;
import com.quadarix.app.library.R;

import poster.image.PosterConverter;
import app.util.view.ViewIdGenerator;
import app.context2.ResManager;
import app.focus.FocusDrawable;
import app.focus.FocusParams;
import ui.layout.util.DimensionUtil;

public class BaseRecView extends FocusRelativeLayout implements IItemFocusPositionListener, IConverterPosterView {
    public IConverter mConverter;
    /**
     * The focusable child that draws the frame. Subclass content goes inside it, and its generated
     * id lets siblings be positioned relative to it.
     */
    public FocusDrawRelativeLayout mFocusLayoutView;

    //焦点
    public int focusPaddingLeft = 48;
    public int focusPaddingTop = 16;
    public int focusPaddingRight = 48;
    public int focusPaddingBottom = 90;

    //阴影
    public int shadowLeft = DimensionUtil.designToScreen(12);
    public int shadowTop = DimensionUtil.designToScreen(4);
    public int shadowRight = DimensionUtil.designToScreen(12);
    public int shadowBottom = DimensionUtil.designToScreen(20);

    public boolean mIsFocused;

    //是否已初始化
    public boolean mIsInited = false;

    public BaseRecView(Context context) {
        super(context);
        init(context);
    }

    public BaseRecView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BaseRecView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Runs from every constructor, after this class's field initializers but before any
     * subclass's. Overrides of the getters called here therefore see subclass fields still at 0 or
     * null.
     */
    private void init(Context context) {
        // Clipping is off so children such as the scaled focus layout may draw past this view's
        // bounds.
        this.setClipChildren(false);
        this.setClipToPadding(false);

        mFocusLayoutView = new FocusDrawRelativeLayout(context);
        mFocusLayoutView.setShakable(true);
        mFocusLayoutView.setFocusable(true);
        mFocusLayoutView.setClipChildren(false);
        mFocusLayoutView.setId(ViewIdGenerator.generateId());
        // The padding and shadow rects are built from the fields once, here. Changing the fields
        // later does not reach the inner layout.
        mFocusLayoutView.setFocusPadding(getRecPaddingRect());
        mFocusLayoutView.setFocusParams(getRecFocusParams());
        mFocusLayoutView.setShadow(getShadowDrawable(), getShadowPaddingRect());

        LayoutParams recParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        this.addView(mFocusLayoutView, recParams);

    }

    public FocusParams getRecFocusParams() {
        Drawable highDrawable = ResManager.getInstance().getDrawable(R.drawable.common_normal_focused);
        FocusDrawable drawable = new FocusDrawable(highDrawable);
        // Default focus parameters, which subclasses may replace by overriding this method; the
        // border drawable is the common focused resource.
        FocusParams param = new FocusParams(1.1f, 1.1f, 0, 1.0f, 0, -10f, 12, 200);
        param.setDrawable(drawable);
        return param;
    }

    public Rect getRecPaddingRect() {
        return new Rect(focusPaddingLeft, focusPaddingTop, focusPaddingRight, focusPaddingBottom);
    }

    //获取阴影背景，默认普通background
    public Drawable getShadowDrawable() {
        return ResManager.getInstance().getDrawable(R.drawable.common_normal_shadow);
    }

    //获取边框
    public Rect getShadowPaddingRect() {
        return new Rect(shadowLeft, shadowTop, shadowRight, shadowBottom);
    }

    @Override
    public int getPreviewLeftLength() {
        return Integer.MAX_VALUE;
    }

    @Override
    public int getPreviewTopLength() {
        return Integer.MAX_VALUE;
    }

    @Override
    public int getPreviewRightLength() {
        return Integer.MAX_VALUE;
    }

    @Override
    public int getPreviewBottomLength() {
        return Integer.MAX_VALUE;
    }

    @Override
    public void setConverter(IConverter converter) {
        mConverter = converter;
    }

    @Override
    public IConverter getConverter() {
        if (mConverter == null) {
            return PosterConverter.getInstance();
        }
        return mConverter;
    }
}
