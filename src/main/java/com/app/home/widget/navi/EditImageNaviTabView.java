/*
 * A variant of the image tab that ignores selection. It shows the focus bitmap only while focused
 * and the unfocused bitmap otherwise. On every focus change it runs the base handling first, then
 * reapplies the status with selected forced to false.
 */
package com.app.home.widget.navi;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;

public class EditImageNaviTabView extends ImageNaviTabView {

    public EditImageNaviTabView(Context context) {
        super(context);
    }

    public EditImageNaviTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditImageNaviTabView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void applyStatus(boolean isFocus, boolean isSelect) {
        mFocused = isFocus;
        mSelected = isSelect;

        // isSelect is recorded but never changes the image. Only focus decides which bitmap is
        // shown.
        if (mFocused) {
            mTitleImageView.setImageBitmap(mFocusBitmap);
            changeImageSize(mFocusBitmap);
        } else {
            mTitleImageView.setImageBitmap(mUnFocusBitmap);
            changeImageSize(mUnFocusBitmap);
        }
    }

    @Override
    public void onFocusChanged(boolean gainFocus, int direction, Rect rect) {
        super.onFocusChanged(gainFocus, direction, rect);
        // Runs after the base call, so the image is refreshed with selected always false, whatever
        // the tab strip recorded.
        applyStatus(gainFocus, false);
    }
}
