/*
 * A focusable button that shows one centered text label and paints a background drawable after its
 * children, stretched past its edges by the focus padding. init builds the label, then
 * initFocusParam installs the focus scaling and the focus drawable. onFocusChanged makes the label
 * bold in a highlight color while focused. When focus leaves, it restores mTextColor.
 */
package com.hm.playsdk.viewModule.baseview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.view.Gravity;
import android.widget.RelativeLayout;

import com.telvino.lib.uisdk.widget.FocusTextView;
import com.hm.playsdk.resource.PlayResColor;
import com.quadarix.app.library.R;

import play.ui.PlayViewHelper;
import app.context2.ResManager;
import app.focus.FocusDrawable;
import app.focus.FocusParams;
import ui.layout.util.DimensionUtil;

/**
 * 带焦点的文本按钮
 */
public class PlayFocusButton extends AbstractPlayRelativeLayout {
    public FocusTextView mContentView;
    public Drawable mShadowDrawable;
    /**
     * Unfocused label color. It is applied at creation and replaced by setTextColor, and
     * onFocusChanged restores it when focus is lost.
     */
    public int mTextColor = PlayResColor.white_80;

    public PlayFocusButton(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        this.setDrawFocusAboveContent(false);
        this.setClipChildren(false);
        this.setFocusable(true);
        this.setLayoutParams(new RelativeLayout.LayoutParams(DimensionUtil.designToScreen(360), DimensionUtil.designToScreen(90)));

        mContentView = PlayViewHelper.createTextView(context, mTextColor, "", DimensionUtil.designToScreen(36));
        // The label stays unfocusable, so key focus and the focus scaling land on this layout
        // rather than on the text.
        mContentView.setFocusable(false);
        mContentView.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        params.topMargin = DimensionUtil.designToScreen(4);
        this.addView(mContentView, params);

        initFocusParam();
    }

    private void initFocusParam() {
        // 设置焦点放大参数
        mFocusParams = new FocusParams(1.1f, 1.1f, 0, 1.0f, 15, 0);
        mFocusParams
                .setDrawable(new FocusDrawable(ResManager.getInstance().getDrawable(R.drawable.def_btn_focused_bg)));
        setFocusParams(mFocusParams);
        // dispatchDraw runs the padding rect through designToScreen, so these paddings are read as
        // design units.
        setFocusPadding(16, 6, 16, 36);
        mShadowDrawable = ResManager.getInstance().getDrawable(R.drawable.playing_custom_button_btn_normal);
    }

    /**
     * Uses fake bold on the label's paint rather than swapping the typeface. If the paint is null,
     * the weight is left unchanged.
     */
    private void setBoldText(boolean setBold) {
        TextPaint textPaint = mContentView.getPaint();
        if (textPaint != null) {
            if (setBold) {
                textPaint.setFakeBoldText(true);
            } else {
                textPaint.setFakeBoldText(false);
            }
        }
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // The drawable is drawn after super.dispatchDraw, so it is painted over the children. The
        // bounds are rebuilt on every frame from the current size and padding.
        super.dispatchDraw(canvas);
        Rect rect = new Rect();
        // Each edge is pushed outward by its padding. Example: a left padding of 16 design units
        // puts the left edge at -designToScreen(16).
        rect.left = 0 - DimensionUtil.designToScreen(this.getPaddingRect().left);
        rect.right = this.getWidth() + DimensionUtil.designToScreen(this.getPaddingRect().right);
        rect.top = 0 - DimensionUtil.designToScreen(this.getPaddingRect().top);
        rect.bottom = this.getHeight() + DimensionUtil.designToScreen(this.getPaddingRect().bottom);
        mShadowDrawable.setBounds(rect);
        mShadowDrawable.draw(canvas);
    }

    @Override
    public void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if (gainFocus) {
            setBoldText(true);
            // If setTextColor is called while the button is focused, it replaces this highlight
            // color at once, until the next focus change.
            mContentView.setTextColor(PlayResColor.playing_btn_bg);
        } else {
            mContentView.setTextColor(mTextColor);
            setBoldText(false);
        }
    }

    public void setText(String text) {
        mContentView.setText(text);
    }

    public void setTextColor(int textColor) {
        mTextColor = textColor;
        mContentView.setTextColor(mTextColor);
    }

}
