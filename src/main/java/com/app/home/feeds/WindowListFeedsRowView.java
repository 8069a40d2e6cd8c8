/*
 * Row view that plays recommended content in a small window beside a program list and can switch
 * to full screen. initChildView sizes the info panel down to the bottom of the 1080-high design
 * screen and creates the window, function button and program info child views. Later calls switch
 * their visibility between full-screen and windowed mode. dispatchKeyEvent moves D-pad and back
 * keys between the list, window and button, and reports an up-key exit through the controller
 * listener. The window shows a network cover image until program or ad playback succeeds, after
 * which the image is cleared.
 */
package com.app.home.feeds;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.app.home.entity.FeedsItemInfo;
import com.app.home.feeds.view.FeedsWindowProgramInfoView;
import com.lib.service.ServiceManager;
import com.quadarix.app.library.R;
import com.nostra13.universalimageloader.core.imageaware.NonSetImageViewAware;

import app.home.init.HomeInitHelper;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import app.context2.ResManager;
import app.focus.FocusDrawable;
import app.focus.FocusParams;
import ui.layout.util.DimensionUtil;
import ui.layout.util.KeyEventUtil;

/**
 * 窗口列表 推荐播一行
 */

public class WindowListFeedsRowView extends AbstractFeedsRowView {

    public static final String TAG = "WindowListFeedsRowView";

    /**
     * Taken from mFeedsInfoView in initChildView and nulled in release, so every use checks it for
     * null.
     */
    public FeedsWindowProgramInfoView mFeedsWindowProgramInfoView;

    public WindowListFeedsRowView(Context context) {
        super(context);
    }

    public WindowListFeedsRowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WindowListFeedsRowView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void initView(Context context) {
        super.initView(context);
        // Assigned after super.initView; the list is then built with the base class edge and
        // height constants.
        mFeedsType = 2;
        initListView(context, IGNORE_EDGE_BOTTOM_LENGTH, HEIGHT);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading the cover and restoring visibility on resume keeps the window in step with the
        // current item and mode; the load callback clears the image again if playback has already
        // succeeded.
        if (mWindowPlayBg != null) {
            setWindowPlayBackground(mCurFeedsItemInfo);
            mWindowPlayBg.setVisibility(mIsFullScreen ? INVISIBLE : VISIBLE);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // No action check here, so while the list scrolls both the down and the up events of
        // right, left and back are swallowed, leaving no unmatched half of a key press.
        if (KeyEvent.KEYCODE_DPAD_RIGHT == KeyEventUtil.normalizeKey(event) || KeyEvent.KEYCODE_DPAD_LEFT == KeyEventUtil
                .normalizeKey(event)
                || KeyEvent.KEYCODE_BACK == KeyEventUtil.normalizeKey(event)) {
            // swallow these keys while the program list is still scrolling
            if (mProgramListScrollState != 0) {
                return true;
            }
        }

        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (KeyEvent.KEYCODE_DPAD_LEFT == KeyEventUtil.normalizeKey(event)) {
                // Left from the window returns focus to the list item selected last; if either
                // view is missing, the key falls through to the base class.
                if (mCurFocusView != null && mCurFocusView == mWindowPlayBg && !mIsFullScreen) {
                    if (mFocusManagerLayout != null && mLastListSelectedView != null) {
                        mFocusManagerLayout.setFocusedView(mLastListSelectedView, View.FOCUS_LEFT);
                        return true;
                    }
                }
            }

            if (KeyEvent.KEYCODE_DPAD_UP == KeyEventUtil.normalizeKey(event)) {
                if (mCurFocusView != null && mCurFocusView == mWindowPlayBg && !mIsFullScreen) {
                    if (mFeedsViewControllerListener != null) {
                        // Up from the window leaves the row: the controller gets
                        // EVENT_FEEDS_LIST_VIEW_KEY_BACK with no payload. Without a listener the
                        // key goes to the base class.
                        mFeedsViewControllerListener.onFeedsEvent(IFeedsViewControllerListener.EVENT_FEEDS_LIST_VIEW_KEY_BACK, null);
                        return true;
                    }
                }
            }

            if (KeyEvent.KEYCODE_BACK == KeyEventUtil.normalizeKey(event)) {
                // Back from the window behaves like left and returns focus to the list rather than
                // leaving the row.
                if (mCurFocusView != null && mCurFocusView == mWindowPlayBg && !mIsFullScreen) {
                    if (mFocusManagerLayout != null && mLastListSelectedView != null) {
                        mFocusManagerLayout.setFocusedView(mLastListSelectedView, View.FOCUS_LEFT);
                        return true;
                    }
                }
            }

            if (KeyEvent.KEYCODE_DPAD_RIGHT == KeyEventUtil.normalizeKey(event)) {
                if (mProgramListView != null && mProgramListView.hasFocus() && !mIsFullScreen) {
                    // The list gets the right key first. Only when it does not consume the key
                    // does focus jump to the window, and only if the window is visible. The key is
                    // consumed either way.
                    if (!mProgramListView.dispatchKeyEvent(event)) {
                        if (mWindowPlayBg != null && mWindowPlayBg.getVisibility() == VISIBLE && mFocusManagerLayout
                                != null) {
                            mFocusManagerLayout.setFocusedView(mWindowPlayBg, View.FOCUS_RIGHT);
                        }
                    }
                    return true;
                } else if (mCurFocusView != null && mCurFocusView == mWindowPlayBg && !mIsFullScreen) {
                    return true;
                } else if (mCurFocusView != null && mCurFocusView == mFeedsFunctionBtnView && !mIsFullScreen) {
                    return true;
                }
            }
        }

        boolean ret;
        // An exception from the base dispatch is logged and the key reported as unhandled instead
        // of propagating.
        try {
            ret = super.dispatchKeyEvent(event);
        } catch (Exception e) {
            ServiceManager.getLogService().publish(TAG, "dispatchKeyEvent exception = " + e);
            ret = false;
        }
        return ret;
    }

    @Override
    public void initChildView() {
        super.initChildView();

        if (mFeedsInfoView != null) {
            RelativeLayout contentView = HomeInitHelper.getInstance().getContentView();
            if (contentView != null) {
                // Example: if designToScreen(1080) returns 1080, containerY is 120 and this row's
                // top is 600, topMargin becomes 720 and height becomes 360, so the panel reaches
                // the bottom of the screen.
                int containerY = contentView.getTop();
                int contentY = getTop();

                // The cast requires FrameLayout layout params on mFeedsInfoView; any other type
                // throws ClassCastException.
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mFeedsInfoView.getLayoutParams();
                layoutParams.height = DimensionUtil.designToScreen(1080) - containerY - contentY;
                layoutParams.topMargin = containerY + contentY;
                mFeedsInfoView.setLayoutParams(layoutParams);
            }

            mFeedsInfoView.addWindowPlayBackground(FEEDS_SIDE_MARGIN);

            mWindowPlayBg = mFeedsInfoView.getWindowPlayBackground();
            if (mWindowPlayBg != null) {
                // The focus frame uses the shared focused drawable, is drawn above the image and
                // is padded 47, 15, 47, 89 around the window.
                FocusParams focusParams = new FocusParams(1.0f, 1.0f,
                        0.0f, 1.0f);
                FocusDrawable drawable = new FocusDrawable(ResManager.getInstance()
                        .getDrawable(R.drawable.rec_common_normal_focused));
                focusParams.setDrawable(drawable);

                mWindowPlayBg.setFocusParams(focusParams);
                mWindowPlayBg.setFocusPadding(47, 15, 47, 89);
                mWindowPlayBg.setDrawFocusAboveContent(true);

                mWindowPlayBg.setOnFocusChangeListener(mRowItemListener);
                mWindowPlayBg.setOnClickListener(mRowItemListener);

                // Starts INVISIBLE; setPlayFullScreenStatus(false) and onResume make it visible
                // again.
                mWindowPlayBg.setVisibility(INVISIBLE);
            }

            mFeedsInfoView.addFeedsFunctionBtnView(FEEDS_SIDE_MARGIN, 2);

            mFeedsFunctionBtnView = mFeedsInfoView.getFeedsFunctionBtnView();

            if (mFeedsFunctionBtnView != null) {
                // Hidden until windowed mode is entered, and then shown only when the item has
                // guide text; up and left from the button go to the window view id.
                mFeedsFunctionBtnView.setVisibility(GONE);

                mFeedsFunctionBtnView.setBtnEventListener(mRowItemListener);

                mFeedsFunctionBtnView.setNextFocusUpId(R.id.feeds_window_bg_view);
                mFeedsFunctionBtnView.setNextFocusLeftId(R.id.feeds_window_bg_view);
            }
            mFeedsInfoView.addFeedsWindowProgramInfoView();

            mFeedsWindowProgramInfoView = mFeedsInfoView.getFeedsWindowProgramInfoView();
        }
    }

    @Override
    public void release() {
        super.release();
        // Dropped after the base release, so later program info updates are skipped by their null
        // checks.
        mFeedsWindowProgramInfoView = null;
    }

    @Override
    public View getFocusView() {
        // Before anything in the row holds focus, the list's last selected view is returned, so
        // focus coming back into the row lands on the list.
        if (mCurFocusView == null && mProgramListView != null) {
            return mProgramListView.getLastSelectedView();
        }
        return mCurFocusView;
    }

    @Override
    public void setPlayFeedsInfo(FeedsItemInfo playFeedsInfo) {
        super.setPlayFeedsInfo(playFeedsInfo);
        // The cover follows each new item, read from mCurFeedsItemInfo after the base call has set
        // it.
        setWindowPlayBackground(mCurFeedsItemInfo);
    }

    @Override
    public void setPlayFullScreenStatus(boolean isFullScreen) {
        // All three child views must exist, otherwise only the base handling runs. Without guide
        // text the button is INVISIBLE rather than GONE, so it keeps its layout space.
        if (mWindowPlayBg != null && mFeedsFunctionBtnView != null && mFeedsWindowProgramInfoView != null) {
            if (isFullScreen) {
                mWindowPlayBg.setVisibility(GONE);
                mFeedsFunctionBtnView.setVisibility(GONE);
                mFeedsWindowProgramInfoView.setVisibility(GONE);
            } else {
                mWindowPlayBg.setVisibility(VISIBLE);
                mFeedsWindowProgramInfoView.setVisibility(VISIBLE);
                if (mCurFeedsItemInfo != null && !TextUtils.isEmpty(mCurFeedsItemInfo.guideText)) {
                    mFeedsFunctionBtnView.setVisibility(VISIBLE);
                } else {
                    mFeedsFunctionBtnView.setVisibility(INVISIBLE);
                }
            }
        }
        super.setPlayFullScreenStatus(isFullScreen);
    }

    @Override
    public void updateViewData() {
        super.updateViewData();

        if (mCurFeedsItemInfo == null) {
            return;
        }

        if (mFeedsWindowProgramInfoView != null) {
            // Skipped when no current item is set, so the panel keeps its previous data.
            mFeedsWindowProgramInfoView.setData(mCurFeedsItemInfo);
        }
    }

    @Override
    public void programPlaySuccess(boolean isProgramPlay) {
        super.programPlaySuccess(isProgramPlay);
        if (mWindowPlayBg != null) {
            // Clearing both the background and the bitmap removes the cover once program playback
            // succeeds; ad playback below does the same.
            mWindowPlayBg.setBackgroundDrawable(null);
            mWindowPlayBg.setImageBitmap(null);
        }
    }

    @Override
    public void adPlaySuccess(boolean isAdPlay) {
        super.adPlaySuccess(isAdPlay);
        if (mWindowPlayBg != null) {
            mWindowPlayBg.setBackgroundDrawable(null);
            mWindowPlayBg.setImageBitmap(null);
        }
    }

    /**
     * 设置播推荐小窗口背景图片
     */
    public void setWindowPlayBackground(FeedsItemInfo feedsInfo) {
        if (feedsInfo == null || mWindowPlayBg == null) {
            return;
        }
        // The same black drawable is passed for each of the three default image arguments of
        // loadNetImg.
        ColorDrawable defaultDrawable = new ColorDrawable(ResManager.getInstance().getColor(R.color.black));
        ServiceManager.getLogService().publish(TAG, "setWindowPlayBackground url = " + feedsInfo.backgroundImgUrl);
        mWindowPlayBg.loadNetImg(feedsInfo.backgroundImgUrl, new NonSetImageViewAware(mWindowPlayBg),
                null, defaultDrawable, defaultDrawable, defaultDrawable, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        // A load that finishes after program or ad playback has succeeded must not
                        // put the cover back, so the view is cleared instead.
                        if (mProgramPlaySuccess || mAdPlaySuccess) {
                            if (mWindowPlayBg != null) {
                                mWindowPlayBg.setBackgroundDrawable(null);
                                mWindowPlayBg.setImageBitmap(null);
                            }
                            return;
                        }

                        // A null or zero-sized bitmap is ignored, and the window keeps whatever it
                        // already shows.
                        if (mWindowPlayBg != null && loadedImage != null &&
                                loadedImage.getWidth() > 0 && loadedImage.getHeight() > 0) {
                            Drawable drawable = new BitmapDrawable(loadedImage);
                            mWindowPlayBg.setImageDrawable(drawable);
                        }
                    }
                });
    }
}
