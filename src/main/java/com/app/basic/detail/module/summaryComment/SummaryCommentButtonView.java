/*
 * Builds a text-only, focusable button entirely in code: a centred label drawn over a shadow that
 * is stretched beyond the view's bounds. initView creates the label and sets the focus border,
 * shadow and minimum size. setBtnText supplies the label text, and onFocusChanged switches it
 * between bold white and regular translucent white.
 */
package com.app.basic.detail.module.summaryComment;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.app.basic.R;
import app.focus.FocusDrawable;
import app.focus.FocusParams;
import ui.layout.util.DimensionUtil;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import app.context2.ResManager;

public class SummaryCommentButtonView extends FocusRelativeLayout {

    private FocusTextView mBtnText;
    private Drawable mShadowDrawable;

    private static final int DEFAULT_MINIMUM_WIDTH = DimensionUtil.designToScreen(182);
    private static final int DEFAULT_MINIMUM_HEIGHT = DimensionUtil.designToScreen(64);

    public SummaryCommentButtonView(Context context) {
        super(context);
        initView();
    }

    public SummaryCommentButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public SummaryCommentButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        setClipChildren(false);

        // The button sizes itself to its content, with the minimum width and height set at the end
        // of initView as a lower limit.
        ViewGroup.LayoutParams viewContainerLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setLayoutParams(viewContainerLayoutParams);

        RelativeLayout.LayoutParams btnTextParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        btnTextParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        mBtnText = new FocusTextView(getContext());
        mBtnText.setGravity(Gravity.CENTER);
        mBtnText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionUtil.designToScreen(28f));
        mBtnText.setTextColor(ResManager.getInstance().getColor(R.color.white_60));
        addView(mBtnText, btnTextParams);

        setFocusable(true);
        setDrawFocusAboveContent(false);
        // mFocusParams is not declared in this class, so this assigns a field inherited from the
        // superclass before it is passed to setFocusParams.
        mFocusParams = new FocusParams(1.1f, 1.1f, 0, 1);

        FocusDrawable borderFocusBg = new FocusDrawable(ResManager.getInstance().getDrawable(R.drawable.def_btn_focused_bg));
        mFocusParams.setDrawable(borderFocusBg);
        setFocusParams(mFocusParams);
        setFocusPadding(DimensionUtil.designToScreen(16), DimensionUtil.designToScreen(5), DimensionUtil.designToScreen(16), DimensionUtil.designToScreen(36));

        // Loaded once here and drawn again on every dispatchDraw.
        mShadowDrawable = ResManager.getInstance().getDrawable(R.drawable.def_btn_normal_bg);

        // A short label still yields a button of at least 182 by 64 design pixels.
        setMinimumWidth(DEFAULT_MINIMUM_WIDTH);
        setMinimumHeight(DEFAULT_MINIMUM_HEIGHT);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // The shadow is drawn first, then the content over it. Since the children do not clip, a
        // shadow that bleeds out is still drawn.
        // the shadow extends past the view bounds by the focus padding
        Rect frame = new Rect();
        // Example: with 16 pixels of padding on the left and right, a 182-wide view gets a shadow
        // running from -16 to 198.
        frame.left = 0 - getPaddingRect().left;
        frame.right = getWidth() + getPaddingRect().right;
        frame.top = 0 - getPaddingRect().top;
        frame.bottom = getHeight() + getPaddingRect().bottom;

        mShadowDrawable.setBounds(frame);
        mShadowDrawable.draw(canvas);

        super.dispatchDraw(canvas);
    }

    /**
     * Sets only the label; the button grows to fit longer text but never shrinks below its minimum
     * size.
     */
    public void setBtnText(String text) {
        mBtnText.setText(text);
    }

    @Override
    public void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);

        if (gainFocus) {
            mBtnText.setTextColor(ResManager.getInstance().getColor(R.color.white));
            mBtnText.setTypeface(null, Typeface.BOLD);
        } else {
            mBtnText.setTextColor(ResManager.getInstance().getColor(R.color.white_60));
            mBtnText.setTypeface(null, Typeface.NORMAL);
        }

    }
}
