/*
 * A focusable benefit tile that inflates its own layout and sets up its shadow and focus drawing
 * once, at construction. It uses a common shadow with scaled insets, a 1.1 focus parameter pair
 * with a focused-frame drawable, rounded overlay corners and a raw-pixel focus padding. It has no
 * data binding of its own, and it overrides canInside to return true, as the card tile views do.
 */
package com.app.ucenter.memberCenter.view.item;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.lib.baseView.widget.FocusDrawRelativeLayout;
import com.quadarix.app.library.R;

import app.context2.ResManager;
import app.focus.FocusDrawable;
import app.focus.FocusParams;
import ui.layout.util.DimensionUtil;

/**
 * Description:  会员中心的权益项
 */

public class MemberBenefitsItemView extends FocusDrawRelativeLayout {
    /**
     * Raw pixel insets for the focus frame, unscaled unlike the shadow insets; the same values are
     * used by the card item views.
     */
    public int focusPaddingLeft = 48;
    public int focusPaddingTop = 17;
    public int focusPaddingRight = 48;
    public int focusPaddingBottom = 91;

    public MemberBenefitsItemView(Context context) {
        super(context);
        initView();
    }

    public MemberBenefitsItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MemberBenefitsItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Each constructor calls this after super, so every creation path gets the same inflation and
     * focus setup; inflating with attachToRoot true puts the layout's children directly under this
     * view.
     */
    private void initView() {
        setClipChildren(false);
        ResManager.getInstance().inflate(R.layout.view_member_center_benefits_item_view, this, true);
        setFocusable(true);
        setShadow(ResManager.getInstance().getDrawable(R.drawable.common_normal_shadow),
                new Rect(DimensionUtil.designToScreen(12), DimensionUtil.designToScreen(4),
                        DimensionUtil.designToScreen(12), DimensionUtil.designToScreen(20)));
        // The focus drawable is attached to these params before setFocusParams hands them to the
        // base layout.
        FocusParams focusParams = new FocusParams(1.1f, 1.1f, 0f, 1f);
        focusParams.setDrawable(new FocusDrawable(ResManager.getInstance().getDrawable(R.drawable.common_normal_focused)));
        // Rounds the focus overlay corners to match the 8-unit scaled corner radius used by the
        // card images.
        setOverlayRoundedConnerRadius(DimensionUtil.designToScreen(8));
        // The rect is built from the public fields at the moment initView runs, so changing those
        // fields afterwards does not change the padding already set.
        setFocusPadding(new Rect(focusPaddingLeft, focusPaddingTop,
                focusPaddingRight, focusPaddingBottom));
        setFocusParams(focusParams);

    }

    @Override
    public boolean canInside() {
        return true;
    }

}
