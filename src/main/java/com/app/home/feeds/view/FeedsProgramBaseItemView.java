/*
 * A small non-focusable badge made of one centered, single-line text view built in code, with a
 * drawable drawn behind it through the base layout's shadow. Callers set its text, padding, color
 * and background after construction, as FeedsFullGuideView does for the score.
 */
package com.app.home.feeds.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.RelativeLayout;

import com.telvino.lib.uisdk.widget.FocusTextView;
import com.lib.baseView.widget.FocusDrawRelativeLayout;
import com.quadarix.app.library.R;

import app.context2.ResManager;
import ui.layout.util.DimensionUtil;

/**
 * Description : 节目基础信息条目
 */
public class FeedsProgramBaseItemView extends FocusDrawRelativeLayout {
    public FocusTextView mTextView;

    public FeedsProgramBaseItemView(Context context) {
        super(context);
        initView(context);
    }

    public FeedsProgramBaseItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public FeedsProgramBaseItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        setFocusable(false);
        setClipChildren(false);
        setClipToPadding(false);

        // Defaults are white text of 20 design units, no font padding and 14-unit side padding;
        // setTextPadding and setTextColor override them.
        mTextView = new FocusTextView(context);
        mTextView.setGravity(Gravity.CENTER);
        mTextView.setTextColor(ResManager.getInstance().getColor(R.color.white));
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionUtil.designToScreen(20));
        mTextView.setSingleLine(true);
        mTextView.setIncludeFontPadding(false);
        mTextView.setPadding(DimensionUtil.designToScreen(14), 0, DimensionUtil.designToScreen(14), 0);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Centered only vertically; the text view's width wraps its content.
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        addView(mTextView, params);
    }

    public void setBgImageDrawable(Drawable drawable) {
        // The drawable is passed as the shadow with zero insets on every side.
        setShadow(drawable, new Rect(0, 0, 0, 0));
    }

    public void setTextColor(int resId) {
        // Takes a color resource id, not a color value, and resolves it through ResManager.
        mTextView.setTextColor(ResManager.getInstance().getColor(resId));
    }

    public void setTextData(String text) {
        mTextView.setText(text);
    }

    public void setTextPadding(int pl, int pt, int pr, int pb) {
        mTextView.setPadding(pl, pt, pr, pb);
    }
}
