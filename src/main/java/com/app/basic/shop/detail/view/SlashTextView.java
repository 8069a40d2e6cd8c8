package com.app.basic.shop.detail.view;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.telvino.lib.uisdk.widget.FocusTextView;

/**
 * A price that no longer holds: its text is struck through (the goods' original price beside
 * its sale price).
 */
public class SlashTextView extends FocusTextView {

    public SlashTextView(Context context) {
        super(context);
        init();
    }

    public SlashTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SlashTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setPaintFlags(getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
    }
}
