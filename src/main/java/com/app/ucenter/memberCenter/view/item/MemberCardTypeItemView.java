/*
 * A member type card showing a background image, member name, validity text and an optional tag
 * badge. It is focusable, draws a shadow, a focused drawable and rounded overlay corners, and its
 * tag background has its own shadow. setData picks extPic or pic by the hasFocus flag the caller
 * passes, so the card changes image only when setData is called again. Validity falls back to
 * "尚未开通" in 60% white, and the tag badge is removed with GONE when the tag is empty.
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

public class MemberCardTypeItemView extends FocusDrawRelativeLayout {
    public NetFocusImageView mBgImageView;
    public FocusTextView mTextName;
    public FocusTextView mTextTime;
    public FocusTextView mTagTextView;
    /**
     * Focus padding in raw, unconverted values. They are read only once, in initView, so changing
     * them later has no effect on the padding already set.
     */
    public int focusPaddingLeft = 48;
    public int focusPaddingTop = 17;
    public int focusPaddingRight = 48;
    public int focusPaddingBottom = 91;
    public FocusDrawRelativeLayout mTagBgView;

    public MemberCardTypeItemView(Context context) {
        super(context);
        initView();
    }

    public MemberCardTypeItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MemberCardTypeItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        setClipChildren(false);
        ResManager.getInstance().inflate(R.layout.view_member_center_card_type_item_view, this, true);
        mBgImageView = (NetFocusImageView) findViewById(R.id.member_card_bg);
        setFocusable(true);
        // Shadow insets are converted from design units, unlike the focus padding fields.
        setShadow(ResManager.getInstance().getDrawable(R.drawable.common_normal_shadow),
                new Rect(DimensionUtil.designToScreen(12), DimensionUtil.designToScreen(4), DimensionUtil.designToScreen(12), DimensionUtil.designToScreen(20)));
        FocusParams focusParams = new FocusParams(1.1f, 1.1f, 0f, 1f);
        focusParams.setDrawable(new FocusDrawable(ResManager.getInstance().getDrawable(R.drawable.common_normal_focused)));
        // The 8-design corner radius matches the radius used for image loading and the placeholder
        // in setData.
        setOverlayRoundedConnerRadius(DimensionUtil.designToScreen(8));
        setFocusPadding(new Rect(focusPaddingLeft, focusPaddingTop, focusPaddingRight, focusPaddingBottom));
        setFocusParams(focusParams);
        mTextName = (FocusTextView) findViewById(R.id.member_card_type_name);
        mTextName.setTypeface(Typeface.DEFAULT_BOLD);
        mTextTime = (FocusTextView) findViewById(R.id.member_card_type_time);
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

    public void setData(MemberConfig.MemberCardItem data, boolean hasFocus) {
        // A new placeholder with a single 8-design radius is built on each call and passed in all
        // three drawable slots of loadNetImg.
        PlaceholderDrawable placeholderDrawable = new PlaceholderDrawable(new int[]{DimensionUtil.designToScreen(8)});

        if (hasFocus) {
            mBgImageView.loadNetImg(data.extPic, DimensionUtil.designToScreen(8), placeholderDrawable, placeholderDrawable, placeholderDrawable);
        } else {
            mBgImageView.loadNetImg(data.pic, DimensionUtil.designToScreen(8), placeholderDrawable, placeholderDrawable, placeholderDrawable);
        }


        mTextName.setText(data.memberName);
        if (!TextUtils.isEmpty(data.memberEffective)) {
            mTextTime.setText(data.memberEffective);
            // A non-empty validity text uses a fixed dark color; an empty one falls back to the
            // 60% white resource color.
            mTextTime.setTextColor(Color.parseColor("#1a0606"));
        } else {
            mTextTime.setText("尚未开通");
            mTextTime.setTextColor(ResManager.getInstance().getColor(R.color.white_60));
        }
        // The tag text is set even when empty, but then its background view is GONE, so the badge
        // takes no space.
        mTagTextView.setText(data.tag);
        mTagBgView.setVisibility(TextUtils.isEmpty(data.tag) ? View.GONE : View.VISIBLE);
    }


}
