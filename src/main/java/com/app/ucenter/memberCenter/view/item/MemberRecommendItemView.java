/*
 * Builds a focusable recommendation card. It inflates the card layout, paints a vertical fade into
 * a mask image, and gives a tag-background child its own shadow. The card itself gets a normal
 * shadow plus a 1.1x focus overlay. Every constructor runs the same initView.
 */
package com.app.ucenter.memberCenter.view.item;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import com.lib.baseView.widget.FocusDrawRelativeLayout;
import com.lib.view.widget.NetFocusImageView;
import com.quadarix.app.library.R;

import app.focus.FocusDrawable;
import app.focus.FocusParams;
import app.context2.ResManager;
import ui.layout.util.DimensionUtil;

/**
 * 功   能: 推荐项
 */

public class MemberRecommendItemView extends FocusDrawRelativeLayout {
    public NetFocusImageView mMaskView;
    public FocusDrawRelativeLayout mTagBgView;

    /**
     * These focus padding values are raw numbers and are not passed through designToScreen. The
     * shadow insets further down are scaled; these are used unchanged at setFocusPadding.
     */
    public int focusPaddingLeft = 48;
    public int focusPaddingTop = 16;
    public int focusPaddingRight = 48;
    public int focusPaddingBottom = 91;

    public MemberRecommendItemView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        setClipChildren(false);
        ResManager.getInstance().inflate(R.layout.view_member_center_recommend_item_view, this, true);
        mMaskView = (NetFocusImageView) findViewById(R.id.member_center_recommend_item_mask);
        // The gradient runs from fully transparent at the top to black at 0x99 alpha (about 60%
        // opacity) at the bottom, darkening the lower part of the card.
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{Color.parseColor("#00000000"), Color.parseColor("#99000000")});
        mMaskView.setImageDrawable(gradientDrawable);
        mTagBgView = (FocusDrawRelativeLayout) findViewById(R.id.member_center_recommend_tag_bg);
        // The tag background child also stops clipping its children, so its shadow can draw past
        // its bounds.
        mTagBgView.setClipChildren(false);
        // The tag shadow insets are 19, 12, 32 and 28 design units (left, top, right, bottom),
        // each scaled by designToScreen.
        mTagBgView.setShadow(ResManager.getInstance().getDrawable(R.drawable.member_center_tag_bg), new Rect(
                DimensionUtil.designToScreen(19), DimensionUtil.designToScreen(12), DimensionUtil.designToScreen(32), DimensionUtil.designToScreen(28)));
        setFocusable(true);

        setShadow(ResManager.getInstance().getDrawable(R.drawable.common_normal_shadow), new Rect(DimensionUtil.designToScreen(12),
                DimensionUtil.designToScreen(4),
                DimensionUtil.designToScreen(12),
                DimensionUtil.designToScreen(20)));

        FocusParams params = new FocusParams(1.1f, 1.1f, 0, 1f);
        Drawable focusDrawable = ResManager.getInstance().getDrawable(R.drawable.common_normal_focused);
        FocusDrawable focus = new FocusDrawable(focusDrawable);
        params.setDrawable(focus);
        // The focus padding Rect takes the raw field values in left, top, right, bottom order.
        setFocusPadding(new Rect(focusPaddingLeft, focusPaddingTop, focusPaddingRight, focusPaddingBottom));
        setFocusParams(params);

    }

    public MemberRecommendItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public MemberRecommendItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    @Override
    public boolean canInside() {
        return true;
    }

}
