/*
 * A focusable relative layout that adds no behaviour of its own: each of its three constructors
 * hands its arguments straight to FocusRelativeLayout, so it works only as a named container in
 * layouts.
 */
package com.app.basic.shop.detail.view;

import android.content.Context;
import android.util.AttributeSet;

import com.telvino.lib.uisdk.widget.FocusRelativeLayout;

public class GoodsAbovePartView extends FocusRelativeLayout {

    public GoodsAbovePartView(Context context) {
        super(context);
    }

    public GoodsAbovePartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GoodsAbovePartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}
