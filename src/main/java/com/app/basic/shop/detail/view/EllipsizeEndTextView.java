package com.app.basic.shop.detail.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.telvino.lib.uisdk.widget.FocusTextView;

/**
 * A text of several lines that ends with an ellipsis where it runs past its last line (the goods'
 * description and the order dialogs' texts, whose line count their callers set).
 */
public class EllipsizeEndTextView extends FocusTextView {

    public EllipsizeEndTextView(Context context) {
        super(context);
        init();
    }

    public EllipsizeEndTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EllipsizeEndTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setEllipsize(TextUtils.TruncateAt.END);
    }
}
