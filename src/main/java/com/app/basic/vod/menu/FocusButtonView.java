/*
 * A focusable button that paints a normal background drawable behind its children while unfocused,
 * and hands focus drawing to the focus-layout base class otherwise. The title is a text view
 * inflated from a layout. onFocusChanged records focus in mIsFocused and recolours the title.
 * dispatchDraw reads that flag on each draw to decide whether to paint the normal drawable before
 * super draws the children.
 */
package com.app.basic.vod.menu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.quadarix.app.library.R;

import app.context2.ResManager;
import app.focus.FocusDrawable;
import app.focus.FocusParams;
import ui.layout.util.DimensionUtil;

public class FocusButtonView extends FocusRelativeLayout {
    public boolean mIsFocused;
    /**
     * Padding around the view for the focus drawable, handed to setFocusPadding during initView.
     */
    public Rect mFocusPaddingRect = new Rect(16, 6, 16, 36);
    public FocusTextView mTitleView;
    public Drawable mShadowDrawable;
    /**
     * Reused on every unfocused draw so no Rect is allocated per frame.
     */
    public Rect mBackgroundRect = new Rect();

    public FocusButtonView(Context context) {
        super(context);
        initView();
    }

    public FocusButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public FocusButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        setFocusable(true);
        // Children and padding are not clipped, so the focus drawable and the normal background,
        // which extend past the view's bounds, stay visible.
        setClipChildren(false);
        setClipToPadding(false);
        setBackgroundColor(Color.parseColor("#16ffffff"));

        // Inflates the button content directly into this layout; it must run before the
        // findViewById below.
        ResManager.getInstance().inflate(R.layout.vod_focus_button_view, this, true);

        mTitleView = (FocusTextView) findViewById(R.id.vod_focus_button_title);

        FocusDrawable focusDrable = new FocusDrawable(ResManager.getInstance().getDrawable(R.drawable.def_btn_focused_bg));
        setFocusable(true);
        setDrawFocusAboveContent(false);
        mFocusParams = new FocusParams(1.1f, 1.1f, 0, 1f);
        mFocusParams.setDrawable(focusDrable);
        setFocusParams(mFocusParams);
        setFocusPadding(mFocusPaddingRect);

        mShadowDrawable = ResManager.getInstance().getDrawable(R.drawable.def_btn_normal_bg);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // The normal background is drawn only while the focus drawable is not shown
        if (!mIsFocused) {
            // The bounds grow outward past the view on each side by getPaddingRect, converted with
            // DimensionUtil.designToScreen; e.g. if getPaddingRect().left is 16, left becomes
            // -designToScreen(16).
            mBackgroundRect.left = 0 - DimensionUtil.designToScreen(getPaddingRect().left);
            mBackgroundRect.right = getWidth() + DimensionUtil.designToScreen(getPaddingRect().right);
            mBackgroundRect.top = 0 - DimensionUtil.designToScreen(getPaddingRect().top);
            mBackgroundRect.bottom = getHeight() + DimensionUtil.designToScreen(getPaddingRect().bottom);

            mShadowDrawable.setBounds(mBackgroundRect);
            mShadowDrawable.draw(canvas);
        }

        // Runs after the background so the children paint on top of it.
        super.dispatchDraw(canvas);

    }

    @Override
    public void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);

        // dispatchDraw reads this flag to skip or paint the normal background.
        mIsFocused = gainFocus;
        if (gainFocus) {
            // Focused titles are opaque white; unfocused ones use the same white with 0x99 alpha.
            mTitleView.setTextColor(Color.parseColor("#ffffff"));
        } else {
            mTitleView.setTextColor(Color.parseColor("#99ffffff"));
        }
    }

    public void setTitle(String title) {
        mTitleView.setText(title);
    }
}
