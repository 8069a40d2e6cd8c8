/*
 * Defines a text label based on FocusTextView whose three constructors all finish with the same
 * setup, so labels built in code or inflated from layout get identical styling.
 */
package com.hm.playsdk.viewModule.baseview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

import com.telvino.lib.uisdk.widget.FocusTextView;

import ui.layout.util.DimensionUtil;

/**
 * Play使用得自定义的TextView
 */
public class PlayTextView extends FocusTextView {

    public PlayTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Runs after the super constructor, so these settings replace any focusable, gravity,
        // single-line or padding values given through attrs or defStyle.
        initView();
    }

    public PlayTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PlayTextView(Context context) {
        super(context);
        initView();
    }

    /**
     * Never focusable, centred on one line without extra font padding so short labels fit tight
     * rows.
     */
    private void initView() {
        setFocusable(false);
        setGravity(Gravity.CENTER);
        setSingleLine();
        setIncludeFontPadding(false);

        // 设置Padding
        setPadding(DimensionUtil.designToScreen(14), DimensionUtil.designToScreen(1), DimensionUtil.designToScreen(14), 0);
    }

}
