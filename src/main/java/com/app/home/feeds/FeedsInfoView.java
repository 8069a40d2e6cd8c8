/*
 * Overlay container for a feeds row. The full-screen title strip and the guide view are created
 * hidden at construction, while the window background, function buttons and program info view are
 * added on demand. Later views are anchored to the ids of earlier ones, so addWindowPlayBackground
 * should run before addFeedsWindowProgramInfoView, and before addFeedsFunctionBtnView with detail
 * type 2. Each add method creates its view once until clearView drops everything. hasFocus counts
 * only the visible function buttons and window background.
 */
package com.app.home.feeds;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.app.home.entity.HomeDefine;
import com.app.home.feeds.view.FeedsFullGuideView;
import com.app.home.feeds.view.FeedsFullPlayTitleView;
import com.app.home.feeds.view.FeedsFunctionBtnView;
import com.app.home.feeds.view.FeedsWindowProgramInfoView;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.lib.view.widget.NetFocusImageView;
import com.quadarix.app.library.R;

import app.context2.ResManager;
import ui.layout.util.DimensionUtil;

public class FeedsInfoView extends FocusRelativeLayout {
    /**
     * Horizontal margin applied to the title view; it changes only through setSideMargin.
     */
    public int mSideMargin = HomeDefine.HOME_VIEW_SIDE_MARGIN;
    public FeedsFullPlayTitleView mFeedsFullPlayTitleView;
    public FeedsFullGuideView mFullGuideView;
    public NetFocusImageView mWindowPlayBackground;
    public FeedsFunctionBtnView mFeedsFunctionBtnView;
    public FeedsWindowProgramInfoView mFeedsWindowProgramInfoView;

    public FeedsInfoView(Context context) {
        super(context);
        initView(context);
    }

    public FeedsInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public FeedsInfoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * Children may draw outside this view's bounds and padding, and the container itself is not
     * focusable. Sizes are design values scaled by DimensionUtil.designToScreen, for example the
     * title strip that is 400 units tall and pinned to the bottom.
     */
    private void initView(Context context) {
        setClipToPadding(false);
        setFocusable(false);
        setClipChildren(false);
        mFeedsFullPlayTitleView = new FeedsFullPlayTitleView(context);
        mFeedsFullPlayTitleView.setId(R.id.feeds_full_title_view);
        mFeedsFullPlayTitleView.setVisibility(GONE);
        RelativeLayout.LayoutParams titleLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DimensionUtil.designToScreen(400));
        titleLp.addRule(ALIGN_PARENT_BOTTOM);
        addView(mFeedsFullPlayTitleView, titleLp);
        mFeedsFullPlayTitleView.setMargin(mSideMargin);
        mFeedsFullPlayTitleView.setBackgroundDrawable(ResManager.getInstance().getDrawable(R.drawable.feeds_mask_fullscreen_down));

        mFullGuideView = new FeedsFullGuideView(context);
        mFullGuideView.setId(R.id.feeds_full_guide_view);
        mFullGuideView.setVisibility(GONE);
        // The guide sits in the bottom-right corner, 58 units from the right and 60 from the
        // bottom.
        RelativeLayout.LayoutParams guideLp = new RelativeLayout.LayoutParams(DimensionUtil.designToScreen(571), DimensionUtil.designToScreen(154));
        guideLp.addRule(ALIGN_PARENT_BOTTOM);
        guideLp.addRule(ALIGN_PARENT_RIGHT);
        guideLp.rightMargin = DimensionUtil.designToScreen(58);
        guideLp.bottomMargin = DimensionUtil.designToScreen(60);
        addView(mFullGuideView, guideLp);
    }

    /**
     * marginRight is used only on the first call; later calls keep the existing view and its
     * margin.
     */
    public void addWindowPlayBackground(int marginRight) {
        if (mWindowPlayBackground == null) {
            mWindowPlayBackground = new NetFocusImageView(getContext());
            // This id is the anchor for the type 2 function buttons and for the program info view.
            mWindowPlayBackground.setId(R.id.feeds_window_bg_view);
            mWindowPlayBackground.setFocusable(true);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(DimensionUtil.designToScreen(1056), DimensionUtil.designToScreen(594));
            lp.addRule(ALIGN_PARENT_RIGHT);
            lp.rightMargin = marginRight;
            addView(mWindowPlayBackground, lp);
        }
    }

    public NetFocusImageView getWindowPlayBackground() {
        return mWindowPlayBackground;
    }

    public void addFeedsFunctionBtnView(int marginRight, int feedsDetailType) {
        if (mFeedsFunctionBtnView == null) {
            mFeedsFunctionBtnView = new FeedsFunctionBtnView(getContext());
            mFeedsFunctionBtnView.setVisibility(GONE);
            mFeedsFunctionBtnView.setId(R.id.feeds_function_btn_view);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, DimensionUtil.designToScreen(66));
            lp.addRule(ALIGN_PARENT_RIGHT);
            lp.rightMargin = marginRight;
            // Type 2 places the buttons under the window background and type 1 at the bottom edge;
            // any other value leaves them right-aligned at the top.
            if (2 == feedsDetailType) {
                lp.addRule(BELOW, R.id.feeds_window_bg_view);
                lp.topMargin = DimensionUtil.designToScreen(48);
            } else if (1 == feedsDetailType) {
                lp.addRule(ALIGN_PARENT_BOTTOM);
                lp.bottomMargin = DimensionUtil.designToScreen(56);
            }
            addView(mFeedsFunctionBtnView, lp);
        }
    }

    /**
     * Matches the window background's 1056 width and left edge, sits 48 units below it, and stops
     * 20 units left of the function buttons.
     */
    public void addFeedsWindowProgramInfoView() {
        if (mFeedsWindowProgramInfoView == null) {
            mFeedsWindowProgramInfoView = new FeedsWindowProgramInfoView(getContext());
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(DimensionUtil.designToScreen(1056),
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp.addRule(BELOW, R.id.feeds_window_bg_view);
            lp.addRule(ALIGN_LEFT, R.id.feeds_window_bg_view);
            lp.addRule(LEFT_OF, R.id.feeds_function_btn_view);
            lp.topMargin = DimensionUtil.designToScreen(48);
            lp.rightMargin = DimensionUtil.designToScreen(20);
            addView(mFeedsWindowProgramInfoView, lp);
        }
    }

    public FeedsFunctionBtnView getFeedsFunctionBtnView() {
        return mFeedsFunctionBtnView;
    }

    public FeedsFullPlayTitleView getFeedsFullPlayTitleView() {
        return mFeedsFullPlayTitleView;
    }

    public FeedsFullGuideView getFullGuideView() {
        return mFullGuideView;
    }

    /**
     * Afterwards every getter returns null and setSideMargin does nothing; no add method recreates
     * the title or guide views.
     */
    public void clearView() {
        mFeedsFullPlayTitleView = null;
        mFullGuideView = null;
        mWindowPlayBackground = null;
        mFeedsFunctionBtnView = null;
        mFeedsWindowProgramInfoView = null;
        removeAllViews();
    }

    /**
     * Ignores zero, negative or unchanged margins; the value is stored only while the title view
     * exists.
     */
    public void setSideMargin(int sideMargin) {
        if (sideMargin > 0 && sideMargin != mSideMargin) {
            if (mFeedsFullPlayTitleView != null) {
                mSideMargin = sideMargin;
                mFeedsFullPlayTitleView.setMargin(sideMargin);
            }
        }
    }

    /**
     * Reports focus only through the visible function buttons or window background, so focus on
     * any other child does not count.
     */
    @Override
    public boolean hasFocus() {
        if (mFeedsFunctionBtnView != null && mFeedsFunctionBtnView.getVisibility() == VISIBLE) {
            if (mFeedsFunctionBtnView.hasFocus())
                return true;
        }

        if (mWindowPlayBackground != null && mWindowPlayBackground.getVisibility() == VISIBLE) {
            if (mWindowPlayBackground.hasFocus())
                return true;
        }

        return false;
    }

    public FeedsWindowProgramInfoView getFeedsWindowProgramInfoView() {
        return mFeedsWindowProgramInfoView;
    }
}
