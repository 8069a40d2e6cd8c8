/*
 * Controls the home page's main view state. It binds shared views from the HomeInitHelper
 * singleton, toggles the error and loading views, and slides the page between its top and scrolled
 * positions on message codes. A slide runs animateTranslationY, toggleSubNavi and updateTopMask
 * together. topVisible records the current position, and animating blocks new slides until the
 * running one ends. When it ends, topVisible flips and the event listener is told. bindView must
 * run before any message, because the error and progress handlers use its views without null
 * checks.
 */
package com.app.home.manager;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

import com.app.home.widget.base.HomeErrorView;
import com.app.home.widget.mask.HomeTopMaskView;
import com.app.home.widget.top.HomeTopView;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusScrollRelativeLayout;
import com.lib.baseView.widget.ProgressBar;
import com.quadarix.app.library.R;

import app.context2.ResManager;
import j.o.y.b.page.PageBase;
import app.common2.UiHelper;
import app.home.data.HomeDataManager;
import app.home.init.HomeInitHelper;
import app.interpolator.BezierInterpolator;
import ui.layout.util.DimensionUtil;

public class HomeMainViewManager extends PageBase {
    public static final String TAG = "HomeMainViewManager";

    /**
     * Length of each slide in milliseconds.
     */
    public static final long ANIMATION_DURATION = 250L;

    public FocusManagerLayout mFocusManagerLayout;
    public FocusRelativeLayout mAnimatedView;
    public HomeErrorView mErrorView;
    public ProgressBar mProgressBar;

    public HomeTopView mTopView;
    /**
     * Starts true, so only a request to leave the top can start the first slide.
     */
    public boolean topVisible = true;
    /**
     * Set just before an AnimatorSet starts and cleared in its end callback; while it is true,
     * slide messages are dropped, not queued.
     */
    public boolean animating = false;

    @Override
    public <T> void setData(T o) {

    }

    /**
     * The root view passed in must be the FocusManagerLayout. The other views are fetched from
     * HomeInitHelper, not looked up under the root, so the helper must have created them first.
     */
    @Override
    public void bindView(View view) {
        super.bindView(view);
        mFocusManagerLayout = (FocusManagerLayout) view;
        mFocusManagerLayout.setBackgroundDrawable(UiHelper.createNormalBackground());
        mAnimatedView = HomeInitHelper.getInstance().getContentLayout();
        mErrorView = HomeInitHelper.getInstance().getErrorView();
        mErrorView.setData(ResManager.getInstance().getString(R.string.home_page_empty_tip_title),
                ResManager.getInstance().getString(R.string.home_page_empty_tip_hint_content));
        mProgressBar = HomeInitHelper.getInstance().getProgressBar();
        mTopView = HomeInitHelper.getInstance().getTopView();
    }

    @Override
    public <T> void handleMessage(int what, T obj) {
        super.handleMessage(what, obj);

        switch (what) {
            // 错误视图显示状态
            case 256:
                // Non-Boolean payloads are ignored. false sets INVISIBLE, so the view keeps its
                // layout space.
                if (obj instanceof Boolean) {
                    mErrorView.setVisibility((Boolean) obj ? View.VISIBLE : View.INVISIBLE);
                }
                break;
            // 加载进度显示状态
            case 257:
                if (obj instanceof Boolean) {
                    mProgressBar.setVisibility((Boolean) obj ? View.VISIBLE : View.INVISIBLE);
                }
                break;
            // 视图窗口位置切换
            case 258:
                // true asks to leave the top and false to return. Each acts only when topVisible
                // shows the opposite position, so repeated requests do nothing. The distance is
                // negated because moving up means a negative translationY: a distance of 200
                // animates 0 to -200, and later -200 back to 0.
                if (obj instanceof Boolean && !animating) {
                    if ((Boolean) obj) {
                        if (topVisible) {
                            animateTranslationY(0, -HomeDataManager.getInstance().getTopScrollDistance());
                            toggleSubNavi(false);
                            updateTopMask(true);
                        }
                    } else {
                        if (!topVisible) {
                            animateTranslationY(-HomeDataManager.getInstance().getTopScrollDistance(), 0);
                            toggleSubNavi(true);
                            updateTopMask(false);
                        }
                    }
                }
                break;
        }
    }

    /**
     * For page type state 9 the top view moves, along with the top mask when one exists, and the
     * content layout stays put; for any other state only the content layout moves. If either view
     * is missing, the method returns before setting animating, so topVisible does not flip.
     */
    private void animateTranslationY(int form, int to) {
        if (mAnimatedView == null || mTopView == null) {
            return;
        }

        AnimatorSet animatorSet = new AnimatorSet();

        if (9 == HomeDataManager.getInstance().getPageTypeState()) {
            // 视图窗口移动时同时将顶部区域一起平移
            ObjectAnimator translateAnim = ObjectAnimator.ofFloat(mTopView, "translationY", form, to);
            translateAnim.setDuration(ANIMATION_DURATION);
            HomeTopMaskView topMaskView = HomeInitHelper.getInstance().getTopMaskView();
            if (null != topMaskView) {
                ObjectAnimator maskAnim = ObjectAnimator.ofFloat(topMaskView, "translationY", form, to);
                maskAnim.setDuration(ANIMATION_DURATION);
                animatorSet.playTogether(translateAnim, maskAnim);
            } else {
                animatorSet.play(translateAnim);
            }
        } else {
            ObjectAnimator anim = ObjectAnimator.ofFloat(mAnimatedView, "translationY", form, to);
            anim.setDuration(ANIMATION_DURATION);
            animatorSet.play(anim);
        }


        // The listener gets code 256 with the pre-slide topVisible before the start, and code 257
        // with the flipped value after the end.
        if (eventListener != null) {
            eventListener.handleViewManager(getViewManagerId(), 256, topVisible);
        }

        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
                // Flipping here, not at start, keeps topVisible on the old position for the whole
                // animation.
                topVisible = !topVisible;

                if (eventListener != null) {
                    eventListener.handleViewManager(getViewManagerId(), 257, topVisible);
                }

            }
        });
        // 调整动画
        animatorSet.setInterpolator(new BezierInterpolator(0.25f, 0.1f, 0.25f, 1));
        animating = true;
        animatorSet.start();
    }
     /**
      * Page type 2 never shows the mask. Otherwise the mask uses the top display colour and the
      * top view's current height; 300 design units is used only when mTopView is null.
      */
     private void updateTopMask(boolean isTop){
        if (2 == HomeDataManager.getInstance().getPageType()) {
            // 该页面类型不显示顶部遮罩
            return;
        } else {
            // 其他页显示伴随纵向滚动的相关效果
            HomeTopMaskView topMaskView = HomeInitHelper.getInstance().getTopMaskView();
            if (null != topMaskView) {
                if (isTop) {
                    int topMaskViewHeight = DimensionUtil.designToScreen(300);
                    if (mTopView != null) {
                        topMaskViewHeight = mTopView.getHeight();
                    }
                    topMaskView.showTopMaskView(true, true, topMaskViewHeight,
                            HomeDataManager.getInstance().getTopDisplayColor());
                } else {
                    topMaskView.showTopMaskView(false, false, 0, "");
                }
            }
        }
    }
    /**
     * The stored horizontal distance is passed positive for isTop true and negated otherwise, so
     * the two calls cancel out. The title fades out over 100 ms or back in over 500 ms.
     */
    private void toggleSubNavi(boolean isTop) {
        if (mTopView == null) {
            return;
        }
        FocusScrollRelativeLayout subNaviLayout = mTopView.mSubNaviLayout;
        if (subNaviLayout == null) {
            return;
        }
        if (isTop) {
            subNaviLayout.startScroll(mTopView.mSubNaviHorizontalScrollDistance, 0,
                    250);
            FocusRelativeLayout subNaviTitleLayout = mTopView.mSubNaviTitleLayout;
            if (subNaviTitleLayout != null) {
                ObjectAnimator anim = ObjectAnimator.ofFloat(subNaviTitleLayout, "alpha", 1.0f, 0.0f);
                anim.setDuration(100);
                // 调整动画
                anim.setInterpolator(new BezierInterpolator(0.25f, 0.1f, 0.25f, 1));
                anim.start();
            }
        } else {
            subNaviLayout.startScroll(-mTopView.mSubNaviHorizontalScrollDistance, 0,
                    250);

            FocusRelativeLayout subNaviTitleLayout = mTopView.mSubNaviTitleLayout;
            if (subNaviTitleLayout != null) {
                ObjectAnimator anim = ObjectAnimator.ofFloat(subNaviTitleLayout, "alpha", 0.0f, 1.0f);
                anim.setDuration(500);
                // 调整动画
                anim.setInterpolator(new BezierInterpolator(0.25f, 0.1f, 0.25f, 1));
                anim.start();
            }
        }
    }
}
