/*
 * Builds a focusable button from an inflated layout with a scrolling title, and draws a padded
 * shadow drawable behind its children on every frame. All three constructors run init, which
 * inflates the layout and finds the title before the focus parameters are set, so setData works as
 * soon as construction returns. Focus changes switch the title between scrolling in the highlight
 * color and stopped in a dimmed white.
 */
package com.app.ucenter.messageCenter.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.app.ucenter.R;
import app.focus.FocusDrawable;
import app.focus.FocusParams;
import ui.layout.util.DimensionUtil;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.ScrollingTextView;
import app.context2.ResManager;

public class MenuButtonView extends FocusRelativeLayout {

    private Drawable mShadowDrawable;
    private ScrollingTextView mTagTitle;

    /**
     * One rect is reused for every draw, and dispatchDraw rewrites all four of its edges each
     * time.
     */
    private Rect mShadowRect = new Rect();

    /**
     * Holds how far the shadow reaches past each edge, in screen pixels.
     */
    private Rect mShadowPaddingRect;

    public MenuButtonView(Context context) {
        super(context);
        init();
    }

    public MenuButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MenuButtonView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public void setData(String text) {
        mTagTitle.setText(text);
    }

    private void init() {
        setClipChildren(false);
        // The layout is attached straight to this view, so the findViewById call below searches
        // these inflated children.
        ResManager.getInstance().inflate(R.layout.view_message_center_menu_button, this, true);

        mTagTitle = (ScrollingTextView) findViewById(R.id.message_center_menu_item_title);

        initFocusParam();

    }

    private void initFocusParam() {
        setFocusable(true);
        setDrawFocusAboveContent(false);
        // Focus enlarges the button by 10 percent in both axes.
        mFocusParams = new FocusParams(1.1f, 1.1f, 0, 1.0f);
        FocusDrawable mFocusDrawable = new FocusDrawable(ResManager.getInstance().getDrawable(R.drawable.def_btn_focused_bg));
        mFocusParams.setDrawable(mFocusDrawable);
        setFocusParams(mFocusParams);
        // These focus paddings are raw values, while the shadow padding below is scaled through
        // DimensionUtil, so the two use different units.
        setFocusPadding(16, 5, 16, 10 + 26);

        int left = DimensionUtil.designToScreen(16);
        int top = DimensionUtil.designToScreen(6);
        int right = DimensionUtil.designToScreen(16);
        int bottom = DimensionUtil.designToScreen(36);
        mShadowPaddingRect = new Rect(left, top, right, bottom);
        mShadowDrawable = ResManager.getInstance().getDrawable(R.drawable.def_btn_normal_bg);
    }

    /**
     * The shadow is drawn before the children and extends past the view bounds, which needs
     * clipChildren off on the view and on its parent.
     */
    public void dispatchDraw(Canvas canvas) {
        // With a left and right padding of 16 px and a width of 300, the shadow spans from -16 to
        // 316; negative values place it outside the view's own bounds.
        mShadowRect.left = 0 - mShadowPaddingRect.left;
        mShadowRect.right = getWidth() + mShadowPaddingRect.right;
        mShadowRect.top = 0 - mShadowPaddingRect.top;
        mShadowRect.bottom = getHeight() + mShadowPaddingRect.bottom;
        mShadowDrawable.setBounds(mShadowRect);
        mShadowDrawable.draw(canvas);

        // The children are drawn after the shadow, so they appear on top of it.
        super.dispatchDraw(canvas);
    }


    @Override
    public void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // The scroll state and the color change together, so the focused title both moves and
        // stands out.
        if (gainFocus) {
            mTagTitle.start();
            mTagTitle.setTextColor(ResManager.getInstance().getColor(com.app.ucenter.R.color.notif_color));
        } else {
            mTagTitle.finish();
            mTagTitle.setTextColor(ResManager.getInstance().getColor(com.app.ucenter.R.color.white_60));
            // After losing focus the button stays selected, which keeps the last-focused look.
            setSelected(true);
        }
    }
}
