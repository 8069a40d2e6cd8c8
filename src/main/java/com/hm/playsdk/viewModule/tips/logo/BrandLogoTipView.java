/*
 * Draws a watermark logo over the player. A full-size layer holds two copies of the same logo
 * image: one is pinned to the bottom-left corner, the other to the top-right, and both start
 * hidden. onShow reveals only one of them, picked by the pptv flag, so setPptvFlag has to run
 * before onShow for the choice to take effect. Hiding clears both copies and the whole view.
 */
package com.hm.playsdk.viewModule.tips.logo;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.telvino.lib.uisdk.widget.FocusImageView;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.hm.playsdk.viewModule.base.IPlayView;
import com.hm.playsdk.viewModule.baseview.AbstractPlayRelativeLayout;
import com.quadarix.app.library.R;

import app.context2.ResManager;
import ui.layout.util.DimensionUtil;

/**
 * Logo水印
 */
public class BrandLogoTipView extends AbstractPlayRelativeLayout implements IPlayView {
    /*item View*/
    public FocusImageView mLeftLogoView;
    public FocusImageView mRightLogoView;

    public boolean mIsCycleMode = false;   //是否为Cycle模式
    /**
     * Chooses which corner logo onShow reveals: true gives the top-right copy, false the
     * bottom-left one.
     */
    public boolean mIsPptv = false;        //是否为pptv

    public BrandLogoTipView(Context context) {
        super(context);
        initView(context);
    }

    public BrandLogoTipView(Context context, boolean isCycleMode) {
        super(context);
        initView(context);
        this.mIsCycleMode = isCycleMode;
    }

    private void initView(Context context) {
        setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Both logos live in this inner full-size layer, so their parent-edge rules and margins
        // are measured against the whole area of this view.
        FocusRelativeLayout mRelativeLyout = new FocusRelativeLayout(context);
        mRelativeLyout.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(mRelativeLyout);

       clearFocusDrable();

        mLeftLogoView = new FocusImageView(context);
        // The bottom-left copy is 210 by 66 design units, inset 72 from the left and bottom edges,
        // with each figure passed through DimensionUtil.designToScreen.
        RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(DimensionUtil.designToScreen(210), DimensionUtil.designToScreen(66));
        mLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        mLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mLayoutParams.leftMargin = DimensionUtil.designToScreen(72);
        mLayoutParams.bottomMargin = DimensionUtil.designToScreen(72);
        mLeftLogoView.setLayoutParams(mLayoutParams);
        mLeftLogoView.setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.img_logo_video_screen));
        // It starts INVISIBLE rather than GONE, so it keeps its place in the layout while hidden,
        // and only onShow reveals it.
        mLeftLogoView.setVisibility(View.INVISIBLE);
        mRelativeLyout.addView(mLeftLogoView);

        mRightLogoView = new FocusImageView(context);
        // The top-right copy uses the same image and size but a smaller 48-unit inset from the top
        // and right edges.
        RelativeLayout.LayoutParams mRightLayoutParams = new RelativeLayout.LayoutParams(DimensionUtil.designToScreen(210), DimensionUtil.designToScreen(66));
        mRightLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        mRightLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mRightLayoutParams.topMargin = DimensionUtil.designToScreen(48);
        mRightLayoutParams.rightMargin = DimensionUtil.designToScreen(48);
        mRightLogoView.setLayoutParams(mRightLayoutParams);
        mRightLogoView.setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.img_logo_video_screen));
        mRightLogoView.setVisibility(View.INVISIBLE);
        mRelativeLyout.addView(mRightLogoView);
    }


    @Override
    public void onShow() {
        setVisibility(View.VISIBLE);
        // Only one copy is revealed per show. The other keeps whatever visibility it had, which
        // after construction or onHide is INVISIBLE.
        if (mIsPptv) {
            mRightLogoView.setVisibility(View.VISIBLE);
        } else {
            mLeftLogoView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 获取左侧LogoView
     */
    public FocusImageView getLeftLogoView() {
        return this.mLeftLogoView;
    }

    /**
     * 是否是pptv
     */
    public void setPptvFlag(boolean isPptvFlag) {
        this.mIsPptv = isPptvFlag;
    }

    @Override
    public void onHide() {
        // Resets both copies as well as the container, so a later onShow with a changed pptv flag
        // reveals just the newly chosen corner.
        setVisibility(INVISIBLE);
        mLeftLogoView.setVisibility(INVISIBLE);
        mRightLogoView.setVisibility(INVISIBLE);
    }

    @Override
    public void release() {

    }

    @Override
    public View getDefaultFocueView() {
        return null;
    }
}
