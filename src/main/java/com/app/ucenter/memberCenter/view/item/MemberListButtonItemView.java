/*
 * Builds a focusable button item around one inflated title text view. The unfocused item gets a
 * shadow background; the focused item gets a 1.1x focus overlay with a rounded corner. setData
 * fills the title. The owner must call setTitleColor on focus changes, because this view never
 * calls it itself.
 */
package com.app.ucenter.memberCenter.view.item;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.telvino.lib.uisdk.widget.FocusTextView;
import com.lib.baseView.widget.FocusDrawRelativeLayout;
import com.quadarix.app.library.R;

import app.focus.FocusDrawable;
import app.focus.FocusParams;
import app.context2.ResManager;
import ui.layout.util.DimensionUtil;

/**
 * 功   能: 会员中心按钮列表项
 */

public class MemberListButtonItemView extends FocusDrawRelativeLayout {

    /**
     * Focus padding values run through DimensionUtil.designToScreen, so they scale with the
     * screen; the same padding also serves as the shadow inset.
     */
    public FocusTextView mTitle;
    public int focusPaddingLeft = DimensionUtil.designToScreen(17);
    public int focusPaddingTop = DimensionUtil.designToScreen(7);
    public int focusPaddingRight = DimensionUtil.designToScreen(17);
    public int focusPaddingBottom = DimensionUtil.designToScreen(36);

    public MemberListButtonItemView(Context context) {
        super(context);
        initView();
    }

    public MemberListButtonItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MemberListButtonItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Turning off child clipping lets content drawn by children go past their own bounds
        // instead of being cut off.
        setClipChildren(false);
        // The layout is attached to this view, so the findViewById on the next line only finds the
        // title after this inflate has run.
        ResManager.getInstance().inflate(R.layout.view_member_center_list_button_item_view, this, true);
        mTitle = (FocusTextView) findViewById(R.id.member_center_button_item_title);

        setFocusable(true);
        // The shadow inset is built from the screen-scaled focus padding fields declared above.
        Drawable shadowDrawable = ResManager.getInstance().getDrawable(R.drawable.def_btn_normal_bg);
        setShadow(shadowDrawable, new Rect(focusPaddingLeft, focusPaddingTop, focusPaddingRight, focusPaddingBottom));

        FocusParams params = new FocusParams(1.1f, 1.1f, 0, 1f);
        // The focused background is wrapped in a FocusDrawable and attached to the params; those
        // params only take effect when setFocusParams is called below.
        Drawable focusDrawable = ResManager.getInstance().getDrawable(R.drawable.def_btn_focused_bg);
        FocusDrawable focus = new FocusDrawable(focusDrawable);
        params.setDrawable(focus);
        setOverlayRoundedConnerRadius(DimensionUtil.designToScreen(8));
        setFocusPadding(new Rect(17, 7, 17, 36));
        setFocusParams(params);
        setDrawFocusAboveContent(false);
    }

    /**
     * 设置数据
     */
    public void setData(String name) {
        // A null or empty name leaves whatever title is already shown, rather than clearing it.
        if (TextUtils.isEmpty(name)) {
            return;
        }
        mTitle.setText(name);
    }

    public void setTitleColor(boolean hasfocus) {
        // The default is the unfocused style: the white_60 resource color with a normal typeface.
        // The focused branch swaps in a fixed dark color and a bold typeface.
        int color = ResManager.getInstance().getColor(R.color.white_60);
        if (hasfocus) {
            color = Color.parseColor("#1e2931");
            mTitle.setTypeface(Typeface.DEFAULT_BOLD);
        } else {
            mTitle.setTypeface(Typeface.DEFAULT);
        }
        // The color is applied after both branches, and invalidate forces a redraw so the new
        // color and weight show at once.
        mTitle.setTextColor(color);
        mTitle.invalidate();
    }

    @Override
    public boolean canInside() {
        return true;
    }

}
