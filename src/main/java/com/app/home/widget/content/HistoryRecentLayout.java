/*
 * A poster view whose focus setup only turns off focus and clipping on the container. Highlighting
 * is disabled and no poster image view is added.
 */
package com.app.home.widget.content;

import android.content.Context;
import android.util.AttributeSet;

import com.lib.baseView.rowview.templete.poster.base.PosterView;

public class HistoryRecentLayout extends PosterView {

    public HistoryRecentLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    public HistoryRecentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public HistoryRecentLayout(Context context) {
        super(context);
    }
    @Override
    public void initFocus() {
        setClipChildren(false);
        setFocusable(false);
        setClipToPadding(false);
    }

    @Override
    public boolean isHighLightAble() {
        return false;
    }

    @Override
    public void addPostImgView() {
    }
}
