/*
 * Full-list variant of the feeds row (feed type 1). It adds a bottom-aligned function button strip
 * to the shared info view and steers D-pad focus between the program list and those buttons. The
 * buttons show only in windowed mode, and only when the current item has guide text.
 */
package com.app.home.feeds;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import com.lib.service.ServiceManager;
import com.quadarix.app.library.R;

import app.home.data.HomeDataManager;
import ui.layout.util.DimensionUtil;
import ui.layout.util.KeyEventUtil;

public class FullListFeedsRowView extends AbstractFeedsRowView {

    public static final String TAG = "FullListFeedsRowView";

    public FullListFeedsRowView(Context context) {
        super(context);
    }

    public FullListFeedsRowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FullListFeedsRowView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void initView(Context context) {
        super.initView(context);
        // Set after super.initView, overriding any value set there. Of the two list bounds passed
        // next, one is decreased and the other increased by the top scroll distance.
        mFeedsType = 1;
        initListView(context, AbstractFeedsRowView.IGNORE_EDGE_BOTTOM_LENGTH + DimensionUtil.designToScreen(30) - HomeDataManager.getInstance().getTopScrollDistance(), HEIGHT + HomeDataManager.getInstance().getTopScrollDistance() - IGNORE_EDGE_BOTTOM_LENGTH);
    }

    @Override
    public void initChildView() {
        super.initChildView();
        // Detail type 1 pins the buttons to the bottom edge; their left and up focus targets are
        // the program list.
        mFeedsInfoView.addFeedsFunctionBtnView(AbstractFeedsRowView.FEEDS_SIDE_MARGIN, 1);
        mFeedsFunctionBtnView = mFeedsInfoView.getFeedsFunctionBtnView();

        if (mFeedsFunctionBtnView != null) {
            mFeedsFunctionBtnView.setVisibility(GONE);
            mFeedsFunctionBtnView.setBtnEventListener(mRowItemListener);
            mFeedsFunctionBtnView.setNextFocusLeftId(R.id.feeds_list_view);
            mFeedsFunctionBtnView.setNextFocusUpId(R.id.feeds_list_view);
        }
    }

    /**
     * Falls back to the list's last selected view when no current focus view is recorded.
     */
    @Override
    public View getFocusView() {
        if (mCurFocusView == null && mProgramListView != null) {
            return mProgramListView.getLastSelectedView();
        } else {
            return mCurFocusView;
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // swallow horizontal and back keys while the program list is still scrolling
        if (KeyEvent.KEYCODE_DPAD_RIGHT == KeyEventUtil.normalizeKey(event)
                || KeyEvent.KEYCODE_DPAD_LEFT == KeyEventUtil.normalizeKey(event)
                || KeyEvent.KEYCODE_BACK == KeyEventUtil.normalizeKey(event)) {
            // This check applies to both key down and key up, so neither half reaches the list or
            // the base class while it scrolls.
            if (mProgramListScrollState != 0) {
                return true;
            }
        }

        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (KeyEvent.KEYCODE_DPAD_LEFT == KeyEventUtil.normalizeKey(event)) {
                if (mProgramListScrollState != 0) {
                    return true;
                }
                if (mCurFocusView != null && mCurFocusView == mFeedsFunctionBtnView) {
                    // In windowed mode, left or up from the buttons returns focus to the last
                    // selected list item instead of using the default focus search.
                    if (!mIsFullScreen && mFocusManagerLayout != null && mLastListSelectedView != null) {
                        mFocusManagerLayout.setFocusedView(mLastListSelectedView, FOCUS_LEFT);
                        return true;
                    }
                }
            }
            if (KeyEvent.KEYCODE_DPAD_UP == KeyEventUtil.normalizeKey(event)) {
                if (mCurFocusView != null && mCurFocusView == mFeedsFunctionBtnView) {
                    if (!mIsFullScreen && mFocusManagerLayout != null && mLastListSelectedView != null) {
                        mFocusManagerLayout.setFocusedView(mLastListSelectedView, FOCUS_UP);
                        return true;
                    }
                }
            }

            if (KeyEvent.KEYCODE_DPAD_RIGHT == KeyEventUtil.normalizeKey(event)) {
                // The list handles right first. Only if it does not consume the key does focus
                // jump to the buttons, and only when they are visible. Either way the key stops
                // here.
                if (mProgramListView != null && mProgramListView.hasFocus() && !mIsFullScreen) {
                    if (!mProgramListView.dispatchKeyEvent(event)) {
                        if (mFeedsFunctionBtnView != null && mFeedsFunctionBtnView.getVisibility() == View.VISIBLE) {
                            if (mFocusManagerLayout != null) {
                                mFocusManagerLayout.setFocusedView(mFeedsFunctionBtnView, FOCUS_RIGHT);
                            }
                        }
                    }
                    return true;
                } else if (mCurFocusView != null && mCurFocusView == mFeedsFunctionBtnView) {
                    if (!mIsFullScreen) {
                        return true;
                    }
                }

            }
        }


        // Exceptions thrown during the base dispatch are logged, and the key is reported as not
        // handled.
        try {
            return super.dispatchKeyEvent(event);
        } catch (Exception e) {
            ServiceManager.getLogService().publish(TAG, "dispatchKeyEvent exception = " + e);
        }

        return false;
    }

    @Override
    public void setPlayFullScreenStatus(boolean fullScreen) {
        super.setPlayFullScreenStatus(fullScreen);
        if (mFeedsFunctionBtnView == null) {
            return;
        }
        // INVISIBLE rather than GONE, so the buttons keep their layout space.
        if (fullScreen) {
            mFeedsFunctionBtnView.setVisibility(INVISIBLE);
        } else {
            if (mCurFeedsItemInfo != null && !TextUtils.isEmpty(mCurFeedsItemInfo.guideText)) {
                mFeedsFunctionBtnView.setVisibility(VISIBLE);
            } else {
                mFeedsFunctionBtnView.setVisibility(INVISIBLE);
            }
        }
    }
}
