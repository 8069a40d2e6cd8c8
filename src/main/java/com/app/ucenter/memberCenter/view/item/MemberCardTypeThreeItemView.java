/*
 * A card tile for one member card item. Construction inflates the layout, sets up shadow and focus
 * drawing, and looks up the image, text and tag views. setData then fills them from a
 * MemberConfig.MemberCardItem. The background image URL is chosen by the passed focus flag. The
 * name and time text colour comes from the item's colour string, with a resource default when that
 * string is empty or cannot be parsed. The tag badge container is hidden when the item has no tag
 * text.
 */
package com.app.ucenter.memberCenter.view.item;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.telvino.lib.uisdk.widget.FocusTextView;
import com.lib.baseView.widget.FocusDrawRelativeLayout;
import com.lib.service.ServiceManager;
import com.lib.view.widget.NetFocusImageView;
import com.quadarix.app.library.R;

import app.base.loading.view.drawable.PlaceholderDrawable;
import plugin.config.member.MemberConfig;
import app.context2.ResManager;
import app.focus.FocusDrawable;
import app.focus.FocusParams;
import ui.layout.util.DimensionUtil;

/**
 * Description: 会员中心类型item
 */

public class MemberCardTypeThreeItemView extends FocusDrawRelativeLayout {
    /**
     * Log tag for color parse failures.
     */
    public static final String TAG = "MemberCardTypeThreeItemView";

    /**
     * Variant of the card tile whose name and time text color comes from the item's q field.
     */
    public NetFocusImageView mBgImageView;
    public FocusTextView mTextName;
    public FocusTextView mTextTime;
    public FocusTextView mTagTextView;

    /**
     * The container around the tag text; setData toggles the visibility of this view.
     */
    public FocusDrawRelativeLayout mTagBgView;

    public int focusPaddingLeft = 48;
    public int focusPaddingTop = 17;
    public int focusPaddingRight = 48;
    public int focusPaddingBottom = 91;

    public MemberCardTypeThreeItemView(Context context) {
        super(context);
        initView();
    }

    public MemberCardTypeThreeItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MemberCardTypeThreeItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * The layout must be inflated into this view before the findViewById lookups below, or they
     * would return null.
     */
    private void initView() {
        setClipChildren(false);
        ResManager.getInstance().inflate(R.layout.view_member_center_card_type_three_item_view, this, true);
        mBgImageView = (NetFocusImageView) findViewById(R.id.member_card_bg);
        setFocusable(true);
        setShadow(ResManager.getInstance().getDrawable(R.drawable.common_normal_shadow),
                new Rect(DimensionUtil.designToScreen(12), DimensionUtil.designToScreen(4), DimensionUtil.designToScreen(12), DimensionUtil.designToScreen(20)));
        FocusParams focusParams = new FocusParams(1.1f, 1.1f, 0f, 1f);
        focusParams.setDrawable(new FocusDrawable(ResManager.getInstance().getDrawable(R.drawable.common_normal_focused)));
        setOverlayRoundedConnerRadius(DimensionUtil.designToScreen(8));
        // The focus padding uses unscaled pixel values, while the shadow insets above pass through
        // designToScreen.
        setFocusPadding(new Rect(focusPaddingLeft, focusPaddingTop, focusPaddingRight, focusPaddingBottom));
        setFocusParams(focusParams);
        mTextName = (FocusTextView) findViewById(R.id.member_card_type_name);
        mTextName.setTypeface(Typeface.DEFAULT_BOLD);
        mTextTime = (FocusTextView) findViewById(R.id.member_card_type_time);
        // The tag container draws its own badge shadow with scaled insets behind the tag text.
        mTagBgView = (FocusDrawRelativeLayout) findViewById(R.id.member_center_recommend_tag_bg);
        mTagBgView.setClipChildren(false);
        mTagBgView.setShadow(ResManager.getInstance().getDrawable(R.drawable.member_center_tag_bg),
                new Rect(DimensionUtil.designToScreen(19), DimensionUtil.designToScreen(12), DimensionUtil.designToScreen(32), DimensionUtil.designToScreen(28)));
        mTagTextView = (FocusTextView) findViewById(R.id.member_center_recommend_tag);
    }

    @Override
    public boolean canInside() {
        return true;
    }

    /**
     * Color.parseColor throws on malformed strings; in that case both texts fall back to the
     * default member color and the error is logged. This fallback always uses the member fields,
     * not the passed views.
     */
    private void setTextColor(FocusTextView nameTextView, FocusTextView timeTextView, String color) {
        try {
            // If parsing fails, it fails on the name line, so neither text is recoloured before
            // the fallback. For example "#1a0606" colours both texts, while a malformed string
            // such as "#zz" falls back for both.
            nameTextView.setTextColor(Color.parseColor(color));
            timeTextView.setTextColor(Color.parseColor(color));
        } catch (Exception e) {
            e.printStackTrace();
            setTextColorDefault(mTextName, mTextTime, ResManager.getInstance().getColor(R.color.member_color_default));
            // Each failure is reported twice: once as a printed stack trace, and once through the
            // log service under TAG with the exception text.
            ServiceManager.getLogService().publish(TAG, "setTextColor e : " + e.toString());
        }
    }

    /**
     * Applies one already-resolved colour int to both texts.
     */
    private void setTextColorDefault(FocusTextView nameTextView, FocusTextView timeTextView, int color) {
        nameTextView.setTextColor(color);
        timeTextView.setTextColor(color);
    }

    /**
     * As in the other card tile, call again on focus change so the image toggles between c and b.
     */
    public void setData(MemberConfig.MemberCardItem data, boolean hasFocus) {
        // The same placeholder instance is passed to all three drawable parameters of loadNetImg.
        PlaceholderDrawable placeholderDrawable = new PlaceholderDrawable(new int[]{DimensionUtil.designToScreen(8)});


        // When hasFocus is true the tile loads extPic; when it is false it loads pic.
        if (hasFocus) {
            mBgImageView.loadNetImg(data.extPic, DimensionUtil.designToScreen(8), placeholderDrawable, placeholderDrawable, placeholderDrawable);
        } else {
            mBgImageView.loadNetImg(data.pic, DimensionUtil.designToScreen(8), placeholderDrawable, placeholderDrawable, placeholderDrawable);
        }

        //文字颜色设定
        if (!TextUtils.isEmpty(data.memberColor)) {
            setTextColor(mTextName, mTextTime, data.memberColor);
        } else {
            setTextColorDefault(mTextName, mTextTime, ResManager.getInstance().getColor(R.color.member_color_default));
        }

        mTextName.setText(data.memberName);
        // A null or empty memberEffective shows the not-yet-open string instead.
        if (!TextUtils.isEmpty(data.memberEffective)) {
            mTextTime.setText(data.memberEffective);
        } else {
            // The not-opened text comes from a string resource and keeps the color chosen above.
            mTextTime.setText(getResources().getString(R.string.not_yet_open));
        }
        // The tag text is set even when empty. A later non-empty tag makes the container visible
        // again, so a reused tile shows or hides the badge correctly for each item.
        mTagTextView.setText(data.tag);
        mTagBgView.setVisibility(TextUtils.isEmpty(data.tag) ? View.GONE : View.VISIBLE);
    }


}
