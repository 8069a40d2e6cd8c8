/*
 * List view built on CorrectFocusListView whose three constructors all apply the same fixed scroll
 * and preview settings in initView.
 */
package com.app.sub.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.lib.view.widget.CorrectFocusListView;

public class SubVerticalListView extends CorrectFocusListView {
    public SubVerticalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SubVerticalListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public SubVerticalListView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        setScrollMode(1);
        // The top preview length is 0 while the bottom one is 48, a raw value not scaled by
        // DimensionUtil.
        setPreviewTopLength(0);
        setIgnoreEdge(true);
        setOffsetPreViewLength(true);
        setPreviewBottomLength(48);
        setDisableParentFocusSearch(true);
    }
}
