/*
 * Text button that reports how far the focus framework may preview from it in each direction. The
 * top is limited to 400 screen-scaled design units, and every other direction is unbounded
 * (Integer.MAX_VALUE).
 */
package com.app.ucenter.memberCenter.view.item;

import android.content.Context;
import android.util.AttributeSet;

import com.telvino.lib.uisdk.focus.IItemFocusPositionListener;
import com.telvino.lib.uisdk.widget.FocusTextView;

import ui.layout.util.DimensionUtil;

public class MemberLoginOutButton extends FocusTextView implements IItemFocusPositionListener {

    public MemberLoginOutButton(Context context) {
        super(context);
    }

    public MemberLoginOutButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MemberLoginOutButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getPreviewRightLength() {
        return Integer.MAX_VALUE;
    }

    @Override
    public int getPreviewLeftLength() {
        return Integer.MAX_VALUE;
    }

    @Override
    public int getPreviewTopLength() {
        // Only the upward length is finite. It goes through designToScreen, so it scales with the
        // screen like the layout does.
        return DimensionUtil.designToScreen(400);
    }

    @Override
    public int getPreviewBottomLength() {
        return Integer.MAX_VALUE;
    }
}
