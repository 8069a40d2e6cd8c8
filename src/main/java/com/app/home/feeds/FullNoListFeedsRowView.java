/*
 * Row view with no program list that manages a title overlay during recommended playback. Leaving
 * full screen resets the shown flag and calls showPlayFullTitleView(true). That call shows the
 * overlay only when the current item has a non-empty title, uses the mask background only in full
 * screen, and queues handler message 4. Hiding the overlay, or an empty title, removes any pending
 * message 4.
 */
package com.app.home.feeds;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.quadarix.app.library.R;

import app.context2.ResManager;

/**
 * 无列表 全屏推荐播一行
 */

public class FullNoListFeedsRowView extends AbstractFeedsRowView {

    public FullNoListFeedsRowView(Context context) {
        super(context);
    }

    public FullNoListFeedsRowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FullNoListFeedsRowView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void initView(Context context) {
        super.initView(context);
        // Set after super.initView, so this subclass value replaces whatever the base
        // initialization left in mFeedsType.
        mFeedsType = 3;
    }

    /**
     * 设置全屏状态
     *
     * @param isFullScreen 是否全屏
     */
    @Override
    public void setPlayFullScreenStatus(boolean isFullScreen) {
        super.setPlayFullScreenStatus(isFullScreen);

        if (!isFullScreen) {
            // Clearing the flag forces the first-show branch, so the title is checked again and
            // its hide timer restarts, instead of only the background being refreshed.
            mIsShowPlayFullTitle = false;
            showPlayFullTitleView(true);
        }
    }

    @Override
    public void showPlayFullTitleView(boolean isShow) {
        if (mFeedsFullPlayTitleView == null) {
            return;
        }

        if (isShow) {
            // Once shown, repeated show requests only refresh the background and leave the running
            // hide timer alone.
            if (!mIsShowPlayFullTitle) {
                mIsShowPlayFullTitle = true;
                if (mCurFeedsItemInfo != null && !TextUtils.isEmpty(mCurFeedsItemInfo.title)) {
                    if (mIsFullScreen) {
                        mFeedsFullPlayTitleView.setBackgroundDrawable(ResManager.getInstance()
                                .getDrawable(R.drawable.feeds_mask_fullscreen_down));
                    } else {
                        mFeedsFullPlayTitleView.setBackgroundDrawable(null);
                    }
                    mFeedsFullPlayTitleView.setVisibility(VISIBLE);
                    if (mHandler != null) {
                        // message 4 hides the title view again after the timeout
                        mHandler.removeMessages(4);
                        // Removing before sending keeps at most one pending hide, so each first
                        // show restarts the full 10000 ms delay.
                        mHandler.sendEmptyMessageDelayed(4, 10000L);
                    }
                } else {
                    mFeedsFullPlayTitleView.setVisibility(GONE);
                    if (mHandler != null) {
                        mHandler.removeMessages(4);
                    }
                }
            } else {
                if (mIsFullScreen && mFeedsFullPlayTitleView.getVisibility() == VISIBLE) {
                    mFeedsFullPlayTitleView.setBackgroundDrawable(ResManager.getInstance()
                            .getDrawable(R.drawable.feeds_mask_fullscreen_down));
                }
            }
        } else {
            mFeedsFullPlayTitleView.setVisibility(GONE);
            if (mHandler != null) {
                mHandler.removeMessages(4);
            }
        }
    }
}
