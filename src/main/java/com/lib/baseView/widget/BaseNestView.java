/*
 * Focusable poster frame that stacks a base image, a shadow/border image and two overlay images
 * that grow past the frame while focus animates in. initView, run once, adds the four children.
 * onFocusChanged swaps the border drawable and moves the pivots of the border and overlay views,
 * and the fade callbacks scale the overlays from 1.0 toward mNestScale and mNestScaleSec. initView
 * must run before any focus event or fade callback, since those paths dereference its views.
 * getConverter supplies the caller's converter or a shared PosterConverter.
 */
package com.lib.baseView.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.telvino.lib.uisdk.focus.FocusListener;
import com.telvino.lib.uisdk.focus.IItemFocusPositionListener;
import com.telvino.lib.uisdk.widget.FocusFrameLayout;
import com.telvino.lib.uisdk.widget.iview.IShakeView;
import com.lib.baseView.rowview.imageloader.IConverter;
import com.lib.baseView.rowview.templete.poster.base.IConverterPosterView;
import com.lib.view.widget.NetFocusImageView;
import com.quadarix.app.library.R;

import poster.image.PosterConverter;
import app.context2.ResManager;
import app.focus.FocusParams;
import ui.layout.util.DimensionUtil;
import ui.layout.util.ShakeUtil;

/**
 * 支持多层框体 聚焦，选中焦点
 */
public class BaseNestView extends FocusFrameLayout implements IItemFocusPositionListener, IConverterPosterView {
    public IConverter mConverter;
    // 原始图片
    public NetFocusImageView mImgView;
    // 表示 图片的 外阴影
    public NetShadowFocusImageView mFocusView;
    // 选中时，嵌套的图片
    public NetFocusImageView mNestView;
    // 选中时，嵌套的第二张图
    public NetFocusImageView mNestViewSec;


    // 图片阴影,也是外层边框 距离
    public int shadowLeft = DimensionUtil.designToScreen(12);
    /**
     * Shadow insets are in screen pixels. getShadowPaddingRect turns them into the padding used
     * with the unfocused drawable.
     */
    public int shadowTop = DimensionUtil.designToScreen(4);
    public int shadowRight = DimensionUtil.designToScreen(12);
    public int shadowBottom = DimensionUtil.designToScreen(20);
    public Rect mShadowPaddingRect;

    public int focusPaddingLeft = 48;
    public int focusPaddingTop = 16;
    public int focusPaddingRight = 48;
    public int focusPaddingBottom = 90;
    /**
     * Pivot modes read by handleNest: 1 is the center shifted by the offset, 2 is bottom-left, 3
     * is bottom-right and 4 is bottom-center. Any other value leaves the pivot at top-left.
     */
    public int mFocusPivot = 1;
    public float mFocusOffsetY = -10f, mFocusOffsetX = 0;
    public float mFocusScaleXYDef = 1.0f;
    public float mFocusScaleXY = 1.15f;

    /**
     * Computed once at construction from the initial mFocusScaleXY: 1.15 + 0.07 = 1.22, and 1.20
     * for the second overlay. Later changes to mFocusScaleXY through setFocusParams do not update
     * them.
     */
    public float mNestScale = 0.07f + mFocusScaleXY;
    public float mNestScaleSec = mFocusScaleXY + 0.05f;

    public int mNestPivot = 1;
    public int mNestPivotSec = 1;

    public boolean mIsInited = false;

    public BaseNestView(Context context) {
        super(context);
        init();
    }

    public BaseNestView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BaseNestView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        this.setClipChildren(false);
        this.setFocusable(true);
        // Sets the focus parameters object held by the parent layout. The four-argument overload
        // below is different: it only stores values that this class reads.
        this.setFocusParams(new FocusParams(1.1f, 1.1f, 0, 1.0f, 0, 0, 12, 200));

    }

    /**
     * Copies the pivot into all three pivot fields. To give an overlay a different pivot, call
     * setNestPivot or setNestSecPivot afterwards.
     */
    public void setFocusParams(int pivot, float offsetX, float offsetY, float scaleXY) {
        mFocusPivot = pivot;
        mNestPivot = pivot;
        mNestPivotSec = pivot;
        mFocusOffsetY = offsetY;
        mFocusOffsetX = offsetX;
        mFocusScaleXY = scaleXY;
    }

    public void setNestPivot(int pivot) {
        mNestPivot = pivot;
    }

    public void setNestSecPivot(int pivot) {
        mNestPivotSec = pivot;
    }

    public View getFocusView() {
        return this;
    }

    @Override
    public boolean canInside() {
        return false;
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

    /**
     * @return 获取边框
     */
    public Rect getShadowPaddingRect() {
        // Builds a new Rect on each call and keeps the latest one in mShadowPaddingRect.
        mShadowPaddingRect = new Rect(shadowLeft, shadowTop, shadowRight, shadowBottom);
        return mShadowPaddingRect;
    }

    public void initView(Context context) {
        if (mIsInited) return;
        mIsInited = true;

        mImgView = new NetFocusImageView(context);
        mImgView.setScaleType(ImageView.ScaleType.FIT_XY);
        LayoutParams imgParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        this.addView(mImgView, imgParams);

        mFocusView = new NetShadowFocusImageView(context);
        mFocusView.setScaleType(ImageView.ScaleType.FIT_XY);
        // Starts with the unfocused drawable; onFocusChanged swaps between this one and the
        // focused one.
        mFocusView.setShadowDrawable(ResManager.getInstance().getDrawable(R.drawable.common_un_focus), getShadowPaddingRect());
        LayoutParams focusImgParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        this.addView(mFocusView, focusImgParams);

        mNestView = new NetFocusImageView(context);
        mNestView.setScaleType(ImageView.ScaleType.FIT_XY);
        FrameLayout.LayoutParams nestImgParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Bottom gravity only matters once setNestLayoutParams makes the overlay smaller than the
        // frame; it then stays anchored to the bottom edge.
        nestImgParams.gravity = (Gravity.BOTTOM);
        this.addView(mNestView, nestImgParams);

        mNestViewSec = new NetFocusImageView(context);
        mNestViewSec.setScaleType(ImageView.ScaleType.FIT_XY);
        FrameLayout.LayoutParams nestSecImgParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        this.addView(mNestViewSec, nestSecImgParams);

    }

    private void drawNestWithScale(float percent) {
        // Linear from 1.0 at percent 0 to the target scale at percent 1. With default values, at
        // 0.5 the first overlay scales to 1.11 and the second to 1.10.
        float nestPercent = 1.0f + (mNestScale - 1.0f) * percent;
        float nestPercentSec = 1.0f + (mNestScaleSec - 1.0f) * percent;
        mNestView.setScaleX(nestPercent);
        mNestView.setScaleY(nestPercent);
        mNestViewSec.setScaleX(nestPercentSec);
        mNestViewSec.setScaleY(nestPercentSec);
    }

    @Override
    public void onDrawFadeInAnimation(int currentTime, int fadeDuration) {
        super.onDrawFadeInAnimation(currentTime, fadeDuration);
        drawNestWithScale((float) currentTime / fadeDuration);
    }

    @Override
    public void onDrawFadeOutAnimation(int currentTime, int fadeDuration) {
        super.onDrawFadeOutAnimation(currentTime, fadeDuration);
        drawNestWithScale((float) currentTime / fadeDuration);
    }

    public boolean mIsFocused;

    @Override
    public void onFocusChanged(boolean isFocused, int direction, Rect rect) {
        super.onFocusChanged(isFocused, direction, rect);
        mIsFocused = isFocused;
        if (isFocused) {
            // The focused state uses the focused drawable with getPaddingRect instead of the
            // shadow insets.
            mFocusView.setShadowDrawable(ResManager.getInstance().getDrawable(R.drawable.common_normal_focused), getPaddingRect());
            handleNest(mFocusView, 1.1f, 1.1f, mFocusPivot);
            float relateScale = mFocusScaleXY - mFocusScaleXYDef;
            // With defaults, relateScale is 0.15, and nestRelateScale is 0.22 for the first
            // overlay and 0.20 for the second. Only the third argument feeds the offset division
            // in handleNest.
            float nestRelateScale = mNestScale - mFocusScaleXYDef;
            handleNest(mNestView, relateScale, nestRelateScale, mNestPivot);
            nestRelateScale = mNestScaleSec - mFocusScaleXYDef;
            handleNest(mNestViewSec, relateScale, nestRelateScale, mNestPivotSec);
        } else {
            mFocusView.setShadowDrawable(ResManager.getInstance().getDrawable(R.drawable.common_un_focus), getShadowPaddingRect());
        }

        // Shakes only on losing focus, and only when a subclass implements IShakeView.
        if (!isFocused && this instanceof IShakeView) {
            ShakeUtil.shake((IShakeView) this);
        }
    }

    private void handleNest(FocusListener listener, float relateScale, float nestAbsoluteScale, int mPivot) {
        // Offsets are divided by the scale argument. Example with mFocusOffsetY of -10: the border
        // view (1.1) gets about -9.09, and the first overlay (0.22) gets about -45.5, so in mode 1
        // its pivotY is half its height plus 45.5.
        float offsetX = mFocusOffsetX / nestAbsoluteScale;
        float offsetY = mFocusOffsetY / nestAbsoluteScale;
        float pivotX = 0, pivotY = 0;
        switch (mPivot) {
            case 1:// 以中心点缩放
                pivotX = listener.getItemRect().width() / 2.0f - offsetX;
                pivotY = listener.getItemRect().height() / 2.0f - offsetY;
                break;
            case 2:
                pivotY = listener.getItemRect().height();
                break;
            case 3:
                pivotX = listener.getItemRect().width();
                pivotY = listener.getItemRect().height();
                break;
            case 4:
                // Integer division, so an odd width rounds this pivot down by half a pixel.
                pivotX = listener.getItemRect().width() / 2;
                pivotY = listener.getItemRect().height();
                break;
        }
        ((View) listener).setPivotX(pivotX);
        ((View) listener).setPivotY(pivotY);
    }

    @Override
    public void setConverter(IConverter converter) {
        mConverter = converter;
    }

    @Override
    public IConverter getConverter() {
        // A null converter, whether set that way or never set, means the shared PosterConverter
        // instance.
        if (mConverter == null) {
            return PosterConverter.getInstance();
        }
        return mConverter;
    }

    public void setNestLayoutParams(int width, int height) {
        // Needs initView to have run first, since mNestView exists only after it. The cast holds
        // because initView gave the view FrameLayout params.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mNestView.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        mNestView.setLayoutParams(layoutParams);
    }
}
