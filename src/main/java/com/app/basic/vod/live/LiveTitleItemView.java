/*
 * A focus-aware layout holding a single white title text view, created in every constructor so
 * setTitle can be called as soon as the view exists.
 */
package com.app.basic.vod.live;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;

import ui.layout.util.DimensionUtil;

public class LiveTitleItemView extends FocusRelativeLayout {
    public LiveTitleItemView(Context context) {
        super(context);
        initView(context);
    }

    public LiveTitleItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LiveTitleItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public FocusTextView mTitleView;

    private void initView(Context context) {
        mTitleView = new FocusTextView(context);
        // size is given in pixels
        mTitleView.setTextSize(0, DimensionUtil.designToScreen(48));
        mTitleView.setTextColor(Color.WHITE);
        // Without font padding the text box hugs the glyphs, so the wrap-content height follows
        // the 48-unit text size.
        mTitleView.setIncludeFontPadding(false);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(mTitleView, layoutParams);
    }

    /**
     * Replaces the text; the view wraps its content, so its size follows the title length.
     */
    public void setTitle(String title) {
        mTitleView.setText(title);
    }
}
