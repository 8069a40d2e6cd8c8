/*
 * Builds the launcher status bar as a focus-aware RelativeLayout 120 design units tall. init
 * attaches the bar to the given parent, then adds a full-width background mask image and a
 * right-aligned logo, both loaded from skin resources. Scroll callbacks fade the background in
 * when scrolling begins and out when scrolling stops far enough down. mIsScrolling keeps repeated
 * scrolling() calls from restarting the fade-in. init must run before scrolling or finishScroll,
 * since both touch mBackgroundView.
 */
package com.app.launcher.viewpresenter.statusBar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.app.launcher.dao.dataManage.LauncherInitHelp;
import com.app.launcher.viewpresenter.base.LauncherIView;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.lib.baseView.rowview.update.IScrollStateListener;
import com.lib.data.table.ThemeData;
import com.lib.view.widget.NetFocusImageView;
import com.quadarix.app.library.R;

import core.skin.res.SkinResources;
import core.view.page.data.PageDataHelper;
import ui.layout.util.DimensionUtil;

/**
 * 状态栏UI
 */
public class LauncherStusBarView extends FocusRelativeLayout implements
        LauncherIView, IScrollStateListener {
    /**
     * True from a scrolling() call that started the fade-in until the next finishScroll.
     */
    public boolean mIsScrolling;
    public ImageView mBackgroundView;
    public NetFocusImageView mLogoImg;
    public FocusTextView mClockView;

    public LauncherStusBarView(Context context) {
        super(context);
    }

    public LauncherStusBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LauncherStusBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 添加背景
     */
    private void addBackgroundView() {
        mBackgroundView = new ImageView(getContext());
        mBackgroundView.setScaleType(ImageView.ScaleType.FIT_XY);
        // Uses the same 120-unit height that init gives the bar, so the mask covers the whole bar.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimensionUtil.designToScreen(120));
        addView(mBackgroundView, lp);
        mBackgroundView.setBackgroundDrawable(SkinResources.getInstance().getDrawable(R.drawable.launcher_bg_masktop));
    }

    private void addClock() {

    }

    /**
     * 添加图标
     */
    private void addLogo() {
        mLogoImg = new NetFocusImageView(getContext());
        mLogoImg.setScaleType(ImageView.ScaleType.FIT_END);
        // The logo box is 400 by 37 design units, placed 92 from the right edge and 23 from the
        // top; FIT_END pins the scaled image to the box's right and bottom.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(DimensionUtil.designToScreen(400), DimensionUtil.designToScreen(37));
        lp.rightMargin = DimensionUtil.designToScreen(92);
        lp.topMargin = DimensionUtil.designToScreen(23);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        addView(mLogoImg, lp);
        mLogoImg.setImageDrawable(SkinResources.getInstance().getDrawable(R.drawable.launcher_status_logo));
    }

    private void addLine() {
        View view = new View(getContext());
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(DimensionUtil.designToScreen(2), DimensionUtil.designToScreen(20));
        lp.leftMargin = DimensionUtil.designToScreen(1764);
        lp.topMargin = DimensionUtil.designToScreen(33);
        view.setBackgroundColor(Color.parseColor("#b2b2b2b2"));
        addView(view, lp);
    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showLoading() {

    }

    @Override
    public void init(ViewGroup parent) {
        // The bar adds itself to the parent, so callers pass the container instead of adding this
        // view themselves.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, DimensionUtil.designToScreen(120));
        parent.addView(this, params);
        addBackgroundView();
        addLogo();
    }

    @Override
    public void showData(Object data, PageDataHelper.Operation oper) {

    }

    @Override
    public void onThemeChanged(ThemeData userThemeData, boolean changed,
                               boolean scrolling) {

    }

    @Override
    public void scrolling() {
        // Skips the fade-in while one started by an earlier call is still marked as running, and
        // always skips it once LauncherInitHelp reports launchDone.
        if (mIsScrolling || LauncherInitHelp.getInstance().launchDone) {
            return;
        }
        mBackgroundView.animate().alpha(1).setDuration(250).setInterpolator(new LinearInterpolator()).start();
        // alpha逐渐显示出来
        mIsScrolling = true;
    }

    public void updateClock(String curTime) {
    }

    @Override
    public void finishScroll(int curScrollY) {
        mIsScrolling = false;
        // Fades out only when the scroll offset is at least 76 design units; a smaller offset
        // leaves the background at its current alpha.
        if (curScrollY >= DimensionUtil.designToScreen(76)) {
            mBackgroundView.animate().alpha(0).setDuration(250).setInterpolator(new LinearInterpolator()).start();
            // alpha逐渐隐藏到0
        }
    }

    /**
     * Null until init has run addLogo.
     */
    public NetFocusImageView getLogoImg() {
        return mLogoImg;
    }
}
