/*
 * Shows one line of episode-page text over a shadow drawable that reaches past the view's edges.
 * All three constructors run initView, which inflates the layout and caches the text view and the
 * shadow. setData only replaces the text, and dispatchDraw paints the shadow before the children
 * so the text sits on top of it.
 */
package com.app.basic.detail.module.detailInfo.episodeChoose.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.quadarix.app.library.R;

import app.context2.ResManager;
import ui.layout.util.DimensionUtil;

/**
 * 选集分页控件
 */
public class EpisodeInfoView extends FocusRelativeLayout {
    //阴影
    public Drawable mShadowDrawable;
    //分页文本
    public FocusTextView mInfoView;


    public EpisodeInfoView(Context context) {
        super(context);
        initView();
    }

    public EpisodeInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public EpisodeInfoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        // The inflated views are attached to this layout, so the findViewById on the next line can
        // reach the text view.
        ResManager.getInstance().inflate(R.layout.episode_info_view, this, true);
        mInfoView = (FocusTextView) findViewById(R.id.variety_episode_info);
        mShadowDrawable = ResManager.getInstance().getDrawable(R.drawable.bg_detail_episode_info);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // The shadow reaches 15 scaled design units past each side and 24 past the top and bottom;
        // if designToScreen(15) gave 10 and the width were 200, the shadow would span -10 to 210.
        Rect rect = new Rect();
        rect.left = 0 - DimensionUtil.designToScreen(15);
        rect.right = getWidth() + DimensionUtil.designToScreen(15);
        rect.top = 0 - DimensionUtil.designToScreen(24);
        rect.bottom = getHeight() + DimensionUtil.designToScreen(24);
        mShadowDrawable.setBounds(rect);
        mShadowDrawable.draw(canvas);
        super.dispatchDraw(canvas);
    }

    public void setData(String info) {
        mInfoView.setText(info);
    }
}
