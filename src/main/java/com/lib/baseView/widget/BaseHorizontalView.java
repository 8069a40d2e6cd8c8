/*
 * Landscape poster item: an image fills the focus layout, with a corner badge, a VIP badge and a
 * hidden episode caption stacked over it. getRecFocusParams supplies the focus scaling and border
 * drawable the parent class applies. initView, guarded to run once, adds the children in draw
 * order, so each later one sits on top of the image. Callers fill the image views and show
 * mEpisodeView when they have text for it.
 */
package com.lib.baseView.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.telvino.lib.uisdk.widget.FocusTextView;
import com.lib.view.widget.NetFocusImageView;
import com.quadarix.app.library.R;

import app.context2.ResManager;
import app.focus.FocusDrawable;
import app.focus.FocusParams;
import ui.layout.util.DimensionUtil;

public class BaseHorizontalView extends ButtonRecView {

    public NetFocusImageView mImgView;
    public NetFocusImageView mMarkView;
    public NetFocusImageView mVipView;
    public FocusTextView mEpisodeView;

    public BaseHorizontalView(Context context) {
        super(context);
    }

    public BaseHorizontalView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseHorizontalView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public FocusParams getRecFocusParams() {
        // Same arguments as the BaseRecView default except the sixth, which is 0 here instead of
        // -10f.
        FocusParams param = new FocusParams(1.1f,1.1f,0,1.0f, 0 , 0 , 12,200);
        Drawable norDrawable = ResManager.getInstance().getDrawable(R.drawable.common_normal_focused);
        FocusDrawable drawable = new FocusDrawable(norDrawable);
        param.setDrawable(drawable);
        return param;
    }

    public void initView(Context context) {
        if (mIsInited) return;
        mIsInited = true;

        mImgView = new NetFocusImageView(context);
        mImgView.setScaleType(ImageView.ScaleType.FIT_XY);
        LayoutParams imgParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mFocusLayoutView.addView(mImgView, imgParams);

        mMarkView = new NetFocusImageView(context);
        LayoutParams markParams = new LayoutParams(
                DimensionUtil.designToScreen(84), DimensionUtil.designToScreen(30));
        // Top-right badge, 84 by 30 design units, inset 9 units from the top and right edges.
        markParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        markParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        markParams.setMargins(0, DimensionUtil.designToScreen(9), DimensionUtil.designToScreen(9), 0);
        mFocusLayoutView.addView(mMarkView, markParams);

        mVipView = new NetFocusImageView(context);
        LayoutParams vipParams = new LayoutParams(
                DimensionUtil.designToScreen(81), DimensionUtil.designToScreen(66));
        // Top-left VIP badge, 81 by 66 design units, flush with the corner and with no margins.
        vipParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        vipParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        mFocusLayoutView.addView(mVipView, vipParams);

        mEpisodeView = new FocusTextView(context);
        mEpisodeView.setTextSize(TypedValue.COMPLEX_UNIT_PX,DimensionUtil.designToScreen(24));
        mEpisodeView.setTextColor(Color.parseColor("#66ffffff"));
        Drawable episodeBg = ResManager.getInstance().getDrawable(R.drawable.long_video_mark_bg);
        mEpisodeView.setBackgroundDrawable(episodeBg);
        LayoutParams episodeParams = new LayoutParams(LayoutParams.MATCH_PARENT, DimensionUtil.designToScreen(62));
        episodeParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // Starts GONE, which also removes it from layout until a caller makes it visible.
        mEpisodeView.setVisibility(GONE);
        mEpisodeView.setGravity(Gravity.CENTER);
        mFocusLayoutView.addView(mEpisodeView, episodeParams);
    }
}
