/*
 * Draws a menu button as a scrolling title over a shadow drawable that is painted before the
 * children, with a scaled focus background. Focus changes switch the title between scrolling text
 * in the white color and static text in the white_60 color.
 */
package com.app.kids.collect.view.menu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.ScrollingTextView;
import com.quadarix.app.library.R;

import app.focus.FocusDrawable;
import app.focus.FocusParams;
import ui.layout.util.DimensionUtil;
import app.context2.ResManager;

public class KidsMenuButtonView extends FocusRelativeLayout {

    public ScrollingTextView mTagTitle;
    // 阴影
    public Drawable mShadowDrawable;
    public Rect mShadowPaddingRect;
    public Rect mShadowRect = new Rect();

    public KidsMenuButtonView(Context context) {
        super(context);
        init();
    }

    private void init() {
        setClipChildren(false);
        ResManager.getInstance().inflate(R.layout.view_kids_menu_item, this, true);
        mTagTitle = (ScrollingTextView) findViewById(R.id.kids_menu_tem_title);
        initFocusParam();
    }

    /**
     * mFocusParams is the field inherited from FocusRelativeLayout, since this class declares no
     * such field. The shadow padding is converted from design units to screen pixels and is only
     * applied later, in dispatchDraw.
     */
    private void initFocusParam() {
        setFocusable(true);
        setDrawFocusAboveContent(false);
        mFocusParams = new FocusParams(1.1f, 1.1f, 0f, 1f);
        FocusDrawable mFocusBgDrawable = new FocusDrawable(ResManager.getInstance().getDrawable(R.drawable.def_btn_focused_bg));
        mFocusParams.setDrawable(mFocusBgDrawable);
        setFocusParams(mFocusParams);

        setFocusPadding(16, 5, 16, 36);

        // 加载阴影
        mShadowPaddingRect = new Rect(DimensionUtil.designToScreen(16), DimensionUtil.designToScreen(6), DimensionUtil.designToScreen(16), DimensionUtil.designToScreen(36));
        mShadowDrawable= ResManager.getInstance().getDrawable(R.drawable.def_btn_normal_bg);
    }

    /**
     * Sizes the reused mShadowRect to the view bounds grown by mShadowPaddingRect on each side. It
     * draws the shadow first and then the children over it. For example, a 200×60 view with
     * padding 16/6/16/36 px gives bounds (−16, −6, 216, 96).
     */
    @Override
    public void dispatchDraw(Canvas canvas) {
        // 绘制阴影
        mShadowRect.left = 0 - mShadowPaddingRect.left;
        mShadowRect.right = getWidth() + mShadowPaddingRect.right;
        mShadowRect.top = 0 - mShadowPaddingRect.top;
        mShadowRect.bottom = getHeight() + mShadowPaddingRect.bottom;
        mShadowDrawable.setBounds(mShadowRect);
        mShadowDrawable.draw(canvas);

        super.dispatchDraw(canvas);
    }

    /**
     * The superclass call runs first, so its focus handling happens before the title changes.
     * Losing focus also sets the selected state to true.
     */
    @Override
    public void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if (gainFocus) {
            mTagTitle.start();
            mTagTitle.setTextColor(ResManager.getInstance().getColor(R.color.white));
        } else {
            mTagTitle.finish();
            mTagTitle.setTextColor(ResManager.getInstance().getColor(R.color.white_60));
            setSelected(true);
        }
    }

    public void setData(String title) {
        mTagTitle.setText(title);
    }

    /**
     * These constructors also run init, so the setup is the same whichever constructor creates the
     * view.
     */
    public KidsMenuButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public KidsMenuButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
}
