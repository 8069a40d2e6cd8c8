/*
 * Root launcher layout built on a focus-managing layout. Each constructor sets up the focus
 * animation, turns on custom child drawing order and registers the layout with HomeViewManager.
 * While a CrazyAdView is attached, it is drawn above its siblings and receives every key event.
 * Otherwise keys go through normal focus handling, and a D-pad key that leaves nothing focused is
 * reported to the ILauncherViewListener. The focused view is saved on detach and refocused on
 * attach, and initCrazyAd, startCrazyAd and releaseCrazyAd add, start and remove the ad view while
 * switching OTA updates and notices.
 */
package com.app.launcher.viewpresenter.base;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.app.launcher.crazyad.CrazyAdView;
import com.telvino.lib.uisdk.focus.FocusFinder;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.lib.ota.OtaUpdateManager;
import com.lib.service.ServiceManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.imageaware.NormalViewAware;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import core.launcher.data.ad.CrazyAdInfo;
import core.launcher.data.helper.home.HomeViewManager;
import core.launcher.data.notice.NoticeManager;
import app.interpolator.BezierInterpolator;
import core.ui.focus.widget.setter.FocusAnimationSetter;
import ui.layout.util.KeyEventUtil;

public class LauncherRootLayout extends FocusManagerLayout {
    /**
     * Created by initCrazyAd; while it is non-null, it is drawn on top and takes all key events.
     */
    public CrazyAdView crazyAdView;
    /**
     * Holds the last info passed to initCrazyAd, including null; releaseCrazyAd does not clear it.
     */
    public CrazyAdInfo crazyAdInfo;
    /**
     * Captured in onDetachedFromWindow and asked for focus again in onAttachedToWindow.
     */
    public View mLastFocusView;

    /**
     * Told when a D-pad key leaves no view focused; may be null, in which case nothing is
     * reported.
     */
    public ILauncherViewListener mLauncherViewListener;

    public LauncherRootLayout(Context context) {
        super(context);
        init();
    }

    public LauncherRootLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LauncherRootLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }


    @Override
    public View getContentView() {
        return this;
    }

    //内部逻辑函数------------------------------------------------------------------------------------
    private void init() {
        initFocusManagerLayout();
        // Android only consults getChildDrawingOrder once this is enabled, which is what keeps the
        // ad view on top.
        this.setChildrenDrawingOrderEnabled(true);
        // Every constructor registers the new layout with the HomeViewManager singleton.
        HomeViewManager.getInstance().setRootLayout(this);
    }

    private void initFocusManagerLayout() {
        BezierInterpolator quintOut = new BezierInterpolator(0.530F, 0.330F, 0.350F, 0.970F);
        BezierInterpolator cubicOut = new BezierInterpolator(0.480F, 0.460F, 0.590F, 1.000F);
        this.setAnimationSetter(new FocusAnimationSetter(15, 250, 1.1f, 1.1f, 0.0f, 1.0f, cubicOut, quintOut));
        this.setFlags(33);
        this.setFindFirstFocusEnable(false);
    }

    /**
     * Moves the ad view to the last drawing slot so it draws above its siblings, and the children
     * after it shift one slot earlier. Example: with 4 children and the ad at index 1, slots 0..3
     * return 0, 2, 3, 1. With no ad view, or one that is not a child, the order is unchanged.
     */
    @Override
    public int getChildDrawingOrder(int childCount, int i) {
        if (null != crazyAdView) {
            int crazyIndex = indexOfChild(crazyAdView);
            if (crazyIndex < 0) {
                return i;
            }
            if (i < crazyIndex) {
                return i;
            }
            if (i == childCount - 1) {
                return crazyIndex;
            }
            return i + 1;
        }
        return i;

    }

    //按键事件--------------------------------------------------------------------------------------

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // While the ad view exists, it gets the event and its result is returned, so the focus
        // tracking below is skipped.
        if (null != crazyAdView) {
            return crazyAdView.dispatchKeyEvent(event);
        }
        // Focus is sampled before and after the superclass dispatch so that a focus move can be
        // reported to FocusFinder with the view that had focus before.
        View lastfocusview = getFocusedView();
        boolean result = super.dispatchKeyEvent(event);
        View currentFocusView = getFocusedView();
        if (lastfocusview != currentFocusView) {
            FocusFinder.getInstance().onFocusChanged(lastfocusview);
        }
        // Re-read after the FocusFinder notice; if nothing is focused after a D-pad key, the
        // listener gets the view that held focus before the key. No key action is filtered, so
        // both key-down and key-up reach this check.
        currentFocusView = getFocusedView();
        if (currentFocusView == null) {
            switch (KeyEventUtil.normalizeKey(event)) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                case KeyEvent.KEYCODE_DPAD_UP:
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    if (mLauncherViewListener != null) {
                        mLauncherViewListener.onFocusLost(lastfocusview);
                    }
                    break;
            }
        }
        return result;
    }

    //功能处理--------------------------------------------------------------------------------------

    @Override
    public void onAttachedToWindow() {//与DetachedFromWindow 是一一对应的关系。
        // The saved view is requested only after the superclass attach; if nothing was focused at
        // the last detach, no focus is requested.
        super.onAttachedToWindow();

        //恢复焦点
        if (mLastFocusView != null) {
            mLastFocusView.requestFocus();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        mLastFocusView = getFocusedView(); //模块被推到后台的时候 需要保存状态

        super.onDetachedFromWindow();
    }

    public void setLauncherViewListener(ILauncherViewListener listener) {
        mLauncherViewListener = listener;
    }

    public ILauncherViewListener getLauncherViewListener() {
        return mLauncherViewListener;
    }

    /**
     * Null info removes any existing ad view and returns without touching the OTA or notice flags.
     * Otherwise a full-size ad view is created on the first call and reused afterwards, given the
     * new info, and OTA updates and notices are disabled.
     */
    public void initCrazyAd(CrazyAdInfo adInfo) {

        this.crazyAdInfo = adInfo;
        if (crazyAdInfo == null) {
            if (null != crazyAdView) {
                removeView(crazyAdView);
                crazyAdView = null;
            }
            return;
        }
        if (null == crazyAdView) {
            crazyAdView = new CrazyAdView(getContext());
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
            addView(crazyAdView, layoutParams);
        }
        if (null != crazyAdView) {
            crazyAdView.setAdInfo(adInfo);
            // 有crazy ad时屏蔽ota升级
            OtaUpdateManager.getInstance().setUpdateEnable(false);
            NoticeManager.getInstance().setShowEnable(false);
        }
    }

    /**
     * Does nothing unless initCrazyAd has created the ad view.
     */
    public void startCrazyAd() {
        if (null != crazyAdView) {
            crazyAdView.onAppContentReady();
        }
    }

    /**
     * Removes and drops the ad view and turns OTA updates back on; does nothing when there is no
     * ad view.
     */
    public void releaseCrazyAd() {
        if (null != crazyAdView) {
            removeView(crazyAdView);
            crazyAdView = null;
            // 无crazy ad时恢复ota升级
            OtaUpdateManager.getInstance().setUpdateEnable(true);
            NoticeManager.getInstance().setShowEnable(false);
        }
    }

    public CrazyAdInfo getCrazyAdInfo() {
        return crazyAdInfo;
    }

    /**
     * Loads the image URI into this layout's background through Universal Image Loader; the given
     * drawable is applied only when loading fails or is cancelled. A null or empty URI does
     * nothing and leaves the current background in place.
     */
    public void setBackground(String iamge,final Drawable backgroundDrawable) {
        if (TextUtils.isEmpty(iamge)) {
        } else {
            ImageLoader.getInstance().displayImage(iamge, new NormalViewAware(LauncherRootLayout.this), new SimpleImageLoadingListener() {
                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    setBackgroundDrawable(backgroundDrawable);
                    ServiceManager.getLogService().publish("FocusManagerLayout","background onLoadingCancelled");
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    setBackgroundDrawable(backgroundDrawable);
                    ServiceManager.getLogService().publish("FocusManagerLayout","background onLoadingFailed");
                }

            });


        }
    }

}
